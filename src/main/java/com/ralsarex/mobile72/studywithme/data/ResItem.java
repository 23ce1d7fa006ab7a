/*
 * Holds one resource item with display strings, counts, a favorite flag, an ad logo URL and a list
 * of sub-sources (ResSrcItem). Several accessor pairs read and write the same field: Videoid and
 * Srcid use srcid, Favcount and Favorite_count use favorite_count, Commentcount and Comment_count
 * use comment_count, and srcList and SrcList use srcList. Through whichever name, every caller
 * shares the same state. parseFromJson reads a single item object. parseFromJson2 reads a
 * "msglist" array into one ResItem.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResItem {
	/**
	 * Filled from "zyb_title" and kept apart from title; toString leaves it out.
	 */
	private String courceTitle;
	/**
	 * Kept as a String, unlike ResSrcItem.srcid, which is a long.
	 */
	protected String srcid;
	protected String coverurl;
	protected String videourl;
	protected String title;
	protected String description;
	protected String playtimes;
	protected String creater;
	protected String updatetime;
	protected String introduce;
	protected String videosize;
	protected int openType;
	protected long favorite_count;
	protected long comment_count;
	/**
	 * Read from "zyb_isSc"; a missing key gives 0.
	 */
	protected int isSc;
	
	/**
	 * Both parsers set a list, empty when "srclist" is absent; an item made with new keeps null
	 * here.
	 */
	private List<ResSrcItem> srcList ;
	
	/**
	 * The parsers assign this field directly; it is separate from introduce and has no placeholder
	 * for a "null" text.
	 */
	private String zyb_introduce;
	
	private String advLogoUrl;

	public String getSrcid() {
		return srcid;
	}

	public void setSrcid(String srcid) {
		this.srcid = srcid;
	}

	public long getFavorite_count() {
		return favorite_count;
	}

	public void setFavorite_count(long favorite_count) {
		this.favorite_count = favorite_count;
	}

	public long getComment_count() {
		return comment_count;
	}

	public void setComment_count(long comment_count) {
		this.comment_count = comment_count;
	}
	
	public List<ResSrcItem> getSrcList() {
		return srcList;
	}

	public void setSrcList(List<ResSrcItem> srcList) {
		this.srcList = srcList;
	}

	public String getZyb_introduce() {
		return zyb_introduce;
	}

	public void setZyb_introduce(String zyb_introduce) {
		this.zyb_introduce = zyb_introduce;
	}

	/**
	 * Same field as getSrcList; both names return the same list.
	 */
	public List<ResSrcItem> getsrcList() {
		return srcList;
	}

	public void setsrcList(List<ResSrcItem> srcList) {
		this.srcList = srcList;
	}

	public long getFavcount() {
		return favorite_count;
	}

	public void setFavcount(long favorite_count) {
		this.favorite_count = favorite_count;
	}

	public long getCommentcount() {
		return comment_count;
	}

	public void setCommentcount(long comment_count) {
		this.comment_count = comment_count;
	}

	/**
	 * Returns srcid; getSrcid returns the same value.
	 */
	public String getVideoid() {
		return srcid;
	}

	public void setVideoid(String srcid) {
		this.srcid = srcid;
	}

	public String getCoverurl() {
		return coverurl;
	}

	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCourceTitle() {
		return courceTitle;
	}

	public void setCourceTitle(String courceTitle) {
		this.courceTitle = courceTitle;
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

	public String getVideosize() {
		return videosize;
	}

	public void setVideosize(String videosize) {
		this.videosize = videosize;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}
	
	public int getIsSc() {
		return isSc;
	}

	public void setIsSc(int isSc) {
		this.isSc = isSc;
	}

	public String getAdvLogoUrl() {
		return advLogoUrl;
	}

	public void setAdvLogoUrl(String advLogoUrl) {
		this.advLogoUrl = advLogoUrl;
	}

	/**
	 * Leaves out courceTitle, srcList, zyb_introduce and advLogoUrl, so those never show in logs
	 * built from this.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("srcid:").append(srcid).append("\n");
		sb.append("coverurl:").append(coverurl).append("\n");
		sb.append("videourl:").append(videourl).append("\n");
		sb.append("title:").append(title).append("\n");
		sb.append("description:").append(description).append("\n");
		sb.append("playtimes:").append(playtimes).append("\n");
		sb.append("creater:").append(creater).append("\n");
		sb.append("updatetime:").append(updatetime).append("\n");
		sb.append("introduce:").append(introduce).append("\n");
		sb.append("videosize:").append(videosize).append("\n");
		sb.append("opentype:").append(openType).append("\n");
		sb.append("favorite_count:").append(favorite_count).append("\n");
		sb.append("comment_count:").append(comment_count).append("\n");
		sb.append("isSc:").append(isSc).append("\n");
		return sb.toString();
	}

	/**
	 * 通过json对象解析出视频对象
	 */
	public static ResItem parseFromJson(JSONObject jsonObj) {
		ResItem video = new ResItem();
		// The id is read with optString, so a numeric JSON id is stored as its text.
		video.setVideoid(jsonObj.optString("srcid"));
		video.setCoverurl(jsonObj.optString("coverurl"));
		video.setVideourl(jsonObj.optString("videourl"));
		video.setTitle(jsonObj.optString("title"));
		video.setCourceTitle(jsonObj.optString("zyb_title"));
		video.setDescription(jsonObj.optString("description"));
		// As with creater, a literal "null" text becomes empty, while introduce below gets
		// placeholder text instead.
		video.setCreater(jsonObj.optString("creater").equals("null") ? "" : jsonObj.optString("creater"));
		video.setUpdatetime(jsonObj.optString("updatetime"));
		video.setPlaytimes(jsonObj.optString("playtimes"));
		video.setIntroduce(jsonObj.optString("introduce").equals("null") ? "暂无简介" : jsonObj.optString("introduce"));
		video.setVideosize(jsonObj.optString("videosize").equals("null") ? "" : jsonObj.optString("videosize"));
		video.setOpenType(jsonObj.optInt("opentype", 1));
		// The favorite and comment counts come from "zyb_scCount" and "zyb_plCount"; a missing key
		// gives 0.
		video.setFavcount(jsonObj.optLong("zyb_scCount"));
		video.setCommentcount(jsonObj.optLong("zyb_plCount"));
		video.setIsSc(jsonObj.optInt("zyb_isSc"));
		// Each "srclist" entry becomes one ResSrcItem in array order; entries are not sorted by
		// sortno.
		JSONArray jsons = jsonObj.optJSONArray("srclist");
		List<ResSrcItem> list  = new ArrayList<ResSrcItem>();
		if(null != jsons){
			for(int i = 0;  i<jsons.length(); i++){
				ResSrcItem map = new ResSrcItem();
				map.setSrcname(jsons.optJSONObject(i).optString("srcname"));
				map.setSrctype(jsons.optJSONObject(i).optInt("srctype"));
				// The sub-source id is read from the key "scid" exactly as spelled.
				map.setSrcid(jsons.optJSONObject(i).optLong("scid"));
				map.setSortno(jsons.optJSONObject(i).optInt("sortno"));
				list.add(map);
			}
		}
		video.setsrcList(list);
		// An explicit "" default is used here, while parseFromJson2 calls optString without one.
		video.setAdvLogoUrl(jsonObj.optString("advLogoUrl", ""));
		video.zyb_introduce = jsonObj.optString("zyb_introduce");
		return video;
	}
	
	/**
	 * Builds a single ResItem and, for each element of "msglist", overwrites the same fields, so
	 * the result holds only the last element's values. For example, elements titled A then B give
	 * title B. A missing or empty array returns an item whose fields are all null or 0 and whose
	 * srcList is null.
	 */
	public static ResItem parseFromJson2(JSONObject jsonObj) {
		ResItem video = new ResItem();
		JSONArray array = jsonObj.optJSONArray("msglist");
		if(array != null  &&  array.length() > 0){
			for(int j=0; j<array.length(); j++){
				JSONObject object = array.optJSONObject(j);
				video.setVideoid(object.optString("srcid"));
				video.setCoverurl(object.optString("coverurl"));
				video.setVideourl(object.optString("videourl"));
				video.setTitle(object.optString("title"));
				video.setCourceTitle(object.optString("zyb_title"));
				video.setDescription(object.optString("description"));
				video.setCreater(object.optString("creater").equals("null") ? "" : object.optString("creater"));
				video.setUpdatetime(object.optString("updatetime"));
				video.setPlaytimes(object.optString("playtimes"));
				video.setIntroduce(object.optString("introduce").equals("null") ? "暂无简介" : object.optString("introduce"));
				video.setVideosize(object.optString("videosize").equals("null") ? "" : object.optString("videosize"));
				video.setOpenType(object.optInt("opentype", 1));
				video.setFavcount(object.optLong("zyb_scCount"));
				video.setCommentcount(object.optLong("zyb_plCount"));
				video.setIsSc(object.optInt("zyb_isSc"));
				video.setAdvLogoUrl(object.optString("advLogoUrl"));
				// These lines replace the counts set just above: with "zyb_scCount" 5 and no
				// "favorite_count", the favorite count ends at 0.
				video.favorite_count = object.optInt("favorite_count");
				video.comment_count = object.optInt("comment_count");
				video.zyb_introduce = object.optString("zyb_introduce");
				JSONArray jsons = object.optJSONArray("srclist");
				List<ResSrcItem> list  = new ArrayList<ResSrcItem>();
				if(null != jsons){
					for(int i = 0;  i<jsons.length(); i++){
						ResSrcItem map = new ResSrcItem();
						map.setSrcname(jsons.optJSONObject(i).optString("srcname"));
						map.setSrctype(jsons.optJSONObject(i).optInt("srctype"));
						map.setSrcid(jsons.optJSONObject(i).optLong("scid"));
						map.setSortno(jsons.optJSONObject(i).optInt("sortno"));
						list.add(map);
					}
				}
				// A new list replaces the previous one on each pass, so only the last element's
				// sub-sources remain.
				video.setsrcList(list);
			}
		}
		return video;
	}
	
	/**
	 * A plain holder for one sub-source entry: name, type, id and sort number, filled by both
	 * parsers from the "srclist" entries.
	 */
	public static class ResSrcItem{
		private String srcname;
		private int srctype;
		/**
		 * Filled from the JSON key "scid", not "srcid".
		 */
		private long srcid;
		/**
		 * Stored as read; neither parser orders the list by it.
		 */
		private int sortno;
		
		public String getSrcname() {
			return srcname;
		}
		public void setSrcname(String srcname) {
			this.srcname = srcname;
		}
		public int getSrctype() {
			return srctype;
		}
		public void setSrctype(int srctype) {
			this.srctype = srctype;
		}
		public long getSrcid() {
			return srcid;
		}
		public void setSrcid(long srcid) {
			this.srcid = srcid;
		}
		public int getSortno() {
			return sortno;
		}
		public void setSortno(int sortno) {
			this.sortno = sortno;
		}
		
	}
}
