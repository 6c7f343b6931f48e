/*
 * Runs the first step of a password reset. It checks the phone number and an on-screen image code,
 * requests an SMS code, and then has the inherited checkPhoneAndCode verify the phone and SMS
 * code, with onVerified opening ForgotPasswordSecondFragment for that phone. The resend countdown
 * outlives the view through the forgot_password_timer SharedPreferences file: onDestroyView saves
 * the current time and ResendCountdownTimer.remainingSeconds, and onCreateView restarts the timer
 * for whatever time is still left. smsCodeSent and countDownTimer are shared between the click
 * handling and the network callback.
 */
package com.garlelor.falcon.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import com.garlelor.falcon.invest.view.ResendCountdownTimer;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.PhoneUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.view.AuthCodeView;

import java.sql.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记登录密码
 */

public class ForgotPasswordFragmentFirst extends PhoneVerificationFragment implements View.OnClickListener, PhoneVerificationFragment.VerifiedListener {
    private final String pageName = "ForgotPasswordFragmentFirst";// 友盟统计
    private View rootView;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private TextView smsCodeButton;
    private Button nextButton;

    /**
     * Set to true only when an SMS request succeeds, and never cleared here; the next button
     * requires it.
     */
    private boolean smsCodeSent;
    private ResendCountdownTimer countDownTimer;
    private SharedPreferences timerPrefs;
    /**
     * These fields are package-private because ForgotPasswordFragmentFirst_ViewBinding assigns
     * them directly.
     */
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.auth_code)
    AuthCodeView authCode;
    /**
     * oldTime is a wall-clock time in milliseconds and tickTime is a count of seconds, as read
     * from and written to the preferences.
     */
    private long oldTime;
    private int tickTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forgot_password_first, container, false);
        // Must run after inflate, since it looks up views in rootView.
        initViews();
        // Mode 0 is Context.MODE_PRIVATE. When nothing has been saved yet, both values default to
        // 0, so btw is very large, the check below fails and no timer starts.
        timerPrefs = getActivity().getSharedPreferences("forgot_password_timer", 0);
        oldTime = timerPrefs.getLong("old_time", 0);
        tickTime = timerPrefs.getInt("tick_time", 0);
        Date date = new Date(System.currentTimeMillis());
        long dat = date.getTime();
        // Example: tick_time 45 was saved and the view is recreated 20 s later, so btw is 20.
        // Since 20 < 45, a timer starts with 25 seconds left.
        long btw = (dat - oldTime) / 1000;

        if (btw < tickTime && null == countDownTimer) {
            // The fourth argument, resendMode, receives a color resource id, which is positive for
            // app resources, so the timer runs in resend mode and disables the button.
            countDownTimer = new ResendCountdownTimer(smsCodeButton, (int) (tickTime - btw), R.color.colorPrimary, R.color.button_login_gray);
            countDownTimer.start();
        }
        return rootView;
    }

    private void initViews() {
        phoneEdit = (EditText) rootView.findViewById(R.id.tellPhone);
        smsCodeEdit = (EditText) rootView.findViewById(R.id.et_sms_code);
        smsCodeButton = (TextView) rootView.findViewById(R.id.tv_sms_code);
        nextButton = (Button) rootView.findViewById(R.id.nextButton1);

        smsCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        smsCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Only the look of the next button changes here; it stays clickable, and
                // validateInputs does the real checks.
                if (TextUtils.isEmpty(smsCodeEdit.getText().toString())) {
                    nextButton.setBackgroundResource(R.drawable.button_gray);
                } else {
                    nextButton.setBackgroundResource(R.drawable.button_red);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isFastClick()) {
            return;
        }
        String phone = phoneEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        // Only this trimmed copy is tested for emptiness; validateImageCode reads the field again,
        // without trimming, for the comparison.
        String code = etAuthCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_sms_code:
                // Passing an empty smsCode with needSmsCheck false limits the checks to the phone
                // and the image code.
                if (!validateInputs(phone, "", code, false)) {
                    return;
                }
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                // The loading dialog shown here is dismissed in both callbacks of requestSmsCode.
                LoadingDialog.show(getActivity());
                requestSmsCode(phone);
                break;
            case R.id.nextButton1:
                if (!validateInputs(phone, smsCode, code, true)) {
                    return;
                }
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                // Registers this fragment so that onVerified is the callback used after
                // checkPhoneAndCode.
                setVerifiedListener(this);
                checkPhoneAndCode(phone, smsCode, "202");
                break;
        }
    }

    /**
     * The checks run in a fixed order: phone empty, phone format, image code empty, image code
     * match, then (for the next step only) that an SMS code was sent and that one was typed. The
     * first failure shows its toast and returns false.
     */
    private boolean validateInputs(String phone, String smsCode, String code, boolean needSmsCheck) {
        String buttonText = smsCodeButton.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号码");
            return false;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast("请输入正确的手机号码");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入图形验证码");
            return false;
        }

        if (!validateImageCode()) {
            ToastUtils.showToast("请输入正确的图形验证码");
            return false;
        }

        // Also treats the SMS code as not requested while the button text still equals this
        // literal label.
        if (needSmsCheck && (!smsCodeSent || "获取验证码".equals(buttonText))) {
            ToastUtils.showToast("请获取验证码");
            return false;
        }

        if (needSmsCheck && TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast("请输入短信验证码");
            return false;
        }
        return true;
    }

    //图形验证
    private boolean validateImageCode() {
        String vcode = etAuthCode.getText().toString();
        // The comparison ignores case. On a mismatch the image is refreshed, so the user has to
        // read and type a new code.
        if (authCode.getCode().equalsIgnoreCase(vcode)) {
            return true;
        }
        authCode.refreshCode(true, "");
        return false;
    }

    //获取短信验证码
    private void requestSmsCode(final String mobile) {
        RetrofitClient.getApi().getSmsCode(mobile)
                .enqueue(new Callback<ResponseCode>() {
                    @Override
                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                        LoadingDialog.dismiss();
                        try {
                            // Retrofit gives a null body for non-2xx responses, and that case gets
                            // the generic failure toast.
                            if (response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }
                            // Only a response code of 1 counts as success; any other code shows
                            // the server's info text instead.
                            if (1 == response.body().getResponseCode()) {
                                smsCodeSent = true;
                                // The first success creates and starts a 60-second timer. Later
                                // successes replace it only when remainingSeconds equals 1,
                                // meaning the previous countdown reached its last tick; otherwise
                                // the running timer is kept.
                                if (countDownTimer == null) {
                                    countDownTimer = new ResendCountdownTimer(smsCodeButton, 60, R.color.button_login_gray, R.color.colorPrimary);
                                    smsCodeButton.setBackgroundResource(R.drawable.button_gray);
                                    countDownTimer.start();
                                } else {
                                    if (ResendCountdownTimer.remainingSeconds == 1) { // 上次倒计时已到最后一秒
                                        countDownTimer.cancel();
                                        countDownTimer = new ResendCountdownTimer(smsCodeButton, 60, R.color.button_login_gray, R.color.colorPrimary);
                                        smsCodeButton.setBackgroundResource(R.drawable.button_gray);
                                        countDownTimer.start();
                                        //防止上次倒计时没结束的时候，又进入倒计时
                                    }
                                }
                                // Called only on success, after the countdown has been handled.
                                sendSmsCode(mobile, "042", "202", "");
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } catch (Exception e) {
                            // Exceptions are only printed; the dialog was already dismissed before
                            // the try block, so the screen does not stay blocked.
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

    //刷新图形验证码
    @OnClick(R.id.code_refresh)
    public void onViewClicked(View view) {
        authCode.refreshCode(true, "");
    }

    // 友盟统计
    @Override
    public void onResume() {
        tickTime = timerPrefs.getInt("tick_time", 0);
        oldTime = timerPrefs.getLong("old_time", 0);
        MobclickAgent.onPageStart(pageName);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroyView() {
        // Cancelling before saving stops further ticks. The value saved is whatever the
        // resend-mode timer that ticked last left in the static remainingSeconds.
        Date date = new Date(System.currentTimeMillis());
        long oldTime = date.getTime();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // apply writes the values in the background, and onCreateView reads them back when the
        // view is created again.
        timerPrefs.edit().putLong("old_time", oldTime).putInt("tick_time", ResendCountdownTimer.remainingSeconds).apply();
        super.onDestroyView();
    }

    @Override
    public void onVerified(String phone) {
        // Returns early if the fragment is no longer attached, since the fragment manager comes
        // from the activity.
        if (getActivity() == null) {
            return;
        }
        ForgotPasswordSecondFragment fragmentTrading = new ForgotPasswordSecondFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle args = new Bundle();
        args.putString("tellPhone", phone);
        fragmentTrading.setArguments(args);
        transaction.setCustomAnimations(R.anim.fragment_right_enter, R.anim.fragment_left_exit,
                R.anim.fragment_left_enter, R.anim.fragment_right_exit);
        // Adds the second step on top and hides this fragment instead of replacing it, so this
        // fragment's fields and views remain.
        transaction.add(R.id.id_content, fragmentTrading).hide(ForgotPasswordFragmentFirst.this).show(fragmentTrading);
        if (getActivity() != null && !getActivity().isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }
}
