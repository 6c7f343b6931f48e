/*
 * Builds the settings ("more") screen. onCreateView inflates the layout, wires each row and the
 * logout button to onClick, and shows the current version text. onClick opens the feedback, help,
 * customer-service or about screens, runs a manual update check, or asks for confirmation before
 * calling logout. logout sends the device token to the server; once any response arrives, it
 * clears the local login state and cache and switches the host activity to its home tab. The
 * logout button appears only when logged in with a stored user, and this is rechecked on every
 * resume.
 */
package com.rendatra.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.help.HelpActivity;
import com.garlelor.falcon.dialog.LoadingDialog;
import com.garlelor.falcon.prefs.CacheManager;
import com.garlelor.falcon.prefs.LoginManager;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.RetrofitClient;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.setting.AboutBellActivity;
import com.garlelor.falcon.setting.CustomerServiceActivity;
import com.garlelor.falcon.setting.FeedbackActivity;
import com.garlelor.falcon.stats.UpdateHelper;
import com.garlelor.falcon.util.AppUtils;
import com.garlelor.falcon.util.ToastUtils;

import java.text.MessageFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 更多
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Page name reported to the analytics page start and end calls in onResume and onPause.
     */
    private final String pageName = "SettingFragment";
    /**
     * Assigned in initViews; setExitButtonVisible null-checks it so that it can be called before
     * onCreateView.
     */
    private Button exitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting, container, false);
        // The back arrow is hidden but still takes up its space.
        root.findViewById(R.id.toolbar_back).setVisibility(View.INVISIBLE);

        initViews(root);
        // Uses the same visibility rule as onResume.
        exitButton.setVisibility(LoginManager.isLoggedIn() && UserStore.getUser() != null ? View.VISIBLE : View.GONE);

        TextView cvs = (TextView) root.findViewById(R.id.currentVersion);
        cvs.setText(MessageFormat.format("当前版本为：{0}", "2.6.4"));
        return root;
    }

    private void initViews(View root) {
        LinearLayout feedbackLinearLay = (LinearLayout) root.findViewById(R.id.feedback);
        LinearLayout helpCenterLinearLay = (LinearLayout) root.findViewById(R.id.ll_help_center);
        LinearLayout customerLinearLay = (LinearLayout) root.findViewById(R.id.customerService);
        LinearLayout aboutBellLinearLay = (LinearLayout) root.findViewById(R.id.aboutBell);
        LinearLayout updateLinearLay = (LinearLayout) root.findViewById(R.id.CheckUpdate);
        exitButton = (Button) root.findViewById(R.id.btn_exit);

        LinearLayout titleBar = (LinearLayout) root.findViewById(R.id.toolbar);
        titleBar.setBackgroundColor(Color.parseColor("#ff6560"));
        TextView titleTextView = (TextView) root.findViewById(R.id.toolbar_title);
        titleTextView.setText("更 多");

        feedbackLinearLay.setOnClickListener(this);
        helpCenterLinearLay.setOnClickListener(this);
        customerLinearLay.setOnClickListener(this);
        aboutBellLinearLay.setOnClickListener(this);
        updateLinearLay.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        exitButton.setVisibility(LoginManager.isLoggedIn() && UserStore.getUser() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onClick(View v) {
        // Returns early, before any action, whenever AppUtils.isFastClick reports true.
        if (AppUtils.isFastClick()) return;
        switch (v.getId()) {
            //反馈意见
            case R.id.feedback:
                Intent feedIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(feedIntent);
                break;
            //帮助中心
            case R.id.ll_help_center:
                Intent helpCenterIntent = new Intent(getActivity(), HelpActivity.class);
                startActivity(helpCenterIntent);
                break;
            //客服
            case R.id.customerService:
                Intent customerIntent = new Intent(getActivity(), CustomerServiceActivity.class);
                startActivity(customerIntent);
                break;
            //关于铃铛
            case R.id.aboutBell:
                Intent aboutBellIntent = new Intent(getActivity(), AboutBellActivity.class);
                startActivity(aboutBellIntent);
                break;
            case R.id.CheckUpdate:
                //版本更新检查，手动触发
                UpdateHelper.checkUpdateManually(getActivity());
                break;
            //退出登录
            case R.id.btn_exit:
                // The dialog is not cancelable, so the user must choose confirm or cancel; confirm
                // shows a loading dialog that logout dismisses on either outcome.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("确定退出");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadingDialog.show(getActivity());
                        LoadingDialog.updateMessage("正在退出登录...");
                        logout();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false).show();
                break;
        }
    }

    /**
     * On a network failure, only a toast is shown and the loading dialog is closed; the local
     * login state is left unchanged.
     */
    private void logout() {
        RetrofitClient.getApi().logout(LoginManager.getDeviceToken())
                .enqueue(new Callback<ResponseCode>() {
                    @Override
                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                        // Local logout runs 250 ms after any HTTP response, including an error
                        // status, posted on the main thread's queue. Login flag and cache are cleared
                        // even when the server rejects the token.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                                LoginManager.setLoggedIn(false);
                                CacheManager.clear();
                                // Hides with INVISIBLE rather than GONE, so the button keeps its
                                // space until the next onResume recomputes visibility.
                                exitButton.setVisibility(View.INVISIBLE);

                                MainActivity mainActivity = (MainActivity) getActivity();
                                // getActivity returns null once the fragment is detached, for
                                // example if the user leaves during the 250 ms delay; the tab
                                // switch is then skipped.
                                if (mainActivity == null) return;
                                mainActivity.showHomeTab();
                            }
                        }, 250);
                    }

                    @Override
                    public void onFailure(Call<ResponseCode> call, Throwable t) {
                        ToastUtils.showToastRes(R.string.abnormal_network_access);
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Shows or hides the logout button, using INVISIBLE to hide; it does nothing if onCreateView
     * has not run yet.
     */
    public void setExitButtonVisible(boolean v) {
        if (v) {
            if (exitButton != null) {
                exitButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (exitButton != null) {
                exitButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}
