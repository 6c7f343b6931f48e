/*
 * Shared base for the login fragments: it sends and checks SMS verification codes through the
 * Retrofit service, and offers static format checks for user names, passwords and phone numbers.
 * Both network calls are queued asynchronously. Each closes the caller's progress dialog when a
 * reply or failure arrives, and each treats a response code of 1 as success. A successful code
 * check is handed to the ChangeFragmentListener, which the host must set beforehand so it can move
 * on with the phone number.
 */
package com.garlelor.falcon.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.RetrofitSingleton;
import com.garlelor.falcon.retrofit.model.ResponseCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseFragment extends Fragment {

    /**
     * Set through setChangeFragmentListener and read only when smsValidation gets a success reply.
     */
    public ChangeFragmentListener changeFragmentListener;

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //发送短信
    public void sendSMS(String tellPhone, String codeType, String moduleType, String ip, String signature, final ProgressDialog progressDialog) {
        Call<ResponseCode> call = RetrofitSingleton.falconService().sendSMS(tellPhone, "0", codeType, moduleType, ip, signature);
        // enqueue returns at once, so the caller learns the outcome only through the toasts in
        // this callback.
        call.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response) {
                // The dialog is optional: the null and isShowing checks let callers pass null or a
                // dialog that is already closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A reply with no body gets the same network-error message as a transport failure
                // in onFailure.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
                } else if (1 == response.body().getResponseCode()) {
                    Toast.makeText(getActivity(), R.string.send_success, Toast.LENGTH_SHORT).show();
                } else {
                    // Any code other than 1 shows the server's own info text instead of a fixed
                    // string.
                    Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //短信验证
    public void smsValidation(final String tell, String code, String moduleType, String signature, final ProgressDialog progressDialog) {
        Call<ResponseCode> call = RetrofitSingleton.falconService().smsValidation(tell, code, moduleType, signature);
        call.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() == null) {
                    Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
                } else if (1 == response.body().getResponseCode()) {
                    // Precondition: changeFragmentListener must already be set, or this success
                    // branch dereferences null. tell is final so this anonymous callback can pass
                    // it on.
                    changeFragmentListener.changeFragment(tell);
                } else {
                    Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), R.string.abnormal_network_access, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 判断用户名是否含有禁用字符和符合注册格式
     */
    public static boolean isUsername(String username) {
        // The name must start with a letter, followed by 3 to 15 letters, digits or underscores,
        // so it is 4 to 16 characters long. matches() requires the whole string to fit.
        String regEx = "[a-zA-Z][a-zA-Z0-9_]{3,15}";
        if (TextUtils.isEmpty(username))
            return false;
        // This is a case-sensitive substring test, so "myadmin1" is rejected here before the
        // pattern is even tried.
        for (String disabled : "51demo,demo,demoer,examplecorp,exc,admin,test".split(",")) {
            if (username.contains(disabled))
                return false;
        }
        return username.matches(regEx);
    }

    /**
     * 正则表达式：密码必须为6-16位数字和字母的组合
     */
    public static boolean isPassword(String pwd) {
        // The two lookaheads require at least one letter and at least one digit. Then 6 to 16
        // characters of any kind follow. "abc123" passes, while "abcdef" and "123456" fail.
        String regEx = "^(?![^a-zA-Z]+$)(?!\\D+$).{6,16}$";
        if (TextUtils.isEmpty(pwd)) return false;
        return pwd.matches(regEx);
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        // The whole string must be one of the listed three-character prefixes followed by exactly
        // eight digits; for example, 13 plus any digit, then eight digits.
        String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[\b5,\b7])|(17[6-8]))\\d{8}$";
        if (TextUtils.isEmpty(mobiles)) return false;
        return mobiles.matches(telRegex);
    }

    public void setChangeFragmentListener(ChangeFragmentListener changeFragmentListener) {
        this.changeFragmentListener = changeFragmentListener;
    }

    /**
     * Implemented by the host to advance the flow once the SMS code for tell has been accepted.
     */
    public interface ChangeFragmentListener {
        void changeFragment(String tell);
    }
}
