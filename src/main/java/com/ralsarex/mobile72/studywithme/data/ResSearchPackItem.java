/*
 * Holds one search result for a resource: URL, grade, subject, version, favourite and comment
 * counts, id, title and name. parseFromJson fills it from a flat JSON object, reading each field
 * from one key with org.json's opt methods, so a missing key never throws. toString prints the
 * values one labelled line each for logging.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ResSearchPackItem implements Serializable{

    private static final long serialVersionUID = 5324837510933959596L;
    private String resUrl;                  //资源url
    private String resGrade;                //适用年级
    private String resSubject;              //适用科目
    private String resSubjectVersion;       //版本
    private int resFavCount;                //收藏量
    private int resCommentCount;            //评论量
    /**
     * Read from the "resid" key; 0 when the key is absent.
     */
    private long resId;  
    private String resTitle;
    /**
     * Filled from the key "resName", the only mixed-case key this class reads. JSON keys are
     * case-sensitive, so only that exact spelling fills the field.
     */
    private String resName;
    
    
    
    public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	/**
	 * Prints every field except resName, as one "label:value" line each.
	 */
	@Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("resUrl:").append(resUrl).append("\n");
        sb.append("resGrade:").append(resGrade).append("\n");
        sb.append("resSubject:").append(resSubject).append("\n");
        sb.append("resSubjectVersion:").append(resSubjectVersion).append("\n");
        sb.append("resFavCount:").append(resFavCount).append("\n");
        sb.append("resCommentCount:").append(resCommentCount).append("\n");
        sb.append("resId:").append(resId).append("\n");
        sb.append("resTitle:").append(resTitle).append("\n");
        return sb.toString();
    }
    public static ResSearchPackItem parseFromJson(JSONObject jsonObj){
        ResSearchPackItem res = new ResSearchPackItem();
        
        res.setResUrl(jsonObj.optString("resurl"));
        res.setResTitle(jsonObj.optString("restitle"));
        res.setResGrade(jsonObj.optString("resgrade"));
        res.setResSubject(jsonObj.optString("ressubject"));
        res.setResName(jsonObj.optString("resName"));
        res.setResSubjectVersion(jsonObj.optString("ressubjectversion"));
        // The explicit fallback of 0 means a missing or non-numeric count gives 0 rather than an
        // exception.
        res.setResFavCount(jsonObj.optInt("resfavcount",0));
        res.setResCommentCount(jsonObj.optInt("rescommentcount",0));
        res.setResId(jsonObj.optLong("resid"));
        
        return res;
    }
    
    public String getResUrl() {
        return resUrl;
    }
    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }
    public String getResGrade() {
        return resGrade;
    }
    public void setResGrade(String resGrade) {
        this.resGrade = resGrade;
    }
    public String getResSubject() {
        return resSubject;
    }
    public void setResSubject(String resSubject) {
        this.resSubject = resSubject;
    }
    public String getResSubjectVersion() {
        return resSubjectVersion;
    }
    public void setResSubjectVersion(String resSubjectVersion) {
        this.resSubjectVersion = resSubjectVersion;
    }
    public int getResFavCount() {
        return resFavCount;
    }
    public void setResFavCount(int resFavCount) {
        this.resFavCount = resFavCount;
    }
    public int getResCommentCount() {
        return resCommentCount;
    }
    public void setResCommentCount(int resCommentCount) {
        this.resCommentCount = resCommentCount;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTite) {
        this.resTitle = resTite;
    }

}
