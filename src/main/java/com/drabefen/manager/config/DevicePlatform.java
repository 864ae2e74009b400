/*
 * Holds the process-wide platform choice, ANDROID by default, and exposes its lowercase name.
 */
package com.drabefen.manager.config;

/**
 * [当前运行平台] 用于统计上报和日志目录
 */
public class DevicePlatform {

    public enum Platform {
        ANDROID("android"),
        A2("a2");

        private final String platformName;

        Platform(String platformName) {
            this.platformName = platformName;
        }
    }

    private static Platform platform = Platform.ANDROID;

    private DevicePlatform() {
    }

    public static void setPlatform(Platform platform) {
        // Null is ignored, which keeps the previous platform.
        if (platform != null) {
            DevicePlatform.platform = platform;
        }
    }

    public static String getPlatformName() {
        return platform.platformName;
    }
}
