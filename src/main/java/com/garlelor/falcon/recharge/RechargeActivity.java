/*
 * Recharge screen for a bank custody account: it shows the bound card and available balance, takes
 * an amount, and sends it to the server to get a recharge page. Each onResume reloads the cached
 * user and calls refreshUserInfo, which chains to refreshBankInfo and then queryBankCardInfo;
 * these share bindCardState, userId and bankAccount. Submitting opens a result page with request
 * code 4096, and onActivityResult turns its outcome into a dialog or into checkRechargeStatus. The
 * SMS resend countdown is saved to preferences in onDestroy and resumed in onCreate, so a
 * restarted screen keeps counting.
 */
package com.garlelor.falcon.recharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.cash.model.BankCardInfo;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.StringUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.invest.view.ResendCountdownTimer;
import com.garlelor.falcon.login.SimpleTextWatcher;
import com.garlelor.falcon.retrofit.model.RechargeResponse;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.safety.BankSmsCode;
import com.garlelor.falcon.view.AuthCodeView;

import java.sql.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.auth_code)
    AuthCodeView authCode;
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.et_sms_code)
    EditText etSmsCode;
    @BindView(R.id.tv_sms_code)
    TextView tvSmsCode;
    /**
     * Views looked up by hand in initViews; the four fields above are bound by annotation.
     */
    private EditText etAmount;
    private TextView tvModifyBankCard;
    private TextView tvAvailableBalance;
    private TextView tvBankCard, tvBankName;
    /**
     * Latest trimmed text of the amount field, updated on every keystroke.
     */
    private String amountText;
    /**
     * Card number shown with the middle masked, or the unbound placeholder text; passed to the
     * offline recharge screen.
     */
    private String userId, maskedCard = "";
    private String bankAccount, cardNumber, bindCardMobile, custIc, custName;
    /**
     * Decides which branch checkRechargeStatus takes: empty after the change-card tap, "9999"
     * after a failed recharge result.
     */
    private String accountBalance, bankName = "", errorCode = "";
    /**
     * Code returned by the SMS request; validateInputs rejects SMS input while this is still
     * empty.
     */
    private String srvAuthCode;
    private ResendCountdownTimer countDownTimer;
    /**
     * Starts at 1, the only value treated as bound, so the screen acts as bound until user data
     * says otherwise.
     */
    private int bindCardState = 1;
    /**
     * When a refresh runs while this is true, that refresh skips the loading dialog and clears the
     * flag.
     */
    private boolean suppressBindTip; //弹出对话框后，下次刷新不显示加载框
    /**
     * Makes only the first refresh show the loading dialog.
     */
    private boolean firstCheck = true;
    /**
     * Wall-clock millis when the countdown was saved in onDestroy.
     */
    private long oldTime;
    /**
     * Seconds that were left on the countdown at that moment.
     */
    private int tickTime;
    private SharedPreferences timerPrefs;
    private final String TAG = "RechargeActivity";
    /**
     * Set once an SMS code is requested; validateInputs checks it when SMS input is required.
     */
    private boolean smsSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initViews();
        // The preferences file that onDestroy writes, so a countdown survives leaving the screen.
        timerPrefs = getSharedPreferences("recharge_timer", MODE_PRIVATE);
        oldTime = timerPrefs.getLong("old_time",0);
        tickTime = timerPrefs.getInt("tick_time",0);
        // 恢复上次未结束的短信倒计时
        Date date = new Date(System.currentTimeMillis());
        // Resumes only if fewer seconds have passed than were left. Example: saved 20 s ago with
        // 45 left gives a 25-second timer; saved 60 s ago with 45 left starts nothing.
        if ((((date).getTime() - (oldTime)) / 1000) < (tickTime) &&countDownTimer == null) {
            countDownTimer = new ResendCountdownTimer(tvSmsCode, (int) (tickTime - (((date).getTime() - (oldTime)) / 1000)),
                    R.color.colorPrimary, R.color.button_login_gray);
            countDownTimer.start();
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.jiangxi_bank_recharge);
        TextView tvOfflineRecharge = (TextView) findViewById(R.id.toolbar_right_text);
        tvModifyBankCard = (TextView) findViewById(R.id.tv_modifyBankCard);
        TextView tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        etAmount = (EditText) findViewById(R.id.et_amount);
        TextView tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvAvailableBalance = (TextView) findViewById(R.id.tv_available_balance);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        tvBankCard = (TextView) findViewById(R.id.tv_bankCard);
        final TextView tvAccountBalance = (TextView) findViewById(R.id.tv_arrive_account);
        // Each edit recomputes the mirrored amount; any exception is printed and the field keeps
        // what was typed.
        etAmount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                amountText = etAmount.getText().toString().trim();
                try {
                    if (!TextUtils.isEmpty(amountText)) {
                        // A leading dot is cleared at once, so the amount always starts with a
                        // digit.
                        if (amountText.startsWith(".")) {
                            etAmount.setText("");
                        } else if (!amountText.startsWith(".") && amountText.contains(".") && ((amountText.indexOf(".") + 3) == (amountText.length() - 1))) {
                            // 最多保留两位小数
                            String substring = SafeSubstring.substring(amountText, 0, amountText.indexOf(".") + 3);
                            // Fires when there are exactly three digits after the dot, e.g.
                            // "12.345": dot at 2, 2+3 = 5 = length−1, so the text becomes "12.34".
                            // Setting the text calls this watcher again, and the shorter text then
                            // takes the formatter branch.
                            etAmount.setText(substring);
                            // Without this, setText would put the cursor back at the start of the
                            // field.
                            etAmount.setSelection(substring.length());
                            tvAccountBalance.setText(substring);
                        } else {
                            String amountFormat = NumberFormatter.formatAmountString(amountText);
                            tvAccountBalance.setText(amountFormat);
                        }
                    } else {
                        tvAccountBalance.setText(amountText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvBankLimit = (TextView) findView(R.id.tv_bank_limit);
        tvBankLimit.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvOfflineRecharge.setOnClickListener(this);
        tvModifyBankCard.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog only on the first call, and only when suppressBindTip is false; any
     * other call clears the flag.
     */
    private void refreshUserInfo() {
        if (firstCheck && !suppressBindTip) {
            firstCheck = false;
            LoadingDialog.show(this);
        } else {
            suppressBindTip = false;
        }
        // Returns with no request and no refreshBankInfo call, so the card and balance views keep
        // their old values.
        if (NetworkUtils.isNetworkUnavailable()) {
            LoadingDialog.dismiss();
            return;
        }
        RetrofitClient.getApi().getUserInfo(UserStore.getUserId()).enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                try {
                    if (response != null && response.body() != null) {
                        if (response.body().getResponseCode() == 1) {
                            User user = response.body().getUser();
                            UserStore.setUser(user);
                            // The server's bind state replaces the one read from the cache in
                            // onResume.
                            bindCardState = user.getBindCardState();
                        } else {
                            ToastUtils.showToast(response.body().getInfo());
                        }
                    } else {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the bank views refresh even when the reply is missing,
                    // rejected or throws.
                    refreshBankInfo();
                }
            }

            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
                ToastUtils.showToastRes(R.string.abnormal_network_access);
                // On failure the bank views still refresh, using the cached bindCardState.
                refreshBankInfo();
            }
        });
    }

    //    银行卡信息查询
    private void queryBankCardInfo() {
        // Called only from refreshBankInfo when the card is bound; it dismisses the loading dialog
        // that refreshUserInfo opened.
        RetrofitClient.getApi().getBankCardInfo(userId, bankAccount).enqueue(new Callback<BankCardInfo>() {
            @Override
            public void onResponse(Call<BankCardInfo> call, Response<BankCardInfo> response) {
                LoadingDialog.dismiss();
                try {
                    if (response != null && response.body() != null) {
                        BankCardInfo bankCardInfo = response.body();
                        if (1 == bankCardInfo.getResponseCode()) {
                            cardNumber = bankCardInfo.getBingCard();
                            double availableBalance = bankCardInfo.getAvailableBalance();
                            // Caches the balance so the unbound path of refreshBankInfo can show
                            // it later.
                            UserStore.setAvailableBalance(availableBalance);
                            accountBalance = NumberFormatter.format2Decimals(availableBalance);
                            tvAvailableBalance.setText(accountBalance);
                            // Keeps the first and last four digits, e.g. "6222123412341234" gives
                            // "6222****1234"; an empty number leaves maskedCard unchanged.
                            if (!TextUtils.isEmpty(cardNumber))
                                maskedCard = SafeSubstring.substring(cardNumber, 0, 4) + "****" + SafeSubstring.substring(cardNumber, cardNumber.length() - 4, cardNumber.length());
                            bankName = bankCardInfo.getBankName();
                            tvBankCard.setText(maskedCard);
                            tvBankName.setText(bankName);
                        } else {
                            ToastUtils.showToast(bankCardInfo.getInfo());
                        }
                    } else {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BankCardInfo> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the last one are dropped, so a double tap sends only one
        // request or dialog.
        if (AppUtils.isFastClick()) {
            return;
        }
        String amount;
        String toastTxt;
        Intent intent;
        switch (v.getId()) {
            case R.id.toolbar_back:
                toggleKeyboard(false);
                onBackPressed();
                break;
            case R.id.toolbar_right_text:
                toggleKeyboard(false);
                // Offline recharge also needs a bound card; the masked card and bank name are
                // handed on for display.
                if (bindCardState != 1) {
                    toastTxt = "您尚未绑定银行卡，请先绑定银行卡后再操作";
                    showBindTip(toastTxt);
                    break;
                }
                intent = new Intent(this, OfflineRechargeActivity.class);
                intent.putExtra("accountBalance", accountBalance);
                intent.putExtra("bankAccount", maskedCard);
                intent.putExtra("bankName", bankName);
                startActivity(intent);
                break;
            case R.id.tv_modifyBankCard:
                // Checked in order: no trading password, then no bound card, then the server's
                // change-card check.
                if ("0".equals(UserStore.getUser().getWithdrawPwStatus())) {
                    showSetPasswordDialog();
                } else if (bindCardState != 1) {
                    showBindCardDialog();
                } else {
                    if (NetworkUtils.isNetworkUnavailable()) {
                        return;
                    }
                    LoadingDialog.show(this);
                    // An empty errorCode makes checkRechargeStatus offer the change-card
                    // confirmation instead of the failure dialog.
                    errorCode = "";
                    // A null message is fine here because the empty-errorCode branches never read
                    // it.
                    checkRechargeStatus(null);
                }
                break;
            case R.id.tv_bank_limit:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://www.lender.example/appAccount/appBank/appRechargeLimitView");
                startActivity(intent);
                break;
            case R.id.tv_recharge:
                if (bindCardState != 1) {
                    toastTxt = "您尚未绑定银行卡，请先绑定银行卡后再操作";
                    showBindTip(toastTxt);
                    return;
                }
                amount = etAmount.getText().toString().trim();
                String smsCode = etSmsCode.getText().toString().trim();
                String authCode = etAuthCode.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.showToastRes(R.string.recharge_no_empty);
                    break;
                }
                // Compares exact strings only, so these three spellings of zero are rejected
                // before any request.
                if ("0".equals(amount) || "0.0".equals(amount) || "0.00".equals(amount)) {
                    ToastUtils.showToastRes(R.string.recharge_no_0);
                    break;
                }
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                LoadingDialog.show(this);
                // The loading dialog opened above is closed in either callback of submitRecharge.
                submitRecharge(smsCode);
                break;

        }
    }

    /**
     * Opens the safety screen in password-setting mode; the dialog can only be closed with a
     * button.
     */
    private void showSetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未设置存管账户交易密码，请先设置")
                .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent2 = new Intent(RechargeActivity.this, SafetyActivity.class);
                        intent2.putExtra("mode", "setting_pwd");
                        startActivity(intent2);

                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .show();
    }


    /**
     * @apiNote 跳转绑卡页面
     */
    private void showBindCardDialog() {
        // Used when changing the card with no card bound; confirming opens the bind-card page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未绑定银行卡，请先绑卡");
        builder.setPositiveButton("立即绑卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                openBindCardPage();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * The bind page is the shared result screen, chosen by its type extra, which is also used for
     * recharge results.
     */
    private void openBindCardPage() {
        Intent intent = new Intent(this, BuyInvestmentSuccessActivity.class);
        intent.putExtra("type", "修改绑定银行卡");
        startActivity(intent);
    }

    /**
     * Sets suppressBindTip so that the refresh on return from the bind page skips the loading
     * dialog.
     */
    private void showBindTip(String bindTip) {
        suppressBindTip = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.operating_hints);
        builder.setCancelable(false);
        builder.setMessage(bindTip);
        builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openBindCardPage();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }


    /**
     * Asks the server whether the bound card may be changed; what follows depends on the reply and
     * on errorCode.
     */
    private void checkRechargeStatus(final String errorMessage) {
        RetrofitClient.getApi().checkChangeBindCardValid(userId, bankAccount).enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                LoadingDialog.dismiss();
                try {
                    if (response != null && response.body() != null) {
                        // Change allowed: an empty errorCode means the user tapped change, so a
                        // confirmation follows.
                        if (1 == response.body().getResponseCode()) {
                            if (errorCode.equals("")) {
                                showModifyBankCardDialog();
                            } else if (errorCode.equals("9999") || errorCode.equals("9900") || errorCode.equals("9920")) {
                                if (StringUtils.isBlank(errorMessage))
                                    return;
                                suppressBindTip = true;
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RechargeActivity.this);
                                alertDialogBuilder.setTitle(R.string.operating_hints);
                                alertDialogBuilder.setMessage(errorMessage);
                                alertDialogBuilder.setNegativeButton("立即转账充值", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(RechargeActivity.this, OfflineRechargeActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                                alertDialogBuilder.setPositiveButton("更改银行卡或手机号", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Gives the safety screen the stored card holder data so
                                        // the edit form starts filled in.
                                        Intent intent = new Intent(RechargeActivity.this, SafetyActivity.class);
                                        intent.putExtra("mode", "edit");
                                        intent.putExtra("customMobile", bindCardMobile);
                                        intent.putExtra("customIc", custIc);
                                        intent.putExtra("customName", custName);
                                        intent.putExtra("cardNumber", cardNumber);
                                        arg0.dismiss();
                                        startActivity(intent);
                                    }
                                });
                                alertDialogBuilder.setNeutralButton(R.string.cancel, null);
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.show();
                            }
                        } else {
                            // Change refused on a direct tap: the server's message is shown with
                            // just an OK button.
                            if (errorCode.equals("")) {
                                suppressBindTip = true;
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RechargeActivity.this);
                                alertDialogBuilder.setTitle(R.string.operating_hints);
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setMessage(response.body().getInfo());
                                alertDialogBuilder.setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                });
                                alertDialogBuilder.show();
                            } else if (errorCode.equals("9999") || errorCode.equals("9900")) {
                                if (StringUtils.isBlank(errorMessage)) {
                                    return;
                                }
                                suppressBindTip = true;
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RechargeActivity.this);
                                alertDialogBuilder.setTitle(R.string.operating_hints);
                                alertDialogBuilder.setMessage(errorMessage);
                                alertDialogBuilder.setNegativeButton("立即转账充值", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(RechargeActivity.this, OfflineRechargeActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                                alertDialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                });
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.show();
                            }
                        }

                    } else {
                        ToastUtils.showToastRes(R.string.network_request_fail);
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

    //    提交充值
    private void submitRecharge(String smsCode) {
        // The amount is read again from the field; the reply's HTML is shown by the result page
        // opened for result 4096.
        String paymentMode = "Android";
        String amount = etAmount.getText().toString().trim();
        RetrofitClient.getApi().recharge(userId, amount, paymentMode).enqueue(new Callback<RechargeResponse>() {
            @Override
            public void onResponse(Call<RechargeResponse> call, Response<RechargeResponse> response) {
                LoadingDialog.dismiss();
                if (response == null || response.body() == null) {
                    ToastUtils.showToastRes(R.string.network_request_fail);
                    return;
                }
                RechargeResponse rechargeResponse = response.body();
                if (rechargeResponse.getResponseCode() == 1) {
                    Intent intent = new Intent(RechargeActivity.this, BuyInvestmentSuccessActivity.class);
                    intent.putExtra("data", rechargeResponse.getRechargeHtml());
                    intent.putExtra("type", "充值");
                    startActivityForResult(intent, 4096);
                } else {
                    ToastUtils.showToast(rechargeResponse.getInfo());
                }
            }

            @Override
            public void onFailure(Call<RechargeResponse> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the recharge page that carry data are handled; anything else is
        // ignored.
        if (data != null)
            if (requestCode == 4096) {
                boolean success = data.getBooleanExtra("rechargeSuccess", false);
                boolean recharging = data.getBooleanExtra("recharging", false);
                // Success wins over recharging if both extras are set; the dialog sets result 110
                // and closes this screen.
                if (success) {
                    String amount = etAmount.getText().toString().trim();
                    suppressBindTip = true;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("恭喜您，成功充值" + amount + "元！");
                    alertDialogBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            Intent intent = new Intent();
                            setResult(110, intent);
                            finish();
                        }
                    });
                    alertDialogBuilder.show();
                } else if (recharging) {
                    suppressBindTip = true;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("交易已受理，请查看账户可用余额");
                    alertDialogBuilder.setPositiveButton("知道了", null);
                    alertDialogBuilder.show();
                } else {
                    // Any other result counts as failed, and the page's message is handed to
                    // checkRechargeStatus.
                    errorCode = "9999";
                    String errorMessage = data.getStringExtra("recharge_info");
                    checkRechargeStatus(errorMessage);
                }
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved countdown values so they match what onDestroy last wrote.
        tickTime = timerPrefs.getInt("tick_time", 0);
        oldTime = timerPrefs.getLong("old_time",0);
        // Page analytics are opened here and closed in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);//统计页面
        User user = UserStore.getUser();
        // The request fields come from the cached user; with no cached user they keep their
        // previous values.
        if (user != null) {
            userId = user.getId();
            bankAccount = user.getBankAccount();
            custIc = user.getCustIc();
            custName = user.getCustName();
            bindCardMobile = user.getBindCardMobile();
            bindCardState = user.getBindCardState();
        }
        refreshUserInfo();

    }

    /**
     * Unbound: placeholder text in grey, a bind label on the button, and the cached balance;
     * bound: normal colour and a fresh card query.
     */
    private void refreshBankInfo() {
        if (bindCardState != 1) {
            maskedCard = "尚未绑定银行卡";
            bankName = "无";
            tvBankCard.setText(maskedCard);
            tvBankName.setText(bankName);
            tvBankCard.setTextColor(ContextCompat.getColor(this, R.color.text_8c8c8c));
            tvBankName.setTextColor(ContextCompat.getColor(this, R.color.text_8c8c8c));
            tvModifyBankCard.setText("立即绑定");
            accountBalance = NumberFormatter.format2Decimals(UserStore.getAvailableBalance());
            tvAvailableBalance.setText(accountBalance);
            // The unbound path makes no request, so the loading dialog is closed here.
            LoadingDialog.dismiss();
        } else {
            tvBankCard.setTextColor(ContextCompat.getColor(this, R.color.purely_black));
            tvBankName.setTextColor(ContextCompat.getColor(this, R.color.purely_black));
            tvModifyBankCard.setText(R.string.change);
            queryBankCardInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        // The current time is saved with the seconds left, so onCreate can subtract the time away.
        Date date = new Date(System.currentTimeMillis());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        String buttonTxt = tvSmsCode.getText().toString();
        // Any label other than the two idle texts means a countdown was running; dropping the last
        // character, e.g. "37s" to "37", leaves the seconds.
        if (!buttonTxt.equals("重新获取") && !buttonTxt.equals("获取验证码")) {
            String substring = SafeSubstring.substring(buttonTxt, 0, buttonTxt.length() - 1);
            int timeRemaining = NumberFormatter.parseIntSafe(substring);
            timerPrefs.edit()
                    .putLong("old_time", date.getTime())
                    .putInt("tick_time", timeRemaining)
                    .apply();
        }
        super.onDestroy();

    }

    private void sendSmsCode(String bindCardMobile) {
        // On success this starts the countdown and stores the server code that validateInputs
        // later needs.
        RetrofitClient.getApi().sendBankMobileCode(bindCardMobile, "5").enqueue(new Callback<BankSmsCode>() {
            @Override
            public void onResponse(Call<BankSmsCode> call, Response<BankSmsCode> response) {
                LoadingDialog.dismiss();
                if (response != null && response.body() != null) {
                    if (1 == response.body().getResponseCode()) {
                        startSmsCountdown();
                        ToastUtils.showToastRes(R.string.send_success);
                        BankSmsCode.BankCode data = response.body().getData();
                        // A reply with no data still counts as sent, but srvAuthCode stays as it
                        // was.
                        if (data == null) {
                            return;
                        }
                        srvAuthCode = data.getSrvAuthCode();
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

    @OnClick(R.id.auth_code)
    public void onCodeRefreshClicked() {
        // Draws a new image code; checkImageCode also does this after a wrong entry.
        authCode.refreshCode(true, "");
    }

    @OnClick(R.id.tv_sms_code)
    public void onTvSmsCodeClicked() {
        // With false here only the image code is checked, since no SMS code is needed to ask for
        // one.
        if (validateInputs(etSmsCode.getText().toString().trim(), etAuthCode.getText().toString().trim(), false)) {
            // Set before the network check, so the flag is true even if no request goes out.
            smsSent = true;
            if (NetworkUtils.isNetworkUnavailable()) {
                return;
            }
            LoadingDialog.show(this);
            sendSmsCode(UserStore.getUser().getBindCardMobile());
        }
    }

    /**
     * Starts a 60-second timer if none exists; an existing timer is replaced only when its shared
     * remainingSeconds reads 1, otherwise it keeps running.
     */
    private void startSmsCountdown() {
        if (countDownTimer == null) {
            countDownTimer = new ResendCountdownTimer(tvSmsCode, 60, R.color.button_login_gray, R.color.colorPrimary);
            countDownTimer.start();
        } else if (ResendCountdownTimer.remainingSeconds == 1) {
            countDownTimer.cancel();
            countDownTimer = new ResendCountdownTimer(tvSmsCode, 60, R.color.button_login_gray, R.color.colorPrimary);
            countDownTimer.start();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast; the three SMS
     * checks apply only when requireSms is true.
     */
    private boolean validateInputs(String smsCode, String authCodeText, boolean requireSms) {
        String smsButtonText = tvSmsCode.getText().toString();
        if (TextUtils.isEmpty(authCodeText)) {
            ToastUtils.showToast("请输入图形验证码");
            return false;
        }
        if (!checkImageCode()) {
            ToastUtils.showToast("请输入正确的图形验证码");
            return false;
        }
        if (requireSms && (!smsSent || "获取验证码".equals(smsButtonText))) {
            ToastUtils.showToast("请获取验证码");
            return false;
        }
        if (requireSms && TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast("请输入短信验证码");
            return false;
        }
        if (requireSms && TextUtils.isEmpty(srvAuthCode)) {
            ToastUtils.showToast("请输入正确的短信验证码");
            return false;
        }
        return true;
    }

    private boolean checkImageCode() {
        String code = etAuthCode.getText().toString();
        // Case-insensitive, so "aB3d" matches "AB3D"; a mismatch draws a new code, so the user
        // must read it again.
        if (this.authCode.getCode().equalsIgnoreCase(code)) {
            return true;
        } else {
            authCode.refreshCode(true, "");
        }
        return false;
    }

    /**
     * Shown when the server allows a card change; confirming opens the shared page with the
     * change-card type.
     */
    private void showModifyBankCardDialog() {
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this);
        alertDialogBuilder2.setMessage("确定要修改绑定卡吗？");
        alertDialogBuilder2.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(RechargeActivity.this, BuyInvestmentSuccessActivity.class);
                intent.putExtra("type", "修改绑定银行卡");
                startActivity(intent);
            }
        });
        alertDialogBuilder2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder2.create();
        alertDialogBuilder2.show();
    }

}
