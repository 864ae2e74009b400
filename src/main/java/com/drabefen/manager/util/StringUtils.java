/*
 * Checks strings for emoji and for blankness, and passes pinyin conversion on to StringUtil.
 */
package com.drabefen.manager.util;

import com.drabefen.onlinecall.utils.StringUtil;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * [是否包含表情符号] 补充平面字符(大多数 emoji)及常用符号区的字符视为表情
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        // Steps by code point, so a surrogate pair such as U+1F600 is tested once as 0x1F600
        // rather than as two halves that match no range.
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (isEmojiCodePoint(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        // The variation selectors, zero-width joiner and keycap mark only occur inside emoji
        // sequences, yet any one of them alone still counts.
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3;
    }

    /**
     * [汉字转小写全拼] 非汉字原样保留
     */
    public static String getPingYin(String source) {
        return StringUtil.getPingYin(source);
    }

    /**
     * [是否全是空白字符] 空串也算
     */
    public static boolean isAllSpace(String source) {
        // trim only drops chars up to U+0020, so a full-width space (U+3000) counts as content.
        return source == null || source.trim().isEmpty();
    }
}
