/*
 * Drives WebViewActivity under Robolectric. Each test opens the screen with an intent, then plays
 * the page's part by calling the installed WebViewClient, the shadow's history and the JavaScript
 * bridge. It then checks which activity starts next, which dialog shows, the toolbar title, the
 * result code and the URL loaded last. open replaces the controller, activity and webView fields,
 * so every helper acts on the screen opened most recently. logIn from the base class changes what
 * the same link does, so several tests follow one link logged out and then logged in.
 */
package com.garlelor.falcon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTestBase {

    private static final String PAGE = "https://www.lender.example/mobileWeb/activity";

    /**
     * Set by open and read by the helpers; a second open in the same test drops the references to
     * the earlier screen.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView webView;

    private void open(Intent intent) {
        // setClass fixes the component, so callers pass intents that carry only extras; setup
        // takes the activity through create, start and resume, so the first URL is already loaded
        // when open returns.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
    }

    private void open(String url) {
        open(new Intent().putExtra("url", url));
    }

    /** What the page's link to the url does: true when the screen takes it over. */
    private boolean follow(String url) {
        // The shadow keeps the client the activity set, so this runs the activity's own handler
        // without a real page load.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private Intent nextStarted(Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start; a
        // later call after no new start gives null, which the tests use to show that a link
        // started nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private void callBridge(String method) throws Exception {
        // Looks up the object registered under that JavaScript name and calls one of its public
        // no-argument methods by reflection, the way page script would; getMethod throws if the
        // bridge has no such method.
        Object bridge = shadowOf(webView).getJavascriptInterface("Android_Bel");
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        m.invoke(bridge);
    }

    @Test
    public void extrasGiveTheUrlTitleAndResult() {
        // The title is checked after onPageFinished is replayed, because the shadow WebView fires
        // no load callbacks by itself; with these extras, back ends with result code 120.
        open(new Intent().putExtra("url", PAGE).putExtra("title", "转让风险提示").putExtra("flag", ""));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals("转让风险提示", title());
        activity.onBackPressed();
        assertEquals(120, shadowOf(activity).getResultCode());

        // With type info_show and no title extra, the toolbar still gets a fixed title, and back
        // gives RESULT_CANCELED instead of 120.
        open(new Intent().putExtra("url", PAGE).putExtra("type", "info_show"));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals("信息披露", title());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        open(new Intent().putExtra("url", PAGE).putExtra("type", "extra_agreement"));
        // Two history entries let the shadow go back, so back steps the page once and does not
        // finish; the close button then finishes the screen.
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory(PAGE + "/contract"); // a link followed in the page
        activity.onBackPressed(); // back within the page, with a way to close it
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_close).getVisibility());
        activity.findViewById(R.id.tv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interceptedLinksLoggedOut() {
        open(PAGE);
        // Logged out, both the login link and the bind-card link are taken over and lead to
        // LoginActivity, the first tagged type web_page; an ordinary page link returns false, so
        // the WebView loads it and nothing starts.
        assertTrue(follow("https://www.lender.example/mobileAccount/login"));
        assertEquals("web_page", nextStarted(LoginActivity.class).getStringExtra("type"));
        assertTrue(follow("https://www.lender.example/mobileBank/account/toBindCard"));
        nextStarted(LoginActivity.class);
        assertFalse(follow("https://www.lender.example/mobileWeb/other"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A tel link shows a dialog holding the number; the looper is idled after the negative
        // click so the dismissal runs before isShowing is read.
        assertTrue(follow("tel:400-800-1234"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("400-800-1234", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        assertTrue(follow("https://www.lender.example/mobileAutomaticInvest/mobileToAutomaticInvestList"));
        assertEquals("定投详情", nextStarted(MainActivity.class).getStringExtra("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interceptedLinksAndBridgeLoggedIn() throws Exception {
        // Logged in, the bind-card link goes to SafetyActivity in add mode with the user's mobile
        // number, and the bridge's showAuth starts the same activity.
        logIn("zhangsan", "abc12345");
        open(PAGE);
        assertTrue(follow("https://www.lender.example/mobileBank/account/toBindCard"));
        Intent activation = nextStarted(SafetyActivity.class);
        assertEquals("add", activation.getStringExtra("mode"));
        assertEquals("13812345678", activation.getStringExtra("customMobile"));
        callBridge("showAuth");
        nextStarted(SafetyActivity.class);

        assertTrue(follow("https://www.lender.example/mobileAutomaticInvest/mobileToAutomaticInvestList"));
        assertEquals(2, UserStore.getUser().getEvaluationFlag());
        nextStarted(MainActivity.class);
    }

    @Test
    public void sharingPageNeedsLoginAndActivation() throws Exception {
        // With shareStatus 1 and needLogin 1 the chooselove link is taken over: logged out it
        // starts login, logged in without a bank account it asks for activation first.
        Intent intent = new Intent().putExtra("url", PAGE).putExtra("shareStatus", "1").putExtra("needLogin", 1)
                .putExtra("shareLink", "https://s.example/r?id=");
        open(intent);
        assertTrue(follow(PAGE + "/chooselove.html"));
        nextStarted(LoginActivity.class);

        logIn("zhangsan", "abc12345"); // no bank account yet
        open(intent);
        assertTrue(follow(PAGE + "/chooselove.html"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("为了保障您的邀请收益,请先激活存管账户",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("add", nextStarted(SafetyActivity.class).getStringExtra("mode"));

        // Without the share extras, the same link is left to the page.
        open(PAGE); // a page that shares nothing leaves the link to the page
        assertFalse(follow(PAGE + "/chooselove.html"));
    }

    @Test
    public void afterALoginThePageReloadsWithTheUsersParameters() throws Exception {
        // The URL already has a query, so the reload after login has to merge the user's
        // parameters into it.
        open(PAGE + "?version=2.6.4");
        callBridge("showLogin");
        Intent login = nextStarted(LoginActivity.class);
        // Pausing and stopping puts the web screen behind the login screen; restart and resume
        // below replay the return to it.
        controller.pause().stop();

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.username)).setText("zhangsan");
        ((EditText) loginActivity.findViewById(R.id.password)).setText("abc12345");
        tapView(loginActivity.findViewById(R.id.loginButton)); // past the tap guard a previous test class may have armed
        waitFor(loginActivity::isFinishing);
        // The login screen finishes back to its caller and opens nothing else.
        assertNull(shadowOf(loginActivity).getNextStartedActivity());

        controller.restart().resume();
        // The user's custInfoId, custId and evaluationFlag come before the page's own version
        // parameter.
        assertEquals(PAGE + "?custInfoId=101&custId=1&evaluationFlag=0&version=2.6.4", shadowOf(webView).getLastLoadedUrl());
    }
}
