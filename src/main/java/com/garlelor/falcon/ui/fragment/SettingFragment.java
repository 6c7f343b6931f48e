/*
 * Settings screen that shows the installed version, opens the feedback, customer service and about
 * screens, runs an update check, and logs the user out. Login state is kept in the private
 * "userData" preferences under "loginStatus", and onCreateView and onResume read it to show or
 * hide the exit button. Logout runs in steps: a confirm dialog, then a progress dialog, then a
 * message delayed on MyHandler. That message starts a network call sending the stored device
 * token, and on a response it clears loginStatus and calls hideLoginFragment(false) on the hosting
 * MainActivity.
 */
package com.garlelor.falcon.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.garlelor.falcon.MainActivity;
import com.garlelor.falcon.R;
import com.garlelor.falcon.retrofit.RetrofitSingleton;
import com.garlelor.falcon.retrofit.model.ResponseCode;
import com.garlelor.falcon.setting.AboutBellActivity;
import com.garlelor.falcon.setting.CustomerServiceActivity;
import com.garlelor.falcon.setting.FeedbackActivity;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置页面
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed to both onPageStart in onResume and onPageEnd in onPause; the same string must go to
     * both so the two calls pair up.
     */
    private final String mPageName = "SettingFragment";
    /**
     * Assigned in onCreateView; onResume and the logout callback read it, so both assume the view
     * has already been created.
     */
    private SharedPreferences spf;
    private Button btn_exit;
    /**
     * Read from preferences in onCreateView and sent by the logout request; it falls back to an
     * empty string when no token is stored.
     */
    private String device_token = "";
    /**
     * Built in init, shown when logout is confirmed, and dismissed only by the network callbacks
     * in MyHandler.
     */
    private ProgressDialog progressDialog;


    public SettingFragment() {
        // The handler is made once per fragment instance, so it exists before any logout click can
        // post to it and survives view re-creation.
        myHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        spf = getContext().getSharedPreferences("userData", Activity.MODE_PRIVATE);
        device_token = spf.getString("device_token", "");
        // INVISIBLE rather than GONE, so the back button's space in the toolbar layout is kept.
        view.findViewById(R.id.toolbar_back).setVisibility(View.INVISIBLE);
        // Must run before the login check below, because init is what assigns btn_exit.
        init(view);
        // 是否已登陆
        boolean loginStatus = spf.getBoolean("loginStatus", false);
        // Only makes the button visible; hiding it for a logged-out user is left to onResume,
        // which runs after onCreateView.
        if (loginStatus) {
            btn_exit.setVisibility(View.VISIBLE);
        }
        // 版本号
        final TextView currentVersion = (TextView) view.findViewById(R.id.currentVersion);
        PackageManager pm = getActivity().getPackageManager();
        // If the package lookup fails, the stack trace is printed and the label keeps whatever
        // text the layout gave it.
        try {
            PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = info.versionName;
            currentVersion.setText("当前版本为：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    private void init(View view) {
        // One dialog per view creation, reused for every logout attempt on that view.
        progressDialog = new ProgressDialog(getActivity());
        LinearLayout feedback = (LinearLayout) view.findViewById(R.id.feedback);
        LinearLayout customerService = (LinearLayout) view.findViewById(R.id.customerService);
        LinearLayout aboutBell = (LinearLayout) view.findViewById(R.id.aboutBell);
        LinearLayout CheckUpdate = (LinearLayout) view.findViewById(R.id.CheckUpdate);

        btn_exit = (Button) view.findViewById(R.id.btn_exit);

        LinearLayout toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#ff6560"));
        TextView toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar_title.setText("更 多");
        btn_exit = (Button) view.findViewById(R.id.btn_exit);

        // All five rows share this fragment as their listener; onClick tells them apart by view
        // id.
        feedback.setOnClickListener(this);
        customerService.setOnClickListener(this);
        aboutBell.setOnClickListener(this);
        CheckUpdate.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        // 是否已登陆
        boolean loginStatus = spf.getBoolean("loginStatus", false);
        // Checked again on every resume, so the button follows any login or logout that happened
        // while another screen was in front.
        if (loginStatus) {
            btn_exit.setVisibility(View.VISIBLE);
        } else {
            btn_exit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.customerService:
                Intent intent2 = new Intent(getActivity(), CustomerServiceActivity.class);
                startActivity(intent2);
                break;
            case R.id.aboutBell:
                Intent intent3 = new Intent(getActivity(), AboutBellActivity.class);
                startActivity(intent3);
                break;
            case R.id.CheckUpdate:
                // The listener is registered before update() is called so that this check's result
                // reaches it. It returns early if the fragment has lost its activity by the time
                // the result arrives.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Status values other than the four handled here drop through the switch
                        // without any message.
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(getContext(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                                break;
                            case 2: // none wifi
                                Toast.makeText(getContext(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(getContext(), "网络故障", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                // 关闭只在wifi下更新模式
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.update(getActivity());
                break;
            case R.id.btn_exit:
                // 退出登录
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("确定退出");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Not cancelable, so the user cannot close it while the delayed logout is
                        // pending; it closes only when the request succeeds or fails.
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("正在退出登录...");
                        // The delayed message uses what = 100, the only code MyHandler acts on.
                        progressDialog.show();
                        // 3秒钟后退出登录状态
                        myHandler.sendEmptyMessageDelayed(100, 3000);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // Not cancelable, so only the two buttons can close the confirm dialog.
                builder.setCancelable(false).show();
                break;
        }
    }

    /**
     * Null checks cover a call made before init has assigned btn_exit. The logged-out branch uses
     * INVISIBLE, unlike GONE in onResume, so here the button keeps its space.
     */
    public void showLogout(boolean isLogin) {
        if (isLogin) {
            if (btn_exit != null) {
                btn_exit.setVisibility(View.VISIBLE);
            }
        } else {
            if (btn_exit != null) {
                btn_exit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Created in the constructor and shared by every logout confirmation.
     */
    private MyHandler myHandler;

    /**
     * A static class holding only a weak reference, so a pending delayed message does not keep the
     * fragment alive. If the fragment has been collected, the message is ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<SettingFragment> weakReference;

        public MyHandler(SettingFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final SettingFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    // 退出登录接口
                    Call<ResponseCode> call = RetrofitSingleton.falconService().quitDeviceToken(fragment.device_token);
                    call.enqueue(new Callback<ResponseCode>() {
                        @Override
                        public void onResponse(Response<ResponseCode> response) {
                            // Any response counts as a completed logout, even one with no body;
                            // the response code is only logged, never checked.
                            Log.e("LogoutTag", "quitDeviceToken response  --- "
                                    + (response.body() != null ? response.body().getResponseCode() : null));
                            // dismiss dialog
                            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                                fragment.progressDialog.dismiss();
                            }
                            // Clearing loginStatus here is what makes later onResume calls hide
                            // the exit button.
                            fragment.spf.edit().putBoolean("loginStatus", false).apply();
                            // 退出登陆
                            fragment.btn_exit.setVisibility(View.INVISIBLE);
                            // The cast assumes the host is a MainActivity; getActivity() is null
                            // once the fragment is detached, hence the check.
                            MainActivity parentActivity = (MainActivity) fragment.getActivity();
                            Log.e("ParentTag","parentActivity == null " + (parentActivity == null));
                            if (parentActivity != null) {
                                parentActivity.hideLoginFragment(false);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // On failure loginStatus is left untouched, so the user stays logged
                            // in and can confirm logout again.
                            if (fragment.getActivity() != null) {
                                Toast.makeText(fragment.getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                            }
                            // dismiss dialog
                            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                                fragment.progressDialog.dismiss();
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started under the same page name.
        MobclickAgent.onPageEnd(mPageName);
    }
}
