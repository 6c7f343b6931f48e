/*
 * Binds recharge records into an adapter-view list: each row inflates item_recharge_record, and
 * fillData copies three string fields of one record into its time, amount and type text views,
 * without using the position.
 */
package com.garlelor.falcon.setting.recharge;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.model.mine.RechargeRecord;

public class RechargeRecordAdapter extends BGAAdapterViewAdapter<RechargeRecord.Record> {

    public RechargeRecordAdapter(Context context) {
        super(context, R.layout.item_recharge_record);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, final int position, final RechargeRecord.Record record) {
        helper.setText(R.id.recharge_time, record.getHS_INPD());
        helper.setText(R.id.recharge_amount, record.getBILL_AMT());
        helper.setText(R.id.recharge_type, record.getDESLINE1());
    }
}
