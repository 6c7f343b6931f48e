/*
 * Exercises the safety centre's password, mobile, e-mail and bank-reserved-mobile screens against
 * the test server, each reached from the overview by a logged-in test user. Each test first trips
 * a check the app makes on its own, asserted straight after the tap. It then triggers a refusal
 * that comes back from the server, which is waited for as a toast. Finally it makes the accepted
 * change, confirmed both by the app's reaction and by the user record in the server state. openRow
 * and toast are the two waits the tests share.
 */
package com.garlelor.falcon.account.safety;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.activities.BankMobileActivity;
import com.garlelor.falcon.account.safety.fragments.EmailBindingFragment;
import com.garlelor.falcon.account.safety.fragments.MobileBindingFragment;
import com.garlelor.falcon.account.safety.fragments.ReplacePasswordFragment;
import com.garlelor.falcon.account.safety.fragments.SafetyFragment;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login password, the registered mobile, the e-mail and the bank-reserved mobile. */
public class LoginAndContactsTest extends SafetyTestSupport {

    /**
     * Tapping a row replaces the hosted fragment asynchronously, so the wait for the expected
     * fragment class must come before its view is taken.
     */
    private View openRow(final SafetyActivity activity, int row, final Class<?> page) throws Exception {
        tap(activity.findViewById(row));
        waitFor(() -> page.isInstance(current(activity)));
        return current(activity).getView();
    }

    private void toast(String text) throws Exception {
        // The wait is on the exact text because the latest toast may still be left over from an
        // earlier step.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changingTheLoginPasswordThenLoggingInAgain() throws Exception {
        logIn("zhangsan", "abc12345");
        SafetyActivity activity = openOverview();
        View form = openRow(activity, R.id.line1, ReplacePasswordFragment.class);
        type(form, R.id.oldPassword, "abc12345");
        type(form, R.id.newPassword1, "new12345");
        type(form, R.id.newPassword2, "new12346");
        tap(form.findViewById(R.id.bottom));
        // The mismatch is caught before any request, so the toast can be asserted at once.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(form, R.id.oldPassword, "wrong123");
        type(form, R.id.newPassword2, "new12345");
        tap(form.findViewById(R.id.bottom));
        // Only the server knows the old password is wrong, so this toast arrives later and has to
        // be waited for.
        toast("原密码错误");

        type(form, R.id.oldPassword, "abc12345");
        tap(form.findViewById(R.id.bottom));
        toast("密码修改成功，请重新登录！");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("re_login", login.getStringExtra("type"));
        // Success logs the app out and sends the user to the login screen in re_login mode.
        assertFalse(LoginManager.isLoggedIn());
        // Called directly through the API, the old password now gets response code 0, while logIn
        // below accepts the new password.
        assertEquals(0, RetrofitClient.getApi().login("zhangsan", "abc12345", "").execute().body().getResponseCode());
        assertEquals("zhangsan", logIn("zhangsan", "new12345").getUsername());
    }

    @Test
    public void bindingAnotherMobile() throws Exception {
        logIn("zhangsan", "abc12345");
        SafetyActivity activity = openOverview();
        View form = openRow(activity, R.id.line4, MobileBindingFragment.class);
        assertEquals("绑定手机", text(activity, R.id.toolbar_title));
        solveCaptcha(form);
        type(form, R.id.tellPhone, "13987654321"); // lisi's
        tap(form.findViewById(R.id.tv_sms_code));
        // A number that already belongs to another user is refused when the code is requested.
        toast("该手机号已注册");

        type(form, R.id.tellPhone, "13911112222");
        solveCaptcha(form);
        tap(form.findViewById(R.id.tv_sms_code));
        waitFor(() -> server.state().smsCode("13911112222") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.state().smsCode("13911112222");
        // The same choice guarantees a wrong code: 000001 if the real code is 000000, and 000000
        // otherwise.
        type(form, R.id.et_sms_code, code.equals("000000") ? "000001" : "000000");
        solveCaptcha(form);
        tap(form.findViewById(R.id.nextButton1));
        toast("短信验证码错误");
        // After the wrong code, user 1's mobile is still the number it was seeded with.
        assertEquals("13812345678", server.state().find("users", "id", "1").get("mobile").getAsString());

        type(form, R.id.et_sms_code, code);
        solveCaptcha(form);
        tap(form.findViewById(R.id.nextButton1));
        toast("修改成功！");
        assertEquals("13911112222", server.state().find("users", "id", "1").get("mobile").getAsString());
        // After success the screen returns to the overview fragment.
        waitFor(() -> current(activity) instanceof SafetyFragment);
    }

    @Test
    public void bindingAnEmailThenActivatingIt() throws Exception {
        logIn("zhangsan", "abc12345");
        SafetyActivity activity = openOverview();
        View form = openRow(activity, R.id.line5, EmailBindingFragment.class);
        type(form, R.id.email, "zhangsan@");
        tap(form.findViewById(R.id.bottom));
        // The format is checked locally, while an address already used by another user is refused
        // by the server below.
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        type(form, R.id.email, "wangwu@example.com");
        tap(form.findViewById(R.id.bottom));
        toast("该邮箱已被使用");

        type(form, R.id.email, "zhangsan@example.com");
        tap(form.findViewById(R.id.bottom));
        toast("修改成功，请前往邮箱激活");
        JsonObject zhangsan = server.state().find("users", "id", "1");
        assertEquals("zhangsan@example.com", zhangsan.get("custEmail").getAsString());
        // The address is stored unverified until the link in the mail is opened.
        assertEquals(0, zhangsan.get("emailVerify").getAsInt());

        // The link in the mail activates it, and the overview shows it bound.
        JsonObject mail = server.state().find("mails", "email", "zhangsan@example.com");
        // The server keeps each mail it sends in its state, and opening the mail's link over HTTP
        // is what activates the address.
        HttpURLConnection link = (HttpURLConnection) new URL(mail.get("link").getAsString()).openConnection();
        assertEquals(200, link.getResponseCode());
        link.disconnect();
        // The test expects the record it found before the request to show the activation, so it is
        // reading the same object the server updates.
        assertEquals(1, zhangsan.get("emailVerify").getAsInt());
        SafetyActivity overview = openOverview();
        assertEquals("已绑定", text(overview, R.id.emailStatus));
    }

    @Test
    public void changingTheBankReservedMobile() throws Exception {
        logIn("zhangsan", "abc12345");
        SafetyActivity plain = openOverview();
        tap(plain.findViewById(R.id.ll_bank_mobile));
        // Without an activated account this row only shows a toast, synchronously, and starts
        // nothing.
        assertEquals("您还没有激活存管账户，请先激活存管账户", ShadowToast.getTextOfLatestToast());

        // Logging in again switches the session to user 3, whose account is activated.
        logIn("wangwu", "abc12345");
        SafetyActivity activity = openOverview();
        tap(activity.findViewById(R.id.ll_bank_mobile));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankMobileActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the screen is built from
        // that intent by hand.
        BankMobileActivity screen = Robolectric.buildActivity(BankMobileActivity.class, next).setup().get();
        // The content root serves as the form because type, solveCaptcha and the lookups all take
        // a root view.
        View form = screen.findViewById(android.R.id.content);
        assertEquals("6212260000000000001", ((TextView) screen.findViewById(R.id.tv_bank_account)).getText().toString());
        type(form, R.id.et_new_phone, "13755556666");
        solveCaptcha(form);
        tap(form.findViewById(R.id.tv_sms_code));
        waitFor(() -> server.state().smsCode("13755556666") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.state().smsCode("13755556666");
        type(form, R.id.et_sms_code, code.equals("000000") ? "000001" : "000000");
        solveCaptcha(form);
        tap(form.findViewById(R.id.tv_modify));
        toast("短信验证码错误");

        type(form, R.id.et_sms_code, code);
        solveCaptcha(form);
        tap(form.findViewById(R.id.tv_modify));
        toast("修改成功");
        assertEquals("13755556666", server.state().find("users", "id", "3").get("bindCardMobile").getAsString());
        // Success finishes the screen and starts the overview again.
        assertTrue(screen.isFinishing());
        assertEquals(SafetyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
