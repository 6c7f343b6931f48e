/*
 * Screen that starts registration by adding the first registration fragment into R.id.id_content,
 * passing on the caller's type extra. Its toolbar back text hides the keyboard and then acts as
 * the back key, and onResume and onPause report the page to the analytics agent under pageName.
 */
package com.garlelor.falcon.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garlelor.falcon.R;
import com.garlelor.falcon.base.BaseActivity;

/**
 * Hosts the registration flow; its steps are placed into R.id.id_content. The caller's "type"
 * extra (the page that asked for a login) is handed to the first step as its "type" argument.
 */
public class RegisteredActivity extends BaseActivity implements View.OnClickListener {
    private final String pageName = "RegisteredActivity";// 友盟统计

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies the toolbar_title, toolbar_back and id_content views used below.
        setContentView(R.layout.activity_forgot_password);
        TextView tv_title = (TextView) findViewById(R.id.toolbar_title);
        tv_title.setText(R.string.registered_title);

        RegisteredFragmentFirst fragmentFirst = new RegisteredFragmentFirst();
        Bundle args = new Bundle();
        args.putString("type", getIntent().getStringExtra("type"));
        fragmentFirst.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.id_content, fragmentFirst);
        // The transaction is committed only on a fresh create: after recreation the fragment
        // manager restores the first step itself, and adding it again would stack a second copy.
        if (savedInstanceState == null && !isFinishing()) {
            transaction.commitAllowingStateLoss();
        }

        TextView tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        toggleKeyboard(false);
        onBackPressed();
    }

    // 友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause must pair up under the same pageName.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }
}
