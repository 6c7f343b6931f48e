/*
 * Draws rate-raise coupons and lets the user select at most one usable coupon of each type. Rows
 * with status 0 or 2 are drawn grey with no check icon. Other rows show the remaining days and a
 * color per type 1 to 3. A tap selects or deselects only status-1 coupons: it updates the coupon's
 * checked flag, the check icon and the selection list shared through setSelectedCoupons, then
 * passes that list to the CouponClickListener.
 */
package com.garlelor.falcon.invest.fixed.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.garlelor.falcon.R;
import com.garlelor.falcon.util.NumberFormatter;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.invest.fixed.listener.CouponClickListener;
import com.garlelor.falcon.invest.model.MyRateCoupon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CouponAdapter extends BGAAdapterViewAdapter<MyRateCoupon.Coupon> {


    /**
     * The same object that was passed to setSelectedCoupons and that is handed to the click
     * listener, so adds and removes here are seen by the caller.
     */
    private List<MyRateCoupon.Coupon> selectedCoupons = new ArrayList<>();
    private CouponClickListener clickListener;

    public CouponAdapter(Context context) {
        super(context, R.layout.item_choice_coupon);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolder) {
        super.setItemChildListener(viewHolder);
        viewHolder.setItemChildClickListener(R.id.tv_usage_rules);
    }


    public void setItemClickListener(CouponClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * True if any selected coupon has this type. For example, with a type-2 coupon selected,
     * tapping another type-2 coupon returns true and the tap only shows a toast.
     */
    private boolean hasSameType(MyRateCoupon.Coupon coupon) {
        for (MyRateCoupon.Coupon selectedCoupon : selectedCoupons) {
            if (selectedCoupon.getType() == coupon.getType()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the caller's list itself rather than a copy; it should be set before the first tap so
     * selections land in the caller's list.
     */
    public void setSelectedCoupons(List<MyRateCoupon.Coupon> coupons) {
        this.selectedCoupons = coupons;
    }


    @Override
    protected void fillData(final BGAViewHolderHelper holder, int position, MyRateCoupon.Coupon coupon) {
        holder.setText(R.id.tv_count, NumberFormatter.format2Decimals(coupon.getRate()));

        // Status 2 shows "已使用" and status 0 shows "已过期"; both hide the check icon and the rules
        // link and use grey images.
        if (coupon.getStatus() == 0 || coupon.getStatus() == 2) {
            holder.setVisibility(R.id.iv_coupon_choice, View.GONE);
            holder.setVisibility(R.id.tv_usage_limit, View.VISIBLE);
            holder.setVisibility(R.id.tv_usage_rules, View.GONE);
            if (coupon.getStatus() == 2) {
                holder.setText(R.id.tv_usage_limit, "已使用");
            } else {
                holder.setText(R.id.tv_usage_limit, "已过期");
            }
            holder.setTextColorRes(R.id.tv_usage_limit, R.color.gray_bfbfbf);
            holder.setImageResource(R.id.iv_coupon_left, R.drawable.raise_gray_left);
            holder.setImageResource(R.id.iv_coupon_right, R.drawable.raise_gray_right);
            // A type outside 1 to 3 sets no label here, so a reused row view keeps whatever label
            // it had before.
            switch (coupon.getType()) {
                case 1:
                    holder.setText(R.id.tv_coupon_type, "蓝色年化加息券");
                    break;
                case 2:
                    holder.setText(R.id.tv_coupon_type, "红色年化加息券");
                    break;
                case 3:
                    holder.setText(R.id.tv_coupon_type, "金色年化加息券");
                    break;
            }
        } else {

            // Icon visibility follows isChecked, which the activity sets for earlier picks and the
            // tap handler updates.
            if (coupon.isChecked()) {
                holder.setVisibility(R.id.iv_coupon_choice, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_coupon_choice, View.GONE);
            }
            holder.setVisibility(R.id.tv_usage_limit, View.VISIBLE);
            holder.setVisibility(R.id.tv_usage_rules, View.VISIBLE);
            // For example, 5 remaining days shows "5天过期".
            holder.setText(R.id.tv_usage_limit, coupon.getLeftExpireDays() + "天过期");
            holder.setTextColorRes(R.id.tv_usage_limit, R.color.text_595959);
            TextView arrowTextView = (TextView) holder.getView(R.id.tv_usage_rules);
            // Adds the underline flag and keeps the paint's other flags.
            arrowTextView.setPaintFlags(arrowTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            switch (coupon.getType()) {
                case 1:
                    holder.setText(R.id.tv_coupon_type, "蓝色年化加息券");
                    break;
                case 2:
                    holder.setText(R.id.tv_coupon_type, "红色年化加息券");
                    break;
                case 3:
                    holder.setText(R.id.tv_coupon_type, "金色年化加息券");
                    break;
            }
            // The check icon's image is set even while it is hidden, so it already has the type's
            // color when a tap shows it.
            switch (coupon.getType()) {
                case 1:
                    holder.setImageResource(R.id.iv_coupon_left, R.drawable.raise_blue_left);
                    holder.setImageResource(R.id.iv_coupon_right, R.drawable.raise_blue_right);
                    holder.setImageResource(R.id.iv_coupon_choice, R.drawable.ic_blue_choice);
                    break;
                case 2:
                    holder.setImageResource(R.id.iv_coupon_left, R.drawable.raise_red_left);
                    holder.setImageResource(R.id.iv_coupon_right, R.drawable.raise_red_right);
                    holder.setImageResource(R.id.iv_coupon_choice, R.drawable.ic_red_choice);
                    break;
                case 3:
                    holder.setImageResource(R.id.iv_coupon_left, R.drawable.raise_yellow_left);
                    holder.setImageResource(R.id.iv_coupon_right, R.drawable.raise_yellow_right);
                    holder.setImageResource(R.id.iv_coupon_choice, R.drawable.ic_yellow_choice);
                    break;
            }
        }

        // 点击事件处理
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View choiceView = holder.getView(R.id.iv_coupon_choice);
                MyRateCoupon.Coupon coupon = getItem(holder.getPosition());
                if (null == coupon) return;
                // Only status 1 can be toggled. For any other status, including active rows drawn
                // with a status other than 0 or 2, a tap returns without notifying the listener.
                if (coupon.getStatus() != 1) {
                    return;
                }

                // The tap decides between select and deselect from the icon's visibility. This
                // matches isChecked because fillData sets the icon from that flag.
                if (choiceView.getVisibility() != View.VISIBLE) {
                    if (!hasSameType(coupon)) {
                        choiceView.setVisibility(View.VISIBLE);
                        switch (coupon.getType()) {
                            case 1:
                                holder.setImageResource(R.id.iv_coupon_choice, R.drawable.ic_blue_choice);
                                break;
                            case 2:
                                holder.setImageResource(R.id.iv_coupon_choice, R.drawable.ic_red_choice);
                                break;
                            case 3:
                                holder.setImageResource(R.id.iv_coupon_choice, R.drawable.ic_yellow_choice);
                                break;
                        }
                        coupon.setChecked(true);
                        // Selecting sets both the coupon's flag and its entry in the shared list,
                        // so a redraw and the returned result agree.
                        selectedCoupons.add(coupon);
                    } else {
                        ToastUtils.showToast("同一种类型的加息券只能用一张!");
                    }
                } else {
                    choiceView.setVisibility(View.GONE);
                    coupon.setChecked(false);
                    // Removal is by id, not by reference, so an entry that came from the intent
                    // extra as a different object with the same id is also removed. Every entry
                    // with that id goes.
                    Iterator<MyRateCoupon.Coupon> iterator = selectedCoupons.iterator();
                    while (iterator.hasNext()) {
                        MyRateCoupon.Coupon chosenCoupon = iterator.next();
                        if (coupon.getId().equals(chosenCoupon.getId())) {
                            iterator.remove();
                        }
                    }
                }


                // Runs after every tap on a status-1 coupon, including one blocked by the
                // same-type toast, and always passes the live list.
                if (clickListener != null) {
                    clickListener.onCouponClick(v, holder.getPosition(), selectedCoupons);
                }
            }
        });
    }

}
