/*
 * Shows the login form, sends the entered account and password together with the device id to the
 * login endpoint, and on success stores the session and switches the host MainActivity to its
 * account tab. onCreate fills accountList from the stored username and mobile before the view
 * exists, so initViews can hand the list to the dropdown adapter. Both the login button and the
 * keyboard Done action lead to attemptLogin, which validates the input, grays the button and calls
 * login; the callbacks restore the button and dismiss the loading dialog. A user returned with
 * loginNum 1 and onlineLogin 0 is sent toward password reset instead of being logged in.
 */
package com.garlelor.falcon.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseLazyFragment;
import com.garlelor.falcon.prefs.AppLogger;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.DeviceInfo;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseLazyFragment implements View.OnClickListener {

    private static final int FLAG_ENABLED = 1;
    private static final int FLAG_DISABLED = 0;
    private AutoCompleteTextView usernameInput;
    private EditText passwordInput;
    private Button loginButton;
    /**
     * Receives exactly two entries in onCreate, the stored username and then the stored mobile,
     * which become the suggestions of the username dropdown.
     */
    private List<String> accountList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.tag("Preferences").debug("this sp have account = %s & mobile = %s",
                LoginManager.getUsername(), LoginManager.getMobile());
        accountList.add(LoginManager.getUsername());
        accountList.add(LoginManager.getMobile());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View view) {
        View backButton = view.findViewById(R.id.toolbar_back);
        // INVISIBLE rather than GONE keeps the back button's space in the toolbar layout while
        // hiding it.
        backButton.setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("登 录");

        usernameInput = (AutoCompleteTextView) view.findViewById(R.id.username);
        passwordInput = (EditText) view.findViewById(R.id.password);
        loginButton = (Button) view.findViewById(R.id.loginButton);

        TextView registerButton = (TextView) view.findViewById(R.id.registered);
        TextView forgotPwdButton = (TextView) view.findViewById(R.id.forgotPassword);

        setListeners(registerButton, forgotPwdButton);

        // The adapter is built from accountList, so the dropdown offers the two values collected
        // in onCreate as completions.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, accountList);
        usernameInput.setAdapter(adapter);
    }

    private void setListeners(TextView registerButton, TextView forgotPwdButton) {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgotPwdButton.setOnClickListener(this);

        // The button colour follows only the password field: gray when it is empty, red otherwise.
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = passwordInput.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    loginButton.setBackgroundResource(R.drawable.button_gray);
                } else {
                    loginButton.setBackgroundResource(R.drawable.button_red);
                }
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key runs the same path as the login button but skips the fast-click
                // check that onClick applies. Returning false leaves the action unconsumed, so the
                // default Done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Repeated taps reported by AppUtils.isFastClick are dropped for all three click targets.
        if (AppUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.loginButton:
                attemptLogin();
                break;
            case R.id.registered:
                startActivity(new Intent(getActivity(), RegisteredActivity.class));
                break;
            case R.id.forgotPassword:
                startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
                break;
        }
    }

    private void attemptLogin() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Order of checks: both empty, then username empty, then password empty; each shows one
        // toast and stops. The values are sent exactly as typed, without trimming.
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
            ToastUtils.showToastRes(R.string.login_button_first);
        } else {
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showToastRes(R.string.fill_username);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showToastRes(R.string.fill_password);
            } else {
                // Returns before the dialog or the button change, so nothing has to be undone on
                // this path.
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                LoadingDialog.show(getActivity());
                toggleKeyboard(false);
                // The button stays gray while the request runs; both callbacks set it back to red.
                loginButton.setBackgroundResource(R.drawable.button_gray);
                login(username, password);
            }
        }
    }

    private void login(String username, String password) {
        // The device id from DeviceInfo.getDeviceId() travels with the credentials on every
        // attempt.
        Call<ResponseCode> call = RetrofitClient.getApi().login(username, password, DeviceInfo.getDeviceId());
        call.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                // The button and dialog are restored first, so every exit below, including early
                // returns and caught exceptions, leaves the button red and the dialog closed.
                loginButton.setBackgroundResource(R.drawable.button_red);
                LoadingDialog.dismiss();
                try {
                    if (null == response || null == response.body()) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    final ResponseCode accountEntity = response.body();
                    // A responseCode of 1 means success; any other value shows the server's info
                    // text instead.
                    boolean success = (1 == accountEntity.getResponseCode());
                    if (success) {
                        final User user = accountEntity.getUser();
                        if (null == user) {
                            ToastUtils.showToast("未获取到用户信息");
                            return;
                        }
                        // With loginNum 1 and onlineLogin 0, loginState is not called and nothing
                        // is stored. A non-cancelable dialog only offers to open
                        // ForgotPasswordActivity.
                        if (user.getLoginNum() == 1 && user.getOnlineLogin() == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(R.string.offline_users_reset_password);
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder.show();
                        } else {
                            loginState(user, accountEntity);
                            // The host must be MainActivity. Any other host makes this cast throw,
                            // and the catch below only prints the exception.
                            final MainActivity activity = (MainActivity) getActivity();
                            activity.updateMoreFragment(true);
                            activity.selectAccountTab(true);
                            loginButton.setBackgroundResource(R.drawable.button_red);
                        }
                    } else {
                        ToastUtils.showToast(accountEntity.getInfo());
                    }
                } catch (Exception e) {
                    // Exceptions are only printed, so no toast appears on this path, unlike
                    // onFailure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);

                loginButton.setBackgroundResource(R.drawable.button_red);
            }
        });
    }

    /**
     * Marks the session as logged in and saves the username and mobile, which onCreate later reads
     * back as dropdown suggestions. It then stores the user and three status values, reports the
     * sign-in to Umeng and registers the device token. The activation call is fire-and-forget:
     * both its callbacks are empty, so a failure there is not reported and does not undo the
     * login.
     */
    private void loginState(User user, ResponseCode accountEntity) {
        LoginManager.setLoggedIn(true);
        LoginManager.setUsername(user.getUsername());
        LoginManager.setMobile(user.getMobile());
        // setting sp
        UserStore.setUser(user);
        UserStore.setActivityStatus(accountEntity.getActivityStatus());
        UserStore.setNoviceItemSendStatus(accountEntity.getNoviceItemSendStatus());
        UserStore.setFiveCouponsSendStatus(accountEntity.getFiveCouponsSendStatus());

        MobclickAgent.onProfileSignIn(user.getId());
        RetrofitClient.getApi().activateDevice(user.getId(), LoginManager.getDeviceToken(), "1")
                .enqueue(new Callback<ResponseCode>() {
                    @Override
                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseCode> call, Throwable t) {
                    }
                });
    }


    /**
     * Passed to both onPageStart and onPageEnd so Umeng pairs the start and end of each visit.
     */
    private final String pageName = "LoginFragment";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }


}
