/*
 * Second registration step. The user first passes an image captcha, then requests an SMS code for
 * the phone in the "tellPhone" argument, then submits that code for checking through the inherited
 * checkPhoneAndCode. A 60-second resend countdown survives view recreation: onDestroyView saves
 * the current time and the remaining seconds in the "registered_timer" preferences, and
 * onCreateView resumes the countdown from them. When the check succeeds, onVerified shows
 * RegisteredFragmentThird with the phone and hides this fragment.
 */
package com.garlelor.falcon.login;

import android.content.Context;
import android.content.SharedPreferences;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.view.ResendCountdownTimer;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.view.AuthCodeView;

import java.sql.Date;

public class RegisteredFragmentSecond extends PhoneVerificationFragment
    implements View.OnClickListener,PhoneVerificationFragment.VerifiedListener{

    private final String TAG = RegisteredFragmentSecond.class.getSimpleName();

    private View mRootView;
    private EditText mCodeInput;
    private TextView mCodeButton;
    private Button mNextButton;
    private SharedPreferences mSharedPreferences;
    private ResendCountdownTimer mCountDownButton;
    /**
     * Remaining countdown seconds as of the last save, read from the preferences.
     */
    private int mTickTime;
    /**
     * Wall-clock time in milliseconds when the remaining seconds were saved.
     */
    private long mOldTime;
    /**
     * Set once the code button has passed the image-code check in this instance; the Next button
     * refuses to continue until it is set.
     */
    private boolean mCodeSend;
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.auth_code)
    AuthCodeView authCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_registered_second, container, false);
        initViews();


        // Preferences are read after initViews, because a resumed countdown needs mCodeButton to
        // exist.
        mSharedPreferences = getActivity().getSharedPreferences("registered_timer", Context.MODE_PRIVATE);
        mOldTime = mSharedPreferences.getLong("old_time", 0);
        mTickTime = mSharedPreferences.getInt("tick_time", 0);

        // 上次倒计时未结束时继续倒计时
        Date mDate = new Date(System.currentTimeMillis());
        // Seconds since the save are truncated by integer division; for example, with 45 seconds
        // saved and 20.7 seconds elapsed, 20 < 45, so the timer restarts at 45 - 20 = 25 seconds.
        if (((mDate.getTime() - mOldTime) / 1000) < mTickTime && mCountDownButton == null) {
            mCountDownButton = new ResendCountdownTimer(
                    mCodeButton, (int) (mTickTime - (mDate.getTime() - mOldTime) / 1000),
                    R.color.colorPrimary,
                    R.color.button_login_gray);
            mCountDownButton.start();
        }
        return mRootView;
    }

    private void initViews() {

        mCodeInput = (EditText) mRootView.findViewById(R.id.code);
        mCodeButton = (TextView) mRootView.findViewById(R.id.textViewCode);
        mNextButton = (Button) mRootView.findViewById(R.id.nextButton2);
        mCodeButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);

        mCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(mCodeInput.getText().toString())) {
                    mNextButton.setBackgroundResource(R.drawable.button_gray);
                } else {
                    mNextButton.setBackgroundResource(R.drawable.button_red);
                }
            }
        });


    }

    @Override
    public void onClick(View view) {

        if (AppUtils.isFastClick()) return;

        String tellPhone = getArguments().getString("tellPhone");
        String code = mCodeInput.getText().toString();
        String auth_code = etAuthCode.getText().toString().trim();

        switch (view.getId()) {
            case R.id.nextButton2:

                // Next requires the image code, a requested SMS code and a non-empty SMS input, in
                // that order.
                if (!validateInputs(code, auth_code, true)) return;

                //接口回调
                toggleKeyboard(false);
                if (NetworkUtils.isNetworkUnavailable()) return;

                // The fragment registers itself, so a successful check reaches onVerified below.
                setVerifiedListener(this);
                checkPhoneAndCode(tellPhone, code, "201");

                break;
            case R.id.textViewCode:
                // Requesting an SMS code only needs a correct image code; the empty code and the
                // false flag skip both SMS checks.
                if (!validateInputs("", auth_code, false)) return;

                // A new 60-second timer starts when none exists, or replaces the old one when the
                // shared remaining count is 1; otherwise the running timer is left as it is.
                if (mCountDownButton == null) {
                    mCountDownButton = new ResendCountdownTimer(mCodeButton, 60, R.color.colorPrimary, R.color.button_login_gray);
                    mCountDownButton.start();
                } else if (ResendCountdownTimer.remainingSeconds == 1) {
                    mCountDownButton.cancel();
                    mCountDownButton = new ResendCountdownTimer(mCodeButton, 60, R.color.colorPrimary, R.color.button_login_gray);
                    mCountDownButton.start();
                }
                // The flag is set before the network check, so it is already true even when the
                // request is not sent.
                mCodeSend = true;
                if (NetworkUtils.isNetworkUnavailable()) return;
                LoadingDialog.show(getActivity());
                sendSmsCode(tellPhone, "041", "201", "");

                break;

        }

    }

    private boolean validateInputs(String smsCode, String authCode, boolean smsEnable) {
        String text = mCodeButton.getText().toString();
        // Returns false at the first failed check, after showing its message.
        if (TextUtils.isEmpty(authCode)){
            ToastUtils.showToast("请输入图形验证码");
            return false;
        }
        if (!validateImageCode()){
            ToastUtils.showToast("请输入正确的图形验证码");
            return false;
        }
        // Also fails while the code button's text still equals the fixed label string, even if a
        // code was requested earlier.
        if (smsEnable && (!mCodeSend || ("获取验证码").equals(text))) {
            ToastUtils.showToast("请获取验证码");
            return false;
        }
        if (smsEnable && TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast("请输入短信验证码");
            return false;
        }
        return true;
    }

    private boolean validateImageCode(){
        String inputCode = etAuthCode.getText().toString();
        String showCode = authCode.getCode();
        // The comparison ignores case; a mismatch draws a new image so the user gets a fresh code.
        if (showCode.equalsIgnoreCase(inputCode)) {
            return true;
        }
        authCode.refreshCode(true,"");
        return false;
    }

    @Override
    public void onResume() {

        // Reloads the saved countdown values each time the fragment resumes.
        mTickTime = mSharedPreferences.getInt("tick_time", 0);
        mOldTime = mSharedPreferences.getLong("old_time", 0);
        MobclickAgent.onPageStart("RegisteredFragmentSecond");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Date mDate = new Date(System.currentTimeMillis());
        if (mCountDownButton != null) {
            mCountDownButton.cancel();
        }
        // The timer is cancelled first, then the current time and the static remainingSeconds are
        // saved, so the next onCreateView can resume the countdown.
        mSharedPreferences.edit().putLong("old_time", mDate.getTime()).putInt("tick_time", ResendCountdownTimer.remainingSeconds).apply();
        super.onDestroyView();
    }

    @Override
    public void onVerified(String phone) {
        // The callback may arrive after the activity has gone or started finishing; in that case
        // the transaction is not built.
        if (getActivity() == null || getActivity().isFinishing()) return;
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        RegisteredFragmentThird fragment = new RegisteredFragmentThird();
        Bundle bundle = new Bundle();
        bundle.putString("tellPhone", phone);
        fragment.setArguments(bundle);
        // This fragment is hidden rather than removed, and the transaction is not added to the
        // back stack.
        fragmentTransaction.add(R.id.id_content, fragment).hide(this).show(fragment);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // commitAllowingStateLoss avoids an exception if the commit comes after the activity
            // has saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisteredFragmentSecond");
    }

    @OnClick(R.id.code_refresh)
    public void onViewClicked(View view) {
        // Draws a new image code on demand, replacing the one shown.
        authCode.refreshCode(true,"");
    }
}
