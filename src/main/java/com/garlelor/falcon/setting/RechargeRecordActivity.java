/*
 * Screen listing recharge and withdrawal records for a date range. The start and end buttons open
 * date pickers seeded with their current text, and the buttons' texts are used as the query dates.
 * The find button checks the range with PhoneUtils before requesting. Results go into
 * RechargeRecordAdapter, and an empty-state tip shows when the list is null or empty.
 */
package com.garlelor.falcon.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.mine.RechargeRecord;
import com.garlelor.falcon.setting.recharge.RechargeRecordAdapter;
import com.garlelor.falcon.util.DatePickerHelper;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.PhoneUtils;
import com.garlelor.falcon.util.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeRecordActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.btn_start_time)
    TextView btnStartTime;
    @BindView(R.id.btn_end_time)
    TextView btnEndTime;
    @BindView(R.id.lv_records)
    ListView lvRecords;
    @BindView(R.id.empty_tip)
    TextView emptyTip;
    /**
     * Created once in initView. Each successful query replaces its data through setData.
     */
    private RechargeRecordAdapter adapter;

    @Override
    protected void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_records);
        // No request is made on open; the list stays empty until a find click passes the range
        // check.
        initView();
    }

    private void initView() {
        toolbarTitle.setText("充值提现记录");
        adapter = new RechargeRecordAdapter(this);
        lvRecords.setAdapter(adapter);
    }

    /**
     * 获取充值提现数据
     */
    private void requestRecords() {
        // With no network the request is skipped silently, before the loading dialog appears.
        if(NetworkUtils.isNetworkUnavailable()) return;
        LoadingDialog.show(this);
        RetrofitClient.getApi().getRechargeRecords(
                UserStore.getBankAccount(), btnStartTime.getText().toString(),
                btnEndTime.getText().toString(), "3")
                .enqueue(new Callback<RechargeRecord>() {
            @Override
            public void onResponse(Call<RechargeRecord> call, Response<RechargeRecord> response) {
                LoadingDialog.dismiss();
                // An unsuccessful HTTP status only dismisses the loading dialog. Code 1 fills the
                // list, and any other code shows the server's info text.
                if(response.isSuccessful()) {
                    RechargeRecord record = response.body();
                    if(record.getResponseCode() == 1) {
                        List<RechargeRecord.Record> data = record.getData();
                        adapter.setData(data);
                        // setData is called even for a null list, and the tip is shown or hidden
                        // after it.
                        if (data != null && data.size() > 0) {
                            emptyTip.setVisibility(View.GONE);
                        } else {
                            emptyTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showToast(record.getInfo());
                    }
                }
            }

            @Override
            public void onFailure(Call<RechargeRecord> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    @OnClick({R.id.toolbar_back, R.id.btn_start_time, R.id.btn_end_time, R.id.tv_record_find})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.btn_start_time:
                // The picker starts from whatever the button shows and is shown on that button.
                DatePickerHelper dpHelper = new DatePickerHelper(this,
                        btnStartTime.getText().toString(), DatePickerHelper.PickerMode.ALL);
                dpHelper.showOn(btnStartTime);
                break;
            case R.id.btn_end_time:
                DatePickerHelper dpHelper1 = new DatePickerHelper(this,
                        btnEndTime.getText().toString(), DatePickerHelper.PickerMode.ALL);
                dpHelper1.showOn(btnEndTime);
                break;
            case R.id.tv_record_find:
                // Only a range accepted by PhoneUtils.isValidDateRange sends a request; otherwise
                // the click has no further effect here.
                if(PhoneUtils.isValidDateRange(
                        btnStartTime.getText().toString(), btnEndTime.getText().toString())) {
                    requestRecords();
                }
                break;
            default:
                break;
        }
    }
}
