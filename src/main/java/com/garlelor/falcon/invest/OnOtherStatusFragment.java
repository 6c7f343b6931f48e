/*
 * Shows three labeled values, left, right and bottom, whose labels and formatting depend on a
 * trade status code, a package type and a detail type passed in through the arguments built by
 * newInstance. initViews reads those arguments, sets the label texts for each status, then hands
 * the three raw value strings to populateData. populateData appends a unit such as "元", "人" or
 * "天", formats amounts to two decimals and gives the final character a small-size span. Status
 * codes other than 1, 2, 3, 4, 7, 12, 13, 14 and 15 get neither labels nor values. Clicking the
 * moreProject view sets result code 100 on the host activity and finishes it.
 */
package com.garlelor.falcon.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.SpanUtils;

public class OnOtherStatusFragment extends BaseLazyFragment implements View.OnClickListener {

    private final String pageName = "OnOtherStatusFragment";
    private int tradeStatus;
    private int pkgType;
    TextView leftText;
    TextView rightText;
    TextView bottomText;
    private String detailType;

    /**
     * Argument keys shared by newInstance and initViews. The detail type uses the literal
     * "detail_type" in both places, so the two must stay equal.
     */
    private static final String tradeStatusKey = "tradeStatus";
    private static final String leftDataKey = "leftData";
    private static final String rightDataKey = "rightData";
    private static final String bottomDataKey = "bottomData";
    private static final String pkgTypeKey = "pkgType";


    public OnOtherStatusFragment() {
        // Required empty public constructor
    }

    /**
     * The only shown path that fills the arguments initViews needs. pkgType 1 and the detail-type
     * strings switch between label sets and value formats.
     */
    public static OnOtherStatusFragment newInstance(int tradeStatus, String leftData, String rightData, String bottomData, String detailType, int pkgType) {
        Bundle args = new Bundle();
        args.putInt(tradeStatusKey, tradeStatus);
        args.putString(leftDataKey, leftData);
        args.putString(rightDataKey, rightData);
        args.putString(bottomDataKey, bottomData);
        args.putInt(pkgTypeKey, pkgType);
        args.putString("detail_type", detailType);
        OnOtherStatusFragment fragment = new OnOtherStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_on_other_status, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        leftText = (TextView) rootView.findViewById(R.id.leftContent);
        TextView leftLabel = (TextView) rootView.findViewById(R.id.leftLabel);
        rightText = (TextView) rootView.findViewById(R.id.rightContent);
        TextView rightLabel = (TextView) rootView.findViewById(R.id.rightLabel);
        bottomText = (TextView) rootView.findViewById(R.id.bottomContent);
        TextView bottomLabel = (TextView) rootView.findViewById(R.id.bottomLabel);
        TextView moreProject = (TextView) rootView.findViewById(R.id.moreProject);
        moreProject.setOnClickListener(this);

        // The click listener is set before the argument check, so the button still works when
        // arguments are missing, and the labels keep their layout text.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // getInt returns 0 for a missing key. Status 0 matches no branch here or in populateData,
        // so nothing is set.
        tradeStatus = arguments.getInt(tradeStatusKey);
        detailType = arguments.getString("detail_type", "");
        pkgType = arguments.getInt(pkgTypeKey);
        // Statuses 3, 7, 12, 13 and 14 share one layout: pkgType 1 uses one set of three labels,
        // and any other package type uses another.
        if (tradeStatus == 3 || tradeStatus == 7 || tradeStatus == 12 || tradeStatus == 13 || tradeStatus == 14) {
            if (pkgType == 1) {
                leftLabel.setText("投资人次");
                rightLabel.setText("项目金额");
                bottomLabel.setText("结束时间");
            } else {
                leftLabel.setText("满标日期");
                rightLabel.setText("满标人次");
                bottomLabel.setText("满标金额");
            }
        } else if (tradeStatus == 1) {
            // These status-1 defaults come first so the detail-type checks below can overwrite
            // them. For "楼盈详情" the bottom label is hidden, but populateData still writes the
            // bottom value.
            leftLabel.setText("待还本息");
            rightLabel.setText("剩余期数");
            if ("定投详情".equals(detailType)) {
                if (pkgType == 1) {
                    leftLabel.setText("投资人次");
                    rightLabel.setText("项目金额");
                    bottomLabel.setText("结束时间");
                } else {
                    bottomLabel.setText("还款日");
                }
            } else if ("楼盈详情".equals(detailType)) {
                leftLabel.setText("投资人数");
                rightLabel.setText("累计计息天数");
                bottomLabel.setVisibility(View.GONE);
            } else if ("天e宝".equals(detailType)) {
                leftLabel.setText("还款本金");
                rightLabel.setText("还款利息");
                bottomLabel.setText("预计还款日");
            } else {
                bottomLabel.setText("下一合约还款日");
            }
        } else if (tradeStatus == 4 || tradeStatus == 15) {
            if ("楼盈详情".equals(detailType)) {
                leftLabel.setText("投资金额");
                rightLabel.setText("累计计息天数");
            } else {
                if (pkgType == 1) {
                    leftLabel.setText("投资人次");
                } else {
                    leftLabel.setText("总收益");
                }
                rightLabel.setText("项目金额");
            }
            bottomLabel.setText("结束时间");
        } else if (tradeStatus == 2) {
            leftLabel.setText("剩余期数");
            rightLabel.setText("债权转让金额");
            bottomLabel.setText("下一合约还款日");
        }
        // Must run after the branches above, because populateData reads the tradeStatus, pkgType
        // and detailType fields assigned here.
        populateData(arguments.getString(leftDataKey), arguments.getString(rightDataKey), arguments.getString(bottomDataKey));
    }

    /**
     * Public, but it depends on tradeStatus, pkgType, detailType and the text views already being
     * set by initViews. The shared pattern appends a one-character unit and passes length minus 1
     * to setSmallSizeSpanToEnd, so the span starts at the unit. Example: if format2Decimals turns
     * "1234.5" into "1234.50", adding "元" gives 8 characters, and the span starts at index 7, the
     * "元".
     */
    public void populateData(String leftData, String rightData, String bottomData) {
        if (tradeStatus == 3 || tradeStatus == 7 || tradeStatus == 12 || tradeStatus == 13 || tradeStatus == 14) {
            if (pkgType == 1) {
                leftData = leftData + "人";
                int leftIndex = leftData.length();
                leftText.setText(SpanUtils.setSmallSizeSpanToEnd(leftData, leftIndex - 1));

                // Amounts arrive as strings, so they are parsed with parseDoubleSafe before
                // formatting.
                rightData = NumberFormatter.format2Decimals(NumberFormatter.parseDoubleSafe(rightData)) + "元";
                int rightIndex = rightData.length();
                rightText.setText(SpanUtils.setSmallSizeSpanToEnd(rightData, rightIndex - 1));
                bottomText.setText(bottomData);
            } else {
                leftText.setText(leftData);
                rightText.setText(rightData);
                bottomData = NumberFormatter.format2Decimals(NumberFormatter.parseDoubleSafe(bottomData)) + "元";
                int bottomIndex = bottomData.length();
                bottomText.setText(SpanUtils.setSmallSizeSpanToEnd(bottomData, bottomIndex - 1));
            }
        } else if (tradeStatus == 1) {
            // For "楼盈详情", left becomes a head count with "人" and right a day count with "天". The
            // left span is applied after the branch, in the shared tail.
            if ("楼盈详情".equals(detailType)) {
                leftData = leftData + "人";
                rightData = rightData + "天";
                int rightIndex = rightData.length();
                rightText.setText(SpanUtils.setSmallSizeSpanToEnd(rightData, rightIndex - 1));
            } else {
                if (pkgType == 1) {
                    leftData = leftData + "人";
                    rightData = NumberFormatter.format2Decimals(NumberFormatter.parseDoubleSafe(rightData)) + "元";
                    int rightIndex = rightData.length();
                    rightText.setText(SpanUtils.setSmallSizeSpanToEnd(rightData, rightIndex - 1));
                } else {
                    // With a package type other than 1, left is a money amount and right is shown
                    // exactly as passed.
                    leftData = NumberFormatter.format2Decimals(NumberFormatter.parseDoubleSafe(leftData)) + "元";
                    rightText.setText(rightData);
                }
            }
            // Shared tail for status 1: whichever unit the branches appended, its last character
            // gets the small span.
            int indexE = leftData.length();
            leftText.setText(SpanUtils.setSmallSizeSpanToEnd(leftData, indexE - 1));
            bottomText.setText(bottomData);
        } else if (tradeStatus == 4 || tradeStatus == 15) {
            if (pkgType == 1) {
                leftData = leftData + "人";
            } else {
                leftData = NumberFormatter.format2Decimals(NumberFormatter.parseDoubleSafe(leftData)) + "元";
            }
            int leftIndex = leftData.length();
            leftText.setText(SpanUtils.setSmallSizeSpanToEnd(leftData, leftIndex - 1));

            // For "楼盈详情", right is a day count with "天"; otherwise it is an amount formatted to
            // two decimals with "元".
            if ("楼盈详情".equals(detailType)) {
                rightData = rightData + "天";
            } else {
                rightData = NumberFormatter.format2Decimals(NumberFormatter.parseDoubleSafe(rightData)) + "元";
            }
            int rightIndex = rightData.length();
            rightText.setText(SpanUtils.setSmallSizeSpanToEnd(rightData, rightIndex - 1));
            bottomText.setText(bottomData);
        } else if (tradeStatus == 2) {
            // Status 2 formats only the right value as money. Left and bottom are shown as passed.
            rightData = NumberFormatter.format2Decimals(NumberFormatter.parseDoubleSafe(rightData)) + "元";
            int rightIndex = rightData.length();
            rightText.setText(SpanUtils.setSmallSizeSpanToEnd(rightData, rightIndex - 1));
            leftText.setText(leftData);
            bottomText.setText(bottomData);
        }
    }


    @Override
    public void onClick(View view) {
        // Only moreProject registers this listener, so any click here returns result code 100 to
        // the caller and closes the host activity.
        getActivity().setResult(100);
        getActivity().finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

}
