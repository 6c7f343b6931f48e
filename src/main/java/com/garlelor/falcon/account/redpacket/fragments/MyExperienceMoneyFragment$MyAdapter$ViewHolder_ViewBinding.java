/*
 * Binds the seven coupon-card views of an adapter holder by id and releases them again: the
 * constructor fills each field from the item view, and unbind clears them and can run only once.
 */
package com.garlelor.falcon.account.redpacket.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class MyExperienceMoneyFragment$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, and that is how a second unbind is detected.
   */
  private MyExperienceMoneyFragment.MyAdapter.ViewHolder target;

  @UiThread
  public MyExperienceMoneyFragment$MyAdapter$ViewHolder_ViewBinding(MyExperienceMoneyFragment.MyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout change fails here rather than at first use.
    target.ivCouponLeft = Utils.findRequiredViewAsType(source, R.id.iv_coupon_left, "field 'ivCouponLeft'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvCouponType = Utils.findRequiredViewAsType(source, R.id.tv_coupon_type, "field 'tvCouponType'", TextView.class);
    target.ivCouponRight = Utils.findRequiredViewAsType(source, R.id.iv_coupon_right, "field 'ivCouponRight'", ImageView.class);
    target.tvUsage = Utils.findRequiredViewAsType(source, R.id.tv_usage, "field 'tvUsage'", TextView.class);
    target.tvUsageLimit = Utils.findRequiredViewAsType(source, R.id.tv_usage_limit, "field 'tvUsageLimit'", TextView.class);
    target.tvUsageRules = Utils.findRequiredViewAsType(source, R.id.tv_usage_rules, "field 'tvUsageRules'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MyExperienceMoneyFragment.MyAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so this binding no longer refers to the holder.
    this.target = null;

    target.ivCouponLeft = null;
    target.tvCount = null;
    target.tvCouponType = null;
    target.ivCouponRight = null;
    target.tvUsage = null;
    target.tvUsageLimit = null;
    target.tvUsageRules = null;
  }
}
