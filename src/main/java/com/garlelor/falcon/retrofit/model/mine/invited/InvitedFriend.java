/*
 * Holds one invited friend as four String fields with plain getters and setters.
 */
package com.garlelor.falcon.retrofit.model.mine.invited;

/**
 * A friend the user invited, as the invite records list shows it.
 */
public class InvitedFriend {

    private String remark;
    private String mobile;
    private String nickname;
    /**
     * Kept as a raw String and never parsed here. Sorting by it is a text sort, which matches time
     * order only if the format has a fixed width.
     */
    private String registerTime;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
