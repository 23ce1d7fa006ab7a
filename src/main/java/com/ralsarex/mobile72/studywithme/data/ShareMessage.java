/*
 * Carries the text, title, link and thumbnail of a share request. pareFromJson copies them from
 * the JSON the page sends, and they are read back only through getters.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * What a web page asks the app to share, as passed through the page's share bridge.
 */
public class ShareMessage extends BaseData {

    private static final long serialVersionUID = 2483310640211796645L;

    private String text;
    private String title;
    private String url;
    private String thumbImage;

    /**
     * Keys: "text", "title", "url", "thumbImage".
     */
    public static ShareMessage pareFromJson(JSONObject jsonObj) {
        ShareMessage msg = new ShareMessage();
        // Every key is optional: a missing one becomes an empty string, so the getters never
        // return null for a parsed message and a caller checks for emptiness instead.
        msg.text = jsonObj.optString("text");
        msg.title = jsonObj.optString("title");
        msg.url = jsonObj.optString("url");
        msg.thumbImage = jsonObj.optString("thumbImage");
        return msg;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbImage() {
        return thumbImage;
    }
}
