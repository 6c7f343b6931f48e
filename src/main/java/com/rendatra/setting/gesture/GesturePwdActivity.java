/*
 * Runs a gesture-pattern screen whose gesture_status extra decides whether it sets a new pattern,
 * checks the stored one to unlock the app, checks it before a change, or checks it before clearing
 * it. onCreate reads the extras first because gestureStatus, modifyGesture, type and unlockedReset
 * steer the layout, the listener's reactions and where finishing leads. The GesturePwdView reports
 * each drawing through one OnGestureFinishListener whose status code picks the response, while the
 * saved pattern and flags live in UserStore and LoginManager. On the unlock screen a fingerprint
 * scan may run beside the pattern view, and each route has its own three-attempt counter that ends
 * in a dialog sending the user back to login.
 */
package com.rendatra.setting.gesture;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlelor.falcon.AppApplication;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.login.LoginActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.ApiClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.setting.StartFingerprintActivity;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.DeviceInfo;
import com.garlelor.falcon.util.FingerprintHelper;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ScreenUtils;
import com.garlelor.falcon.util.ToastUtils;
import com.garlelor.falcon.view.GesturePwdView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GesturePwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String MODIFY_GESTURE_EXTRA = "modify_gesture";
    /**
     * Starting value for both retry counters and the count quoted in the relogin dialog texts.
     */
    private static final int MAX_ATTEMPTS = 3;
    /**
     * 手势密码轨迹图片布局
     */
    private LinearLayout ivLayout;
    /**
     * 重新设置/忘记手势密码按钮，切换登录按钮
     */
    private TextView forgetButton, switchLoginText;
    /**
     * 标题栏的view
     */
    private TextView toolbarBack, toolbarTitle;
    /**
     * 个人信息布局
     */
    private LinearLayout userLayout;
    /**
     * 手势密码主view
     */
    private GesturePwdView gestureView;
    /**
     * 用户手机号，提示语
     */
    private TextView userNameText, tipsText;
    /**
     * 指纹验证对话框和身份验证对话框
     */
    private Dialog fingerprintDialog, identityDialog;
    /**
     * Title view of the current fingerprint dialog; it is rebound each time showFingerprintDialog
     * builds a new dialog, and the failure callback writes into it.
     */
    private TextView fingerprintTitle;
    /**
     * Handle for the running fingerprint scan; it is null when no scan is active, which lets
     * cancelFingerprint be called repeatedly.
     */
    private CancellationSignal cancellationSignal;
    /**
     * 手势轨迹图片id
     */
    private int[] ivIds = {R.id.gesture_pwd_iv0, R.id.gesture_pwd_iv1, R.id.gesture_pwd_iv2, R.id.gesture_pwd_iv3,
            R.id.gesture_pwd_iv4, R.id.gesture_pwd_iv5, R.id.gesture_pwd_iv6, R.id.gesture_pwd_iv7, R.id.gesture_pwd_iv8};
    /**
     * 手势轨迹图片集合
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * 提示动画
     */
    private Animation shakeAnimation;
    /**
     * 是否是修改手势密码
     */
    private boolean modifyGesture = false;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always count as more than 2000 ms ago.
     */
    private long lastBackPressTime = 0;
    /**
     * Kept only when the intent carries no extras at all; the listener and layout branch on 333,
     * 666, 888 and 999.
     */
    private int gestureStatus = 666;
    /**
     * Both counters start at MAX_ATTEMPTS and are pre-decremented on each failure.
     * Reaching exactly 0 is what switches the relogin dialog text and the extra sent to the login
     * screen.
     */
    private int type, gestureRetries = MAX_ATTEMPTS, fingerprintRetries = MAX_ATTEMPTS;
    /**
     * Read from the unlocked_reset extra; when true, finishing setup or pressing back outside the
     * lock screen opens MainActivity, the fingerprint offer is skipped, and the flag is passed on
     * to fingerprint setup.
     */
    private boolean unlockedReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads gestureStatus, since the status-bar colour, the
        // fingerprint check, initViews and updateLayoutByStatus all branch on it.
        readIntentExtras();
        setContentView(R.layout.activity_gesture_pwd);
        //验证已设置的手势密码
        if (gestureStatus == 888) {
            //根据状态栏情况设置状态栏颜色
            if (ScreenUtils.getStatusBarMode(this) != 0) {
                setStatusBarColor(ContextCompat.getColor(this, R.color.falcon_grey));
            } else {
                setStatusBarColor(ContextCompat.getColor(this, R.color.purely_black));
            }
            LoginManager.setGestureLocking(true);
            // Fingerprint checking starts only when the user has enabled it, and runs alongside
            // the pattern view, so either route can unlock.
            if (UserStore.isFingerPrintEnabled()) checkFingerprint();
        }
        // initViews must come first, because setListeners and updateLayoutByStatus dereference the
        // views it binds.
        initViews();
        setListeners();
        updateLayoutByStatus();
        //更新手势轨迹
        gestureView.setShowTrack(UserStore.isGestureTrackEnabled());
    }

    /**
     * 显示指纹验证提示框
     */
    private void showFingerprintDialog() {
        // A fresh non-cancelable dialog is built on each call, so the lockout path can dismiss the
        // old one and call this again to redraw it.
        fingerprintDialog = new Dialog(this, R.style.CustomZoomDialog);
        fingerprintDialog.setContentView(R.layout.dialog_fingerprint);
        fingerprintDialog.setCancelable(false);
        fingerprintTitle = (TextView) fingerprintDialog.findViewById(R.id.fingerprint_title);
        TextView contentView = (TextView) fingerprintDialog.findViewById(R.id.fingerprint_content);
        View cancelButton = fingerprintDialog.findViewById(R.id.btn_cancel);
        // Picks the lockout countdown text or the normal scan prompt according to
        // FingerprintHelper.isFingerprintEnabled(); the error callback relies on this to show the
        // countdown after starting a lockout.
        if (!FingerprintHelper.isFingerprintEnabled()) {
            fingerprintTitle.setText(R.string.operating_hints);
            contentView.setText(getString(R.string.finger_print_verification_error, FingerprintHelper.getLockoutCountdown()));
        } else {
            fingerprintTitle.setText(R.string.fingerprint_already_verification);
            contentView.setText(R.string.fingerprint_by_home_to_login);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerprintDialog.dismiss();
                // The scan is cancelled along with the dialog, so no later sensor callback writes
                // into a dismissed dialog.
                cancelFingerprint();
            }
        });
        // Skipped while the activity is finishing, as it can be if a callback arrives after
        // finish().
        if (!isFinishing()) {
            fingerprintDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back://标头左上角点击事件
                onBackPressed();
                break;
            case R.id.gesture_switch_login://点击切换登录或者切换身份验证
                // The branch follows the label's current text: updateLayoutByStatus sets the
                // validate-mode string for statuses 999 and 333, which opens the password dialog;
                // any other label logs out and restarts at the login screen.
                String switchText = switchLoginText.getText().toString();
                if (getString(R.string.gesture_switch_validate_mode).equals(switchText)) {
                    showIdentityValidateDialog();
                } else {
                    LoginManager.setLoggedIn(false);
                    final Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", "re_login");
                    // CLEAR_TOP removes activities above an existing LoginActivity in the task
                    // before it is brought forward.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.setting_gesture_pwd_forget://重新设置/重新登录
                // The label reads 重新设置 only after a first drawing during setup (status 1002); any
                // other text makes the button act as re-login.
                String text = forgetButton.getText().toString();
                if ("重新设置".equals(text)) {
                    forgetButton.setVisibility(View.INVISIBLE);
                    //刷新轨迹
                    updateTrackImages(null);
                    //重置提示语句
                    tipsText.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_icon_gray));
                    tipsText.setText(R.string.setting_gesture_pwd_drawing);
                    //重置手势视图的模式和已绘制的密码
                    gestureView.mode = 1001;
                    gestureView.password.delete(0, gestureView.password.length());
                } else {
                    returnToLogin();
                }
                break;
            default:
                break;
        }
    }

    private void returnToLogin() {
        // Status 333 only closes this screen; every other status first logs the user out and opens
        // LoginActivity in re-login mode.
        if (gestureStatus != 333) {
            LoginManager.setLoggedIn(false);
            final Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type", "re_login");
            // The extra names which counter ran out; if fingerprintRetries is still above 0, as
            // when the forget button calls this directly, gesture_reset is sent.
            if(fingerprintRetries==0){
                intent.putExtra("fingerprint_reset", true);
            }else {
                intent.putExtra("gesture_reset", true);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 初始化布局中的控件
     */
    public void initViews() {
        toolbarBack = (TextView) findViewById(R.id.toolbar_back);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        gestureView = (GesturePwdView) findViewById(R.id.setting_gesture_pwd_gesture_view);
        tipsText = (TextView) findViewById(R.id.setting_gesture_pwd_tips_tv);
        ivLayout = (LinearLayout) findViewById(R.id.gesture_pwd_iv_layout);
        userLayout = (LinearLayout) findViewById(R.id.gesture_user_layout);
        forgetButton = (TextView) findViewById(R.id.setting_gesture_pwd_forget);
        switchLoginText = (TextView) findViewById(R.id.gesture_switch_login);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        // 初始化轨迹图片
        for (int i = 0, length = ivIds.length; i < length; i++) {
            ImageView imageView = (ImageView) findViewById(ivIds[i]);
            imageViews.add(imageView);
        }
        //如果手势密码已设置，切换登录可见
        if (gestureStatus == 888) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userLayout.getLayoutParams();
            params.setMargins(0, AppUtils.dp2px(80), 0, 0);
            userLayout.setLayoutParams(params);
            switchLoginText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给控件添加各种监听事件
     */
    public void setListeners() {
        //标头控件点击返回事件
        toolbarBack.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        switchLoginText.setOnClickListener(this);
        // Also loaded lazily in onAuthenticationFailed if it is still null there.
        shakeAnimation = AnimationUtils.loadAnimation(this,
                R.anim.shake);

        gestureView.setOnGestureFinishListener(new GesturePwdView.OnGestureFinishListener() {
            @Override
            public void onGesture(int status, String passwordStr, List<Integer> patternList) {
                // status is the outcome code from GesturePwdView, passwordStr is what gets stored
                // as the tag on success, and patternList holds the indices of the touched points.
                switch (status) {
                    //第一次绘制完成，等待再次绘制
                    case 1002:
                        tipsText.setTextColor(ContextCompat.getColor(GesturePwdActivity.this, R.color.bottom_bar_icon_gray));
                        tipsText.setText(getResources().getString(R.string.setting_gesture_pwd_drawing_again));
                        //显示本次绘制的轨迹
                        updateTrackImages(patternList);
                        forgetButton.setVisibility(View.VISIBLE);
                        forgetButton.setText("重新设置");
                        break;
                    //验证成功
                    case 1004:
                        // The result of a successful check depends on the status: 888 unlocks and
                        // opens MainActivity, 999 reopens this activity in modify mode to draw a
                        // new pattern, and any other status turns the gesture lock off and clears
                        // the stored tag.
                        if (gestureStatus == 888) {
                            LoginManager.setLoggedIn(true);
                            LoginManager.setUnlocked(true);
                            Intent intent = new Intent(GesturePwdActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (gestureStatus == 999) {
                            //验证旧密码成功，重新绘制手势密码
                            final Intent intent = new Intent(GesturePwdActivity.this, GesturePwdActivity.class);
                            intent.putExtra(MODIFY_GESTURE_EXTRA, true);
                            startActivity(intent);
                            finish();
                        } else {
                            UserStore.setGesturePwdEnabled(false);
                            UserStore.setGesturePwdTag("");
                            ToastUtils.showToast("清除手势密码成功");
                            finish();
                        }
                        break;
                    //验证失败
                    case 1005:
                        tipsText.setTextColor(ContextCompat.getColor(GesturePwdActivity.this, R.color.btn_red_dc321b));
                        // A wrong old pattern during a change is shown but not counted; on other
                        // screens each miss spends a gesture retry.
                        if (gestureStatus == 999) {
                            //修改手势密码验证旧密码失败
                            tipsText.setText(R.string.setting_gesture_old_pwd_validate_error);
                            tipsText.startAnimation(shakeAnimation);
                        } else {
                            handleGestureError();
                        }
                        break;
                    //连接的点数不足
                    case 1006:
                        tipsText.setTextColor(ContextCompat.getColor(GesturePwdActivity.this, R.color.btn_red_dc321b));
                        // For too few points only the setup screen (666) shows the minimum-points
                        // hint; 999 treats it as a wrong old pattern, and other statuses spend a
                        // retry.
                        if (gestureStatus == 666) {
                            tipsText.setText(getResources().getString(R.string.setting_gesture_pwd_number));
                            tipsText.startAnimation(shakeAnimation);
                        } else if (gestureStatus == 999) {
                            //修改手势密码验证旧密码失败
                            tipsText.setText(R.string.setting_gesture_old_pwd_validate_error);
                            tipsText.startAnimation(shakeAnimation);
                        } else {
                            handleGestureError();
                        }
                        break;
                    //两次绘制不一致
                    case 1007:
                        tipsText.setTextColor(ContextCompat.getColor(GesturePwdActivity.this, R.color.btn_red_dc321b));
                        tipsText.setText(getResources().getString(R.string.setting_gesture_pwd_drawing_inconsistent));
                        tipsText.startAnimation(shakeAnimation);
                        break;
                    //设置成功
                    case 1008:
                        // The new pattern is saved before any branch, so it is kept even if the
                        // fingerprint offer that follows is declined.
                        UserStore.setGesturePwdEnabled(true);
                        UserStore.setGesturePwdTag(passwordStr);
                        tipsText.setTextColor(ContextCompat.getColor(GesturePwdActivity.this, R.color.btn_blue_0059ff));
                        if (modifyGesture) {
                            tipsText.setText("手势密码设置成功");
                            ToastUtils.showToast("手势密码修改成功");
                            finish();
                        } else {
                            tipsText.setText("手势密码设置成功");
                            //设备支持指纹且未开启指纹登录时，提示开启指纹密码
                            int state = FingerprintHelper.getFingerprintState(GesturePwdActivity.this);
                            // The offer appears only when type is not 1003, this is not an
                            // unlocked reset, the helper reports state 1 and fingerprint login is
                            // still off; for example, type 1002 with state 1 and fingerprint off
                            // shows the offer, while the same case with fingerprint already on
                            // goes to MainActivity.
                            if (1003 != type && !unlockedReset && state == 1 && !UserStore.isFingerPrintEnabled()) {
                                showOpenFingerprintDialog();
                            } else {
                                if (unlockedReset || type == 1002) {
                                    goToMain();
                                } else if (1003 == type) {
                                    ToastUtils.showToast("开启成功");
                                }
                                finish();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void handleGestureError() {
        // Pre-decrement means three misses use up the attempts: 3 → 2 shows the hint with 2, 2 → 1
        // shows it with 1, and the third miss reaches 0 and opens the relogin dialog instead.
        if (--gestureRetries == 0) {
            showWarnReloginDialog();
        } else {
            tipsText.setText(getString(R.string.setting_gesture_pwd_validate_error, gestureRetries));
            tipsText.startAnimation(shakeAnimation);
        }
    }

    public void updateLayoutByStatus() {
        // The validation layout is used only when a pattern is saved and the status asks for a
        // check; otherwise the drawing layout appears, even for 888 when no pattern is saved.
        boolean isSet = UserStore.isGesturePwdEnabled();
        String value = UserStore.getGesturePwdTag();
        //已设置手势密码且需要验证
        if (isSet && (gestureStatus == 888 || gestureStatus == 999 || gestureStatus == 333)) {
            // 999 and 333 show the toolbar and a link to password validation and hide the user
            // block; 888 hides the toolbar and shows the user block with the masked number.
            if (gestureStatus == 999 || gestureStatus == 333) {
                //显示标题栏
                findView(R.id.toolbar).setVisibility(View.VISIBLE);
                //显示切换身份验证
                switchLoginText.setVisibility(View.VISIBLE);
                switchLoginText.setText(R.string.gesture_switch_validate_mode);
                forgetButton.setVisibility(View.GONE);
                tipsText.setText(getString(R.string.setting_gesture_pwd_validate));
                userLayout.setVisibility(View.INVISIBLE);
            } else {
                //隐藏标题栏
                findView(R.id.toolbar).setVisibility(View.GONE);
                //隐藏返回按钮
                toolbarBack.setVisibility(View.INVISIBLE);
                //显示提示语句
                tipsText.setText(getResources().getString(R.string.setting_gesture_pwd_tips));
                //显示用户信息，切换登录时使用
                userLayout.setVisibility(View.VISIBLE);
            }
            toolbarTitle.setText(getResources().getString(R.string.setting_gesture_pwd_validate_title));
            //隐藏绘制手势密码标识
            ivLayout.setVisibility(View.GONE);
            final User user = UserStore.getUser();
            // Only 11-character numbers are masked, keeping the first 3 characters and those from
            // index 7, so 12345678901 becomes 123****8901; for other lengths the label stays
            // unchanged.
            if (user != null && !TextUtils.isEmpty(user.getMobile()) && user.getMobile().length() == 11) {
                final String tel = SafeSubstring.substring(user.getMobile(), 0, 3) + "****" + SafeSubstring.substringFrom(user.getMobile(), 7);
                userNameText.setText(getString(R.string.setting_gesture_user_tips, tel));
            }
            //切换到验证模式，并设置要比对的密码
            gestureView.mode = 1003;
            gestureView.password = new StringBuffer(value);
        } else {//设置改变标头
            toolbarTitle.setText(getString(R.string.setting_gesture_pwd_title));
            //隐藏重新设置手势密码提示语句
            forgetButton.setVisibility(View.INVISIBLE);
            //用户信息不可见
            userLayout.setVisibility(View.GONE);
            //显示绘制手势密码标识
            ivLayout.setVisibility(View.VISIBLE);
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            modifyGesture = bundle.getBoolean(MODIFY_GESTURE_EXTRA, false);
            // If extras exist but lack this key, Bundle.getInt yields 0, so the 666 default
            // survives only when there are no extras at all.
            gestureStatus = bundle.getInt("gesture_status");
            unlockedReset = bundle.getBoolean("unlocked_reset",false);
            // type likewise defaults to 0; 1002 and 1003 are the values the setup-success branch
            // checks.
            type = bundle.getInt("type");
        }
    }

    /**
     * 更新上方轨迹图片
     */
    public void updateTrackImages(List<Integer> passList) {
        // For passList [0, 4, 8], images 0, 4 and 8 end blue and the other six white; each Integer
        // is compared with i, so order and duplicates in the list do not matter.
        for (int i = 0; i < imageViews.size(); i++) {
            //先重置为未选中，再把轨迹中出现的点设为选中；passList为null时全部重置
            imageViews.get(i).setImageResource(R.drawable.gesture_pwd_round_white);
            if (null != passList) {
                for (Integer in : passList) {
                    if (i == in) {
                        imageViews.get(i).setImageResource(R.drawable.gesture_pwd_round_blue);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only the lock screen (888 with a saved pattern) needs a second press within 2000 ms to
        // exit: a press at t shows the toast, a press at t+1500 closes everything, and a press at
        // t+2500 shows the toast again and restarts the window.
        if (UserStore.isGesturePwdEnabled() && 888 == gestureStatus) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast("再按一次退出贝尔");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Closes all activities AppApplication tracks, then lets the default back handling
                // finish this one.
                AppApplication.getInstance().finishAllActivities();
                ToastUtils.cancelToast();
                System.gc();
                super.onBackPressed();
            }
        } else {
            // After an unlocked reset, leaving by back still opens MainActivity before this screen
            // closes.
            if(unlockedReset)goToMain();
            super.onBackPressed();
        }
    }

    /**
     * 提示开启指纹密码
     */
    private void showOpenFingerprintDialog() {
        // Shown after a new pattern is saved; either button closes this screen, with "later" going
        // to MainActivity and "now" going to fingerprint setup.
        final Dialog dialog = new Dialog(this, R.style.CustomZoomDialog);
        dialog.setContentView(R.layout.dialog_open_fingerprint);
        dialog.setCancelable(false);
        View afterDoButton = dialog.findViewById(R.id.btn_after_do);
        View openNowButton = dialog.findViewById(R.id.btn_open_now);
        afterDoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goToMain();
                finish();
            }
        });
        openNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startFingerprintSetup();
                finish();
            }
        });
        dialog.show();
    }

    private void startFingerprintSetup() {
        final Intent intent = new Intent(this, StartFingerprintActivity.class);
        // Passes type 1000 and, when set, unlocked_reset through to StartFingerprintActivity.
        intent.putExtra("type", 1000);
        if(unlockedReset)intent.putExtra("unlocked_reset",true);
        startActivity(intent);
    }

    private void goToMain() {
        Intent intent = new Intent(GesturePwdActivity.this, MainActivity.class);
        // Opens MainActivity with type "register"; CLEAR_TOP drops activities stacked above an
        // existing MainActivity instance.
        intent.putExtra("type", "register");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 显示密码验证框
     */
    private void showIdentityValidateDialog() {
        // Password fallback for statuses 999 and 333; a correct login reopens this activity in
        // modify mode.
        identityDialog = new Dialog(this, R.style.CustomZoomDialog);
        identityDialog.setContentView(R.layout.dialog_identity_validate);
        identityDialog.setCancelable(false);
        final TextView mobileText = (TextView) identityDialog.findViewById(R.id.tv_user_mobile);
        final User user = UserStore.getUser();
        // Uses the same 11-character masking as updateLayoutByStatus; the masked text is what the
        // confirm button later reads back.
        if (user != null && !TextUtils.isEmpty(user.getMobile()) && user.getMobile().length() == 11) {
            final String tel = SafeSubstring.substring(user.getMobile(), 0, 3) + "****" + SafeSubstring.substringFrom(user.getMobile(), 7);
            mobileText.setText(tel);
        }
        final EditText passwordEdit = (EditText) identityDialog.findViewById(R.id.et_password);
        final View afterDoButton = identityDialog.findViewById(R.id.btn_after_do);
        final View openNowButton = identityDialog.findViewById(R.id.btn_open_now);
        afterDoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identityDialog.dismiss();
            }
        });
        openNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = mobileText.getText().toString();
                final String password = passwordEdit.getText().toString();
                // An empty password never reaches the server; a filled one hides the keyboard and
                // starts the login.
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToastRes(R.string.fill_password);
                } else {
                    toggleKeyboard(false);
                    loginAndVerify(mobile, password);
                }
            }
        });
        identityDialog.show();
    }

    private void loginAndVerify(String mobile, String password) {
        //显示的是打码后的手机号时，使用保存的完整手机号
        if (mobile.contains("****")) {
            // A masked label cannot be sent as the login name, so the full number saved in
            // LoginManager is used; any other label text is sent as it is.
            mobile = LoginManager.getMobile();
        }
        // Retrofit's enqueue runs the request off the main thread and, on Android, delivers the
        // callbacks on the main thread, so they can touch views directly.
        ApiClient.getService().login(mobile, password, DeviceInfo.getDeviceId()).enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                try {
                    if (response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    ResponseCode responseCode = response.body();
                    // Response code 1 counts as success; the user's name, mobile and record are
                    // stored before the dialog closes and the activity reopens in modify mode,
                    // while a null user returns with the dialog still open.
                    if (1 == responseCode.getResponseCode()) {
                        final User user = responseCode.getUser();
                        if (user == null) {
                            return;
                        }
                        LoginManager.setUsername(user.getUsername());
                        LoginManager.setMobile(user.getMobile());
                        UserStore.setUser(user);
                        identityDialog.dismiss();
                        Intent intent = new Intent(GesturePwdActivity.this, GesturePwdActivity.class);
                        intent.putExtra(MODIFY_GESTURE_EXTRA, true);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showToast("登录密码输入错误，请重新输入");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseCode> call, Throwable throwable) {
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }

    private void checkFingerprint() {
        // State -1 only shows a toast; 0 opens the relogin dialog, which, with both counters still
        // at 3, shows the switch-login text and a button that merely closes it; 1 starts a scan
        // only if the helper also reports fingerprint enabled.
        switch (FingerprintHelper.getFingerprintState(this)) {
            case -1:
                ToastUtils.showToastRes(R.string.finger_print_no_support);
                break;
            case 0:
                showWarnReloginDialog();
                break;
            case 1:
                if (FingerprintHelper.isFingerprintEnabled()) {
                    showFingerprintDialog();
                    startFingerprintListening();
                }
                break;
            default:
        }
    }

    private void startFingerprintListening() {
        // authenticate returns the CancellationSignal that cancelFingerprint later uses to stop
        // this scan.
        cancellationSignal = FingerprintHelper.authenticate(this, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                //7: 尝试次数过多，指纹被锁定
                if (errMsgId == 7) {
                    // Starting the lockout before rebuilding the dialog makes
                    // showFingerprintDialog take its countdown branch.
                    FingerprintHelper.startLockout();
                    fingerprintDialog.dismiss();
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
                fingerprintDialog.dismiss();
                ToastUtils.showToastRes(R.string.finger_print_verification_success);
                // On success the scan is cancelled and login, fingerprint use and unlock are
                // recorded before MainActivity opens.
                cancelFingerprint();
                LoginManager.setLoggedIn(true);
                UserStore.setFingerPrintEnabled(true);
                LoginManager.setUnlocked(true);
                Intent intent = new Intent(GesturePwdActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                fingerprintTitle.setText(R.string.fingerprint_try_again);
                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(GesturePwdActivity.this, R.anim.shake);
                }
                fingerprintTitle.startAnimation(shakeAnimation);
                // Each rejected finger spends one of three retries; at 0 the scan is cancelled and
                // the relogin dialog shows the fingerprint text, whose button then sends
                // fingerprint_reset to login.
                if (--fingerprintRetries == 0) {
                    fingerprintDialog.dismiss();
                    cancelFingerprint();
                    showWarnReloginDialog();
                }
            }
        });
    }

    /**
     * Called from the cancel button, on success, on exhausted retries and from onDestroy; nulling
     * the field makes any later call do nothing.
     */
    private void cancelFingerprint() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running scan so its callbacks cannot reach this activity after it is
        // destroyed.
        cancelFingerprint();
    }

    private void showWarnReloginDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomZoomDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_warn_relogin);
        final TextView errorContentView = (TextView) dialog.findViewById(R.id.tv_error_content);
        final TextView reloginButton = (TextView) dialog.findViewById(R.id.btn_open_now);
        // The fingerprint counter is checked first, so if both reached 0 the fingerprint text is
        // shown; with neither at 0 (the state-0 path) the dialog offers switching login mode
        // instead.
        if (fingerprintRetries == 0) {
            errorContentView.setText(getString(R.string.fingerprint_try_finish_to_login, MAX_ATTEMPTS));
        } else if (gestureRetries == 0) {
            errorContentView.setText(getString(R.string.gesture_try_finish_to_login, MAX_ATTEMPTS));
        } else {
            errorContentView.setText(R.string.fingerprint_change_to_login);
            reloginButton.setText(R.string.fingerprint_switch_login_mode);
        }
        reloginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only a used-up counter sends the user to login; otherwise the button just closes
                // the dialog.
                if (fingerprintRetries == 0 || gestureRetries == 0) {
                    returnToLogin();
                }
            }
        });
        dialog.show();
    }
}
