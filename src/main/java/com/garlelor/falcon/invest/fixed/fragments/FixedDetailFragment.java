/*
 * Fills a fixed-term product detail page from a FixationDetail passed through the fragment
 * arguments. newInstance stores the model as a Serializable. onActivityCreated first ties the
 * content ScrollView to the host activity's ScrollViewContainer, then reads the model back and
 * writes the formatted rates, amounts, periods and fee texts into views bound with ButterKnife.
 * Taps on four text views open WebViewActivity with a page address chosen by view id. The bound
 * fields must already be set when onActivityCreated runs.
 */
package com.garlelor.falcon.invest.fixed.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlelor.falcon.R;
import com.garlelor.falcon.WebViewActivity;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.invest.view.ScrollViewContainer;
import com.garlelor.falcon.retrofit.model.finance.FixationDetail;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SpanUtils;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * 定期详情
 */
public class FixedDetailFragment extends BaseLazyFragment {

    /**
     * Argument key shared by newInstance and onActivityCreated; the model is found only when both
     * use it.
     */
    private static final String DETAIL_MODEL_KEY = "detail_model";
    @BindView(R.id.product_name)
    TextView productName;
    @BindView(R.id.product_introduce)
    TextView productIntroduce;
    @BindView(R.id.tv_fee_label)
    TextView tvFeeLabel;
    @BindView(R.id.tv_pay_period)
    TextView tvPayPeriod;
    @BindView(R.id.tv_free_period)
    TextView tvFreePeriod;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.income_rate)
    TextView incomeRate;
    @BindView(R.id.value_date)
    TextView valueDate;
    @BindView(R.id.start_amt)
    TextView startAmt;
    @BindView(R.id.total_amt)
    TextView totalAmt;
    @BindView(R.id.lock_period)
    TextView lockPeriod;
    @BindView(R.id.tv_repay_mode)
    TextView tvRepayMode;
    @BindView(R.id.interest_mode)
    TextView interestMode;
    @BindView(R.id.return_mode)
    TextView returnMode;
    @BindView(R.id.fee_mode)
    TextView feeMode;
    @BindView(R.id.safeguard_mode)
    TextView safeguardMode;

    @BindView(R.id.content_scroll)
    ScrollView contentScroll;
    @BindView(R.id.join_condition)
    TextView joinCondition;
    @BindView(R.id.service_agreement)
    TextView serviceAgreement;

    public static FixedDetailFragment newInstance(FixationDetail detail) {
        Bundle bundle = new Bundle();
        // putSerializable only accepts the model because FixationDetail is Serializable; it is
        // read back with getSerializable and a cast.
        bundle.putSerializable(DETAIL_MODEL_KEY, detail);
        FixedDetailFragment fragment = new FixedDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fixed_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hooked up before the argument checks, so pull-down gating works even when no model is
        // passed.
        bindScrollContainer();
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        FixationDetail detail = (FixationDetail) arguments.getSerializable(DETAIL_MODEL_KEY);
        // With no model, every view keeps its layout text.
        if (detail != null) {

            productName.setText(detail.getOrderNumber());
            productIntroduce.setText(detail.getDesc());

            // Locale.CHINA fixes the formatting locale so the output does not depend on the device
            // setting; the doubled percent sign prints a literal % after the rate.
            incomeRate.setText(String.format(Locale.CHINA, "%s%%", NumberFormatter.format2Decimals(detail.getRealyRate())));
            startAmt.setText(String.format(Locale.CHINA, "%s元", NumberFormatter.format2Decimals(detail.getStepAmount())));
            totalAmt.setText(String.format(Locale.CHINA, "%s元", NumberFormatter.format2Decimals(detail.getContractMoney())));
            lockPeriod.setText(MessageFormat.format("{0}天", detail.getLockUpPeriod()));
            tvPayPeriod.setText(MessageFormat.format("{0}天", detail.getLockUpPeriod()));
            tvFreePeriod.setText(MessageFormat.format("{0}天", detail.getAssignmentPeriod()));//免费转让期
            returnMode.setText(detail.getAdvanceQuitMethod());
            // %.2f rounds the fee rate to two decimals here, so a rate of 0.5 shows as 0.50
            // followed by a percent sign.
            tvFeeLabel.setText(String.format(Locale.CHINA, "手续费率%.2f%%", detail.getTransactionFeeRate()));
            // The paid-transfer window runs from day lockUpPeriod + 1 to day assignmentPeriod, and
            // the free window starts the day after. For example, a lock-up of 30 and an assignment
            // period of 90 read as days 31 to 90, then free from day 91. The assignment period
            // goes through parseIntSafe before the addition and the %d placeholders.
            tvFee.setText(String.format(Locale.CHINA, "付费转让期（第%d天至第%d天）转让债权，手续费为转让成功金额的%.2f%%；免费转让期（第%d天起）转让债权免手续费。", detail.getLockUpPeriod() + 1, NumberFormatter.parseIntSafe(detail.getAssignmentPeriod()), detail.getTransactionFeeRate(), NumberFormatter.parseIntSafe(detail.getAssignmentPeriod()) + 1));
            valueDate.setText(detail.getCalcDate());
            interestMode.setText(detail.getCalcType());
            safeguardMode.setText(detail.getProtectMode());
            joinCondition.setText(String.format(Locale.CHINA, "单笔最低投资额%s元，单笔最高投资额%s元", NumberFormatter.format2Decimals(detail.getStepAmount()), NumberFormatter.format2Decimals(detail.getMaxInvestAmt())));
            String feeModeText = "付费转让期退出手续费为转让成功金额*" + NumberFormatter.format2Decimals(detail.getTransactionFeeRate()) + "%，管理费参见《出借信息咨询与服务协议》";
            // The style covers the last 13 characters, which are exactly the bracketed agreement
            // title at the end of feeModeText. If that tail text changes, this offset must change
            // with it.
            feeMode.setText(SpanUtils.setTextAppearanceSpan(getActivity(), feeModeText, R.style.bigRed, feeModeText.length() - 13, feeModeText.length()));

        }

    }

    /**
     * One handler serves four views. The type extra is set for all of them, and the switch picks
     * only the url extra by view id.
     */
    @OnClick({R.id.fee_mode, R.id.risk_agreement, R.id.safeguard_mode, R.id.service_agreement})
    public void onViewClicked(View view) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("type", "extra_agreement");
        switch (view.getId()) {
            case R.id.fee_mode:
                intent.putExtra("url", "https://www.platform.example/mobileWebContract/viewBlankContract?code=CPE_L004");
                break;
            case R.id.safeguard_mode:
                intent.putExtra("url", "https://www.platform.example/appIndex/securityPage");
                break;
            case R.id.service_agreement:
                intent.putExtra("url", "https://www.platform.example/mobileWebContract/viewBlankContract?code=CPE_L004");
                break;
            case R.id.risk_agreement:
                intent.putExtra("url", "https://www.platform.example/mobileWebContract/viewBlankContract?code=CPE_L001");
                break;
        }
        startActivity(intent);
    }

    /**
     * Enables the outer container's pull-down only when the content is at its very top at the
     * moment a touch event arrives.
     */
    private void bindScrollContainer() {
        final ScrollViewContainer scrollViewContainer = (ScrollViewContainer) getActivity().findViewById(R.id.scrollViewContainer);
        // Found with findView by the same id as the bound contentScroll field.
        ScrollView scrollView = (ScrollView) findView(R.id.content_scroll);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // scrollY is read again on every touch event, so the flag follows the position the
                // gesture has reached.
                if (v.getScrollY() == 0) {
                    scrollViewContainer.setCanPullDown(true);
                } else {
                    scrollViewContainer.setCanPullDown(false);
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }
}
