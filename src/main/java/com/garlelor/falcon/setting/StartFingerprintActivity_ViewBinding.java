/*
 * Connects a StartFingerprintActivity to its layout. The constructor stores the toolbar, its
 * title, the user info text and the switch-login text in the activity's fields. It sends clicks on
 * the switch-login text, the back arrow and both start-fingerprint views to onViewClicked. The
 * clickable views are kept here so that unbind, which may run only once, can remove their
 * listeners.
 */
package com.garlelor.falcon.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class StartFingerprintActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private StartFingerprintActivity target;

  private View viewSwitchLogin;

  private View viewIvStartFingerprint;

  private View viewTvStartFingerprint;

  private View viewToolbarBack;

  @UiThread
  public StartFingerprintActivity_ViewBinding(StartFingerprintActivity target) {
    // The decor view is the lookup root, so binding must come after setContentView, or every
    // required view fails to resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartFingerprintActivity_ViewBinding(final StartFingerprintActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails at construction with the quoted description, which names the field or
    // method that needed it.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.tvUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'tvUserInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fingerprint_switch_login, "field 'fingerprintSwitchLogin' and method 'onViewClicked'");
    target.fingerprintSwitchLogin = Utils.castView(view, R.id.fingerprint_switch_login, "field 'fingerprintSwitchLogin'", TextView.class);
    viewSwitchLogin = view;
    // All four listeners forward to onViewClicked, whose switch on view id picks the action. The
    // debouncing base class suppresses rapid repeated taps, such as a quick double tap on a start
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_start_fingerprint, "method 'onViewClicked'");
    viewIvStartFingerprint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_fingerprint, "method 'onViewClicked'");
    viewTvStartFingerprint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartFingerprintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvUserInfo = null;
    target.fingerprintSwitchLogin = null;

    // Detaching the listeners removes the views' references to the captured activity before the
    // fields are cleared.
    viewSwitchLogin.setOnClickListener(null);
    viewSwitchLogin = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewIvStartFingerprint.setOnClickListener(null);
    viewIvStartFingerprint = null;
    viewTvStartFingerprint.setOnClickListener(null);
    viewTvStartFingerprint = null;
  }
}
