/*
 * One resource entry, read from the keys "srcname", "srctype" and "srcid" by parseFromJson. It has
 * plain accessors and a newline-separated toString for logging.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ResPackDetailItem implements Serializable{
	private static final long serialVersionUID = -328632557245069753L;
	
	private String srcName;
	private int srcType;
	private long srcId;
	
	public ResPackDetailItem() {
		
	}
	
	public String getSrcName() {
		return srcName;
	}
	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}
	public int getSrcType() {
		return srcType;
	}
	public void setSrcType(int srcType) {
		this.srcType = srcType;
	}
	public long getSrcId() {
		return srcId;
	}
	public void setSrcId(long srcId) {
		this.srcId = srcId;
	}
	
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("srcname:").append(srcName).append("\n");
        sb.append("srctype:").append(srcType).append("\n");
        sb.append("srcid:").append(srcId).append("\n");
        return sb.toString();
    }
    /**
     * The keys are lowercase and differ from the field names. Absent keys give "" for the name and
     * 0 for the type and id, so this method never returns null.
     */
    public static ResPackDetailItem parseFromJson(JSONObject jsonObj){
        ResPackDetailItem res = new ResPackDetailItem();
        res.setSrcName(jsonObj.optString("srcname"));
        res.setSrcType(jsonObj.optInt("srctype"));
        res.setSrcId(jsonObj.optLong("srcid"));
        return res;
    }
    
}
