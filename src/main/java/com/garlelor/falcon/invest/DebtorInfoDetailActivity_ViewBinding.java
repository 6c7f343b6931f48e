/*
 * Connects a DebtorInfoDetailActivity to the views of its content and detaches them again.
 * Construction looks up thirty TextViews by resource id and stores them in the activity's
 * package-visible fields. It also attaches a debounced click listener to the toolbar back view,
 * and that listener calls the activity's onViewClicked. unbind nulls every one of those fields,
 * removes the click listener and drops both references, and it may run only once per binding.
 */
package com.garlelor.falcon.invest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class DebtorInfoDetailActivity_ViewBinding implements Unbinder {
  /**
   * A null target means unbind has already run.
   */
  private DebtorInfoDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener installed on this view.
   */
  private View toolbarBackView;

  /**
   * Uses the activity window's decor view as the search root, so setContentView must already have
   * run or the lookups fail.
   */
  @UiThread
  public DebtorInfoDetailActivity_ViewBinding(DebtorInfoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous click listener below captures it. Each required lookup
   * throws if its id is missing under source or the view has the wrong type, and the description
   * string names the field or method in that error.
   */
  @UiThread
  public DebtorInfoDetailActivity_ViewBinding(final DebtorInfoDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.borrowerName = Utils.findRequiredViewAsType(source, R.id.borrowerName, "field 'borrowerName'", TextView.class);
    target.borrowerSex = Utils.findRequiredViewAsType(source, R.id.borrowerSex, "field 'borrowerSex'", TextView.class);
    target.borrowerAge = Utils.findRequiredViewAsType(source, R.id.borrowerAge, "field 'borrowerAge'", TextView.class);
    target.borrowerIc = Utils.findRequiredViewAsType(source, R.id.borrowerIc, "field 'borrowerIc'", TextView.class);
    target.borrowerMobile = Utils.findRequiredViewAsType(source, R.id.borrowerMobile, "field 'borrowerMobile'", TextView.class);
    target.marriageStatus = Utils.findRequiredViewAsType(source, R.id.marriageStatus, "field 'marriageStatus'", TextView.class);
    target.borrowerWorkPlace = Utils.findRequiredViewAsType(source, R.id.borrowerWorkPlace, "field 'borrowerWorkPlace'", TextView.class);
    target.borrowerCompanyPosition = Utils.findRequiredViewAsType(source, R.id.borrowerCompanyPosition, "field 'borrowerCompanyPosition'", TextView.class);
    target.companyScale = Utils.findRequiredViewAsType(source, R.id.companyScale, "field 'companyScale'", TextView.class);
    target.industry = Utils.findRequiredViewAsType(source, R.id.industry, "field 'industry'", TextView.class);
    target.personalNature = Utils.findRequiredViewAsType(source, R.id.personal_nature, "field 'personalNature'", TextView.class);
    target.monthlyIncome = Utils.findRequiredViewAsType(source, R.id.monthly_income, "field 'monthlyIncome'", TextView.class);
    target.hasHouse = Utils.findRequiredViewAsType(source, R.id.has_house, "field 'hasHouse'", TextView.class);
    target.hasCar = Utils.findRequiredViewAsType(source, R.id.has_car, "field 'hasCar'", TextView.class);
    target.complaintsStatus = Utils.findRequiredViewAsType(source, R.id.complaints_status, "field 'complaintsStatus'", TextView.class);
    target.borrowAmount = Utils.findRequiredViewAsType(source, R.id.borrow_amount, "field 'borrowAmount'", TextView.class);
    target.borrowRate = Utils.findRequiredViewAsType(source, R.id.borrow_rate, "field 'borrowRate'", TextView.class);
    target.borrowLimit = Utils.findRequiredViewAsType(source, R.id.borrow_limit, "field 'borrowLimit'", TextView.class);
    target.borrowUse = Utils.findRequiredViewAsType(source, R.id.borrow_use, "field 'borrowUse'", TextView.class);
    target.borrowRepayMode = Utils.findRequiredViewAsType(source, R.id.borrow_repay_mode, "field 'borrowRepayMode'", TextView.class);
    target.borrowRepaySource = Utils.findRequiredViewAsType(source, R.id.borrow_repay_source, "field 'borrowRepaySource'", TextView.class);
    target.borrowApplyAmount = Utils.findRequiredViewAsType(source, R.id.borrow_apply_amount, "field 'borrowApplyAmount'", TextView.class);
    target.borrowTotalAmount = Utils.findRequiredViewAsType(source, R.id.borrow_total_amount, "field 'borrowTotalAmount'", TextView.class);
    target.borrowSuccessAmount = Utils.findRequiredViewAsType(source, R.id.borrow_success_amount, "field 'borrowSuccessAmount'", TextView.class);
    target.borrowOverdueCount = Utils.findRequiredViewAsType(source, R.id.borrow_overdue_count, "field 'borrowOverdueCount'", TextView.class);
    target.borrowOverdueAmount = Utils.findRequiredViewAsType(source, R.id.borrow_overdue_amount, "field 'borrowOverdueAmount'", TextView.class);
    target.borrowSeriousOverdue = Utils.findRequiredViewAsType(source, R.id.borrow_serious_overdue, "field 'borrowSeriousOverdue'", TextView.class);
    target.borrowCreditGrade = Utils.findRequiredViewAsType(source, R.id.borrow_credit_grade, "field 'borrowCreditGrade'", TextView.class);
    target.borrowLimitManage = Utils.findRequiredViewAsType(source, R.id.borrow_limit_manage, "field 'borrowLimitManage'", TextView.class);
    // The back view is looked up as a plain View, since only its click is used.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    toolbarBackView = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread has
    // run, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Clears the target first so that a second call throws IllegalStateException, then nulls every
   * view field set in the constructor.
   */
  @Override
  @CallSuper
  public void unbind() {
    DebtorInfoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.borrowerName = null;
    target.borrowerSex = null;
    target.borrowerAge = null;
    target.borrowerIc = null;
    target.borrowerMobile = null;
    target.marriageStatus = null;
    target.borrowerWorkPlace = null;
    target.borrowerCompanyPosition = null;
    target.companyScale = null;
    target.industry = null;
    target.personalNature = null;
    target.monthlyIncome = null;
    target.hasHouse = null;
    target.hasCar = null;
    target.complaintsStatus = null;
    target.borrowAmount = null;
    target.borrowRate = null;
    target.borrowLimit = null;
    target.borrowUse = null;
    target.borrowRepayMode = null;
    target.borrowRepaySource = null;
    target.borrowApplyAmount = null;
    target.borrowTotalAmount = null;
    target.borrowSuccessAmount = null;
    target.borrowOverdueCount = null;
    target.borrowOverdueAmount = null;
    target.borrowSeriousOverdue = null;
    target.borrowCreditGrade = null;
    target.borrowLimitManage = null;

    // The listener reaches the activity through its captured target. It is therefore removed from
    // the view before the view reference is dropped, so the view no longer keeps the activity
    // reachable.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
