/*
 * Holds one news item and builds it from JSON in two formats. parseFromJson reads lowercase keys
 * such as newsid, a string comment_count and an image_list of picture entries; parseFromJson2
 * reads camel-case keys, an integer comment_count into commentCount_new, and source. Each parser
 * fills only its own subset of fields and leaves the rest at their defaults.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News implements Serializable {

	/**
	 * Fixed so serialized instances stay readable across compatible class changes; changing it
	 * makes previously serialized News objects fail to deserialize.
	 */
	private static final long serialVersionUID = 716166721959854725L;

	private String source;
	/**
	 * Integer count set only by parseFromJson2; parseFromJson fills the string comment_count
	 * instead.
	 */
	private int commentCount_new;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getCommentCount_new() {
		return commentCount_new;
	}

	public void setCommentCount_new(int commentCount_new) {
		this.commentCount_new = commentCount_new;
	}

	/**
	 * Picture URLs taken from image_list; only parseFromJson adds to it, and this class has no
	 * getter for it.
	 */
	private ArrayList<String> detailPics=new ArrayList<String>();

	public String getNewsRemark() {
		return newsRemark;
	}

	public void setNewsRemark(String newsRemark) {
		this.newsRemark = newsRemark;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	private long newsId;
	private String newsTitle;
	private String newsTime;
	private String newsContent;
	private String newsPic;
	private String newsRemark;
	private String videoUrl;
	private String org;
	private String advLogoUrl;

	private String comment_count;

	/**
	 * @return the newsId
	 */
	public long getNewsId() {
		return newsId;
	}

	/**
	 * @param newsId
	 *            the newsId to set
	 */
	public void setNewsId(long newsId) {
		this.newsId = newsId;
	}

	/**
	 * @return the newsTitle
	 */
	public String getNewsTitle() {
		return newsTitle;
	}

	/**
	 * @param newsTitle
	 *            the newsTitle to set
	 */
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	/**
	 * @return the newsTime
	 */
	public String getNewsTime() {
		return newsTime;
	}

	/**
	 * @param newsTime
	 *            the newsTime to set
	 */
	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	/**
	 * @return the newsContent
	 */
	public String getNewsContent() {
		return newsContent;
	}

	/**
	 * @param newsContent
	 *            the newsContent to set
	 */
	
	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	/**
	 * @return the newsPic
	 */
	public String getNewsPic() {
		return newsPic;
	}

	/**
	 * @param newsPic
	 *            the newsPic to set
	 */
	public void setNewsPic(String newsPic) {
		this.newsPic = newsPic;
	}

	/**
	 * @return the videoUrl
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * @param videoUrl
	 *            the videoUrl to set
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getAdvLogoUrl() {
		return advLogoUrl;
	}

	public void setAdvLogoUrl(String advLogoUrl) {
		this.advLogoUrl = advLogoUrl;
	}

	/**
	 * Missing scalar keys become empty strings or 0. Image entries are added in order and empty
	 * image_src values are skipped; a wrong type or an entry without image_src throws
	 * JSONException, which ends the loop but keeps the images already added and every scalar
	 * field. Example: three entries where the second lacks image_src leave only the first URL.
	 */
	public static News parseFromJson(JSONObject jsonObj) {
		News news = new News();
		news.setNewsId(jsonObj.optLong("newsid"));
		news.setNewsTime(jsonObj.optString("newstime"));
		news.setNewsTitle(jsonObj.optString("newstitle"));
		news.setNewsContent(jsonObj.optString("newscontent"));
		news.setNewsPic(jsonObj.optString("newspic"));
		news.setVideoUrl(jsonObj.optString("video_url"));
		news.setOrg(jsonObj.optString("org"));
		news.setComment_count(jsonObj.optString("comment_count"));
		news.setNewsRemark(jsonObj.optString("newsremark"));
		news.setAdvLogoUrl(jsonObj.optString("advLogoUrl"));
		
		try{
			news.detailPics.clear();
			if(jsonObj.has("image_list")){
				JSONArray array = jsonObj.getJSONArray("image_list");
				if(array != null){
					 for(int i=0;i<array.length();i++){
						 JSONObject object = array.getJSONObject(i);
						 if(object != null){
							 String str = object.getString("image_src");
							 if(!(TextUtils.isEmpty(str))){
								 news.detailPics.add(str);
							 }
						 }
					 }
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return news;
	}

	/**
	 * Reads a different key set: newsId in camel case, the picture from newsContentImgUrl and
	 * comment_count as an int. videoUrl, org, comment_count and detailPics stay unset.
	 */
	public static News parseFromJson2(JSONObject json) {
		News news = new News();
		news.newsId = json.optLong("newsId");
		news.advLogoUrl = json.optString("advLogoUrl");
		news.newsPic = json.optString("newsContentImgUrl");
		news.newsTitle = json.optString("newsTitle");
		news.newsTime = json.optString("newsTime");
		news.newsContent = json.optString("newsContent");
		news.advLogoUrl = json.optString("advLogoUrl");
		news.commentCount_new = json.optInt("comment_count");
		news.newsRemark = json.optString("newsremark");
		news.source = json.optString("source");
		return news;
	}
	
	
	
}
