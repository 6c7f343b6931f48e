/*
 * Looks up each of the activity's views by id in the given source view and stores it in the
 * matching field. The back view and the right toolbar text both send clicks to the activity's
 * onClick. Each description string names the field or method that needs the view, for the error
 * raised when a required view is missing. Unbinding clears those fields and removes both click
 * listeners.
 */
package com.garlelor.falcon.invest.fixed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

/**
 * Binds the activity's views and toolbar clicks. unbind() undoes the binding and may run only once.
 */
public class MyRateCouponsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null here to detect a second call.
   */
  private MyRateCouponsActivity target;

  private View viewRightText;

  private View viewBack;

  @UiThread
  public MyRateCouponsActivity_ViewBinding(MyRateCouponsActivity target) {
    // Searches the whole window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRateCouponsActivity_ViewBinding(final MyRateCouponsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The right text is both a field and a click target, so it is looked up once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText' and method 'onClick'");
    target.toolbarRightText = Utils.castView(view, R.id.toolbar_right_text, "field 'toolbarRightText'", TextView.class);
    // Kept so that unbind() can detach the click listener.
    viewRightText = view;
    // A debouncing listener ignores further taps until the first has been handled, so a double tap
    // does not run onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.couponCount = Utils.findRequiredViewAsType(source, R.id.coupon_count, "field 'couponCount'", TextView.class);
    target.selectedVoucherLayout = Utils.findRequiredViewAsType(source, R.id.selectedVoucherLayout, "field 'selectedVoucherLayout'", LinearLayout.class);
    target.couponsLv = Utils.findRequiredViewAsType(source, R.id.coupons_list, "field 'couponsLv'", ListView.class);
    target.emptyTip = Utils.findRequiredViewAsType(source, R.id.empty_tip, "field 'emptyTip'", TextView.class);
    // The back view has no field in the activity; only its listener is bound, and viewBack keeps
    // the view so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRateCouponsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbarRightText = null;
    target.couponCount = null;
    target.selectedVoucherLayout = null;
    target.couponsLv = null;
    target.emptyTip = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    viewRightText.setOnClickListener(null);
    viewRightText = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
