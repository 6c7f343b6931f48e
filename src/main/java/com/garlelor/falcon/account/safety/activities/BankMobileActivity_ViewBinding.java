/*
 * Butter Knife view binding for BankMobileActivity. The two-argument constructor looks up each
 * required view by id under source, casts it into the activity's package-visible fields, and
 * routes clicks on four views to onViewClicked through DebouncingOnClickListener. The clickable
 * views are also kept in fields here so that unbind can detach their listeners. unbind clears
 * every field it set and may run only once.
 */
package com.garlelor.falcon.account.safety.activities;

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

public class BankMobileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to reject a second call.
   */
  private BankMobileActivity target;

  private View viewCodeRefresh;

  private View viewToolbarBack;

  private View viewModify;

  private View viewSmsCode;

  @UiThread
  public BankMobileActivity_ViewBinding(BankMobileActivity target) {
    // Binds against the window's decor view, so the layout must already be set; Butter Knife's
    // findRequired lookups throw if a required id is absent.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankMobileActivity_ViewBinding(final BankMobileActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvBankAccount = Utils.findRequiredViewAsType(source, R.id.tv_bank_account, "field 'tvBankAccount'", TextView.class);
    target.etNewPhone = Utils.findRequiredViewAsType(source, R.id.et_new_phone, "field 'etNewPhone'", EditText.class);
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", AuthCodeView.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
    // tv_sms_code is both a field and a click target, so it is looked up once as a plain View,
    // then cast for the field and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_sms_code, "field 'tvSmsCode' and method 'onViewClicked'");
    target.tvSmsCode = Utils.castView(view, R.id.tv_sms_code, "field 'tvSmsCode'", TextView.class);
    viewSmsCode = view;
    // The clicked view is passed on, so the activity's single handler can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify, "field 'tvModify' and method 'onViewClicked'");
    target.tvModify = Utils.castView(view, R.id.tv_modify, "field 'tvModify'", Button.class);
    viewModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // toolbar_back and code_refresh are bound only for clicks and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.code_refresh, "method 'onViewClicked'");
    viewCodeRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BankMobileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.tvBankAccount = null;
    target.etNewPhone = null;
    target.etAuthCode = null;
    target.authCode = null;
    target.etSmsCode = null;
    target.tvSmsCode = null;
    target.tvModify = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // stop holding a reference to it.
    viewSmsCode.setOnClickListener(null);
    viewSmsCode = null;
    viewModify.setOnClickListener(null);
    viewModify = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewCodeRefresh.setOnClickListener(null);
    viewCodeRefresh = null;
  }
}
