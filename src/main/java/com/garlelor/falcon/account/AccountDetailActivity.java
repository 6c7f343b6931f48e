/*
 * Shows the signed-in user's fund summary and explains two interest labels in pop-up tips.
 * onCreate puts up the shared loading dialog and then binds views in initViews, which ends by
 * starting an asynchronous fund request with the user id and bank account from UserStore. The
 * request's callback dismisses the loading dialog on each path, then either fills the six amount
 * fields or shows a toast. The activity is also the click listener for the two interest labels,
 * and onClick turns each into an alert dialog.
 */
package com.garlelor.falcon.account;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.invest.model.AccountFund;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账户详情
 */
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView totalAssets;
    private TextView totalLoanMoney;
    private TextView insteadMoney;
    private TextView receivedMoney;
    private TextView receivedInterest;
    private TextView insteadInterest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog goes up before the request starts, and every exit of loadAccountFund
        // dismisses it: no network, a response, or a failure.
        LoadingDialog.show(this);
        setContentView(R.layout.activity_account_details);
        initViews();
    }

    private void initViews() {
        TextView backView = (TextView) findViewById(R.id.toolbar_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        if (textView != null) {
            textView.setText("我的账户详情");
        }
        totalAssets = (TextView) findViewById(R.id.tv_total_assets);
        totalLoanMoney = (TextView) findViewById(R.id.tv_total_loan_money);
        insteadMoney = (TextView) findViewById(R.id.tv_instead_money);
        receivedMoney = (TextView) findViewById(R.id.tv_received_money);
        receivedInterest = (TextView) findViewById(R.id.tv_received_interest);
        insteadInterest = (TextView) findViewById(R.id.tv_instead_interest);
        // These two labels explain the amounts, and their clicks reach onClick below, which
        // matches them by view id.
        View interestReceived = findViewById(R.id.tvInterestReceived);//已收利息
        View interestReceivable = findViewById(R.id.tvInterestReceivable);//待收利息
        interestReceived.setOnClickListener(this);
        interestReceivable.setOnClickListener(this);
        // The request is started last so that all six amount fields are already assigned when the
        // callback writes into them.
        loadAccountFund(UserStore.getUserId(), UserStore.getBankAccount());
    }

    private void loadAccountFund(String userCode, String bankAccount) {
        // Without a network the dialog is closed and the fields keep their layout text, with no
        // toast here.
        if (NetworkUtils.isNetworkUnavailable()) {
            LoadingDialog.dismiss();
            return;
        }
        Call<AccountFund> accountFundCall = RetrofitClient.getApi().getAccountFund(userCode, bankAccount);
        accountFundCall.enqueue(new Callback<AccountFund>() {
            @Override
            public void onResponse(Call<AccountFund> call, Response<AccountFund> response) {
                LoadingDialog.dismiss();
                // A missing body gets the generic request-failed toast, unlike transport errors
                // below.
                if (response == null || response.body() == null) {
                    ToastUtils.showToastRes(R.string.network_request_fail);
                    return;
                }

                // Only response code 1 fills the fields; any other code shows the server's own
                // info text instead.
                if (1 == response.body().getResponseCode()) {
                    AccountFund fund = response.body();
                    //账户余额（可用余额与冻结金额）
                    double balance = fund.getBalance();
                    //利息收益和
                    double interestTotal = fund.getInterestTotal();
                    //本金已收总额
                    double receivedPrinciaplTotal = fund.getReceivedPrinciaplTotal();
                    //本金待收总额
                    double unReceivedPrinciaplTotal = fund.getUnReceivedPrinciaplTotal();
                    //待收利息总额
                    double unReceivedInterestTotal = fund.getUnReceivedInterestTotal();

                    // Each amount is written with two decimals, and the interest total is what the
                    // page labels as received interest.
                    receivedInterest.setText(NumberFormatter.format2Decimals(interestTotal));
                    receivedMoney.setText(NumberFormatter.format2Decimals(receivedPrinciaplTotal));
                    insteadMoney.setText(NumberFormatter.format2Decimals(unReceivedPrinciaplTotal));
                    insteadInterest.setText(NumberFormatter.format2Decimals(unReceivedInterestTotal));
                    // Total assets are the balance, frozen funds included, plus the pending
                    // principal and interest.
                    totalAssets.setText(NumberFormatter.format2Decimals(balance + unReceivedPrinciaplTotal + unReceivedInterestTotal));
                    // Total loaned is received plus pending principal. For example, 3000 received
                    // and 7000 pending show 10000.00, and a balance of 500 with 80 pending
                    // interest gives total assets of 7580.00.
                    totalLoanMoney.setText(NumberFormatter.format2Decimals(receivedPrinciaplTotal + unReceivedPrinciaplTotal));

                } else {
                    ToastUtils.showToast(response.body().getInfo());
                }
            }

            @Override
            public void onFailure(Call<AccountFund> call, Throwable t) {
                LoadingDialog.dismiss();
                // Transport failures use a different message from the empty-body case.
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two interest labels fall to default and do nothing.
        switch (view.getId()) {
            case R.id.tvInterestReceived://利息收益
                showTipDialog("出借人在云帆金服投资所得的实际利息收益之和");
                break;
            case R.id.tvInterestReceivable://待收利息
                // Html.fromHtml makes the leading phrase bold, so showTipDialog takes a
                // CharSequence to accept both plain and styled text.
                showTipDialog(Html.fromHtml("<b>截止今日</b>，出借人所持有的云帆金服全部投资产品预期收益之和"));
                break;
            default:
                break;
        }
    }

    private void showTipDialog(CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // With a null listener the button only closes the dialog.
        builder.setPositiveButton(R.string.ensure, null);
        builder.show();
    }
}
