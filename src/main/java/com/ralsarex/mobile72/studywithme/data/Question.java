/*
 * Holds one question record: grade, subject, text, image URLs, creator details and several
 * counters. It is Serializable, so a whole record can be passed as a single value. parseFromJson
 * builds one from a server JSON object and falls back to 0 or an empty string for each missing
 * key. It leaves record_id at 0 and leaves answers and linkresources null, so those are set only
 * through their setters. toString writes every field as "name:value" on its own line.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question implements Serializable {
	
	/**
	 * Fixes the serialized form's version; changing it makes streams written with the old value
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -7289088439051071247L;
	private long record_id;//记录表id
	private long id;
	private String grade;//年级
	private String subject;//科目
	private String content;//内容
	/**
	 * parseFromJson always sets this to a list, empty when the JSON has no images; a Question made
	 * with new keeps it null until setImgsurl is called.
	 */
	private ArrayList<String> imgsurl;//图片地址
	private String createuser_name;//创建者名称
	private long createuser_id;//创建者id
	private String createtime;// 创建时间
	private int answercount;
	private int fav_count;
	private int isfav;
	
	/**
	 * Read on its own from "linkresourcescount", so it need not match the size of linkresources,
	 * which the parser never fills.
	 */
	private int linkresourcescount;
	/**
	 * Not filled by parseFromJson; stays null until setAnswers is called.
	 */
	private List<QuestionAnswer> answers;

	private List<QuestionLinkResources> linkresources;

	public long getRecord_id() {
		return record_id;
	}

	public void setRecord_id(long record_id) {
		this.record_id = record_id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getImgsurl() {
		return imgsurl;
	}

	public void setImgsurl(ArrayList<String> imgsurl) {
		this.imgsurl = imgsurl;
	}

	public String getCreateuser_name() {
		return createuser_name;
	}

	public void setCreateuser_name(String createuser_name) {
		this.createuser_name = createuser_name;
	}

	public long getCreateuser_id() {
		return createuser_id;
	}

	public void setCreateuser_id(long createuser_id) {
		this.createuser_id = createuser_id;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String Createtime) {
		this.createtime = Createtime;
	}

	public int getAnswercount() {
		return answercount;
	}

	public void setAnswercount(int answercount) {
		this.answercount = answercount;
	}

	public int getFav_count() {
		return fav_count;
	}

	public void setFav_count(int fav_count) {
		this.fav_count = fav_count;
	}

	public int getIsfav() {
		return isfav;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	public int getLinkresourcescount() {
		return linkresourcescount;
	}

	public void setLinkresourcescount(int linkresourcescount) {
		this.linkresourcescount = linkresourcescount;
	}

	public List<QuestionAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<QuestionAnswer> answers) {
		this.answers = answers;
	}

	public List<QuestionLinkResources> getLinkresources() {
		return linkresources;
	}

	public void setLinkresources(List<QuestionLinkResources> linkresources) {
		this.linkresources = linkresources;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("record_id:").append(record_id).append("\n");
		sb.append("id:").append(id).append("\n");
		sb.append("grade:").append(grade).append("\n");
		sb.append("subject:").append(subject).append("\n");
		sb.append("content:").append(content).append("\n");
		sb.append("imgsurl:").append(imgsurl).append("\n");
		sb.append("createuser_name:").append(createuser_name).append("\n");
		sb.append("createuser_id:").append(createuser_id).append("\n");
		sb.append("Createtime:").append(createtime).append("\n");
		sb.append("answercount:").append(answercount).append("\n");
		sb.append("fav_count:").append(fav_count).append("\n");
		sb.append("isfav:").append(isfav).append("\n");
		sb.append("linkresourcescount:").append(linkresourcescount).append("\n");
		// Lists print through List.toString, which calls each element's toString, so each nested
		// answer's multi-line dump appears inline; a null list prints as "null".
		sb.append("answers:").append(answers).append("\n");
		sb.append("linkresources:").append(linkresources).append("\n");
		return sb.toString();
	}

	/**
	 * 通过json对象解析出问题对象
	 */
	public static Question parseFromJson(JSONObject jsonObj) {
		// The null check sits in the loop condition, so a missing "imgs" array gives an empty list
		// rather than null; each entry is cast to a JSONObject and contributes its "url_big", or
		// "" when that key is absent, in array order.
		ArrayList<String> imgsurl = new ArrayList<String>();
		JSONArray imgarr = jsonObj.optJSONArray("imgs");
		for (int i = 0;imgarr!=null && i < imgarr.length(); i++) {
			imgsurl.add(((JSONObject)imgarr.opt(i)).optString("url_big",""));
		}
		Question q = new Question();
		// The id comes from "msgid" and the content from "msgcontent", not from keys named after
		// the fields.
		q.setId(jsonObj.optLong("msgid", 0));
		q.setGrade(jsonObj.optString("grade", ""));
		q.setSubject(jsonObj.optString("subject", ""));
		q.setContent(jsonObj.optString("msgcontent", ""));
		q.setCreateuser_name(jsonObj.optString("createuser_name", ""));
		q.setCreateuser_id(jsonObj.optLong("createuser_id", 0));
		// The creation time is read from the key exactly as spelled here; a response using any
		// other spelling leaves this as the empty-string default.
		q.setCreatetime(jsonObj.optString("craatetime", ""));
		q.setAnswercount(jsonObj.optInt("answercount", 0));
		q.setFav_count(jsonObj.optInt("fav_count", 0));
		q.setIsfav(jsonObj.optInt("isfav", 0));
		q.setLinkresourcescount(jsonObj.optInt("linkresourcescount", 0));
		q.setImgsurl(imgsurl);
		return q;
	}
}
