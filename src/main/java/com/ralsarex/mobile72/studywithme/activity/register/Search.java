/*
 * Lets the user pick one province, city, district or school from a list fetched over the network,
 * filter it by typed Chinese characters or pinyin letters, and hand the choice back to the calling
 * activity. The intent's TYPE extra picks the level and which parent id is sent. The matching
 * fetch method posts a Volley request, parses the reply into valueList and binds it to the grid.
 * It then starts a background pass that builds the pinyin lists used by query, and attaches the
 * text watcher. The progress dialog opened in onCreate is closed by mHandler once that pass ends,
 * or directly in the failure branches, and a tap returns NAME and ID with TYPE as the result code.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.SimpleValue;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.PinYin;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the full list, the current filter result and the pinyin lookup lists in shared fields, so
 * the network callbacks, the text watcher and the click listener all read the same state. The
 * pinyin lists are the exception to main-thread use, since changePinYin's worker thread fills
 * them.
 */
public class Search extends BaseActivity {

    private EditText commen_title_search;
    private GridView search_gridView;
    /**
     * Holds the filter result shown in the grid, and is null while the search box is empty; the
     * click listener takes null as the sign that grid positions index valueList.
     */
    private ArrayList<SimpleValue> query;
    private mAdapter mAdapter;
    private Context mContext;
    private ImageView common_title_left;
    /**
     * Built by changePinYin with two entries per item: indexes 0..n-1 hold the full pinyin of each
     * trimmed name and n..2n-1 hold its initials, where n is valueList.size(); query maps index i
     * back to item i or item i - n.
     */
    private ArrayList<String> pinyinList;
    /**
     * Holds initials only, index-aligned with valueList, and query uses it for one-letter input.
     */
    private ArrayList<String> shouZMList;
    private static final String TAG = Search.class.getSimpleName();
    /**
     * Holds the items from the latest successful fetch; it stays null until a reply with a
     * non-null list arrives, and each fetch replaces it with a new list.
     */
    private ArrayList<SimpleValue> valueList;
    /**
     * Holds the level chosen by the caller (1 province, 2 city, 3 district, 4 school); it is also
     * sent back as the result code.
     */
    private int TYPE;
    /**
     * Parent ids read from the intent, -1 when the extra is absent; pID is sent for TYPE 2, cID
     * for TYPE 3 and dID for TYPE 4.
     */
    private long pID;
    private long cID;
    private long dID;

    /**
     * Created while the activity is constructed, so its messages run on the main thread; the
     * worker in changePinYin posts here so the dialog is dismissed from the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored; any message just closes the loading dialog.
            ProgressDialogUtils.dismissProgressBar();

        }

    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_search);
        mContext = this;
        // Shown before any request starts, and it stays up until mHandler runs or a failure branch
        // dismisses it.
        ProgressDialogUtils.showProgressDialog(R.string.null_serch,
                this);
        // Created before initView because changePinYin appends to these lists and never allocates
        // them.
        pinyinList = new ArrayList<String>();
        shouZMList = new ArrayList<String>();
        search_gridView = (GridView) this.findViewById(R.id.search_gridView);
        commen_title_search = (EditText) this
                .findViewById(R.id.commen_title_search);
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        commen_title_search.setVisibility(View.VISIBLE);
        // Setting a transparent color drawable as the selector means tapped cells show no
        // highlight.
        search_gridView.setSelector(new ColorDrawable(0));
        // initView only starts an asynchronous request, so the grid is still empty when the click
        // listener is attached here.
        initView();
        setItemOnClick();

        // The back arrow closes the screen without setting a result.
        common_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Search.this.finish();

            }
        });

    }

    /**
     * Reads the level and parent ids, starts the matching request and sets the column count; the
     * grid itself is filled later, in that request's callback.
     */
    public void initView() {
        Intent sIntent = getIntent();
        // A missing TYPE extra falls back to province selection, which needs no parent id.
        TYPE = sIntent.getIntExtra("TYPE", 1);
        pID = sIntent.getLongExtra("pID", -1);
        cID = sIntent.getLongExtra("cID", -1);
        dID = sIntent.getLongExtra("dID", -1);
        if (TYPE == 1) {
            getProvincesFromNetwork();
            if (valueList != null) {
                startSearch(valueList);
            }
            // Regions use three columns, while schools at TYPE 4 use one.
            search_gridView.setNumColumns(3);
        } else if (TYPE == 2) {
            getCitysFromNetwork(pID);
            if (valueList != null) {
                startSearch(valueList);
            }
            search_gridView.setNumColumns(3);

        } else if (TYPE == 3) {
            getDistrictsFromNetwork(cID);
            if (valueList != null) {
                startSearch(valueList);
            }
            search_gridView.setNumColumns(3);

        } else if (TYPE == 4) {
            getSchoolsFromNetwork(dID);
            if (valueList != null) {
                startSearch(valueList);
            }
            search_gridView.setNumColumns(1);

        }

    }

    /**
     * Attaches a watcher that swaps the grid adapter on every edit: empty text shows all of
     * valueList, and any other text shows what query returns for it.
     */
    public void startSearch(final ArrayList<SimpleValue> _provinceList) {
        commen_title_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Resetting query to null matters because the click listener reads it to decide
                // which list the tapped position belongs to.
                if (TextUtils.isEmpty(s)) {

                    query = null;
                    mAdapter = new mAdapter(valueList);
                    search_gridView.setAdapter(mAdapter);
                } else {
                    // Each keystroke builds a fresh filtered list and a new adapter, so grid
                    // positions always index the list held in query.
                    query = query(s.toString());
                    for (int t = 0; t < query.size(); t++) {
                        Log.d("sss", "query.size" + query.size() + "name;;"
                                + query.get(t).getName());
                    }
                    mAdapter = new mAdapter(query);
                    search_gridView.setAdapter(mAdapter);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the tapped item back to the caller, with TYPE as the result code and NAME and ID as
     * extras, and finishes in every case.
     */
    public void setItemOnClick() {
        search_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Intent intent;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                intent = new Intent();
                // While a filter is active, the valueList extras written first are overwritten by
                // the query entry below. For example, if query holds only valueList[5], tapping
                // position 0 first writes valueList[0], then query[0], which is valueList[5],
                // replaces it.
                if (valueList != null && valueList.size() > 0) {
                    intent.putExtra("NAME", valueList.get(position).getName());
                    intent.putExtra("ID", valueList.get(position).getId());
                    setResult(TYPE, intent);
                }
                if (query != null) {
                    intent.putExtra("NAME", query.get(position).getName());
                    intent.putExtra("ID", query.get(position).getId());
                    setResult(TYPE, intent);

                }
                // Finishing happens even when neither list supplied an item, in which case no
                // result was set.
                Search.this.finish();
            }

        });
    }

    // 获取省数据
    public void getProvincesFromNetwork() {
        // The province list needs no parent id, so the POST body is empty.
        HashMap<String, String> params = new HashMap<String, String>();
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Get_Provinces,
                Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("provinces response=" + response);
                        // Only result == 1 counts as success; optInt yields 0 when the key is
                        // missing, which takes the else branch.
                        if (response.optInt("result") == 1) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = response
                                        .optJSONArray("province_list");
                            } catch (com.ralsarex.gson.JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (jsonArray != null) {

                                // A new list replaces the previous one rather than being appended
                                // to.
                                valueList = new ArrayList<SimpleValue>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Parse failures are caught per element, so an entry that
                                    // throws JsonParseException is skipped and the rest still
                                    // load.
                                    try {
                                        JSONObject jsonObj = (JSONObject) jsonArray
                                                .opt(i);
                                        SimpleValue value = SimpleValue
                                                .parseFromJson(jsonObj);
                                        valueList.add(value);
                                    } catch (com.ralsarex.gson.JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Binding, pinyin building and the watcher start only when at
                                // least one item parsed; on this path the message sent by
                                // changePinYin is what closes the dialog.
                                if (valueList.size() > 0) {

                                    mAdapter = new mAdapter(valueList);
                                    search_gridView.setAdapter(mAdapter);
                                    // This call must come after valueList is assigned, because its
                                    // worker thread reads that field.
                                    changePinYin();
                                    startSearch(valueList);
                                }

                            }

                        } else {
                            // On a server-side failure the dialog closes and a long toast is
                            // shown.
                            ProgressDialogUtils.dismissProgressBar();
                            Toast.makeText(mContext, "暂无数据",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport or HTTP failure the dialog closes, StatusUtils processes the
                // error with the application instance, and a short toast follows.
                ProgressDialogUtils.dismissProgressBar();
                StatusUtils.handleError(error,
                        BaseApplication.getInstance());
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
        // The request is queued with this activity's simple class name as its tag.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    // 获取city信息
    public void getCitysFromNetwork(long provinceId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Cities are requested for the province id passed in, sent as a string form field.
        params.put("province_id", String.valueOf(provinceId));
        Log.d("sss", "getCitysFromNetwork1");
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetCitys,
                Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("city response=" + response);
                        Log.d("sss", "getCitysFromNetwork2");
                        if (response.optInt("result") == 1) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = response.optJSONArray("city_list");
                            } catch (com.ralsarex.gson.JsonParseException e) {
                                e.printStackTrace();
                                Log.d("sss", "getCitysFromNetwork3");
                            }
                            if (jsonArray != null) {
                                valueList = new ArrayList<SimpleValue>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObj = (JSONObject) jsonArray
                                                .opt(i);
                                        SimpleValue value = SimpleValue
                                                .parseFromJson(jsonObj);
                                        valueList.add(value);
                                    } catch (com.ralsarex.gson.JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (valueList.size() > 0) {

                                    mAdapter = new mAdapter(valueList);
                                    search_gridView.setAdapter(mAdapter);
                                    changePinYin();
                                    startSearch(valueList);
                                }

                            }

                        } else {
                            // Unlike the province fetch, a non-success reply is passed whole to
                            // StatusUtils.handleStatus before the dialog closes.
                            StatusUtils.handleStatus(response,
                                    BaseApplication.getInstance());
                            ProgressDialogUtils.dismissProgressBar();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtils.dismissProgressBar();
                StatusUtils.handleError(error,
                        BaseApplication.getInstance());
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    // district
    public void getDistrictsFromNetwork(long cityId) {

        // Districts follow the same flow as cities, keyed by city_id; the error path closes the
        // dialog and reports through StatusUtils but shows no toast.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("city_id", String.valueOf(cityId));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetDistricts,
                Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("district response=" + response);
                        if (response.optInt("result") == 1) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = response
                                        .optJSONArray("district_list");
                            } catch (com.ralsarex.gson.JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (jsonArray != null) {

                                valueList = new ArrayList<SimpleValue>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObj = (JSONObject) jsonArray
                                                .opt(i);
                                        SimpleValue value = SimpleValue
                                                .parseFromJson(jsonObj);
                                        valueList.add(value);
                                    } catch (com.ralsarex.gson.JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (valueList.size() > 0) {

                                    mAdapter = new mAdapter(valueList);
                                    search_gridView.setAdapter(mAdapter);
                                    changePinYin();
                                    startSearch(valueList);
                                }

                            }

                        } else {
                            StatusUtils.handleStatus(response,
                                    BaseApplication.getInstance());
                            ProgressDialogUtils.dismissProgressBar();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtils.dismissProgressBar();
                StatusUtils.handleError(error,
                        BaseApplication.getInstance());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    public void getSchoolsFromNetwork(long district_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Schools are keyed by district_id.
        params.put("district_id", String.valueOf(district_id));
        Log.d("sss", "district_id" + district_id);
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetSchools,
                Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("school response=" + response);
                        if (response.optInt("result") == 1) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = response
                                        .optJSONArray("school_list");
                            } catch (com.ralsarex.gson.JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (jsonArray != null) {

                                valueList = new ArrayList<SimpleValue>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObj = (JSONObject) jsonArray
                                                .opt(i);
                                        SimpleValue value = SimpleValue
                                                .parseFromJson(jsonObj);
                                        valueList.add(value);
                                    } catch (com.ralsarex.gson.JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (valueList.size() > 0) {

                                    mAdapter = new mAdapter(valueList);
                                    search_gridView.setAdapter(mAdapter);
                                    changePinYin();
                                    startSearch(valueList);
                                } else {
                                    ProgressDialogUtils.dismissProgressBar();
                                    Toast.makeText(mContext, "当前没有所匹配的学校",
                                            Toast.LENGTH_LONG).show();
                                }

                            }

                        } else {
                            StatusUtils.handleStatus(response,
                                    BaseApplication.getInstance());
                            ProgressDialogUtils.dismissProgressBar();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtils.dismissProgressBar();
                StatusUtils.handleError(error,
                        BaseApplication.getInstance());
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    // matches by Chinese characters, by initial letter or by full pinyin / initials
    public ArrayList<SimpleValue> query(String text) {
        // Returns a new list on each call; input that mixes scripts, contains digits or spaces, or
        // fits neither pattern below yields an empty result.
        ArrayList<SimpleValue> hanziList = new ArrayList<SimpleValue>();
        // Input made only of CJK characters in U+4E00..U+9FA5 is matched as a substring of each
        // name, in valueList order.
        if (text.matches("^[\u4E00-\u9FA5]+$")) {
            for (int i = 0; i < valueList.size(); i++) {
                if (valueList.get(i).getName().contains(text)) {
                    hanziList.add(valueList.get(i));
                }
            }
        } else if (text.matches("^[A-Za-z]+$")) {
            // A single letter is matched against initials only, lowercased first; for example, "B"
            // keeps every item whose initials string contains "b".
            if (text.length() < 2) {
                for (int i = 0; i < shouZMList.size(); i++) {
                    if (shouZMList.get(i).contains(text.toLowerCase())) {
                        if (i < valueList.size()) {
                            hanziList.add(valueList.get(i));
                        }

                    }
                }
            } else {
                // Two or more letters scan both halves of pinyinList. For example, with n = 3
                // items, a match at index 1 adds valueList[1], and a match at index 4 maps to
                // valueList[4 - 3], which is item 1 again.
                for (int i = 0; i < pinyinList.size(); i++) {
                    if (pinyinList.get(i).contains(text.toLowerCase())) {
                        if (i < valueList.size()) {
                            hanziList.add(valueList.get(i));

                        } else {
                            // A match in the initials half is added only if no item with the same
                            // name is present yet, so an item matching both its full pinyin and
                            // its initials appears once; the full-pinyin half makes no such check.
                            if (hanziList.size() != 0) {
                                boolean found = false;
                                for (int y = 0; y < hanziList.size(); y++) {
                                    if (hanziList.get(y)
                                            .getName()
                                            .equals(valueList.get(i
                                                    - valueList.size()).getName())) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    hanziList.add(valueList.get(i
                                            - valueList.size()));
                                }

                            } else {
                                hanziList.add(valueList.get(i
                                        - valueList.size()));

                            }

                        }
                    }

                }
            }

        }
        return hanziList;

    }

    /**
     * Builds pinyinList and shouZMList from valueList on a worker thread, then messages mHandler
     * so the dialog closes.
     */
    public void changePinYin() {
        final PinYin chi = new PinYin();
        // Names used for pinyin drop their last character unless they are one character long: a
        // three-character name contributes its first two characters, while a one-character name is
        // kept whole.
        final ArrayList<String> subList = new ArrayList<String>();
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < valueList.size(); i++) {
                    if (valueList.get(i).getName().length() == 1) {
                        subList.add(valueList.get(i).getName());
                    } else {
                        subList.add(valueList.get(i).getName()
                                .substring(0, valueList.get(i).getName().length() - 1));
                    }

                }
                // The first pass fills the full-pinyin half and the second the initials half, both
                // in item order; the index arithmetic in query depends on this order.
                for (int i = 0; i < valueList.size(); i++) {
                    pinyinList.add(chi.getPingYin(subList.get(i)));
                }
                for (int i = 0; i < valueList.size(); i++) {
                    pinyinList.add(chi.getPinYinHeadChar(subList.get(i)));
                }
                // shouZMList receives the same initials again as a separate, index-aligned list.
                for (int i = 0; i < valueList.size(); i++) {
                    shouZMList.add(chi.getPinYinHeadChar(subList.get(i)));
                }
                // The message is sent only after all three passes, so the dialog stays up until
                // the lookup lists are complete.
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Adapter over whichever list it is given, kept by reference; a new instance is created each
     * time the shown list changes.
     */
    public class mAdapter extends BaseAdapter {
        private ArrayList<SimpleValue> arrayList;

        public mAdapter(ArrayList<SimpleValue> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {

            // A row is inflated only when no recycled view is passed in, and the name view is
            // looked up again on every call.
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.activity_search_item, null);
            }
            TextView search_tv_name = (TextView) convertView
                    .findViewById(R.id.search_tv_name);
            search_tv_name.setText(arrayList.get(position).getName());

            return convertView;
        }

    }
}
