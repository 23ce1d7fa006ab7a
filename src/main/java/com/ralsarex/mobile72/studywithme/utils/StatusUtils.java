/*
 * Turns failed server exchanges into a short toast and logs each one first. A readable JSON answer
 * supplies its own text through messageOf, which prefers "msg" and falls back to "desc". A Volley
 * failure is sorted by its exception type into a time-out, a no-network or a generic server
 * message.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;

import org.json.JSONObject;

/**
 * Tells the user why a request did not succeed.
 */
public class StatusUtils {

    /**
     * An answer whose status code is not the success code: its "msg" (or "desc") is shown, or a
     * plain server error when it carries neither.
     */
    public static void handleStatus(JSONObject response, Context context) {
        String text = messageOf(response);
        // optString gives "" for a missing key, so an answer with neither field lands here and
        // shows the generic string resource.
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.server_error);
        }
        LogUtils.d("handleStatus: " + response);
        UIUtilities.showToast(context, text);
    }

    /**
     * The request failed before an answer could be read: no network, a time-out, or an HTTP or
     * parse error.
     */
    public static void handleError(VolleyError error, Context context) {
        LogUtils.d("handleError: " + error);
        if (error instanceof TimeoutError) {
            UIUtilities.showToast(context, "网络连接超时，请稍后再试");
        } else if (error instanceof NetworkError) {
            // In Volley, NoConnectionError is a subclass of NetworkError, so it also takes this
            // branch.
            UIUtilities.showToast(context, R.string.network_not_avaiable);
        } else {
            // ServerError, ParseError, AuthFailureError and any other VolleyError type all share
            // the server-error text.
            UIUtilities.showToast(context, R.string.server_error);
        }
    }

    /**
     * Shows the answer's "msg" (or "desc"), whatever its status.
     */
    public static void handleMsg(JSONObject response, Context context) {
        String text = messageOf(response);
        // Unlike handleStatus there is no fallback text, so an answer without either field shows
        // nothing at all.
        if (!TextUtils.isEmpty(text)) {
            UIUtilities.showToast(context, text);
        }
    }

    public static void handleOtherError(String error, Context context) {
        UIUtilities.showToast(context, error);
    }

    private static String messageOf(JSONObject response) {
        if (response == null) {
            return null;
        }
        String text = response.optString("msg");
        if (TextUtils.isEmpty(text)) {
            text = response.optString("desc");
        }
        return text;
    }
}
