/*
 * Butter Knife binding for AccountActivationFragment. It fills four view fields from the given
 * root view and sends code_refresh clicks, through a debouncing listener, to the fragment's
 * no-argument onViewClicked. Only the code_refresh view is kept, so unbind can clear its listener
 * after nulling the fields; a second unbind throws.
 */
package com.garlelor.falcon.account.safety.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;
import com.garlelor.falcon.view.AuthCodeView;

public class AccountActivationFragment_ViewBinding implements Unbinder {
  private AccountActivationFragment target;

  private View viewCodeRefresh;

  /**
   * No single-argument form defaults to a window here, so callers must pass the fragment's
   * inflated view as source.
   */
  @UiThread
  public AccountActivationFragment_ViewBinding(final AccountActivationFragment target, View source) {
    this.target = target;

    View view;
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", AuthCodeView.class);
    target.llContract = Utils.findRequiredViewAsType(source, R.id.ll_contract, "field 'llContract'", LinearLayout.class);
    target.authScroll = Utils.findRequiredViewAsType(source, R.id.authScroll, "field 'authScroll'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.code_refresh, "method 'onViewClicked'");
    viewCodeRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no View, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAuthCode = null;
    target.authCode = null;
    target.llContract = null;
    target.authScroll = null;

    viewCodeRefresh.setOnClickListener(null);
    viewCodeRefresh = null;
  }
}
