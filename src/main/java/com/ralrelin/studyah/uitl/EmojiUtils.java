package com.ralrelin.studyah.uitl;

import android.text.TextUtils;

/**
 * 工具类--Emoji表情
 */
public class EmojiUtils {

    /**
     * 判断字符串是否包含Emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Tests single chars, so each half of a surrogate pair is checked alone; both fall in
        // 0xD800–0xDFFF and match. A null source throws NullPointerException.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过十六进制的unicode获取emoji表情符
     * @param unicode 码点，如0x1F601
     * @return String
     */
    public static String getEmojiStringByUnicode(int unicode){
        // Character.toChars returns two chars for code points from 0x10000, e.g. 0x1F601 becomes a
        // surrogate pair.
        return new String(Character.toChars(unicode));
    }

    /**
     * 十六进制的字符串 --> emoji表情字符串
     */
    public static String unicodeToEmojiString(String source){
        if (TextUtils.isEmpty(source)){
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        int len = source.length();
        for (int i = 0; i < len; i++) {
            if (source.charAt(i) == '\\') {
                if (i < len - 5 && (source.charAt(i + 1) == 'u' || source.charAt(i + 1) == 'U')) {
                    try {
                        //将16进制的unicode转换为字符
                        buffer.append((char)Integer.parseInt(source.substring(i + 2, i + 6), 16));
                        // Together with the loop's i++, this skips all six chars of the escape.
                        i += 5;
                        continue;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            // A backslash that fails the check or the hex parse is copied as is.
            buffer.append(source.charAt(i));
        }
        return buffer.toString();
    }

    /**
     * emoji表情字符串 --> 十六进制的字符串
     */
    public static String emojiToUnicode(String source) {
        StringBuffer buffer = new StringBuffer();
        char codePoint;
        for (int i = 0; i < source.length(); i++) {
            codePoint = source.charAt(i);
            // On a surrogate pair, the first index sees the full code point, at least 0x10000, and
            // the next sees the low surrogate. Each half is written as its own escape.
            if (isEmojiCharacter(source.codePointAt(i))) {
                buffer.append("\\u");
                // Each matched char is at least 0x2000, so toHexString always gives four digits,
                // which is the width that unicodeToEmojiString parses.
                buffer.append(Integer.toHexString(codePoint));
            }else {
                buffer.append(codePoint);
            }
        }
        return buffer.toString();
    }

    /**
     * 判断是否是Emoji表情
     */
    public static boolean isEmojiCharacter(char ch) {
        return isEmojiCharacter((int) ch);
    }

    /**
     * 判断是否是Emoji表情
     *
     * @param codePoint 表情集合码点
     * @return boolean 是否是表情
     */
    public static boolean isEmojiCharacter(int codePoint) {
        // Any supplementary code point and any surrogate counts, so every char outside the Basic
        // Multilingual Plane is caught.
        return ((codePoint >= 0x2600 && codePoint <= 0x27BF) ||
                (codePoint == 0x303D) ||
                (codePoint == 0x2049) ||
                (codePoint == 0x203C) ||
                (codePoint >= 0x2000 && codePoint <= 0x200F) ||
                (codePoint >= 0x2028 && codePoint <= 0x202f) ||
                (codePoint == 0x205F) ||
                (codePoint >= 0x2065 && codePoint <= 0x206F) ||
                (codePoint >= 0x2100 && codePoint <= 0x214F) ||
                (codePoint >= 0x2300 && codePoint <= 0x23ff) ||
                (codePoint >= 0x2B00 && codePoint <= 0x2BFF) ||
                (codePoint >= 0x2900 && codePoint <= 0x297F) ||
                (codePoint >= 0x3200 && codePoint <= 0x32ff) ||
                (codePoint >= 0xD800 && codePoint <= 0xDFFF) ||
                (codePoint >= 0xE000 && codePoint <= 0xF8FF) ||
                (codePoint >= 0xFE00 && codePoint <= 0xFE0F) ||
                (codePoint >= 0x10000));
    }
}
