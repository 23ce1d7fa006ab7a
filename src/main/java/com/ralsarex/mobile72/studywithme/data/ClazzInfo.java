/*
 * Parses a class record from JSON, covering its area, school, QR code URL, a membership flag and
 * its members, each member built by ClazzMember.parseFromJson. Whenever parseFromJson returns, the
 * member list has been set to a non-null list. It is empty when the "memebr" array is missing or
 * empty, and otherwise holds one entry per element in array order.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级信息
 * 
 *
 */
public class ClazzInfo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6117831310835055751L;

	/**
	 * 班级ID	 
	 */
	private String classId;
	private String className;
	private String areaName;
	private String areaId;
	private String schoolName;
	private String schoolId;
	private String qrCodeUrl;
	// 1我所属班级
	private int isAdd;
	/**
	 * Named after the "memebr" JSON key that fills it.
	 */
	private List<ClazzMember> memebr;
	
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getQrCodeUrl() {
		return qrCodeUrl;
	}
	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}
	public int getIsAdd() {
		return isAdd;
	}
	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}

	public List<ClazzMember> getMemebr() {
		return memebr;
	}

	public void setMemebr(List<ClazzMember> memebr) {
		this.memebr = memebr;
	}

	/**
     * 解析对应的实体类
     * 
     * @param jsonObj
     * @return
     */
    public static ClazzInfo parseFromJson(JSONObject jsonObj) {

    	ClazzInfo infos = new ClazzInfo();
    	// Missing keys become "" through optString and 0 through optInt, so an absent isAdd reads
    	// as 0.
    	infos.setClassId(jsonObj.optString("classId"));
    	infos.setClassName(jsonObj.optString("className"));
    	infos.setAreaName(jsonObj.optString("areaName"));
    	infos.setAreaId(jsonObj.optString("areaId"));
    	infos.setSchoolName(jsonObj.optString("schoolName"));
    	infos.setSchoolId(jsonObj.optString("schoolId"));
    	infos.setQrCodeUrl(jsonObj.optString("qrCodeUrl"));
    	infos.setIsAdd(jsonObj.optInt("isAdd"));
    	
    	JSONArray jsonObjs;
    	JSONObject jsObj;
    	ClazzMember itemObj;
    	List<ClazzMember> list = new ArrayList<ClazzMember>();
		try {
			jsonObjs = jsonObj.optJSONArray("memebr");
			// Returns early with the empty list rather than null, and logs the missing array at
			// debug level.
			if(jsonObjs == null || jsonObjs.length() == 0){
			    LogUtils.d(ClazzMember.class.getSimpleName() + " memebr is null");
				infos.setMemebr(list);
				return infos;
			}
			for (int i = 0; i < jsonObjs.length(); i++) {
				// Each element is cast directly to JSONObject, so the array is expected to hold
				// only objects.
				jsObj = (JSONObject) jsonObjs.opt(i);
				itemObj = ClazzMember.parseFromJson(jsObj);
				list.add(itemObj);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		infos.setMemebr(list);
        return infos;
    }
	
}
