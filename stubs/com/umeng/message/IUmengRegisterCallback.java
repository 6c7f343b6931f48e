package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's IUmengRegisterCallback, which can't be had here: the answer to
 * PushAgent.register, the device token or why there is none.
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
