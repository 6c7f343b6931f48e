/*
 * Binds a new mobile number in three steps. The user enters a phone number and the on-screen image
 * code, then requests an SMS code; the server checks the number before the inherited sendSmsCode
 * sends it. The user then submits the SMS code, which the inherited checkPhoneAndCode verifies
 * before calling onVerified, where the bind request goes out. The resend countdown survives
 * leaving the screen: onDestroyView saves the seconds shown on the button with a timestamp in the
 * "mobile_bind_timer" preferences, and onCreateView restarts a timer for the time that remains.
 */
package com.garlelor.falcon.account.safety.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.garlelor.falcon.login.PhoneVerificationFragment;
import com.garlelor.falcon.login.SimpleTextWatcher;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanResponse;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.PhoneUtils;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.view.AuthCodeView;

import java.sql.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 绑定手机界面fragment
 *
 */
public class MobileBindingFragment extends PhoneVerificationFragment implements View.OnClickListener,
        PhoneVerificationFragment.VerifiedListener {

    private View rootView;
    private EditText phoneInput, smsCodeInput;
    private TextView smsCodeButton;
    private Button nextButton;
    // 记录暂停前的时间
    private long oldTime;
    // 读取暂停前的倒计时时间
    private int tickTime;
    /**
     * Stays null until a code is first requested or a saved countdown is resumed. It is cancelled
     * in onDestroyView but not cleared.
     */
    private ResendCountdownTimer countDownTimer;
    /**
     * Set to true only after checkUserMobile returns code 1. This class never resets it, and it
     * gates the submit step.
     */
    private boolean codeSent;
    private final String pageName = "MobileBindingFragment";
    /**
     * Not private so that MobileBindingFragment_ViewBinding can assign it.
     */
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.auth_code)
    AuthCodeView authCode;
    /**
     * Assigned in onCreateView. onResume and onDestroyView both depend on that having run.
     */
    private SharedPreferences timerPrefs;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_binding_mobile, container, false);

        // Views are looked up first because a resumed timer needs smsCodeButton.
        initViews();

        timerPrefs = getActivity().getSharedPreferences("mobile_bind_timer", Activity.MODE_PRIVATE);
        oldTime = timerPrefs.getLong("old_time", 0);
        tickTime = timerPrefs.getInt("tick_time", 0);
        Date nowDate = new Date(System.currentTimeMillis());
        // Example: the saved values are tickTime 45 and oldTime 20 seconds ago. 20 < 45, so a
        // timer starts at 45 - 20 = 25 seconds; after 50 seconds nothing starts. The division
        // truncates to whole seconds. The timer is created only when no timer object exists yet.
        if ((nowDate.getTime() - oldTime) / 1000 < tickTime && countDownTimer == null) {
            countDownTimer = new ResendCountdownTimer(smsCodeButton, (int) (tickTime - (nowDate.getTime() - oldTime) / 1000),
                    R.color.button_login_gray, R.color.colorPrimary);
            countDownTimer.start();
        }
        return rootView;
    }

    private void initViews() {
        phoneInput = rootView.findViewById(R.id.tellPhone);
        smsCodeInput = rootView.findViewById(R.id.et_sms_code);
        smsCodeButton = rootView.findViewById(R.id.tv_sms_code);
        nextButton = rootView.findViewById(R.id.nextButton1);
        TextView toolbarMiddleBack = rootView.findViewById(R.id.toolbar_back);
        toolbarMiddleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleKeyboard(false);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        TextView tvTitle = rootView.findViewById(R.id.toolbar_title);
        tvTitle.setText("绑定手机");
        smsCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Any edit to the SMS field gives the next button the red background. This class never
        // switches it back.
        smsCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setBackgroundResource(R.drawable.button_red);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any input is read.
        if (AppUtils.isFastClick()) {
            return;
        }

        String phone = phoneInput.getText().toString().trim();
        String code = smsCodeInput.getText().toString().trim();
        String imageCode = etAuthCode.getText().toString().trim();

        switch (v.getId()) {
            case R.id.tv_sms_code:  //获取验证码
                // The SMS field is not checked when requesting a code, so an empty string and
                // false are passed.
                if (validateInputs(phone, "", imageCode, false)) {
                    requestSmsCode(phone);
                }
                break;
            case R.id.nextButton1:  // 验证
                if (validateInputs(phone, code, imageCode, true)) {
                    if (NetworkUtils.isNetworkUnavailable()) {
                        return;
                    }
                    // The listener is registered before the check so that a successful
                    // verification reaches onVerified. "203" is the same code passed to
                    // sendSmsCode.
                    setVerifiedListener(this);
                    checkPhoneAndCode(phone, code, "203"); // 检查手机号和验证码
                }

                break;
            default:
                break;
        }
    }


    @OnClick(R.id.code_refresh)
    public void onViewClicked(View view) {
        // Draws a fresh image code.
        authCode.refreshCode(true, "");
    }


    /**
     * 验证输入参数合法性
     */
    private boolean validateInputs(String phone, String sms_code, String imageCode,
            boolean checkSmsCode) {
        // Checks run in a fixed order: phone empty, phone format, image code empty, then image
        // code match. The two SMS checks run only when checkSmsCode is true. The first failure
        // shows its toast and returns false.
        String smsButtonText = smsCodeButton.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号码");
            return false;
        } else if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast("请输入正确的手机号码");
            return false;
        } else if (TextUtils.isEmpty(imageCode)) {
            ToastUtils.showToast("请输入图形验证码");
            return false;
        } else if (!checkImageCode()) {
            ToastUtils.showToast("请输入正确的图形验证码");
            return false;
        } else if (checkSmsCode && (!codeSent || "获取验证码".equals(smsButtonText))) {
            ToastUtils.showToast("请获取验证码");
            return false;
        } else if (checkSmsCode && TextUtils.isEmpty(sms_code)) {
            ToastUtils.showToast("请输入短信验证码");
            return false;
        }
        return true;
    }

    private boolean checkImageCode() {
        String authCodeInput = etAuthCode.getText().toString();
        String authCodeText = authCode.getCode();
        // The comparison ignores case. A mismatch replaces the image, so the user has to type the
        // new code.
        if (authCodeText.equalsIgnoreCase(authCodeInput)) {
            return true;
        } else {
            authCode.refreshCode(true, "");
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        Date nowDate = new Date(System.currentTimeMillis());
        // The timer is cancelled first so the button text stops changing while it is read.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        String countText = smsCodeButton.getText().toString().trim();
        // Only a countdown label is saved. For example, "37s" loses its last character to give
        // "37", and 37 is stored with the current time. The initial label, the "重新获取" label, and
        // any text without 's' save nothing.
        if (!countText.equals("重新获取") && !countText.equals("获取验证码")) {
            if (countText.contains("s")) {
                String info = SafeSubstring.substring(countText, 0, countText.length() - 1);
                int tickTime = NumberFormatter.parseIntSafe(info);
                SharedPreferences.Editor editor = timerPrefs.edit();
                editor.putLong("old_time", nowDate.getTime());
                editor.putInt("tick_time", tickTime);
                editor.apply();
            }
        }
        // super runs last because smsCodeButton is still read above.
        super.onDestroyView();
    }


    private void requestSmsCode(final String phone) {
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }

        // The number is checked on the server before any SMS is requested.
        RetrofitClient.getApi().checkUserMobile(phone).enqueue(new Callback<ResponseCode>() {

            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                LoadingDialog.dismiss();
                // A null body throws inside the try. The catch reports it as abnormal network
                // access.
                try {
                    if (1 == response.body().getResponseCode()) {
                        codeSent = true;
                        // 新倒计时
                        if (null == countDownTimer) {
                            countDownTimer = new ResendCountdownTimer(smsCodeButton, 60,
                                    R.color.button_login_gray, R.color.colorPrimary);
                            countDownTimer.start();
                        } else {
                            if (ResendCountdownTimer.remainingSeconds == 1) {
                                countDownTimer.cancel();
                                countDownTimer = new ResendCountdownTimer(smsCodeButton, 60,
                                        R.color.button_login_gray, R.color.colorPrimary);
                                countDownTimer.start();
                            }
                        }

                        LoadingDialog.show(getActivity());
                        // "042" and "203" are passed through unchanged to the inherited
                        // sendSmsCode.
                        sendSmsCode(phone, "042", "203", ""); // 发送验证码
                    } else {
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
     * 检查手机号码和验证码回调
     */
    @Override
    public void onVerified(final String phone) {
        User user = UserStore.getUser();
        // Runs only after the inherited check has accepted the phone and code. It sends the user's
        // id, customer info id and username along with the new number.
        RetrofitClient.getApi().bindMobile(user.getId(), user.getCustInfoId(), user.getUsername(), phone)
                .enqueue(new Callback<BeanResponse>() {

                    @Override
                    public void onResponse(Call<BeanResponse> call, Response<BeanResponse> response) {
                        try {
                            // Code 1 hides the keyboard and returns to the previous fragment.
                            // Other codes show the server's info text.
                            if (1 == response.body().getResponseCode()) {
                                toggleKeyboard(false);
                                ToastUtils.showToast("修改成功！");
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToastRes(R.string.abnormal_network_access);
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanResponse> call, Throwable t) {
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // These fields are only refreshed from preferences here. The decision to resume a
        // countdown is made in onCreateView.
        tickTime = timerPrefs.getInt("tick_time", 0);
        oldTime = timerPrefs.getLong("old_time", 0);

        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

}
