/*
 * Groups textbook choices for one area and grade. parseToObject reads the area and grade fields,
 * then turns each "msgList" element into a BookItem appended to bookList. getBookList creates the
 * list on first use, so callers always get a list, even after setBookList(null). subjectname,
 * subjectid and isSelect are not read from JSON.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeachBook implements Serializable {

	private static final long serialVersionUID = -3752635900086320145L;

	/**
	 * These ids are boxed Integers, so they hold null on a fresh instance. The parser boxes optInt
	 * results, so parsed objects hold 0 for missing ids.
	 */
	private Integer area_id;
	private Integer grade_id;
	private String area_name;
	private String grade_name;
	private String subjectname;
	private String subjectid;

	private boolean isSelect;
	private List<BookItem> bookList;

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public List<BookItem> getBookList() {
		// Lazily created here; appending through this getter is what makes the list exist during
		// parsing.
		if (bookList == null) {
			bookList = new ArrayList<BookItem>();
		}
		return bookList;
	}

	public void setBookList(List<BookItem> bookList) {
		this.bookList = bookList;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public Integer getArea_id() {
		return area_id;
	}

	public void setArea_id(Integer area_id) {
		this.area_id = area_id;
	}

	public Integer getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(Integer grade_id) {
		this.grade_id = grade_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public static TeachBook parseToObject(JSONObject obj) {
		TeachBook teachBook = new TeachBook();
		// optInt gives 0 when "area_id" is missing or not numeric; "grade_id" below follows the
		// same rule.
		teachBook.setArea_id(obj.optInt("area_id"));
		teachBook.setArea_name(obj.optString("area_name"));
		teachBook.setGrade_id(obj.optInt("grade_id"));
		teachBook.setGrade_name(obj.optString("grade_name"));
		JSONArray array = obj.optJSONArray("msgList");
		// When "msgList" is missing or not an array, bookList stays unset until the first
		// getBookList call, which then returns an empty list.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				BookItem item = new BookItem();
				// Each setter re-fetches element i with optJSONObject. The semester name, id and
				// URL come from the "volume_name", "volume_id" and "volume_url" keys.
				item.setSubjectid(array.optJSONObject(i).optString("subjectid"));
				item.setSubjectname(array.optJSONObject(i).optString("subjectname"));
				item.setVer_id(array.optJSONObject(i).optString("ver_id"));
				item.setVer_name(array.optJSONObject(i).optString("ver_name"));
				item.setSemester_name(array.optJSONObject(i).optString("volume_name"));
				item.setSemester_id(array.optJSONObject(i).optString("volume_id"));
				item.setSemester_url(array.optJSONObject(i).optString("volume_url"));
				teachBook.getBookList().add(item);
			}
		}
		return teachBook;
	}

}
