/*
 * Second step of a password reset. It collects a new password twice, checks it locally, and sends
 * it with the phone number from the fragment arguments to the modifyPassword endpoint. initView
 * runs from onCreateView and wires the fields, the space-stripping filters and the progress
 * dialog. onClick shows that dialog, and the callbacks dismiss it. A reply code of 1 finishes the
 * hosting activity, and any other outcome leaves the screen open with a toast. onResume and
 * onPause report page start and end to the Umeng analytics agent under mPageName.
 */
package com.garlelor.falcon.login;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.Utils;
import com.garlelor.falcon.retrofit.RetrofitSingleton;
import com.garlelor.falcon.retrofit.model.ResponseCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragmentSecond extends BaseFragment implements View.OnClickListener {
    private View view;
    private EditText password;
    private EditText confirmPassword;
    private Button nextButton2;
    private ProgressDialog mProgressDialog;
    /**
     * The same name goes to onPageStart and onPageEnd so the analytics agent can pair the two
     * calls.
     */
    private final String mPageName = "ForgotPasswordFragmentSecond";

    public ForgotPasswordFragmentSecond() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forgot_password_second, container, false);
        // initView looks up children through the view field, so it must run after the inflate has
        // stored it.
        initView();
        return view;
    }

    private void initView() {
        password = (EditText) view.findViewById(R.id.password);
        confirmPassword = (EditText) view.findViewById(R.id.confirmPassword);
        nextButton2 = (Button) view.findViewById(R.id.nextButton2);
        nextButton2.setOnClickListener(this);

        // Only the confirmation field drives the button colour: gray when it is empty, red
        // otherwise. The click is still handled either way, and onClick checks both fields itself.
        confirmPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(confirmPassword.getText().toString())) {
                    nextButton2.setBackgroundResource(R.drawable.button_gray);
                } else {
                    nextButton2.setBackgroundResource(R.drawable.button_red);
                }
            }
        });

        //禁止输入空格
        password.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted range start..end is examined. Typing or pasting "ab c" yields
                // "abc". Returning null keeps the input unchanged.
                String input = source.subSequence(start, end).toString();
                if (input.contains(" ")) return input.replace(" ", "");
                return null;
            }
        }});
        //禁止输入空格
        confirmPassword.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                if (input.contains(" ")) return input.replace(" ", "");
                return null;
            }
        }});

        // One dialog is built per inflated view. onClick shows it, and both callbacks of
        // modifyPassword dismiss it.
        mProgressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public void onClick(View view) {
        // The whole handler is skipped whenever Utils.isFastClick() returns true.
        if (!Utils.isFastClick()) {
            String pwd = password.getText().toString();
            String conPwd = confirmPassword.getText().toString();
            // Precondition: whoever creates this fragment must supply an arguments bundle holding
            // "tellPhone".
            String tell = getArguments().getString("tellPhone");
            // Checks run from most basic to most specific. Emptiness comes first, then format on
            // pwd alone, then equality. For example, "abc123" and "abc124" pass the format check
            // but fail on the mismatch.
            if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(conPwd)) {
                Toast.makeText(getActivity(), R.string.fill_relevant_information, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getActivity(), R.string.fill_password, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(conPwd)) {
                Toast.makeText(getActivity(), R.string.fill_password_again, Toast.LENGTH_SHORT).show();
            } else if (!isPassword(pwd)) {
                Toast.makeText(getActivity(), R.string.password_format_error, Toast.LENGTH_SHORT).show();
            } else if (!pwd.equals(conPwd)) {
                Toast.makeText(getActivity(), R.string.two_input_password_no_match, Toast.LENGTH_SHORT).show();
            } else {
                mProgressDialog.setMessage("加载中...");
                // The dialog cannot be cancelled by the user, so only the callbacks close it once
                // the request settles.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                // The signature is sent as an empty string.
                modifyPassword(tell, pwd, "");
            }
        }
    }

    private void modifyPassword(String tell, String pwd, String signature) {
        Call<ResponseCode> call = RetrofitSingleton.falconService().modifyPassword(tell, pwd, signature);
        call.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The dialog is closed first. Then the method stops if the fragment is detached,
                // because the toasts and finish() below need a non-null activity.
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
                } else if (1 == response.body().getResponseCode()) {
                    Toast.makeText(getActivity(), R.string.modify_success, Toast.LENGTH_SHORT).show();
                    // Finishing the host activity ends the whole reset flow after the success
                    // message.
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The error toast sits inside the isShowing check, so it appears only if the
                // dialog was still up.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
