/*
 * Binds FixedDetailFragment's annotated view fields and its click handler to a view tree, and
 * later undoes that binding. The constructor looks up each field's view by id and casts it to the
 * declared type. It gives each of the four clickable views a debouncing listener that forwards to
 * onViewClicked. Those four views are kept in fields so unbind can remove their listeners after
 * clearing the fragment's references. Each instance binds once in its constructor, and unbind may
 * be called only once.
 */
package com.garlelor.falcon.invest.fixed.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class FixedDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats a null value as a second call.
   */
  private FixedDetailFragment target;

  /**
   * Clickable views are held apart from the fragment's fields because risk_agreement has no field,
   * yet unbind still has to clear its listener.
   */
  private View feeModeView;

  private View riskAgreementView;

  private View serviceAgreementView;

  private View safeguardModeView;

  @UiThread
  public FixedDetailFragment_ViewBinding(final FixedDetailFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, which needs both a cast into the target field and a
    // listener.
    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted description names the field in that error.
    target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
    target.productIntroduce = Utils.findRequiredViewAsType(source, R.id.product_introduce, "field 'productIntroduce'", TextView.class);
    target.tvFeeLabel = Utils.findRequiredViewAsType(source, R.id.tv_fee_label, "field 'tvFeeLabel'", TextView.class);
    target.tvPayPeriod = Utils.findRequiredViewAsType(source, R.id.tv_pay_period, "field 'tvPayPeriod'", TextView.class);
    target.tvFreePeriod = Utils.findRequiredViewAsType(source, R.id.tv_free_period, "field 'tvFreePeriod'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    target.incomeRate = Utils.findRequiredViewAsType(source, R.id.income_rate, "field 'incomeRate'", TextView.class);
    target.valueDate = Utils.findRequiredViewAsType(source, R.id.value_date, "field 'valueDate'", TextView.class);
    target.startAmt = Utils.findRequiredViewAsType(source, R.id.start_amt, "field 'startAmt'", TextView.class);
    target.totalAmt = Utils.findRequiredViewAsType(source, R.id.total_amt, "field 'totalAmt'", TextView.class);
    target.lockPeriod = Utils.findRequiredViewAsType(source, R.id.lock_period, "field 'lockPeriod'", TextView.class);
    target.tvRepayMode = Utils.findRequiredViewAsType(source, R.id.tv_repay_mode, "field 'tvRepayMode'", TextView.class);
    target.interestMode = Utils.findRequiredViewAsType(source, R.id.interest_mode, "field 'interestMode'", TextView.class);
    target.returnMode = Utils.findRequiredViewAsType(source, R.id.return_mode, "field 'returnMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fee_mode, "field 'feeMode' and method 'onViewClicked'");
    target.feeMode = Utils.castView(view, R.id.fee_mode, "field 'feeMode'", TextView.class);
    feeModeView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not start two web pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.safeguard_mode, "field 'safeguardMode' and method 'onViewClicked'");
    target.safeguardMode = Utils.castView(view, R.id.safeguard_mode, "field 'safeguardMode'", TextView.class);
    safeguardModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.contentScroll = Utils.findRequiredViewAsType(source, R.id.content_scroll, "field 'contentScroll'", ScrollView.class);
    target.joinCondition = Utils.findRequiredViewAsType(source, R.id.join_condition, "field 'joinCondition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.service_agreement, "field 'serviceAgreement' and method 'onViewClicked'");
    target.serviceAgreement = Utils.castView(view, R.id.service_agreement, "field 'serviceAgreement'", TextView.class);
    serviceAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // risk_agreement is looked up only for its click, so no field in the fragment receives it.
    view = Utils.findRequiredView(source, R.id.risk_agreement, "method 'onViewClicked'");
    riskAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FixedDetailFragment target = this.target;
    // A second unbind throws instead of running again on bindings that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields lets the views be released while the fragment object
    // itself lives on.
    target.productName = null;
    target.productIntroduce = null;
    target.tvFeeLabel = null;
    target.tvPayPeriod = null;
    target.tvFreePeriod = null;
    target.tvFee = null;
    target.incomeRate = null;
    target.valueDate = null;
    target.startAmt = null;
    target.totalAmt = null;
    target.lockPeriod = null;
    target.tvRepayMode = null;
    target.interestMode = null;
    target.returnMode = null;
    target.feeMode = null;
    target.safeguardMode = null;
    target.contentScroll = null;
    target.joinCondition = null;
    target.serviceAgreement = null;

    // Listeners are removed from the saved views so no click reaches the fragment after unbind.
    feeModeView.setOnClickListener(null);
    feeModeView = null;
    safeguardModeView.setOnClickListener(null);
    safeguardModeView = null;
    serviceAgreementView.setOnClickListener(null);
    serviceAgreementView = null;
    riskAgreementView.setOnClickListener(null);
    riskAgreementView = null;
  }
}
