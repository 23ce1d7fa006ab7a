/*
 * Holds one answer to a question: text, author name, id and avatar, discussion and like counts,
 * the current user's like flag, date and image URLs. parseFromJson reads it from a JSON object
 * whose keys all carry an "answer_" prefix, with 0 or "" for missing keys. toString lists each
 * field as "name:value" per line for logging.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionAnswer implements Serializable {
	
	private static final long serialVersionUID = -4259849969132378806L;
	private long id;
	private String content;//内容
	private String usrname;//回答者用户名
	private long usrid;//回答者id
	private String useravatar;
	private int discussioncount;//评论数
	private int zancount;//赞
	/**
	 * The parser defaults this to 0 when the key is missing, which by the states above reads as
	 * not liked.
	 */
	private int zan_current;//0：未点赞；1：已点赞
	private String date;//创建时间
	private List<String> imgsurl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsrname() {
		return usrname;
	}

	public void setUsrname(String usrname) {
		this.usrname = usrname;
	}

	public long getUsrid() {
		return usrid;
	}

	public void setUsrid(long usrid) {
		this.usrid = usrid;
	}

	public String getUseravatar() {
		return useravatar;
	}

	public void setUseravatar(String usraavatar) {
		this.useravatar = usraavatar;
	}

	public int getDiscussioncount() {
		return discussioncount;
	}

	public void setDiscussioncount(int discussioncount) {
		this.discussioncount = discussioncount;
	}

	public int getZancount() {
		return zancount;
	}

	public void setZancount(int zancount) {
		this.zancount = zancount;
	}

	public int getZan_current() {
		return zan_current;
	}

	public void setZan_current(int zan_current) {
		this.zan_current = zan_current;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<String> getImgsurl() {
		return imgsurl;
	}

	public void setImgsurl(List<String> imgsurl) {
		this.imgsurl = imgsurl;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id:").append(id).append("\n");
		sb.append("content:").append(content).append("\n");
		sb.append("usrname:").append(usrname).append("\n");
		sb.append("usrid:").append(usrid).append("\n");
		sb.append("usraavatar:").append(useravatar).append("\n");
		sb.append("discussioncount:").append(discussioncount).append("\n");
		sb.append("zancount:").append(zancount).append("\n");
		sb.append("zan_current:").append(zan_current).append("\n");
		sb.append("date:").append(date).append("\n");
		sb.append("imgsurl:").append(imgsurl).append("\n");
		return sb.toString();
	}

	/**
	 * 通过json对象解析出答案对象
	 */
	public static QuestionAnswer parseFromJson(JSONObject jsonObj) {
		// A missing "answer_imgs" array yields an empty list because the null test is part of the
		// loop condition; each element must be a JSON object, and its "url_big" (or "" if absent)
		// is appended in array order.
		List<String> imgsurl = new ArrayList<String>();
		JSONArray imgarr = jsonObj.optJSONArray("answer_imgs");
		for (int i = 0;imgarr!=null && i < imgarr.length(); i++) {
			imgsurl.add(((JSONObject)imgarr.opt(i)).optString("url_big",""));
		}
		QuestionAnswer qa = new QuestionAnswer();
		// Every key carries the "answer_" prefix; the avatar is read from "answer_usraavatar"
		// exactly as spelled.
		qa.setId(jsonObj.optLong("answer_id", 0));
		qa.setUsrname(jsonObj.optString("answer_usrname", ""));
		qa.setUsrid(jsonObj.optLong("answer_usrid", 0));
		qa.setUseravatar(jsonObj.optString("answer_usraavatar", ""));
		qa.setDiscussioncount(jsonObj.optInt("answer_discussioncount", 0));
		qa.setZancount(jsonObj.optInt("answer_zancount", 0));
		qa.setZan_current(jsonObj.optInt("answer_zan_current", 0));
		qa.setDate(jsonObj.optString("answer_date", ""));
		// Content is set last but is independent of the other fields; order among these setters
		// does not matter.
		qa.setContent(jsonObj.optString("answer_content", ""));
		qa.setImgsurl(imgsurl);
		return qa;
	}
}
