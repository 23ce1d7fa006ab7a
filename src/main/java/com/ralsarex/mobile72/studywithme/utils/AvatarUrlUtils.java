/*
 * Builds avatar image URLs by joining Consts.INTERFACE_SERVER, a slash, Consts.HOST_AVATAR, the
 * user id and a size suffix; the three getters differ only in that suffix.
 */
package com.ralsarex.mobile72.studywithme.utils;

import com.ralsarex.mobile72.studywithme.Consts;

public class AvatarUrlUtils {

    /**
     * 头像url
     */
    public static final String OPTION_SMALL = "/20";
    public static final String OPTION_MIDDLE = "/70";
    public static final String OPTION_LARGE = "/100";

    /**
     * For userId 42 the result ends in "42/20"; the middle and large getters end in "42/70" and
     * "42/100".
     */
    public static String getSmallAvatarUrl(long userId) {
        return Consts.INTERFACE_SERVER + "/" + Consts.HOST_AVATAR + userId + OPTION_SMALL;
    }

    public static String getMiddleAvatarUrl(long userId) {
        return Consts.INTERFACE_SERVER + "/" + Consts.HOST_AVATAR + userId + OPTION_MIDDLE;
    }

    public static String getLargeAvatarUrl(long userId) {
        return Consts.INTERFACE_SERVER + "/" + Consts.HOST_AVATAR + userId + OPTION_LARGE;
    }
}
