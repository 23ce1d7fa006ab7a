/*
 * Turns a grouped JSON list into a flat item list plus section index tables. dealDatas walks
 * "index_list". Each group adds its uppercased letter to mSections and the flat start position to
 * mIndexer and mPositions, then appends its items as SpellInfo objects tagged with that letter.
 * The caller owns all four collections. spellInfos is cleared first, but the other three are only
 * appended to, so they must be emptied before a repeat call.
 */
package com.ralsarex.mobile72.studywithme.data;

import com.ralsarex.lib.util.LogUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpellInfo extends SimpleValue implements Serializable {
	private static final long serialVersionUID = 497457632866345863L;

	private String index;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public SpellInfo() {

	}

	/**
	 * Only "id" and "name" are read, through setters that SimpleValue provides. The index field is
	 * set afterwards by dealDatas.
	 */
	public static SpellInfo parseFromJson(JSONObject jsonObj) {
		SpellInfo spellInfo = new SpellInfo();
		spellInfo.setId(jsonObj.optLong("id"));
		spellInfo.setName(jsonObj.optString("name"));
		return spellInfo;
	}

    /**
     * jsonStr names the key of each group's item array, so one method can serve different
     * payloads. For example, groups "a" with 2 items and "b" with 3 give mSections [A, B],
     * mIndexer {A=0, B=2}, mPositions [0, 2] and 5 spellInfos.
     */
    public static void dealDatas(JSONObject response, String jsonStr, List<SpellInfo> spellInfos,
                                 Map<String, Integer> mIndexer, List<Integer> mPositions,
                                 List<String> mSections) {
        try {
            JSONArray jsonArray = response.getJSONArray("index_list");
			LogUtils.e(jsonArray + "   jsonArray");
            if (jsonArray != null) {
                if (spellInfos != null) {
                    spellInfos.clear();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String index = jsonObject.optString("index").toUpperCase();  //1.将index转换成大写字母
                    // getJSONArray throws JSONException when a group lacks the key. That ends the
                    // loop in the catch below, so earlier groups stay added and later ones are
                    // skipped.
                    JSONArray provinceArray = jsonObject.getJSONArray(jsonStr);  //2.取出该index下的数据数组
                    if (provinceArray != null) {
                        mSections.add(index);   //3.将index放入mSections
                        // The position is recorded before the group's items are appended, so
                        // spellInfos.size() is the flat position of the group's first item.
                        mIndexer.put(index, spellInfos.size());		//4.将index和角标放入mIndexer
						LogUtils.e(mIndexer + "   mIndexer");
                        mPositions.add(spellInfos.size());	//5.将index的角标放入mPositions集合中
						LogUtils.e(mSections.toString() + "   mSections");
                        for (int j = 0; j < provinceArray.length(); j++) {
                            JSONObject object = provinceArray.getJSONObject(j);
                            SpellInfo spellInfo = SpellInfo.parseFromJson(object);
                            spellInfo.setIndex(index);
                            spellInfos.add(spellInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
