/*
 * ORMLite-mapped record of an item a user opened, holding its id, URLs, descriptive text, open
 * type and view time. parseFromJson builds one from a server JSON object. It stamps the record
 * with the current default account's user id, so it needs a logged-in application state. compareTo
 * orders records by dataid alone.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.j256.ormlite.field.DatabaseField;
import com.ralsarex.mobile72.studywithme.BaseApplication;

import org.json.JSONObject;

public class MCViewHisData implements Comparable<MCViewHisData>{
	
	
	/**
	 * Values stored in openType; parseFromJson falls back to OPENTYPE_data (1) when "opentype" is
	 * absent.
	 */
	public static final int OPENTYPE_data = 1;
	public static final int OPENTYPE_DOC = 2;
	public static final int OPENTYPE_DOCX = 3;
	public static final int OPENTYPE_PPT = 4;
	public static final int OPENTYPE_PPTX = 5;
	public static final int OPENTYPE_PDF = 6;
	
	@DatabaseField
	long userid;
	@DatabaseField
	private long dataid;
	@DatabaseField
	private String coverurl;
	@DatabaseField
	private String dataurl;
	@DatabaseField
	private String title;
	
	@DatabaseField
	private int openType;
	
	@DatabaseField
	private String description;
	@DatabaseField
	private String playtimes;
	@DatabaseField
	private String creater;
	@DatabaseField
	private String updatetime;
	@DatabaseField
	private String introduce;
	@DatabaseField
	private String datasize;
	/**
	 * Assigned by the database on insert; it differs from dataid, which comes from the server.
	 */
	@DatabaseField(generatedId = true)
    private int id;
	
	/**
	 * parseFromJson never sets this, so it stays 0 until a caller sets the view time before
	 * saving.
	 */
	@DatabaseField
	private long view_time;
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" ,userid=").append(userid);
		sb.append(" ,dataid=").append(dataid);
		sb.append(" ,coverurl=").append(coverurl);
		sb.append(" ,dataurl=").append(dataurl);
		sb.append(" ,title=").append(title);
		sb.append(" ,description=").append(description);
		sb.append(" ,playtimes=").append(playtimes);
		sb.append(" ,creater=").append(creater);
		sb.append(" ,updatetime=").append(updatetime);
		sb.append(" ,introduce=").append(introduce);
		sb.append(" ,datasize=").append(datasize);
		sb.append(" ,openType=").append(openType);
		sb.append(" ,view_time=").append(view_time);
		return sb.toString();
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public long getdataid() {
		return dataid;
	}

	public void setdataid(long dataid) {
		this.dataid = dataid;
	}

	public String getCoverurl() {
		return coverurl;
	}

	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}

	public String getdataurl() {
		return dataurl;
	}

	public void setdataurl(String dataurl) {
		this.dataurl = dataurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPlaytimes() {
		return playtimes;
	}

	public void setPlaytimes(String playtimes) {
		this.playtimes = playtimes;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getdatasize() {
		return datasize;
	}

	public void setdatasize(String datasize) {
		this.datasize = datasize;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public long getView_time() {
		return view_time;
	}

	public void setView_time(long view_time) {
		this.view_time = view_time;
	}

	/**
	 * Every other field comes from same-named keys, and missing string keys become empty strings
	 * through optString.
	 */
	public static MCViewHisData parseFromJson(JSONObject jsonObj){
		MCViewHisData data = new MCViewHisData();
		// getUserId is called straight on the returned account, so parsing needs a default account
		// to exist.
		Account currentAccount = BaseApplication.getInstance().getDefaultAccount();
		data.setUserid(currentAccount.getUserId());
		data.setdataid(jsonObj.optLong("dataid"));
		data.setCoverurl(jsonObj.optString("coverurl"));
		data.setdataurl(jsonObj.optString("dataurl"));
		data.setTitle(jsonObj.optString("title"));
		data.setDescription(jsonObj.optString("description") );
		// A JSON null reaches optString as the text "null". For creater, introduce and datasize
		// that text is turned into "". Title, description, updatetime and playtimes keep it
		// unchanged.
		data.setCreater(jsonObj.optString("creater").equals("null")?"":jsonObj.optString("creater"));
		data.setUpdatetime(jsonObj.optString("updatetime"));
		data.setPlaytimes(jsonObj.optString("playtimes"));
		data.setIntroduce(jsonObj.optString("introduce").equals("null")?"":jsonObj.optString("introduce"));
		data.setdatasize(jsonObj.optString("datasize").equals("null")?"":jsonObj.optString("datasize"));
		// opentype default: a JSON without that key yields openType 1.
		data.setOpenType(jsonObj.optInt("opentype", MCViewHisData.OPENTYPE_data));
		return data;
	}

	@Override
	public int compareTo(MCViewHisData another) {
		return (dataid > another.getdataid() ? 1 : (dataid < another.getdataid() ? -1 : 0));
	}
    
}
