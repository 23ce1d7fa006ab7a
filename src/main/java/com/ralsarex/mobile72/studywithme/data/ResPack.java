/*
 * Builds a response pack from one JSON object. The top-level "hot*" keys become a ResAd. Each
 * element of the "reslist" array goes to ResPackItem.parseFromJson, and null results are dropped.
 * ResPackItem returns null when its "resobj" array is missing or empty, so such entries never
 * reach the list. The returned pack always has a non-null list, which is empty when "reslist" is
 * absent.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResPack implements Serializable {
	private static final long serialVersionUID = 6356709002799529720L;
	
	private ResAd resAd;
    private List<ResPackItem> reslist;
    
    
    /**
     * Starting with an empty list lets callers iterate getReslist on a fresh instance without a
     * null check, until setReslist replaces the list.
     */
    public ResPack() {
    	reslist = new ArrayList<ResPackItem>();
    }
    
    public ResAd getResAd() {
		return resAd;
	}
	public void setResAd(ResAd resAd) {
		this.resAd = resAd;
	}
	public List<ResPackItem> getReslist() {
		return reslist;
	}

	public void setReslist(List<ResPackItem> reslist) {
		this.reslist = reslist;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
        sb.append(resAd.toString());
        sb.append("reslist:").append(reslist).append("\n");
		return sb.toString();
	}
	
    public static ResPack parseFromJson(JSONObject jsonObj){
    	 ResPack res = new ResPack();
         ResAd resad = new ResAd();
         // Missing keys fall back to org.json defaults: 0 for the numeric fields and "" for the
         // text fields. An ad object is therefore attached even when the JSON carries no ad data.
         resad.setHotresid(jsonObj.optLong("hotresid"));
         resad.setHotrestitle(jsonObj.optString("hotrestitle"));
         resad.setHotresurl(jsonObj.optString("hotresurl"));
         resad.setHottype(jsonObj.optInt("hottype"));
         resad.setHoturl(jsonObj.optString("hoturl"));
         res.setResAd(resad);
         
         List<ResPackItem> list = new ArrayList<ResPackItem>();
         
         ResPackItem itemObj =null;
         try {                  
             JSONArray jsonObjs = jsonObj.optJSONArray("reslist");
             if (jsonObjs!=null) {             
               for (int i = 0; i < jsonObjs.length(); i++) {
                    JSONObject jsObj = (JSONObject)jsonObjs.opt(i);
                    itemObj = ResPackItem.parseFromJson(jsObj);
                    // Skipping nulls keeps the list free of empty entries, so its size can be
                    // smaller than the array length. For example, three entries where one has an
                    // empty "resobj" give two items.
                    if(itemObj!=null){
                      list.add(itemObj);
                    }
               }                  
             }else{
               // A missing or non-array "reslist" only logs here, and the pack keeps an empty
               // list.
               LogUtils.d("lf "+ResPack.class.getSimpleName()+" reslist is null");
             }
         } catch (JsonParseException e) {
             e.printStackTrace();
         }
         
         res.setReslist(list);
         
         return res;
    }
	
}
