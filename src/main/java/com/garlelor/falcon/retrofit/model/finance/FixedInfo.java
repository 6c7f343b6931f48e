/*
 * Response wrapper that adds one FixationDetail, held in data, to the inherited BaseResponse
 * fields; getData returns null until setData runs.
 */
package com.garlelor.falcon.retrofit.model.finance;

import com.garlelor.falcon.retrofit.model.BaseResponse;

public class FixedInfo extends BaseResponse {

    private FixationDetail data;


    public FixationDetail getData() {
        return data;
    }

    public void setData(FixationDetail data) {
        this.data = data;
    }
}
