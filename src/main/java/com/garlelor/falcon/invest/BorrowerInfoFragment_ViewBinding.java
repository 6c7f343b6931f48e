/*
 * Connects a BorrowerInfoFragment to the TextViews of its inflated layout and later detaches them.
 * The constructor looks up thirty views by resource id under the given root view and stores each
 * one in the matching package-visible field of the fragment. unbind sets all of those fields back
 * to null and forgets the fragment. The constructor needs a root view that already holds the
 * layout, and unbind may run only once afterwards, because a second call throws.
 */
package com.garlelor.falcon.invest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class BorrowerInfoFragment_ViewBinding implements Unbinder {
  /**
   * The only link from this binding to the fragment. A null value marks the bindings as already
   * cleared.
   */
  private BorrowerInfoFragment target;

  /**
   * Runs on the UI thread because it reads the view tree. Each lookup throws if its id is missing
   * under source or if the view is not a TextView, and the description string names the field in
   * that error. So a layout that lacks any one of these thirty ids fails here, not later on a null
   * field.
   */
  @UiThread
  public BorrowerInfoFragment_ViewBinding(BorrowerInfoFragment target, View source) {
    this.target = target;

    // Each result goes straight into the fragment's field, so those fields cannot be private and
    // keep these views until unbind runs.
    target.borrowerName = Utils.findRequiredViewAsType(source, R.id.borrowerName, "field 'borrowerName'", TextView.class);
    target.borrowerSex = Utils.findRequiredViewAsType(source, R.id.borrowerSex, "field 'borrowerSex'", TextView.class);
    target.borrowerIc = Utils.findRequiredViewAsType(source, R.id.borrowerIc, "field 'borrowerIc'", TextView.class);
    target.borrowerAge = Utils.findRequiredViewAsType(source, R.id.borrowerAge, "field 'borrowerAge'", TextView.class);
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
    // tvBorrowRate and borrowRate are separate views with their own ids, and the layout must
    // contain both.
    target.tvBorrowRate = Utils.findRequiredViewAsType(source, R.id.tv_borrow_rate, "field 'tvBorrowRate'", TextView.class);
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
  }

  /**
   * Releases the fragment's view references so the views can be collected while the fragment
   * object lives on. The target is read and cleared before the fields are nulled, so a repeated
   * call hits the null check and throws IllegalStateException instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    BorrowerInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here. A field added there must be added
    // here too, or it keeps its view reachable.
    target.borrowerName = null;
    target.borrowerSex = null;
    target.borrowerIc = null;
    target.borrowerAge = null;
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
    target.tvBorrowRate = null;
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
  }
}
