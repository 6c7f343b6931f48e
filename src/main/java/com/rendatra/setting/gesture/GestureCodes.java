/*
 * Declares four named integer codes as constants, each equal to the number in its name.
 */
package com.rendatra.setting.gesture;

public interface GestureCodes {

    public static final int CODE_666 = 666;
    public static final int CODE_888 = 888;
    public static final int CODE_999 = 999;
    public static final int CODE_333 = 333;
}
