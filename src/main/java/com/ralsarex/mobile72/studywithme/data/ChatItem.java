/*
 * Summarizes one conversation for a chat list: member ids and names, the last message's text, type
 * and time stamp, and an unread count. parseFromCursor fills it from a database row whose column
 * names differ from the field names. isMultiple tells a multi-member chat apart using the
 * semicolon-separated id string.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.database.Cursor;

import java.io.Serializable;

/**
 * 聊天项目
 * 
 */
public class ChatItem implements Serializable {

    private static final long serialVersionUID = 6160617946973072043L;

    /**
     * Holds the ids joined by ";", as read from the group_ids column; isMultiple depends on that
     * format.
     */
    private String chatId;

    private String chatMember;

    /**
     * Never filled by parseFromCursor, so it stays null unless setChatIcon is called.
     */
    private String chatIcon;

    private String lastMessage_text;

    private int lastMessage_type;

    private long lastTimeStamp;

    private int unReadCount;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("chatId:").append(chatId).append("\n");
        sb.append("chatMember:").append(chatMember).append("\n");
        sb.append("chatIcon:").append(chatIcon).append("\n");
        sb.append("lastMessage_text:").append(lastMessage_text).append("\n");
        sb.append("lastMessage_type:").append(lastMessage_type).append("\n");
        sb.append("lastTimeStamp:").append(lastTimeStamp).append("\n");
        sb.append("unReadCount:").append(unReadCount).append("\n");
        return sb.toString();
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatMember() {
        return chatMember;
    }

    public void setChatMember(String chatMember) {
        this.chatMember = chatMember;
    }

    public String getChatIcon() {
        return chatIcon;
    }

    public void setChatIcon(String chatIcon) {
        this.chatIcon = chatIcon;
    }

    public String getLastMessage_text() {
        return lastMessage_text;
    }

    public void setLastMessage_text(String lastMessage_text) {
        this.lastMessage_text = lastMessage_text;
    }

    public int getLastMessage_type() {
        return lastMessage_type;
    }

    public void setLastMessage_type(int lastMessage_type) {
        this.lastMessage_type = lastMessage_type;
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * True when the id string splits into more than two parts. For example, "1;2" gives 2 parts
     * and false, and "1;2;3" gives 3 and true. "1;2;" gives 2, because split drops trailing empty
     * strings. chatId must not be null here.
     */
    public boolean isMultiple() {
        return getChatId().split(";").length > 2;
    }

    /**
     * 由Cursor解析成该类对象
     */
    public static ChatItem parseFromCursor(Cursor c) {
        ChatItem item = new ChatItem();
        // Maps group_ids to chatId and group_names to chatMember, and maps msg_text, msg_type,
        // time_stamp and unreadCount to the last-message and unread fields. The cursor must be
        // positioned on a row.
        item.setChatId(c.getString(c.getColumnIndex("group_ids")));
        item.setChatMember(c.getString(c.getColumnIndex("group_names")));
        item.setLastMessage_text(c.getString(c.getColumnIndex("msg_text")));
        item.setLastMessage_type(c.getInt(c.getColumnIndex("msg_type")));
        item.setLastTimeStamp(c.getLong(c.getColumnIndex("time_stamp")));
        item.setUnReadCount(c.getInt(c.getColumnIndex("unreadCount")));
        return item;
    }
}
