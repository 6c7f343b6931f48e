/*
 * Shows the introduction of one fixed-plan product. newInstance stores a FixationDetail in the
 * fragment arguments, and onActivityCreated reads it back and writes its fields into the layout's
 * text views, with money and rate values formatted to two decimals. The fragment also watches
 * touches on its inner ScrollView and tells the activity's ScrollViewContainer whether a pull-down
 * is allowed, which is only when the scroll view is at its top.
 */
package com.garlelor.falcon.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.invest.view.ScrollViewContainer;
import com.garlelor.falcon.retrofit.model.finance.FixationDetail;
import com.garlelor.falcon.util.NumberFormatter;

import java.util.Locale;

public class FixationIntroFragment extends BaseLazyFragment {

    private static final String DETAIL_KEY = "detail_model";

    /**
     * Create the fragment through this factory so it can be rebuilt from its arguments. The detail
     * travels as a Serializable under DETAIL_KEY.
     */
    public static FixationIntroFragment newInstance(FixationDetail detailModel) {
        Bundle args = new Bundle();
        args.putSerializable(DETAIL_KEY, detailModel);
        FixationIntroFragment fragment = new FixationIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return inflater.inflate(R.layout.fragment_fixation_introduce, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle state) {
        super.onActivityCreated(state);
        // This runs before the argument check, so the pull-down coupling is set up even when there
        // is no detail to show. The host activity's layout must contain scrollViewContainer.
        bindScrollContainer();
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        FixationDetail detailModel = (FixationDetail)args.getSerializable(DETAIL_KEY);
        if (detailModel != null) {
            ((TextView)findView(R.id.product_name)).setText(detailModel.getOrderNumber());
            ((TextView)findView(R.id.product_introduce)).setText(detailModel.getDesc());
            ((TextView)findView(R.id.income_rate)).setText(String.format(Locale.CHINA, "%s%%",
                NumberFormatter.format2Decimals(detailModel.getRealyRate())));
            // The value date is filled only when tradeStatus is 1. For any other status the view
            // keeps whatever text the layout gives it.
            if (detailModel.getTradeStatus() == 1) {
                ((TextView)findView(R.id.value_date)).setText(detailModel.getLoanTime());
            }
            ((TextView)findView(R.id.plan_deadline)).setText(String.format(Locale.CHINA, "%d个月",
                detailModel.getPeriods()));
            ((TextView)findView(R.id.start_amt)).setText(String.format(Locale.CHINA, "%s元",
                NumberFormatter.format2Decimals(detailModel.getStepAmount())));
            ((TextView)findView(R.id.total_amt)).setText(String.format(Locale.CHINA, "%s元",
                NumberFormatter.format2Decimals(detailModel.getContractMoney())));
            ((TextView)findView(R.id.start_time)).setText(detailModel.getOnlineTime());
            ((TextView)findView(R.id.end_time)).setText(detailModel.getMatureTime());
            ((TextView)findView(R.id.exit_way)).setText(detailModel.getAdvanceQuitMethod());
            ((TextView)findView(R.id.safeguard_mode)).setText(detailModel.getGuaranteeModel());
        }
    }

    private void bindScrollContainer() {
        final ScrollViewContainer scrollViewContainer = (ScrollViewContainer)getActivity().findViewById(R.id.scrollViewContainer);
        ScrollView scrollView = (ScrollView)findView(R.id.content_scroll);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The scroll position is read as each touch event arrives, before the ScrollView
                // handles it. At offset 0 the outer container may take a pull-down; otherwise the
                // gesture stays with this view. Returning false leaves the event to the
                // ScrollView, so normal scrolling still works.
                if (view.getScrollY() == 0) {
                    scrollViewContainer.setCanPullDown(true);
                } else {
                    scrollViewContainer.setCanPullDown(false);
                }
                return false;
            }
        });
    }
}
