/*
 * Builds a POST request for the login server's user-app endpoint, with user, paging and app-type
 * parameters, and hands it to the application's shared request queue under a tag. Both listeners
 * are empty and nothing is asserted. The test therefore returns as soon as the request is queued,
 * and it passes unless building or queuing the request throws.
 */
package com.ralsarex.mobile72.studywithme.android_test;

import android.app.Application;
import android.test.ApplicationTestCase;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 测试Activity
 */
public class TestActivity extends ApplicationTestCase<Application>{

    /**
     * Tag that addToRequestQueue attaches to the queued request, which labels it within the shared
     * queue.
     */
    final String TAG = "ApplicationTest";

    public TestActivity() {
        super(Application.class);
    }

    public void test() throws Exception{

        HashMap<String,String> params = new HashMap<String, String>();
        params.put("userId", "100267640123");
        // Numeric values are turned into strings because the parameter map holds only String
        // values.
        params.put("pageSize", String.valueOf(100));
        params.put("page", String.valueOf(1));
        params.put("app_type", "1");
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.LOGIN_SERVER+"/"+Consts.SERVER_USERAPP_v3,
                com.android.volley.Request.Method.POST,
                params,
                true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
        // The request is only enqueued here; the response is not awaited, so any reply reaches the
        // empty listeners after the test method has already returned.
        BaseApplication.getInstance().addToRequestQueue(mRequest,TAG);
    }


}
