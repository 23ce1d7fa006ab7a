/*
 * Holds the advertisement details read from the body object of a server response: title, URL,
 * large and small pictures, auth type and product mark. parseFromJson fills the fields from JSON,
 * and the getters and setters read and change them afterwards.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class AdvInfo implements Serializable {
	private static final long serialVersionUID = 6491703330573621406L;

	/**
	 * 广告标题
	 */
	private String advTitle;
	/**
	 * 广告地址
	 */
	private String advUrl;
	/**
	 * 广告大图
	 */
	private String advLargePicture;
	/**
	 * 广告小图
	 */
	private String advIcon;
	/**
	 * 授权方式
	 */
	private int authType;

	private String productMark;

	/**
	 * When the response has no body object, every field keeps its default instead of throwing:
	 * null strings and authType 0. Inside body, missing string keys become empty strings through
	 * optString. A JSON-null productMark is not special-cased here as it is in AdvH5.
	 */
	public static AdvInfo parseFromJson(JSONObject json) {
		AdvInfo info = new AdvInfo();
		final JSONObject obj = json.optJSONObject("body");
		if (obj != null) {
			info.advTitle = obj.optString("advTitle");
			info.advUrl = obj.optString("advUrl");
			info.advLargePicture = obj.optString("advLargePicture");
			info.advIcon = obj.optString("advIcon");
			info.authType = obj.optInt("authType");
			info.productMark = obj.optString("productMark");
		}
		return info;
	}

	public String getProductMark() {
		return productMark;
	}

	public void setProductMark(String productMark) {
		this.productMark = productMark;
	}

	public String getAdvTitle() {
		return advTitle;
	}

	public void setAdvTitle(String advTitle) {
		this.advTitle = advTitle;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public String getAdvLargePicture() {
		return advLargePicture;
	}

	public void setAdvLargePicture(String advLargePicture) {
		this.advLargePicture = advLargePicture;
	}

	public String getAdvIcon() {
		return advIcon;
	}

	public void setAdvIcon(String advIcon) {
		this.advIcon = advIcon;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

}
