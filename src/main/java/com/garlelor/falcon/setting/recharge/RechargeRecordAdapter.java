package com.garlelor.falcon.setting.recharge;

import android.content.Context;

import cn.bingoogolapple.baseadapter.u;

import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.model.mine.RechargeRecord;

public class RechargeRecordAdapter extends cn.bingoogolapple.baseadapter.a_2<RechargeRecord.Record> {

    /**
     * Each row is inflated from item_recharge_record, so every id bound below must exist in that
     * layout.
     */
    public RechargeRecordAdapter(Context context) {
        super(context, R.layout.item_recharge_record);
    }

    @Override
    protected void a(u helper, final int position, final RechargeRecord.Record record) {
        helper.a(R.id.recharge_time, record.getHS_INPD());
        helper.a(R.id.recharge_amount, record.getBILL_AMT());
        helper.a(R.id.recharge_type, record.getDESLINE1());
    }
}
