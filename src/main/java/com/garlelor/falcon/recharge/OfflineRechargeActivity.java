/*
 * Offline transfer-recharge screen: it shows the user's name, bank account and available balance,
 * the bank details passed in the intent, and the company's receiving account loaded from the
 * server. onCreate reads the extras first, then fills the views, then starts the request. This
 * order matters because initViews uses the extras and the callback writes into views that
 * initViews assigns. The receiving account number is kept in a field so the copy button can put it
 * on the clipboard once it has loaded. The warning text gets a link style near its end and opens a
 * help page in a web view when tapped.
 */
package com.garlelor.falcon.recharge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.prefs.AppLogger;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.CompanyBankInfo;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 线下充值界面
 */
public class OfflineRechargeActivity extends BaseActivity implements View.OnClickListener {
    private final String pageName = "OfflineRechargeActivity";

    /**
     * These are fields, not locals, because the company-info callback fills them after onCreate
     * returns.
     */
    TextView receiveNameView;
    TextView receiveAccountView;
    TextView receiveAddressView;

    private String bankAccount="";
    private String bankName="";

    /**
     * Null until the company info arrives; the copy button does nothing while it is null.
     */
    private String receiveAccountNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_recharge);
        readIntentExtras();
        initViews();
        loadCompanyBankInfo();
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Missing keys default to empty strings, the same as the fields' initial values.
            bankAccount = bundle.getString("bankAccount","");
            bankName = bundle.getString("bankName", "");
        }
    }

    private void initViews() {
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("转账充值");
        TextView backView = findViewById(R.id.toolbar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_CustName = findViewById(R.id.tv_CustName);
        TextView tv_bankAccount = findViewById(R.id.tv_bankAccount);
        receiveNameView = findViewById(R.id.tv_receiveName);
        receiveAccountView = findViewById(R.id.tv_receiveAccount);
        TextView tv_accountBalance = findViewById(R.id.tv_accountBalance);
        TextView tv_bank_account = findViewById(R.id.tv_bank_account);
        TextView tv_bank_name = findViewById(R.id.tv_bank_name);
        TextView tv_offline_warn = findViewById(R.id.tv_offline_warn);
        receiveAddressView = (TextView) findViewById(R.id.tv_receive_address);

        // Balance formatted to two decimals; the currency character is appended below.
        String mainAmount = NumberFormatter.format2Decimals(UserStore.getAvailableBalance());
        User user = UserStore.getUser();

        String userName = user.getCustName();
        String userAccount = user.getBankAccount();
        tv_CustName.setText(userName);
        tv_bankAccount.setText(userAccount);
        // The receive fields start empty. They are filled if the company info arrives.
        receiveNameView.setText("");
        receiveAccountView.setText("");
        tv_accountBalance.setText(mainAmount);
        tv_accountBalance.append("元");
        tv_bank_account.setText(bankAccount);
        tv_bank_name.setText(bankName);

        tv_offline_warn.setOnClickListener(this);
        String tv_offline_text = tv_offline_warn.getText().toString();

        // The style spans index length − 12 to index length − 1 as passed to SpanUtils. For a
        // 30-character text that is 18 to 29.
        int lengthLink = 10;
        CharSequence charCs = SpanUtils
                .setTextAppearanceSpan(this, tv_offline_text, R.style.linkBlueStyle, tv_offline_text
                        .length() - lengthLink - 2, tv_offline_text.length() - 1);
        tv_offline_warn.setText(charCs);

        TextView copyText = findViewById(R.id.copyText);
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If tapped before the server has answered, the copy does nothing and shows no
                // toast.
                if (null == receiveAccountNumber) {
                    return;
                }
                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (null != clip) {
                    ClipData clipData = ClipData.newPlainText(null, receiveAccountNumber);
                    clip.setPrimaryClip(clipData);
                }
                // Shown even when no clipboard service was returned.
                ToastUtils.showToast("复制账号成功");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Session tracking and page tracking, each ended in onPause in the same order.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onClick(View v) {
        // The warning text is the only view registered with this listener, so any click here opens
        // the help page.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "https://www.examplebrand.example/helpCenterInvestList?type=1");
        startActivity(intent);
    }

    private void loadCompanyBankInfo() {
        RetrofitClient.getApi().getCompanyBankInfo().enqueue(new Callback<CompanyBankInfo>() {
            @Override
            public void onResponse(Call<CompanyBankInfo> call, Response<CompanyBankInfo> response) {
                // A non-2xx reply, a null body or null data leaves the receiving fields empty
                // without any message; only a transport failure shows a toast.
                if (!response.isSuccessful()) {
                    return;
                }
                CompanyBankInfo companyBankInfo = response.body();
                if (null == companyBankInfo) {
                    return;
                }
                CompanyBankInfo.CompanyInfo info = companyBankInfo.getData();
                if (null == info) {
                    return;
                }
                if (null != receiveNameView) {
                    receiveNameView.setText(info.getAcceptName());
                }
                if (null != receiveAccountView) {
                    // Stored before it is displayed, so the copy button copies exactly what is
                    // shown.
                    receiveAccountNumber = info.getAcceptAccount();
                    receiveAccountView.setText(receiveAccountNumber);
                }
                if (null != receiveAddressView) {
                    receiveAddressView.setText(info.getBankName());
                }
            }

            @Override
            public void onFailure(Call<CompanyBankInfo> call, Throwable t) {
                AppLogger.logError(t);
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }
}
