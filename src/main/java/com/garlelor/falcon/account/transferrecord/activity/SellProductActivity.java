/*
 * Lets the holder of an investment offer it for transfer at a discount. It loads the holding's
 * transfer details for the id passed in the intent, lets the user step the discount rate up or
 * down, and submits the sale. loadSellInfo fills the views and, only after a successful response,
 * installs the add and less listeners; these change the shared discountRate field and recompute
 * the discounted amount and per-share price. The sell button reads the rate back from the rebate
 * view's text, so that text is what the server receives. When the sale succeeds and the user
 * confirms, it posts a refresh event, sets result code 400 and closes the screen.
 */
package com.garlelor.falcon.account.transferrecord.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.event.RefreshEvent;
import com.garlelor.falcon.event.RefreshMessages;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.FeeInfo;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.SellInfo;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.TransferInfo;
import com.garlelor.falcon.retrofit.model.mine.safety.BeanResponse;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SellProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String tag = "SellProductActivity";

    /**
     * Detail views filled from the loaded transfer info; discountAmt and discountPrice are
     * recomputed on every rate change.
     */
    private TextView productName, rate, period, amount, transferAmt, singlePrice, discountAmt, discountPrice, rebate;
    /**
     * Rate step buttons; they only get click listeners once loadSellInfo receives a response code
     * of 1.
     */
    private LinearLayout addButton, lessButton;
    // Discount rate in percent, shown in the rebate view
    private double discountRate;
    /**
     * Both must be checked before the sale request is sent.
     */
    private CheckBox riskCheckBox, contractCheckBox;
    /**
     * Holding id from the "id" intent extra, used by both the load request and the sell request.
     */
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell);
        // Views must be bound before initData, because the load response writes straight into
        // these fields.
        initViews();
        initData();
    }

    private void initViews() {
        productName = (TextView) findViewById(R.id.productName);
        rate = (TextView) findViewById(R.id.rate);
        period = (TextView) findViewById(R.id.period);
        amount = (TextView) findViewById(R.id.amount);
        transferAmt = (TextView) findViewById(R.id.transferAmt);
        singlePrice = (TextView) findViewById(R.id.singlePrice);
        discountAmt = (TextView) findViewById(R.id.discountAmt);
        discountPrice = (TextView) findViewById(R.id.discountPrice);
        TextView sellButton = (TextView) findViewById(R.id.sellButton);
        rebate = (TextView) findViewById(R.id.rebate);
        addButton = (LinearLayout) findViewById(R.id.bottom_add);
        lessButton = (LinearLayout) findViewById(R.id.bottom_less);
        FrameLayout tipImg = (FrameLayout) findViewById(R.id.tipImg);
        riskCheckBox = (CheckBox) findViewById(R.id.checkbox);
        contractCheckBox = (CheckBox) findViewById(R.id.checkbox1);
        TextView agreement = (TextView) findViewById(R.id.agreement);
        TextView protocol = (TextView) findViewById(R.id.protocol);

        // Opens the transfer risk notice in the in-app web view, passing a title and a page
        // address as extras.
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SellProductActivity.this, WebViewActivity.class);
                intent.putExtra("title", "转让风险提示");
                String url = "https://www.lending.example/mobileTransfer/transferRiskPrompt?osType=Android";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // Opens the transfer contract in the in-app web view in the same way.
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SellProductActivity.this, WebViewActivity.class);
                intent.putExtra("title", "债权转让协议");
                String url = "https://www.lending.example/mobileWebContract/transferContract";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // Shows a dialog with the discount rules; its only button just dismisses it.
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SellProductActivity.this);
                dialog.setTitle(R.string.operating_hints);
                dialog.setMessage("1. 债权出让人对已持有的投资项目可以进行折价出让；\n" +
                        "2. 不支持债权出让人对已持有的投资项目进行溢价出让；\n" +
                        "3. 债权出让人申请债权转让金额=自身所持该借款债权的剩余本金金额;\n" +
                        "4. 债权出让人申请债权转让的价格=自身所持该借款债权的剩余本金金额*折扣数;\n" +
                        "5. 债权出让人申请折价出让的折扣数区间为90%-100%，以0.1个百分点为单位基数进行自由增减;\n");
                dialog.setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });

        TextView toolbarBack = (TextView) findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("项目详情");
        // The activity itself handles the sell button, see onClick.
        sellButton.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // Passed to the request as is, including when the extra is absent.
        productId = intent.getStringExtra("id");
        loadSellInfo();
    }

    /**
     * Returns without a loading dialog when the network is unavailable; otherwise the dialog stays
     * up until one of the callbacks dismisses it.
     */
    public void loadSellInfo() {
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        LoadingDialog.show(this);
        Call<SellInfo> sellInfoCall = RetrofitClient.getApi().getSaleTransfer(productId);
        sellInfoCall.enqueue(new Callback<SellInfo>() {
            @Override
            public void onResponse(Call<SellInfo> call, Response<SellInfo> response) {
                LoadingDialog.dismiss();
                try {
                    if (response != null && response.body() != null) {
                        if (1 == response.body().getResponseCode()) {
                            final TransferInfo info = response.body().getTransferInfo();
                            productName.setText(String.format("%s%s", info.getPrdName(), info.getPrdNum()));
                            rate.setText(String.format("%s%%", info.getRate()));
                            period.setText(info.getTransferPeriod() + "/" + info.getOldPeriod());
                            amount.setText(String.format("%s份", info.getBuyCount()));
                            transferAmt.setText(String.format("%s元", info.getTransferAmt()));
                            singlePrice.setText(String.format("%s元/份", info.getSinglePrice()));
                            // The discounted amount and price start at the undiscounted values and
                            // change only when a step button is pressed.
                            discountAmt.setText(String.format("%s元", info.getTransferAmt()));
                            discountPrice.setText(String.format("%s元/份", info.getSinglePrice()));
                            // The starting rate is whatever text the rebate view holds at this
                            // moment, parsed with parseDoubleSafe.
                            String tempDiscount = rebate.getText().toString();
                            discountRate = NumberFormatter.parseDoubleSafe(tempDiscount);
                            FeeInfo feeInfo = response.body().getFeeInfo();
                            // Step and floor come from the server's fee info and are captured by
                            // both listeners; a later load replaces the listeners with the new
                            // values.
                            final double discountStep = feeInfo.getDiscountStep();
                            final double discountDown = feeInfo.getDiscountDown();
                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // At or above 100 the rate is left unchanged and the range
                                    // hint is shown; below 100 one step is added. In both cases
                                    // the views below are refreshed.
                                    if (discountRate >= 100) {
                                        ToastUtils.showToast("请输入90%-100%内的打折率");
                                    } else {
                                        discountRate = discountRate + discountStep;
                                    }
                                    rebate.setText(NumberFormatter.format1Decimal(discountRate));
                                    // Both figures scale the full values by the rate in percent: a
                                    // transfer amount of 1000 at a rate of 95.5 gives 1000 * 95.5
                                    // / 100 = 955, shown as 955.00, and a single price of 100
                                    // gives 95.50 per share.
                                    double dis = NumberFormatter.parseDoubleSafe(info.getTransferAmt()) * discountRate / 100;
                                    double discountPrice1 = NumberFormatter.parseDoubleSafe(info.getSinglePrice()) * discountRate / 100;
                                    discountAmt.setText(String.format("%s元", NumberFormatter.format2Decimals(dis)));
                                    discountPrice.setText(String.format("%s元/份", NumberFormatter.format2Decimals(discountPrice1)));
                                }
                            });
                            lessButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A step down happens only while the rate is above
                                    // discountDown plus one step, so the result stays above
                                    // discountDown. With a floor of 90 and a step of 0.1, a rate
                                    // at or below 90.1 does not move.
                                    if (discountRate <= discountDown + discountStep) {
                                        ToastUtils.showToast("请输入90%-100%内的打折率");
                                    } else {
                                        discountRate = discountRate - discountStep;
                                    }
                                    rebate.setText(NumberFormatter.format1Decimal(discountRate));
                                    double dis = NumberFormatter.parseDoubleSafe(info.getTransferAmt()) * discountRate / 100;
                                    double discountPrice1 = NumberFormatter.parseDoubleSafe(info.getSinglePrice()) * discountRate / 100;
                                    discountAmt.setText(String.format("%s元", NumberFormatter.format2Decimals(dis)));
                                    discountPrice.setText(String.format("%s元/份", NumberFormatter.format2Decimals(discountPrice1)));
                                }
                            });
                        } else {
                            // Any response code other than 1 shows the server's info text.
                            ToastUtils.showToast(response.body().getInfo());
                        }
                    } else {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SellInfo> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    /**
     * Validates in order and stops at the first failure: both agreements checked, a non-empty
     * rate, a rate from 90 to 100 inclusive, then the network check, which returns with no toast
     * from this method. The rate is sent as the rebate view's text, not as the discountRate value.
     */
    @Override
    public void onClick(View view) {
        String discount = rebate.getText().toString();
        if (!riskCheckBox.isChecked() || !contractCheckBox.isChecked()) {
            ToastUtils.showToast("请勾选相关协议");
            return;
        }
        if (TextUtils.isEmpty(discount)) {
            ToastUtils.showToast("请输入打折率");
            return;
        }
        // For example, 95.5 passes, while 89.9 and 100.1 are rejected.
        if (NumberFormatter.parseDoubleSafe(discount) > 100 || NumberFormatter.parseDoubleSafe(discount) < 90) {
            ToastUtils.showToast("请输入合理的打折率");
            return;
        }
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        LoadingDialog.show(this);
        // The stored user's id, customer info id and username identify the seller in the request.
        User user = UserStore.getUser();
        Call<BeanResponse> call = RetrofitClient.getApi().sellTransferProduct(user.getId(), user.getCustInfoId(),
                user.getUsername(), productId, discount);
        call.enqueue(new Callback<BeanResponse>() {
            @Override
            public void onResponse(Call<BeanResponse> call, Response<BeanResponse> response) {
                LoadingDialog.dismiss();
                try {
                    if (response != null && response.body() != null) {
                        if (1 == response.body().getResponseCode()) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(SellProductActivity.this);
                            dialog.setTitle(R.string.operating_hints);
                            // The dialog cannot be cancelled, so OK is the only way out and always
                            // runs the refresh and finish steps.
                            dialog.setCancelable(false);
                            dialog.setMessage("出售成功！");
                            dialog.setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // The event is posted before finishing so that subscribers to
                                    // SALE_TRANSFER_REFRESH can react. The caller then receives
                                    // result code 400.
                                    EventBus.getDefault().post(new RefreshEvent(RefreshMessages.SALE_TRANSFER_REFRESH));
                                    setResult(400);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            // Any code other than 1 shows the server's info text, and the screen
                            // stays open.
                            ToastUtils.showToast(response.body().getInfo());
                        }
                    } else {
                        ToastUtils.showToastRes(R.string.network_request_fail);

                    }
                } catch (Exception e) {
                    // Exceptions here are only printed, with no message to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BeanResponse> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the pause calls below so analytics can measure time on this page.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session started in onResume, using the same tag.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(tag);
    }
}
