/*
 * Returns the color string if Color.parseColor accepts it, otherwise #333333; null or empty input
 * skips parsing, and a value such as abc logs a stack trace.
 */
package cn.elbefen.uikit.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {
    public static String getColor(String strColor) {
        String strNewColor = "#333333";
        try {
            if (!TextUtils.isEmpty(strColor)) {
                Color.parseColor(strColor);
                strNewColor = strColor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strNewColor;
    }

}
