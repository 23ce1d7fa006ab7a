/*
 * Reads a server reply's ret code and msg into the inherited result fields. When isSucceed reports
 * success, it also takes a url from the reply's body object.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.ralsarex.mobile72.studywithme.data.result.ContactResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Attachment extends ContactResult {

	private static final long serialVersionUID = -3837464789944518421L;

	private String url;

	/**
	 * ret and msg are required, because getInt and getString throw JSONException when they are
	 * missing. A missing body or url is caught and printed, which leaves url null while result and
	 * summary stay set.
	 */
	public static Attachment fromJsonObject(JSONObject json) throws JSONException {
		Attachment result = new Attachment();
		result.result = json.getInt("ret");
		result.summary = json.getString("msg");
		if (result.isSucceed()) {
			try {
				JSONObject bodyObject = json.getJSONObject("body");
				if(bodyObject!=null){
					result.url = bodyObject.getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		return result;
	}

	public String getUrl() {
		return url;
	}
}
