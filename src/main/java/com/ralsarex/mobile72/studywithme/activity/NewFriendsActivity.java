/*
 * Shows incoming friend requests in a pull-to-refresh list that is filled page by page from the
 * server. onCreate sets up the list, the adapter and a title-bar button that opens
 * AddContactActivity, but sends no request itself; every fetch goes through the refresh listener.
 * Pull-down resets page to 1 and pull-up advances it, and both call getNewFriendsFromNetWork. That
 * method posts the page number and merges the parsed RawFriend entries into friendsList, which the
 * adapter shares. Each successful reply also toggles the empty view and enables pull-up only after
 * a full page.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.RawFriendListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.RawFriend;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriendsActivity extends BaseActivity {
    private static final String TAG = NewFriendsActivity.class.getSimpleName();
    private PullToRefreshListView mSwipeListView;
    private RawFriendListAdapter adapter;
    private ImageView common_title_right;
    /**
     * 1-based page number sent as "page". The response handler reads the current value, not the
     * value that was sent, when it decides between replacing and appending.
     */
    private int page = 1;
    private View empty;

    /**
     * This same list instance is handed to the adapter, so it must be changed in place and
     * followed by notifyDataSetChanged, never reassigned.
     */
    private List<RawFriend> friendsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_friends_layout);
        setTitle("验证消息");
        common_title_right = (ImageView) findViewById(R.id.common_title_right);
        common_title_right.setImageResource(R.drawable.friend_add);
        common_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewFriendsActivity.this, AddContactActivity.class));
            }

        });
        // Created before the adapter, because the adapter is constructed with this reference.
        friendsList = new ArrayList<>();
        mSwipeListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        adapter = new RawFriendListAdapter(this, mSwipeListView, friendsList);
        mSwipeListView.setAdapter(adapter);
        mSwipeListView.setOnRefreshListener(mOnRefreshListener);
        // Starts with pull-down only; the response handler switches to BOTH once a full page
        // arrives.
        mSwipeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        empty = findViewById(R.id.empty);
        mSwipeListView.setDivider(null);
        mSwipeListView.setRefreshing();

    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            getNewFriendsFromNetWork();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is advanced before the request is sent, so the request asks for the next
            // page.
            page++;
            getNewFriendsFromNetWork();
        }
    };

    /**
     * Posts the current page and, when result is 1, parses "new_request_list" into friendsList;
     * any other result is passed to StatusUtils.handleStatus.
     */
    public void getNewFriendsFromNetWork(){
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        String url = Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetRequestList;
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(url
                , Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG + " response=" + response);
                // The refresh indicator is stopped before the result is checked, so it also stops
                // on a non-success reply.
                mSwipeListView.onRefreshComplete();
                if (response.optInt("result") == 1) {
                    JSONArray jsonObjs = null;
                    try {
                        jsonObjs = response.optJSONArray("new_request_list");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (jsonObjs != null) {
                        // Page 1 replaces the list; a later page is appended to it.
                        if (page == 1) {
                            friendsList.clear();
                        }
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            try {
                                // An entry that fails to parse is skipped, and the remaining
                                // entries are still added.
                                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                RawFriend friend = RawFriend.parseFromJson(jsonObj);
                                friendsList.add(friend);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // isEmpty covers the whole accumulated list, not just this page, so an
                        // empty later page keeps the view hidden.
                        if(adapter.isEmpty()){
                            empty.setVisibility(View.VISIBLE);
                        }else{
                            empty.setVisibility(View.GONE);
                        }
                        // A full page means more may exist, so pull-up is enabled. Say PAGE_SIZE
                        // is 10: 10 rows give BOTH, 7 rows give PULL_FROM_START only.
                        if (jsonObjs.length() == Consts.PAGE_SIZE) {
                            mSwipeListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mSwipeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                } else {
                    StatusUtils.handleStatus(response, NewFriendsActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the indicator is stopped; the list and the pull mode
                // stay as they were.
                mSwipeListView.onRefreshComplete();
                StatusUtils.handleError(error, NewFriendsActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
}
