/*
 * Lets the user change the phone number tied to their bank account. It shows the value from
 * UserStore.getBankAccount, checks a new number and an on-screen image code, requests an SMS code
 * and then submits the change. A successful SMS send stores a server auth code in smsAuthCode, and
 * the modify request must carry it, so that step has to succeed before a change can pass
 * validation. The 60-second resend countdown on the send button is saved to private preferences
 * when the screen is destroyed, and initViews resumes it from there.
 */
package com.garlelor.falcon.account.safety.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.view.ResendCountdownTimer;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.BaseResponse;
import com.garlelor.falcon.retrofit.model.mine.safety.BankSmsCode;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.PhoneUtils;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.view.AuthCodeView;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankMobileActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_bank_account)
    TextView tvBankAccount;
    @BindView(R.id.et_new_phone)
    EditText etNewPhone;
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.auth_code)
    AuthCodeView authCode;
    @BindView(R.id.et_sms_code)
    EditText etSmsCode;
    @BindView(R.id.tv_sms_code)
    TextView tvSmsCode;
    @BindView(R.id.tv_modify)
    Button tvModify;

    /**
     * Shown on screen and sent as the first argument of the modify request.
     */
    private String bankMobile;
    /**
     * Null until first started or resumed; clicks reuse it rather than recreating it, unless it is
     * at its last second.
     */
    private ResendCountdownTimer smsTimer;
    /**
     * Set only by a successful SMS send; validateInput rejects a modify click while it is empty.
     */
    private String smsAuthCode;
    /**
     * Holds the countdown's save time (old_time, epoch millis) and the seconds it had left
     * (tick_time).
     */
    private SharedPreferences prefs;
    private long oldTime;
    private int tickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_mobile);
        initViews();
    }

    private void initViews() {
        toolbarTitle.setText(R.string.bank_mobile);
        bankMobile = UserStore.getBankAccount();
        tvBankAccount.setText(bankMobile);
        //获取SharedPreferences对象
        prefs = getSharedPreferences("modify_bank_mobile_timer", MODE_PRIVATE);
        // Both keys default to 0 when never saved, so on first open the elapsed test below is
        // false and no timer starts.
        oldTime = prefs.getLong("old_time", 0);
        tickTime = prefs.getInt("tick_time", 0);
        Date now = new Date(System.currentTimeMillis());
        // resume a countdown that was still running when the screen was last closed
        if (((now.getTime() - oldTime) / 1000 < tickTime) && smsTimer == null) {
            // Elapsed time is counted in whole seconds by integer division, e.g. tick_time 45
            // saved 10.9 s ago gives elapsed 10, 10 < 45, so the timer restarts at 35 seconds.
            smsTimer = new ResendCountdownTimer(tvSmsCode, (int) (tickTime - (now.getTime() - oldTime) / 1000), R.color.button_login_gray, R.color.colorPrimary);
            smsTimer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tickTime = prefs.getInt("tick_time", 0);
        oldTime = prefs.getLong("old_time", 0);
    }

    @Override
    protected void onDestroy() {
        Date now = new Date(System.currentTimeMillis());
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        String time = tvSmsCode.getText().toString();
        // Either idle label means no countdown is running, so nothing is saved and the stored
        // values stay as they were.
        if (time.equals("重新获取") || time.equals("获取验证码")) {
            super.onDestroy();
            return;
        }
        // the button shows the remaining seconds followed by a unit character
        int newtime = NumberFormatter.parseIntSafe(SafeSubstring.substring(time, 0, time.length() - 1));
        // initViews subtracts the time elapsed since this moment from these seconds on the next
        // open.
        prefs.edit()
                .putLong("old_time", now.getTime())
                .putInt("tick_time", newtime)
                .apply();
        super.onDestroy();
    }

    /**
     * The caller shows the loading dialog and every callback path dismisses it. Response code 1
     * means success; any other code shows the server's info text.
     */
    private void requestSmsCode(String mobile, String businessType) {
        RetrofitClient.getApiService().sendBankMobileCode(mobile, businessType).enqueue(new Callback<BankSmsCode>() {
            @Override
            public void onResponse(Call<BankSmsCode> call, Response<BankSmsCode> response) {
                LoadingDialog.dismiss();
                if (response != null && response.body() != null) {
                    if (1 == response.body().getResponseCode()) {
                        ToastUtils.showToastRes(R.string.send_success);
                        BankSmsCode.BankCode data = response.body().getData();
                        // A success with no data leaves smsAuthCode as it was, so a modify click
                        // still fails validation if nothing was stored before.
                        if (data == null) return;
                        smsAuthCode = data.getSrvAuthCode();
                    } else {
                        ToastUtils.showToast(response.body().getInfo());
                    }
                } else {
                    ToastUtils.showToastRes(R.string.network_request_fail);
                }
            }

            @Override
            public void onFailure(Call<BankSmsCode> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * On response code 1 it starts SafetyActivity with CLEAR_TOP, which removes activities above
     * an existing SafetyActivity instance, then finishes this screen.
     */
    private void modifyBankMobile(String mobile, String smsCode) {
        RetrofitClient.getApiService().modifyBankMobile(bankMobile, mobile, UserStore.getCustInfoId(), smsAuthCode, smsCode)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        LoadingDialog.dismiss();
                        if (response != null && response.body() != null) {
                            if (response.body().getResponseCode() == 1) {
                                ToastUtils.showToast("修改成功");
                                Intent intent = new Intent(BankMobileActivity.this, SafetyActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } else {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    @OnClick({R.id.tv_modify, R.id.tv_sms_code, R.id.toolbar_back, R.id.code_refresh})
    public void onViewClicked(View view) {
        if (AppUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.tv_modify:
                String mobile_a = etNewPhone.getText().toString().trim();
                String smsCode = etSmsCode.getText().toString();
                // Passing true makes validation also demand a typed SMS code and a stored server
                // auth code.
                if (!validateInput(mobile_a, smsCode, etAuthCode.getText().toString(), true))
                    return;
                if (NetworkUtils.isNetworkUnavailable()) return;
                LoadingDialog.show(this);
                modifyBankMobile(mobile_a, smsCode);
                break;
            case R.id.tv_sms_code:
                String mobile_b = etNewPhone.getText().toString().trim();
                if (!validateInput(mobile_b, etSmsCode.getText().toString(), etAuthCode.getText().toString(), false))
                    return;
                // The countdown starts before the network check, so it runs even when no request
                // is sent because the network is unavailable.
                startSmsTimer();
                if (NetworkUtils.isNetworkUnavailable()) return;
                LoadingDialog.show(this);
                requestSmsCode(mobile_b, "3");
                break;
            case R.id.toolbar_back:
                toggleKeyboard(false);
                onBackPressed();
                break;
            case R.id.code_refresh:
                authCode.refreshCode(true, "");
                break;
            default:
                break;
        }
    }

    /**
     * An existing timer is replaced only when the static ResendCountdownTimer.remainingSeconds
     * reads 1, so clicks in mid-countdown leave it running.
     */
    private void startSmsTimer() {
        if (smsTimer == null) {
            smsTimer = new ResendCountdownTimer(tvSmsCode, 60, R.color.button_login_gray, R.color.colorPrimary);
            smsTimer.start();
        } else {
            if (ResendCountdownTimer.remainingSeconds == 1) {
                smsTimer.cancel();
                smsTimer = new ResendCountdownTimer(tvSmsCode, 60, R.color.button_login_gray, R.color.colorPrimary);
                smsTimer.start();
            }
        }
    }

    /**
     * Checks stop at the first failure, each with its own toast: phone present, phone format,
     * image code present, image code match, then, only when flag is true, SMS code present and
     * smsAuthCode set.
     */
    private boolean validateInput(String newPhone, String smsCode, String imageCode, boolean flag) {
        if (TextUtils.isEmpty(newPhone)) {
            ToastUtils.showToast("请输入手机号码");
            return false;
        }
        if (!PhoneUtils.isValidPhone(newPhone)) {
            ToastUtils.showToast("请输入正确的手机号码");
            return false;
        }
        if (TextUtils.isEmpty(imageCode)) {
            ToastUtils.showToast("请输入图形验证码");
            return false;
        }
        if (!checkImageCode()) {
            ToastUtils.showToast("请输入正确的图形验证码");
            return false;
        }
        if (flag && TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast("请输入短信验证码");
            return false;
        }
        if (flag && TextUtils.isEmpty(smsAuthCode)) {
            ToastUtils.showToast("请输入正确的短信验证码");
            return false;
        }
        return true;
    }

    private boolean checkImageCode() {
        boolean valid = false;
        String current_code = authCode.getCode();
        String inputCode = etAuthCode.getText().toString();
        // The comparison ignores case; a mismatch regenerates the image, so the next attempt must
        // match a new code.
        if (current_code.equalsIgnoreCase(inputCode)) {
            valid = true;
        } else {
            authCode.refreshCode(true, "");
        }
        return valid;
    }
}
