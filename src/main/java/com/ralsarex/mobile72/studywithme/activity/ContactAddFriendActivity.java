/*
 * Lets the user search for other users by keyword and send friend requests. A keyboard action or
 * the search icon calls doSearch. doSearch trims the text and, if it is not empty, sends a POST to
 * the login server's user-lookup endpoint. A successful reply replaces the shared result list and
 * refreshes AddFriendListAdapter. Each row shows an add button or an added label. Tapping add
 * calls addFriends, which posts to the interface server, and the row is flipped to added straight
 * away. Every request is queued under TAG, and onDestroy cancels any still pending.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.ContactUser;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactAddFriendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * TAG is used both as the log prefix and as the request-queue tag that onDestroy cancels by.
     */
    private static final String TAG = ContactAddFriendActivity.class.getSimpleName();
    private EditText editSearch;
    private View addBtn;
    private ImageView btn_search;
    private PullToRefreshListView mList;
    private AddFriendListAdapter adapter;
    /**
     * This list is the adapter's backing data. Search results are written into it directly and
     * then announced with notifyDataSetChanged.
     */
    private List<ContactUser> list_adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_addfriend_layout);
        setTitle("添加好友");
        btn_search = (ImageView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        editSearch = (EditText) findViewById(R.id.edit_search);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Search, Done and Go from the soft keyboard all start a search, and returning
                // true tells the editor the action was handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    doSearch();
                    handled = true;
                } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });
        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        list_adapter = new ArrayList<ContactUser>();
        adapter = new AddFriendListAdapter(this, list_adapter);
        mList.setAdapter(adapter);
        mList.setDivider(getResources().getDrawable(R.drawable.divider_littegray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                doSearch();
                break;
        }
    }

    private void doSearch() {
        // The text is trimmed first, so input of only spaces counts as empty and sends no request.
        String searchKey = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        } else {
            getListFromNetwork(searchKey);
        }
    }

    private void getListFromNetwork(String searchKey) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the request, so the results list is not covered by it.
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("key", searchKey);
        // The progress dialog is closed in both the success and the error listener.
        ProgressDialogUtils.showProgressDialog("搜索中", this, true);
        // The request is a POST whose only parameter is key, set to the search text.
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_getUserByInfo,
                Request.Method.POST, hashMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogUtils.dismissProgressBar();
                LogUtils.d(TAG + " response=" + response);
                // On this endpoint ret == 0 means success. Any other value goes to
                // StatusUtils.handleStatus, and the previous results stay on screen.
                int ret = response.optInt("ret");
                if (ret == 0) {
                    JSONObject bodyObj = null;
                    try {
                        bodyObj = response.optJSONObject("body");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }

                    // Old results are cleared as soon as a successful reply arrives. If body is
                    // missing, the list simply stays empty with no message.
                    list_adapter.clear();
                    adapter.notifyDataSetChanged();
                    if (bodyObj != null) {
                        try {
                            JSONArray userObj = bodyObj.optJSONArray("users");
                            // A null or empty users array shows "no user found" over the already
                            // emptied list.
                            if (userObj != null && userObj.length() > 0) {
                                for (int i = 0; i < userObj.length(); i++) {
                                    // Each element is cast to JSONObject and turned into a
                                    // ContactUser, in the order the server sent them.
                                    JSONObject jsonObj = (JSONObject) userObj.opt(i);
                                    ContactUser user = ContactUser.parseFromJson(jsonObj);
                                    list_adapter.add(user);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                StatusUtils.handleOtherError("未查找到用户", ContactAddFriendActivity.this);
                            }
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A non-zero ret is passed to the shared status handler, which decides what to
                    // show the user.
                    StatusUtils.handleStatus(response, ContactAddFriendActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network or HTTP error the progress dialog is closed first, then the error
                // is reported through StatusUtils.
                ProgressDialogUtils.dismissProgressBar();
                StatusUtils.handleError(arg0, ContactAddFriendActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * The request sends the friend's id as a string under "id" to the interface server. Success
     * shows a toast and nothing else, because the row was already changed when it was tapped.
     */
    protected void addFriends(long friendId) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", String.valueOf(friendId));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_AddFriendShip,
                Request.Method.POST, hashMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG + " response=" + response);
                // This endpoint reports success as result == 1, unlike the search endpoint's ret
                // == 0.
                int ret = response.optInt("result");
                if (ret == 1) {
                    Toast.makeText(ContactAddFriendActivity.this, "请求提交成功", Toast.LENGTH_SHORT).show();
                } else {
                    StatusUtils.handleStatus(response, ContactAddFriendActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                StatusUtils.handleError(arg0, ContactAddFriendActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG drops both search and add-friend requests still queued, so their
        // listeners do not run after the activity is gone.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * 添加好友
     */
    class AddFriendListAdapter extends BaseAdapter {
        private List<ContactUser> mFriend;
        private Context mContext;
        private LayoutInflater mInflater;

        /**
         * The adapter keeps the caller's list itself, not a copy, so changes to list_adapter
         * appear after notifyDataSetChanged.
         */
        public AddFriendListAdapter(Context context, List<ContactUser> friend) {
            this.mContext = context;
            this.mFriend = friend;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mFriend.size();
        }

        @Override
        public Object getItem(int position) {
            return mFriend.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids are only unique within one result set.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no view to reuse. Its child views are
            // stored in a ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.contact_friend_item, parent, false);

                holder = new ViewHolder();
                holder.userAvatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
                holder.userName = (TextView) convertView.findViewById(R.id.nickname);
                holder.addView = (TextView) convertView.findViewById(R.id.add_btn);
                holder.addedView = (TextView) convertView.findViewById(R.id.added_btn);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ContactUser user = mFriend.get(position);
            // getIsFriend() == 1 marks an existing friend, who gets the added label and no button.
            // Any other value shows the add button.
            if (user.getIsFriend() == 1) {
                holder.userName.setText(user.getRealName());
                ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(user.getId()), holder.userAvatar);
                holder.addedView.setVisibility(View.VISIBLE);
                holder.addView.setVisibility(View.GONE);
            } else {
                holder.userName.setText(user.getRealName());
                ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(user.getId()), holder.userAvatar);

                holder.addedView.setVisibility(View.GONE);
                holder.addView.setVisibility(View.VISIBLE);
                // holder is reassigned above, so a final copy is needed for the anonymous listener
                // to capture it.
                final ViewHolder holder1 = holder;
                holder.addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent and the row is switched to added straight away,
                        // without waiting for the server's answer.
                        addFriends(user.getId());
                        holder1.addView.setVisibility(View.GONE);
                        holder1.addedView.setVisibility(View.VISIBLE);
                        holder1.addedView.setText("已添加");
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Caches one row's child views, so getView can rebind a recycled row without looking them up
     * again.
     */
    class ViewHolder {
        public ImageView userAvatar;
        public TextView userName;
        public TextView addView;
        public TextView addedView;
    }

}
