/*
 * Hosts the forgot-password flow. On first creation it sets the toolbar title and adds
 * ForgotPasswordFragmentFirst into id_content, and it wires the toolbar back view to close the
 * screen. Page start and end are reported to Umeng analytics from onResume and onPause under one
 * page name.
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

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to both onPageStart and onPageEnd, and the two calls must use the same name for the
     * page visit to be paired.
     */
    private final String pageName = "ForgotPasswordActivity";// 友盟统计

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        TextView tv_title = (TextView) findViewById(R.id.toolbar_title);
        tv_title.setText(R.string.forgot_password);

        ForgotPasswordFragmentFirst fragmentTrading = new ForgotPasswordFragmentFirst();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.id_content, fragmentTrading);
        // Skips the commit when the activity is already finishing or restores its fragments;
        // commitAllowingStateLoss lets it run even after state has been saved.
        if (savedInstanceState == null && !isFinishing()) {
            transaction.commitAllowingStateLoss();
        }

        TextView tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvBack.setOnClickListener(this);
    }

    /**
     * Only the toolbar back view registers this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View v) {
        toggleKeyboard(false);
        onBackPressed();
    }

    // 友盟统计
    @Override
    public void onResume() {
        super.onResume();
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
