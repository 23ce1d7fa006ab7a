/*
 * Favourites record built from JSON by parseToObject. It holds ids, URLs, descriptive text, a type
 * code and two booleans. Every field except flag and list_isDelet comes from one JSON key. Those
 * two booleans start false and change only through their setters.
 */
package com.ralsarex.mobile72.studywithme.data;

import org.json.JSONObject;

public class Store {
    private String favid;                    // 收藏id
    private String url;
    private String srcid;
    private String packageid;
    /**
     * Several text fields start as "", so a Store created with new returns empty strings for them
     * rather than null until they are set.
     */
    private String gradename = "";          //适用年级
    private String subject = "";            //适用科目
    private String desc = "";               //简介
    private String content = "";            //内容描述
    private String srcname = "";
    private String questionid;              //题目ID
    private String packagename = "";
    private String resourceUrl;
    private int type;
    /**
     * Neither this flag nor list_isDelet is read by parseToObject; they exist for callers to set.
     */
    private boolean flag;
	private boolean list_isDelet;


	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public boolean isList_isDelet() {
		return list_isDelet;
	}

	public void setList_isDelet(boolean list_isDelet) {
		this.list_isDelet = list_isDelet;
	}

	public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getPackageid() {
        return packageid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public String getSrcname() {
        return srcname;
    }

    public void setSrcname(String srcname) {
        this.srcname = srcname;
    }

    public String getSrcid() {
		return srcid;
	}

	public void setSrcid(String srcid) {
		this.srcid = srcid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

	public String getGradename() {
		return gradename;
	}

	public void setGradename(String gradename) {
		this.gradename = gradename;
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

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Each key matches its field name, including the mixed-case "resourceUrl". Plain optString
	 * calls yield "" for an absent key.
	 */
	public static Store parseToObject(JSONObject object){
		Store store=new Store();
		store.setContent(object.optString("content"));
		store.setFavid(object.optString("favid"));
		// isNull is true both for an absent key and for an explicit JSON null. Subject and grade
		// therefore become "" in either case, without relying on what optString returns for a null
		// value.
		store.setSubject(object.isNull("subject")?"":object.optString("subject"));
		store.setGradename(object.isNull("gradename")?"":object.optString("gradename"));
		store.setQuestionid(object.optString("questionid"));
		store.setSrcid(object.optString("srcid"));
		store.setSrcname(object.optString("srcname"));
		store.setPackageid(object.optString("packageid"));
		store.setDesc(object.optString("desc"));
		store.setUrl(object.optString("url"));
		store.setPackagename(object.optString("packagename"));
		// A missing or null "type" gives 0.
		store.setType(object.isNull("type")?0:object.optInt("type"));
		// The same null guard as subject, so resourceUrl is "" when the key is absent or null.
		store.setResourceUrl(object.isNull("resourceUrl")?"":object.optString("resourceUrl"));
		return store;
	}
}
