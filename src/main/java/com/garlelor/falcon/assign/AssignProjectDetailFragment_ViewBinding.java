/*
 * Connects the annotated TextView fields of AssignProjectDetailFragment to views in its inflated
 * layout, and later disconnects them. ButterKnife.bind runs the constructor, which assigns each
 * field from the view with the matching id. unbind reverses this by clearing the stored target and
 * setting every field to null. The fragment calls unbind from onDestroyView, so the fields hold
 * views only between onCreateView and that call. The ids and fields listed here must match the
 * @BindView annotations on the fragment.
 */
package com.garlelor.falcon.assign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class AssignProjectDetailFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. The constructor sets it and unbind clears it, and a null value is
     * how a repeated unbind is detected.
     */
    private AssignProjectDetailFragment target;

    @UiThread
    public AssignProjectDetailFragment_ViewBinding(AssignProjectDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing from
        // source or is not a TextView. The layout must therefore contain every id listed below, or
        // onCreateView fails at bind time.
        target.borrowerSex = Utils.findRequiredViewAsType(source, R.id.borrowerSex, "field 'borrowerSex'", TextView.class);
        target.borrowerAge = Utils.findRequiredViewAsType(source, R.id.borrowerAge, "field 'borrowerAge'", TextView.class);
        target.debtorIc = Utils.findRequiredViewAsType(source, R.id.debtor_ic, "field 'debtorIc'", TextView.class);
        target.borrowerMobile = Utils.findRequiredViewAsType(source, R.id.borrowerMobile, "field 'borrowerMobile'", TextView.class);
        target.marriageStatus = Utils.findRequiredViewAsType(source, R.id.marriageStatus, "field 'marriageStatus'", TextView.class);
        target.borrowerWorkPlace = Utils.findRequiredViewAsType(source, R.id.borrowerWorkPlace, "field 'borrowerWorkPlace'", TextView.class);
        target.borrowerCompanyPosition = Utils.findRequiredViewAsType(source, R.id.borrowerCompanyPosition, "field 'borrowerCompanyPosition'", TextView.class);
        target.companyScale = Utils.findRequiredViewAsType(source, R.id.companyScale, "field 'companyScale'", TextView.class);
        target.industry = Utils.findRequiredViewAsType(source, R.id.industry, "field 'industry'", TextView.class);
        target.personalNature = Utils.findRequiredViewAsType(source, R.id.personal_nature, "field 'personalNature'", TextView.class);
        target.monthlyIncome = Utils.findRequiredViewAsType(source, R.id.monthly_income, "field 'monthlyIncome'", TextView.class);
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
        target.borrowLimitManage = Utils.findRequiredViewAsType(source, R.id.borrow_limit_manage, "field 'borrowLimitManage'", TextView.class);
        target.hasHouse = Utils.findRequiredViewAsType(source, R.id.has_house, "field 'hasHouse'", TextView.class);
        target.hasCar = Utils.findRequiredViewAsType(source, R.id.has_car, "field 'hasCar'", TextView.class);
        target.complaintsStatus = Utils.findRequiredViewAsType(source, R.id.complaints_status, "field 'complaintsStatus'", TextView.class);
        target.borrowCreditGrade = Utils.findRequiredViewAsType(source, R.id.borrow_credit_grade, "field 'borrowCreditGrade'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local so it can still be used after the field is cleared
        // below.
        AssignProjectDetailFragment target = this.target;
        // A second unbind finds null here and throws, so the fragment must unbind only once for
        // each bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are reset, so later calls see the
        // already-cleared state even if the nulling is interrupted.
        this.target = null;

        // Setting each bound field to null drops the fragment's references to the destroyed view
        // tree, so the old views are not held while the fragment instance lives on.
        target.borrowerSex = null;
        target.borrowerAge = null;
        target.debtorIc = null;
        target.borrowerMobile = null;
        target.marriageStatus = null;
        target.borrowerWorkPlace = null;
        target.borrowerCompanyPosition = null;
        target.companyScale = null;
        target.industry = null;
        target.personalNature = null;
        target.monthlyIncome = null;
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
        target.borrowLimitManage = null;
        target.hasHouse = null;
        target.hasCar = null;
        target.complaintsStatus = null;
        target.borrowCreditGrade = null;
    }
}
