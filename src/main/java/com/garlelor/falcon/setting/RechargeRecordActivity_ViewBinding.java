/*
 * Connects a RechargeRecordActivity to its layout. The constructor finds the toolbar title, the
 * two time buttons, the empty tip and the record list by id, and stores them in the activity's
 * fields. It routes clicks on the two time buttons, the back arrow and the find button to the
 * activity's single onClick. unbind undoes both steps and may run only once per binding.
 */
package com.garlelor.falcon.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class RechargeRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; unbind sets it to null and uses that null to detect
   * a second call.
   */
  private RechargeRecordActivity target;

  /**
   * The four view fields keep the click targets so unbind can detach their listeners; the back and
   * find views have no activity field, so these are the only references to them.
   */
  private View viewStartTime;

  private View viewEndTime;

  private View viewRecordFind;

  private View viewToolbarBack;

  @UiThread
  public RechargeRecordActivity_ViewBinding(RechargeRecordActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeRecordActivity_ViewBinding(final RechargeRecordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing from the layout,
    // so removing any of these ids breaks binding at construction time.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_start_time, "field 'btnStartTime' and method 'onClick'");
    target.btnStartTime = Utils.castView(view, R.id.btn_start_time, "field 'btnStartTime'", TextView.class);
    viewStartTime = view;
    // Every listener forwards to the same target.onClick, which must tell the buttons apart by
    // view id; the debouncing base class suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_end_time, "field 'btnEndTime' and method 'onClick'");
    target.btnEndTime = Utils.castView(view, R.id.btn_end_time, "field 'btnEndTime'", TextView.class);
    viewEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.emptyTip = Utils.findRequiredViewAsType(source, R.id.empty_tip, "field 'emptyTip'", TextView.class);
    target.lvRecords = Utils.findRequiredViewAsType(source, R.id.lv_records, "field 'lvRecords'", ListView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClick'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record_find, "method 'onClick'");
    viewRecordFind = view;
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
    RechargeRecordActivity target = this.target;
    // A second unbind finds target null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.btnStartTime = null;
    target.btnEndTime = null;
    target.emptyTip = null;
    target.lvRecords = null;

    // Clearing the listeners removes the views' references to the anonymous classes, which capture
    // target, before the fields are dropped.
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewRecordFind.setOnClickListener(null);
    viewRecordFind = null;
  }
}
