/*
 * Shows an account's existing details and linked classes before registration, then submits the
 * registration. onCreate reads a JSON response string, phone number, password and nickname from
 * the intent and pulls the user object, province and role out of the JSON. initview fills a header
 * with phone, province, city and optional subject. It then builds one map row per teaching class
 * and per child class for RegisterXXTAdapter. send posts phone, province id, password and nickname
 * to the server and closes the screen when the reply reports success.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.RegisterXXTAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterXiaoxuntongActivity extends BaseActivity {

    private static final String TAG = RegisterXiaoxuntongActivity.class.getSimpleName();

    private TextView tel, privince, city, region, subject;
    private List<Map<String, Object>> list;
    private RegisterXXTAdapter myAdapter;
    private View header;
    private ListView listview;
    private String provinceid;
    /**
     * Stays 0 if parsing stops before the type field is read; the adapter receives it as is.
     */
    private int role = 0;
    /**
     * user is the response's "body" object and user_detail is the "user" object inside it;
     * initview reads from both.
     */
    private JSONObject user, user_detail ;
    private String nickNameString, phone_num, passwordString;

    private static final String REGISTER_NUM = "register_num", REGISTER_INFO = "register_info", REGISTER_PSD = "register_psd", REGISTER_NNAME = "register_nname";

    /**
     * The JSON object travels as a string because Intent extras cannot hold a JSONObject; onCreate
     * parses it back.
     */
    public static Intent getStartIntent(Context activity, JSONObject userinfo, String registeredNum, String passwordString, String nickNameString) {
        Intent intent = new Intent(activity, RegisterXiaoxuntongActivity.class);
        intent.putExtra(REGISTER_INFO, userinfo.toString());
        intent.putExtra(REGISTER_NUM, registeredNum);
        intent.putExtra(REGISTER_PSD, passwordString);
        intent.putExtra(REGISTER_NNAME, nickNameString);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_xiaoxuntong_main);
        ((TextView) findViewById(R.id.common_title_middle)).setText("用户注册");
        phone_num = getIntent().getExtras().getString(REGISTER_NUM);
        String registerInfo = getIntent().getExtras().getString(REGISTER_INFO);
        passwordString = getIntent().getExtras().getString(REGISTER_PSD);
        nickNameString = getIntent().getExtras().getString(REGISTER_NNAME);
        list = new ArrayList<>();
        try {
            // Expected shape: {"body":{"province":…, "user":{"type":"1", "province":…, "city":…,
            // "subject":…}, "techClasses":[…], "childClasses":[…]}}. A JSONException is only
            // printed, so fields read after the failing key keep their defaults.
            user = (new JSONObject(registerInfo)).getJSONObject("body");
            user_detail = user.getJSONObject("user");
            // This province value comes from body, and it is the one send uploads. The header text
            // instead shows user.province.
            provinceid = user.getString("province");
            // type arrives as a string; for example, "1" becomes role 1.
            role = Integer.parseInt(user_detail.getString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initview();
    }

    private void initview() {
        // Inflated with no parent and handed to the adapter, rather than added to the ListView
        // here.
        header = LayoutInflater.from(this).inflate(R.layout.activity_register_xiaoxuntong_header, null);
        tel = (TextView) header.findViewById(R.id.register_xxt_tel);
        privince = (TextView) header.findViewById(R.id.register_xxt_province);
        city = (TextView) header.findViewById(R.id.register_xxt_city);
        region = (TextView) header.findViewById(R.id.register_xxt_region);
        subject = (TextView) header.findViewById(R.id.register_xxt_subject);
        tel.setText(phone_num);
        listview = (ListView) findViewById(R.id.register_main_list);
        LinearLayout subject_ly = (LinearLayout) header.findViewById(R.id.register_xxt_subject_ly);

        try {
            privince.setText("" + user_detail.getString("province"));
            city.setText("" + user_detail.getString("city"));
            JSONArray JsonArray = user.getJSONArray("techClasses");
            // org.json's getString turns a JSON null into the text "null". So a subject of null,
            // or an empty string, hides the subject row, and any other value is shown.
            if (("" + user_detail.getString("subject")).equals("null") || ("" + user_detail.getString("subject")).equals("")) {
                subject_ly.setVisibility(View.GONE);
            }else {
                subject_ly.setVisibility(View.VISIBLE);
                subject.setText(user_detail.getString("subject"));
            }
            // Each teaching class becomes a "class" row with its id, name, grade type and the
            // school name from the nested school object.
            for (int i = 0; i < JsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject json = (JSONObject) JsonArray.get(i);
                // Selection state is kept as the string "0", not a boolean; the adapter reads and
                // changes it.
                map.put("ischeck", "0");
                map.put("type", "class");
                map.put("class_id", json.getString("id").toString());
                map.put("class_name", json.getString("name").toString());
                map.put("grade", json.getString("type").toString());
                map.put("school", ((JSONObject) json.get("school")).get("name"));
                list.add(map);
            }
            JSONArray JsonArray_student = user.getJSONArray("childClasses");
            // Child classes are appended after all teaching classes as "student" rows. They carry
            // the child's name instead of a class id.
            for (int i = 0; i < JsonArray_student.length(); i++) {
                Map<String, Object> p_map = new HashMap<String, Object>();
                JSONObject json = (JSONObject) JsonArray_student.get(i);
                p_map.put("ischeck", "0");
                p_map.put("type", "student");
                p_map.put("class_name", json.getString("name"));
                p_map.put("grade", json.getString("type").toString());
                p_map.put("school", ((JSONObject) json.get("school")).get("name"));
                p_map.put("child_name", ((JSONObject) json.get("child")).get("name"));
                list.add(p_map);
            }
            // The adapter is created only if every field above parsed; a JSONException anywhere in
            // the loop leaves the list with no adapter.
            myAdapter = new RegisterXXTAdapter(this, role, list, header);
            listview.setAdapter(myAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The View argument is not read. The progress dialog shown here is dismissed only in the
     * success listener.
     */
    public void send(View view) {
        ProgressDialogUtils.showProgressDialog(R.string.uploading, this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone_num);
        params.put("province", provinceid);
        params.put("password", passwordString);
        params.put("nickname", nickNameString);
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_XXT_save, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogUtils.dismissProgressBar();
                LogUtils.d(TAG + " response=" + response);
                // optInt returns 0 when "ret" is missing, so a reply with no ret field is treated
                // as success as well.
                if (response.optInt("ret") == 0) {// 成功返回0
                    try {
                        Toast.makeText(RegisterXiaoxuntongActivity.this, response.optString("msg"), 2000).show();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // A successful registration closes this screen after the server's message is
                    // shown.
                    finish();
                } else {// 失败
                    try {
                        // On failure the screen stays open with the server's message, so the user
                        // can send again.
                        UIUtilities.showToast(RegisterXiaoxuntongActivity.this, response.optString("msg"));
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are passed to StatusUtils with this activity as the
                // context for any feedback.
                StatusUtils.handleError(error, RegisterXiaoxuntongActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

}
