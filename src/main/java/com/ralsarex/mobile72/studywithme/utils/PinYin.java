/*
 * Gives PinYinUtils' static conversions an instance form for callers that want an object. It holds
 * no state, and each call goes straight through.
 */
package com.ralsarex.mobile72.studywithme.utils;

/**
 * Pinyin of place names for the search box; the same conversion as PinYinUtils.
 */
public class PinYin {

    /**
     * The whole pinyin in lower case: "北京" gives "beijing".
     */
    public String getPingYin(String text) {
        return PinYinUtils.getPinYinString(text);
    }

    /**
     * The initials in lower case: "北京" gives "bj".
     */
    public String getPinYinHeadChar(String text) {
        return PinYinUtils.getHeadChars(text);
    }
}
