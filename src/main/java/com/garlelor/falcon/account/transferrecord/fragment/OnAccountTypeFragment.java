/*
 * Shows three labeled values for a transfer record: left, right and bottom. The label text and the
 * unit added to each value depend on an integer trade status. newInstance packs the status and the
 * three strings into the arguments. onViewCreated reads them back: initViews sets the labels for
 * the status, and setContent formats the values. The "撤销债权" button sets result 100 on the host
 * activity and finishes it.
 */
package com.garlelor.falcon.account.transferrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.util.SpanUtils;

/**
 * 根据交易状态显示底部数据的Fragment
 */
public class OnAccountTypeFragment extends BaseLazyFragment implements View.OnClickListener {
    private final String tag = "OnAccountTypeFragment";
    /**
     * Argument keys shared by newInstance and onViewCreated.
     */
    private static final String KEY_TRADE_STATUS = "trade_status";
    private static final String KEY_RIGHT_DATA = "right_data";
    private static final String KEY_BOTTOM_DATA = "bottom_data";
    private static final String KEY_LEFT_DATA = "left_data";
    /**
     * Read from the arguments in both onViewCreated and initViews; setContent branches on it, and
     * it stays 0 if there are no arguments.
     */
    private int tradeStatus;
    /**
     * Assigned in initViews; setContent writes to them, so it must not be called before
     * onViewCreated.
     */
    TextView leftContent;
    TextView rightContent;
    TextView bottomContent;

    /**
     * Android recreates fragments through a public no-argument constructor, so values must travel
     * in the arguments from newInstance.
     */
    public OnAccountTypeFragment() {
    }

    public static OnAccountTypeFragment newInstance(int tradeStatus, String leftData, String rightData, String bottomData) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TRADE_STATUS, tradeStatus);
        bundle.putString(KEY_LEFT_DATA, leftData);
        bundle.putString(KEY_RIGHT_DATA, rightData);
        bundle.putString(KEY_BOTTOM_DATA, bottomData);
        OnAccountTypeFragment fragment = new OnAccountTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_on_other_status, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the method returns before initViews, so the labels keep their layout
        // text and the button gets no listener.
        if (bundle == null) return;
        tradeStatus = bundle.getInt(KEY_TRADE_STATUS);
        initViews(view);

        // getString with a default returns "" for a missing key or a null value, so setContent
        // never appends a unit to null; an empty value shows only the unit, e.g. "元".
        String rightData = bundle.getString(KEY_RIGHT_DATA, "");
        String leftData = bundle.getString(KEY_LEFT_DATA, "");
        String bottomData = bundle.getString(KEY_BOTTOM_DATA, "");
        setContent(leftData, rightData, bottomData);
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        leftContent = (TextView) view.findViewById(R.id.leftContent);
        TextView leftLabel = (TextView) view.findViewById(R.id.leftLabel);
        rightContent = (TextView) view.findViewById(R.id.rightContent);
        TextView rightLabel = (TextView) view.findViewById(R.id.rightLabel);
        bottomContent = (TextView) view.findViewById(R.id.bottomContent);
        TextView bottomLabel = (TextView) view.findViewById(R.id.bottomLabel);
        TextView moreProject = (TextView) view.findViewById(R.id.moreProject);
        moreProject.setOnClickListener(this);
        // The button text is set the same way for every status.
        moreProject.setText("撤销债权");

        Bundle bundle = getArguments();
        if (bundle == null) return;
        //根据状态显示文字内容
        tradeStatus = bundle.getInt(KEY_TRADE_STATUS);
        // Status 3 and 7 share one label set; status 1 and any status not listed here get the same
        // labels; 4 and 2 have their own sets. setContent uses the same branches, so the two must
        // be changed together.
        if (tradeStatus == 3 || tradeStatus == 7) {
            leftLabel.setText("满标日期");
            rightLabel.setText("满标人数");
            bottomLabel.setText("满标金额");
        } else if (tradeStatus == 1) {
            leftLabel.setText("原始债权总额");
            rightLabel.setText("剩余金额");
            bottomLabel.setText("已售出金额");
        } else if (tradeStatus == 4) {
            leftLabel.setText("总收益");
            rightLabel.setText("项目金额");
            bottomLabel.setText("结束时间");
        } else if (tradeStatus == 2) {
            leftLabel.setText("已售出金额");
            rightLabel.setText("实际售出金额");
            bottomLabel.setText("出售日期");
        } else {
            leftLabel.setText("原始债权总额");
            rightLabel.setText("剩余金额");
            bottomLabel.setText("已售出金额");
        }
    }

    /**
     * 设置底部内容
     *
     * @param leftData   左侧数据
     * @param rightData  右侧数据
     * @param bottomData 底部数据
     */
    public void setContent(String leftData, String rightData, String bottomData) {
        // Statuses 3 and 7 show the left value as given, add "人" to the right value and "元" to the
        // bottom one. Passing length - 1 gives the index of the added unit; for example, "12人" has
        // length 3, so index 2 is passed.
        if (tradeStatus == 3 || tradeStatus == 7) {
            leftContent.setText(leftData);
            rightData = rightData + "人";
            int position = rightData.length();
            rightContent.setText(SpanUtils.setSmallSizeSpanToEnd(rightData, position - 1));
            bottomData = bottomData + "元";
            position = bottomData.length();
            bottomContent.setText(SpanUtils.setSmallSizeSpanToEnd(bottomData, position - 1));
        } else if (tradeStatus == 1) {
            rightData = rightData + "元";
            int position = rightData.length();
            rightContent.setText(SpanUtils.setSmallSizeSpanToEnd(rightData, position - 1));
            leftData = leftData + "元";
            position = leftData.length();
            leftContent.setText(SpanUtils.setSmallSizeSpanToEnd(leftData, position - 1));
            bottomData = bottomData + "元";
            position = bottomData.length();
            bottomContent.setText(SpanUtils.setSmallSizeSpanToEnd(bottomData, position - 1));
        } else if (tradeStatus == 4) {
            rightData = rightData + "元";
            int position = rightData.length();
            rightContent.setText(SpanUtils.setSmallSizeSpanToEnd(rightData, position - 1));
            leftData = leftData + "元";
            position = leftData.length();
            leftContent.setText(SpanUtils.setSmallSizeSpanToEnd(leftData, position - 1));
            bottomContent.setText(bottomData);
        } else if (tradeStatus == 2) {
            rightData = rightData + "元";
            int position = rightData.length();
            rightContent.setText(SpanUtils.setSmallSizeSpanToEnd(rightData, position - 1));
            leftData = leftData + "元";
            position = leftData.length();
            leftContent.setText(SpanUtils.setSmallSizeSpanToEnd(leftData, position - 1));
            bottomContent.setText(bottomData);
        } else {
            rightData = rightData + "元";
            int position = rightData.length();
            rightContent.setText(SpanUtils.setSmallSizeSpanToEnd(rightData, position - 1));
            leftData = leftData + "元";
            position = leftData.length();
            leftContent.setText(SpanUtils.setSmallSizeSpanToEnd(leftData, position - 1));
            bottomData = bottomData + "元";
            position = bottomData.length();
            bottomContent.setText(SpanUtils.setSmallSizeSpanToEnd(bottomData, position - 1));
        }
    }
    @Override
    public void onClick(View v) {
        // The clicked view is ignored; only the button registered in initViews uses this listener.
        getActivity().setResult(100);
        getActivity().finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }
}
