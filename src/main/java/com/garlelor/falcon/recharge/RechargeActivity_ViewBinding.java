/*
 * View binding for RechargeActivity: it finds the code input fields, the AuthCodeView and the
 * SMS-code text in a given root view and assigns them to the activity's fields. It also routes
 * clicks on the SMS-code text and the refresh view to the activity's handler methods. The
 * one-argument constructor uses the window's decor view as the root, so it must run after the
 * content view is set. Each lookup throws if its id is missing or has the wrong type, and the
 * message names the field. unbind reverses all of this and may be called only once.
 */
package com.garlelor.falcon.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;
import com.garlelor.falcon.view.AuthCodeView;

/**
 * 充值页面的视图绑定
 */
public class RechargeActivity_ViewBinding implements Unbinder {
    private RechargeActivity target;

    /**
     * Kept only so that unbind can detach the click listeners.
     */
    private View smsCodeView;
    private View codeRefreshView;

    @UiThread
    public RechargeActivity_ViewBinding(RechargeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
        this.target = target;

        target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
        target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", AuthCodeView.class);
        target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_sms_code, "field 'tvSmsCode' and method 'onTvSmsCodeClicked'");
        target.tvSmsCode = Utils.castView(view, R.id.tv_sms_code, "field 'tvSmsCode'", TextView.class);
        smsCodeView = view;
        // Debounced: a click that arrives right after another is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvSmsCodeClicked();
            }
        });
        // code_refresh is bound only for its click; no activity field holds it.
        view = Utils.findRequiredView(source, R.id.code_refresh, "method 'onCodeRefreshClicked'");
        this.codeRefreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCodeRefreshClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeActivity target = this.target;
        if (target == null) {
            // A second call fails here because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etAuthCode = null;
        target.authCode = null;
        target.etSmsCode = null;
        target.tvSmsCode = null;

        // Removing the listeners drops the activity reference they captured, so the activity is
        // not held after unbinding.
        smsCodeView.setOnClickListener(null);
        smsCodeView = null;
        codeRefreshView.setOnClickListener(null);
        this.codeRefreshView = null;
    }
}
