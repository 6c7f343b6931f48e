/*
 * Wraps a list of BeanPoints entries under the field data, on top of BaseResponse; the list is
 * null until set.
 */
package com.garlelor.falcon.retrofit.model.mine.points;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

public class BeanPointsList extends BaseResponse {

    private List<BeanPoints> data;

    public List<BeanPoints> getData() {
        return data;
    }

    public void setData(List<BeanPoints> data) {
        this.data = data;
    }
}
