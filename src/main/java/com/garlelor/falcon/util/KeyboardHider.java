/*
 * Hides the soft keyboard when the user touches outside the focused EditText. attachTo or
 * attachToGroup constructs an instance that walks the given layout, or the activity's content view
 * when none is given, and puts a touch listener on the root, on every scroll view, list and
 * RecyclerView, and on clickable non-editable TextViews, each routed to dispatchTouch. Every
 * listener returns false, so touches still reach the views' normal handling.
 */
package com.garlelor.falcon.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

public class KeyboardHider {

    public static void attachTo(final Activity activity) {
        new KeyboardHider(activity, null);
    }

    public static void attachToGroup(final Activity activity, final ViewGroup layoutGroup) {
        new KeyboardHider(activity, layoutGroup);
    }

    /**
     * Hides the keyboard right away for whichever view has focus, and does nothing when no view is
     * focused.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only children present at construction get listeners, so the activity's content must already
     * be set; views added later are not covered.
     */
    private KeyboardHider(final Activity activity, ViewGroup layoutGroup) {
        if (layoutGroup == null) {
            layoutGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        bindTouchListeners(layoutGroup, activity);
        layoutGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dispatchTouch(activity, event);
                return false;
            }
        });
    }

    /**
     * Recurses into plain ViewGroups but not into scroll views, lists or RecyclerViews, which get
     * one listener of their own instead.
     */
    private void bindTouchListeners(ViewGroup layout, final Activity activity) {
        if (layout == null) {
            return;
        }

        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View subLayout = layout.getChildAt(i);
            // These types are also ViewGroups, so they must be tested before the ViewGroup branch;
            // that order decides which views are recursed into.
            if (subLayout instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) subLayout;
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dispatchTouch(activity, event);
                        return false;
                    }
                });
            } else if (subLayout instanceof AbsListView) {
                AbsListView listView = (AbsListView) subLayout;
                listView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dispatchTouch(activity, event);
                        return false;
                    }
                });
            } else if (subLayout instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) subLayout;
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dispatchTouch(activity, event);
                        return false;
                    }
                });
            } else if (subLayout instanceof ViewGroup) {
                bindTouchListeners((ViewGroup) subLayout, activity);
            }

            // Runs regardless of the branches above, so a clickable TextView such as a Button also
            // forwards its touches; EditTexts are left out.
            if (subLayout.isClickable() && subLayout instanceof TextView && !(subLayout instanceof EditText)) {
                subLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dispatchTouch(activity, event);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN, so one gesture triggers the check once, and always returns false
     * so the event is never consumed.
     */
    public boolean dispatchTouch(Activity activity, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = activity.getCurrentFocus();
            if (v == null) {
                return false;
            }
            if (isTouchOutsideEditText(v, event)) {
                hideSoftInput(activity, v.getWindowToken());
            }
        }
        return false;
    }

    /**
     * Compares raw screen coordinates with the focused view's on-screen bounds: a field at (100,
     * 400) sized 300×80 covers x 100–399 and y 400–479, so a touch at (250, 500) is outside; a
     * focused view that is not an EditText always counts as outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean ret = true;
        if (v instanceof EditText) {
            Rect r = new Rect();
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            r.set(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
            if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
                ret = false;
            }
        }
        return ret;
    }

    private void hideSoftInput(Activity activity, IBinder token) {
        // A view detached from its window has no token, so there is nothing to hide from.
        if (token == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
