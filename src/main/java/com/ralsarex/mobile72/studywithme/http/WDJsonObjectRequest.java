/*
 * Sends a Volley request with a form-encoded parameter map and parses the reply into a JSONObject
 * for the success listener. Each constructor first writes an encrypted extend field into the
 * caller's map. The first builds it with Des3 from the access token, current time and a random
 * int, and it also adds origin. The second, selected by the extra flag argument, builds it with
 * AES from a fixed token, the account's id or phone and a millisecond timestamp. getBody encodes
 * the map with encodeParameters, which GetBinaryCodetRequest also calls.
 */
package com.ralsarex.mobile72.studywithme.http;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.utils.AspireAes;
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WDJsonObjectRequest extends Request<JSONObject> {

	private static final String PROTOCOL_CHARSET = "utf-8";

	private static final String PROTOCOL_CONTENT_TYPE = String.format(
			"application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);
	/** mListener ：请求成功的回调接口 mNeedAuth：是否需要认证 mParams：请求的参数 */
	private final Response.Listener<JSONObject> mListener;
	private HashMap<String, String> mParams;
	private Boolean mNeedAuth = true;

	public WDJsonObjectRequest(String requset_url, int method,
			HashMap<String, String> params, Boolean needAuth,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, requset_url, errorListener);
		// A 30-second timeout and zero retries; Volley reports a timeout to the error listener at
		// once.
		setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		this.mListener = listener;
		mParams = params;
		mNeedAuth = needAuth;
		String origin = BaseApplication.getInstance().getRequestParamOrigin();
		LogUtils.d("origin" + origin);
		mParams.put("origin", origin);
		StringBuilder sb = new StringBuilder(); // 扩展信息
		// Unlike GetBinaryCodetRequest, a missing token is not an error here. The token part is
		// left blank, giving ",<now>,<random>". needAuth is unboxed, so null throws.
		if (mNeedAuth) {
			String accessToken = BaseApplication.getInstance().getXxtAccessToken();
			if (!TextUtils.isEmpty(accessToken)) {
				sb.append(accessToken);
			}
		}
		sb.append(",");
		sb.append(Utilities.formatNow(null));
		sb.append(",");
		sb.append(Utilities.randomInt());
		String extend = "";
		try {
			// If encoding throws, the exception is only printed and extend goes out as an empty
			// string.
			extend = Des3.encode(sb.toString());
			LogUtils.i("extend==" + extend);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mParams.put("extend", extend);

		LogUtils.i("提交的参数");
		Set<String> keys = mParams.keySet();
		for (String key : keys) {
			LogUtils.i(key + ":" + mParams.get(key));
		}
	}

	public WDJsonObjectRequest(String requset_url, int method,
			HashMap<String, String> params, Boolean needAuth,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,String flag) {
		// Unlike the first constructor, this one adds no origin entry and does not consult
		// needAuth when it builds extend.
		super(method, requset_url, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		this.mListener = listener;
		mParams = params;
		mNeedAuth = needAuth;
		BaseApplication.getInstance().getRequestParamOrigin();
		StringBuilder sb = new StringBuilder(); // 扩展信息
		String token="YOUR_SERVICE_TOKEN";
		sb.append(token);
		sb.append(",");
		// The plaintext is token,user,millis. User type 1 supplies the xxt user id and any other
		// type supplies the phone, giving "<token>,<phone>,<millis>". getCurrentAccount must
		// return an account, or this line throws.
		if(BaseApplication.getInstance().getCurrentAccount().getUserType()==1){
			sb.append(BaseApplication.getInstance().getCurrentAccount().getXxtUserId());
		}else{
			sb.append(BaseApplication.getInstance().getCurrentAccount().getPhone());
		}
		sb.append(",");
		sb.append(Calendar.getInstance().getTimeInMillis());
		String extend = "";
		try {
			// Encrypted with a fixed AES key and IV. On any exception extend stays empty, yet the
			// request is still built.
			AspireAes aspireAes= AspireAes.getInstance("YOUR_AES_KEY", "YOUR_AES_IV");
			extend = aspireAes.encrypt(sb.toString());
			LogUtils.i("extend==" + extend);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mParams.put("extend", extend);

		LogUtils.i("提交的参数");
		Set<String> keys = mParams.keySet();
		for (String key : keys) {
			LogUtils.i(key + ":" + mParams.get(key));
		}
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		// Returns a new 30 s, no-retry policy on every call, matching the one set in the
		// constructors.
		return new DefaultRetryPolicy(30 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

		Response<JSONObject> jsonObjectResponse = null;
		try {
			// The whole body is decoded with the charset taken from the headers and must be one
			// JSON object. An array or plain text throws JSONException and reaches the error
			// listener as a ParseError.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			LogUtils.e(jsonString);
			
			jsonObjectResponse = Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			jsonObjectResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			jsonObjectResponse = Response.error(new ParseError(je));
		}
		return jsonObjectResponse;

	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		return encodeParameters(mParams, PROTOCOL_CHARSET);
	}

	/** The form body, as Volley's Request encodes it (there it is private). */
	static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
		// Each entry becomes URL-encoded key=value followed by '&', so {a:"1 2"} gives "a=1+2&".
		// Pairs follow the map's iteration order, and the body always ends with '&'. A null key or
		// value makes URLEncoder throw, and an unknown charset name is rethrown as
		// RuntimeException.
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding)).append('=')
						.append(URLEncoder.encode(entry.getValue(), paramsEncoding)).append('&');
			}
			return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

}
