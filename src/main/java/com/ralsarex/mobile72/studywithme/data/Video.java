/*
 * Video is a serializable model of one study item, such as a video, PDF, audio or picture, and
 * holds JSON fields from the server as plain strings and numbers. Two static factories build
 * instances. parseFromJson reads a flat object. parseFromJson2 takes the advert logo from the
 * outer object and every other field from the entries of its "msglist" array. Both use the
 * org.json opt* getters, so an absent key yields an empty string or zero instead of an exception.
 * The getters and setters store and return values unchanged and do no checking.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The open-type codes are the values expected in openType; both parsers fall back to
	 * OPENTYPE_VIDEO when "opentype" is absent or not numeric.
	 */
	public static final int OPENTYPE_VIDEO = 1; // 视频
	public static final int OPENTYPE_PDF = 2; // pdf文档
	public static final int OPENTYPE_AUDIO = 3; // 音频
	public static final int OPENTYPE_PIC = 4; // 图片
	protected long videoid;//(long)视频ID
	protected String coverurl;//(string)封面图片URL
	protected String videourl;//(string)播放地址URL
	protected String title;//(string)标题
	protected String description;//(string)描述
	protected String playtimes;//(string)播放次数
	protected String creater;//(string)课件发布人名称
	protected String updatetime;//(string)课件更新时间
	protected String introduce;//(string)介绍
	protected String videosize;//(string)课件大小
	protected int openType;//(int)打开方式，1-视频
	protected String price;//(string)价格
	protected String downloadtimes;//(string)下载次数
	protected String srcsize;//(string)课件文件源大小
	protected String score;//(string)课件评分
	protected String code_url;//(string)二维码URL
	protected String grade;
	protected String subject;
	protected long favcount;//(long)收藏数量
	protected int favflag;//(int)是否已收藏 1-是
	protected long commentcount;//(long)评论数量
	/**
	 * Set from "favflag" and overridden by "isSc" when either key is present; it stays 0 when the
	 * JSON has neither.
	 */
	protected int isSc;
	/**
	 * Unlike the other fields this one is private, and toString leaves it out.
	 */
	private String advLogoUrl;
	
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
	public long getFavcount() {
		return favcount;
	}
	public void setFavcount(long favcount) {
		this.favcount = favcount;
	}
	public int getFavflag() {
		return favflag;
	}
	public void setFavflag(int favflag) {
		this.favflag = favflag;
	}
	public long getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(long commentcount) {
		this.commentcount = commentcount;
	}
	public long getVideoid() {
		return videoid;
	}
	public void setVideoid(long videoid) {
		this.videoid = videoid;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDownloadtimes() {
		return downloadtimes;
	}
	public void setDownloadtimes(String downloadtimes) {
		this.downloadtimes = downloadtimes;
	}
	public String getSrcsize() {
		return srcsize;
	}
	public void setSrcsize(String srcsize) {
		this.srcsize = srcsize;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getCode_url() {
		return code_url;
	}
	public void setCode_url(String code_url) {
		this.code_url = code_url;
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
	@Override
	public String toString() {
		// Writes every field except advLogoUrl as "name:value" followed by a newline; a null
		// string field prints as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("videoid:").append(videoid).append("\n");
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
		sb.append("price:").append(price).append("\n");
		sb.append("downloadtimes:").append(downloadtimes).append("\n");
		sb.append("srcsize:").append(srcsize).append("\n");
		sb.append("score:").append(score).append("\n");
		sb.append("code_url:").append(code_url).append("\n");
		sb.append("grade:").append(grade).append("\n");
		sb.append("subject:").append(subject).append("\n");
		sb.append("favcount:").append(favcount).append("\n");
		sb.append("favflag:").append(favflag).append("\n");
		sb.append("commentcount:").append(commentcount).append("\n");
		sb.append("isSc:").append(isSc).append("\n");
		return sb.toString();
	}
	
	/**
	 * Builds a Video from one flat JSON object, with every field read through opt* so that an
	 * absent key never throws.
	 */
	public static Video parseFromJson(JSONObject jsonObj) {
		Video video = new Video();
		// An absent or non-numeric "videoid" becomes 0; favcount, favflag and commentcount below
		// behave the same way.
		video.setVideoid(jsonObj.optLong("videoid"));
		video.setCoverurl(jsonObj.optString("coverurl"));
		video.setVideourl(jsonObj.optString("videourl"));
		video.setTitle(jsonObj.optString("title"));
		video.setDescription(jsonObj.optString("description"));
		// isNull is true both for an absent key and for a JSON null, so these guarded fields
		// become "" rather than the text optString returns for a JSON null.
		video.setCreater(jsonObj.isNull("creater") ? "" : jsonObj.optString("creater"));
		video.setUpdatetime(jsonObj.optString("updatetime"));
		video.setPlaytimes(jsonObj.optString("playtimes"));
		video.setIntroduce(jsonObj.optString("introduce"));
		video.setVideosize(jsonObj.isNull("videosize") ? "" : jsonObj.optString("videosize"));
		video.setOpenType(jsonObj.optInt("opentype", OPENTYPE_VIDEO));
		video.setPrice(jsonObj.optString("price"));
		video.setDownloadtimes(jsonObj.optString("downloadtimes"));
		video.setSrcsize(jsonObj.optString("srcsize"));
		video.setScore(jsonObj.optString("score"));
		video.setCode_url(jsonObj.optString("code_url"));
		video.setGrade(jsonObj.isNull("grade") ? "" : jsonObj.optString("grade"));
		video.setSubject(jsonObj.isNull("subject") ? "" : jsonObj.optString("subject")  );
		video.setFavcount(jsonObj.optLong("favcount"));
		video.setFavflag(jsonObj.optInt("favflag"));
		video.setCommentcount(jsonObj.optLong("commentcount"));
		// favflag is copied into isSc only when the key exists. For example {"favflag":1} gives
		// isSc 1, and {"favflag":1,"isSc":0} ends with isSc 0.
		if(jsonObj.has("favflag")){
			video.setIsSc(jsonObj.optInt("favflag"));
		}
		// "isSc" takes precedence over "favflag" when both are present
		if(jsonObj.has("isSc")){
			video.setIsSc(jsonObj.optInt("isSc"));
		}
		video.setAdvLogoUrl(jsonObj.optString("advLogoUrl"));
		return video;
	}
	
	/**
	 * Reads the advert logo from the outer object and the video fields from the "msglist" array,
	 * mapping each entry the same way parseFromJson does.
	 */
	public static Video parseFromJson2(JSONObject jsonObj){
		Video video = new Video();
		video.setAdvLogoUrl(jsonObj.optString("advLogoUrl"));
		JSONArray array = jsonObj.optJSONArray("msglist");
		// If "msglist" is absent or empty, the returned Video carries only advLogoUrl, with all
		// other fields left at null or 0.
		if(array!=null&&array.length()>0){
			// each entry overwrites the previous one, so the last entry wins
			for(int i = 0;i<array.length();i++){
				JSONObject msgobj = array.optJSONObject(i);
				// Fields are written straight onto the single Video, so with two entries every
				// field ends with the second entry's values.
				video.setVideoid(msgobj.optLong("videoid"));
				video.setCoverurl(msgobj.optString("coverurl"));
				video.setVideourl(msgobj.optString("videourl"));
				video.setTitle(msgobj.optString("title"));
				video.setDescription(msgobj.optString("description"));
				video.setCreater(msgobj.isNull("creater") ? "" : msgobj.optString("creater"));
				video.setUpdatetime(msgobj.optString("updatetime"));
				video.setPlaytimes(msgobj.optString("playtimes"));
				video.setIntroduce(msgobj.optString("introduce"));
				video.setVideosize(msgobj.isNull("videosize") ? "" : msgobj.optString("videosize"));
				video.setOpenType(msgobj.optInt("opentype", OPENTYPE_VIDEO));
				video.setPrice(msgobj.optString("price"));
				video.setDownloadtimes(msgobj.optString("downloadtimes"));
				video.setSrcsize(msgobj.optString("srcsize"));
				video.setScore(msgobj.optString("score"));
				video.setCode_url(msgobj.optString("code_url"));
				video.setGrade(msgobj.isNull("grade") ? "" : msgobj.optString("grade"));
				video.setSubject(msgobj.isNull("subject") ? "" : msgobj.optString("subject")  );
				video.setFavcount(msgobj.optLong("favcount"));
				video.setFavflag(msgobj.optInt("favflag"));
				video.setCommentcount(msgobj.optLong("commentcount"));
				// isSc is not cleared between entries, so a last entry with neither "favflag" nor
				// "isSc" keeps the isSc of an earlier entry.
				if(msgobj.has("favflag")){
					video.setIsSc(msgobj.optInt("favflag"));
				}
				if(msgobj.has("isSc")){
					video.setIsSc(msgobj.optInt("isSc"));
				}
			}
		}
		return video;
	}
}
