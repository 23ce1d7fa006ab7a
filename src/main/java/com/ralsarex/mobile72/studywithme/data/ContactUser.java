/*
 * Gives PersonInfo a real-name view: parseFromJson creates the instance and lets PersonInfo's fill
 * read every field, and getRealName returns the parsed name unchanged.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

/**
 * One user found by the add-friend search: a PersonInfo whose name is read as the real name.
 */
public class ContactUser extends PersonInfo {

    private static final long serialVersionUID = -5519262925424633165L;

    /**
     * The keys of PersonInfo.parseFromJson.
     */
    public static ContactUser parseFromJson(JSONObject jsonObj) {
        ContactUser user = new ContactUser();
        fill(user, jsonObj);
        return user;
    }

    public String getRealName() {
        return getName();
    }
}
