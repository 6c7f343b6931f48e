/*
 * Binds ForgotPasswordFragmentFirst to its layout. The constructor fills the image-code input
 * field and the AuthCodeView field of the target, and connects code_refresh to onViewClicked
 * through a debouncing click listener. unbind clears those fields and the listener, and throws if
 * called a second time.
 */
package com.garlelor.falcon.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;
import com.garlelor.falcon.view.AuthCodeView;

public class ForgotPasswordFragmentFirst_ViewBinding implements Unbinder {
  private ForgotPasswordFragmentFirst target;

  private View codeRefreshView;

  @UiThread
  public ForgotPasswordFragmentFirst_ViewBinding(final ForgotPasswordFragmentFirst target,
                                                 View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type, so the layout must contain both views.
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", AuthCodeView.class);
    view = Utils.findRequiredView(source, R.id.code_refresh, "method 'onViewClicked'");
    codeRefreshView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // refreshes the image once.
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
    ForgotPasswordFragmentFirst target = this.target;
    // target is set to null just below, so a second unbind call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAuthCode = null;
    target.authCode = null;

    codeRefreshView.setOnClickListener(null);
    codeRefreshView = null;
  }
}
