/*
 * Drives registration under Robolectric against the test server kept by AppTestBase: the login
 * page's register link opens RegisteredActivity, whose three fragments take the phone, then the
 * image captcha and SMS code, then username, password and an optional manager number. The helpers
 * openRegistration, enterPhone, verifySms and fillDetails each carry the flow one step and are
 * called in that order, because each one finds the fragment that the step before brought up.
 * Results are read from toasts, started intents and server.state(), whose stored SMS code is what
 * verifySms types back.
 */
package com.garlelor.falcon.login;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlelor.falcon.AppTestBase;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.invest.BuyInvestmentSuccessActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.setting.WarnOpenGestureActivity;
import com.garlelor.falcon.view.AuthCodeView;
import com.google.gson.JsonObject;
import com.rendatra.ui.fragment.AccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.garlelor.falcon.login.LoginTest.fragment;
import static com.garlelor.falcon.login.LoginTest.tap;
import static com.garlelor.falcon.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

    /**
     * Number registered by the successful flows, and the key for both the server's SMS code and
     * the new user row. It must not already be in the server's users, or enterPhone would get the
     * taken-number refusal.
     */
    private static final String PHONE = "13500002222";

    /** Opens registration from the Account tab's login page, as a new user would. */
    private RegisteredActivity openRegistration() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_account).performClick();
        tap(fragment(main, LoginFragment.class).getView().findViewById(R.id.registered));
        // Robolectric only records the started intent, so RegisteredActivity is built from it by
        // hand and keeps whatever extras the login page put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RegisteredActivity.class, intent).setup().get();
    }

    /** Enters the phone on the first step; the second step's view, or null when the toast says why not. */
    private View enterPhone(final RegisteredActivity activity, String phone, final String refusal) throws Exception {
        View first = fragment(activity, RegisteredFragmentFirst.class).getView();
        type(first, R.id.tellPhone, phone);
        tap(first.findViewById(R.id.nextButton1));
        // On a refusal the first step must stay. After the expected toast, idleFor(100) gives a
        // late fragment switch time to happen before the test asserts that the second step never
        // appeared.
        if (refusal != null) {
            waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
            idleFor(100);
            assertNull(fragment(activity, RegisteredFragmentSecond.class));
            return null;
        }
        // The switch to the second step comes after the phone check, which can involve the server
        // (a taken number is refused by it), so the switch is awaited rather than read at once.
        waitFor(() -> fragment(activity, RegisteredFragmentSecond.class) != null);
        return fragment(activity, RegisteredFragmentSecond.class).getView();
    }

    /** Reads the image captcha, asks for the SMS and enters the code the gateway sent. */
    private void verifySms(final RegisteredActivity activity, View second, boolean rightCode) throws Exception {
        type(second, R.id.et_auth_code, ((AuthCodeView) second.findViewById(R.id.auth_code)).getCode().toLowerCase());
        tap(second.findViewById(R.id.textViewCode));
        // Both conditions must hold: the server has stored a code for the number, and the screen
        // has shown its send-success toast. Together they mean the code read next belongs to this
        // request.
        waitFor(() -> server.state().smsCode(PHONE) != null
                && activity.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
        String code = server.state().smsCode(PHONE);
        // A wrong code is 999999 minus the real one, which can never equal it because x = 999999 -
        // x has no integer solution; for example 123456 becomes 876543.
        type(second, R.id.code, rightCode ? code : String.valueOf(999999 - Integer.parseInt(code)));
        tap(second.findViewById(R.id.nextButton2));
    }

    private void fillDetails(View third, String username, String password) {
        type(third, R.id.et_username, username);
        type(third, R.id.et_password, password);
        type(third, R.id.et_confirm_password, password);
        ((CheckBox) third.findViewById(R.id.checkbox)).setChecked(true);
    }

    @Test
    public void aNewUserRegistersInThreeStepsWithAManager() throws Exception {
        final RegisteredActivity activity = openRegistration();
        verifySms(activity, enterPhone(activity, PHONE, null), true);
        waitFor(() -> fragment(activity, RegisteredFragmentThird.class) != null);
        View third = fragment(activity, RegisteredFragmentThird.class).getView();
        fillDetails(third, "zhaoliu", "pass1234");
        TextView manager = third.findViewById(R.id.et_managerNumber);
        manager.setText("A001");
        // onEditorAction with IME_ACTION_DONE acts as the keyboard's Done key and starts the
        // manager lookup. The name field filling in shows the reply came back before the form is
        // submitted.
        manager.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "王经理".equals(((TextView) third.findViewById(R.id.et_manager_name)).getText().toString()));
        tap(third.findViewById(R.id.registeredButton));
        // The new row appears in the server's users table once the register request lands, and its
        // refereeInfoId must hold the manager number typed above.
        waitFor(() -> server.state().find("users", "mobile", PHONE) != null);
        JsonObject user = server.state().find("users", "mobile", PHONE);
        assertEquals("zhaoliu", user.get("username").getAsString());
        assertEquals("A001", user.get("refereeInfoId").getAsString());
        // After the row, the test waits for a device row under the new id and for LoginManager to
        // report a log-in. The next screen must then be the gesture-lock prompt.
        waitFor(() -> deviceRowOf(user.get("id").getAsString()));
        waitFor(LoginManager::isLoggedIn);
        assertEquals(WarnOpenGestureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewUserHasAWorkingAccountTabAndSafetyCentre() throws Exception {
        final RegisteredActivity registration = openRegistration();
        verifySms(registration, enterPhone(registration, PHONE, null), true);
        waitFor(() -> fragment(registration, RegisteredFragmentThird.class) != null);
        fillDetails(fragment(registration, RegisteredFragmentThird.class).getView(), "zhaoliu", "pass1234");
        tap(fragment(registration, RegisteredFragmentThird.class).getView().findViewById(R.id.registeredButton));
        waitFor(LoginManager::isLoggedIn);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_account).performClick();
        final View account = fragment(main, AccountFragment.class).getView();
        // The total is filled in after a request, so the test waits for some text before comparing
        // it with a new account's zero balance.
        waitFor(() -> ((TextView) account.findViewById(R.id.totalMoney)).getText().length() > 0);
        assertEquals("0.00元", ((TextView) account.findViewById(R.id.totalMoney)).getText().toString());
        assertEquals("您好! zhaoliu", ((TextView) account.findViewById(R.id.userName)).getText().toString());
        AdapterView<?> grid = account.findViewById(R.id.my_gridview);
        // The grid's listener is called directly with a null view and with position and id 4, the
        // fifth item, which must start SafetyActivity.
        grid.getOnItemClickListener().onItemClick(grid, null, 4, 4);
        Intent safety = shadowOf(main).getNextStartedActivity();
        assertEquals(SafetyActivity.class.getName(), safety.getComponent().getClassName());

        // With the depository account opened at the bank and a trade password, payment authorisation opens the bank's page.
        JsonObject user = server.state().find("users", "mobile", PHONE);
        user.addProperty("bankVerify", 1);
        user.addProperty("bankAccount", "6222020000000000018");
        user.addProperty("withdrawPwStatus", "1");
        final SafetyActivity centre = Robolectric.buildActivity(SafetyActivity.class, safety).setup().get();
        waitFor(() -> "已激活".equals(((TextView) centre.findViewById(R.id.activationStatus)).getText().toString()));
        tap(centre.findViewById(R.id.ll_payment_status));
        // The payment-status tap starts BuyInvestmentSuccessActivity. Its WebView is expected to
        // get the bank page through loadDataWithBaseURL, with the gateway path in that data.
        Intent bank = shadowOf(centre).getNextStartedActivity();
        final WebView webView = Robolectric.buildActivity(BuyInvestmentSuccessActivity.class, bank).setup().get().findViewById(R.id.webView);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("bank/gateway"));
    }

    @Test
    public void aRecreatedRegistrationShowsTheFirstStepOnce() throws Exception {
        // recreate() destroys and rebuilds the activity as on a configuration change, and the
        // FragmentManager restores the first step it held. A second copy would mean onCreate added
        // the step again.
        RegisteredActivity activity = Robolectric.buildActivity(RegisteredActivity.class).setup().recreate().get();
        int firstSteps = 0;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisteredFragmentFirst) {
                firstSteps++;
            }
        }
        assertEquals(1, firstSteps);
    }

    @Test
    public void thePhoneMustBeWellFormedAndFree() throws Exception {
        // Three refusals on one screen. A 7-digit number and an 11-digit one starting with 2 get
        // the format-error toast, and a well-formed number the server already holds gets the
        // server's refusal.
        RegisteredActivity activity = openRegistration();
        enterPhone(activity, "1234567", activity.getString(R.string.tell_format_error));
        enterPhone(activity, "23812345678", activity.getString(R.string.tell_format_error));
        enterPhone(activity, "13812345678", "该手机号已注册");
    }

    @Test
    public void aWrongSmsCodeStopsAtTheSecondStep() throws Exception {
        final RegisteredActivity activity = openRegistration();
        verifySms(activity, enterPhone(activity, PHONE, null), false);
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fragment(activity, RegisteredFragmentThird.class));
    }

    @Test
    public void usernamePasswordAndManagerRulesHoldTheLastStep() throws Exception {
        final RegisteredActivity activity = openRegistration();
        verifySms(activity, enterPhone(activity, PHONE, null), true);
        waitFor(() -> fragment(activity, RegisteredFragmentThird.class) != null);
        View third = fragment(activity, RegisteredFragmentThird.class).getView();
        // Each row is username, password and expected toast: usernames starting with a digit or
        // only two letters long, then passwords of letters only, digits only, or two characters.
        String[][] cases = {
                {"1abc", "pass1234", activity.getString(R.string.username_format_error)},
                {"ab", "pass1234", activity.getString(R.string.username_format_error)},
                {"zhaoliu", "abcdefgh", activity.getString(R.string.password_format_error)},
                {"zhaoliu", "12345678", activity.getString(R.string.password_format_error)},
                {"zhaoliu", "a1", activity.getString(R.string.password_format_error)},
        };
        for (String[] c : cases) {
            fillDetails(third, c[0], c[1]);
            tap(third.findViewById(R.id.registeredButton));
            // The toast is read right after the tap without waiting, so these rules must be
            // checked on the screen before any request is sent. The username/password pair names a
            // failing row.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // A taken username comes back from the server.
        fillDetails(third, "zhangsan", "pass1234");
        tap(third.findViewById(R.id.registeredButton));
        waitFor(() -> "该用户名已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown manager number is refused in a dialog and clears the name.
        TextView manager = third.findViewById(R.id.et_managerNumber);
        manager.setText("Z999");
        manager.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done with an unknown manager number must bring up a support AlertDialog. The check after
        // it confirms that no attempt in this test created the user.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertTrue(server.state().find("users", "mobile", PHONE) == null);
    }
}
