/*
 * Binds FixedRecordDetailActivity's annotated fields and click methods to views in its layout. The
 * constructor finds each required view by id, casts it to the field's type and assigns it to the
 * activity. Four clickable views get debouncing listeners that call the activity's handler
 * methods, and those views are also kept here. unbind clears the activity's fields and removes the
 * listeners; calling it a second time throws.
 */
package com.garlelor.falcon.account.investrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class FixedRecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Not null from construction until unbind. It is cleared first in unbind, which is what makes a
   * second unbind throw.
   */
  private FixedRecordDetailActivity target;

  /**
   * Views that carry listeners are kept here so unbind can detach them after the activity's fields
   * are nulled.
   */
  private View toolbarBackView;

  private View btnSellView;

  private View toolbarRightTextView;

  /**
   * The total-income label has no field in the activity, so this is the only reference to it that
   * unbind can use.
   */
  private View labelTotalIncomeView;

  @UiThread
  public FixedRecordDetailActivity_ViewBinding(FixedRecordDetailActivity target) {
    // The window's decor view is used as the root, so every id in the activity's content layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FixedRecordDetailActivity_ViewBinding(final FixedRecordDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message if the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onBackClicked'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", TextView.class);
    toolbarBackView = view;
    // A debouncing listener drops rapid repeat taps, so a double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sell, "field 'btnSell' and method 'onViewClicked'");
    target.btnSell = Utils.castView(view, R.id.btn_sell, "field 'btnSell'", Button.class);
    btnSellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvPrincipal = Utils.findRequiredViewAsType(source, R.id.tv_principal, "field 'tvPrincipal'", TextView.class);
    target.tvAddInterest = Utils.findRequiredViewAsType(source, R.id.tv_add_interest, "field 'tvAddInterest'", TextView.class);
    target.tvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'tvTotalIncome'", TextView.class);
    target.tvInterestDate = Utils.findRequiredViewAsType(source, R.id.tv_interest_date, "field 'tvInterestDate'", TextView.class);
    target.tvAdvancePenalty = Utils.findRequiredViewAsType(source, R.id.tv_advance_penalty, "field 'tvAdvancePenalty'", TextView.class);
    target.tvServiceFee = Utils.findRequiredViewAsType(source, R.id.tv_service_fee, "field 'tvServiceFee'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.detailBottomContainer = Utils.findRequiredViewAsType(source, R.id.detail_bottom_container, "field 'detailBottomContainer'", FrameLayout.class);
    target.tvInvestDate = Utils.findRequiredViewAsType(source, R.id.tv_invest_date, "field 'tvInvestDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText' and method 'onContractClicked'");
    target.toolbarRightText = Utils.castView(view, R.id.toolbar_right_text, "field 'toolbarRightText'", TextView.class);
    toolbarRightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContractClicked();
      }
    });
    // Binds a method only, with no field, because the activity declares no view for this id.
    view = Utils.findRequiredView(source, R.id.label_total_income, "method 'onTotalIncomeClicked'");
    labelTotalIncomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTotalIncomeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FixedRecordDetailActivity target = this.target;
    // Prevents a double unbind, which would otherwise hit the already-nulled view references
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.tvTotalAmount = null;
    target.btnSell = null;
    target.tvPrincipal = null;
    target.tvAddInterest = null;
    target.tvTotalIncome = null;
    target.tvInterestDate = null;
    target.tvAdvancePenalty = null;
    target.tvServiceFee = null;
    target.tvStatus = null;
    target.detailBottomContainer = null;
    target.tvInvestDate = null;
    target.toolbarRightText = null;

    // Listeners are removed through the stored views, because the matching target fields were
    // already set to null above.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    btnSellView.setOnClickListener(null);
    btnSellView = null;
    toolbarRightTextView.setOnClickListener(null);
    toolbarRightTextView = null;
    labelTotalIncomeView.setOnClickListener(null);
    labelTotalIncomeView = null;
  }
}
