/*
 * Holds one H5-page banner parsed from JSON: its title, target URL, logo URL, product mark and an
 * auth type. Adv uses the auth type to choose which web screen to open.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class AdvH5 implements Serializable{

	private static final long serialVersionUID = -7436696395630963446L;
	
	private String advTitle;
	private String advUrl;
	private String advLogoUrl;
	
	private int authType;

	private String productMark;

	public static AdvH5 parseFromJson(JSONObject obj){
		AdvH5 adv=new AdvH5();
		adv.setAdvTitle(obj.optString("advTitle"));
		adv.setAdvUrl(obj.optString("advUrl"));
		adv.setAdvLogoUrl(obj.optString("advLogoUrl"));
		// authType comes from optInt, so a missing or non-numeric value is stored as 0.
		adv.authType=obj.optInt("authType");
		// A missing or JSON-null productMark is stored as an empty string instead of going through
		// optString, so parsing never stores null here.
		adv.productMark=obj.isNull("productMark")?"":obj.optString("productMark");
		return adv;
	}

	public String getProductMark() {
		return productMark;
	}

	public void setProductMark(String productMark) {
		this.productMark = productMark;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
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

	public String getAdvLogoUrl() {
		return advLogoUrl;
	}

	public void setAdvLogoUrl(String advLogoUrl) {
		this.advLogoUrl = advLogoUrl;
	}
	@Override
	public String toString() {
		return "标题："+advTitle+" 地址："+advUrl+" logo地址："+advLogoUrl;
	}

}
