package com.garlelor.falcon.retrofit.model.mine.safety;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
 * Poll of an asynchronous bank operation (responseCode 1 done, 2 pending) with the bank's answer.
 */
public class CheckAuthBean extends BaseResponse {
    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
