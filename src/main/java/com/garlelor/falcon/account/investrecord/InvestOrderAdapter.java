/*
 * Fills one list row per order bean in the item_invest_order layout: order number, borrower name
 * and ID, principal with "元", and product name.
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
 * 类说明：投资订单
 */
public class InvestOrderAdapter extends BGAAdapterViewAdapter<RecordDetailFixation.FixationDetail.CrmOrdersListBean> {

    public InvestOrderAdapter(Context context) {
        super(context, R.layout.item_invest_order);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, RecordDetailFixation.FixationDetail.CrmOrdersListBean crmOrdersListBean) {
        // Only the principal goes through format2Decimals before its currency suffix is added; the
        // other four fields are shown exactly as the bean returns them.
        helper.setText(R.id.order_number, crmOrdersListBean.getOrderNumber())
                .setText(R.id.borrower_name, crmOrdersListBean.getCustName())
                .setText(R.id.borrower_ic, crmOrdersListBean.getCustIc())
                .setText(R.id.loan_amount, MessageFormat.format("{0}元", NumberFormatter.format2Decimals(crmOrdersListBean.getPrincipal())))
                .setText(R.id.product_type, crmOrdersListBean.getPrdName());
    }
}
