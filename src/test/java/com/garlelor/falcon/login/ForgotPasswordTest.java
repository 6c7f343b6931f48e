/*
 * Tests the password reset reached from the login screen. The first fragment takes a phone number
 * and the picture code drawn by AuthCodeView. It then takes the SMS code the server records for
 * that number. The second fragment takes the new password twice. The happy path ends by calling
 * the login API with the new password. An unregistered number gets a toast and no code on the
 * server.
 */
package com.garlelor.falcon.login;

import android.content.Intent;
import android.view.View;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.R;
import com.garlelor.falcon.view.AuthCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.garlelor.falcon.login.LoginTest.fragment;
import static com.garlelor.falcon.login.LoginTest.tap;
import static com.garlelor.falcon.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordTest extends AppTestBase {

    private ForgotPasswordActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opening through the login link uses the exact intent LoginActivity builds.
        tap(login.findViewById(R.id.forgotPassword));
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
    }

    private void askForCode(View first, String phone) {
        type(first, R.id.tellPhone, phone);
        // getCode() gives the code the view drew, so the test can type it as a user reads it.
        type(first, R.id.et_auth_code, ((AuthCodeView) first.findViewById(R.id.auth_code)).getCode());
        tap(first.findViewById(R.id.tv_sms_code));
    }

    @Test
    public void aUserResetsThePasswordInTwoStepsAndLogsInWithTheNewOne() throws Exception {
        final ForgotPasswordActivity activity = openFromLogin();
        View first = fragment(activity, ForgotPasswordFragmentFirst.class).getView();
        askForCode(first, "13812345678");
        waitFor(() -> server.state().smsCode("13812345678") != null);
        type(first, R.id.et_sms_code, server.state().smsCode("13812345678"));
        // The button's label leaves its initial text once the page has asked for the code; the
        // test waits for that before going on.
        waitFor(() -> !"获取验证码".equals(((android.widget.TextView) first.findViewById(R.id.tv_sms_code)).getText().toString()));
        tap(first.findViewById(R.id.nextButton1));
        waitFor(() -> fragment(activity, ForgotPasswordSecondFragment.class) != null);
        View second = fragment(activity, ForgotPasswordSecondFragment.class).getView();
        type(second, R.id.password, "new12345");
        type(second, R.id.confirmPassword, "new12345");
        tap(second.findViewById(R.id.nextButton2));
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        // Response code 1 means a successful login, so the password set under the phone number now
        // works for that account's username.
        assertEquals(1, com.garlelor.falcon.retrofit.RetrofitClient.getApi()
                .login("zhangsan", "new12345", "").execute().body().getResponseCode());
    }

    @Test
    public void anUnregisteredMobileGetsNoCode() throws Exception {
        ForgotPasswordActivity activity = openFromLogin();
        askForCode(fragment(activity, ForgotPasswordFragmentFirst.class).getView(), "13900009999");
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state().smsCode("13900009999"));
    }
}
