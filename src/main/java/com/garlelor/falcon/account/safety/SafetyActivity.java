/*
 * Hosts the account safety screens, placing one fragment into id_content chosen from the launch
 * intent. A "mode" extra selects bank card editing, adding or binding, email binding, trade
 * password change, or password setup. Without that extra, the "type" extra sends the two signing
 * types to the mobile-entry fragment and everything else to the safety fragment. Most choices are
 * added to one transaction that is committed at the end of initContent, while password setup and
 * the mobile-entry path commit their own transaction. Pressing back on the password or activation
 * fragments can restart the activity in its default state instead of leaving it.
 */
package com.garlelor.falcon.account.safety;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.account.safety.fragments.AccountActivationFragment;
import com.garlelor.falcon.account.safety.fragments.AccountPWMobileFragment;
import com.garlelor.falcon.account.safety.fragments.AccountPasswordFragment;
import com.garlelor.falcon.account.safety.fragments.EmailBindingFragment;
import com.garlelor.falcon.account.safety.fragments.SafetyFragment;
import com.garlelor.falcon.base.BaseActivity;
import com.garlelor.falcon.prefs.UserStore;
import com.garlelor.falcon.retrofit.model.User;

public class SafetyActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "SafetyActivity";

    /**
     * Set from the "auth_type" extra only when the intent has no "mode"; it stays -1 if there are
     * no extras, and Bundle.getInt gives 0 when extras exist without that key.
     */
    public int authType = -1;
    /**
     * Kept after initContent so onBackPressed can tell which bank card flow opened the activity.
     */
    private String mode = "";//判断是设置密码 还是 绑卡  相关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        initContent();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 初始化资源
     */
    private void initContent() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Intent intent = getIntent();
        // An unrecognised mode value matches no branch, so nothing is added and the content area
        // stays empty.
        if (intent.getStringExtra("mode") != null) {
            Bundle bundle = new Bundle();
            mode = intent.getStringExtra("mode");
            bundle.putString("mode", mode);

            if (intent.getStringExtra("mode").equals("edit")) {//修改银行卡
                // For edit, the bundle carries the holder and card fields passed in by the caller,
                // under the same keys they were read from.
                bundle.putString("mode", "edit");
                bundle.putString("customName", intent.getStringExtra("customName"));
                bundle.putString("customIc", intent.getStringExtra("customIc"));
                bundle.putString("cardNumber", intent.getStringExtra("cardNumber"));
                bundle.putString("customMobile", intent.getStringExtra("customMobile"));
                AccountActivationFragment fragment = new AccountActivationFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.id_content, fragment);

            } else if (intent.getStringExtra("mode").equals("add")) {//添加银行卡
                bundle.putString("mode", "add");
                bundle.putString("customMobile", intent.getStringExtra("customMobile"));
                // Add and binding read the name and id from the stored user; with no stored user
                // the method returns before committing, so no fragment is shown.
                User user = UserStore.getUser();
                if (user == null) {
                    return;
                }
                bundle.putString("customIc", user.getCustIc());
                bundle.putString("custName", user.getCustName());
                AccountActivationFragment fragment = new AccountActivationFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.id_content, fragment);

            } else if (intent.getStringExtra("mode").equals("email")) {//绑定邮箱
                transaction.replace(R.id.id_content, EmailBindingFragment.newInstance(intent.getStringExtra("mode")));
            } else if ("modify_bank_pwd".equals(intent.getStringExtra("mode"))) {//修改交易密码
                showForgotBankPwdFragment(transaction, "modify_pay_pwd");
            } else if ("binding_bank".equals(intent.getStringExtra("mode"))) {
                // Binding reuses the activation fragment with mode "binding" and an empty card
                // number, taking the name, id and mobile from the stored user.
                bundle.putString("mode", "binding");
                User user = UserStore.getUser();
                if (user == null) {
                    return;
                }
                bundle.putString("customName", user.getCustName());
                bundle.putString("customIc", user.getCustIc());
                bundle.putString("cardNumber", "");
                bundle.putString("customMobile", user.getBindCardMobile());
                AccountActivationFragment fragment = new AccountActivationFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.id_content, fragment);
            } else if("setting_pwd".equals(mode)){
                showSetPasswordFragment();
            }
        } else {
            String type = "";
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                authType = bundle.getInt("auth_type");
                type = bundle.getString("type");
            }
            // Both signing types go to the mobile-entry fragment through its own transaction; any
            // other type, including a missing one, shows the safety fragment with that type as its
            // argument.
            if ("transfer_sign".equals(type) || "auto_sign".equals(type)) {
                showPwMobileFragment(type);
            } else {
                SafetyFragment fragment = new SafetyFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", type);
                fragment.setArguments(bundle1);
                transaction.replace(R.id.id_content, fragment);
            }
        }

        // Skipped while the activity is finishing; allowing state loss lets the commit go through
        // even if instance state has already been saved.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 输入手机号码
     */
    private void showPwMobileFragment(String type) {
        // Builds and commits its own transaction, passing the bound card mobile from UserStore and
        // the signing type.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        AccountPWMobileFragment pwMobileFragment = new AccountPWMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", UserStore.getBindCardMobile());
        bundle.putString("type", type);
        pwMobileFragment.setArguments(bundle);
        transaction.replace(R.id.id_content, pwMobileFragment);

        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 设置密码
     */
    public void showSetPasswordFragment() {
        // Replaces the content with a password fragment of type "new", in a transaction committed
        // here.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        AccountPasswordFragment fragment = new AccountPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "new");
        fragment.setArguments(bundle);
        transaction.replace(R.id.id_content, fragment);

        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 忘记交易密码
     */
    private void showForgotBankPwdFragment(FragmentTransaction transaction, String type) {
        // Adds to the caller's transaction without committing it, and initContent commits it; the
        // extra_from argument marks this as the forgotten trade password flow.
        AccountPWMobileFragment fragment = new AccountPWMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", UserStore.getBindCardMobile());
        bundle.putString("type", type);
        bundle.putString("extra_from", "forgot_bank_pwd");
        fragment.setArguments(bundle);
        transaction.replace(R.id.id_content, fragment);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentF = fm.findFragmentById(R.id.id_content);
        //当在设置密码页面点击返回时，应该返回到安全中心页面，而不是退出账户安全页面
        if (currentF instanceof AccountPasswordFragment) {
            // Leaving password setup marks the stored user's withdraw password status as "1", then
            // restarts this activity with CLEAR_TOP. The new intent has no extras, so initContent
            // shows the safety fragment with an empty type.
            User user =UserStore.getUser();
            user.setWithdrawPwStatus("1");
            UserStore.setUser(user);
            Intent intent = new Intent(SafetyActivity.this, SafetyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (currentF instanceof AccountActivationFragment && !"add".equals(mode) && !"edit".equals(mode) && !"binding_bank".equals(mode)) {
            // Activation screens reached from other flows also return to the safety fragment; the
            // add, edit and binding_bank flows use the normal back behaviour instead.
            Intent intent = new Intent(SafetyActivity.this, SafetyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks both the activity session and the page name, and onPause ends each with the
        // matching call.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }
}
