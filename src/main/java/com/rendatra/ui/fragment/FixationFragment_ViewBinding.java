/*
 * Fills FixationFragment's view fields from a source view by id and forwards clicks from four of
 * those views to its onClick. The constructor looks up each view, casts it to its field's type,
 * and keeps the four clickable views so that unbind can remove their listeners later. unbind
 * clears every bound field on the target, removes those listeners, and throws if it is called a
 * second time.
 */
package com.rendatra.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FixationFragment_ViewBinding implements Unbinder {
  private FixationFragment target;

  /**
   * The four clickable views are kept only so unbind can detach their listeners.
   */
  private View defaultOrderView;

  private View earningRateOrderView;

  private View periodsOrderView;

  private View progressOrderView;

  @UiThread
  public FixationFragment_ViewBinding(final FixationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.defaultOrder, "field 'defaultOrder' and method 'onClick'");
    // castView checks that the found view has the field's type before it is assigned.
    target.defaultOrder = Utils.castView(view, R.id.defaultOrder, "field 'defaultOrder'", TextView.class);
    defaultOrderView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handling are found and cast in one step.
    target.earningRateLabel = Utils.findRequiredViewAsType(source, R.id.earningRateLabel, "field 'earningRateLabel'", TextView.class);
    target.earningRateImg = Utils.findRequiredViewAsType(source, R.id.earningRateImg, "field 'earningRateImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.earningRateOrder, "field 'earningRateOrder' and method 'onClick'");
    target.earningRateOrder = Utils.castView(view, R.id.earningRateOrder, "field 'earningRateOrder'", LinearLayout.class);
    earningRateOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.periodsLabel = Utils.findRequiredViewAsType(source, R.id.periodsLabel, "field 'periodsLabel'", TextView.class);
    target.periodsImg = Utils.findRequiredViewAsType(source, R.id.periodsImg, "field 'periodsImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.periodsOrder, "field 'periodsOrder' and method 'onClick'");
    target.periodsOrder = Utils.castView(view, R.id.periodsOrder, "field 'periodsOrder'", LinearLayout.class);
    periodsOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivProgressOrder = Utils.findRequiredViewAsType(source, R.id.iv_progress_order, "field 'ivProgressOrder'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_progress_order, "field 'llProgressOrder' and method 'onClick'");
    target.llProgressOrder = Utils.castView(view, R.id.ll_progress_order, "field 'llProgressOrder'", LinearLayout.class);
    progressOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvProgressOrder = Utils.findRequiredViewAsType(source, R.id.tv_progress_order, "field 'tvProgressOrder'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FixationFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to its views.
    target.defaultOrder = null;
    target.earningRateLabel = null;
    target.earningRateImg = null;
    target.earningRateOrder = null;
    target.periodsLabel = null;
    target.periodsImg = null;
    target.periodsOrder = null;
    target.ivProgressOrder = null;
    target.llProgressOrder = null;
    target.tvProgressOrder = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Listeners are removed so these views no longer call back into the fragment.
    defaultOrderView.setOnClickListener(null);
    defaultOrderView = null;
    earningRateOrderView.setOnClickListener(null);
    earningRateOrderView = null;
    periodsOrderView.setOnClickListener(null);
    periodsOrderView = null;
    progressOrderView.setOnClickListener(null);
    progressOrderView = null;
  }
}
