package com.garlelor.falcon.retrofit.model.mine.record.transfer;

/**
 * One entry of the contractListMap in BeanProductDetail.
 */
public class ContractInfo {
    private String id;

    public String getId() {
        return id;
    }
}
