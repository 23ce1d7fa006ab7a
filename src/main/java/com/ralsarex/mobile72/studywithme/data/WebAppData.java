/*
 * WebAppData turns one JSON object describing a web app into the fields it inherits from AppData.
 * Optional text is normalised on the way in: some values get a prefix and some get a default when
 * the key is null or absent.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.ralsarex.mobile72.studywithme.Consts;

import java.io.Serializable;

import org.json.JSONObject;

public class WebAppData extends AppData implements Serializable {
	
	public static WebAppData parseFromJson(JSONObject jsonObj) {
		WebAppData app = new WebAppData();
		app.setId(jsonObj.optLong("id"));
		app.setAppId(jsonObj.optInt("appId"));
		app.setIsXf(jsonObj.optInt("isXf"));
		app.setName(jsonObj.optString("name"));
		// A present description gets four leading spaces, so "abc" becomes "    abc"; a null or
		// absent one becomes "".
		app.setAppdesc(jsonObj.isNull("appdesc") ? "" : ("    " + jsonObj.optString("appdesc")));
		// The logo and ads values are joined onto Consts.LOGIN_SERVER, for example LOGIN_SERVER +
		// "/img/a.png"; a null or absent value gives "" with no server prefix.
		app.setApplogo(jsonObj.isNull("applogo") ? "" : (Consts.LOGIN_SERVER + jsonObj.optString("applogo")));
		app.setLink(jsonObj.optString("link"));
		app.setStarttype(jsonObj.optString("starttype"));
		app.setAppCapture(jsonObj.optString("appCapture"));
		app.setAppOpenFlag(jsonObj.optString("appOpenFlag"));
		app.setAppAuth(jsonObj.optString("appAuth"));
		// The JSON keys "launchertype" and "is_online" are spelled differently from their setters.
		app.setLauncherType(jsonObj.optInt("launchertype"));
		app.setAppPath(jsonObj.optString("appPath"));
		app.setAppLauncher(jsonObj.optString("appLauncher"));
		app.setAppVersion(jsonObj.optString("appVersion"));
		app.setApp_sort(jsonObj.optString("app_sort"));
		app.setUsercount(jsonObj.optLong("usercount"));
		app.setClientid(jsonObj.optString("clientid"));
		app.setAppads(jsonObj.isNull("appads") ? "" : Consts.LOGIN_SERVER + jsonObj.optString("appads"));
		app.setIsOnline(jsonObj.optString("is_online"));
		
		app.setIsMonthly(jsonObj.optInt("isMonthly"));
		// A null or absent priceContent falls back to the fixed text 免费 instead of "".
		app.setPriceContent(jsonObj.isNull("priceContent") ? "免费" : jsonObj.optString("priceContent"));
		app.setDiscountContent(jsonObj.isNull("discountContent") ? "" : jsonObj.optString("discountContent"));
		app.setBuyStartDate(jsonObj.isNull("buyStartDate") ? "" : jsonObj.optString("buyStartDate"));
		app.setBuyEndDate(jsonObj.isNull("buyEndDate") ? "" : jsonObj.optString("buyEndDate"));
		app.setIsSales(jsonObj.optInt("isSales"));
		app.setIsBuy(jsonObj.optInt("isBuy"));
		app.setProductId(jsonObj.optString("productId"));
		app.setAdLink(jsonObj.optString("adLink"));
		app.setAppProvince(jsonObj.optLong("appProvince"));
		app.setIsPackage(jsonObj.optInt("isPackage"));
		return app;
	}
}
