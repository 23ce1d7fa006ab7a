/*
 * Parses a class-list response and, when it succeeds, writes the parsed classes into the
 * application's current account. It also sets the default class name where a class id matches,
 * then saves the account through BaseApplication.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Clazz;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListClazzResult extends ContactResult {

    private static final long serialVersionUID = 386873696382290804L;

    public static ListClazzResult fromJsonObject(JSONObject object) throws JSONException {
        ListClazzResult result = new ListClazzResult();
        result.result = object.getInt("ret");
        result.summary = object.getString("msg");
        // Under ContactResult's rule only a "ret" of 0 reaches the account; otherwise just the
        // code and message are returned.
        if (result.isSucceed()) {
            Account account = BaseApplication.getInstance().getCurrentAccount();

            JSONObject data = object.optJSONObject("body");
            JSONArray array = data.optJSONArray("classes");
            Clazz[] array_clazz = new Clazz[array.length()];
            for (int i = 0; i < array.length(); i++) {
                array_clazz[i] = Clazz.parseFromJson((JSONObject) array.opt(i));
                // For example, with a default class id of 12 and classes 7 and 12, the name of
                // class 12 is copied; if no id matches, the account keeps its earlier name.
                if (array_clazz[i].getId() == (account.getDefaultClassId())) {
                    account.setDefaultClassName(array_clazz[i].getName());
                }
            }
            account.setClasses(array_clazz);
            BaseApplication.getInstance().updateAccount(account);
        }
        return result;
    }

}
