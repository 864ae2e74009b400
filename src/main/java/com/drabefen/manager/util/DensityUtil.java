/*
 * Converts dp to pixels using the screen density.
 */
package com.drabefen.manager.util;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * [dp 转 px] 四舍五入
     */
    public static int dp2pxOver(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }
}
