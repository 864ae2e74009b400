package com.drabefen.onlinecall.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

/**
 * 汉字转拼音
 */
public class StringUtil {

    private static Transliterator transliterator;

    private StringUtil() {
    }

    /**
     * 得到汉字的全拼(小写), 非汉字原样保留; 如 "张三a" 得到 "zhangsana"
     */
    public static String getPingYin(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            builder.append(charToPinyin(src.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * 得到每个汉字拼音的首字母, 非汉字原样保留; 如 "张三a" 得到 "zsa"
     */
    public static String getPinYinHeadChar(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            String pinyin = charToPinyin(src.charAt(i));
            if (pinyin.length() > 0) {
                builder.append(pinyin.charAt(0));
            }
        }
        return builder.toString();
    }

    private static String charToPinyin(char c) {
        String s = String.valueOf(c);
        // 只转换汉字(CJK 统一汉字), 拼音转换需要 Android 10 的 ICU 音译
        if (c < '\u4e00' || c > '\u9fa5' || Build.VERSION.SDK_INT < 29) {
            return s;
        }
        synchronized (StringUtil.class) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
            return transliterator.transliterate(s).trim();
        }
    }
}
