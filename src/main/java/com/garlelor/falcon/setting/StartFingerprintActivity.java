/*
 * Runs a fingerprint screen whose behaviour depends on the "type" extra. In modes 1000 and 1003 it
 * enrolls fingerprint unlock and offers a skip link. In mode 1001, and in any other mode, it
 * verifies the fingerprint before continuing to MainActivity or to login. onCreate calls initData,
 * which sets up the views and opens the fingerprint dialog at once. The fields dialog, titleView,
 * cancellationSignal and retryCount are shared by the dialog, the authentication callback and the
 * retry dialog. After three failed matches the retry dialog leads to the login screen.
 */
package com.garlelor.falcon.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlelor.falcon.AppApplication;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.util.FingerprintHelper;
import com.garlelor.falcon.util.ScreenUtils;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;

import java.text.MessageFormat;

public class StartFingerprintActivity extends BaseActivity {
    /**
     * Starting value of retryCount; it is also formatted into the retry dialog's message once the
     * count runs out.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private Dialog dialog;
    private TextView titleView;
    private CancellationSignal cancellationSignal;
    /**
     * Stays 0 when the intent has no extras, and 0 then takes the non-enrollment branches
     * everywhere.
     */
    private int mode;
    /**
     * When true, backing out in any mode other than 1001 opens MainActivity before this activity
     * finishes.
     */
    private boolean unlockedReset;
    /**
     * Counts down on each failed match across every dialog this instance shows. Reaching 0 changes
     * the retry dialog text and adds fingerprint_reset to the login intent.
     */
    private int retryCount = MAX_RETRY_COUNT;
    /**
     * Starts at 0, so the first back press always falls outside the two-second window.
     */
    private long lastBackPressTime = 0;

    @BindView(R.id.toolbar) LinearLayout toolbar;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.tv_user_info) TextView tvUserInfo;
    @BindView(R.id.fingerprint_switch_login) TextView fingerprintSwitchLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_fingerprint);
        initData();
        // Only mode 1001 recolours the status bar: grey when ScreenUtils reports a non-zero mode,
        // black otherwise.
        if (mode == 1001) {
            if (ScreenUtils.getStatusBarMode(this) != 0) {
                setStatusBarColor(ContextCompat.getColor(this, R.color.falcon_grey)); //灰色
            } else {
                setStatusBarColor(ContextCompat.getColor(this, R.color.purely_black)); //黑色
            }
        }
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getInt("type");
            unlockedReset = bundle.getBoolean("unlocked_reset", false);
        }

        if (mode == 1000 || mode == 1003) {
            toolbar.setVisibility(View.VISIBLE);
            tvUserInfo.setVisibility(View.GONE);
            toolbarTitle.setText("设置指纹解锁");
            fingerprintSwitchLogin.setText("跳过");
        } else {
            User user = UserStore.getUser();
            // Masks only numbers exactly 11 characters long: 12345678901 keeps indices 0 to 2 and
            // everything from index 7, giving 123****8901. Other lengths leave the text view
            // unchanged.
            if (user != null && !TextUtils.isEmpty(user.getMobile()) && user.getMobile().length() == 11) {
                String mobile = SafeSubstring.substring(user.getMobile(), 0, 3) +
                        "****" + SafeSubstring.substringFrom(user.getMobile(), 7);
                tvUserInfo.setText(MessageFormat.format("您好，{0}", mobile));
            }
        }
        // The dialog opens immediately on creation, without waiting for a tap on the start icon or
        // text.
        showFingerprintDialog();
    }

    @OnClick({R.id.fingerprint_switch_login, R.id.iv_start_fingerprint, R.id.toolbar_back, R.id.tv_start_fingerprint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.iv_start_fingerprint:
            case R.id.tv_start_fingerprint:
                showFingerprintDialog();
                break;
            case R.id.fingerprint_switch_login:
                // In mode 1001 this link leads to login. In the other modes it acts as the skip
                // button and opens MainActivity without enabling fingerprint unlock.
                if (mode == 1001) {
                    goToLogin();
                } else {
                    startMainActivity();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mode == 1001) {
            // Exiting takes two presses within 2000 ms. The first press only shows a toast and
            // records the time; the second finishes every activity through the application.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast("再按一次退出贝尔");
                lastBackPressTime = System.currentTimeMillis();
            } else{
                AppApplication.getInstance().finishAllActivities();
                ToastUtils.cancelToast();
                System.gc();
                super.onBackPressed();
            }
        } else {
            if (unlockedReset) {
                startMainActivity();
            }
            super.onBackPressed();
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "register");
        startActivity(intent);
    }

    private void showFingerprintDialog() {
        // A new Dialog is built on each call and replaces the field, so the cancel button and the
        // authentication callback act on whichever dialog the field holds when they run.
        dialog = new Dialog(this, R.style.CustomZoomDialog);
        dialog.setContentView(R.layout.dialog_fingerprint);
        // Not cancelable: it closes only through btn_cancel, success, lockout, state 0 or the retry limit.
        dialog.setCancelable(false);
        titleView = (TextView) dialog.findViewById(R.id.fingerprint_title);
        TextView contentView = (TextView) dialog.findViewById(R.id.fingerprint_content);
        View btnCancel = dialog.findViewById(R.id.btn_cancel);

        if (mode == 1001) {
            titleView.setText(R.string.fingerprint_already_verification);
            contentView.setText(R.string.fingerprint_by_home_to_login);
        } else {
            // When the helper reports fingerprint disabled, outside mode 1001, the content shows a
            // hint formatted with 30.
            if (!FingerprintHelper.isFingerprintEnabled()) {
                titleView.setText(R.string.operating_hints);
                contentView.setText(getString(R.string.finger_print_verification_error, 30));
            }
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                cancelFingerprintAuth();
            }
        });

        // Nothing is shown or started once the activity is finishing.
        if (!isFinishing()) {
            dialog.show();
            // When fingerprint is disabled the dialog stays open with no authentication running,
            // and only the cancel button closes it.
            if (!FingerprintHelper.isFingerprintEnabled()) {
                return;
            }
            if (mode == 1001) {
                // The fingerprint-login flag is set before the state check, even if the check then
                // finds no usable fingerprint.
                LoginManager.setLoginByFingerprint(true);
                checkFingerprintStatus();
            } else {
                startFingerprintAuth();
            }
        }
    }

    /**
     * 判断指纹状态: 不支持时提示, 状态为0时弹出切换登录方式的弹框, 状态为1时开始指纹验证.
     */
    private void checkFingerprintStatus() {
        // State -1 leaves the dialog open and only shows a toast. State 0 opens the retry dialog
        // while retryCount is still above 0, so it shows the switch-login text. Any other state
        // does nothing.
        int state = FingerprintHelper.getFingerprintState(this);
        switch (state) {
            case -1:
                ToastUtils.showToastRes(R.string.finger_print_no_support);
                break;
            case 0:
                dialog.dismiss();
                showRetryDialog();
                break;
            case 1:
                if (FingerprintHelper.isFingerprintEnabled()) {
                    startFingerprintAuth();
                }
                break;
        }
    }

    private void startFingerprintAuth() {
        // The returned signal is kept so cancelFingerprintAuth can stop this request from any exit
        // path.
        cancellationSignal = FingerprintHelper.authenticate(this, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                // Only error 7 is handled: the helper records a lockout and the dialog is rebuilt
                // through the same isFingerprintEnabled checks as before. Other errors leave the
                // dialog unchanged.
                if (errMsgId == 7) { //太多次尝试
                    FingerprintHelper.startLockout();
                    dialog.dismiss();
                    showFingerprintDialog();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The dialog and the request end before the mode branch, so each branch only
                // handles stored flags and navigation.
                dialog.dismiss();
                cancelFingerprintAuth();

                // Mode 1000 enables fingerprint unlock and opens MainActivity without finishing.
                // Mode 1003 enables it and finishes back to the caller. Any other mode marks login
                // pending and setup done, then replaces itself with MainActivity.
                if (mode == 1000) {
                    ToastUtils.showToastRes(R.string.finger_print_verification_success);
                    UserStore.setFingerPrintEnabled(true);
                    startMainActivity();
                } else if (mode == 1003) {
                    UserStore.setFingerPrintEnabled(true);
                    ToastUtils.showToast("开启成功");
                    finish();
                } else {
                    ToastUtils.showToastRes(R.string.finger_print_verification_success);
                    LoginManager.setLoginPending(true);
                    LoginManager.setFingerprintSetupDone(true);
                    //启动主页
                    Intent intent = new Intent(StartFingerprintActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                titleView.setText(R.string.fingerprint_try_again);
                Animation shake = AnimationUtils.loadAnimation(StartFingerprintActivity.this, R.anim.shake);
                titleView.startAnimation(shake);

                // With MAX_RETRY_COUNT at 3, the third failure takes the count from 1 to 0 and
                // hands over to the retry dialog; the first two failures only shake the title.
                retryCount--;
                if (retryCount == 0) {
                    dialog.dismiss();
                    cancelFingerprintAuth();
                    showRetryDialog();
                }
            }
        });
    }

    private void showRetryDialog() {
        // This local dialog hides the field, so the field still refers to the earlier, dismissed
        // fingerprint dialog.
        final Dialog dialog = new Dialog(this, R.style.CustomZoomDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_warn_relogin);
        TextView contentView = (TextView) dialog.findViewById(R.id.tv_error_content);
        TextView btnOpenNow = (TextView) dialog.findViewById(R.id.btn_open_now);
        // A count of 0 shows the retry-limit message with MAX_RETRY_COUNT formatted in. Any other
        // count shows the switch-login text and button label.
        if (retryCount == 0) {
            contentView.setText(getString(R.string.fingerprint_try_finish_to_login, MAX_RETRY_COUNT));
        } else {
            contentView.setText(R.string.fingerprint_change_to_login);
            btnOpenNow.setText(R.string.fingerprint_switch_login_mode);
        }

        // The dialog cannot be cancelled, so this button, which leads to login, is its only way
        // out.
        btnOpenNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                cancelFingerprintAuth();
                goToLogin();
            }
        });

        dialog.show();
    }

    private void goToLogin() {
        // The pending-login flag is cleared first. fingerprint_reset is added only when the retry
        // limit was reached, and CLEAR_TOP closes any activities above an existing login activity
        // in the task.
        LoginManager.setLoginPending(false);
        //启动登录界面
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", "re_login");
        if (retryCount == 0) {
            intent.putExtra("fingerprint_reset", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void cancelFingerprintAuth() {
        // Setting the signal to null makes repeat calls do nothing, such as a cancel from an exit
        // path followed by onDestroy.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any request still running when the activity is destroyed without going through an
        // exit path.
        cancelFingerprintAuth();
    }
}
