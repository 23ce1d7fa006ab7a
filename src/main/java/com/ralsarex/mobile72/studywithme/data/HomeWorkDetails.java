/*
 * Reads the detail of a text, picture or voice homework from JSON with opt calls. The attachments
 * are nested: "msgAttachment" holds the picture list under "0" and the voice URL under "1", and
 * both are kept as raw strings. Instances are read-only after parsing.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * The detail of a text/picture/voice homework (the homework detail reply's "data").
 */
public class HomeWorkDetails extends BaseData {

    private static final long serialVersionUID = -2744010651826405379L;

    private String msgContent;
    /**
     * Milliseconds.
     */
    private long sendTime;
    private String sendName;
    private String recvName;
    private String subject;
    private long sendUserId;
    /**
     * Comma-separated picture URLs.
     */
    private String picUrls;
    private String voiceUrl;
    /**
     * Seconds, as a decimal number.
     */
    private String voiceTime;

    public HomeWorkDetails() {
    }

    /**
     * Keys, as in the notice detail: "msgContent", "sendTime" (milliseconds), "sendName",
     * "recvName", "subject", "sendUserId", "voiceTime", and "msgAttachment" with "0" (the
     * comma-separated picture URLs) and "1" (the voice URL).
     */
    public static HomeWorkDetails parseFromJson(JSONObject jsonObj) {
        HomeWorkDetails details = new HomeWorkDetails();
        details.msgContent = jsonObj.optString("msgContent");
        details.sendTime = jsonObj.optLong("sendTime");
        details.sendName = jsonObj.optString("sendName");
        details.recvName = jsonObj.optString("recvName");
        details.subject = jsonObj.optString("subject");
        details.sendUserId = jsonObj.optLong("sendUserId");
        details.voiceTime = jsonObj.optString("voiceTime");
        // When "msgAttachment" is missing or is not an object, picUrls and voiceUrl stay null
        // rather than empty strings.
        JSONObject attachment = jsonObj.optJSONObject("msgAttachment");
        if (attachment != null) {
            // When the attachment object exists but a key is missing, optString gives an empty
            // string, so callers should treat both null and empty as no pictures or no voice.
            details.picUrls = attachment.optString("0");
            details.voiceUrl = attachment.optString("1");
        }
        return details;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getSendName() {
        return sendName;
    }

    public String getRecvName() {
        return recvName;
    }

    public String getSubject() {
        return subject;
    }

    public long getSendUserId() {
        return sendUserId;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getVoiceTime() {
        return voiceTime;
    }
}
