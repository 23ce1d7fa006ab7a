/*
 * Extends Video with a subject id and name. parseFromJson copies the video fields and the subject
 * from one JSON object. Missing numbers become 0, except the open type, which defaults to 1.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

public class RecommandVideo extends Video {
	private long subjectId;
	private String subjectName;

	public long getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	
	public static RecommandVideo parseFromJson(JSONObject jsonObj) {
		RecommandVideo video = new RecommandVideo();
		video.setVideoid(jsonObj.optLong("videoid"));
		video.setCoverurl(jsonObj.optString("coverurl"));
		video.setVideourl(jsonObj.optString("videourl"));
		video.setTitle(jsonObj.optString("title"));
		video.setDescription(jsonObj.optString("description"));
		// When optString gives the literal text "null", the creator becomes empty.
		video.setCreater(jsonObj.optString("creater").equals("null") ? "" : jsonObj.optString("creater"));
		video.setUpdatetime(jsonObj.optString("updatetime"));
		video.setPlaytimes(jsonObj.optString("playtimes"));
		// For introduce, the literal text "null" is swapped for fixed placeholder text instead, so
		// the two fields treat it differently.
		video.setIntroduce(jsonObj.optString("introduce").equals("null") ? "暂无简介" : jsonObj.optString("introduce"));
		video.setVideosize(jsonObj.optString("videosize").equals("null") ? "" : jsonObj.optString("videosize"));
		// The open type defaults to 1, not 0, when "opentype" is absent.
		video.setOpenType(jsonObj.optInt("opentype", 1));
		video.setSubjectId(jsonObj.optLong("subjectid"));
		video.setSubjectName(jsonObj.optString("subjectname"));
		return video;
	}
}
