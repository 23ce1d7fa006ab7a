/*
 * Stand-in for ShareSDK's QZone platform: its share parameters and its name for ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
