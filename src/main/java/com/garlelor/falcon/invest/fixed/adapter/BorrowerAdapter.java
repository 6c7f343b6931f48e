/*
 * Fills each borrower row with the amount, formatted to two decimals, and the name, mobile and ID
 * number from the data bean. The detail text is registered as a clickable child. Its clicks go to
 * whatever item-child listener the owner sets on the adapter.
 */
package com.garlelor.falcon.invest.fixed.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.garlelor.falcon.R;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.invest.model.FixedBorrower;

/**
 * 固收标详情借款人信息Adapter
 */

public class BorrowerAdapter extends BGAAdapterViewAdapter<FixedBorrower.DataBean>{

    public BorrowerAdapter(Context context) {
        super(context, R.layout.item_fixed_borrower);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolder) {
        super.setItemChildListener(viewHolder);
        // Registering the detail view lets the adapter's item-child listener receive its taps
        // together with the row position.
        viewHolder.setItemChildClickListener(R.id.tv_borrower_detail);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, FixedBorrower.DataBean borrower) {
        helper.setText(R.id.borrow_amount, NumberFormatter.format2Decimals(borrower.getContMoney()))
                .setText(R.id.borrower_name,borrower.getCustName())
                .setText(R.id.borrower_mobile, borrower.getMobile())
                .setText(R.id.borrower_ic, borrower.getCustIc());
    }


}
