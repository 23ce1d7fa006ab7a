/*
 * A resource category entry with an id, name, column type and column URL. It is built either from
 * an id/name pair through the two-argument constructor or from JSON through parseFromJson.
 * toString prints each field on its own labelled line.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;

import org.json.JSONObject;

public class StudyCategory implements Serializable{


	private static final long serialVersionUID = 1L;
	
	/**
	 * These fields have package access, so classes in this package can read and write them without
	 * the accessors.
	 */
	String restypeid;
	
	String restypename;
	
	/**
	 * columnType is 1 when parsed from JSON without the key. It is 0 when the object is built
	 * through either constructor, since int fields default to 0.
	 */
	int columnType;
	
	String columnUrl;

	public StudyCategory() {
	}

	public StudyCategory(String typeId, String typeName) {
		restypeid = typeId;
		restypename = typeName;
	}

	public String getRestypeid() {
		return restypeid;
	}

	public void setRestypeid(String restypeid) {
		this.restypeid = restypeid;
	}

	public String getRestypename() {
		return restypename;
	}

	public void setRestypename(String restypename) {
		this.restypename = restypename;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public String getColumnUrl() {
		return columnUrl;
	}

	public void setColumnUrl(String columnUrl) {
		this.columnUrl = columnUrl;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("restypeid:").append(restypeid).append("\n");
		sb.append("restypename:").append(restypename).append("\n");
		sb.append("columnType:").append(columnType).append("\n");
		sb.append("columnUrl:").append(columnUrl).append("\n");
		return sb.toString();
	}

	public static StudyCategory parseFromJson(JSONObject jsonObj) {
		StudyCategory q = new StudyCategory();
		q.setRestypeid(jsonObj.optString("restypeid"));
		q.setRestypename(jsonObj.optString("restypename"));
		// The fallback is 1. For example, {"restypeid":"3"} parses to columnType 1, with an empty
		// name and URL.
		q.setColumnType(jsonObj.optInt("columnType",1));
		q.setColumnUrl(jsonObj.optString("columnUrl"));
		return q;
	}

}
