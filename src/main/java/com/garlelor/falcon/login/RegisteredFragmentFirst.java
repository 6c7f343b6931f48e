/*
 * First registration step: the user enters a phone number, it is checked locally, and then the
 * server is asked whether that number may register. onClick guards against quick repeat taps,
 * empty or malformed input and an unavailable network before it shows the loading dialog and calls
 * requestRegisterCode. When the server answers with code 1, the next step's fragment is added with
 * the number in its arguments. This fragment is hidden, not removed, so it stays in the fragment
 * manager with its typed input. The text watcher only recolours the button; the checks in onClick
 * decide whether anything is sent.
 */
package com.garlelor.falcon.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.PhoneUtils;
import com.garlelor.falcon.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册的第一个界面 输入手机号
 */
public class RegisteredFragmentFirst extends PhoneVerificationFragment implements View.OnClickListener{

    private View rootView;
    private TextView phoneInput;
    private Button nextButton;
    /**
     * Page name sent to the analytics agent; the start in onResume and the end in onPause must use
     * the same string to pair up.
     */
    private final String pageName = "RegisteredFragmentFirst";

    public RegisteredFragmentFirst() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_registered_first, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        phoneInput = (EditText) rootView.findViewById(R.id.tellPhone);
        nextButton = (Button) rootView.findViewById(R.id.nextButton1);
        nextButton.setOnClickListener(this);

        // Only switches the background between gray (empty) and red (non-empty). The button stays
        // clickable either way, so onClick repeats the emptiness check.
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    nextButton.setBackgroundResource(R.drawable.button_gray);
                } else {
                    nextButton.setBackgroundResource(R.drawable.button_red);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap that comes soon after the previous one is ignored, so a double tap does not send
        // two requests.
        if(AppUtils.isFastClick()){
            return;
        }
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(R.string.cp_phone_hint);
        } else if(!PhoneUtils.isValidPhone(phone)){
            ToastUtils.showToastRes(R.string.tell_format_error);
        } else{
            // The keyboard is hidden before the network check, so it closes even when no request
            // is made.
            toggleKeyboard(false);
            if(NetworkUtils.isNetworkUnavailable()){
                return;
            }

            // Shown here and dismissed in both callbacks of requestRegisterCode.
            LoadingDialog.show(getActivity());
            requestRegisterCode(phone);
        }
    }

    private void requestRegisterCode(final String phone) {
        RetrofitClient.getApi()
                .checkUserMobile(phone)
                .enqueue(new Callback<ResponseCode>() {
                    @Override
                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                        LoadingDialog.dismiss();
                        try {

                            if (null == response || null == response.body()) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }

                            // Code 1 means the number may be used. Any other code shows the
                            // server's info text and stays on this screen.
                            if (1 == response.body().getResponseCode()) {
                                // The reply can arrive after the fragment has left its activity,
                                // and then there is no fragment manager to use.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                        .beginTransaction();
                                RegisteredFragmentSecond intentFragment = new RegisteredFragmentSecond();
                                Bundle bundle = new Bundle();
                                // The number goes to the next step under the key "tellPhone".
                                bundle.putString("tellPhone", phone);
                                intentFragment.setArguments(bundle);

                                // Adding and then hiding keeps this fragment and its typed number
                                // alive underneath; a replace would destroy its view.
                                transaction.add(R.id.id_content, intentFragment).hide(RegisteredFragmentFirst.this).show(intentFragment);
                                if(getActivity() != null && !getActivity().isFinishing()) {
                                    // The callback may run after the activity has saved its state,
                                    // where a plain commit would throw; this variant accepts that
                                    // the change can be lost on restore.
                                    transaction.commitAllowingStateLoss();
                                }
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseCode> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
