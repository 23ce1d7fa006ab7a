/*
 * Stand-in for ShareSDK's Platform (a sharing target such as Wechat or QQ) and its ShareParams.
 * No sharing client is installed on this machine, so share() delivers nothing: it reports an
 * error to the listener on the main thread, a WechatClientNotExistException for the Wechat
 * platforms and a plain exception for the others.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 2;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_FOLLOWING_USER = 3;
    public static final int ACTION_SENDING_DIRECT_MESSAGE = 4;
    public static final int ACTION_SHARE = 5;
    public static final int ACTION_TIMELINE = 6;
    public static final int ACTION_USER_INFOR = 7;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        // Without a listener nothing happens at all, where ShareSDK would still share.
        if (target == null) {
            return;
        }
        final Throwable error;
        if (name != null && name.startsWith("Wechat")) {
            error = new WechatClientNotExistException();
        } else {
            error = new Exception("No " + name + " client on this device");
        }
        // ShareSDK itself calls its listeners from a worker thread, not the main one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, ACTION_SHARE, error);
            }
        });
    }

    public static class ShareParams {
        private String text;
        private String title;
        private String titleUrl;
        private String url;
        private String imageUrl;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    /** What a share to a Wechat platform reports when the Wechat client is not installed. */
    private static class WechatClientNotExistException extends Exception {
        WechatClientNotExistException() {
            super("The Wechat client is not installed on this device");
        }
    }
}
