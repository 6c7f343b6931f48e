package com.garlelor.falcon.invest.fixed.adapter;

import android.content.Context;

import cn.bingoogolapple.baseadapter.a_2;
import cn.bingoogolapple.baseadapter.u;

import com.garlelor.falcon.R;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.invest.model.FixedBorrower;

/**
 * 固收标详情借款人信息Adapter
 */

public class BorrowerAdapter extends a_2<FixedBorrower.DataBean>{

    public BorrowerAdapter(Context context) {
        super(context, R.layout.item_fixed_borrower);
    }

    @Override
    protected void a(u viewHolder) {
        super.a(viewHolder);
        viewHolder.b(R.id.tv_borrower_detail);
    }
    @Override
    protected void a(u helper, int position, FixedBorrower.DataBean borrower) {
        // The contract amount is shown with two decimals. Name, mobile and IC are shown as
        // received.
        helper.a(R.id.borrow_amount, NumberFormatter.format2Decimals(borrower.getContMoney()))
                .a(R.id.borrower_name,borrower.getCustName())
                .a(R.id.borrower_mobile, borrower.getMobile())
                .a(R.id.borrower_ic, borrower.getCustIc());
    }


}
