/*
 * Adds a public resultList of ProductIncomePlan entries to BaseResponse, and declares an inner
 * item type with public fields.
 */
package com.garlelor.falcon.retrofit.model.mine.record;

import com.garlelor.falcon.retrofit.model.BaseResponse;
import com.garlelor.falcon.retrofit.model.mine.record.transfer.ProductIncomePlan;

import java.util.List;

public class FixedProductDetail extends BaseResponse {
    /**
     * A non-static inner class, so each instance needs an enclosing FixedProductDetail, as in
     * detail.new FixedProductItem().
     */
    class FixedProductItem {
        public String productName;
        public String productNo;
        public String productStatus;
        public double principal;
        public double interest;
        public double totalIncome;
        public double rate;
        public int periods;
        public double paidInterest;
        public double unpaidInterest;
        public double amount;
        public double balance;
    }

    public List<ProductIncomePlan> resultList;
}
