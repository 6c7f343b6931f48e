/*
 * One page of investment records from the server: the result list, the total record count across
 * all pages and a response code; the fragment treats "1" as success, a null list as empty and the
 * total as its load-more limit.
 */
package com.garlelor.falcon.account.investrecord;

import java.util.List;

public class BeanInvestRecordList {

    private int totalrecord;
    private List<BeanInvestRecord> resultList;
    private String responseCode;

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

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
