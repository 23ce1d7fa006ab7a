/*
 * Builds the login message from three entries: action login, the given token, and a fixed "from"
 * of android.
 */
package com.ralsarex.mobile72.studywithme.im.bean;

public class LoginAction extends Action {
    public LoginAction(String sCurrentToken) {
        put(KEY_ACTION, VALUE_LOGIN);
        put("token", sCurrentToken);
        put("from", "android");
    }
}
