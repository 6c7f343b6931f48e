/*
 * Response adding three independent String fields to BaseResponse, each with a plain getter and
 * setter and no checks, so any unset value reads as null.
 */
package com.garlelor.falcon.retrofit.model.mine.safety;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
  * @ClassName: BeanResponse
  * @Description: API接口
  */
public class BeanResponse extends BaseResponse {
    private String bankAccount;
    /**
     * The two status fields are Strings, not booleans or enums, so callers compare text, and an
     * absent status is null rather than false.
     */
    private String appOpenBankActivityStatus;
    private String destinedActivityStatus;


    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getAppOpenBankActivityStatus() {
        return appOpenBankActivityStatus;
    }

    public void setAppOpenBankActivityStatus(String appOpenBankActivityStatus) {
        this.appOpenBankActivityStatus = appOpenBankActivityStatus;
    }

    public String getDestinedActivityStatus() {
        return destinedActivityStatus;
    }

    public void setDestinedActivityStatus(String destinedActivityStatus) {
        this.destinedActivityStatus = destinedActivityStatus;
    }
}
