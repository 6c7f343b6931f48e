/*
 * Fills one row per sale record in the item_transfer_record layout: principal, interest and fee,
 * each with "元", plus the creation time.
 */
package com.garlelor.falcon.account.investrecord;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.model.mine.record.RecordDetailFixation;
import com.garlelor.falcon.util.NumberFormatter;

import java.text.MessageFormat;

/**
 * 类说明：固投债权转让记录
 */
public class TransferRecordAdapter extends BGAAdapterViewAdapter<RecordDetailFixation.FixationDetail.SaleRecordListBean> {

    public TransferRecordAdapter(Context context) {
        super(context, R.layout.item_transfer_record);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, RecordDetailFixation.FixationDetail.SaleRecordListBean saleRecordListBean) {
        // The three money fields share the format2Decimals-plus-"元" pattern, so a change to that
        // formatting must be made in each; the date is passed through as the bean holds it.
        helper.setText(R.id.transaction_amount, MessageFormat.format("{0}元", NumberFormatter.format2Decimals(saleRecordListBean.getPrincipal())))
                .setText(R.id.transaction_date, saleRecordListBean.getCreateTime())
                .setText(R.id.tv_interest, MessageFormat.format("{0}元", NumberFormatter.format2Decimals(saleRecordListBean.getInterest())))
                .setText(R.id.tv_fee, MessageFormat.format("{0}元", NumberFormatter.format2Decimals(saleRecordListBean.getTransactionFee())));

    }
}
