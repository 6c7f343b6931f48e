package com.garlelor.falcon;

import android.os.Looper;
import android.view.View;

import com.garlelor.falcon.gesture.GestureDao;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.List;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import in.srain.cube.views.ptr.PtrFrameLayout;
import standin.server.FalconServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program under Robolectric against a fresh stand-in server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMovingScroller.class)
public abstract class AppTestBase {

    protected FalconServer server;

    @Before
    public void startServer() throws Exception {
        // The gesture database is a singleton over the Application it was first made with; each
        // test has a new Application, so each starts with a new database.
        ReflectionHelpers.setStaticField(GestureDao.class, "instance", null);
        // The guards against a repeated tap or toast within a second outlive a test.
        allowTap();
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastMessage", null);
        server = FalconServer.start(0);
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY);
        server.stop();
    }

    /**
     * Runs the main looper, ten milliseconds of the program's time at a go, until the condition
     * holds (server answers arrive through the looper).
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            step();
        }
    }

    /** Runs the main looper for this long of the program's time. */
    protected void idleFor(long millis) throws Exception {
        for (long done = 0; done < millis; done += 10) {
            step();
        }
    }

    private void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(2);
    }

    /**
     * Opens the guards against taps close together: the app's own (a second of real time) and
     * ButterKnife's (until the main looper runs again, which a test's end may never let happen).
     */
    public static void allowTap() {
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Whether a pull-to-refresh header is back at rest. Rows show while it still holds the refresh
     * for its minimum (real) time or scrolls back, and until then a new refresh is dropped; a user
     * waits for the header to close.
     */
    public static boolean atRest(PtrFrameLayout layout) {
        return (Byte) ReflectionHelpers.getField(layout, "mStatus") == PtrFrameLayout.PTR_STATUS_INIT;
    }

    /** Taps the view as a user would, past the guards against taps close together. */
    public static void tapView(View view) {
        allowTap();
        view.performClick();
    }

    /** Whether the stand-in holds one device row: this device's push token, for that user. */
    protected boolean deviceRowOf(String custId) {
        List<JsonObject> devices = server.state().table("devices");
        return devices.size() == 1 && devices.get(0).get("custId").getAsString().equals(custId)
                && devices.get(0).get("deviceToken").getAsString().equals(LoginManager.getDeviceToken());
    }

    /**
     * Logs in through the server's login endpoint and keeps the session as the login screen does,
     * unlocked, for tests of the jobs behind a login.
     */
    protected User logIn(String username, String password) throws Exception {
        ResponseCode body = RetrofitClient.getApi().login(username, password, "").execute().body();
        User user = body.getUser();
        LoginManager.setLoggedIn(true);
        LoginManager.setUsername(user.getUsername());
        LoginManager.setMobile(user.getMobile());
        LoginManager.setUnlocked(true);
        UserStore.setUser(user);
        return user;
    }

}
