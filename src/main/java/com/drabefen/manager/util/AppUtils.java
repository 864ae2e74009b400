/*
 * Reads the app's version name and maps the default locale to the language code the update request
 * expects.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drabefen.manager.application.BaseApplication;

import java.util.Locale;

public class AppUtils {

    private AppUtils() {
    }

    /**
     * [应用版本名] 取不到时返回 ""
     */
    public static String getAppVersionName() {
        Context context = BaseApplication.getContext();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing versionName is reported as "", the same as a lookup failure.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * [升级接口用的语言] "zh_cn"、"zh_tw"(繁体：台湾、香港、澳门) 或 "en_us"
     */
    public static String getAcceptLanguageForUpdate() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // Traditional Chinese is chosen by region or script: zh_HK or zh_Hant give "zh_tw",
            // zh_CN gives "zh_cn", and any non-Chinese language, such as fr_FR, gives "en_us".
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript())) {
                return "zh_tw";
            }
            return "zh_cn";
        }
        return "en_us";
    }
}
