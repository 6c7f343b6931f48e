/*
 * Holds a page of investment records with a total count, on top of BaseResponse.
 */
package com.garlelor.falcon.retrofit.model.mine.record;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

public class InvestRecordListBean extends BaseResponse {

    private int totalrecord;
    /**
     * resultList and resultlist are distinct fields that differ only in case, each with its own
     * getter and setter. Filling one leaves the other null.
     */
    private List<BeanInvestRecord> resultList;
    private List<BeanInvestRecord> resultlist;

    public int getTotalrecord() {
        return totalrecord;
    }

    public List<BeanInvestRecord> getResultList() {
        return resultList;
    }

    public void setResultList(List<BeanInvestRecord> resultList) {
        this.resultList = resultList;
    }

    public void setTotalrecord(int totalrecord) {
        this.totalrecord = totalrecord;
    }

    public List<BeanInvestRecord> getResultlist() {
        return resultlist;
    }

    /**
     * Writes resultlist even though the parameter is named resultList.
     */
    public void setResultlist(List<BeanInvestRecord> resultList) {
        this.resultlist = resultList;
    }
}
