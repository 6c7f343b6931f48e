package com.garlelor.falcon.retrofit.model.finance;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * Product types offered on the finance tab.
 */
public class ProductInfo extends BaseResponse {
    private List<ProductType> data;

    public List<ProductType> getData() {
        return data;
    }

    /**
     * One product type (finance tab).
     */
    public static class ProductType {
    }
}
