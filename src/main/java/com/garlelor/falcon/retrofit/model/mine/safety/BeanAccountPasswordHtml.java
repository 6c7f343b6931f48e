/*
 * Response adding one String, setWithdrawPwHtml, to BaseResponse; it is stored and returned
 * unchanged with no parsing, and is null until set.
 */
package com.garlelor.falcon.retrofit.model.mine.safety;

import com.garlelor.falcon.retrofit.model.BaseResponse;

/**
 * @Description:接口参数
 */
public class BeanAccountPasswordHtml extends BaseResponse {
    private String setWithdrawPwHtml;  // 设置、修改提现密码

    public String getSetWithdrawPwHtml() {
        return setWithdrawPwHtml;
    }

    public void setSetWithdrawPwHtml(String setWithdrawPwHtml) {
        this.setWithdrawPwHtml = setWithdrawPwHtml;
    }
}
