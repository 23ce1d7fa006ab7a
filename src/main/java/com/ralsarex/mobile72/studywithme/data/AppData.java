/*
 * Models one application entry from the server: identity, display text, launch details, pricing
 * and package flags. It also defines constants for fetch modes, app kinds, launcher types and
 * dialog states. parseFromJson fills nearly every field from a full app record and prefixes logo
 * and ad image paths with Consts.LOGIN_SERVER. parseFromHenanJson fills only four launch fields
 * from a record with different keys. equals matches entries by id alone, and getAppPreViews builds
 * preview URLs from appCapture on demand.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.ralsarex.mobile72.studywithme.Consts;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用数据
 */
public class AppData implements Serializable {
	
	private static final long serialVersionUID = 2411577551569812526L;

	/**
	 * 获取所有应用
	 */
	public static final int FETCH_ALL = 0;
	/**
	 * 获取推荐应用
	 */
	public static final int FETCH_RECOMMEND = 1;
	/**
	 * 获取首页广告
	 */
	public static final int FETCH_ADVERTISE = 2;

	/**
	 * 非Apk打开地址
	 */
	public static final int APP_WEB = 0;
	/**
	 * Apk应用
	 */
	public static final int APP_APK = 1;
	/**
	 * IOS应用
	 */
	public static final int APP_IPA = 2;

    /**
     * These values correspond to the launchertype number that both parsers store in launcherType.
     */
    public static final int LAUNCHER_TYPE_PACKAGE = 1;
    public static final int LAUNCHER_TYPE_ACTION = 2;
    public static final int LAUNCHER_TYPE_URL = 3;

	private int appOrderOnline;
	public static final int INTERFACE_FETCH_ANDROID = 1;
	/**
	 * 应用添加状态：添加应用
	 */
	public static final int DIALOG_ADD_APP = 0; 
	/**
	 * 应用添加状态：移除应用
	 */
	public static final int DIALOG_REMOVE_APP = 1; 
	/**
	 * 应用添加状态：安装应用
	 */
	public static final int DIALOG_INSTALL_APP = 3; 
	/**
	 * 应用添加状态：卸载应用
	 */
	public static final int DIALOG_UNINTSTALL_APP = 4; 
	/**
	 * 应用添加状态：下线应用
	 */
	public static final int DIALOG_EDIT_OFF_APP = 5; 
	/**
	 * 应用添加状态：购买应用
	 */
	public static final int DIALOG_PURCHASE_APP = 6; 
	/**
	 * 应用添加状态：已过期应用
	 */
	public static final int DIALOG_EDIT_MATURE_APP = 7; 
	
	/**
	 * 应用id
	 */
	private long id;
	
	/**
	 * An int kept apart from the long id; equals looks only at id, never at appId.
	 */
	private int appId;
	/**
	 * 应用名称
	 */
	private String name;
	/**
	 * 应用描述
	 */
	private String appdesc;
	/**
	 * 应用logo
	 */
	private String applogo;
	/**
	 * 应用链接
	 */
	private String link;
	/**
	 * 应用启动类型
	 */
	private String starttype;
	/**
	 * 应用预览图
	 */
	private String appCapture;
	/**
	 * 应用浏览方式
	 */
	private String appOpenFlag;
	/**
	 * 应用是否需要验证
	 */
	private String appAuth;
	/**
	 * 应用启动地址
	 */
	private String appPath;
    /**
     * 应用打开类型 1：packagename 2:action  3:url or packagename&&version
     */
    private int launcherType;
	/**
	 * 应用启动方式
	 */
	private String appLauncher;
	/**
	 * 应用版本号
	 */
	private String appVersion;
	/**
	 * 应用排序号
	 */
	private String app_sort;
	/**
	 * 应用使用次数
	 */
	private long usercount;
	
	
	private String clientid;
	/**
	 * Stored with Consts.LOGIN_SERVER prefixed, or as an empty string when the JSON value is null
	 * or missing.
	 */
	private String appads;
	/**
	 * true表示应用已被添加，false表示应用未被添加
	 */
	private boolean checked;
	
	/**
	 * 应用在线状态
	 */
	private String isOnline;
	
	/**
	 * 广告封面
	 */
	private String advLogoUrl;
	
	/**
	 * 应用是否为包月应用
	 */
	private int isMonthly;
	/**
	 * 应用的定价说明
	 */
	private String priceContent;
	/**
	 * 应用的折扣说明
	 */
	private String discountContent;
	/**
	 * 应用折扣开始日期
	 */
	private String buyStartDate;
	/**
	 * 应用折扣结束日期
	 */
	private String buyEndDate;
	/**
	 * 应用是否为促销应用
	 */
	private int isSales;
	/**
	 * 应用是否为购买应用
	 */
	private int isBuy;
	/**
	 * 应用地址
	 */
	private String adLink;
	/**
	 * 应用属于那个模块
	 */
	private long appProvince;

	/**
	 * 应用是否支持学分认定
	 */
	private int isXf;
	
	/**
	 * 多版本应用
	 */
	private List<AppListData> appList;

	/**
	 * 应用是否是应用包
     * 0不是,1是
	 */
	private int isPackage;

	/**
	 * Filled through optString, so it is an empty string when the key is missing.
	 */
	private String productId;
	/**
	 * 0不是应用包内应用,1是
	 */
	private int inOrderedPackage;
	public void setInOrderedPackage(int inOrderedPackage){
		this.inOrderedPackage = inOrderedPackage;
	}
	public int getInOrderedPackage(){
		return inOrderedPackage;
	}
	
	public void setAppOrderOnline(int appOrderOnline){
		this.appOrderOnline = appOrderOnline;
	}
	public int getAppOrderOnline(){
		return appOrderOnline;
	}
	
	public void setIsXf(int isXf){
		this.isXf = isXf;
	}
	public int getIsXf(){
		return isXf;
	}
	
	public void setAppId(int appId){
		this.appId = appId;
	}
	public int getAppId(){
		return this.appId;
	}
	
	public void setAppList(List<AppListData> list){
		this.appList = list;
	}
	public List<AppListData> getAppList(){
		return this.appList;
	}
	
	public void setIsPackage(int isPackage){
		this.isPackage = isPackage;
	}
	public int getIsPackage(){
		return this.isPackage;
	}

	public String getAppads() {
		return appads;
	}
	public void setAppads(String appads) {
		this.appads = appads;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getClientid() {
		return clientid;
	}
	public void setClientid(String clientid) {
		this.clientid = clientid;
	}
	public String getStarttype() {
		return starttype;
	}
	public void setStarttype(String starttype) {
		this.starttype = starttype;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAppdesc() {
		return appdesc;
	}
	public void setAppdesc(String appdesc) {
		this.appdesc = appdesc;
	}
	public String getApplogo() {
		return applogo;
	}
	public void setApplogo(String applogo) {
		this.applogo = applogo;
	}
	public String getAppCapture() {
		return appCapture;
	}
	/**
	 * Splits appCapture on commas and replaces each part in place with Consts.LOGIN_SERVER plus
	 * that part. For example, "a.png,b.png" gives two URLs, LOGIN_SERVER+"a.png" and
	 * LOGIN_SERVER+"b.png". An empty appCapture gives one element equal to LOGIN_SERVER alone.
	 * appCapture must not be null; parseFromJson always sets it through optString, which does not
	 * return null.
	 */
	public String[] getAppPreViews(){
		String[] previews = appCapture.split(",");
		for (int i=0; i<previews.length; i++){
			String url = previews[i];
			previews[i] = Consts.LOGIN_SERVER + url;
		}
		return previews;
	}
	
	public void setAppCapture(String appCapture) {
		this.appCapture = appCapture;
	}
	public String getAppOpenFlag() {
		return appOpenFlag;
	}
	public void setAppOpenFlag(String appOpenFlag) {
		this.appOpenFlag = appOpenFlag;
	}
	public String getAppAuth() {
		return appAuth;
	}
	public void setAppAuth(String appAuth) {
		this.appAuth = appAuth;
	}
	public String getAppPath() {
		return appPath;
	}
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	public String getAppLauncher() {
		return appLauncher;
	}
	public void setAppLauncher(String appLauncher) {
		this.appLauncher = appLauncher;
	}
	public String getApp_sort() {
		return app_sort;
	}
	public void setApp_sort(String app_sort) {
		this.app_sort = app_sort;
	}
	public long getUsercount() {
		return usercount;
	}
	public void setUsercount(long usercount) {
		this.usercount = usercount;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public int getLauncherType(){
		return launcherType;
	}
    public void setLauncherType(int type){this.launcherType = type;}

	public String getIsOnline() {
		return isOnline;
	}
	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}
	public String getAdvLogoUrl() {
		return advLogoUrl;
	}
	public void setAdvLogoUrl(String advLogoUrl) {
		this.advLogoUrl = advLogoUrl;
	}

	public int getIsMonthly() {
		return isMonthly;
	}
	public void setIsMonthly(int isMonthly) {
		this.isMonthly = isMonthly;
	}
	public String getPriceContent() {
		return priceContent;
	}
	public void setPriceContent(String priceContent) {
		this.priceContent = priceContent;
	}

	public String getDiscountContent() {
		return discountContent;
	}
	public void setDiscountContent(String discountContent) {
		this.discountContent = discountContent;
	}
	public String getBuyStartDate() {
		return buyStartDate;
	}
	public void setBuyStartDate(String buyStartDate) {
		this.buyStartDate = buyStartDate;
	}
	public String getBuyEndDate() {
		return buyEndDate;
	}
	public void setBuyEndDate(String buyEndDate) {
		this.buyEndDate = buyEndDate;
	}
	public int getIsSales() {
		return isSales;
	}
	public void setIsSales(int isSales) {
		this.isSales = isSales;
	}
	public int getIsBuy() {
		return isBuy;
	}
	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getAdLink() {
		return adLink;
	}
	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}

	public long getAppProvince() {
		return appProvince;
	}

	public void setAppProvince(long appProvince) {
		this.appProvince = appProvince;
	}

	@Override
	public boolean equals(Object o) {
		// Two AppData objects are equal whenever their ids match, whatever their other fields
		// hold, so list methods such as contains and indexOf find an entry by id. For any argument
		// that is not an AppData, the check falls back to Object.equals, which is identity.
		if (o instanceof AppData) {
			AppData appData = (AppData) o;
			return this.id == appData.getId();
		} else {
			return super.equals(o);
		}
	}

	/**
	 * Each key is read with an opt accessor, so a missing key gives 0 or an empty string instead
	 * of an exception. Where isNull is checked, a null or missing value gets a fixed default.
	 * appdesc becomes "" or the text after four spaces. applogo and appads become "" or the server
	 * prefix plus the path, so applogo "/img/a.png" is stored as Consts.LOGIN_SERVER +
	 * "/img/a.png". priceContent defaults to 免费, and the discount and date fields default to "".
	 */
	public static AppData parseFromJson(JSONObject jsonObj) {
		AppData appData = new AppData();
		appData.setId(jsonObj.optLong("id"));
		appData.setAppId(jsonObj.optInt("appId"));
		appData.setIsXf(jsonObj.optInt("isXf"));
		appData.setName(jsonObj.optString("name"));
		appData.setAppdesc(jsonObj.isNull("appdesc") ? "" : "    " + jsonObj.optString("appdesc"));
		appData.setApplogo(jsonObj.isNull("applogo") ? "" : Consts.LOGIN_SERVER + jsonObj.optString("applogo"));
		appData.setLink(jsonObj.optString("link"));
		appData.setStarttype(jsonObj.optString("starttype"));
		appData.setAppCapture(jsonObj.optString("appCapture"));
		appData.setAppOpenFlag(jsonObj.optString("appOpenFlag"));
		appData.setAppAuth(jsonObj.optString("appAuth"));

		// The JSON key is all lower case, launchertype, unlike the field name launcherType.
		appData.setLauncherType(jsonObj.optInt("launchertype"));
		appData.setAppPath(jsonObj.optString("appPath"));
		appData.setAppLauncher(jsonObj.optString("appLauncher"));
		appData.setAppVersion(jsonObj.optString("appVersion"));
		appData.setApp_sort(jsonObj.optString("app_sort"));
		appData.setUsercount(jsonObj.optLong("usercount"));
		appData.setClientid(jsonObj.optString("clientid"));
		appData.setAppads(jsonObj.isNull("appads") ? "" : Consts.LOGIN_SERVER + jsonObj.optString("appads"));
		// The online flag is read from the snake_case key is_online.
		appData.setIsOnline(jsonObj.optString("is_online"));
		appData.setAdvLogoUrl(jsonObj.optString("advLogoUrl"));
		// The key read here is ppOrderOnline, so appOrderOnline is 0 whenever the record lacks
		// that exact key.
		appData.setAppOrderOnline(jsonObj.optInt("ppOrderOnline"));
		appData.setIsMonthly(jsonObj.optInt("isMonthly"));
		
		appData.setPriceContent(jsonObj.isNull("priceContent") ? "免费" : jsonObj.optString("priceContent"));
		appData.setDiscountContent(jsonObj.isNull("discountContent") ? "" : jsonObj.optString("discountContent"));
		appData.setBuyStartDate(jsonObj.isNull("buyStartDate") ? "" : jsonObj.optString("buyStartDate"));
		appData.setBuyEndDate(jsonObj.isNull("buyEndDate") ? "" : jsonObj.optString("buyEndDate"));
		
		appData.setIsSales(jsonObj.optInt("isSales"));
		appData.setIsBuy(jsonObj.optInt("isBuy"));
		appData.setProductId(jsonObj.optString("productId"));
		appData.setAdLink(jsonObj.optString("adLink"));
		appData.setAppProvince(jsonObj.optLong("appProvince"));
		appData.setIsPackage(jsonObj.optInt("isPackage"));
		appData.setInOrderedPackage(jsonObj.optInt("inOrderedPackage"));
		return appData;
	}
	/**
	 * 河南接口的解析
	 */
	public static AppData parseFromHenanJson(JSONObject jsonObj){
		// Reads a record with different keys. appUrl goes into link, and the JSON values
		// appLauncher and appPath are stored crosswise, into appPath and appLauncher. Every other
		// field keeps its default, so id is 0 and equals treats any two such objects as the same.
		AppData appData = new AppData();
		appData.setLink(jsonObj.optString("appUrl"));
		appData.setLauncherType(jsonObj.optInt("launchertype"));
		appData.setAppPath(jsonObj.optString("appLauncher"));
		appData.setAppLauncher(jsonObj.optString("appPath"));
		return appData;
	}
	
	@Override
	public String toString() {
		// Prints only id, start type, link, module and the launch fields, the values the launch
		// code depends on.
		return "id="+getId()+",starttype="+getStarttype()+",link="+getLink()+",appProvince="+getAppProvince()+","
				+ "appPath="+getAppPath()+",appLauncher="+getAppLauncher()+",launcherType="+getLauncherType();
	}

}
