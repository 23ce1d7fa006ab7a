/*
 * Builds the JSON text of an outgoing chat message. Each static helper picks a content-type label
 * and a To target, which is a person unless the group variant is used. It then constructs a
 * SendAction and returns its toJson. Person helpers put the account's login name in name, group
 * helpers put the caller's name there, and every helper sends the account's user type as a string.
 * Helpers without an Account parameter read the current account from BaseApplication and call it
 * directly, so it must be non-null.
 */
package com.ralsarex.mobile72.studywithme.im.bean;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.data.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class SendAction extends Action {
	//文件类型标签
	private static final String TEXT = "txt", PIC = "picture", AUDIO = "audio",HOMEWORK="homework",NOTICE="notice";

    public SendAction(To to, String msg, String content_type,String name,String userType) {
        try {
            put(KEY_ACTION, VALUE_SEND);
            // The target is nested as a JSON object re-parsed from To's JSON text, not as a
            // string. If parsing throws, the remaining puts are skipped and only the action entry
            // is set.
            put("to", new JSONObject(to.toJson()));
            put("msg_type", "");
            put("content", msg);
            put("content_type", content_type);
            put("name", name);
            put("usertype", userType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Addressee object with an id, a name that is always empty, and a type of person or group. Its
     * constructors are package-private.
     */
    public static class To extends MessageOut {
        public static final String TYPE_PERSON = "person";
        public static final String TYPE_GROUP = "group";

        /**
         * Without a type the target defaults to a single person.
         */
        To(long id) {
            put("id", id);
            put("name", "");
            put("type", TYPE_PERSON);
        }

        To(long id, String type) {
            put("id", id);
            put("name", "");
            put("type",type);
        }
    }
    public  static  String sendText(long accountId,String msg) {
        Account myAccount = BaseApplication.getInstance().getCurrentAccount();
        // Example: sendText(42, "hi") yields to {id:42, name:"", type:"person"}, content "hi",
        // content_type "txt", plus the current login name and user type.
        return new SendAction(new To(accountId), msg, TEXT,myAccount.getLoginName(),String.valueOf(myAccount.getUserType())).toJson();
    }
    public  static  String sendTextToGroup(long accountId,String msg,String name) {
        Account myAccount = BaseApplication.getInstance().getCurrentAccount();
        // Group variant: the type is group and the caller's name replaces the login name, but the
        // user type still comes from the current account.
        return new SendAction(new To(accountId,To.TYPE_GROUP), msg, TEXT,name,String.valueOf(myAccount.getUserType())).toJson();
    }
    /**
     * Takes the sender account as a parameter instead of reading the current one; the audio
     * helpers below do the same.
     */
    public  static  String sendPicture(long accountId,String msg,Account myAccount) {
        return new SendAction(new To(accountId), msg, PIC,myAccount.getLoginName(),String.valueOf(myAccount.getUserType())).toJson();
    }
    public  static  String sendPictureToGroup(long accountId,String msg,String name,Account myAccount) {
        return new SendAction(new To(accountId,To.TYPE_GROUP), msg, PIC,name,String.valueOf(myAccount.getUserType())).toJson();
    }
    public  static  String sendAudio(long accountId,String msg,Account myAccount) {
        return new SendAction(new To(accountId), msg, AUDIO,myAccount.getLoginName(),String.valueOf(myAccount.getUserType())).toJson();
    }
    public  static  String sendAudioToGroup(long accountId,String msg,String name,Account myAccount) {
        return new SendAction(new To(accountId,To.TYPE_GROUP), msg, AUDIO,name,String.valueOf(myAccount.getUserType())).toJson();
    }

    /**
     * Same shape as sendText but labelled homework.
     */
    public  static  String sendHome(long accountId,String msg) {
        Account myAccount = BaseApplication.getInstance().getCurrentAccount();
        return new SendAction(new To(accountId), msg,HOMEWORK,myAccount.getLoginName(),String.valueOf(myAccount.getUserType())).toJson();
    }
    public  static  String sendHomeToGroup(long accountId,String msg,String name) {
        Account myAccount = BaseApplication.getInstance().getCurrentAccount();
        return new SendAction(new To(accountId,To.TYPE_GROUP), msg,HOMEWORK,name,String.valueOf(myAccount.getUserType())).toJson();
    }

    /**
     * Same shape as sendText but labelled notice; the group form is sendNoticeTOGroup.
     */
    public  static  String sendNotice(long accountId,String msg) {
        Account myAccount = BaseApplication.getInstance().getCurrentAccount();
        return new SendAction(new To(accountId), msg,NOTICE,myAccount.getLoginName(),String.valueOf(myAccount.getUserType())).toJson();
    }

    public  static  String sendNoticeTOGroup(long accountId,String msg,String name) {
        Account myAccount = BaseApplication.getInstance().getCurrentAccount();
        return new SendAction(new To(accountId,To.TYPE_GROUP), msg,NOTICE,name,String.valueOf(myAccount.getUserType())).toJson();
    }
}
