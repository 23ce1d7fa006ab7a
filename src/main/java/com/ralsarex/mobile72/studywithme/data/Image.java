/*
 * Holds one album photo, read from JSON by parseFromJson and passed between Android components as
 * a Parcelable. writeToParcel and CREATOR must read and write the same fields in the same order,
 * because a Parcel has no field names.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One photo of an album. url is the thumbnail ("/middle/" in its path); checked is only the
 * selection state on screen.
 */
public class Image implements Parcelable {

    private long id;
    private String url;
    private String createrName;
    private String createTime;
    /**
     * Not in the JSON, so it is false after parsing, but it is carried through the Parcel.
     */
    private boolean checked;

    public Image() {
    }

    /**
     * Keys: "id", "url", "creater_name", "create_time".
     */
    public static Image parseFromJson(JSONObject jsonObj) {
        Image image = new Image();
        image.id = jsonObj.optLong("id");
        image.url = jsonObj.optString("url");
        image.createrName = jsonObj.optString("creater_name");
        image.createTime = jsonObj.optString("create_time");
        return image;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        // 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, url, createrName, createTime, checked; createFromParcel reads in exactly
        // this order, so adding a field means changing both.
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(createrName);
        dest.writeString(createTime);
        // A Parcel has no boolean write here, so checked is sent as 1 or 0.
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {

        @Override
        public Image createFromParcel(Parcel source) {
            Image image = new Image();
            image.id = source.readLong();
            image.url = source.readString();
            image.createrName = source.readString();
            image.createTime = source.readString();
            // Any value other than 1 reads back as false, matching the 1 or 0 written above.
            image.checked = source.readInt() == 1;
            return image;
        }

        @Override
        public Image[] newArray(int size) {
            // Used by the Parcel framework to build arrays of Image of the given size.
            return new Image[size];
        }
    };
}
