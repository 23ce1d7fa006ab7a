/*
 * Reads one chat message from the message server's JSON in fromJsonObject, taking the required
 * keys with get calls, so their absence throws, and the rest with opt calls. Picture ids and file
 * ids are copied element by element into plain arrays. Instances are read-only after parsing.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message as the department message server's HTTP answers give it (history pages and the
 * last message of a recent session):
 * {"msgId":"..","fromId":n,"toId":n,"groupId":n,"subType":n,"content":"..","time":ms,
 * "picIds":[".."],"fileId":[n]}. subType: 1 text, 2 image, 3 file, 4 or 9 audio, 5 video;
 * content is the text, or the duration in seconds for audio; groupId is set for group messages.
 */
public class DepartmentMessageItem extends BaseData {

    private static final long serialVersionUID = 2940467153728014356L;

    private String msgId;
    private long fromId;
    private long toId;
    private long groupId;
    private int subType;
    private String content;
    private long time;
    private String[] picIds;
    private long[] fileId;

    /**
     * msgId, fromId, subType and time are required (JSONException without them); the rest may be
     * left out.
     */
    public static DepartmentMessageItem fromJsonObject(JSONObject json) throws JSONException {
        DepartmentMessageItem item = new DepartmentMessageItem();
        item.msgId = json.getString("msgId");
        item.fromId = json.getLong("fromId");
        // optLong gives 0 when the key is missing, so a toId or groupId of 0 means the key was
        // absent.
        item.toId = json.optLong("toId");
        item.groupId = json.optLong("groupId");
        item.subType = json.getInt("subType");
        item.content = json.optString("content");
        item.time = json.getLong("time");
        // picIds stays null, not an empty array, when the key is missing, so callers must check
        // for null before reading it.
        JSONArray pics = json.optJSONArray("picIds");
        if (pics != null) {
            item.picIds = new String[pics.length()];
            for (int i = 0; i < pics.length(); i++) {
                // getString throws JSONException for an entry that cannot be read as a string,
                // which fails the whole message rather than skipping that entry.
                item.picIds[i] = pics.getString(i);
            }
        }
        JSONArray files = json.optJSONArray("fileId");
        if (files != null) {
            item.fileId = new long[files.length()];
            for (int i = 0; i < files.length(); i++) {
                // Same rule for file ids: an entry that is not a number throws, and fileId stays
                // null when the key is missing.
                item.fileId[i] = files.getLong(i);
            }
        }
        return item;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getFromId() {
        return fromId;
    }

    public long getToId() {
        return toId;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getSubType() {
        return subType;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String[] getPicIds() {
        return picIds;
    }

    public long[] getFileId() {
        return fileId;
    }
}
