/*
 * Runs the purchase panel for one transfer listing: it reads an AssignDetail from its arguments,
 * lets the user type a share count, and shows the cost (count × single price) and that cost
 * divided by the discount rate. The TextWatcher callbacks correct the typed count against the
 * cached available balance in UserStore and clamp it to the remaining shares. Balance and recharge
 * taps go through validateBuy, whose prompts are shown by the host, so the host must be an
 * InvestmentDetailActivity. The balance line is rebuilt on resume and after login or recharge
 * results, and fetchAccountFund refreshes the cached balance that the watchers read.
 */
package com.garlelor.falcon.assign;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.assign.model.AssignDetail;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.invest.InvestmentDetailActivity;
import com.garlelor.falcon.invest.StateBroadcaster;
import com.garlelor.falcon.invest.model.AccountFund;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.recharge.RechargeActivity;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignOnSaleFragment extends BaseLazyFragment implements TextWatcher, View.OnClickListener {
    /**
     * The same key goes to onPageStart in onResume and to onPageEnd in onPause, so the analytics
     * page session is paired.
     */
    private final String pageName = "OnSaleFragment";
    TextView balanceText;
    TextView investmentText;
    TextView actualValueText;
    EditText shoppingInput;
    AssignDetail assignDetail;
    /**
     * Keeps the last "buy all" dialog so that a new tap can dismiss it before another one is
     * shown.
     */
    AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_assign_on_sale, container, false);
        initViews(inflate);
        return inflate;
    }

    private void initViews(View view) {
        // Requires a Serializable AssignDetail under "assignDetail" in the arguments; without one,
        // the getRemainCount call below throws.
        assignDetail = (AssignDetail) getArguments().getSerializable("assignDetail");
        balanceText = view.findViewById(R.id.availableBalance);
        TextView rechargeBtn = view.findViewById(R.id.recharge);
        investmentText = view.findViewById(R.id.investmentAmount);
        actualValueText = view.findViewById(R.id.actualAssignValue);
        shoppingInput = view.findViewById(R.id.shoppingNumber);
        TextView shoppingBtn = view.findViewById(R.id.shopping);
        balanceText.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        shoppingBtn.setOnClickListener(this);
        shoppingInput.addTextChangedListener(this);
        toggleKeyboard(false);
        StateBroadcaster.notifyListeners(false);
        // remainCount limits both the forced full purchase below and the clamp in
        // afterTextChanged; a value of 0, or any value above stepAmount, leaves the field
        // editable.
        final int remainCount = assignDetail.getRemainCount();
        final int stepAmount = assignDetail.stepAmount;
        shoppingInput.setHint(stepAmount + "份起投");

        // When fewer shares remain than the minimum step, the whole rest must be bought
        if (remainCount > 0 && remainCount <= stepAmount) {
            // The text is set after the watcher is attached, so afterTextChanged fills in the cost
            // fields at once. Example: remainCount 3 with stepAmount 5 puts "3" in the box, and
            // TYPE_NULL stops a soft keyboard from opening.
            shoppingInput.setText(String.valueOf(remainCount));
            shoppingInput.setInputType(InputType.TYPE_NULL);
            shoppingInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listeners get true while this dialog is up; they got false at setup and
                    // get false again on confirm.
                    StateBroadcaster.notifyListeners(true);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    // Any earlier dialog was dismissed just above, so repeated taps do not stack
                    // dialogs. The dialog is not cancelable, so the confirm button is how it
                    // closes, which pairs notifyListeners(false) with the true above.
                    dialog = new AlertDialog.Builder(getActivity())
                            .setMessage("剩余份数不足" + stepAmount + "份时，需要全部购买，感谢您的支持!")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    StateBroadcaster.notifyListeners(false);
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * A balance tap runs validateBuy only for its prompts and ignores the result. Recharge opens
     * RechargeActivity only when every check passes, under request code 101, which
     * onActivityResult matches.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recharge:
                if (validateBuy())
                    startActivityForResult(new Intent(getActivity(), RechargeActivity.class), 101);
                break;
            case R.id.availableBalance:
                validateBuy();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, which shows a single prompt: not
     * logged in or no stored user (LoginActivity, request code 100), an empty bank account, a
     * withdraw-password status of "0", and a bind-card state other than 1. Returns true only when
     * all four pass.
     */
    private boolean validateBuy() {
        User user = UserStore.getUser();
        boolean logined = LoginManager.isLoggedIn();
        boolean valid = false;
        if (!(logined && user != null)) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.putExtra("type", "转让详情");
            startActivityForResult(i, 100);
        } else if (TextUtils.isEmpty(user.getBankAccount())) {
            ((InvestmentDetailActivity) getActivity()).showActivateAccountDialog();
        } else if ("0".equals(user.getWithdrawPwStatus())) {
            ((InvestmentDetailActivity) getActivity()).showSetPasswordDialog();
        } else if (user.getBindCardState() != 1) {
            ((InvestmentDetailActivity) getActivity()).showBindCardDialog();
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        refreshBalanceText();
    }

    /**
     * Shows one of three states: a login prompt, a notice when the bank account is empty, or the
     * cached balance, which fetchAccountFund then overwrites with the server value.
     */
    private void refreshBalanceText() {
        if (LoginManager.isLoggedIn() && UserStore.getUser() != null) {
            if (TextUtils.isEmpty(UserStore.getBankAccount())) {
                balanceText.setText("未激活存管账户");
            } else {
                String availableBalance = String.format(Locale.US, "%s 元", NumberFormatter.format2Decimals(UserStore.getAvailableBalance()));
                int pos = availableBalance.length();
                // pos - 1 starts the small-size span at the last character, so only the trailing 元
                // shrinks; if the formatter gives "100.00", the text "100.00 元" has length 8 and
                // the span starts at index 7.
                balanceText.setText(SpanUtils.setSmallSizeSpanToEnd(availableBalance, pos - 1));
                fetchAccountFund();
            }
        } else {
            balanceText.setText("登录后可见");
        }
    }

    /**
     * Each setText here re-enters this watcher, so each branch must produce text that matches none
     * of them. With a balance of exactly 0, any entry becomes "0", and the loop stops there. With
     * a positive balance, a lone "0" is cleared with a toast, and a leading zero is stripped, so
     * "05" becomes "5".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (UserStore.getAvailableBalance() == 0 && !"0".equals(s.toString())) {
            shoppingInput.setText("0");
            shoppingInput.setSelection(1);
        } else if (UserStore.getAvailableBalance() > 0 && s.length() == 1 && "0".equals(s.toString())) {
            ToastUtils.showToast("购买份数不能为0");
            shoppingInput.setText("");
        } else if (UserStore.getAvailableBalance() > 0 && s.length() > 1 && s.toString().startsWith("0")) {
            shoppingInput.setText(String.valueOf(NumberFormatter.parseIntSafe(s.toString())));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String s = editable.toString();
        // An empty box, or a cached balance of exactly 0, sets both outputs to "0" without
        // touching the input.
        if (TextUtils.isEmpty(s) || UserStore.getAvailableBalance() == 0) {
            investmentText.setText("0");
            actualValueText.setText("0");
        } else {
            double shoppingNumber = NumberFormatter.parseDoubleSafe(s);
            // Clamping rewrites the box and moves the cursor to its end; the re-entered call sees
            // a value no larger than remainCount, so it does not clamp again.
            if (shoppingNumber > assignDetail.getRemainCount()) {
                shoppingNumber = assignDetail.getRemainCount();
                String text = NumberFormatter.formatInteger(shoppingNumber);
                shoppingInput.setText(text);
                shoppingInput.setSelection(text.length());
            }
            // Example: 25 typed with remainCount 20, singlePrice 100 and discountRate 0.8 is
            // clamped to 20, giving 2000 invested and 2000 / 0.8 = 2500 as the actual value. A
            // discountRate of 0 makes the division yield Infinity, or NaN when the count is 0.
            Double count = shoppingNumber * assignDetail.getSinglePrice();
            investmentText.setText(NumberFormatter.format2Decimals(count));
            actualValueText.setText(NumberFormatter.format2Decimals(count / assignDetail.getDiscountRate()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Only two result pairs act: login (100/100) reloads the host's detail and the balance, and
     * recharge (101/110) refreshes the balance; any other pair is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 100) {
            ((InvestmentDetailActivity) getActivity()).reloadDetail("转让详情");
            refreshBalanceText();
        } else if (requestCode == 101 && resultCode == 110) {
            refreshBalanceText();
        }
    }

    /**
     * Returns early when the network is unavailable or no user is stored. Retrofit on Android
     * delivers the callback on the main thread, so it can update balanceText directly.
     */
    private void fetchAccountFund() {
        if (NetworkUtils.isNetworkUnavailable())
            return;
        User user = UserStore.getUser();
        if (user == null)
            return;
        RetrofitClient.getApi().getAccountFund(user.getId(), user.getBankAccount()).enqueue(new Callback<AccountFund>() {
            @Override
            public void onResponse(Call<AccountFund> call, Response<AccountFund> response) {
                if (response != null && response.body() != null) {
                    AccountFund accountFund = response.body();
                    // A responseCode of 1 updates both the label and UserStore, so the watchers'
                    // zero-balance checks use the fresh value; any other code shows the server's
                    // info text as a toast.
                    if (1 == accountFund.getResponseCode()) {
                        String availableBalance = String.format(Locale.US, "%s元",
                                NumberFormatter.format2Decimals(accountFund.getAvailableBalance()));
                        int pos = availableBalance.length();
                        balanceText.setText(SpanUtils.setSmallSizeSpanToEnd(availableBalance, pos - 1));
                        UserStore.setAvailableBalance(accountFund.getAvailableBalance());
                    } else
                        ToastUtils.showToast(accountFund.getInfo());
                }
            }

            // Failures are dropped silently, which leaves the cached balance on screen.
            @Override
            public void onFailure(Call<AccountFund> call, Throwable t) {
            }
        });
    }
}
