/*
 * XXTProvince holds a province id, name and role list. parseFromJson keeps each role count that is
 * not zero as a one-entry map. getRoleStrings flattens those maps into an array of role names.
 * compareTo orders provinces by id.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XXTProvince extends BaseData implements
		Comparable<XXTProvince> {

	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	/**
	 * Each map holds exactly one role name mapped to its count, and entries stay in the order they
	 * were added.
	 */
	private ArrayList<HashMap<String, Integer>> roles = new ArrayList<HashMap<String, Integer>>();

	public XXTProvince() {
		super();
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes made through either
	 * reference are shared.
	 */
	public XXTProvince(long id, String name,
			ArrayList<HashMap<String, Integer>> roles) {
		super();
		this.id = id;
		this.name = name;
		this.roles = roles;
	}

	public static XXTProvince parseFromJson(JSONObject jsonObject)
			throws JSONException {
		XXTProvince pro = new XXTProvince();

		pro.setId(jsonObject.optLong("provinceId"));
		pro.setName(jsonObject.optString("provinceName"));

		JSONArray jsonarray = jsonObject.optJSONArray("roles");
		for (int i = 0; i < jsonarray.length(); i++) {
			JSONObject jsonobject = jsonarray.optJSONObject(i);
			// optInt gives 0 for an absent key, so a role missing from an entry is treated the
			// same as a count of 0 and skipped.
			int role_tachers = jsonobject.optInt("教师");
			int role_students = jsonobject.optInt("学生");
			int role_parents = jsonobject.optInt("家长");
			// The three role checks run in a fixed order. An entry with counts 5, 0 and 2 for the
			// three keys adds two maps, for the first and third roles.
			if (role_tachers != 0) {
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("教师", role_tachers);
				pro.roles.add(map);
			}
			if (role_students != 0) {
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("学生", role_students);
				pro.roles.add(map);
			}
			if (role_parents != 0) {
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("家长", role_parents);
				pro.roles.add(map);
			}
		}

		return pro;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<HashMap<String, Integer>> getRoles() {
		return roles;
	}

	public void setRoles(ArrayList<HashMap<String, Integer>> roles) {
		this.roles = roles;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	/**
	 * Collects only the keys, in list order, and discards the counts; an empty role list gives an
	 * empty array.
	 */
	public String[] getRoleStrings() {
		ArrayList<String> rolestringlist = new ArrayList<String>();
		for (int i = 0; i < roles.size(); i++) {
			HashMap<String, Integer> map = roles.get(i);
			Iterator<Map.Entry<String, Integer>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Integer> entry = iter.next();
				Object key = entry.getKey();
				entry.getValue();
				rolestringlist.add((String) key);
			}
		}
		String[] rolestring = new String[rolestringlist.size()];
		for (int j = 0; j < rolestringlist.size(); j++) {
			rolestring[j] = rolestringlist.get(j);
		}
		return rolestring;
	}

	/**
	 * Orders provinces by ascending id. If this id is 3 and the other is 5 the result is -1, and
	 * equal ids give 0.
	 */
	@Override
	public int compareTo(XXTProvince another) {
		int result = 0;
		if (another.getId() > this.id) {
			result = -1;
		}
		if (another.getId() < this.id) {
			result = 1;
		}
		return result;
	}
}
