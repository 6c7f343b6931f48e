/*
 * Shows a held investment for resale, lets the user step a discount rate up or down, and submits
 * the sale. onCreate binds the views and the link handlers in initView, then initData reads the
 * product id from the intent, and getDetail fetches the sale details. Only after a successful
 * detail response are the plus and minus controls wired, using the step and floor sent by the
 * server. The current rate is kept both in rebateNumber and as text in the rebate view, and
 * onClick reads that text back when submitting. A successful sale closes the screen with result
 * code 400.
 */
package com.garlelor.falcon.account.transferrecord;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.WebviewActivity;
import com.garlelor.falcon.account.safety.BeanResponse;
import com.garlelor.falcon.account.transferrecord.mode.FeeInfo;
import com.garlelor.falcon.account.transferrecord.mode.SellInfo;
import com.garlelor.falcon.account.transferrecord.mode.TransferInfo;
import com.garlelor.falcon.retrofit.RetrofitSingleton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SellProductActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "SellProductActivity";
    private TextView productName;
    private TextView rate;
    private TextView period;
    private TextView amount;
    private TextView transferAmt;
    private TextView singlePrice;
    private TextView discountAmt;
    private TextView discountPrice;
    private TextView sellButton;
    private TextView rebate;
    private LinearLayout bottom_add;
    private LinearLayout bottom_less;
    /**
     * Product id from the intent extra "id"; it is sent both in the detail query and in the sale
     * request.
     */
    private String id;
    /**
     * Current discount rate in percent, e.g. 98.5. It is seeded from the rebate view's text once
     * details load, and after that only the plus and minus handlers change it.
     */
    private double rebateNumber;
    /**
     * Two-decimal format for the money amounts shown in yuan.
     */
    private DecimalFormat df;
    /**
     * One-decimal format for the rate text. It is built with US symbols so the separator is always
     * a dot, which lets Double.parseDouble in onClick read the text back.
     */
    private DecimalFormat decimalFormat;
    private List<ProductIncomePlan> list = new ArrayList<>();
    private FrameLayout tipImg;
    private CheckBox checkBox,checkBox1;
    private TextView agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell);
        initView();
        initData();
    }

    /**
     * Binds every view and attaches the handlers that need no server data; the plus and minus
     * handlers are attached later, inside getDetail's callback.
     */
    private void initView() {
        productName = (TextView) findViewById(R.id.productName);
        rate = (TextView) findViewById(R.id.rate);
        period = (TextView) findViewById(R.id.period);
        amount = (TextView) findViewById(R.id.amount);
        transferAmt = (TextView) findViewById(R.id.transferAmt);
        singlePrice = (TextView) findViewById(R.id.singlePrice);
        discountAmt = (TextView) findViewById(R.id.discountAmt);
        discountPrice = (TextView) findViewById(R.id.discountPrice);
        sellButton = (TextView) findViewById(R.id.sellButton);
        rebate = (TextView) findViewById(R.id.rebate);
        bottom_add = (LinearLayout) findViewById(R.id.bottom_add);
        bottom_less = (LinearLayout) findViewById(R.id.bottom_less);
        tipImg = (FrameLayout) findViewById(R.id.tipImg);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox1 = (CheckBox) findViewById(R.id.checkbox1);
        agreement = (TextView) findViewById(R.id.agreement);
        TextView agreement1 = (TextView) findViewById(R.id.protocol);
        // Opens the transfer risk notice in the in-app web view, passing its title and address as
        // extras.
        agreement1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellProductActivity.this, WebviewActivity.class);
                intent.putExtra("title", "转让风险提示");
                intent.putExtra("url", "https://www.lending-platform.example/jsp/mobileWeb/contract/transferRiskPrompt.jsp");
                startActivity(intent);
            }
        });
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellProductActivity.this, WebviewActivity.class);
                intent.putExtra("title", "债权转让协议");
                intent.putExtra("url", "https://www.lending-platform.example/mobileWebContract/transferContract");
                startActivity(intent);
            }
        });
        // Shows the transfer rules in a dialog: sales may only be at a discount, the price is the
        // remaining principal times the discount, and the discount ranges from 90% to 100% in
        // 0.1-point steps.
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SellProductActivity.this);
                builder.setTitle(R.string.operating_hints);
                builder.setMessage("1. 债权出让人对已持有的投资项目可以进行折价出让；\n" +
                        "2. 不支持债权出让人对已持有的投资项目进行溢价出让；\n" +
                        "3. 债权出让人申请债权转让金额=自身所持该借款债权的剩余本金金额;\n" +
                        "4. 债权出让人申请债权转让的价格=自身所持该借款债权的剩余本金金额*折扣数;\n" +
                        "5. 债权出让人申请折价出让的折扣数区间为90%-100%，以0.1个百分点为单位基数进行自由增减;\n");
                builder.setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        TextView returnButton = (TextView) findViewById(R.id.toolbar_back);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("项目详情");
        sellButton.setOnClickListener(this);
    }

    /**
     * Must run after initView, because getDetail's callback writes into the bound views.
     */
    private void initData() {
        id = getIntent().getStringExtra("id");
        df = new DecimalFormat("0.00");
        decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        getDetail();
    }

    /**
     * Fetches the sale details for id asynchronously. The callback fills the summary views and
     * wires the rate controls.
     */
    public void getDetail() {
        Call<SellInfo> call = RetrofitSingleton.falconService().appQuerySaleTransfer(id);
        call.enqueue(new Callback<SellInfo>() {
            @Override
            public void onResponse(Response<SellInfo> response) {
                // A null body leaves the page blank and the rate buttons unwired, so pressing them
                // does nothing.
                if (response.body() == null) {
                    Toast.makeText(SellProductActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Response code "1" means success; for any other code the server's info message is
                // shown instead.
                if ("1".equals(response.body().getResponseCode())) {
                    final TransferInfo transferInfo = response.body().getTransferInfo();
                    productName.setText(transferInfo.getPrdName() + transferInfo.getPrdNum());
                    rate.setText(transferInfo.getRate() + "%");
                    period.setText(transferInfo.getTransferPeriod() + "/" + transferInfo.getOldPeriod());
                    amount.setText(transferInfo.getBuyCount() + "份");
                    transferAmt.setText(transferInfo.getTransferAmt() + "元");
                    singlePrice.setText(transferInfo.getSinglePrice() + "元/份");
                    // The discounted amount and price start out equal to the undiscounted values;
                    // the plus and minus handlers recompute them.
                    discountAmt.setText(transferInfo.getTransferAmt() + "元");
                    discountPrice.setText(transferInfo.getSinglePrice() + "元/份");

                    // The starting rate is whatever text the layout gives the rebate view. If that
                    // text is not a number, parseDouble throws here.
                    rebateNumber = Double.parseDouble(rebate.getText().toString());
                    Log.e("SellProduct",""+rebateNumber);
                    FeeInfo feeInfo = response.body().getFeeInfo();
                    // The step and the lower bound come from the server's fee info and are
                    // captured as finals by both handlers below.
                    final double discountStep = feeInfo.getDiscountStep();
                    final double discountDown = feeInfo.getDiscountDown();
                    bottom_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // At 100 or above (within half a step) the rate is not raised, but the
                            // display and the prices are still refreshed.
                            if(rebateNumber >= 100 - discountStep / 2){
                                Toast.makeText(SellProductActivity.this,"请输入90%-100%内的打折率",Toast.LENGTH_SHORT).show();
                            }else {
                                // The half-step margin lets a value that repeated floating-point
                                // additions left just under 100 still count as 100. With a step of
                                // 0.1, for example, 99.9 rises to 100.0 and the next press is
                                // refused.
                                rebateNumber = rebateNumber + discountStep;
                            }
                            rebate.setText(decimalFormat.format(rebateNumber));
                            // Both prices scale by rate/100. A transfer amount of 10000 at 98.5
                            // gives 9850.00, and a single price of 100 at 98.5 gives 98.50. The
                            // amounts arrive as strings and are parsed again on every press.
                            double i = (Double.parseDouble(transferInfo.getTransferAmt()) * Double.parseDouble("" + rebateNumber)) / 100;
                            double k = (Double.parseDouble(transferInfo.getSinglePrice()) * Double.parseDouble("" + rebateNumber)) / 100;
                            discountAmt.setText(df.format(i) + "元");
                            discountPrice.setText(df.format(k) + "元/份");
                        }
                    });

                    bottom_less.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lowering is allowed only while the rate is above the floor plus one
                            // step, so each decrement leaves the result above the server's floor.
                            if(rebateNumber <= discountDown + discountStep){
                                Toast.makeText(SellProductActivity.this,"请输入90%-100%内的打折率",Toast.LENGTH_SHORT).show();
                            }else {
                                rebateNumber = rebateNumber - discountStep;
                            }
                            rebate.setText(decimalFormat.format(rebateNumber));
                            // Same rate/100 scaling as the plus handler, run after every press
                            // even when the rate did not change.
                            double i = (Double.parseDouble(transferInfo.getTransferAmt()) * Double.parseDouble("" + rebateNumber)) / 100;
                            double k = (Double.parseDouble(transferInfo.getSinglePrice()) * Double.parseDouble("" + rebateNumber)) / 100;
                            discountAmt.setText(df.format(i) + "元");
                            discountPrice.setText(df.format(k) + "元/份");
                        }
                    });
                } else {
                    Toast.makeText(SellProductActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            // Transport failures show a generic retry message; nothing is retried.
            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(SellProductActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 点击出售
     */
    @Override
    public void onClick(View v) {
        // Both agreement check boxes must be ticked before anything is validated or sent.
        if(checkBox.isChecked() && checkBox1.isChecked()){
            if(rebate.getText() == null || rebate.getText().toString().isEmpty()){
                Toast.makeText(this,"请输入打折率",Toast.LENGTH_SHORT).show();
            }else if(!(Double.parseDouble(rebate.getText().toString()) > 100)&&!(Double.parseDouble(rebate.getText().toString()) < 90)){
                // The user's ids and name come from the userData preferences; a missing key is
                // sent as an empty string.
                SharedPreferences spf = this.getSharedPreferences("userData", Context.MODE_PRIVATE);
                // Sends the user id, customer info id, user name, product id, and the rate text
                // exactly as shown, e.g. "98.5".
                Call<BeanResponse> call = RetrofitSingleton.falconService().appSaleTransfer(
                        spf.getString("id", ""), spf.getString("custInfoId", ""), spf.getString("username", ""),
                        id, rebate.getText().toString());
                call.enqueue(new Callback<BeanResponse>() {
                    @Override
                    public void onResponse(Response<BeanResponse> response) {
                        if (response.body() == null) {
                            Toast.makeText(SellProductActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ("1".equals(response.body().getResponseCode())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SellProductActivity.this);
                            builder.setTitle(R.string.operating_hints);
                            // The dialog cannot be cancelled, so the screen closes only through
                            // the OK button, which sets the result.
                            builder.setCancelable(false);
                            builder.setMessage("出售成功！");
                            builder.setPositiveButton(R.string.cp_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Result code 400 tells the calling screen that the sale went
                                    // through.
                                    setResult(400);
                                    finish();
                                }
                            });
                            builder.show();
                        } else {
                            Toast.makeText(SellProductActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(SellProductActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }else  {
                // Reached for rates below 90 or above 100.
                Toast.makeText(this,"请输入合理的打折率",Toast.LENGTH_SHORT).show();

            }
        }else{
            Toast.makeText(this,"请勾选相关协议",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking under mPageName; onPause ends it.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(mPageName);
    }
}
