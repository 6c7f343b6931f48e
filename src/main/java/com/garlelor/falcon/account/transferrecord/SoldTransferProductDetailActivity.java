/*
 * Shows the details of one sold transfer record. onCreate binds the views, wires the back button,
 * and then fetches the record named by the intent extra "recordId", filling every field in the
 * callback. The rate and period texts get their unit suffix styled separately with spans, and the
 * unit price is the actual amount divided by the transfer count. A missing body or record leaves
 * the views as the layout defines them, and network failures are only logged.
 */
package com.garlelor.falcon.account.transferrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.account.transferrecord.mode.RecordInfo;
import com.garlelor.falcon.account.transferrecord.mode.RecordResponse;
import com.garlelor.falcon.retrofit.RetrofitSingleton;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoldTransferProductDetailActivity extends AppCompatActivity {
    private TextView productTitle;
    private TextView earningRate;
    private TextView timeLimit;
    private TextView remainderAmount;
    private TextView price;
    private TextView progress;
    private TextView leftContent;
    private TextView rightContent;
    private TextView bottomContent;
    private TextView toolbar_back;
    private TextView toolbar_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sold_transfer_produce_detail);
        initView();
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_title.setText("项目详情");

        String recordId = getIntent().getStringExtra("recordId");
        Call<RecordResponse> call = RetrofitSingleton.falconService().recordDetail(recordId);
        call.enqueue(new Callback<RecordResponse>() {
            @Override
            public void onResponse(Response<RecordResponse> response) {
                RecordResponse recordResponse = response.body();
                // Returns silently when the body or its record is missing, so the page keeps its
                // layout defaults.
                if (recordResponse == null || recordResponse.getRecordInfo() == null) {
                    return;
                }
                RecordInfo recordInfo = recordResponse.getRecordInfo();
                productTitle.setText(recordInfo.getPrdName());
                productTitle.append(recordInfo.getCrmOrderNum());
                DecimalFormat dfo = new DecimalFormat("0.0");
                // The rate is formatted to one decimal plus "%", e.g. 8 becomes "8.0%". The span
                // covers only the last character, the percent sign, which is drawn in smallRed.
                SpannableString earningRateText = new SpannableString(dfo.format(Double.parseDouble("" + recordInfo.getRate())) + "%");
                earningRateText.setSpan(new TextAppearanceSpan(SoldTransferProductDetailActivity.this,R.style.smallRed),
                        (dfo.format(Double.parseDouble("" + recordInfo.getRate())) + "%").length() - 1,
                        (dfo.format(Double.parseDouble("" + recordInfo.getRate())) + "%").length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                earningRate.setText(earningRateText,
                        TextView.BufferType.SPANNABLE);

                // The period text looks like "3/12个月". The span starts two characters from the
                // end, so only the month unit gets the smallBlack style.
                SpannableString timeLimitText = new SpannableString(recordInfo.getTransferPeriod() + "/" + recordInfo.getCrmPeriod() + "个月");
                timeLimitText.setSpan(new TextAppearanceSpan(SoldTransferProductDetailActivity.this, R.style.smallBlack),
                        (recordInfo.getTransferPeriod() + "/" + recordInfo.getCrmPeriod() + "个月").length() - 2,
                        (recordInfo.getTransferPeriod() + "/" + recordInfo.getCrmPeriod() + "个月").length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeLimit.setText(timeLimitText, TextView.BufferType.SPANNABLE);
                remainderAmount.setText("" + recordInfo.getRemainCount());
                // Unit price is the actual amount divided by the transfer count, shown with two
                // decimals.
                double priceNumber = recordInfo.getActualAmt() / recordInfo.getTransferCount();
                DecimalFormat df = new DecimalFormat("0.00");
                price.setText(df.format(priceNumber));
                // The discount arrives as a fraction, so 0.985 shows as "98.5%".
                progress.setText(dfo.format(recordInfo.getDiscount() * 100.0f));
                progress.append("%");
                // Both amounts go through a string and back to a double, so they format the same
                // way whatever numeric type the getters return; both show two decimals.
                leftContent.setText("" + df.format(Double.parseDouble("" + recordInfo.getTradeAmt())));
                rightContent.setText(df.format(Double.parseDouble("" + recordInfo.getTradeDisAmt())));
                bottomContent.setText(recordInfo.getTradeTime());
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("SoldDetail", "请求转让记录已售完项目详情失败");
            }
        });

    }

    /**
     * Must run before onCreate sets the toolbar listener and title, since both use fields bound
     * here.
     */
    private void initView() {
        productTitle = (TextView) findViewById(R.id.productTitle);
        earningRate = (TextView) findViewById(R.id.earningRate);
        timeLimit = (TextView) findViewById(R.id.timeLimit);
        remainderAmount = (TextView) findViewById(R.id.remainderAmount);
        price = (TextView) findViewById(R.id.price);
        progress = (TextView) findViewById(R.id.progress);
        leftContent = (TextView) findViewById(R.id.leftContent);
        rightContent = (TextView) findViewById(R.id.rightContent);
        bottomContent = (TextView) findViewById(R.id.bottomContent);
        toolbar_back = (TextView) findViewById(R.id.toolbar_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
    }
}
