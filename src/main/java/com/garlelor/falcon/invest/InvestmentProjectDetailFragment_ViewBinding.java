/*
 * Wires the fifteen borrow-related TextView fields of InvestmentProjectDetailFragment to their
 * layout views by id, and clears them on unbind. The constructor sets each field with
 * findRequiredViewAsType, which throws if a view with that id is missing or not a TextView. unbind
 * nulls the same fields and can run only once per binding.
 */
package com.garlelor.falcon.invest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class InvestmentProjectDetailFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind. A null value marks the bindings as already
     * cleared.
     */
    private InvestmentProjectDetailFragment target;

    @UiThread
    public InvestmentProjectDetailFragment_ViewBinding(InvestmentProjectDetailFragment target, View source) {
        this.target = target;

        // The description string names the field in the exception message when this id cannot be
        // found.
        target.borrowAmount = Utils.findRequiredViewAsType(source, R.id.borrow_amount, "field 'borrowAmount'", TextView.class);
        target.borrowRate = Utils.findRequiredViewAsType(source, R.id.borrow_rate, "field 'borrowRate'", TextView.class);
        // This is the rate label that loadDetail relabels as a daily rate for 天e宝.
        target.tvBorrowRate = Utils.findRequiredViewAsType(source, R.id.tv_borrow_rate, "field 'tvBorrowRate'", TextView.class);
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
        target.borrowCreditGrade = Utils.findRequiredViewAsType(source, R.id.borrow_credit_grade, "field 'borrowCreditGrade'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InvestmentProjectDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any repeat call fails at the check above.
        this.target = null;

        // After this, the fragment's fields are null until the next bind, so nothing may update
        // them in between.
        target.borrowAmount = null;
        target.borrowRate = null;
        target.tvBorrowRate = null;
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
        target.borrowCreditGrade = null;
    }
}
