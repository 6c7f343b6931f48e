/*
 * Runs the login screen. It checks the typed account and password, posts a login request, and on
 * success saves the returned user data in LoginManager and UserStore, then fires a device
 * activation call. It then routes to fingerprint setup, gesture setup, a gesture warning, back to
 * the caller with result 100, or MainActivity. Intent extras are read in onCreate before the views
 * are built, because loginType decides whether the stored mobile is pre-filled in masked form and
 * whether Back opens MainActivity. The loading dialog shown before the request is dismissed in
 * whichever callback fires.
 */
package com.garlelor.falcon.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.event.RefreshEvent;
import com.garlelor.falcon.event.RefreshMessages;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.setting.StartFingerprintActivity;
import com.garlelor.falcon.setting.WarnOpenGestureActivity;
import com.rendatra.setting.gesture.GesturePwdActivity;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.DeviceInfo;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "LoginActivity";
    /**
     * Compared against the user's login number and online-login values in the login response to
     * decide whether a forced password reset is required.
     */
    private static final int FLAG_ON = 1;
    private static final int FLAG_OFF = 0;

    private AutoCompleteTextView usernameInput;
    private EditText passwordInput;
    private Button loginButton;

    /**
     * The caller's "type" extra, or null when absent; it drives the masked pre-fill, Back
     * behaviour, the extra passed to registration and the post-login route.
     */
    private String loginType;
    private boolean gestureReset;
    private boolean fingerprintReset;
    /**
     * Feeds the autocomplete dropdown of the username field; onCreate seeds it with the stored
     * username and then the stored mobile, in that order.
     */
    private List<String> usernameHistory = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The history must be filled before initViews, because the adapter is built over this same
        // list.
        usernameHistory.add(LoginManager.getUsername());
        usernameHistory.add(LoginManager.getMobile());
        // Extras are read before initViews, since initViews checks loginType for the "re_login"
        // pre-fill.
        readIntentExtras();
        initViews();
    }

    /**
     * 某些页面有共用此界面
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent or no extras, loginType stays null and both reset flags stay false, so
        // the plain login path applies.
        if (intent == null) return;
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        loginType = extras.getString("type");//页面
        gestureReset = extras.getBoolean("gesture_reset", false);
        fingerprintReset = extras.getBoolean("fingerprint_reset", false);
    }

    private void initViews() {

        usernameInput = (AutoCompleteTextView) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.loginButton);

        TextView registered = (TextView) findViewById(R.id.registered);
        TextView forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        TextView back = (TextView) findViewById(R.id.toolbar_back);

        bindListeners(registered, forgotPassword, back);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, usernameHistory);
        usernameInput.setAdapter(arrayAdapter);

        String username = LoginManager.getMobile();
        // Only an 11-character stored mobile is masked, keeping the first three and the last four
        // characters; for example "12345678901" becomes "123" + "****" + "8901".
        if ("re_login".equals(loginType) && !TextUtils.isEmpty(username) && username.length() == 11) {
            // 手机号中间四位隐藏显示
            username = SafeSubstring.substring(username, 0, 3) + "****" + SafeSubstring.substringFrom(username, 7);
            usernameInput.setText(username);
        }
    }

    private void bindListeners(TextView registered, TextView forgotPassword, TextView back) {
        loginButton.setOnClickListener(this);
        registered.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        back.setOnClickListener(this);

        // Only the background changes here, gray when the password is empty and red otherwise; the
        // button stays clickable and attemptLogin does the real validation.
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    loginButton.setBackgroundResource(R.drawable.button_gray);
                } else {
                    loginButton.setBackgroundResource(R.drawable.button_red);
                }
            }
        });

        // The keyboard's Done action triggers the same login path as the button; returning false
        // lets the default editor-action handling run as well.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent event) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Repeated taps within the fast-click window are dropped, so one tap cannot queue two
        // login requests.
        if (AppUtils.isFastClick()) return;

        switch (view.getId()) {
            case R.id.loginButton://登录按钮
                attemptLogin();
                break;
            case R.id.registered:
                Intent intent = new Intent(this, RegisteredActivity.class);
                // The caller's type is forwarded so that registration can carry on to the same
                // destination.
                intent.putExtra("type", loginType);
                startActivity(intent);
                break;
            case R.id.forgotPassword:
                Intent intent1 = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.toolbar_back:
                toggleKeyboard(false);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In the re_login case MainActivity is opened with type "login", and super.onBackPressed
        // still finishes this screen afterwards.
        if ("re_login".equals(loginType)) {//此时按系统后退键，回到主页面（MainActivity）
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("type", "login");
            startActivity(intent);
        }
        super.onBackPressed();
    }

    private void attemptLogin() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Checks run in order and stop at the first failure: both fields empty gives one combined
        // message, then a missing username, then a missing password.
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
            ToastUtils.showToastRes(R.string.login_button_first);
            return;
        } else if (TextUtils.isEmpty(username)) {
            ToastUtils.showToastRes(R.string.fill_username);
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastRes(R.string.fill_password);
            return;
        }
        // With no network the method returns before the loading dialog is shown or the keyboard is
        // hidden.
        if (NetworkUtils.isNetworkUnavailable()) return;

        //请求网络
        LoadingDialog.show(this);
        toggleKeyboard(false);

        requestLogin(username, password);

    }

    private void requestLogin(String username, String password) {
        String mAccount = null;
        // A masked value from the re_login pre-fill cannot be sent as is, so any username
        // containing "****" is replaced by the stored full mobile; "123****8901" sends the stored
        // "12345678901".
        if (username.contains("****")) {
            mAccount = LoginManager.getMobile();
        } else {
            mAccount = username;
        }
        // The device id goes along with the account and password on every login request.
        RetrofitClient.getApi().login(mAccount, password, DeviceInfo.getDeviceId())
                .enqueue(new retrofit2.Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, final Response<ResponseCode> response) {
                // The response is handled 400 ms later through a Runnable posted on loginButton,
                // so the dialog dismissal and all routing run on the UI thread after that delay.
                loginButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        // Any exception thrown while handling the response is caught and printed,
                        // so the screen stays as it is with the dialog already dismissed.
                        try {
                            if (response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }

                            ResponseCode responseCode = response.body();
                            int code = responseCode.getResponseCode();
                            // A response code of 1 means success; any other code shows the
                            // server's info text and stays on this screen.
                            if (1 == code) {
                                User user = responseCode.getUser();
                                if (user == null) {
                                    ToastUtils.showToast("未获取到用户信息");
                                    return;
                                }
                                // When the login number equals FLAG_ON and online login equals
                                // FLAG_OFF, nothing is saved: a non-cancelable dialog forces the
                                // user to ForgotPasswordActivity and closes this screen.
                                if (user.getLoginNum() == FLAG_ON && user.getOnlineLogin() == FLAG_OFF) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                    builder.setMessage(R.string.offline_users_reset_password);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    // Login state, username, mobile, the user object and the three
                                    // status flags are stored before any routing, so every
                                    // destination sees the new session.
                                    LoginManager.setLoggedIn(true);
                                    LoginManager.setUsername(user.getUsername());
                                    LoginManager.setMobile(user.getMobile());
                                    UserStore.setUser(user);
                                    UserStore.setActivityStatus(responseCode.getActivityStatus());
                                    UserStore.setNoviceItemSendStatus(responseCode.getNoviceItemSendStatus());
                                    UserStore.setFiveCouponsSendStatus(responseCode.getFiveCouponsSendStatus());
                                    // Ties later analytics events to this user's id.
                                    MobclickAgent.onProfileSignIn(user.getId());

                                    // The activation call is sent with the stored device token and
                                    // "1"; both callbacks are empty, so its result is ignored and
                                    // routing does not wait for it.
                                    RetrofitClient.getApi().activateDevice(user.getId(), LoginManager.getDeviceToken(), "1")
                                            .enqueue(new retrofit2.Callback<ResponseCode>() {
                                                @Override
                                                public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseCode> call, Throwable t) {
                                                }
                                            });
                                    ResponseCode.FingerGesturesBean fingerGesturesBean = responseCode.getFingerGestures();
                                    if (fingerGesturesBean != null) {
                                        // The first-hint flag is stored as true only for "1"; when
                                        // the bean is absent, the stored value is left unchanged.
                                        LoginManager.setFirstHintStatus("1".equals(fingerGesturesBean.getFirstHintStatus()));
                                    }
                                    // Routes after a successful login are tried in this order:
                                    // fingerprint reset, gesture reset, gesture warning while the
                                    // first hint status is not "1", result 100 back to a detail
                                    // page, a web page or a "login" caller, and otherwise
                                    // MainActivity with the type forwarded.
                                    if (fingerprintReset) {
                                        // The fingerprint reset is checked first, so it wins when
                                        // both reset extras are true.
                                        openFingerprintSetup();
                                    } else if (gestureReset) {
                                        Intent intent = new Intent(LoginActivity.this, GesturePwdActivity.class);
                                        // Passes gesture status 666 and unlocked_reset=true to the
                                        // gesture screen, then finishes this screen.
                                        intent.putExtra("gesture_status", 666);
                                        intent.putExtra("unlocked_reset", true);
                                        startActivity(intent);
                                        finish();
                                    } else if (fingerGesturesBean != null && !"1".equals(fingerGesturesBean.getFirstHintStatus())) {
                                        openGestureWarning();
                                    } else if (!TextUtils.isEmpty(loginType) && (isDetailPageType(loginType) || "login".equals(loginType) || "web_page".equals(loginType))) {
                                        // 通知其他页面刷新登录状态
                                        EventBus.getDefault().post(new RefreshEvent(RefreshMessages.LOGIN_REFRESH));
                                        setResult(100, getIntent());
                                        finish();
                                    } else {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        // The type is forwarded only when it is non-empty, so a
                                        // plain login opens MainActivity without that extra.
                                        if (!TextUtils.isEmpty(loginType)) {
                                            intent.putExtra("type", loginType);
                                        }
                                        startActivity(intent);
                                        finish();
                                    }


                                }
                            } else {
                                ToastUtils.showToast(responseCode.getInfo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 400);

            }

            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
                // A transport failure dismisses the dialog at once, with no 400 ms delay, and
                // shows the network error message.
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });

    }


    /**
     * The literal's equals is called on the argument, so a null type simply returns false; the
     * match is exact against six fixed strings.
     */
    private boolean isDetailPageType(String type) {
        return ("直投详情").equals(type) ||
                ("楼盈详情").equals(type) ||
                ("零用详情").equals(type) ||
                ("转让详情").equals(type) ||
                ("定投详情").equals(type) ||
                ("天e宝").equals(type);
    }

    private void openGestureWarning() {
        // Finishing here removes the login screen from the back stack, so Back from the warning
        // does not return to it.
        Intent intent = new Intent(LoginActivity.this, WarnOpenGestureActivity.class);
        startActivity(intent);
        finish();
    }

    private void openFingerprintSetup() {
        Intent intent = new Intent(this, StartFingerprintActivity.class);
        // Opens fingerprint setup with type 1000 and unlocked_reset=true, then finishes, the same
        // pattern as the gesture reset branch.
        intent.putExtra("type", 1000);
        intent.putExtra("unlocked_reset", true);
        startActivity(intent);
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The analytics session and page timing started here are ended in onPause under the same
        // page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("LoginActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("LoginActivity");
    }

}
