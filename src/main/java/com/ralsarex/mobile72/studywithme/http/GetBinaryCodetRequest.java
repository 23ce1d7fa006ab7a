/*
 * Sends a Volley request that expects an image back. The constructor writes origin and an
 * encrypted extend field into the caller's parameter map, and getBody form-encodes that map.
 * parseNetworkResponse decodes the reply bytes into a Bitmap, which deliverResponse passes to the
 * listener. When the reply is not an image, the JSON msg field becomes the message of the
 * ParseError sent to the error listener.
 */
package com.ralsarex.mobile72.studywithme.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.ralsarex.mobile72.studywithme.utils.Des3;
import com.ralsarex.mobile72.studywithme.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GetBinaryCodetRequest extends Request<Bitmap> {
	private static final String PROTOCOL_CHARSET="utf-8";

	private static final String PROTOCOL_CONTENT_TYPE = String.format(
			"application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

	private final Response.Listener<Bitmap> mListener;
	private HashMap<String, String> mParams;
	
	private Boolean mNeedAuth = true;
	public GetBinaryCodetRequest(String requset_url, int method,
			HashMap<String, String> params, Boolean needAuth,
			Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
		super(method, requset_url, errorListener);
		// A 30-second timeout with zero retries, so a failed load is reported once and not sent
		// again.
		setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		this.mListener = listener;
		mParams = params;
		mNeedAuth = needAuth;
		// The caller's own map is changed: origin and extend are put into it, replacing any
		// entries already under those keys.
		String origin = BaseApplication.getInstance().getRequestParamOrigin();
		mParams.put("origin", origin);
		StringBuilder sb = new StringBuilder(); // 扩展信息
		// needAuth is a Boolean that is unboxed here, so null throws. With auth on, a missing or
		// empty token stops construction with IllegalStateException.
		if (mNeedAuth) {
			String accessToken = BaseApplication.getInstance()
					.getXxtAccessToken();
			if (TextUtils.isEmpty(accessToken)) {
				throw new IllegalStateException(
						"need an accessToken, but now is null");
			}
			sb.append(accessToken);
		}
		// The plaintext is token,time,random, for example "abc,<now>,42". Without auth it begins
		// with the comma. If Des3.encode throws, extend is sent as an empty string.
		sb.append(",");
		sb.append(Utilities.formatNow(null));
		sb.append(",");
		sb.append(Utilities.randomInt());
		String extend = "";
		try {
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
	
	@Override
	public RetryPolicy getRetryPolicy() {
		// Builds a new policy with the same 30 s, no-retry values on every call, whatever was set
		// in the constructor.
		return new DefaultRetryPolicy(30 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		Bitmap bitmap = null;
		// An empty body skips decoding. decodeByteArray returns null for bytes it cannot read as
		// an image, and both cases go to the JSON branch.
		if(response.data.length!=0){
			bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
		}
		Response<Bitmap>returnType=null;
		if (bitmap != null) {
			returnType = Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
		} else {
			String message=null;
			   try {
				String jsonString=new String (response.data,HttpHeaderParser.parseCharset(response.headers));
				JSONObject jsonObject=new JSONObject(jsonString);
				message=jsonObject.optString("msg");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// message is null when the body fails to parse as JSON, and it is an empty string when
			// the JSON has no msg key, because optString returns "" for a missing key.
			returnType=Response.error(new ParseError(new UnsupportedEncodingException(message)));
		}

		return returnType;
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		return encodeParameters(mParams, PROTOCOL_CHARSET);
	}

	/**
	 * Reuses WDJsonObjectRequest's encoder, so both request types build identical form bodies.
	 */
	private static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
		return WDJsonObjectRequest.encodeParameters(params, paramsEncoding);
	}

}
