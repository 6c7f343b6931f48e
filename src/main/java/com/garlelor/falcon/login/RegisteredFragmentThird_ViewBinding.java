/*
 * Connects the manager-number field of RegisteredFragmentThird to that fragment's onEditorAction
 * and onFocusChange handlers, and removes those listeners again on unbind.
 */
package com.garlelor.falcon.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlelor.falcon.R;

public class RegisteredFragmentThird_ViewBinding implements Unbinder {
  private RegisteredFragmentThird target;

  private View managerNumberView;

  @UiThread
  public RegisteredFragmentThird_ViewBinding(final RegisteredFragmentThird target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks et_managerNumber, and the string names the bound
    // methods in that error.
    view = Utils.findRequiredView(source, R.id.et_managerNumber, "method 'onEditorAction' and method 'onFocusChange'");
    managerNumberView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The target's return value is passed through, so false leaves the Done action unconsumed.
        return target.onEditorAction(v, actionId, event);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisteredFragmentThird target = this.target;
    // A second unbind throws because target is cleared on the first. The listeners are then
    // removed, so the view no longer calls into the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((TextView) managerNumberView).setOnEditorActionListener(null);
    managerNumberView.setOnFocusChangeListener(null);
    managerNumberView = null;
  }
}
