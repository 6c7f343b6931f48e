/*
 * Shows a prompt to turn on a gesture password, with two ways forward. One goes straight to
 * MainActivity; the other opens GesturePwdActivity and leaves this screen beneath it. The back key
 * does nothing, so these buttons are the only way out. On resume it may send a report to the
 * server, depending on needsReport and the login-pending flag, and it sets the report-shown flag
 * in LoginManager every time.
 */
package com.garlelor.falcon.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.BaseResponse;
import com.garlelor.falcon.retrofit.model.User;
import com.rendatra.setting.gesture.GesturePwdActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提示开启手势密码的界面
 */

public class WarnOpenGestureActivity extends BaseActivity {

    /**
     * 首次onResume时必定向服务器上报
     */
    private boolean needsReport = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_open_gesture);

        initButtons();
    }

    private void initButtons() {
        Button btnAfterDo = (Button) findView(R.id.btn_after_do);
        Button btnOpenNow = (Button) findView(R.id.btn_open_now);

        btnAfterDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMainActivity();
            }
        });

        btnOpenNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WarnOpenGestureActivity.this, GesturePwdActivity.class);
                // This screen is not finished here, so it stays in the back stack beneath
                // GesturePwdActivity.
                intent.putExtra("gesture_status", 666);
                intent.putExtra("type", 1002); //开启手势密码
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "register");
        // CLEAR_TOP closes any activities above an existing MainActivity in the task, and finish
        // removes this prompt as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume always reports. Later resumes, such as returning from
        // GesturePwdActivity, report again only when no login is pending.
        if (needsReport || !LoginManager.isLoginPending()) {
            reportWarnShown();
            needsReport = false;
        }
        // Set on every resume, whether or not a report was sent.
        LoginManager.setReportShown(true);
    }

    private void reportWarnShown() {
        User user = UserStore.getUser();
        // With no stored user nothing is sent, but onResume still clears needsReport afterwards.
        if (user == null) {
            return;
        }

        // Sent asynchronously with 1 as the third argument; both callbacks are empty, so neither
        // the response nor a failure affects this screen.
        RetrofitClient.getApi()
                .reportWarn(user.getId(), user.getCustInfoId(), 1)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {

                    }
                });
    }
}
