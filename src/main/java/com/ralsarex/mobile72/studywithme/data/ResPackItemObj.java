/*
 * Leaf record of the pack tree. parseFromJson reads an id, title and URL from the keys "resid",
 * "restitle" and "resurl". The class also has getters, setters and a labelled multi-line toString.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ResPackItemObj implements Serializable{
	private static final long serialVersionUID = 6477596359297854335L;
	
	public ResPackItemObj() {
	}
	
	private long resid;
	
	private String restitle;
    private String resurl;
    
	public String getResurl() {
        return resurl;
    }
    public void setResurl(String resurl) {
        this.resurl = resurl;
    }
    public String getRestitle() {
        return restitle;
    }
    public void setRestitle(String restitle) {
        this.restitle = restitle;
    }
    
	public long getResid() {
		return resid;
	}
	public void setResid(long resid) {
		this.resid = resid;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("resid:").append(resid).append("\n");
        sb.append("restitle:").append(restitle).append("\n");
        sb.append("resurl:").append(resurl).append("\n");
        return sb.toString();
    }
    /**
     * Every call yields a new object. Missing keys leave resid at 0 and the strings empty, so
     * ResPackItem can add the result without a null check.
     */
    public static ResPackItemObj parseFromJson(JSONObject jsonObj){
    	    ResPackItemObj res = new ResPackItemObj();
        res.setResid(jsonObj.optLong("resid"));
        res.setRestitle(jsonObj.optString("restitle"));
        res.setResurl(jsonObj.optString("resurl"));
        return res;
    }
    
}
