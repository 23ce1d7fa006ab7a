/*
 * ORMLite-mapped row storing one search entry for a user: the user id, the searched text and an
 * int search type. The database assigns the id.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.j256.ormlite.field.DatabaseField;

public class MCSeacherHisData {
	
	@DatabaseField
	long userid;
	
	@DatabaseField
	String seacherdata;
	
	/**
	 * generatedId means the database fills this on insert, so new rows need not set it.
	 */
	@DatabaseField(generatedId = true)
    private int id;

	
	@DatabaseField
	int SearchType;

	
	/**
	 * Prints only userid and seacherdata, the latter under the label "schoolName"; id and
	 * SearchType are left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" ,userid=").append(userid);
		sb.append(" ,schoolName=").append(seacherdata);
		return sb.toString();
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getSeacherdata() {
		return seacherdata;
	}

	public void setSeacherdata(String seacherdata) {
		this.seacherdata = seacherdata;
	}

	public int getSearchType() {
		return SearchType;
	}

	public void setSearchType(int searchType) {
		SearchType = searchType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	

}
