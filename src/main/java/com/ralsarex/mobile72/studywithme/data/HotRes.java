/*
 * Serializable item with a URL, a title, an id and a separate record id. It can be built from JSON
 * and printed as one "key:value" line per field.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class HotRes implements Serializable{
	
	private static final long serialVersionUID = 6582282064072612867L;
	
	private String hotresurl;
	private String hotrestitle;
	private long hotresid;
	/**
	 * parseFromJson never sets this, so it stays 0 unless a caller assigns it through
	 * setRecord_id.
	 */
	private long record_id;
	public String getHotresurl() {
		return hotresurl;
	}
	public void setHotresurl(String hotresurl) {
		this.hotresurl = hotresurl;
	}
	public String getHotrestitle() {
		return hotrestitle;
	}
	public void setHotrestitle(String hotrestitle) {
		this.hotrestitle = hotrestitle;
	}
	public long getHotresid() {
		return hotresid;
	}
	public void setHotresid(long hotresid) {
		this.hotresid = hotresid;
	}
	public long getRecord_id() {
		return record_id;
	}
	public void setRecord_id(long record_id) {
		this.record_id = record_id;
	}
	/**
	 * Prints the four fields in a fixed order, each on its own line ending in a newline.
	 */
	@Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("record_id:").append(record_id).append("\n");
        sb.append("hotresid:").append(hotresid).append("\n");
        sb.append("hotrestitle:").append(hotrestitle).append("\n");
        sb.append("hotresurl:").append(hotresurl).append("\n");
        return sb.toString();
	}
	
	/**
	 * Reads "hotresid", "hotrestitle" and "hotresurl"; missing keys give 0 or an empty string.
	 */
	public static HotRes parseFromJson(JSONObject jsonObj){
		HotRes data = new HotRes();
		data.setHotresid( jsonObj.optLong("hotresid"));
		data.setHotrestitle(jsonObj.optString("hotrestitle") );
		data.setHotresurl(jsonObj.optString("hotresurl"));
		return data;
	}

}
