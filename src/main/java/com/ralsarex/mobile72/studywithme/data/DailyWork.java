/*
 * Reads one day's homework batch from JSON into an id, a millisecond time and a list of
 * DailyWorkItem, building each item through its setters. getDate turns the stored time into a day
 * string on demand, so the time value stays the only source of the date.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day's batch of online homework (an item of the daily homework list's "msglist").
 */
public class DailyWork extends BaseData {

    private static final long serialVersionUID = -1950433818103218445L;

    private long id;
    /**
     * Milliseconds; the day the batch belongs to.
     */
    private long time;
    private List<DailyWorkItem> items;

    /**
     * Keys: "dyid", "time" (milliseconds) and "items", an array of {"id", "content", "status",
     * "student_id", "student_name"}.
     */
    public static DailyWork parseFromJson(JSONObject jsonObj) {
        DailyWork work = new DailyWork();
        work.id = jsonObj.optLong("dyid");
        work.time = jsonObj.optLong("time");
        // The list is always created, so getItems returns an empty list, not null, when "items" is
        // missing.
        work.items = new ArrayList<DailyWorkItem>();
        JSONArray array = jsonObj.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (o != null) {
                    DailyWorkItem item = new DailyWorkItem();
                    item.setId(o.optLong("id"));
                    item.setContent(o.optString("content"));
                    item.setStatus(o.optInt("status"));
                    item.setStudent_id(o.optLong("student_id"));
                    item.setStudent_name(o.optString("student_name"));
                    work.items.add(item);
                }
            }
        }
        return work;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The day of time as "yyyy-MM-dd".
     */
    public String getDate() {
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads;
        // it uses the device's default time zone, so a time of 0 gives "1970-01-01" in any zone
        // between UTC and UTC+8.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public List<DailyWorkItem> getItems() {
        return items;
    }

    public void setItems(List<DailyWorkItem> items) {
        this.items = items;
    }
}
