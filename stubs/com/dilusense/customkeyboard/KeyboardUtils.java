/*
 * Stand-in for KeyboardUtils of the customkeyboard library (com.dilusense.customkeyboard), which
 * can't be had here: ties an EditText to a keypad in place of the system keyboard.
 */
package com.dilusense.customkeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * The keypad shows while editText has focus (and on each tap into it) and hides when the
     * focus leaves; the system keyboard is kept away from editText.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void bindEditTextEvent(final BaseKeyboard keyboard, final EditText editText) {
        if (Build.VERSION.SDK_INT >= 21) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        final View.OnFocusChangeListener previous = editText.getOnFocusChangeListener();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (previous != null) {
                    previous.onFocusChange(v, hasFocus);
                }
                if (hasFocus) {
                    hideSystemKeyboard(editText);
                    keyboard.showKeyboard(editText);
                } else {
                    keyboard.hideKeyboard();
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && editText.isEnabled()) {
                    hideSystemKeyboard(editText);
                    keyboard.showKeyboard(editText);
                }
                // The EditText still handles the touch itself: focus and cursor placement.
                return false;
            }
        });
    }

    private static void hideSystemKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
