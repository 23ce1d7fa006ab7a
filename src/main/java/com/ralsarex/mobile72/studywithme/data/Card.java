/*
 * Holds a card record of four strings (id, name, description, activation date) read from JSON.
 * parseFromJSONobj walks the "list" array of a response and builds one Card per element through
 * parseFromJson.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Card implements Serializable {
	private static final long serialVersionUID = -8607400676437711240L;
	private String giftcardid;
	 private String name;
	 private String description;
	 private String activatedate;
	 public String getGiftcardid() {
		return giftcardid;
	}
	public void setGiftcardid(String giftcardid) {
		this.giftcardid = giftcardid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getActivatedate() {
		return activatedate;
	}
	public void setActivatedate(String activatedate) {
		this.activatedate = activatedate;
	}
	/**
	 * optString turns a missing key into "" rather than null, so parsed cards never hold null
	 * fields.
	 */
	public static Card parseFromJson(JSONObject jsonObj) {
		Card order = new Card();
		order.giftcardid = jsonObj.optString("giftcardid");
		order.name = jsonObj.optString("name");
		order.description = jsonObj.optString("description");
		order.activatedate = jsonObj.optString("activatedate");
        return order;
    }
	 /**
	  * Never returns null: a null obj, a missing "list" array or an empty one all give an empty
	  * list. Otherwise the cards keep the array's order.
	  */
	 public static List<Card> parseFromJSONobj(JSONObject obj) {
        List<Card> list = new ArrayList<Card>();
          if(obj!=null){
        	  JSONArray array = obj.optJSONArray("list");
    	        if (array != null && array.length() > 0) {
    	            for (int i = 0; i < array.length(); i++) {
    	                JSONObject jsonobj = array.optJSONObject(i);
    	                Card order = Card.parseFromJson(jsonobj);
    	                list.add(order);
    	            }
    	        }
    	        
        }
        return list;
    }
	@Override
	public String toString() {
		// Puts each field on its own line; fields left null through the setters print as "null".
		return "giftcardid = " + giftcardid + "\n name = " + name + "\n description = " + description
				+ "\n activatedate = " + activatedate;
	}
}
