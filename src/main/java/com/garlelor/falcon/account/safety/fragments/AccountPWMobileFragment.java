/*
 * Collects an image captcha and a bank SMS code, then, depending on the "type" argument, asks the
 * server for a pay-password page, applies for auto-bid signing, or applies for auto-transfer
 * signing. initData must run first, because type then selects the title, the preferences file
 * holding the resend countdown, the SMS request code and the submit call. Tapping the SMS label
 * checks the captcha and calls fetchBankSmsCode. A successful reply stores srvAuthCode and starts
 * a 60-second countdown, and the submit button needs that code along with the typed SMS code.
 * onDestroyView saves the countdown's remaining seconds and onActivityCreated restores them, so
 * leaving the screen does not reset it.
 */
package com.garlelor.falcon.account.safety.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.invest.view.ResendCountdownTimer;
import com.garlelor.falcon.login.PhoneVerificationFragment;
import com.garlelor.falcon.login.SimpleTextWatcher;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.TransferSign;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.safety.BankSmsCode;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanAccountPasswordHtml;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.view.AuthCodeView;

import java.sql.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view fields are assigned by AccountPWMobileFragment_ViewBinding, so they cannot be private.
 * onVerified comes from PhoneVerificationFragment.VerifiedListener and is called here directly
 * once the pay-password request succeeds.
 */
public class AccountPWMobileFragment extends PhoneVerificationFragment implements PhoneVerificationFragment.VerifiedListener {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.auth_code)
    AuthCodeView authCode;
    @BindView(R.id.et_sms_code)
    EditText etSmsCode;
    @BindView(R.id.tv_sms_code)
    TextView tvSmsCode;
    @BindView(R.id.nextButton1)
    Button nextButton1;

    /**
     * Page name passed to MobclickAgent, pairing onPageStart in onResume with onPageEnd in
     * onPause.
     */
    private final String tag = "AccountPWMobileFragment";

    /**
     * At most one countdown is kept; null means none is running, and onDestroyView cancels and
     * clears it.
     */
    private ResendCountdownTimer smsTimer;
    private SharedPreferences prefs;
    private String type;

    /**
     * Set when the SMS label passes validation, even if the network check then stops the request;
     * submit refuses until it is true.
     */
    private boolean smsCodeRequested;

    /**
     * Value returned by the last successful SMS request; every submit call sends it with the typed
     * SMS code, and submit refuses while it is empty.
     */
    private String srvAuthCode;
    /**
     * Wall-clock milliseconds at which the countdown was saved, paired with tickTime, the seconds
     * it had left then.
     */
    private long oldTime;
    private int tickTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_mobile, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();

        // initData must run first, because timerPrefsName switches on type, which initData sets. Each
        // type keeps its countdown in its own preferences file.
        prefs = getActivity().getSharedPreferences(timerPrefsName(), Context.MODE_PRIVATE);
        oldTime = prefs.getLong("old_time", 0);
        tickTime = prefs.getInt("tick_time", 0);

        final Date date1 = new Date(System.currentTimeMillis());

        // Seconds elapsed since the save. If nothing was ever saved, oldTime is 0, so this is very
        // large and no timer starts.
        long l = (date1.getTime() - oldTime) / 1000;

        // Example: 45 seconds were saved and the screen reopens 20 seconds later, so l is 20 and a
        // timer resumes at 25. With 50 seconds elapsed, no timer starts.
        if (l < tickTime && smsTimer == null) {
            smsTimer = new ResendCountdownTimer(tvSmsCode, (int) (tickTime - l), R.color.button_login_gray, R.color.colorPrimary);
            smsTimer.start();
        }
    }

    // Name of the preferences file that keeps the countdown for the current type
    private String timerPrefsName() {
        // A type matching no case leaves this empty.
        String state = "";

        switch (type) {

            case "modify_pay_pwd":
                state = "pwm_mobile_timer";
                break;

            case "auto_sign":
                state = "auto_sign_mobile_timer";
                break;

            case "transfer_sign":
                state = "transfer_sign_mobile_timer";
                break;

        }

        return state;
    }

    private void initData() {

        Bundle bundle = getArguments();
        // A missing type becomes "", which matches no case in any switch, so the title, SMS
        // request and submit then do nothing.
        type = bundle.getString("type", "");
        setTitleByType();

        // The phone comes from the arguments and is locked, so validation's phone check fails only
        // when that argument is missing or blank.
        etPhone.setText(bundle.getString("mobile"));
        etPhone.setEnabled(false);

        // Any edit, including deleting text, turns the submit button red; the real checks happen
        // on tap.
        etSmsCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                nextButton1.setBackgroundResource(R.drawable.button_red);
            }
        });
    }

    private void setTitleByType() {
        switch (type) {
            case "modify_pay_pwd":
                toolbarTitle.setText("修改存管账户密码");
                nextButton1.setText(getString(R.string.modify));
                break;

            case "auto_sign":
                toolbarTitle.setText("自动投标签约");
                nextButton1.setText("立即签约");
                break;

            case "transfer_sign":
                toolbarTitle.setText("自动债权签约");
                nextButton1.setText("立即签约");
                break;
        }
    }

    @Override
    public void onResume() {
        // Re-reads the saved countdown values each time the fragment resumes.
        tickTime = prefs.getInt("tick_time", 0);
        oldTime = prefs.getLong("old_time", 0);
        MobclickAgent.onPageStart(tag);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Date date1 = new Date(System.currentTimeMillis());
        // Cancelled first so the timer stops updating a label whose view is being torn down.
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        // 保存状态
        String txt = tvSmsCode.getText().toString();
        // Any text other than the two idle labels is taken as a running countdown.
        if (!txt.equals("重新获取") && !txt.equals("获取验证码")) {

            // Drops the last character and parses the rest as seconds left. A label reading "45s"
            // stores 45 together with the current time.
            int i = NumberFormatter.parseIntSafe(SafeSubstring.substring(txt, 0, txt.length() - 1));
            prefs.edit().putLong("old_time", date1.getTime()).putInt("tick_time", i).apply();
        }

        super.onDestroyView();
    }

    @Override
    public void onVerified(String html) {

        // The server callback can arrive after the fragment has detached, so there is no activity
        // to commit into.
        if (getActivity() == null) {
            return;
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Removes this fragment and puts AccountPasswordFragment in id_content, passing the
        // returned HTML as "url".
        transaction.remove(this);
        AccountPasswordFragment accountPasswordFragment = new AccountPasswordFragment();

        Bundle mb = new Bundle();
        mb.putString("type", "modify");

        // Without arguments the method returns before committing, so the transaction is dropped
        // and this screen stays.
        if (getArguments() != null) {
            mb.putString("extra_from", getArguments().getString("extra_from", ""));
        } else {
            return;
        }
        mb.putString("url", html);

        accountPasswordFragment.setArguments(mb);
        transaction.replace(R.id.id_content, accountPasswordFragment);
        transaction.addToBackStack(null);

        // Checked again just before committing, because the activity may have started finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Lets the commit proceed even after the activity has saved its state, though the change
        // can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @OnClick({R.id.tv_sms_code, R.id.nextButton1, R.id.toolbar_back, R.id.code_refresh})
    public void onViewClicked(View view) {

        // Drops rapid repeat taps, on top of the binding's own debouncing.
        if (AppUtils.isFastClick())
            return;

        switch (view.getId()) {

            case R.id.tv_sms_code:
                String phone = etPhone.getText().toString().trim();
                String smsCode = etSmsCode.getText().toString().trim();
                String authCode = etAuthCode.getText().toString().trim();

                // Passing false skips the SMS checks, so only the phone and the captcha are
                // validated before sending.
                if (validateInput(phone, smsCode, authCode, false)) {

                    smsCodeRequested = true;

                    if (NetworkUtils.isNetworkUnavailable()) {
                        return;
                    }

                    // The dialog shown here is dismissed in fetchBankSmsCode's callbacks.
                    LoadingDialog.show(getActivity());
                    requestSmsCodeByType(phone);
                }
                break;

            case R.id.nextButton1:
                phone = etPhone.getText().toString().trim();
                smsCode = etSmsCode.getText().toString().trim();
                authCode = etAuthCode.getText().toString().trim();

                // Passing true adds the SMS checks: a code was requested, it was typed, and the
                // server returned srvAuthCode.
                if (validateInput(phone, smsCode, authCode, true)) {
                    toggleKeyboard(false);
                    if (NetworkUtils.isNetworkUnavailable()) {
                        return;
                    }
                    submitByType(smsCode);
                }
                break;

            case R.id.toolbar_back:
                toggleKeyboard(false);
                // Pops this fragment's back-stack entry if there is one; otherwise the activity
                // handles back.
                int backStackEntryCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                if (backStackEntryCount > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.code_refresh:
                // Draws a new captcha, so the previously typed code no longer matches.
                this.authCode.refreshCode(true ,"");
                break;
        }

    }

    /**
     * The first call starts a 60-second timer. Once a timer exists, it is replaced only when the
     * static remainingSeconds reads 1, which is shared by every ResendCountdownTimer. Otherwise
     * the running countdown continues unchanged.
     */
    private void startCountDown() {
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
     * Sends the typed SMS code to the call matching type; an unmatched type does nothing.
     */
    private void submitByType(String smsCode) {
        switch (type) {

            case "modify_pay_pwd":
                User user = UserStore.getUser();
                requestAccountPassword(user, smsCode);
                break;

            case "auto_sign":
                signAutoSign(smsCode);
                break;

            case "transfer_sign":
                signTransfer(smsCode);
                break;
        }
    }

    /**
     * Each type passes its own request code to sendBankMobileCode.
     */
    private void requestSmsCodeByType(String phone) {
        switch (type) {
            case "modify_pay_pwd":
                fetchBankSmsCode(phone, "4");
                break;

            case "auto_sign":
                fetchBankSmsCode(phone, "6");
                break;

            case "transfer_sign":
                fetchBankSmsCode(phone, "7");
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns false. The phone and
     * captcha checks always run; the SMS checks run only when validateSmsCode is true.
     */
    private boolean validateInput(String phone, String smsCode, String authCode, boolean validateSmsCode) {

        String txt = tvSmsCode.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号码");
            return false;
        }

        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast("请输入图形验证码");
            return false;
        }

        // On a mismatch checkAuthCode refreshes the image, so the user must type the new code.
        if (!checkAuthCode()) {
            ToastUtils.showToast("请输入正确的图形验证码");
            return false;
        }

        // A label still showing the initial prompt means no countdown was ever started.
        if (validateSmsCode && (!smsCodeRequested || "获取验证码".equals(txt))) {
            ToastUtils.showToast("请获取验证码");
            return false;
        }

        if (validateSmsCode && TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast("请输入短信验证码");
            return false;
        }

        if (validateSmsCode && TextUtils.isEmpty(srvAuthCode)) {
            ToastUtils.showToast("请输入正确的短信验证码");
            return false;
        }

        return true;
    }

    private boolean checkAuthCode() {
        String code = etAuthCode.getText().toString();
        // Comparison ignores case, so "aB3d" matches "AB3D".
        boolean isOk = authCode.getCode().equalsIgnoreCase(code);
        if (!isOk) {
            authCode.refreshCode(true ,"");
        }
        return isOk;
    }

    /**
     * This type parameter hides the field; it carries the request code chosen in
     * requestSmsCodeByType, not the screen type.
     */
    private void fetchBankSmsCode(String mobile, String type) {
        RetrofitClient.getApi()
                .sendBankMobileCode(mobile, type)
                .enqueue(new Callback<BankSmsCode>() {
                    @Override
                    public void onResponse(Call<BankSmsCode> call, Response<BankSmsCode> response) {
                        LoadingDialog.dismiss();
                        if (response != null && response.body() != null) {
                            // A responseCode of 1 is success; any other value shows the server's
                            // message.
                            if (1 == response.body().getResponseCode()) {

                                // The countdown and toast come before the data check, so a success
                                // without data still starts the timer but leaves srvAuthCode
                                // unchanged.
                                startCountDown();
                                ToastUtils.showToastRes(R.string.send_success);

                                BankSmsCode.BankCode data = response.body().getData();
                                if (data == null) {
                                    return;
                                }

                                srvAuthCode = data.getSrvAuthCode();
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } else {
                            // A response with no body is reported as a failed request.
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

    // 自动投标签约
    private void signAutoSign(String smsCode) {

        // The network is checked again here, after onViewClicked's own check.
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }

        LoadingDialog.show(getActivity());
        LoadingDialog.updateMessage("请稍后...");

        // Sends the stored user's id, customer info id, bank account and mobile, plus srvAuthCode
        // and the typed code.
        final User user = UserStore.getUser();
        RetrofitClient.getApi()
                .autoSignApply(user.getId(), user.getCustInfoId(), user.getBankAccount(), user.getMobile(), srvAuthCode, smsCode)
                .enqueue(new Callback<TransferSign>() {
                    @Override
                    public void onResponse(Call<TransferSign> call, Response<TransferSign> response) {
                        LoadingDialog.dismiss();
                        if (response != null && response.body() != null) {

                            TransferSign body = response.body();

                            if (1 == body.getResponseCode()) {
                                // On success, opens BuyInvestmentSuccessActivity with the returned
                                // HTML and a label for the signing kind.
                                Intent i1 = new Intent(getActivity(), BuyInvestmentSuccessActivity.class);
                                i1.putExtra("data", body.getAutoSignApplyHtml());
                                i1.putExtra("type", "自动投标签约");
                                startActivity(i1);
                            } else {
                                ToastUtils.showToast(body.getInfo());
                            }
                        } else {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<TransferSign> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    // 自动债权签约
    private void signTransfer(String smsCode) {

        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }

        LoadingDialog.show(getActivity());
        LoadingDialog.updateMessage("请稍后...");

        RetrofitClient.getApi()
                .transferSignApply(UserStore.getCustInfoId(), "8", srvAuthCode, smsCode)
                .enqueue(new Callback<TransferSign>() {
                    @Override
                    public void onResponse(Call<TransferSign> call, Response<TransferSign> response) {
                        LoadingDialog.dismiss();
                        // Any exception thrown while handling the response is printed and dropped;
                        // the dialog has already been dismissed.
                        try {
                            if (response != null && response.body() != null) {

                                TransferSign body = response.body();

                                if (1 == body.getResponseCode()) {
                                    Intent i1 = new Intent(getActivity(), BuyInvestmentSuccessActivity.class);
                                    i1.putExtra("data", body.getTransferApplayHtml());
                                    i1.putExtra("type", "自动债权签约");
                                    startActivity(i1);
                                } else {
                                    ToastUtils.showToast(body.getInfo());
                                }
                            } else {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<TransferSign> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    // 修改密码
    private void requestAccountPassword(final User user, String smsCode) {
        // Sends the stored user's profile and bank fields plus both codes. On success the returned
        // HTML goes to onVerified, which swaps in AccountPasswordFragment.
        RetrofitClient.getApi()
                .getAccountPasswordHtml(user.getId(), user.getCustInfoId(), user.getUsername(), user.getCustIc(), user.getCustName(),
                        user.getBankAccount(), user.getBindCardMobile(), srvAuthCode, smsCode)
                .enqueue(new Callback<BeanAccountPasswordHtml>() {
                    @Override
                    public void onResponse(Call<BeanAccountPasswordHtml> call, Response<BeanAccountPasswordHtml> response) {
                        // Every outcome dismisses the loading dialog.
                        LoadingDialog.dismiss();
                        if (response != null && response.body() != null) {
                            if (1 == response.body().getResponseCode()) {
                                onVerified(response.body().getSetWithdrawPwHtml());
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } else {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<BeanAccountPasswordHtml> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

}
