/*
 * Shows the transfer terms of one fixed-investment claim and submits its sale. onCreate sets the
 * title, reads the order id from the intent's "id" extra, then requests the sale details. The
 * response fills the product name, rate, amount and stage, plus a fee explanation that depends on
 * the lock state. The sell button submits only when the agreement box is ticked. A successful sale
 * posts a refresh event, sets result code 400 and closes the screen. The transferInfo field is
 * shared between the detail callback and the protocol link, which reads its order flag.
 */
package com.garlelor.falcon.account.investrecord;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.event.RefreshEvent;
import com.garlelor.falcon.event.RefreshMessages;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.BaseResponse;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.SellInfo;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.TransferInfo;
import com.garlelor.falcon.util.LoanLabels;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.dialog.LoadingDialog;

import java.text.MessageFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import org.greenrobot.eventbus.EventBus;

/**
 * 类说明：固投债权卖出
 */
public class FixedSellActivity extends BaseActivity{

    @BindView(R.id.toolbar_back)
    TextView toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.productName)
    TextView productName;
    @BindView(R.id.rate)
    TextView rate;
    @BindView(R.id.transfer_amount)
    TextView transferAmount;
    @BindView(R.id.transfer_status)
    TextView transferStatus;
    @BindView(R.id.transfer_fee_label)
    TextView transferFeeLabel;
    @BindView(R.id.tv_fee_label)
    TextView tvFeeLabel;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_fee_bottom)
    TextView tvFeeBottom;
    @BindView(R.id.checkbox1)
    CheckBox checkBox1;

    /**
     * Stays null when the intent has no extras, and is then passed as is to both the detail
     * request and the sell request.
     */
    private String orderId;
    /**
     * Starts as an empty instance so the protocol link can read an order flag before the detail
     * response arrives; the detail callback replaces it with the server's object.
     */
    private TransferInfo transferInfo = new TransferInfo();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_sell);
        initTitle();
        loadIntentData();
        // Runs after loadIntentData because the request is built from orderId.
        loadSellInfo();
    }

    private void initTitle() {
        toolbarTitle.setText("债权转让");
    }

    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        orderId = bundle.getString("id");
    }

    /**
     * Each of the three views reaches this method through a debouncing listener set by the
     * generated binding, which passes the clicked view so the switch can branch on its id.
     */
    @OnClick({R.id.sellButton, R.id.toolbar_back, R.id.protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.sellButton:
                // Without a ticked agreement no request is sent, and the toast is the only effect.
                if (!checkBox1.isChecked()) {
                    ToastUtils.showToast("请勾选协议！");
                    return;
                }
                submitSell();
                break;
            case R.id.protocol:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "转让风险提示");
                // The order flag comes from whichever TransferInfo is held at click time, so a tap
                // before the details load uses the empty instance's value.
                intent.putExtra("url", "https://www.lending.example/mobileTransfer/transferRiskPrompt" + "?osType=Android&orderFlag=" + transferInfo.getOrderFlag());
                startActivity(intent);
                break;
        }
    }

    private void loadSellInfo() {
        // With no network no dialog is shown, and the screen stays unfilled until it is opened
        // again.
        if (NetworkUtils.isNetworkUnavailable()) {
            ToastUtils.showToastRes(R.string.network_is_not_available);
            return;
        }
        // Both callbacks dismiss this dialog first, so it closes on a good body, a missing body or
        // a failed call alike.
        LoadingDialog.show(this);
        Call<SellInfo> call = RetrofitClient.getApi().getPackageSaleTransfer(orderId);
        call.enqueue(new Callback<SellInfo>() {
            @Override
            public void onResponse(Call<SellInfo> call, Response<SellInfo> response) {
                LoadingDialog.dismiss();
                // Retrofit gives a null body for a non-2xx status, so such replies fall through to
                // the request-fail toast.
                if (response != null && response.body() != null) {
                    SellInfo info = response.body();
                    // This replaces the kept instance only when present; when it is null nothing on
                    // the screen is filled in.
                    if (info.getTransferInfo() != null) {
                        transferInfo = info.getTransferInfo();
                        // The product name and the order number are joined with no separator.
                        productName.setText(transferInfo.getPrdName() + transferInfo.getOrdersNumber());

                        // The rate text is parsed to a double and reformatted, then "%" is
                        // appended; the index passed on the next line is the position of that
                        // final "%", for example 3 in a four-character string such as "8.5%".
                        String rateStr = MessageFormat.format("{0}%", NumberFormatter.doubleToString(NumberFormatter.parseDoubleSafe(transferInfo.getRate())));
                        rate.setText(SpanUtils.setSmallSizeSpanToEnd(rateStr, rateStr.length() - 1));

                        // Same pattern as the rate: the money is formatted to two decimals, "元" is
                        // appended, and length - 1 points at that last character.
                        String amountStr = MessageFormat.format("{0}元", NumberFormatter.format2Decimals(transferInfo.getMoney()));
                        transferAmount.setText(SpanUtils.setSmallSizeSpanToEnd(amountStr, amountStr.length() - 1));

                        // parseIntSafe turns the lock state text into an int that picks both the
                        // stage label and the fee branch below; any value other than 2 or 3 leaves
                        // the fee views as the layout set them.
                        int lockState = NumberFormatter.parseIntSafe(transferInfo.getLockState());
                        transferStatus.setText(LoanLabels.getStageLabel(lockState));
                        // 2：收费转让期；3：免费转让期
                        if (lockState == 2) {
                            // Html.fromHtml renders the font tag, so only the holding days, stage
                            // and days-until-free part is coloured; the trailing sentence about
                            // fees stays plain.
                            String str = "<font color='#FFA31F'>" + "您持有的时间为" + transferInfo.getKeepDay() + "天，" +
                                    "项目处于" + LoanLabels.getStageLabel(lockState) + "，" +
                                    "还有" + transferInfo.getToFreeDay()  + "天进入免费转让期。</font>" +
                                    "现在出售将收取债权转让手续费。手续费收取情况依据债权转让成交日所在状态为主，区分是否对该笔债权转让收取手续费。";
                            transferFeeLabel.setText(Html.fromHtml(str));

                            tvFeeLabel.setText("费用计算 :");
                            // In the charged period the single fee value is hidden, and the
                            // two-rule explanation under it is shown instead.
                            tvFee.setVisibility(View.GONE);
                            tvFeeBottom.setVisibility(View.VISIBLE);
                            String feePercent = NumberFormatter.format2Decimals(transferInfo.getTransactionFeeRate());
                            // The same feePercent string is inserted three times. Rule 1 charges
                            // the claim's interest when amount times rate exceeds it; rule 2
                            // charges amount times rate when that is lower.
                            String feeTypeStr = "1、转让成功金额*" + feePercent + "%>该笔转出债权利息收益，则收取该笔债权利息收益为其债权转让手续费\n" +
                                                "2、转让成功金额*" + feePercent + "%<该笔转出债权利息收益，则转让成功金额*"
                                                 + feePercent + "%该笔债权转让手续费";
                            tvFeeBottom.setText(feeTypeStr);

                        } else if (lockState == 3) {
                            // The free period rewrites only the coloured label; tvFeeLabel, tvFee
                            // and tvFeeBottom keep their layout state.
                            String str = "<font color='#FFA31F'>" + "您持有的时间为" + transferInfo.getKeepDay() + "天，" +
                                    "项目处于免费转让期，现在出售免债权转让手续费。</font>";
                            transferFeeLabel.setText(Html.fromHtml(str));

                        }
                    }
                } else {
                    ToastUtils.showToastRes(R.string.network_request_fail);
                }
            }

            @Override
            public void onFailure(Call<SellInfo> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });

    }

    private void submitSell() {
        if (NetworkUtils.isNetworkUnavailable()) {
            ToastUtils.showToastRes(R.string.network_is_not_available);
            return;
        }
        LoadingDialog.show(this);
        // The stored user is dereferenced directly, so this path needs a logged-in user in
        // UserStore.
        User user = UserStore.getUser();
        // Sends the user's id, customer info id and name together with the order id and the
        // constant "1".
        Call<BaseResponse> call = RetrofitClient.getApi().sellTransfer(user.getId(), user.getCustInfoId(), user.getCustName(), orderId, "1");
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                LoadingDialog.dismiss();
                if (response != null && response.body() != null) {
                    // Only a response code of 1 counts as success; any other code shows the
                    // server's info text as a toast and the screen stays open.
                    if (1 == response.body().getResponseCode()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(FixedSellActivity.this);
                        builder.setTitle(R.string.operating_hints);
                        // Not cancelable, so the OK button is the only way past this dialog, and
                        // the refresh and finish below always run after a success.
                        builder.setCancelable(false);
                        builder.setMessage("出售成功！");
                        builder.setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // A SALE_TRANSFER_REFRESH event is posted on the EventBus
                                // before this screen closes.
                                EventBus.getDefault().post(new RefreshEvent(RefreshMessages.SALE_TRANSFER_REFRESH));
                                // The caller gets result code 400 only on this success path; the
                                // back button leaves without setting a result here.
                                setResult(400);
                                finish();
                            }
                        });
                        builder.show();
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
}
