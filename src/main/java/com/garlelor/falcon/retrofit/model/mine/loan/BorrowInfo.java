/*
 * Holds a borrowing list response: the BaseResponse fields, a total count and a list of
 * BorrowingOrder entries.
 */
package com.garlelor.falcon.retrofit.model.mine.loan;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

public class BorrowInfo extends BaseResponse {

    /**
     * Set independently, so it need not equal the size of crmOrderList.
     */
    private int total;
    private List<BorrowingOrder> crmOrderList;

    public List<BorrowingOrder> getCrmOrderList() {
        return crmOrderList;
    }

    public void setCrmOrderList(List<BorrowingOrder> crmOrderList) {
        this.crmOrderList = crmOrderList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
