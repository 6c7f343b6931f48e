/*
 * Runs the withdrawal screen: it loads the user's bound-card state and balance, controls how the
 * amount is typed, and submits a withdrawal request. On every resume it calls refreshUserInfo,
 * which fetches the user, then updateCardView, which either shows an unbound placeholder or calls
 * loadBankCard to fetch the masked card, bank name and balance. The bindCardState field is shared
 * by these loaders and the click handler, and it decides whether withdrawing is allowed. The
 * amount watcher switches between real-time and large-value mode at 50000, and validateAmount
 * rechecks that choice against the amount and bank code before the request is sent.
 */
package com.garlelor.falcon.cash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.cash.model.BankCardInfo;
import com.garlelor.falcon.cash.model.Cash;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own text watcher for the amount field and its own click listener for every
 * button, so onClick sorts events by view id.
 */
public class CashActivity extends BaseActivity implements TextWatcher,View.OnClickListener {

    /**
     * This is the page key passed to both onPageStart and onPageEnd, so the start and end
     * analytics calls pair up under one name.
     */
    private final String pageName = "CashActivity";

    TextView bankCardNumber; //银行卡号
    TextView bankName;//银行名称
    TextView availableBalance;//可用余额

    EditText amountInput; //提现金额
    LinearLayout bankCodeLayout;//联行号布局
    TextView bankCode;//联行号
    RadioButton realTimeRadio;
    RadioButton largeValueRadio;
    View topLine;
    View bottomLine;
    LinearLayout getBankCodeLayout;
    /**
     * Holds the full card number from the last successful card lookup; only a masked form of it is
     * ever put on screen.
     */
    String boundCard = "";
    /**
     * A value of 1 means a card is bound and any other value means it is not. It starts at 1 and
     * is overwritten by the cached user in onResume and by the server in refreshUserInfo.
     */
    private int bindCardState = 1;

    private TextView changeView;
    /**
     * Makes sure only the first resume shows the blocking progress dialog; later resumes refresh
     * quietly.
     */
    private boolean firstLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);

        bankCardNumber = (TextView) findViewById(R.id.bankCardNumber);
        bankName = (TextView) findViewById(R.id.bankName);
        availableBalance = (TextView) findViewById(R.id.availableBalance);
        changeView = (TextView) findViewById(R.id.change);
        TextView backButton = (TextView) findViewById(R.id.toolbar_back);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("提现");

        TextView cashBtn = (TextView) findViewById(R.id.cash);
        amountInput = (EditText) findViewById(R.id.cashAmount);

        bankCodeLayout = (LinearLayout) findViewById(R.id.bankCodeLayout);
        TextView getBankCode = (TextView) findViewById(R.id.getBankCode);
        bankCode = (TextView) findViewById(R.id.bankCode);
        realTimeRadio = (RadioButton) findViewById(R.id.realTime);
        largeValueRadio = (RadioButton) findViewById(R.id.largeValue);
        topLine = findViewById(R.id.topLine);
        bottomLine = findViewById(R.id.bottomLine);
        getBankCodeLayout = (LinearLayout) findViewById(R.id.getBankCodeLayout);

        // The same listener handles the change, getBankCode, cash, both radios and back, and
        // onClick tells them apart by view id.
        changeView.setOnClickListener(this);
        getBankCode.setOnClickListener(this);
        amountInput.addTextChangedListener(this);
        cashBtn.setOnClickListener(this);
        realTimeRadio.setOnClickListener(this);
        largeValueRadio.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计相关
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);

        // The cached user gives bindCardState a usable value before the network reply arrives, so
        // a click made early still sees a real state.
        User user = UserStore.getUser();
        if (user != null) {
            bindCardState = user.getBindCardState();
        }
        //每次进入页面，都先刷新一次状态
        refreshUserInfo();
    }

    /**
     * Fetches the current user and stores it, then always hands off to updateCardView. The
     * progress dialog opened here is closed later, either by updateCardView or by the loadBankCard
     * callbacks.
     */
    private void refreshUserInfo() {
        //首次进入时弹出进度框
        if (firstLoad) {
            firstLoad = false;
            LoadingDialog.show(this);
        }
        // When offline, the dialog is closed and nothing is refreshed, so the card labels keep
        // whatever they showed before.
        if (NetworkUtils.isNetworkUnavailable()) {
            LoadingDialog.dismiss();
            return;
        }
        String currentUserId = UserStore.getUserId();
        RetrofitClient.getApi().getUserInfo(currentUserId).enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                try {
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    // A response code of 1 means success; only then are the stored user and
                    // bindCardState replaced.
                    if (response.body().getResponseCode() == 1) {
                        User user = response.body().getUser();
                        UserStore.setUser(user);
                        bindCardState = user.getBindCardState();
                    } else {
                        ToastUtils.showToast(response.body().getInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs for a null body, an error code and a thrown exception
                    // alike, so the card view is always redrawn and the dialog is always dismissed
                    // further down.
                    updateCardView();
                }
            }

            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
                ToastUtils.showToastRes(R.string.abnormal_network_access);
                // On a failed request the view is still redrawn, using the bindCardState that came
                // from the cached user.
                updateCardView();
            }
        });
    }

    /**
     * Picks one of two layouts from bindCardState. For an unbound card it fills in placeholder
     * text and shows the locally stored balance. For a bound card it delegates to loadBankCard,
     * which also closes the dialog.
     */
    private void updateCardView() {
        if (bindCardState != 1) { //未绑卡
            bankCardNumber.setText("尚未绑定银行卡");
            bankName.setText("无");
            bankCardNumber.setTextColor(ContextCompat.getColor(this, R.color.text_8c8c8c));
            bankName.setTextColor(ContextCompat.getColor(this, R.color.text_8c8c8c));
            changeView.setText("立即绑定");
            // With no card there is no server lookup, so the balance comes from the local store
            // and is formatted to two decimals.
            availableBalance.setText(NumberFormatter.format2Decimals(UserStore.getAvailableBalance()));
            LoadingDialog.dismiss();
        } else { //已绑卡
            bankCardNumber.setTextColor(ContextCompat.getColor(this, R.color.purely_black));
            bankName.setTextColor(ContextCompat.getColor(this, R.color.purely_black));
            changeView.setText(R.string.change);

            User user = UserStore.getUser();
            // Without a stored user there is no id to query with, so the dialog is closed here
            // instead of in loadBankCard.
            if (user == null) {
                LoadingDialog.dismiss();
                return;
            }
            loadBankCard(user.getId(), user.getBankAccount());
        }
    }

    /**
     * Requests the bound card and balance for this user and account, and shows the card as its
     * first four and last four digits.
     */
    private void loadBankCard(String id, String bankAccount) {
        RetrofitClient.getApi().getBankCardInfo(id, bankAccount).enqueue(new Callback<BankCardInfo>() {
            @Override
            public void onResponse(Call<BankCardInfo> call, Response<BankCardInfo> response) {
                // The dialog is closed first, so every path below, including an exception, leaves
                // the screen usable.
                LoadingDialog.dismiss();
                try {
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    if (1 == response.body().getResponseCode()) {
                        BankCardInfo bankCardInfo = response.body();
                        boundCard = bankCardInfo.getBingCard();
                        // Example: "6222021234567890" is shown as "6222" followed by "****" and
                        // then "7890". An empty card number leaves the label as it was.
                        if (!TextUtils.isEmpty(boundCard)) {
                            bankCardNumber.setText(SafeSubstring.substring(boundCard, 0, 4));
                            bankCardNumber.append("****");
                            bankCardNumber.append(SafeSubstring.substringFrom(boundCard, boundCard.length() - 4));
                        }
                        bankName.setText(bankCardInfo.getBankName());
                        // The balance shown here is later read back by validateAmount as the limit
                        // for a withdrawal.
                        availableBalance.setText(NumberFormatter.format2Decimals(bankCardInfo.getAvailableBalance()));
                    } else {
                        ToastUtils.showToast(response.body().getInfo());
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Keeps the amount to at most two decimal places and keeps the withdrawal mode in line with
     * the 50000 threshold. The mode widgets are only changed when the text is not blank.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                String str = s.toString();
                //只输入小数点时清空
                if (".".equals(str)) {
                    amountInput.setText("");
                    return;
                }
                // Example: for "12.345" the dot is at index 2, and 6 - 2 - 1 = 3 digits follow it,
                // so the text is cut to substring(0, 5), which is "12.34".
                if (str.contains(".") && (str.length() - str.indexOf(".") - 1) >= 3) {
                    String newStr = SafeSubstring.substring(str, 0, str.indexOf(".") + 3);
                    // This setText re-enters the watcher with the shortened text. The rest of this
                    // outer call then goes on with the old str, which parses to the same side of
                    // the threshold.
                    amountInput.setText(newStr);
                    amountInput.setSelection(amountInput.getText().toString().length());
                }
                // At 50000 or more, large-value mode is forced and the bank-code input is shown.
                // Below that, real-time mode is forced and the input is hidden.
                if (NumberFormatter.parseDoubleSafe(str) >= 50000.0) { //大于或等于5万
                    bankCodeLayout.setVisibility(View.VISIBLE);//显示联行号编辑框
                    topLine.setVisibility(View.VISIBLE);//显示联行号线
                    bottomLine.setVisibility(View.VISIBLE);//显示联行号线
                    getBankCodeLayout.setVisibility(View.VISIBLE);//显示获取联行号布局
                    largeValueRadio.setChecked(true);
                    largeValueRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_radio_red, 0, 0, 0);
                    realTimeRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_radio_gray, 0, 0, 0);
                } else {
                    bankCodeLayout.setVisibility(View.GONE);//隐藏联行号编辑框
                    topLine.setVisibility(View.GONE);//隐藏联行号线
                    bottomLine.setVisibility(View.GONE);//隐藏联行号线
                    getBankCodeLayout.setVisibility(View.GONE);//隐藏获取联行号布局
                    realTimeRadio.setChecked(true);
                    largeValueRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_radio_gray, 0, 0, 0);
                    realTimeRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_radio_red, 0, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any branch runs, which keeps a double tap from
        // sending two withdrawals.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.toolbar_back:
                toggleKeyboard(false);
                onBackPressed();
                break;
            case R.id.cash:
                // An unbound card is stopped here before any network or amount check.
                if (bindCardState != 1) { //未绑卡
                    showAlert("您尚未绑定银行卡，请先绑定银行卡后再操作");
                    return;
                }
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                String amount = amountInput.getText().toString().trim();
                // validateAmount returns true when the amount is invalid; it has already shown the
                // reason, so the click just ends.
                if (validateAmount(amount)) {
                    return;
                }

                LoadingDialog.show(this);
                User user = UserStore.getUser();
                //1实时，2大额
                int withdrawType;
                // The type code is 2 when the real-time radio is not checked and 1 when it is.
                if (!realTimeRadio.isChecked()) {
                    withdrawType = 2;
                } else {
                    withdrawType = 1;
                }
                // The code field is read and sent whatever the mode, so in real-time mode it is
                // whatever text the hidden field still holds.
                String code = bankCode.getText().toString();
                RetrofitClient.getApi().withdraw(user.getId(), user.getCustName(), user.getCustIc(),
                        user.getMobile(), user.getBankAccount(), amount, withdrawType, code).enqueue(new Callback<Cash>() {
                    @Override
                    public void onResponse(Call<Cash> call, Response<Cash> response) {
                        LoadingDialog.dismiss();
                        if (response == null || response.body() == null) {
                            ToastUtils.showToastRes(R.string.network_request_fail);
                            return;
                        }
                        // On success the server's withdrawal HTML is passed to the result screen,
                        // with "提现" marking which flow it belongs to.
                        if (1 == response.body().getResponseCode()) {
                            Intent intent = new Intent(CashActivity.this, BuyInvestmentSuccessActivity.class);
                            intent.putExtra("data", response.body().getWithdrawHtml());
                            intent.putExtra("type", "提现");
                            startActivity(intent);
                        } else {
                            showAlert(response.body().getInfo());
                        }
                    }

                    @Override
                    public void onFailure(Call<Cash> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
                break;
            case R.id.change:
                User currentUser = UserStore.getUser();
                // A withdrawal password status of "0" is checked first, so a user with no password
                // is sent to set one before any card binding or change.
                if ("0".equals(currentUser.getWithdrawPwStatus())) {
                    showSetPasswordDialog();
                } else if (bindCardState != 1) { //未绑卡
                    showBindCardDialog();
                } else { //已绑卡
                    if (NetworkUtils.isNetworkUnavailable()) {
                        return;
                    }
                    LoadingDialog.show(this);
                    String currentUserId = currentUser.getId();
                    String bankAccount = currentUser.getBankAccount();
                    // The server decides whether the card can be changed now. Only a code of 1
                    // opens the confirmation dialog; any other code shows the server's message.
                    RetrofitClient.getApi().checkChangeBindCardValid(currentUserId, bankAccount).enqueue(new Callback<ResponseCode>() {
                        @Override
                        public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                            LoadingDialog.dismiss();
                            if (response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }
                            if (response.body().getResponseCode() == 1) {
                                showModifyCardDialog();
                            } else {
                                showAlert(response.body().getInfo());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseCode> call, Throwable t) {
                            LoadingDialog.dismiss();
                            ToastUtils.showToastRes(R.string.abnormal_network_access);
                        }
                    });
                }
                break;
            // Picking a mode by hand shows the same widgets as the watcher does. validateAmount
            // later rejects a mode that does not match the amount.
            case R.id.largeValue:
                largeValueRadio.setChecked(true);
                largeValueRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_radio_red, 0, 0, 0);
                realTimeRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_radio_gray, 0, 0, 0);
                bankCodeLayout.setVisibility(View.VISIBLE);//显示联行号编辑框
                topLine.setVisibility(View.VISIBLE);//显示联行号线
                bottomLine.setVisibility(View.VISIBLE);//显示联行号线
                getBankCodeLayout.setVisibility(View.VISIBLE);//显示获取联行号布局
                break;
            case R.id.realTime:
                realTimeRadio.setChecked(true);
                largeValueRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_radio_gray, 0, 0, 0);
                realTimeRadio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_radio_red, 0, 0, 0);
                bankCodeLayout.setVisibility(View.GONE);//隐藏联行号编辑框
                topLine.setVisibility(View.GONE);//隐藏联行号线
                bottomLine.setVisibility(View.GONE);//隐藏联行号线
                getBankCodeLayout.setVisibility(View.GONE);//隐藏获取联行号布局
                break;
            // Opens an external web page in the default browser; the result is not read back into
            // the bank-code field.
            case R.id.getBankCode:
                Uri uri = Uri.parse("http://www.lianhanghao.com/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A dialog that cannot be cancelled by tapping outside it and offers binding a card now;
     * cancel only closes it.
     */
    private void showBindCardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未绑定银行卡，请先绑卡");
        builder.setPositiveButton("立即绑卡", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                navigateToBindCard();
            }
        });
        builder.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Binding and changing a card both open the same screen with the type extra "修改绑定银行卡".
     */
    private void navigateToBindCard() {
        Intent intent = new Intent(CashActivity.this, BuyInvestmentSuccessActivity.class);
        intent.putExtra("type", "修改绑定银行卡");
        startActivity(intent);
    }

    /**
     * Shows the given message with a button that always leads to the card-binding screen, whatever
     * the message says. The cancel button has no listener and simply closes the dialog.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.operating_hints);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("立即绑定", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                navigateToBindCard();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * The "setting_pwd" mode extra tells SafetyActivity which flow to open.
     */
    private void showSetPasswordDialog() {
        new AlertDialog.Builder(this)
                .setMessage("您尚未设置存管账户交易密码，请先设置")
                .setPositiveButton("立即设置", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(CashActivity.this, SafetyActivity.class);
                        intent.putExtra("mode", "setting_pwd");
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
    }

    /**
     * Asks for confirmation before opening the card-change screen. It is only shown after
     * checkChangeBindCardValid has returned code 1.
     */
    private void showModifyCardDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CashActivity.this);
        builder.setMessage("确定要修改绑定卡吗？");
        builder.setPositiveButton(R.string.ensure, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(CashActivity.this, BuyInvestmentSuccessActivity.class);
                intent.putExtra("type", "修改绑定银行卡");
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Runs the checks in order and stops at the first one that fails, showing a toast. It returns
     * true when the amount must not be sent and false when every check passes.
     */
    private boolean validateAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast("提现金额不能为空");
            return true;
        }

        double inputAmount = NumberFormatter.parseDoubleSafe(amount);
        // The balance is parsed from the label text, so the limit is whatever the last successful
        // load displayed.
        double balance = NumberFormatter.parseDoubleSafe(availableBalance.getText().toString());

        // An input such as "0" or "0.00" parses to zero and is rejected here.
        if (inputAmount == 0) {
            ToastUtils.showToast("提现金额要大于0");
            return true;
        }

        // Example: with a balance of 100.00 and an input of 100.01, the check 100.00 < 100.01
        // holds and the request is blocked.
        if (balance < inputAmount) {
            ToastUtils.showToast("账户余额不足");
            return true;
        }

        // The mode checks catch a radio changed by hand after typing. For example, 30000 with
        // large-value mode checked is rejected.
        if (inputAmount < 50000.0 && largeValueRadio.isChecked()) {
            ToastUtils.showToast("提现金额小于5万，请选择实时提现");
            return true;
        }

        if (inputAmount >= 50000.0 && realTimeRadio.isChecked()) {
            ToastUtils.showToast("提现金额大于(含)5万，请选择大额提现");
            return true;
        }

        String code = bankCode.getText().toString();
        // At 50000 or more a bank code is required, and it must be exactly 12 characters long; the
        // characters themselves are not checked.
        if (inputAmount >= 50000.0 && TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入开户行联行号");
            return true;
        }

        if (inputAmount >= 50000.0 && code.length() != 12) {
            ToastUtils.showToast("请输入12位联行号");
            return true;
        }

        return false;
    }

    /**
     * Closes the analytics page that was opened in onResume, using the same pageName.
     */
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);

    }
}
