/*
 * Turns text into tone-free pinyin through one shared ICU Transliterator and derives three keys
 * from it: a joined lower-case string for matching, a spaced upper-case sort key, and a section
 * letter read from that sort key. Every public conversion passes through toLatin. toLatin builds
 * the transliterator on first use and is synchronized, so creation and each conversion happen on
 * one thread at a time.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of Chinese names, for sorting and grouping contacts. Han characters become their
 * syllables without tones (in context, so 重庆 reads "chong qing"); other characters stay.
 */
public class PinYinUtils {

    /**
     * Null until the first toLatin call, then reused by every later conversion.
     */
    private static Transliterator transliterator;

    /**
     * The whole pinyin in lower case, syllables run together: "张三" gives "zhangsan".
     */
    public static String getPinYinString(String text) {
        return toLatin(text).replace(" ", "").toLowerCase(Locale.ENGLISH);
    }

    /**
     * The sort key of a name: its pinyin in upper case, syllables apart: "张三" gives "ZHANG SAN".
     */
    public static String initSortKey(String name) {
        // A null name gives "", which getCategoryLabel then turns into "#".
        return toLatin(name).trim().toUpperCase(Locale.ENGLISH);
    }

    /**
     * The section letter of a sort key: its first letter A to Z, or "#".
     */
    public static String getCategoryLabel(String sortKey) {
        if (sortKey != null && sortKey.length() > 0) {
            char c = Character.toUpperCase(sortKey.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    /**
     * The first letter of each syllable, in lower case: "张三" gives "zs".
     */
    static String getHeadChars(String text) {
        StringBuilder sb = new StringBuilder();
        for (String part : toLatin(text).split(" ")) {
            if (part.length() > 0) {
                sb.append(part.charAt(0));
            }
        }
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }

    private static synchronized String toLatin(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            // "Han-Latin" gives pinyin with tone marks and "Latin-ASCII" then strips the marks, so
            // tones vanish and "zhāng" becomes "zhang".
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text);
    }
}
