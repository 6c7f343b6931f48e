/*
 * Drives the purchase panel of an investment detail screen. It reads a detail-type string and up
 * to three serializable models from its arguments, and sets up the amount input and voucher button
 * for that type. As the user types, or returns from a voucher or rate-coupon picker, it recomputes
 * the displayed investment amount and expected income. The available balance is read from
 * UserStore and refreshed from the server on every resume. onActivityCreated must run before any
 * typing, because it sets detailType and the model fields that every calculation reads. Child
 * screens are started with request codes 100, 101, 110 and 120, and their results are handled in
 * onActivityResult.
 */
package com.garlelor.falcon.invest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.assign.model.AssignDetail;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.invest.fixed.MyRateCouponsActivity;
import com.garlelor.falcon.invest.model.AccountFund;
import com.garlelor.falcon.invest.model.InvestmentDetailProduct;
import com.garlelor.falcon.invest.model.MyRateCoupon;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.recharge.RechargeActivity;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.finance.FixationDetail;
import com.garlelor.falcon.util.Arith;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnSaleFragment extends BaseLazyFragment implements TextWatcher, View.OnClickListener {
    /**
     * Argument keys for the three models; the detail type itself is stored under the literal key
     * "detail_type".
     */
    private static final String PRODUCT_KEY = "investmentDetailProduct";
    private static final String FIXATION_KEY = "fixation_detail";
    private static final String EBABY_KEY = "ebaby_detail";

    TextView availableBalanceView;
    TextView voucherView;
    TextView investmentAmountView;
    TextView exceptIncomeView;
    TextView useVoucherButton;
    EditText amountInput;
    private TextView voucherTypeView;
    private TextView usedView;
    TextView yuanView;
    /**
     * Only assigned when detailType is "定投详情"; the fixed-plan calculations and the coupon branch
     * read it.
     */
    private FixationDetail fixationDetail;
    /**
     * Chooses every branch in this class. It is "" when the argument key is absent, and stays null
     * if the fragment has no arguments.
     */
    private String detailType;
    /**
     * Page name passed to MobclickAgent, so that onPageStart in onResume and onPageEnd in onPause
     * report the same page.
     */
    private final String tag = "OnSaleFragment";

    /**
     * Only assigned in the fallback branch of onActivityCreated, that is, for types other than
     * "定投详情" and "天e宝".
     */
    InvestmentDetailProduct product;
    /**
     * Rate coupons currently picked. The list is sent to MyRateCouponsActivity and replaced by
     * whatever that screen returns, so each launch starts from the previous selection. It starts
     * empty.
     */
    private ArrayList<MyRateCoupon.Coupon> coupons = new ArrayList<>();

    /**
     * Stores all three models whether or not they are null; onActivityCreated reads only the one
     * that matches detailType.
     */
    public static OnSaleFragment newInstance(String detailType, FixationDetail fixationDetail, InvestmentDetailProduct product, AssignDetail assignDetail) {
        Bundle args = new Bundle();
        // 设置带进来的参数
        args.putString("detail_type", detailType);
        args.putSerializable(PRODUCT_KEY, product);
        args.putSerializable(FIXATION_KEY, fixationDetail);
        args.putSerializable(EBABY_KEY, assignDetail);
        OnSaleFragment fragment = new OnSaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_on_sale,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated, which writes to these bound views.
        bindViews(view);
    }

    private void bindViews(View view) {
        availableBalanceView = (TextView) view.findViewById(R.id.availableBalance);
        voucherView = (TextView) view.findViewById(R.id.voucher);
        investmentAmountView = (TextView) view.findViewById(R.id.investmentAmount);
        exceptIncomeView = (TextView) view.findViewById(R.id.exceptIncome);
        TextView rechargeView = (TextView) view.findViewById(R.id.recharge);
        amountInput = (EditText) view.findViewById(R.id.shoppingNumber);
        TextView shoppingView = (TextView) view.findViewById(R.id.shopping);

        useVoucherButton = (TextView) view.findViewById(R.id.useVoucher);
        yuanView = (TextView) view.findViewById(R.id.yuan);
        voucherTypeView = (TextView) view.findViewById(R.id.voucher_type);
        usedView= (TextView) view.findViewById(R.id.tv_used);

        // Tapping the balance text sends a logged-out user to login and a user without a bank
        // account to the activation dialog.
        availableBalanceView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        useVoucherButton.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        shoppingView.setOnClickListener(this);

        // The fragment is its own watcher. The setText calls inside onTextChanged and
        // afterTextChanged fire these callbacks again with the rewritten value.
        amountInput.addTextChangedListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments nothing is configured, and detailType stays null.
        final Bundle args = getArguments();
        if (args == null) {
            return;
        }
        detailType = args.getString("detail_type", "");
        // Tells StateBroadcaster listeners false at setup; the full-purchase dialogs below send
        // true while they are shown and false again on dismiss.
        StateBroadcaster.notifyListeners(false);
        if ("定投详情".equals(detailType)) {
            useVoucherButton.setText("使用加息券");
            voucherView.setText("0");
            voucherTypeView.setText(" 张");
            usedView.setText("已用加息券");
            fixationDetail = (FixationDetail) args.getSerializable(FIXATION_KEY);
            if (fixationDetail != null) {
                if (fixationDetail.getPkgType() == 1) { //流贷类型的产品
                    useVoucherButton.setEnabled(true);
                    TextView tv = (TextView) findView(R.id.tv_exincome);
                    tv.setText("预期单日收益");
                }
                // The cast to int drops any fraction of the step amount.
                final int stepAmount = (int) fixationDetail.getStepAmount(); //起投金额
                amountInput.setHint(stepAmount + "份起投");
                // When fewer units remain than the minimum, the user must buy all of them.
                // Example: step 100 and remaining 30 prefill "30" and lock the field. A remaining
                // value of 0 leaves the field editable.
                if (fixationDetail.getRemainingAmount() < stepAmount && fixationDetail.getRemainingAmount() > 0.d) {
                    amountInput.setText(NumberFormatter.formatInteger(fixationDetail.getRemainingAmount()));
                    // TYPE_NULL removes keyboard input, so only code can change the value; a tap
                    // opens the explanation dialog instead.
                    amountInput.setInputType(InputType.TYPE_NULL);
                    amountInput.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StateBroadcaster.notifyListeners(true);
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("剩余份数不足" + stepAmount + "份时，需要全部购买，感谢您的支持!")
                                    .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    StateBroadcaster.notifyListeners(false);
                                }
                            }).show();
                        }
                    });
                }
            }
        } else if ("天e宝".equals(detailType)) {
            // For "天e宝" the whole remaining count is bought, so the input is prefilled and locked,
            // and afterTextChanged returns early for this type.
            useVoucherButton.setEnabled(true);
            AssignDetail assignDetail = (AssignDetail) args.getSerializable(EBABY_KEY);
            if (assignDetail == null) {
                return;
            }
            amountInput.setText(String.valueOf(assignDetail.getRemainCount()));
            amountInput.setInputType(InputType.TYPE_NULL);
            amountInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("该产品仅支持全部购买")
                            .setCancelable(false).setPositiveButton("确定", null).show();
                }
            });

            // Set after setText above, because the watcher that setText fires writes "0" to both
            // views when the cached balance is 0.
            investmentAmountView.setText(NumberFormatter.format2Decimals(assignDetail.getRemainAmount()));
            // Income is count × rate% × periods. Example: 1000 × (8 / 100) × 3 = 240.00.
            double rate = assignDetail.getRemainCount() * (assignDetail.getRealyRate() / 100.) * assignDetail.getTotalPeriod();
            exceptIncomeView.setText(NumberFormatter.format2Decimals(rate));

        } else {
            useVoucherButton.setEnabled(true);
            product = (InvestmentDetailProduct) args.getSerializable(PRODUCT_KEY);
            // "楼盈详情" relabels the income row; afterTextChanged then shows amount × rate / 100 with
            // no period factor.
            if ("楼盈详情".equals(detailType)) { //楼盈
                TextView tv = (TextView) findView(R.id.tv_exincome);
                tv.setText("日利息");
            }
            if (product != null) {
                final int stepAmount = product.getStepAmount(); //起投金额

                amountInput.setHint(stepAmount + "份起投");

                // Same full-purchase rule as the fixed plan, but with integer remaining amounts,
                // shown unformatted.
                if (product.getRemainingAmount() < stepAmount && product.getRemainingAmount() > 0) {
                    amountInput.setText(String.valueOf(product.getRemainingAmount()));
                    amountInput.setInputType(InputType.TYPE_NULL);
                    amountInput.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StateBroadcaster.notifyListeners(true);
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("剩余份数不足" + stepAmount + "份时，需要全部购买，感谢您的支持!")
                                    .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    StateBroadcaster.notifyListeners(false);
                                }
                            }).show();
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        // Refreshed on every resume, so that a login or recharge done on another screen shows up
        // here.
        refreshBalance();
    }

    private void refreshBalance() {
        // The unit label stays hidden unless a numeric balance is displayed.
        yuanView.setVisibility(View.GONE);
        if (LoginManager.isLoggedIn() && UserStore.getUser() != null) {
            String bankCode = UserStore.getBankAccount();
            if (TextUtils.isEmpty(bankCode)) {
                availableBalanceView.setText("未激活存管账户");
            } else {
                yuanView.setVisibility(View.VISIBLE);
                // The cached balance is shown at once; loadAccountFund overwrites it when the
                // server replies.
                availableBalanceView.setText(NumberFormatter.format2Decimals(UserStore.getAvailableBalance()));
                loadAccountFund();
            }
        } else {
            availableBalanceView.setText("登录后可见");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.availableBalance: {
                toggleKeyboard(false);
                if (LoginManager.isLoggedIn() && UserStore.getUser() != null) {
                    String bankCode = UserStore.getBankAccount();
                    if (TextUtils.isEmpty(bankCode)) {
                        ((InvestmentDetailActivity) getActivity()).showActivateAccountDialog();
                    }
                } else {
                    openLogin();
                }
                break;
            }
            case R.id.recharge: {
                toggleKeyboard(false);
                // Recharge checks run in order: bank account, then withdraw-password status "0",
                // then bind-card state other than 1. The first unmet check shows its dialog on the
                // host, which is cast to InvestmentDetailActivity and so must be of that type.
                User user = UserStore.getUser();
                if (LoginManager.isLoggedIn() && user!=null) {
                    String bankCode = user.getBankAccount();
                    if (TextUtils.isEmpty(bankCode)) {
                        ((InvestmentDetailActivity) getActivity()).showActivateAccountDialog();
                    }else if ("0".equals(user.getWithdrawPwStatus())){
                        ((InvestmentDetailActivity) getActivity()).showSetPasswordDialog();
                    }else if(user.getBindCardState()!=1){
                        ((InvestmentDetailActivity) getActivity()).showBindCardDialog();
                    }else {
                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                        intent.putExtra("type", detailType);
                        // A result code of 110 for this request triggers a balance refresh in
                        // onActivityResult.
                        startActivityForResult(intent, 101);
                    }
                } else {
                    openLogin();
                }
                break;
            }
            case R.id.useVoucher: {
                toggleKeyboard(false);
                // Fixed plans with pkgType not 1 open the rate-coupon picker (120), and "零用详情"
                // opens the voucher picker (110). The listed other types show a toast, and any
                // unlisted type does nothing.
                if (LoginManager.isLoggedIn() && UserStore.getUser() != null) {
                    String bankCode = UserStore.getBankAccount();
                    if (TextUtils.isEmpty(bankCode)) {
                        ((InvestmentDetailActivity) getActivity()).showActivateAccountDialog();
                    } else if ("定投详情".equals(detailType) && (fixationDetail.getPkgType() != 1)) {
                        //定投的 是 固收和流贷 固收的时候使用加息券
                        Intent intent = new Intent(getActivity(), MyRateCouponsActivity.class);
                        intent.putParcelableArrayListExtra("coupons", coupons);
                        startActivityForResult(intent, 120);
                    } else if ("零用详情".equals(detailType)) {
                        Intent intent = new Intent(getActivity(), VoucherActivity.class);
                        // Passes the id of the voucher picked earlier, which is kept in the view's
                        // tag.
                        intent.putExtra("voucherId", (String) voucherView.getTag());
                        startActivityForResult(intent, 110);
                    } else if ("天e宝".equals(detailType) || "直投详情".equals(detailType) || "楼盈详情".equals(detailType) || ("定投详情".equals(detailType) && (fixationDetail.getPkgType() == 1))) {
                        //天e宝，直投，楼盈，以及定投-流贷
                        ToastUtils.showToast("该产品暂不支持使用代金券");
                    }
                } else {
                    // Same login launch as openLogin; a result code of 100 reloads the detail and
                    // the balance.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("type", detailType);
                    startActivityForResult(intent, 100);
                }
                break;
            }
        }
    }

    /**
     * Asks to activate the deposit account and, on yes, opens SafetyActivity in "add" mode with
     * the stored mobile number.
     */
    private void showActivateDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("现在去激活存管账户?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), SafetyActivity.class);
                intent.putExtra("customMobile", UserStore.getMobile());
                intent.putExtra("mode", "add");
                startActivity(intent);
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Passes detailType so that the login screen gets the current product type; the result is
     * handled under request code 100.
     */
    private void openLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("type", detailType);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Voucher picker result: the amount is shown to two decimals and the id goes into the tag
        // for the next picker launch and for afterTextChanged.
        if (requestCode == 110 && resultCode == 100) {
            if (data == null) return;
            String vTxt = data.getStringExtra("voucherAmount");
            voucherView.setText(NumberFormatter.format2Decimals(NumberFormatter.parseDoubleSafe(vTxt)));
            String vTag = data.getStringExtra("id");
            voucherView.setTag(vTag);

            //修改投资金额
            String investmentAmountStr = amountInput.getText().toString().trim();
            // The displayed investment is the typed amount plus the voucher amount. Example: 1000
            // + 50 gives 1050.00.
            investmentAmountView.setText(NumberFormatter.format2Decimals(NumberFormatter.parseDoubleSafe(investmentAmountStr) + NumberFormatter.parseDoubleSafe(vTxt)));

            // Read back from the formatted text, so later formulas use the two-decimal sum.
            double amount = NumberFormatter.parseDoubleSafe(investmentAmountView.getText().toString());
            if ("直投详情".equals(detailType) || "楼盈详情".equals(detailType) || "零用详情".equals(detailType)) {//直投，楼盈，零用计算公式一样
                // Payment 3 uses the installment formulas; payments 1 and 2 share the simple
                // formula. Any other payment code leaves the income text as it was.
                if (product.getPayment() == 3) {//等额本息
                    if (2 == product.getDuetimeType()) { //分期还款利息
                        double stagedTotal = calcStagedTotal(product.getPeriods(), amount, product.getRealyRate(), NumberFormatter.parseDoubleSafe(product.getStagingServicesRate()));
                        exceptIncomeView.setText(NumberFormatter.format2Decimals(stagedTotal));
                    } else {  //等额本息计算公式
                        double equalTotal = calcEqualTotal(product.getPeriods(), amount, product.getRealyRate());
                        exceptIncomeView.setText(NumberFormatter.format2Decimals(equalTotal));

                    }
                } else if (product.getPayment() == 1) { //等本等息 利息	=	本金数额	*	年利率	*	投资期限/12/100
                    // Example: 1050 × 8 × 12 / 12 / 100 = 84.00.
                    exceptIncomeView.setText(NumberFormatter.format2Decimals(amount * product.getRealyRate() * product.getPeriods() / 12 / 100));

                } else if (product.getPayment() == 2) exceptIncomeView.setText(
                        NumberFormatter.format2Decimals(amount * product.getRealyRate() * product.getPeriods() / 12 / 100));
            } else if ("定投详情".equals(detailType)) {
                double cuponIn=amount * (fixationDetail.getRealyRate() / 12d) * 1;//产品收益

                exceptIncomeView.setText(NumberFormatter.format2Decimals(cuponIn));
            }
        } else if (requestCode == 100 && resultCode == 100) {  //登录成功
            ((InvestmentDetailActivity) getActivity()).reloadDetail(detailType);
            refreshBalance();
        } else if (requestCode == 101 && resultCode == 110) { //开通资金托管
            refreshBalance();
        } else if (requestCode == 120 && resultCode == 100) {
            if (data == null) return;
            // The returned list replaces the stored one, so the next picker launch sends this
            // selection back.
            ArrayList<MyRateCoupon.Coupon> temp = data.getParcelableArrayListExtra("coupons");
            coupons = temp;
            if (coupons == null) return;
            //投资使用加息券后的总收益 = 加息券多余的无用的收益+原来定投的收益
            StringBuilder stringBuilder = new StringBuilder();
            int cSize = coupons.size();
            // For rate coupons the voucher view shows the number of coupons rather than an amount.
            voucherView.setText(String.valueOf(cSize));
            String vTxt = amountInput.getText().toString().trim();
            double amount = NumberFormatter.parseDoubleSafe(vTxt);
            double cuponRate = 0; //加息券收益
            for (int i = 0; i < cSize; i++) {
                MyRateCoupon.Coupon coupon = coupons.get(i);
                stringBuilder.append(coupon.getId());
                if (i != cSize - 1) stringBuilder.append(",");
                // Each coupon adds rate% / 12 × amount × effectTime. Example: 1% on 10000 for 3
                // gives 25.00.
                cuponRate += (coupon.getRate() / 100.0 / 12.0) * amount * (coupon.getEffectTime()); //计入多张加息券
            }
            // The tag holds the coupon ids joined by commas with no trailing comma, such as "4,9".
            voucherView.setTag(stringBuilder.toString());
            //预期收益 + 多张加息券收益 = 年化收益率+ 加息券多余
            double totalRate = amount * (fixationDetail.getRealyRate() / 12.0 / 100.0) * 1 * (fixationDetail.getPeriods()) + cuponRate;
            exceptIncomeView.setText(NumberFormatter.format2Decimals(totalRate));
        }
    }

    /**
     * Skipped when offline or with no stored user. On response code 1 it updates both the view and
     * the UserStore cache that the text watcher reads. Other codes toast the server message, and a
     * failure leaves the cached value in place.
     */
    private void loadAccountFund() {
        if (NetworkUtils.isNetworkUnavailable()) return;
        User user = UserStore.getUser();
        if (user == null) {
            return;
        }
        RetrofitClient.getApi().getAccountFund(user.getId(), user.getBankAccount()).enqueue(new Callback<AccountFund>() {
            @Override
            public void onResponse(Call<AccountFund> call, Response<AccountFund> response) {
                // A missing body, as happens on an HTTP error, is ignored.
                if (response == null || response.body() == null) return;
                AccountFund accountFund = response.body();
                if (1 == accountFund.getResponseCode()) {
                    String availableBalanceStr = NumberFormatter.format2Decimals(accountFund.getAvailableBalance());
                    availableBalanceView.setText(availableBalanceStr);
                    UserStore.setAvailableBalance(accountFund.getAvailableBalance());
                } else {
                    ToastUtils.showToast(accountFund.getInfo());
                }
            }

            @Override
            public void onFailure(Call<AccountFund> call, Throwable t) {

            }
        });
    }

    /**
     * With a cached balance of exactly 0, any non-empty input other than "0" is replaced by "0",
     * with the cursor after it. The nested callback then sees "0" and changes nothing.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
        //如果可用余额为零， 输入不能为零，当零的时候提示不能为0 ，并清空
        if (UserStore.getAvailableBalance() == 0d && !TextUtils.isEmpty(charSequence) && !"0".equals(charSequence.toString())) { //可用的是余额为零
            amountInput.setText("0");
            amountInput.setSelection(1);
        } else if ((UserStore.getAvailableBalance() > 0d) && charSequence.length() == 1 && "0".equals(charSequence.toString())) {  //余额不为0 输入字符长度是1为0时，不能为0，清除。
            ToastUtils.showToast("购买份数不能为0");
            amountInput.setText("");
        } else if (UserStore.getAvailableBalance() > 0d && charSequence.length() > 1 && charSequence.toString().startsWith("0")) { //余额不为0，输入字符长度大于1，且以0开头，去掉开头的0
            // Leading zeros are stripped by parsing to int, for example "007" becomes "7"; the
            // nested callback no longer sees a leading zero.
            amountInput.setText(String.valueOf(NumberFormatter.parseIntSafe(charSequence.toString())));
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String amountStr = s.toString();

        // Empty input, or a cached balance of 0, resets both totals to "0" and greys the voucher
        // button.
        if (TextUtils.isEmpty(amountStr) || UserStore.getAvailableBalance() == 0) {
            investmentAmountView.setText("0");
            exceptIncomeView.setText("0");
            useVoucherButton.setBackgroundResource(R.drawable.button_gray);
            return;
        }
        double investmentAmount = 0.d;
        if ("定投详情".equals(detailType)) {
            // Only non-flow-loan fixed plans gate the coupon button on the minimum. Example: step
            // 100 and input 50 give a grey, disabled button.
            if (fixationDetail.getPkgType() != 1) {
                if (NumberFormatter.parseDoubleSafe(amountStr) >= fixationDetail.getStepAmount()) {
                    useVoucherButton.setBackgroundResource(R.drawable.button_red);
                    useVoucherButton.setTextColor(ContextCompat.getColor(getContext(), R.color.purely_white));
                    useVoucherButton.setEnabled(true);
                } else {
                    useVoucherButton.setBackgroundResource(R.drawable.button_gray);
                    useVoucherButton.setEnabled(false);
                }
            }

            investmentAmount = NumberFormatter.parseDoubleSafe(amountStr); //投资份数 不能超过剩余份数
            // Input above the remaining units is clamped and written back. Example: remaining 30
            // and input 50 write "30", and the nested callback passes with 30.
            if (investmentAmount > fixationDetail.getRemainingAmount()) {
                investmentAmount = fixationDetail.getRemainingAmount();
                amountStr = NumberFormatter.formatInteger(investmentAmount);
                amountInput.setText(amountStr);
                amountInput.setSelection(amountStr.length());
            }
            investmentAmountView.setText(NumberFormatter.format2Decimals(investmentAmount));
            //流贷 本金 * 日利率
            double totalRate;
            if (fixationDetail.getPkgType() != 1) {
                // Example: 1000 × (6 / 12 / 100) × 12 = 60.00.
                totalRate = investmentAmount * (fixationDetail.getRealyRate() / 12d / 100) * 1 * fixationDetail.getPeriods();//产品收益
            } else {
                // Flow-loan plans show one day's income: 10000 × 7.3 / 365 / 100 = 2.0. The result
                // is rounded to 4 places, then cut down to whole cents.
                totalRate = investmentAmount * (fixationDetail.getRealyRate() / 365d / 100) * 1;//产品收益
                totalRate = Arith.truncateToCents(Arith.round(totalRate, 4));
            }
            exceptIncomeView.setText(NumberFormatter.format2Decimals(totalRate));

            return;
        } else if ("天e宝".equals(detailType)) {
            // "天e宝" totals are fixed once in onActivityCreated and are not recomputed.
            return;
        }

        // After a voucher pick this holds a two-decimal amount such as "50.00"; the substring
        // below drops the last three characters, leaving "50".
        String vTxt = voucherView.getText().toString();
        // Clamped to the remaining units in the same way as fixed plans, but using an int parse.
        if (NumberFormatter.parseIntSafe(amountStr) > product.getRemainingAmount()) {
            amountStr = String.valueOf(product.getRemainingAmount());
            amountInput.setText(amountStr);
            amountInput.setSelection(amountStr.length());
        }
        // With empty voucher text the investment amount stays 0.
        if (!TextUtils.isEmpty(vTxt)) {
            // Example: input 1000 plus voucher "50.00" gives 1050.
            investmentAmount = NumberFormatter.parseDoubleSafe(amountStr) + NumberFormatter.parseDoubleSafe(SafeSubstring.substring(vTxt, 0, vTxt.length() - 3));
        }
        investmentAmountView.setText(NumberFormatter.format2Decimals(investmentAmount));

        if ("楼盈详情".equals(detailType)) {
            double rate;
                // Example: 10000 × 3 / 100 = 300.00, with no period factor, matching the "日利息"
                // label set for this type.
                rate = investmentAmount * product.getRealyRate()* 1/ 100;
                exceptIncomeView.setText(NumberFormatter.format2Decimals(rate));
        } else if (product.getPayment() == 3) {//等额本息
            if (2 == product.getDuetimeType()) { //分期还款利息
                // An input of exactly 1 returns before the income is recomputed, leaving the
                // previous income text.
                if (NumberFormatter.parseDoubleSafe(amountStr) == 1) return;
                double stagedTotal = calcStagedTotal(product.getPeriods(), investmentAmount, product.getRealyRate(), NumberFormatter.parseDoubleSafe(product.getStagingServicesRate()));
                exceptIncomeView.setText(NumberFormatter.format2Decimals(stagedTotal));
            } else {  //等额本息计算公式
                double equalTotal = calcEqualTotal(product.getPeriods(), investmentAmount, product.getRealyRate());
                exceptIncomeView.setText(NumberFormatter.format2Decimals(equalTotal));
            }
        } else if (product.getPayment() == 1) { //等本等息 利息	=	本金数额	*	年利率	*	投资期限/12/100
            // Example: 2000 × 9 × 6 / 12 / 100 = 90.00.
            exceptIncomeView.setText(NumberFormatter.format2Decimals(investmentAmount * product.getRealyRate() * product.getPeriods() / 12 / 100));
        } else if (product.getPayment() == 2)
            exceptIncomeView.setText(
                    NumberFormatter.format2Decimals(investmentAmount * product.getRealyRate() * product.getPeriods() / 12 / 100));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume.
        MobclickAgent.onPageEnd(tag);
    }

    /**
     * 分期还款总收益计算
     * 总收益 = 各期（每期还款额 - 当期本金）之和
     */
    public double calcStagedTotal(int periods , double amount ,double rate, double stagedofeeRate) {
        // The annual percent becomes a monthly fraction, for example 12 becomes 0.01.
        double monthRate = rate / 12 *0.01;   //年利率/12 得出月利率
        // The service fee is a flat percent of the principal, added to each period's payment.
        double services = amount*stagedofeeRate/100; //服务费
        double monthAmount = amount  * monthRate;
        // This is the annuity payment for a monthly rate over periods × 7 / 30 compounding steps,
        // plus the fee. It is then scaled by 7 / 30 and rounded to cents to give the fixed payment
        // per period.
        double r1 = (Math.pow(1 + monthRate, periods /30d * 7) * monthAmount / (Math.pow(1 + monthRate, periods /30d * 7) - 1)) + services;
        r1 = Arith.roundToCents(r1/30*7);     //每期还款额
        double capitalTotal = 0.d;
        double balanceTotal = 0.d;

        // For periods ≤ 0 the loop never runs and the result is 0.
        for (int period = 1; period <=periods; period++) {
            // The value computed here is this period's principal, growing geometrically at the
            // monthly rate × 7 / 30; it is rounded to cents before use.
            double interest = monthAmount/30d*7*Math.pow(1+monthRate/30*7,period-1)/(Math.pow(1+monthRate/30*7,periods) - 1);
            interest=Arith.roundToCents(interest);
            double capital =interest ;  //本金
            // The last period's principal is whatever is left, so the principals sum exactly to
            // the amount.
            if(period==periods){
                capital=Arith.subtract(amount,capitalTotal);
            }
            // Each period's interest is the fixed payment minus its principal, and the interests
            // are summed with the Arith helpers.
            interest=Arith.subtract(r1,capital)  ; // 利息等于每期还款 -本金
            balanceTotal=Arith.add(balanceTotal,interest);//收益相加
            capitalTotal=Arith.add(capitalTotal,capital);
        }
        return balanceTotal;

    }


    /**
     * 等额本息总收益计算：各期利息之和
     *
     * @param period        期数
     * @param amount        总本金
     * @param rate          年利率
     */
    public double calcEqualTotal(int period, double amount, double rate) {
        // Example: a rate of 12 gives 0.01 per month.
        double monthRate = rate / 12 * 0.01;   //月利率
        double totalMonth = period;                 //投资总月数

        // The cap is the annuity total minus principal. Example: 1200 at 12 over 2 months gives
        // 609.015 × 2 − 1200 = 18.03.
        double m = ((amount * totalMonth * monthRate * Math.pow(1 + monthRate, totalMonth)) / (Math.pow(1 + monthRate, totalMonth) - 1)) - amount;
        m = Arith.roundToCents(m); //精度计算，四舍五入后有时候会有误差
        double balanceInterest = 0d;        //已累计的利息
        double totalAmount;
        double totalInterest = 0d;
        // Period p's interest is A·r·((1+r)^n − (1+r)^(p−1)) / ((1+r)^n − 1). The same example
        // gives 12.00, then 6.03, for a total of 18.03. A period count of 0 returns 0.
        for (int perid = 1; perid <= period; perid++) {
            if (perid == period) {
                totalAmount = amount * monthRate * (Math.pow((1 + monthRate), totalMonth) - Math.pow((1 + monthRate), perid - 1)) / (
                        Math.pow(1 + monthRate, totalMonth) - 1);  //当期利息

                totalAmount = Arith.roundToCents(totalAmount);    //精度计算

            } else {
                totalAmount = amount * monthRate * (Math.pow((1 + monthRate), totalMonth) - Math.pow((1 + monthRate), perid - 1)) / (
                        Math.pow(1 + monthRate, totalMonth) - 1);  //当期利息

                totalAmount = Arith.roundToCents(totalAmount);    //精度计算
                // A non-final period whose interest would push the running sum past the cap counts
                // as 0. The final period is never capped.
                if (Arith.subtract(m, Arith.add(balanceInterest, totalAmount)) < 0)
                    totalAmount = 0; // 累计利息超过总利息时，当期不再计入
            }
            // After the loop this equals balanceInterest, the full sum of the periods' interest.
            totalInterest = Arith.add(balanceInterest, totalAmount);    //投资总利息
            balanceInterest = Arith.add(balanceInterest, totalAmount);
        }

        return totalInterest;
    }
}
