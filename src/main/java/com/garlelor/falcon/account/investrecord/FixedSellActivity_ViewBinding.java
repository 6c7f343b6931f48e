/*
 * Connects FixedSellActivity's annotated fields and its click handler to views found under a given
 * root. The constructor looks up each required id, casts it to the field's type and stores it on
 * the target. For the back, protocol and sell views it also keeps the view and attaches a
 * debouncing listener that forwards to onViewClicked. unbind clears every target field and
 * listener, and may run only once.
 */
package com.garlelor.falcon.account.investrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class FixedSellActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the check in unbind depends on it.
   */
  private FixedSellActivity target;

  /**
   * These three views are held apart from the target's fields so unbind can detach their
   * listeners; the protocol and sell views have no field on the target at all.
   */
  private View viewToolbarBack;

  private View viewProtocol;

  private View viewSellButton;

  @UiThread
  public FixedSellActivity_ViewBinding(FixedSellActivity target) {
    // The activity window's decor view is the search root, so every id below must exist in that
    // window's hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FixedSellActivity_ViewBinding(final FixedSellActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing, so a layout without it
    // fails at bind time instead of later.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onViewClicked'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", TextView.class);
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.productName, "field 'productName'", TextView.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", TextView.class);
    target.transferAmount = Utils.findRequiredViewAsType(source, R.id.transfer_amount, "field 'transferAmount'", TextView.class);
    target.transferStatus = Utils.findRequiredViewAsType(source, R.id.transfer_status, "field 'transferStatus'", TextView.class);
    target.transferFeeLabel = Utils.findRequiredViewAsType(source, R.id.transfer_fee_label, "field 'transferFeeLabel'", TextView.class);
    target.tvFeeLabel = Utils.findRequiredViewAsType(source, R.id.tv_fee_label, "field 'tvFeeLabel'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    target.tvFeeBottom = Utils.findRequiredViewAsType(source, R.id.tv_fee_bottom, "field 'tvFeeBottom'", TextView.class);
    target.checkBox1 = Utils.findRequiredViewAsType(source, R.id.checkbox1, "field 'checkBox1'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.protocol, "method 'onViewClicked'");
    viewProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sellButton, "method 'onViewClicked'");
    viewSellButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FixedSellActivity target = this.target;
    // A second unbind fails here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the body cannot run twice for one binding.
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.productName = null;
    target.rate = null;
    target.transferAmount = null;
    target.transferStatus = null;
    target.transferFeeLabel = null;
    target.tvFeeLabel = null;
    target.tvFee = null;
    target.tvFeeBottom = null;
    target.checkBox1 = null;

    // The anonymous listeners capture the target, so removing them stops the views from holding
    // the activity.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewProtocol.setOnClickListener(null);
    viewProtocol = null;
    viewSellButton.setOnClickListener(null);
    viewSellButton = null;
  }
}
