/*
 * Wraps a list of AssignIncomePlan entries together with a String response code.
 */
package com.garlelor.falcon.assign.model;

import java.util.List;

public class AssignIncomePlanInfo {
    /**
     * Null until set, so callers must handle a missing list.
     */
    private List<AssignIncomePlan> prdDetail;
    /**
     * Held as a String, so compare it with equals rather than ==.
     */
    private String responseCode;

    public List<AssignIncomePlan> getPrdDetail() {
        return prdDetail;
    }

    public void setPrdDetail(List<AssignIncomePlan> prdDetail) {
        this.prdDetail = prdDetail;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
