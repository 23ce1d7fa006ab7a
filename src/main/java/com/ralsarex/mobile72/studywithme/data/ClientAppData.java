/*
 * Builds an app entry from a server JSON object by copying each key into the matching setter
 * inherited from AppData. Keys tested with isNull fall back to a fixed value when missing or JSON
 * null, because optString would turn a JSON null into the text "null". The other keys take the
 * opt* defaults: "" for strings and 0 for numbers.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.ralsarex.mobile72.studywithme.Consts;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 终端应用实体
 * 
 */
public class ClientAppData extends AppData implements Serializable {

    /**
     * 解析该实体类的JSON信息
     * 
     * @param jsonObj
     * @return
     */
    public static ClientAppData parseFromJson(JSONObject jsonObj) {
        ClientAppData clientAppData = new ClientAppData();

        clientAppData.setId(jsonObj.optLong("id"));
        clientAppData.setAppId(jsonObj.optInt("appId"));
        clientAppData.setIsXf(jsonObj.optInt("isXf"));
        clientAppData.setName(jsonObj.optString("name"));
        // A present appdesc gets four leading spaces; a missing or null one becomes "".
        clientAppData.setAppdesc(jsonObj.isNull("appdesc") ? "" : "    " + jsonObj.optString("appdesc"));
        // applogo and, below, appads are stored as Consts.LOGIN_SERVER followed by the JSON value,
        // so a relative path is joined onto that prefix. A missing or null value gives "".
        clientAppData.setApplogo(jsonObj.isNull("applogo") ? "" : Consts.LOGIN_SERVER + jsonObj.optString("applogo"));
        clientAppData.setLink(jsonObj.optString("link"));
        clientAppData.setStarttype(jsonObj.optString("starttype"));
        clientAppData.setAppCapture(jsonObj.optString("appCapture"));
        clientAppData.setAppOpenFlag(jsonObj.optString("appOpenFlag"));
        clientAppData.setAppAuth(jsonObj.optString("appAuth"));
        // The JSON key is all lowercase, unlike the setter name.
        clientAppData.setLauncherType(jsonObj.optInt("launchertype"));
        clientAppData.setAppPath(jsonObj.optString("appPath"));
        clientAppData.setAppLauncher(jsonObj.optString("appLauncher"));
        clientAppData.setAppVersion(jsonObj.optString("appVersion"));
        clientAppData.setApp_sort(jsonObj.optString("app_sort"));
        clientAppData.setUsercount(jsonObj.optLong("usercount"));
        clientAppData.setClientid(jsonObj.optString("clientid"));
        clientAppData.setAppads(jsonObj.isNull("appads") ? "" : Consts.LOGIN_SERVER + jsonObj.optString("appads"));
        clientAppData.setIsOnline(jsonObj.optString("is_online"));
        clientAppData.setAdvLogoUrl(jsonObj.optString("advLogoUrl"));
        clientAppData.setIsMonthly(jsonObj.optInt("isMonthly"));
        // A missing or null priceContent defaults to the literal "免费" rather than "".
        clientAppData.setPriceContent(jsonObj.isNull("priceContent") ? "免费" : jsonObj.optString("priceContent"));
        clientAppData.setDiscountContent(jsonObj.isNull("discountContent") ? "" : jsonObj.optString("discountContent"));
        clientAppData.setBuyStartDate(jsonObj.isNull("buyStartDate") ? "" : jsonObj.optString("buyStartDate"));
        clientAppData.setBuyEndDate(jsonObj.isNull("buyEndDate") ? "" : jsonObj.optString("buyEndDate"));
        clientAppData.setIsSales(jsonObj.optInt("isSales"));
        clientAppData.setIsBuy(jsonObj.optInt("isBuy"));
        clientAppData.setProductId(jsonObj.optString("productId"));
        clientAppData.setAdLink(jsonObj.optString("adLink"));
        clientAppData.setAppProvince(jsonObj.optLong("appProvince"));
        clientAppData.setIsPackage(jsonObj.optInt("isPackage"));
        return clientAppData;
    }
}
