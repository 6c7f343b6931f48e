/*
 * Stand-in for BaseKeyboard of the customkeyboard library (com.dilusense.customkeyboard), which
 * can't be had here: a small on-screen keypad laid over the bottom of an activity and typing into
 * the EditText it was shown for, in place of the system keyboard.
 */
package com.dilusense.customkeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A keypad of rows of keys. A key types its label; the key {@link #KEY_DELETE} deletes the
 * character before the cursor and {@link #KEY_DONE} closes the keypad.
 */
public abstract class BaseKeyboard {

    protected static final String KEY_DELETE = "删除";
    protected static final String KEY_DONE = "完成";

    private final Activity activity;
    private final ScrollView scrollView;
    private LinearLayout keyboardView;
    private EditText target;
    private int scrollPaddingBottom = -1;

    protected BaseKeyboard(Activity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    /** The keys, row by row. */
    protected abstract String[][] getKeyRows();

    /** Shows the keypad for editText; it then types into editText. */
    public void showKeyboard(EditText editText) {
        target = editText;
        if (keyboardView == null) {
            keyboardView = buildKeyboardView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(keyboardView, params);
        }
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.post(new Runnable() {
            @Override
            public void run() {
                keepTargetInView();
            }
        });
    }

    /** Hides the keypad if it is showing. */
    public void hideKeyboard() {
        if (keyboardView == null || keyboardView.getVisibility() != View.VISIBLE) {
            return;
        }
        keyboardView.setVisibility(View.GONE);
        if (scrollView != null && scrollPaddingBottom >= 0) {
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                    scrollView.getPaddingRight(), scrollPaddingBottom);
            scrollPaddingBottom = -1;
        }
    }

    /** Makes room under the scroll view's content for the keypad and scrolls the field above it. */
    private void keepTargetInView() {
        if (scrollView == null || target == null || keyboardView == null) {
            return;
        }
        int keyboardHeight = keyboardView.getHeight();
        if (scrollPaddingBottom < 0) {
            scrollPaddingBottom = scrollView.getPaddingBottom();
        }
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                scrollView.getPaddingRight(), scrollPaddingBottom + keyboardHeight);
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        scrollView.offsetDescendantRectToMyCoords(target, rect);
        int visibleBottom = scrollView.getScrollY() + scrollView.getHeight() - keyboardHeight;
        if (rect.bottom > visibleBottom) {
            scrollView.smoothScrollBy(0, rect.bottom - visibleBottom);
        }
    }

    private LinearLayout buildKeyboardView() {
        LinearLayout keyboard = new LinearLayout(activity);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.parseColor("#D9D9D9"));
        // Taps on the gaps between keys stay on the keypad.
        keyboard.setClickable(true);
        for (String[] keys : getKeyRows()) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (final String key : keys) {
                Button button = new Button(activity);
                button.setText(key);
                button.setTextSize(20);
                button.setTextColor(Color.parseColor("#333333"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            keyboard.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return keyboard;
    }

    private void onKey(String key) {
        if (KEY_DONE.equals(key)) {
            hideKeyboard();
            return;
        }
        if (target == null || !target.isEnabled()) {
            return;
        }
        Editable text = target.getText();
        int start = Math.max(target.getSelectionStart(), 0);
        int end = Math.max(target.getSelectionEnd(), 0);
        int from = Math.min(start, end);
        int to = Math.max(start, end);
        if (KEY_DELETE.equals(key)) {
            if (from != to) {
                text.delete(from, to);
            } else if (from > 0) {
                text.delete(from - 1, from);
            }
        } else {
            // The field's own filters (such as its maximum length) still apply.
            text.replace(from, to, key);
        }
    }
}
