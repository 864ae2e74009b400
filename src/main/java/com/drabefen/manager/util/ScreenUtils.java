/*
 * Screen helpers that tell phone from tablet by smallest width, read the real display size
 * including system bars, and lock an activity's orientation by device kind before setting its
 * layout.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drabefen.manager.application.BaseApplication;

public class ScreenUtils {

    /**
     * 最短边不小于此值(dp)的设备视为平板
     */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private ScreenUtils() {
    }

    /**
     * [是否为手机] 最短边小于 600dp
     */
    public static boolean isPhone() {
        Configuration configuration = BaseApplication.getContext().getResources().getConfiguration();
        // smallestScreenWidthDp does not change with rotation, so a device gets the same class in
        // both orientations; for example, 411 dp is a phone and 800 dp a tablet.
        return configuration.smallestScreenWidthDp < TABLET_SMALLEST_WIDTH_DP;
    }

    /**
     * [当前是否为竖屏]
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * [屏幕实际短边长度(px)]，包括状态栏和导航栏
     */
    public static int getScreenRealShortSideLength(Context context) {
        DisplayMetrics metrics = getRealMetrics(context);
        // For example, a 1080 x 2340 display gives 1080 here in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * [屏幕实际长边长度(px)]，包括状态栏和导航栏
     */
    public static int getScreenRealLongSideLength(Context context) {
        DisplayMetrics metrics = getRealMetrics(context);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * [按设备设置界面方向并设置布局] 手机竖屏，平板横屏
     */
    public static void setContentViewWithOrientation(Activity activity, int layoutResId) {
        if (isPhone()) {
            // Phones are locked to portrait and tablets to landscape; the orientation is requested
            // before the layout is set.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        activity.setContentView(layoutResId);
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display, unlike getMetrics, which leaves out system
        // decorations.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
