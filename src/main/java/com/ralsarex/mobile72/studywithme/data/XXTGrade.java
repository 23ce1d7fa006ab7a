/*
 * XXTGrade holds a grade's id and name together with its list of classes. parseFromJson builds
 * that list from "classList" and puts a placeholder entry at the front. toString returns the name.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XXTGrade extends BaseData {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private List<XXTClasses> classes;

	public XXTGrade() {
		super();
	}

	public XXTGrade(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public static XXTGrade parseFromJson(JSONObject jsonObject)
			throws JSONException {
		XXTGrade grade = new XXTGrade();

		grade.setId(jsonObject.optString("id"));
		grade.setName(jsonObject.optString("name"));

		// After parsing, the classes list is never null: it is empty when "classList" is absent.
		List<XXTClasses> myclasses = new ArrayList<XXTClasses>();
		JSONArray classLists = jsonObject.optJSONArray("classList");
		if (classLists != null) {
			// placeholder entry for "nothing selected"
			XXTClasses class_item_01 = new XXTClasses("-1", "未选择");
			// The placeholder goes first, so three parsed classes give a list of four with the
			// "-1" entry at index 0.
			myclasses.add(class_item_01);
			for (int j = 0; j < classLists.length(); j++) {
				JSONObject classListsOption = classLists.optJSONObject(j);
				XXTClasses class_item = XXTClasses
						.parseFromJson(classListsOption);
				myclasses.add(class_item);
			}
		}
		grade.setClasses(myclasses);

		return grade;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<XXTClasses> getClasses() {
		return classes;
	}

	public void setClasses(List<XXTClasses> classes) {
		this.classes = classes;
	}

	/**
	 * Returns just the name, and returns null when no name has been set.
	 */
	@Override
	public String toString() {
		return this.getName();
	}
}
