/*
 * Holds a friend contact with a checked flag. It reuses ClazzWorkContact's JSON filling and column
 * names, then sets or defaults isFriend to 1, since every source it reads from holds friends.
 * checked is never parsed or stored and starts false on each new object.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.ralsarex.mobile72.studywithme.utils.CursorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat friend (the friend list and the clazzchat_contact table): a ClazzWorkContact with a
 * selection mark for the @ screen.
 */
public class ClazzChatContact extends ClazzWorkContact {

    private static final long serialVersionUID = 6158890154307417296L;

    private boolean checked;

    /**
     * Same keys as ClazzWorkContact.fromJsonObject. Entries of the friend list are friends, so a
     * missing "isFriend" reads as 1.
     */
    public static ClazzChatContact fromJsonObject(JSONObject json) throws JSONException {
        ClazzChatContact contact = new ClazzChatContact();
        fillFromJson(contact, json);
        // Replaces what fillFromJson read: a present "isFriend" is kept, and a missing one becomes
        // 1 instead of the 0 fillFromJson set.
        contact.isFriend = json.optInt("isFriend", 1);
        return contact;
    }

    /**
     * A row of the clazzchat_contact table, which holds friends only.
     */
    public static ClazzChatContact fromCursorHelper(CursorHelper helper) {
        ClazzChatContact contact = new ClazzChatContact();
        contact.accountName = helper.getString("account_name");
        // Reads the same columns as ClazzWorkContact.fromCursorHelper plus sex, but not isFriend.
        // sortKey and categoryLabel come from the stored columns rather than from initSortKey.
        contact.userid = helper.getLong("id");
        contact.realName = helper.getString("real_name");
        contact.nickName = helper.getString("nick_name");
        contact.role = helper.getInt("role");
        contact.sex = helper.getInt("sex");
        contact.sortKey = helper.getString("sort_key");
        contact.categoryLabel = helper.getString("category_label");
        // Fixed to 1 because no isFriend column is read from this table.
        contact.isFriend = 1;
        return contact;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
