/*
 * A read-only answer object: besides the responseCode and info it inherits from BaseResponse, it
 * carries four values, all kept as text, with getters only and no setters or logic.
 */
package com.garlelor.falcon.retrofit.model.home;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
 * Message notification settings: setting id, e-mail sync status and e-mail verification.
 */
public class EmailMessage extends BaseResponse {
    private String custInfoId;
    private String emailVerify;
    private String setId;
    private String status;

    public String getCustInfoId() {
        return custInfoId;
    }

    public String getEmailVerify() {
        return emailVerify;
    }

    public String getSetId() {
        return setId;
    }

    public String getStatus() {
        return status;
    }
}
