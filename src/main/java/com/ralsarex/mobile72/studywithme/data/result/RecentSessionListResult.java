/*
 * Builds a list of SessionItem from a JSON array, one per element in order, using
 * SessionItem.fromJsonObject.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import com.ralsarex.mobile72.studywithme.data.SessionItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RecentSessionListResult extends ArrayList<SessionItem> {

	private static final long serialVersionUID = -8342853428638553505L;
	
	public static RecentSessionListResult fromJsonArray(JSONArray array) throws JSONException {
		// Stays null when the array is null, so callers must check for null.
		RecentSessionListResult result = null;
		if(array != null){
			result = new RecentSessionListResult();
			
			for(int i = 0;  i < array.length(); i ++){
				result.add(SessionItem.fromJsonObject(array.getJSONObject(i)));
			}
		}
		
		return result;
	}
}
