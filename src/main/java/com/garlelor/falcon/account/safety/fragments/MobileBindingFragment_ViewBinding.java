/*
 * Connects MobileBindingFragment's annotated fields and click handler to the views under a given
 * root. The constructor finds the image-code input and the AuthCodeView by id, assigns them to the
 * target, and routes clicks on code_refresh to onViewClicked. unbind clears those fields and the
 * listener and can succeed only once; a second call throws IllegalStateException.
 */
package com.garlelor.falcon.account.safety.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;
import com.garlelor.falcon.view.AuthCodeView;

public class MobileBindingFragment_ViewBinding implements Unbinder {
  private MobileBindingFragment target;

  private View codeRefreshView;

  @UiThread
  public MobileBindingFragment_ViewBinding(final MobileBindingFragment target, View source) {
    this.target = target;

    // The lookup throws when the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", AuthCodeView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.code_refresh, "method 'onViewClicked'");
    codeRefreshView = view;
    // The debouncing listener ignores rapid repeat clicks before calling the handler.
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
    MobileBindingFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields so that a repeated unbind hits the check above.
    this.target = null;

    target.etAuthCode = null;
    target.authCode = null;

    codeRefreshView.setOnClickListener(null);
    codeRefreshView = null;
  }
}
