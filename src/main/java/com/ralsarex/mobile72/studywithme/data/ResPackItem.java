/*
 * Parses one entry of a pack's "reslist": the "restitle" text plus every element of its "resobj"
 * array, each turned into a ResPackItemObj. parseFromJson returns null when "resobj" is missing or
 * empty, and ResPack relies on that null to drop the entry. record_id changes only through its
 * setter; the parser leaves it at 0.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResPackItem implements Serializable {
	private static final long serialVersionUID = 5324837510933959596L;
	
	private long record_id;
    private String restitle;
    private List<ResPackItemObj> resobj;
    
    public ResPackItem() {
    }
    
    public long getRecord_id() {
		return record_id;
	}

	public void setRecord_id(long record_id) {
		this.record_id = record_id;
	}

	public String getRestitle() {
        return restitle;
    }
    public void setRestitle(String restitle) {
        this.restitle = restitle;
    }
	public List<ResPackItemObj> getResobj() {
		return resobj;
	}
	public void setResobj(List<ResPackItemObj> resobj) {
		this.resobj = resobj;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("restitle:").append(restitle).append("\n");
        sb.append("resobj:").append(resobj).append("\n");
        return sb.toString();
    }
    
    public static ResPackItem parseFromJson(JSONObject jsonObj){
         ResPackItem res = new ResPackItem();
         res.setRestitle(jsonObj.optString("restitle"));
         
         List<ResPackItemObj> list = new ArrayList<ResPackItemObj>();
         
         ResPackItemObj itemObj =null;
         try {                  
             JSONArray jsonObjs = jsonObj.optJSONArray("resobj");
             // The if-branch is empty, so the else is the real check. A missing array and a
             // zero-length array both log and return null before any item is built.
             if (jsonObjs!=null&&jsonObjs.length()!=0) {
             }else{
               LogUtils.d("lf "+ResPackItem.class.getSimpleName()+" resobj is null");
               return null;
             }
             
               for (int i = 0; i < jsonObjs.length(); i++) {
                    JSONObject jsObj = (JSONObject)jsonObjs.opt(i);
                    itemObj = ResPackItemObj.parseFromJson(jsObj);
                    // No null check is needed here, because ResPackItemObj.parseFromJson always
                    // returns a new object.
                    list.add(itemObj);
               } 
         } catch (JsonParseException e) {
             e.printStackTrace();
         }
         
         // On the normal path the list holds one object per array element; for example, a
         // two-element "resobj" gives a list of 2.
         res.setResobj(list);
         
         return res;
    }
    
}
