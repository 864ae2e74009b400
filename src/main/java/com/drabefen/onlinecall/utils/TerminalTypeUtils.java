/*
 * Integer codes for broad terminal categories and for specific device kinds, plus a process-wide
 * current terminal type that starts as MOBILE_ANDROID. The field and getter are static but the
 * setter is an instance method, so a setter call on any instance changes the value every reader
 * sees.
 */
package com.drabefen.onlinecall.utils;

public class TerminalTypeUtils {

    /**
     * Category codes run from 0x01 to 0x05, and NONE_CLIENT takes 0x05, not zero.
     */
    public static final int NONE_CLIENT = 0X05;

    public static final int DESKTOP_CLIENT = 0X01;

    public static final int HARDWARE_CLIENT = 0X02;

    public static final int MOBILE_CLIENT = 0X03;

    public static final int TELEPHONE_CLIENT = 0X04;

    /**
     * Device codes lie in a separate range from the category codes and are not ordered by
     * category.
     */
    public static final int DESKTOP_WIN = 0x15;

    public static final int DESKTOP_MAC = 0x1F;

    public static final int HARDWARE_X3 = 0x0C;

    public static final int HARDWARE_X5 = 0x20;

    public static final int HARDWARE_H323 = 0x0E;

    public static final int HARDWARE_V5 = 0x16;

    public static final int MOBILE_ANDROID = 0x17;

    public static final int MOBILE_IOS = 0x0D;

    public static final int MOBILE_ANDROID_TV = 0x21;

    public static final int MOBILE_ANDROID_A2 = 0x2B;
    public static final int MOBILE_ANDROID_D1 = 0x35;

    /**
     * Shared across the process and read through getCurrentTerminalType.
     */
    private static int currentTerminalType = MOBILE_ANDROID;


    public void setCurrentTerminalType(int terminalType) {
        currentTerminalType = terminalType;
    }

    public static int getCurrentTerminalType() {
        return currentTerminalType;
    }
}
