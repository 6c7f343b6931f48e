/*
 * Shows three label/value pairs and one action button for a transfer record, with the labels and
 * the value formatting chosen by the integer "tradeStatus" passed in the fragment arguments.
 * onCreateView inflates the layout and init binds the views, reads tradeStatus and sets the label
 * texts. setData later fills the values using the same branches, so it must run after
 * onCreateView, when the value views exist. Clicking the button ends the host activity with result
 * code 100, and resume and pause report page start and end to the analytics agent.
 */
package com.garlelor.falcon.account.transferrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;

public class OnAccountTypeFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept as fields because setData writes them after init has looked them up; the label views
     * stay local since only init sets them.
     */
    TextView leftContent, rightContent, bottomContent;
    /**
     * Read once in init and checked again in setData; only 1, 2, 3, 4 and 7 have branches, so any
     * other value leaves the layout's default labels and makes setData do nothing.
     */
    int tradeStatus;
    /**
     * Page name reported to the analytics agent on resume and pause.
     */
    private final String mPageName = "OnAccountTypeFragment";

    public OnAccountTypeFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_other_status, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        leftContent = (TextView) view.findViewById(R.id.leftContent);
        TextView leftLabel = (TextView) view.findViewById(R.id.leftLabel);
        rightContent = (TextView) view.findViewById(R.id.rightContent);
        TextView rightLabel = (TextView) view.findViewById(R.id.rightLabel);
        bottomContent = (TextView) view.findViewById(R.id.bottomContent);
        TextView bottomLabel = (TextView) view.findViewById(R.id.bottomLabel);
        TextView moreProject = (TextView) view.findViewById(R.id.moreProject);
        moreProject.setOnClickListener(this);
        moreProject.setText("撤销债权");
        // The fragment must be created with an arguments Bundle or this call fails on null; a
        // missing "tradeStatus" key reads as 0, which matches no branch.
        tradeStatus = getArguments().getInt("tradeStatus");
        // Statuses 3 and 7 share one set of labels, and setData treats them as one case as well.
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
        }
    }


    /**
     * Each branch must match the one in init so values land under the right labels; before
     * onCreateView the value views are still null.
     */
    public void setData(String leftData, String rightData, String bottomData) {
        if (tradeStatus == 3 || tradeStatus == 7) {
            // For statuses 3 and 7 the left value is shown as given, with no unit character.
            leftContent.setText(leftData);
            SpannableString sb1 = new SpannableString(rightData + "人");
            // The span covers only the appended last character; for rightData "12" the text is
            // "12人" of length 3, so the span runs from index 2 to 3 and styles just the unit.
            sb1.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), (rightData + "人").length() - 1, (rightData + "人").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rightContent.setText(sb1, TextView.BufferType.SPANNABLE);
            SpannableString sb2 = new SpannableString(bottomData + "元");
            // The bottom value uses the yellow small style, while the left and right values use
            // the black one.
            sb2.setSpan(new TextAppearanceSpan(getContext(), R.style.smallYellow), (bottomData + "元").length() - 1, (bottomData + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomContent.setText(sb2, TextView.BufferType.SPANNABLE);
        } else if (tradeStatus == 1) {
            SpannableString sb1 = new SpannableString(rightData + "元");
            sb1.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), (rightData + "元").length() - 1, (rightData + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rightContent.setText(sb1, TextView.BufferType.SPANNABLE);

            SpannableString sb = new SpannableString(leftData + "元");
            sb.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), (leftData + "元").length() - 1, (leftData + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            leftContent.setText(sb, TextView.BufferType.SPANNABLE);

            SpannableString sb2 = new SpannableString(bottomData + "元");
            sb2.setSpan(new TextAppearanceSpan(getContext(), R.style.smallYellow), (bottomData + "元").length() - 1, (bottomData + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomContent.setText(sb2, TextView.BufferType.SPANNABLE);
        } else if (tradeStatus == 4) {
            SpannableString sb = new SpannableString(leftData + "元");
            sb.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), (leftData + "元").length() - 1, (leftData + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            leftContent.setText(sb, TextView.BufferType.SPANNABLE);
            SpannableString sb1 = new SpannableString(rightData + "元");
            sb1.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), (rightData + "元").length() - 1, (rightData + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rightContent.setText(sb1, TextView.BufferType.SPANNABLE);
            // For status 4 the bottom value is shown as plain text with no unit character.
            bottomContent.setText(bottomData);
        } else if (tradeStatus == 2) {
            SpannableString sb1 = new SpannableString(rightData + "元");
            sb1.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), (rightData + "元").length() - 1, (rightData + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rightContent.setText(sb1, TextView.BufferType.SPANNABLE);

            SpannableString sb = new SpannableString(leftData + "元");
            sb.setSpan(new TextAppearanceSpan(getContext(), R.style.smallBlack), (leftData + "元").length() - 1, (leftData + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            leftContent.setText(sb, TextView.BufferType.SPANNABLE);
            // For status 2 the bottom value is likewise plain text.
            bottomContent.setText(bottomData);
        }
    }

    @Override
    public void onClick(View v) {
        // Result code 100 goes to whatever started the host activity, which then closes.
        this.getActivity().setResult(100);
        this.getActivity().finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible period is counted once.
        MobclickAgent.onPageStart(mPageName);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
