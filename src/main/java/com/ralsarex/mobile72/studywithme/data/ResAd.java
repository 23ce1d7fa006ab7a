/*
 * Extends HotRes with a hot type and a hot URL. parseFromJson fills the inherited id, title and
 * URL plus these two fields, using 0 or "" for missing keys. toString adds the two fields after
 * the parent's output.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ResAd extends HotRes implements Serializable{
	
	private static final long serialVersionUID = 2149953861209190808L;
	private int hottype;
	private String hoturl;
	public int getHottype() {
		return hottype;
	}
	public void setHottype(int hottype) {
		this.hottype = hottype;
	}
	public String getHoturl() {
		return hoturl;
	}
	public void setHoturl(String hoturl) {
		this.hoturl = hoturl;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The parent's text goes first, so inherited fields are listed before hottype and hoturl.
		sb.append(super.toString());
		sb.append("hottype:").append(hottype).append("\n");
		sb.append("hoturl:").append(hoturl).append("\n");
		return sb.toString();
	}
	
	/**
	 * 通过json对象解析出图片对象
	 */
	public static ResAd parseFromJson(JSONObject jsonObj) {
		// The inherited fields come from "hotresid", "hotrestitle" and "hotresurl"; this type's
		// own fields come from "hottype" and "hoturl".
		ResAd res = new ResAd();
		res.setHotresid(jsonObj.optLong("hotresid", 0));
		res.setHotrestitle(jsonObj.optString("hotrestitle", ""));
		res.setHotresurl(jsonObj.optString("hotresurl", ""));
		res.setHottype(jsonObj.optInt("hottype", 0));
		res.setHoturl(jsonObj.optString("hoturl", ""));
		return res;
	}
	
}
