package cn.elbefen.sso.utils;

import android.text.TextUtils;

public class MobileNumberUtil {

    /**
     * 是否是手机号码
     */
    public static boolean isMobile(String mobile) {
        // matches() needs the whole string to fit: 1, then 3 to 9, then nine digits, e.g.
        // 13812345678.
        String str = "[1][3-9]\\d{9}";
        return TextUtils.isEmpty(mobile) ? false : mobile.matches(str);
    }


}
