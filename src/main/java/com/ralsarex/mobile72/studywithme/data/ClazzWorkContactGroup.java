/*
 * Represents a contact group (id, name, member count, optional member list, selection flag), built
 * either from JSON or from a database row read through CursorHelper. The JSON factories fill
 * group_members from the "memberlist" array and derive the count from it. The cursor factories
 * read only id, name and a stored member_count, and leave group_members null. The two JSON
 * factories differ only in the ClazzWorkContact factory used for members, and the two cursor
 * factories are identical.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.ralsarex.mobile72.studywithme.utils.CursorHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClazzWorkContactGroup extends BaseData {
    private static final long serialVersionUID = 447950432504783651L;
    
    /**
     * These fields are public, so callers may change them directly as well as through the
     * accessors.
     */
    public long group_id;
    
    public String group_name;
    
    public int group_members_count;
    
    public List<ClazzWorkContact> group_members;
    
    /**
     * No factory sets this, so it starts false.
     */
    private boolean isSelected;
    
    public long getGroup_id() {
        return group_id;
    }
    
    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }
    
    public static ClazzWorkContactGroup fromJsonObject(JSONObject json)
            throws JSONException
    {
        ClazzWorkContactGroup result = new ClazzWorkContactGroup();
        // id is read with optInt and widened to long; a missing id gives 0.
        result.group_id = json.optInt("id");
        result.group_name = json.optString("name");
        JSONArray array = json.optJSONArray("memberlist");
        // Without a "memberlist" array, group_members stays null; with an empty one, it becomes an
        // empty list. Both cases give a count of 0.
        if (array != null)
        {
            result.group_members = new ArrayList<ClazzWorkContact>();
            for (int i = 0; i < array.length(); i++)
            {
                // getJSONObject throws JSONException for an element that is not an object, and the
                // method passes it on to its caller.
                JSONObject item = array.getJSONObject(i);
                if (item != null)
                {
                    result.group_members
                            .add(ClazzWorkContact.fromJsonObject(item));
                }
            }
        }
        // The count always matches the parsed list; for example, three member objects give 3.
        result.group_members_count = result.group_members == null ? 0 : result.group_members.size();
        return result;
    }
    
    public static ClazzWorkContactGroup addressFromJsonObject(JSONObject json)
            throws JSONException
    {
        ClazzWorkContactGroup result = new ClazzWorkContactGroup();
        result.group_id = json.optInt("id");
        result.group_name = json.optString("name");
        JSONArray array = json.optJSONArray("memberlist");
        if (array != null)
        {
            result.group_members = new ArrayList<ClazzWorkContact>();
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject item = array.getJSONObject(i);
                if (item != null)
                {
                    // Same as fromJsonObject, except that members come from
                    // ClazzWorkContact.addressFromJsonObject.
                    result.group_members.add(ClazzWorkContact
                            .addressFromJsonObject(item));
                }
            }
        }
        result.group_members_count = result.group_members == null ? 0 : result.group_members.size();
        return result;
    }
    
    public boolean isSelected()
    {
        return isSelected;
    }
    
    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }
    
    public static ClazzWorkContactGroup fromCursorHelper(CursorHelper helper)
    {
        ClazzWorkContactGroup group = new ClazzWorkContactGroup();
        group.group_id = helper.getLong("id");
        group.group_name = helper.getString("name");
        // member_count is taken as stored, so a row holding 5 gives a count of 5 while
        // group_members stays null.
        group.group_members_count = helper.getInt("member_count");
        return group;
    }
    
    public static ClazzWorkContactGroup addressFromCursorHelper(
            CursorHelper helper)
    {
        ClazzWorkContactGroup group = new ClazzWorkContactGroup();
        group.group_id = helper.getLong("id");
        group.group_name = helper.getString("name");
        group.group_members_count = helper.getInt("member_count");
        return group;
    }
    
    public String getGroup_name()
    {
        return group_name;
    }
    
    public void setGroup_name(String group_name)
    {
        this.group_name = group_name;
    }
    
    public int getGroup_members_count()
    {
        return group_members_count;
    }
    
    public void setGroup_members_count(int group_members_count)
    {
        this.group_members_count = group_members_count;
    }
    
    public List<ClazzWorkContact> getGroup_members()
    {
        return group_members;
    }
    
    public void setGroup_members(List<ClazzWorkContact> group_members)
    {
        this.group_members = group_members;
    }
}
