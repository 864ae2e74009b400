package com.drabefen.manager.util;

import java.util.regex.Pattern;

public class ValidatorUtil {

    /**
     * 用户名：汉字、字母、数字、下划线、横线、点和空格
     */
    private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-. ]+$");

    /**
     * 特殊字符(中英文标点及符号)
     */
    private static final Pattern SPECIAL_CHAR = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"\\-_·！￥…（）—【】‘；：”“’。，、？《》]");

    private ValidatorUtil() {
    }

    /**
     * [校验用户名] 非空且只含允许的字符
     */
    public static boolean isRightUserName(String userName) {
        return userName != null && !userName.trim().isEmpty() && USER_NAME.matcher(userName).matches();
    }

    /**
     * [是否含特殊字符]
     */
    public static boolean isSpecialChar(String source) {
        return source != null && SPECIAL_CHAR.matcher(source).find();
    }
}
