/*
 * Process-wide flag recording whether the last parsed update check found a newer version;
 * CheckUpdateManager sets it, and it starts false.
 */
package com.drabefen.fastmeetingcloud.model.update;

/**
 * 记录最近一次升级检测是否有新版本（关于界面据此显示“有新版本”）
 */
public class CheckUpdateHelper {

    private static boolean updatable = false;

    public static void setUpdatable(boolean isUpdatable) {
        updatable = isUpdatable;
    }

    public static boolean isUpdatable() {
        return updatable;
    }
}
