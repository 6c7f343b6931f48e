/*
 * Base for phone-verification screens: subclasses call sendSmsCode to request a code and
 * checkPhoneAndCode to check the code the user typed. The static validators check usernames,
 * passwords and phone numbers before input goes to the server. Both network calls run
 * asynchronously through the shared API client and report results as toasts. A reply counts as
 * success only when its response code equals 1. A successful check is handed to the listener given
 * to setVerifiedListener, so that listener must be set before checkPhoneAndCode is called.
 */
package com.garlelor.falcon.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手机验证界面基础类
 */
public class PhoneVerificationFragment extends BaseLazyFragment {

    /**
     * Receives the phone number whose code the server accepted; it is called from the
     * checkPhoneAndCode response callback.
     */
    public interface VerifiedListener {
        void onVerified(String telPhone);
    }

    /**
     * Read without a null check on a successful check; if it is null, the call throws inside the
     * try block and is only printed.
     */
    public VerifiedListener verifiedListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 发送验证码
     */
    public void sendSmsCode(String phone, String validateId, String authCode, String mac) {

        // Returns at once. This method does not show the loading dialog, yet both callbacks
        // dismiss it, so a dialog the caller opened before this call is closed when the reply or
        // failure arrives.
        RetrofitClient.getApi()
                .sendSmsCode(phone, "0", validateId, authCode, mac)
                .enqueue(new Callback<ResponseCode>() {
                    @Override
                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                        LoadingDialog.dismiss();
                        try {

                            // A non-2xx reply has a null body, so it is treated like a failed
                            // request instead of being read.
                            if (null == response || null == response.body()) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }

                            // Any code other than 1 shows the server's own info text instead of a
                            // fixed message.
                            if (1 == response.body().getResponseCode()) {
                                ToastUtils.showToastRes(R.string.send_success);
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseCode> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    /**
     * 验证手机号和验证码
     */
    public void checkPhoneAndCode(final String phone, String code, String usage) {

        // Shown before the request and dismissed first in both callbacks, so it covers the time
        // the call is in flight.
        LoadingDialog.show(getActivity());

        RetrofitClient.getApi()
                .checkSmsCode(phone, code, usage)
                .enqueue(new Callback<ResponseCode>() {
                    @Override
                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                        LoadingDialog.dismiss();
                        try {
                            if (null == response || null == response.body()) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }
                            if (1 == response.body().getResponseCode()) {
                                // phone is the argument captured when the call started, not a
                                // value read from the reply.
                                verifiedListener.onVerified(phone);
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseCode> call, Throwable t) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }


    public static boolean isValidUsername(String target) {
        // The pattern must match the whole string: a letter, then 3 to 15 letters, digits or
        // underscores, so 4 to 16 characters. "a_12" passes, "1abc" fails. A name containing any
        // of the blocked words fails too.
        return !TextUtils.isEmpty(target) && !target.matches(".*(examplebrand|brand|brandco|examplegroup|eg|admin|test).*") &&
                target.matches("[a-zA-Z][a-zA-Z0-9_]{3,15}");
    }

    /**
     * The first lookahead rejects a string with no letter and the second rejects one with no
     * digit: "abc123" passes, "123456" and "abcdef" fail, and a 17-character mix fails on length.
     */
    public static boolean isValidPassword(String target) {
        //6-16位，须同时包含字母和数字
        return !TextUtils.isEmpty(target) && target.matches("^(?![^a-zA-Z]+$)(?!\\D+$).{6,16}$");
    }

    /**
     * 注意，此方法已废弃，建议使用PhoneUtils
     */
    @Deprecated
    public static boolean isValidPhone(String target){
        // A three-character prefix and then exactly 8 digits, 11 in all: "13812345678" passes,
        // while a 10- or 12-digit number fails.
        return !TextUtils.isEmpty(target) && target.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5,7])|(17[0-9]))\\d{8}$");
    }

    public void setVerifiedListener(VerifiedListener verifiedListener){
        this.verifiedListener = verifiedListener;
    }
}
