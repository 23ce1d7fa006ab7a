/*
 * Stand-in for ShareSDK's Wechat (friends) platform: its share parameters.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {

    public static class ShareParams extends Platform.ShareParams {
    }
}
