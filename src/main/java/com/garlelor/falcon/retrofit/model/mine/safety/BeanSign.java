/*
 * Response adding one int, signInDays, to BaseResponse; it reads 0 when never set, the same as
 * zero days.
 */
package com.garlelor.falcon.retrofit.model.mine.safety;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
 * @Description:接口参数
 */
public class BeanSign extends BaseResponse {
    private int signInDays;

    public int getSignInDays() {
        return signInDays;
    }

    public void setSignInDays(int signInDays) {
        this.signInDays = signInDays;
    }
}
