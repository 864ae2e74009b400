/*
 * Screen width and dp-to-pixel conversion, read from the context's display metrics.
 */
package cn.elbefen.sso.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * 屏幕宽度 (px)
     */
    public static int getdScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
