/*
 * Describes one partner web application on the applications screen with an id, name, description,
 * address and cover image, all set through setters; nothing here parses JSON.
 */
package com.ralsarex.mobile72.studywithme.data;

/**
 * A partner web application listed on the applications screen. coverUrl is a drawable
 * resource id.
 */
public class ThirdPartyApp extends BaseData {

    private static final long serialVersionUID = -1733904571880541436L;

    private int id;
    private String appName;
    private String appDescription;
    private String appUrl;
    /**
     * Despite its name, this holds an int drawable resource id, so it names a local drawable, not
     * an address.
     */
    private int coverUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(int coverUrl) {
        this.coverUrl = coverUrl;
    }
}
