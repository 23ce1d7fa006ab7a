/*
 * Reads one diary from JSON with opt calls, so a missing key gives 0 or an empty string. The
 * writer is built by User.fromFeedJson, the same reader FeedBase and FeedComment use for their
 * senders. checked is the only field that changes after parsing.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * A diary of a class or of a person. content may hold HTML.
 */
public class Diary extends BaseData {

    private static final long serialVersionUID = 1160541473593051638L;

    private long noteId;
    private String title;
    /**
     * "yyyy-MM-dd".
     */
    private String time;
    private String content;
    private User senderUser;
    /**
     * Not read from JSON: it is false after parsing and only changes through setChecked.
     */
    private boolean checked;

    /**
     * Keys: "note_id", "title", "time" ("yyyy-MM-dd"), "content", and "user", the writer
     * ({"id", "name", "role", "avatar_url"}).
     */
    public static Diary parseFromJson(JSONObject jsonObj) {
        Diary diary = new Diary();
        diary.noteId = jsonObj.optLong("note_id");
        diary.title = jsonObj.optString("title");
        diary.time = jsonObj.optString("time");
        diary.content = jsonObj.optString("content");
        // optJSONObject passes null to fromFeedJson when "user" is missing or is not an object.
        diary.senderUser = User.fromFeedJson(jsonObj.optJSONObject("user"));
        return diary;
    }

    public long getNoteId() {
        return noteId;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public User getSenderUser() {
        return senderUser;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
