/*
 * Links RegisteredFragmentSecond to its layout. It assigns the image-code input and the
 * AuthCodeView from the source view and routes clicks on the refresh view to onViewClicked through
 * a debouncing listener. unbind reverses this and may run only once.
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

public class RegisteredFragmentSecond_ViewBinding implements Unbinder {
  private RegisteredFragmentSecond target;

  private View viewCodeRefresh;

  @UiThread
  public RegisteredFragmentSecond_ViewBinding(final RegisteredFragmentSecond target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, so
    // binding fails early.
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", AuthCodeView.class);
    view = Utils.findRequiredView(source, R.id.code_refresh, "method 'onViewClicked'");
    viewCodeRefresh = view;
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
    RegisteredFragmentSecond target = this.target;
    // A second unbind call throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAuthCode = null;
    target.authCode = null;

    // Detaching the listener drops the reference that the anonymous listener holds to the
    // fragment.
    viewCodeRefresh.setOnClickListener(null);
    viewCodeRefresh = null;
  }
}
