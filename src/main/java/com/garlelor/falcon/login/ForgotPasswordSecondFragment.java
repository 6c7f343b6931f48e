/*
 * Collects and confirms a new password for a phone number handed in through the fragment
 * arguments, then asks the server to reset it. onCreateView inflates the layout, and initViews
 * wires the button, a watcher that recolours it, and filters that strip spaces from both password
 * fields. onClick checks the two fields in a fixed order. Only when every check passes and the
 * network is available does it show the loading dialog and call resetPassword. That callback
 * dismisses the dialog and, on success, finishes the host activity.
 */
package com.garlelor.falcon.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.dialog.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordSecondFragment extends PhoneVerificationFragment implements View.OnClickListener {

    private View rootView;
    private Button nextButton;
    private EditText  passwordEdit, confirmPasswordEdit;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forgot_password_second, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        passwordEdit = (EditText) rootView.findViewById(R.id.password);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.confirmPassword);
        nextButton = (Button) rootView.findViewById(R.id.nextButton2);

        nextButton.setOnClickListener(this);

        // Only the confirm field's emptiness sets the button colour: gray when empty, red
        // otherwise. The colour is visual only, because onClick validates both fields whatever the
        // button shows.
        confirmPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String password = confirmPasswordEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    nextButton.setBackgroundResource(R.drawable.button_gray);
                } else {
                    nextButton.setBackgroundResource(R.drawable.button_red);
                }
            }
        });

        // 密码不支持输入空格
        passwordEdit.setFilters(new InputFilter[]{new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // An InputFilter that returns null keeps the inserted text as typed, while a
                // returned string replaces the inserted range [start, end). Pasting "ab c"
                // therefore inserts "abc", and input without spaces passes through untouched.
                String input = source.subSequence(start, end).toString();
                if(input.contains(" ")){
                    return input.replace(" ", "");
                }
                return null;

            }
        }});
        // 密码不支持输入空格
        confirmPasswordEdit.setFilters(new InputFilter[]{new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Same rule as the password field, so both fields stay free of spaces and the
                // exact equals comparison in onClick compares like with like.
                String input = source.subSequence(start, end).toString();
                if(input.contains(" ")){
                    return input.replace(" ", "");
                }
                return null;

            }
        }});
    }

    @Override
    public void onClick(View v) {
        // Runs before the fast-click check, so the keyboard call happens even for taps that are
        // then ignored.
        toggleKeyboard(false);
        if (AppUtils.isFastClick()) {
            return;
        }
        String pwd = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // getArguments() must be non-null here, and the phone number is expected under the
        // tellPhone key set by whoever created this fragment.
        String phoneNum = getArguments().getString("tellPhone");

        // Each failing check shows one toast and stops, in this order: both empty, password empty,
        // confirm empty, password format via the inherited isValidPassword, then mismatch. Only
        // the first field's format is tested, which is enough because the confirmation must then
        // equal it.
        if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showToastRes(R.string.fill_relevant_information);
        } else {
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToastRes(R.string.fill_password);
            } else if (TextUtils.isEmpty(confirmPassword)) {
                ToastUtils.showToastRes(R.string.fill_password_again);
            } else if (!isValidPassword(pwd)) {
                ToastUtils.showToastRes(R.string.password_format_error);
            } else if (!pwd.equals(confirmPassword)) {
                ToastUtils.showToastRes(R.string.two_input_password_no_match);
            } else {
                // Returns before the loading dialog is shown or a request is sent, so this path
                // needs no dismiss.
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                // Shown here and dismissed by either callback in resetPassword, so every path that
                // starts the request also closes the dialog.
                LoadingDialog.show(getActivity());

                resetPassword(phoneNum, pwd);
            }
        }
    }


    /**
     * Sends the phone number and new password asynchronously through Retrofit. On Android its
     * callbacks run on the main thread, so they can show toasts and touch the activity directly.
     */
    private void resetPassword(String phoneNum, String pwd) {
        Call<ResponseCode> call = RetrofitClient.getApi().resetPassword(phoneNum, pwd);
        call.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                LoadingDialog.dismiss();
                try {
                    // A responseCode of 1 means success. If the body is null, as with an HTTP
                    // error status, this call throws and the catch below turns it into the
                    // abnormal_network_access toast.
                    boolean success = (1 == response.body().getResponseCode());
                    if (success) {
                        ToastUtils.showToastRes(R.string.modify_success);
                        // The response can arrive after the fragment has been detached, when
                        // getActivity() returns null, so the finish is guarded.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        // On a non-success code, the server's info text is shown as received.
                        ToastUtils.showToast(response.body().getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToastRes(R.string.abnormal_network_access);
                }
            }
            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }


    /**
     * The same name goes to onPageStart in onResume and to onPageEnd in onPause, so Umeng can pair
     * the start and end of the visit.
     */
    private final String pageName = "ForgotPasswordFragmentSecond";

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
