/*
 * Response holding a TransferInfo, a FeeInfo and its own Info string. It replaces the inherited
 * info accessors with ones bound to that field.
 */
package com.garlelor.falcon.retrofit.model.mine.record.transfer;

import com.garlelor.falcon.retrofit.model.BaseResponse;

public class SellInfo extends BaseResponse {
    private String Info;
    private TransferInfo transferInfo;
    private FeeInfo feeInfo ;

    /**
     * Because getInfo and setInfo are overridden, calls through a BaseResponse reference read and
     * write this Info field instead of whatever the base accessors use.
     */
    @Override
    public String getInfo() {
        return Info;
    }

    @Override
    public void setInfo(String info) {
        Info = info;
    }

    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(TransferInfo transferInfo) {
        this.transferInfo = transferInfo;
    }

    public FeeInfo getFeeInfo() {
        return feeInfo;
    }

    public void setFeeInfo(FeeInfo feeInfo) {
        this.feeInfo = feeInfo;
    }
}
