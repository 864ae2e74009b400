package com.drabefen.onlinecall.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class StringUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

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

    /** 汉字取第一个读音(无声调, ü 写作 v), 其他字符原样 */
    private static String charToPinyin(char c) {
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return pinyin == null || pinyin.length == 0 ? String.valueOf(c) : pinyin[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return String.valueOf(c);
        }
    }
}
