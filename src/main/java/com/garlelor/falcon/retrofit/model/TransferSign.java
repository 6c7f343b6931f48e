/*
 * Response model that adds two independent HTML strings, one per signing request, to the inherited
 * BaseResponse fields. Each has only a getter and a setter, and reads as null until set.
 */
package com.garlelor.falcon.retrofit.model;

public class TransferSign extends BaseResponse {
    private String transferApplayHtml;//转账签署(转账签署申请)请求参数
    private String autoSignApplyHtml;//自动投标签署(自动投标签署协议申请)请求参数

    public String getTransferApplayHtml() {
        return transferApplayHtml;
    }

    public void setTransferApplayHtml(String transferApplayHtml) {
        this.transferApplayHtml = transferApplayHtml;
    }

    public String getAutoSignApplyHtml() {
        return autoSignApplyHtml;
    }

    public void setAutoSignApplyHtml(String autoSignApplyHtml) {
        this.autoSignApplyHtml = autoSignApplyHtml;
    }
}
