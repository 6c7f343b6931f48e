/*
 * Wires the fragment to its inflated layout. The constructor finds each required view by ID,
 * stores it in the fragment's field and attaches debounced click listeners that all forward to
 * onViewClicked. unbind reverses this by clearing those fields and detaching the listeners. It can
 * succeed only once, because it nulls target and a second call throws.
 */
package com.garlelor.falcon.account.safety.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;
import com.garlelor.falcon.view.AuthCodeView;

public class AccountPWMobileFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is the only sign that the bindings were cleared.
     */
    private AccountPWMobileFragment target;

    /**
     * Kept so unbind can detach their listeners, including toolbar_back and code_refresh, which
     * have no field in the fragment.
     */
    private View viewTvSmsCode;
    private View viewNextButton1;
    private View viewToolbarBack;
    private View viewCodeRefresh;

    @UiThread
    public AccountPWMobileFragment_ViewBinding(final AccountPWMobileFragment target, View source) {
        this.target = target;

        View view;
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
        target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", AuthCodeView.class);
        target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
        // tv_sms_code is both a field and a click target, so it is found once as a View and then
        // cast.
        view = Utils.findRequiredView(source, R.id.tv_sms_code, "field 'tvSmsCode' and method 'onViewClicked'");
        target.tvSmsCode = Utils.castView(view, R.id.tv_sms_code, "field 'tvSmsCode'", TextView.class);
        viewTvSmsCode = view;
        // DebouncingOnClickListener suppresses a second click that arrives before it re-enables
        // clicks on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.nextButton1, "field 'nextButton1' and method 'onViewClicked'");
        target.nextButton1 = Utils.castView(view, R.id.nextButton1, "field 'nextButton1'", Button.class);
        viewNextButton1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Views bound only for their click method are not stored on the fragment.
        viewToolbarBack = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
        viewToolbarBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        viewCodeRefresh = Utils.findRequiredView(source, R.id.code_refresh, "method 'onViewClicked'");
        viewCodeRefresh.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountPWMobileFragment accountPWMobileFragment = this.target;
        // Calling unbind a second time throws here.
        if (accountPWMobileFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            accountPWMobileFragment.toolbarTitle = null;
            accountPWMobileFragment.etPhone = null;
            accountPWMobileFragment.etAuthCode = null;
            accountPWMobileFragment.authCode = null;
            accountPWMobileFragment.etSmsCode = null;
            accountPWMobileFragment.tvSmsCode = null;
            accountPWMobileFragment.nextButton1 = null;
            // Detaching the listeners stops the views from holding a reference to the fragment
            // after unbinding.
            this.viewTvSmsCode.setOnClickListener(null);
            this.viewTvSmsCode = null;
            this.viewNextButton1.setOnClickListener(null);
            this.viewNextButton1 = null;
            this.viewToolbarBack.setOnClickListener(null);
            this.viewToolbarBack = null;
            this.viewCodeRefresh.setOnClickListener(null);
            this.viewCodeRefresh = null;
        }
    }
}
