/*
 * Shows a product's description, repayment method and rate. newInstance passes them in as fragment
 * arguments, and they are written into the layout once the activity exists. On creation the
 * fragment also enables pull-down on the activity's ScrollViewContainer without checking any
 * scroll position.
 */
package com.garlelor.falcon.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.invest.view.ScrollViewContainer;
import com.garlelor.falcon.util.NumberFormatter;

import java.text.MessageFormat;

public class ProductDescFragment extends BaseLazyFragment {

    private static final String DESC_KEY = "extra_desc";
    private static final String REPAY_METHOD_KEY = "extra_repay_method";
    private static final String PRODUCT_RATE_KEY = "extra_product_rate";

    public static ProductDescFragment newInstance(String desc, String repayMethod, double productRate) {
        Bundle args = new Bundle();
        args.putString(DESC_KEY, desc);
        args.putString(REPAY_METHOD_KEY, repayMethod);
        args.putDouble(PRODUCT_RATE_KEY, productRate);
        ProductDescFragment fragment = new ProductDescFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return inflater.inflate(R.layout.fragment_building_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle state) {
        super.onActivityCreated(state);
        ScrollViewContainer scrollViewContainer = (ScrollViewContainer)getActivity().findViewById(R.id.scrollViewContainer);
        // Pull-down is switched on unconditionally, so the outer container may take a pull-down
        // gesture as soon as this page is set up.
        scrollViewContainer.setCanPullDown(true);
        bindArguments();
    }

    private void bindArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        String desc = args.getString(DESC_KEY, null);
        String repayMethod = args.getString(REPAY_METHOD_KEY, null);
        // Missing strings come back null and a missing rate as 0. The rate is shown as the
        // two-decimal text, a space and a percent sign, such as 5.20 % when the formatter returns
        // 5.20.
        double productRate = args.getDouble(PRODUCT_RATE_KEY, 0);
        ((TextView)findView(R.id.product_desc)).setText(desc);
        ((TextView)findView(R.id.repay_method)).setText(repayMethod);
        ((TextView)findView(R.id.product_rate)).setText(MessageFormat.format("{0} %", NumberFormatter.format2Decimals(productRate)));
    }
}
