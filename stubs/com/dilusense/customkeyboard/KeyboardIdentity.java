/*
 * Stand-in for KeyboardIdentity of the customkeyboard library (com.dilusense.customkeyboard),
 * which can't be had here: the keypad for an identity card number, digits and X.
 */
package com.dilusense.customkeyboard;

import android.app.Activity;
import android.widget.ScrollView;

/**
 * ID-card keypad over the bottom of activity. scrollView is the scrolling form that holds the
 * field; it is scrolled so the field stays above the keypad.
 */
public class KeyboardIdentity extends BaseKeyboard {

    private static final String[][] KEY_ROWS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"X", "0", KEY_DELETE},
            {KEY_DONE}
    };

    public KeyboardIdentity(Activity activity, ScrollView scrollView) {
        super(activity, scrollView);
    }

    @Override
    protected String[][] getKeyRows() {
        return KEY_ROWS;
    }
}
