/*
 * Shows the details of one completed transfer. onCreate binds the views, then requests the record
 * named by the "recordId" intent extra and writes its fields into the views when the response code
 * is 1. Any other code shows the server's message. A missing body or a thrown exception shows a
 * network-request toast, and a transport failure shows an access-error toast. Without a network
 * the request is skipped and the views keep their layout text.
 */
package com.garlelor.falcon.account.transferrecord.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.RecordInfo;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.RecordResponse;
import com.garlelor.falcon.util.LoanLabels;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SpanUtils;
import com.garlelor.falcon.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoldTransferProductDetailActivity extends BaseActivity {

    /**
     * Bound in initViews, which must run before any of them is used.
     */
    private TextView productTitle, earningRate, timeLimit, remainderAmount, price, progress, leftContent, rightContent, bottomContent, backButton, titleView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sold_transfer_produce_detail);
        initViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back through onBackPressed rather than calling finish directly.
                onBackPressed();
            }
        });

        titleView.setText("项目详情");

        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        LoadingDialog.show(this);
        String recordId = getIntent().getStringExtra("recordId");
        Call<RecordResponse> recordResponseCall = RetrofitClient.getApi().getTransferRecordDetail(recordId);
        recordResponseCall.enqueue(new Callback<RecordResponse>() {
            @Override
            public void onResponse(Call<RecordResponse> call, Response<RecordResponse> response) {
                LoadingDialog.dismiss();
                try {
                    if (response != null && response.body() != null) {
                        if (1 == response.body().getResponseCode()) {
                            RecordInfo recordInfo=response.body().getRecordInfo();

                            productTitle.setText(recordInfo.getPrdName());
                            // The title is the product name followed directly by the order number,
                            // with no separator.
                            productTitle.append(recordInfo.getCrmOrderNum());

                            // With a rate of 8.5 the text is "8.50%", length 5, so only the final
                            // percent sign at index 4 is shrunk.
                            String rateText = NumberFormatter.format2Decimals(recordInfo.getRealyRate())
                                    + "%";
                            int length = rateText.length();
                            earningRate.setText(SpanUtils.setSmallSizeSpanToEnd(rateText, length - 1));

                            // Transfer period over full period plus the term label for the product
                            // type; the span below shrinks its last two characters.
                            String timeLimitContent = recordInfo.getTransferPeriod() + "/" + recordInfo.getCrmPeriod() + LoanLabels.getTermLabelForSeries(recordInfo.getPrdTypeName());
                            length = timeLimitContent.length();
                            timeLimit.setText(SpanUtils.setSmallSizeSpanToEnd(timeLimitContent, length - 2));

                            remainderAmount.setText(String.valueOf(recordInfo.getRemainCount()));

                            // Average price per share transferred: an actual amount of 950 over 10
                            // shares gives 95.00.
                            double avgPrice=recordInfo.getActualAmt()/recordInfo.getTransferCount();
                            price.setText(NumberFormatter.format2Decimals(avgPrice));

                            // The discount is scaled by 100 for display; 0.955 becomes "95.50" and
                            // then "95.50%".
                            progress.setText(NumberFormatter.format2Decimals(recordInfo.getDiscount()*100));
                            progress.append("%");

                            leftContent.setText(NumberFormatter.format2Decimals(recordInfo.getTradeAmt()));
                            rightContent.setText(NumberFormatter.format2Decimals(recordInfo.getTradeDisAmt()));
                            bottomContent.setText(recordInfo.getTradeTime());
                        } else {
                            ToastUtils.showToast(response.body().getInfo());
                        }
                    } else {
                        ToastUtils.showToastRes(R.string.network_request_fail);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike a failed call, an exception while filling the views shows the
                    // network-request toast.
                    ToastUtils.showToastRes(R.string.network_request_fail);
                }
            }

            @Override
            public void onFailure(Call<RecordResponse> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });


    }

    private void initViews() {
        productTitle = (TextView) findViewById(R.id.productTitle);
        earningRate = (TextView) findViewById(R.id.earningRate);
        timeLimit = (TextView) findViewById(R.id.timeLimit);
        remainderAmount = (TextView) findViewById(R.id.remainderAmount);
        price = (TextView) findViewById(R.id.price);
        progress = (TextView) findViewById(R.id.progress);
        leftContent = (TextView) findViewById(R.id.leftContent);
        rightContent = (TextView) findViewById(R.id.rightContent);
        bottomContent = (TextView) findViewById(R.id.bottomContent);
        backButton = (TextView) findViewById(R.id.toolbar_back);
        titleView = (TextView) findViewById(R.id.toolbar_title);
    }
}
