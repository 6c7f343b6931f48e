/*
 * Binds NotificationSettingsActivity's @BindView fields and its @OnClick handler, and implements
 * Butter Knife's Unbinder. The constructor looks up each view by id under the given root, casts it
 * where a type is needed and stores it in the activity. A required view that is absent fails the
 * lookup with a message naming the field or method. unbind reverses this once and throws if called
 * again.
 */
package com.garlelor.falcon.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.garlelor.falcon.R;

public class NotificationSettingsActivity_ViewBinding implements Unbinder {
    private NotificationSettingsActivity target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View modifyGestureView;

    @UiThread
    public NotificationSettingsActivity_ViewBinding(NotificationSettingsActivity target) {
        // This form searches the activity's whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotificationSettingsActivity_ViewBinding(final NotificationSettingsActivity target, View source) {
        this.target = target;

        target.gestureSwitch = Utils.findRequiredViewAsType(source, R.id.gesture_switch,
                "field 'gestureSwitch'", SwitchButton.class);
        target.gestureTrackSwitch = Utils.findRequiredViewAsType(source, R.id.gesture_track_switch,
                "field 'gestureTrackSwitch'", SwitchButton.class);
        target.llGestureGroup = Utils.findRequiredViewAsType(source, R.id.ll_gesture_group,
                "field 'llGestureGroup'", LinearLayout.class);
        target.fingerprintTopLine = Utils.findRequiredView(source, R.id.fingerprint_top_line,
                "field 'fingerprintTopLine'");
        target.fingerprintSwitch = Utils.findRequiredViewAsType(source, R.id.fingerprint_switch,
                "field 'fingerprintSwitch'", SwitchButton.class);
        target.llFingerprint = Utils.findRequiredViewAsType(source, R.id.ll_fingerprint,
                "field 'llFingerprint'", LinearLayout.class);
        target.fingerprintBottomLine = Utils.findRequiredView(source, R.id.fingerprint_bottom_line,
                "field 'fingerprintBottomLine'");
        modifyGestureView = Utils.findRequiredView(source, R.id.ll_modify_gesture, "method 'onViewClicked'");
        // The debouncing listener forwards clicks to onViewClicked and drops rapid repeat clicks.
        modifyGestureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationSettingsActivity target = this.target;
        // The first unbind sets target to null, so a second call fails this check instead of
        // clearing again.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.gestureSwitch = null;
        target.gestureTrackSwitch = null;
        target.llGestureGroup = null;
        target.fingerprintTopLine = null;
        target.fingerprintSwitch = null;
        target.llFingerprint = null;
        target.fingerprintBottomLine = null;

        modifyGestureView.setOnClickListener(null);
        modifyGestureView = null;
    }
}
