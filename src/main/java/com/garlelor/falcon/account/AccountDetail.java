/*
 * Shows the logged-in user's fund summary. onCreate opens a blocking progress dialog and then
 * calls initView. initView wires the back button, binds the amount fields, reads the customer id
 * and bank account from the "userData" preferences and calls refreshData. refreshData sends an
 * asynchronous balance request. Its callbacks dismiss the dialog and then either fill every amount
 * field or show a toast.
 */
package com.garlelor.falcon.account;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garlelor.falcon.R;
import com.garlelor.falcon.invest.model.AccountFund;
import com.garlelor.falcon.retrofit.RetrofitSingleton;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountDetail extends AppCompatActivity {
    private TextView tv_total_assets, tv_account_balance,
            tv_available_balance, tv_freeze_balance, tv_total_loan_money,
            tv_instead_money, tv_received_money, tv_received_interest,
            tv_instead_interest;
    /**
     * Shown before the request starts and dismissed in both callbacks; because it is not
     * cancelable, the screen stays covered until the request answers.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        setContentView(R.layout.activity_account_details);
        initView();
    }

    private void initView() {
        TextView toolbar_back = (TextView) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("我的账户");
        tv_total_assets = (TextView) findViewById(R.id.tv_total_assets);
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        tv_available_balance = (TextView) findViewById(R.id.tv_available_balance);
        tv_freeze_balance = (TextView) findViewById(R.id.tv_freeze_balance);
        tv_total_loan_money = (TextView) findViewById(R.id.tv_total_loan_money);
        tv_instead_money = (TextView) findViewById(R.id.tv_instead_money);
        tv_received_money = (TextView) findViewById(R.id.tv_received_money);
        tv_received_interest = (TextView) findViewById(R.id.tv_received_interest);
        tv_instead_interest = (TextView) findViewById(R.id.tv_instead_interest);
        SharedPreferences spf = getSharedPreferences("userData", MODE_PRIVATE);
        // Missing keys become empty strings, which are still sent in the request.
        String custId = spf.getString("id", "");
        String bankAccount = spf.getString("bankAccount", "");
        refreshData(custId, bankAccount);
    }

    private void refreshData(String custId, String bankAccount) {
        Call<AccountFund> call = RetrofitSingleton.falconService().getUserAvailableBalance(custId, bankAccount);
        call.enqueue(new Callback<AccountFund>() {
            @Override
            public void onResponse(Response<AccountFund> response) {
                // The dialog is dismissed before the body is checked, so it closes on every
                // response outcome.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Retrofit returns a null body for an unsuccessful HTTP status, and that case gets
                // the same toast as a network failure.
                if (response.body() == null) {
                    Toast.makeText(AccountDetail.this, R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only response code 1 counts as success; any other code shows the server's info
                // text.
                if (1 == response.body().getResponseCode()) {
                    double account_balance = Double.valueOf(response.body().getBalance()); //账户余额（存管账户剩余金额）
                    double available_balance = Double.valueOf(response.body().getAvailableBalance()); //可用余额（可投金额）
                    double received_interest = Double.valueOf(response.body().getInterestTotal()); //累计收益
                    double received_money = Double.valueOf(response.body().getReceivedPrinciaplTotal()); //已收本金
                    double instead_money = Double.valueOf(response.body().getUnReceivedPrinciaplTotal()); //待收本金
                    double instead_interest = Double.valueOf(response.body().getUnReceivedInterestTotal());//待收利息
                    // Derived figures, for example balance 100, unreceived principal 500 and
                    // unreceived interest 20 give total assets 620. Received principal 300 plus
                    // unreceived principal 500 gives a loan total of 800. Available balance 80
                    // leaves 20 frozen.
                    double totalProperty = account_balance + instead_money + instead_interest; //总资产
                    double loanMoney = received_money + instead_money;
                    double freezeBalance = account_balance - available_balance;
                    // The pattern always prints two decimals, so 620 is shown as "620.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    tv_account_balance.setText("" + df.format(account_balance));
                    tv_available_balance.setText("" + df.format(available_balance));
                    tv_received_interest.setText("" + df.format(received_interest));
                    tv_received_money.setText("" + df.format(received_money));
                    tv_instead_money.setText("" + df.format(instead_money));
                    tv_instead_interest.setText(df.format(instead_interest));
                    // The span covers only the final character, the "元" suffix: "620.00元" has
                    // length 7, so the bigRed style applies from 6 to 7.
                    SpannableString text = new SpannableString(df.format(totalProperty) + "元");
                    text.setSpan(new TextAppearanceSpan(AccountDetail.this, R.style.bigRed)
                            , (df.format(totalProperty) + "元").length() - 1, (df.format(totalProperty) + "元").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_total_assets.setText(text, TextView.BufferType.SPANNABLE);
                    tv_total_loan_money.setText("" + df.format(loanMoney));
                    tv_freeze_balance.setText("" + df.format(freezeBalance));
                } else {
                    Toast.makeText(AccountDetail.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The toast sits inside the isShowing check, so it appears only if the dialog was
                // still open when the failure arrived.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    Toast.makeText(AccountDetail.this, R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
