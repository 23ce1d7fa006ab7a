/*
 * Static builders for the form parameter lists that the interface tasks send. Each method makes a
 * new LinkedList, adds named string parts in a fixed order and returns it, so lists are never
 * shared between requests. Most return HttpStringPart lists, while the instant-messaging
 * authentication and department-message builders return NameValuePair lists made of anonymous
 * implementations. The login builder alone transforms its input, through Des3.encode and
 * Utils.md5Base64, and it varies its fields with a flag and the login type.
 */
package com.ralsarex.mobile72.studywithme.task.prepare;

import com.ralsarex.lib.model.HttpStringPart;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.data.result.AuthenticationResult;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

import org.apache.http.NameValuePair;

public class RequestUtils {

    /**
     * Builds the standard login form: account and role, then password, terminal info, an optional
     * user_type and the verification code.
     */
    public static LinkedList<HttpStringPart> createLoginParams(String username, String password, int mAccountRole, String IMEI, int loginType, int xxtProvinceId, String verification_code) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();

        // With the flag on, the account and role are passed through Des3.encode and the role goes
        // under "role_pw"; with it off, both are sent as given and the role goes under "role".
        if (Consts.SERER_Login_DES) {
            // If either encode call throws, the catch skips the remaining parts of this block. For
            // example, a failure on the role leaves only the account part, and building carries on
            // without the role.
            try {
                params.add(new HttpStringPart("account",
                        Des3.encode(username)));
                params.add(new HttpStringPart("role_pw",
                        Des3.encode(String.valueOf(mAccountRole))));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            params.add(new HttpStringPart("account",
                    username));
            params.add(new HttpStringPart("role",
                    String.valueOf(mAccountRole)));
        }
        try {
            // The password is always sent through Utils.md5Base64, never as given; if that call
            // throws, no password part is added at all.
            params.add(new HttpStringPart("password", Utils.md5Base64(password)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.add(new HttpStringPart("term_manufacturer", IMEI));
        // The terminal type is fixed at "2", the same value createAuthenticationIMParams sends as
        // devicetype.
        params.add(new HttpStringPart("term_type", "2"));
        params.add(new HttpStringPart("term_system", "android"));
        // Only when loginType is 1 is the province id sent, under user_type. For example,
        // loginType 1 with id 31 adds user_type="31", while any other loginType adds nothing here.
        if(loginType == 1) {
            params.add(new HttpStringPart("user_type", String.valueOf(xxtProvinceId)));
        }
        // Always added last, even when verification_code is null or empty.
        params.add(new HttpStringPart("verification_code", verification_code));
        return params;
    }

	/**
	 * A variant login form where the password and role are sent exactly as given, with no
	 * Des3.encode or md5Base64, and the id goes under "province" as a long.
	 */
	public static LinkedList<HttpStringPart> createxxtLoginParams(String username, String password, int mAccountRole, String IMEI, long xxtProvinceId, String verification_code) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
		params.add(new HttpStringPart("account", username));
        params.add(new HttpStringPart("password", password));
        params.add(new HttpStringPart("term_manufacturer", IMEI));
        params.add(new HttpStringPart("role", String.valueOf(mAccountRole)));
        params.add(new HttpStringPart("province", String.valueOf(xxtProvinceId)));
        params.add(new HttpStringPart("verification_code", verification_code));
        return params;
	}

    public static LinkedList<HttpStringPart> createGetClazzParams(
            String userId) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        // The command part comes first, followed by the user id under "id".
        params.add(new HttpStringPart(Consts.CMD_KEY, Consts.CMD_GETCLASSES));
        params.add(new HttpStringPart("id", userId));
        return params;
    }

    public static LinkedList<HttpStringPart> createFeedbackParams(
            String content) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        params.add(new HttpStringPart("content", content));
        return params;
    }

    public static LinkedList<HttpStringPart> createAlterPasswordParams(
            String oldPassword, String newPassword) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        // Both passwords are sent exactly as given, under the mixed-case keys Original_pwd and
        // New_pwd.
        params.add(new HttpStringPart("Original_pwd", oldPassword));
        params.add(new HttpStringPart("New_pwd", newPassword));
        return params;
    }

    /**
     * Each NameValuePair is an anonymous class returning fixed strings, with the token captured
     * through the final parameter. The list order is always token, devicetype, sync.
     */
    public static LinkedList<NameValuePair> createAuthenticationIMParams(final String token) {
        LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();

        NameValuePair token1 = new NameValuePair() {
            @Override
            public String getValue() {
                return token;
            }

            @Override
            public String getName() {
                return "token";
            }
        };
        NameValuePair devicetype = new NameValuePair() {
            @Override
            public String getValue() {
                return "2";
            }

            @Override
            public String getName() {
                return "devicetype";
            }
        };
        NameValuePair sync = new NameValuePair() {
            @Override
            public String getValue() {
                return "true";
            }

            @Override
            public String getName() {
                return "sync";
            }
        };


        params.add(token1);
        params.add(devicetype);
        params.add(sync);

        return params;
    }

    /**
     * Sends the avatar as a plain string part under the same "fileupload" key that
     * UpdateAvatarTask uses for its file part.
     */
    public static LinkedList<HttpStringPart> createUpdateAvatarParams(String avatar) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        params.add(new HttpStringPart("fileupload",avatar));
        return params;
    }

    public static LinkedList<HttpStringPart> createUpdateVersionParams(String org, String verNo) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        params.add(new HttpStringPart("org",org));
        params.add(new HttpStringPart("verNo",verNo));
        return params;
    }

    /**
     * The anonymous pairs call tcpConnectionInfo's getters every time getValue runs, not when the
     * list is built. A null argument therefore only fails when a value is first read.
     */
    public static LinkedList<NameValuePair> createDepartmentMessageParams(final AuthenticationResult tcpConnectionInfo) {
        LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();

        NameValuePair sessionid = new NameValuePair() {
            @Override
            public String getValue() {
                return tcpConnectionInfo.getSessionId();
            }

            @Override
            public String getName() {
                return "sessionid";
            }
        };
        NameValuePair userid = new NameValuePair() {
            @Override
            public String getValue() {
                // The user id is turned into text on each read through String.valueOf.
                return String.valueOf(tcpConnectionInfo.getUserId());
            }

            @Override
            public String getName() {
                return "userid";
            }
        };

        params.add(sessionid);
        params.add(userid);

        return params;
    }

    public static LinkedList<HttpStringPart> createDepartmentMessagePageSize() {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        // The count of sessions asked for is always Consts.PAGE_SIZE, converted to text.
        params.add(new HttpStringPart("sessioncount", String.valueOf(Consts.PAGE_SIZE)));
        return params;
    }

    /**
     * For example, toId 42 and fetchCount 20 give toid="42" and msgcount="20".
     */
    public static LinkedList<HttpStringPart> createSingleLaststMessagesParams(long toId, int fetchCount) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        params.add(new HttpStringPart("toid", String.valueOf(toId)));
        params.add(new HttpStringPart("msgcount", String.valueOf(fetchCount)));
        return params;
    }

    /**
     * The same fields as the latest-messages form, with msgid placed between toid and msgcount.
     */
    public static LinkedList<HttpStringPart> createSingleHistoryMessagesParams(long toId, String msgId, int fetchCount) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        params.add(new HttpStringPart("toid", String.valueOf(toId)));
        params.add(new HttpStringPart("msgid", msgId));
        params.add(new HttpStringPart("msgcount", String.valueOf(fetchCount)));
        return params;
    }

    public static LinkedList<HttpStringPart> createSingleReadReceiptParams(String msgId) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        params.add(new HttpStringPart("msgid", msgId));
        return params;
    }

    /**
     * Builds exactly the same single msgid part as createSingleReadReceiptParams.
     */
    public static LinkedList<HttpStringPart> createGroupReadReceiptParams(String msgId) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        params.add(new HttpStringPart("msgid", msgId));
        return params;
    }

    /**
     * The group counterpart of the single latest-messages form, keyed by groupid instead of toid.
     */
    public static LinkedList<HttpStringPart> createGroupLaststMessagesParams(long groupid, int fetchCount) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        params.add(new HttpStringPart("groupid", String.valueOf(groupid)));
        params.add(new HttpStringPart("msgcount", String.valueOf(fetchCount)));
        return params;
    }

    /**
     * The group history form mirrors the single history form, with groupid in place of toid.
     */
    public static LinkedList<HttpStringPart> createGroupHistoryMessagesParams(long groupid, String msgId, int fetchCount) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        params.add(new HttpStringPart("groupid", String.valueOf(groupid)));
        params.add(new HttpStringPart("msgid", msgId));
        params.add(new HttpStringPart("msgcount", String.valueOf(fetchCount)));
        return params;
    }

    public static LinkedList<HttpStringPart> createDepartmentMessageFileName(String fileName) {
        LinkedList<HttpStringPart> params = new LinkedList<HttpStringPart>();
        // The file name is sent as given under the lowercase "filename" key.
        params.add(new HttpStringPart("filename", fileName));
        return params;
    }
}
