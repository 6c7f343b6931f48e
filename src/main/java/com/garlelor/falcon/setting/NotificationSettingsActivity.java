/*
 * Settings screen that loads the user's email notification setting from the server, shows it on a
 * switch and posts each change back, and that turns gesture-password and fingerprint unlock on or
 * off. The notification switch gets its touch and checked listeners only after the load succeeds,
 * and the server values kept in fields feed the later update call. On every resume the gesture and
 * fingerprint switches are resynced with UserStore, and their changes go through the shared
 * onCheckedChanged. Turning either lock off opens an identity dialog that checks the login
 * password with a login call, and only a successful check clears the stored flag.
 */
package com.garlelor.falcon.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.SafetyActivity;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.retrofit.model.User;
import com.garlelor.falcon.retrofit.model.home.EmailMessage;
import com.garlelor.falcon.util.DeviceInfo;
import com.garlelor.falcon.util.FingerprintHelper;
import com.garlelor.falcon.util.NetworkUtils;
import com.garlelor.falcon.util.SafeSubstring;
import com.garlelor.falcon.util.ToastUtils;
import com.rendatra.setting.gesture.GesturePwdActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置中心
 */
public class NotificationSettingsActivity extends BaseActivity implements OnCheckedChangeListener {

    /**
     * User id read from UserStore in onCreate and sent with both the load and the update of the
     * notification setting.
     */
    private String accountId;
    private SwitchButton noticeSwitch;
    /**
     * Filled from the loaded setting, like setId, and sent back unchanged by
     * updateNotificationStatus.
     */
    private String custInfoId;
    private TextView noticeMessage;
    /**
     * While this is "0" the notice switch consumes its touches and prompts for email verification
     * instead of toggling.
     */
    private String emailVerify;
    private String setId;
    /**
     * Setting value sent to the server. The switch writes "1" when checked and "0" when not, and
     * on load any value other than "0" shows as on.
     */
    private String status;
    @BindView(R.id.gesture_switch)
    SwitchButton gestureSwitch;
    @BindView(R.id.gesture_track_switch)
    SwitchButton gestureTrackSwitch;
    @BindView(R.id.ll_gesture_group)
    LinearLayout llGestureGroup;
    @BindView(R.id.fingerprint_top_line)
    View fingerprintTopLine;
    @BindView(R.id.fingerprint_switch)
    SwitchButton fingerprintSwitch;
    @BindView(R.id.ll_fingerprint)
    LinearLayout llFingerprint;
    @BindView(R.id.fingerprint_bottom_line)
    View fingerprintBottomLine;
    /**
     * Held in a field so that verifyIdentity can dismiss the dialog after a successful password
     * check. Each showIdentityValidateDialog call replaces it.
     */
    private Dialog identityDialog;
    /**
     * Page name reported to MobclickAgent at page start in onResume and page end in onPause.
     */
    private final String pageName = "NotificationSettingsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        // Dismissed here when there is no network, otherwise in one of the callbacks of
        // loadNotificationStatus.
        LoadingDialog.show(this);
        // With no network, setup stops here, so the back button, notice switch and records row get
        // no listeners and no request is sent.
        if(NetworkUtils.isNetworkUnavailable()) {
            LoadingDialog.dismiss();
            return;
        }
        accountId = UserStore.getUserId();
        noticeSwitch = (SwitchButton) findViewById(R.id.switchNotice);
        noticeMessage = (TextView) findViewById(R.id.message);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.tab_setting);
        ((TextView) findViewById(R.id.toolbar_back)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Asynchronous; the notice switch has no listeners until the response arrives.
        loadNotificationStatus();
        //充值记录
        findViewById(R.id.ll_records).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The records screen opens only when getBankVerify() is 1. Otherwise a
                // non-cancelable dialog offers to open SafetyActivity in "add" mode with the
                // stored mobile.
                if(UserStore.getBankVerify() == 1) {
                    Intent intent = new Intent(NotificationSettingsActivity.this, RechargeRecordActivity.class);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(NotificationSettingsActivity.this)
                            .setMessage("请先激活存管账户").setCancelable(false).setPositiveButton("现在去激活",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(NotificationSettingsActivity.this, SafetyActivity.class);
                                    intent.putExtra("customMobile", UserStore.getMobile());
                                    intent.putExtra("mode", "add");
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Shows the fingerprint row unless getFingerprintState returns -1, and in that case aligns the
     * switch with UserStore's fingerprint flag, changing it only when the two disagree. On the
     * first resume the listener is attached after syncing. On later resumes it is already
     * attached, but toggleFingerprint then sees a state that matches the store and does nothing.
     */
    private void initFingerprint() {
        int fingerprintState = FingerprintHelper.getFingerprintState(this);
        if(fingerprintState != -1) {
            fingerprintTopLine.setVisibility(View.VISIBLE);
            fingerprintBottomLine.setVisibility(View.VISIBLE);
            llFingerprint.setVisibility(View.VISIBLE);
            if(!fingerprintSwitch.isChecked() && UserStore.isFingerPrintEnabled()) {
                fingerprintSwitch.setChecked(true);
            } else if(fingerprintSwitch.isChecked() && !UserStore.isFingerPrintEnabled()) {
                fingerprintSwitch.setChecked(false);
            }
        } else {
            fingerprintTopLine.setVisibility(View.GONE);
            fingerprintBottomLine.setVisibility(View.GONE);
            llFingerprint.setVisibility(View.GONE);
        }
        fingerprintSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Aligns the gesture switch, track switch and gesture group with UserStore on each resume.
     * Enabled in the store but off on screen: turn the switch on, load the stored track flag and
     * show the group. On screen but disabled in the store, as when toggleGesture opened
     * GesturePwdActivity and the store was not updated: switch off, group hidden, track switch
     * back on.
     */
    private void initGestureSwitch() {
        boolean flag = UserStore.isGesturePwdEnabled();
        if(!gestureSwitch.isChecked() && flag) {
            gestureSwitch.setChecked(true);
            gestureTrackSwitch.setChecked(UserStore.isGestureTrackEnabled());
            llGestureGroup.setVisibility(View.VISIBLE);
        } else if(gestureSwitch.isChecked() && !flag) {
            gestureSwitch.setChecked(false);
            llGestureGroup.setVisibility(View.GONE);
            gestureTrackSwitch.setChecked(true);
        }
        // On later resumes these listeners are already set, so the setChecked calls above go
        // through onCheckedChanged. There toggleGesture finds the state matching the store, and
        // only the group visibility and the stored track flag change.
        gestureSwitch.setOnCheckedChangeListener(this);
        gestureTrackSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 加载通知设置
     */
    private void loadNotificationStatus() {
        // The callback stores custInfoId, emailVerify, setId and status. It then sets the switch
        // and message before attaching listeners, so this initial setChecked sends no update
        // request.
        RetrofitClient.getApi().getEmailSetting(accountId)
                .enqueue(new Callback<EmailMessage>() {

                    @Override
                    public void onResponse(Call<EmailMessage> call, Response<EmailMessage> response) {
                        // Dismisses the dialog shown in onCreate whatever the response holds.
                        LoadingDialog.dismiss();
                        try {
                            if(response == null || response.body() == null) {
                                ToastUtils.showToastRes(R.string.network_request_fail);
                                return;
                            }
                            // A response code other than 1 shows the server's info text and leaves
                            // the switch without listeners.
                            if(1 == response.body().getResponseCode()) {
                                custInfoId = response.body().getCustInfoId();
                                emailVerify = response.body().getEmailVerify();
                                setId = response.body().getSetId();
                                status = response.body().getStatus();
                                if(status.equals("0")) {
                                    noticeSwitch.setChecked(false);
                                    noticeMessage.setText(R.string.notification_settings_message1);
                                } else {
                                    noticeSwitch.setChecked(true);
                                    noticeMessage.setText(R.string.notification_settings_message2);
                                }
                                // 邮箱未认证时拦截开关并提示认证
                                noticeSwitch.setOnTouchListener(new OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View arg0, MotionEvent event) {
                                        // While emailVerify is "0", every touch event is consumed
                                        // so the switch never toggles, and the dialog is built
                                        // only on ACTION_UP so one tap gives one dialog. Returning
                                        // false otherwise lets the switch handle the touch.
                                        if("0".equals(emailVerify)) {
                                            if(event.getAction() == MotionEvent.ACTION_UP) {
                                                android.support.v7.app.AlertDialog.Builder builder =
                                                        new android.support.v7.app.AlertDialog.Builder(NotificationSettingsActivity.this);
                                                builder.setTitle(R.string.operating_hints);
                                                builder.setCancelable(false);
                                                builder.setMessage(R.string.no_certification_email);
                                                builder.setPositiveButton(R.string.immediate_active,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                Intent intent = new Intent(NotificationSettingsActivity.this,
                                                                        SafetyActivity.class);
                                                                intent.putExtra("mode", "email");
                                                                startActivity(intent);
                                                            }
                                                        });
                                                builder.setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();

                                                    }
                                                });
                                                builder.show();
                                                return true;
                                            }
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                // 切换通知开关后同步状态
                                noticeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                                        // Each user toggle updates status and the message, then
                                        // posts the new value at once through
                                        // updateNotificationStatus.
                                        if(isChecked) {
                                            status = "1";
                                            noticeMessage.setText(R.string.notification_settings_message2);
                                        } else {
                                            status = "0";
                                            noticeMessage.setText(R.string.notification_settings_message1);
                                        }
                                        updateNotificationStatus();
                                    }
                                });
                            } else {
                                ToastUtils.showToast(response.body().getInfo());
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<EmailMessage> call, Throwable t) {
                        // Transport failure: the loading dialog closes and the notice switch keeps
                        // no listeners.
                        LoadingDialog.dismiss();
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        // Resyncing here picks up changes made in GesturePwdActivity or StartFingerprintActivity
        // once this screen is in front again.
        initGestureSwitch();
        initFingerprint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 更新状态
     */
    private void updateNotificationStatus() {
        // Sends the current status with the ids from the last load. Only a transport failure gives
        // feedback, a toast; the response body is ignored and the switch keeps its new position
        // either way.
        RetrofitClient.getApi().updateEmailSetting(accountId, custInfoId, setId, status)
                .enqueue(new Callback<ResponseCode>() {
                    @Override
                    public void onFailure(Call<ResponseCode> call, Throwable t) {
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                    }

                    @Override
                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                    }
                });
    }

    /**
     * Acts only when the switch disagrees with UserStore's gesture flag. Off while enabled: open
     * the identity dialog, where the flag is cleared only if the password check passes. On while
     * disabled: launch GesturePwdActivity with gesture_status 666 and type 1003, and turn the
     * track switch on, which through onCheckedChanged also stores track enabled. Changes that
     * match the store, such as the cancel button's setChecked(true), pass through both branches.
     */
    private void toggleGesture(boolean isChecked) {
        boolean flag = UserStore.isGesturePwdEnabled();
        if(!isChecked && flag) {
            showIdentityValidateDialog(false);
        } else if(isChecked && !flag) {
            Intent intent = new Intent(this, GesturePwdActivity.class);
            intent.putExtra("gesture_status", 666);
            intent.putExtra("type", 1003);
            startActivity(intent);
            gestureTrackSwitch.setChecked(true);
        }
    }

    /**
     * Uses the same comparison with the store as toggleGesture. When switching on while disabled:
     * state -1 gives a toast chosen by whether the SDK is below M, state 0 gives another toast,
     * and in both cases the switch is turned back off 400 ms later. That setChecked(false)
     * re-enters here with the flag still off and does nothing. Any other state opens
     * StartFingerprintActivity with type 1003.
     */
    private void toggleFingerprint(boolean isChecked) {
        if(!isChecked && UserStore.isFingerPrintEnabled()) {
            showIdentityValidateDialog(true);
        } else if(isChecked && !UserStore.isFingerPrintEnabled()) {
            int fingerprintState = FingerprintHelper.getFingerprintState(this);
            if(fingerprintState == -1) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ToastUtils.showToast("该手机系统版本过低，暂不支持指纹解锁功能");
                } else {
                    ToastUtils.showToastRes(R.string.finger_print_no_support);
                }
                fingerprintSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fingerprintSwitch.setChecked(false);
                    }
                }, 400L);
            } else if(fingerprintState == 0) {
                ToastUtils.showToast("该设备尚未开通指纹解锁功能");
                fingerprintSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fingerprintSwitch.setChecked(false);
                    }
                }, 400L);
            } else {
                Intent intent = new Intent(this, StartFingerprintActivity.class);
                intent.putExtra("type", 1003);
                startActivity(intent);
                // The switch is already on here. It stays on while StartFingerprintActivity runs,
                // and onResume resyncs it with the store afterwards.
                fingerprintSwitch.setChecked(true);
            }
        }
    }

    /**
     * Shared listener for the gesture, track and fingerprint switches, chosen by view id. Group
     * visibility follows the gesture switch at once, before any identity check, and a cancel in
     * the dialog shows the group again by setting the switch back on.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.gesture_switch:
                toggleGesture(isChecked);
                llGestureGroup.setVisibility(isChecked? View.VISIBLE : View.GONE);
                break;
            case R.id.gesture_track_switch:
                // The track option makes no server call; its state goes straight to UserStore.
                UserStore.setGestureTrackEnabled(isChecked);
                break;
            case R.id.fingerprint_switch:
                toggleFingerprint(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the modify-gesture row through the view binding. Opens GesturePwdActivity with
     * gesture_status 999 and no type extra.
     */
    @OnClick(R.id.ll_modify_gesture)
    public void onViewClicked() {
        Intent intent = new Intent(this, GesturePwdActivity.class);
        intent.putExtra("gesture_status", 999);
        startActivity(intent);
    }

    /**
     * Builds a new non-cancelable dialog on each call. isFingerprint picks which switch the cancel
     * button turns back on and which lock verifyIdentity turns off.
     */
    private void showIdentityValidateDialog(final boolean isFingerprint) {
        identityDialog = new Dialog(this, R.style.CustomZoomDialog);
        identityDialog.setContentView(R.layout.dialog_identity_validate);
        identityDialog.setCancelable(false);
        final TextView mobile = (TextView) identityDialog.findViewById(R.id.tv_user_mobile);
        User user = UserStore.getUser();
        // Masks only mobiles of 11 characters, keeping the first three and the last four:
        // abcdefghijk becomes abc****hijk. Any other value leaves the layout's own text in the
        // view.
        if(user != null && !TextUtils.isEmpty(user.getMobile()) && user.getMobile().length() == 11) {
            String modifyMobile = SafeSubstring.substring(user.getMobile(), 0, 3)+"****"+SafeSubstring.substringFrom(user.getMobile(), 7);
            mobile.setText(modifyMobile);
        }
        final EditText etPassword = (EditText) identityDialog.findViewById(R.id.et_password);
        View btnCancel = identityDialog.findViewById(R.id.btn_after_do);
        View btnConfirm = identityDialog.findViewById(R.id.btn_open_now);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                identityDialog.dismiss();
                if (isFingerprint) {
                    fingerprintSwitch.setChecked(true);
                } else {
                    gestureSwitch.setChecked(true);
                }
            }
        });
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile comes from the view, and verifyIdentity swaps a masked value for the
                // stored full number.
                String mobileStr = mobile.getText().toString();
                String password = etPassword.getText().toString();
                // An empty password shows a toast and keeps the dialog open. The loading dialog
                // appears only when a request is sent.
                if(TextUtils.isEmpty(password)) {
                    ToastUtils.showToastRes(R.string.fill_password);
                    return;
                }
                LoadingDialog.show(NotificationSettingsActivity.this);
                verifyIdentity(mobileStr, password, isFingerprint);
            }
        });
        identityDialog.show();
    }

    /**
     * @param type 类型
     */
    private void addLockType(int type) {
        RetrofitClient.getApi().setGestureStatus(
                UserStore.getUserId(), UserStore.getCustInfoId(), type)
                .enqueue(new Callback<ResponseCode>() {

            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {

            }
        });
    }

    private void removeLockType(int type) {
        RetrofitClient.getApi().setGestureStatus(
                UserStore.getUserId(), UserStore.getCustInfoId(), type)
                .enqueue(new Callback<ResponseCode>() {

            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {

            }
        });
    }

    /**
     * Checks the password by calling the login API with the mobile, the password and the device
     * id. On code 1 with a user, it saves the user to LoginManager and UserStore, closes the
     * dialog and turns off the chosen lock. For fingerprint only the flag is cleared; for gesture
     * the stored pattern tag is also emptied and the track flag reset to on. A null user returns
     * with the dialog still open, and other codes show a wrong-password toast so the user can try
     * again.
     */
    private void verifyIdentity(String mobileStr, String password, final boolean isFingerprint) {
        // 掩码手机号时改用保存的完整手机号
        if(mobileStr.contains("****")) {
            mobileStr = LoginManager.getMobile();
        }
        RetrofitClient.getApi().login(mobileStr, password, DeviceInfo.getDeviceId())
                .enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                LoadingDialog.dismiss();
                try {
                    if(response == null || response.body() == null) {
                        ToastUtils.showToastRes(R.string.network_request_fail);
                        return;
                    }
                    ResponseCode responseCode = response.body();
                    if(1 == responseCode.getResponseCode()) {
                        User user = responseCode.getUser();
                        if(user == null) {
                            return;
                        }
                        LoginManager.setUsername(user.getUsername());
                        LoginManager.setMobile(user.getMobile());
                        UserStore.setUser(user);
                        identityDialog.dismiss();
                        if (isFingerprint) {
                            // The user already switched this off, so setChecked(false) matches the
                            // view, and the store flag is cleared right after.
                            fingerprintSwitch.setChecked(false);
                            UserStore.setFingerPrintEnabled(false);
                        } else {
                            gestureSwitch.setChecked(false);
                            UserStore.setGesturePwdEnabled(false);
                            UserStore.setGesturePwdTag("");
                            UserStore.setGestureTrackEnabled(true);
                        }
                    } else {
                        ToastUtils.showToast("登录密码输入错误，请重新输入");
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
                LoadingDialog.dismiss();
                ToastUtils.showToastRes(R.string.abnormal_network_access);
            }
        });
    }
}
