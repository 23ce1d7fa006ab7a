/*
 * Serializable group entry built from the same three JSON keys as GroupData. It also has a checked
 * flag that the JSON never supplies. parseFromJson fills id, name and count; checked stays at its
 * default of false until setChecked is called.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeWorkContact implements Serializable {
    private static final long serialVersionUID = 1370551447554483216L;

    private long group_id;
    private String group_name;
    private int group_members_count;
    /**
     * Selection state kept only in memory; parseFromJson does not touch it.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getGroup_members_count() {
        return group_members_count;
    }

    public void setGroup_members_count(int group_members_count) {
        this.group_members_count = group_members_count;
    }

    /**
     * Missing keys fall back to org.json defaults: 0 for the id and count, and an empty string for
     * the name.
     */
    public static HomeWorkContact parseFromJson(JSONObject jsonObj) {
        HomeWorkContact c = new HomeWorkContact();
        c.setGroup_id(jsonObj.optLong("group_id"));
        c.setGroup_name(jsonObj.optString("group_name"));
        c.setGroup_members_count(jsonObj.optInt("group_members_count"));
        return c;
    }

}
