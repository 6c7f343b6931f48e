package com.garlelor.falcon.invest.fixed.listener;

import android.view.View;

import com.garlelor.falcon.invest.model.MyRateCoupon;

import java.util.List;

/**
 * 优惠券点击事件
 */

public interface CouponClickListener {
    /**
     * 优惠券选中接口回调
     */
    void onCouponClick(View view, int position, List<MyRateCoupon.Coupon> selectedCoupons);
}
