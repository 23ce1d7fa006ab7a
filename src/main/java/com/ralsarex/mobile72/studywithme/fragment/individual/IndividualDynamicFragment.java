/*
 * Shows one user's activity items in a pull-to-refresh list, with a header above them holding that
 * user's avatar, four counts and buttons that open other pages of the user's space, plus an inline
 * box for commenting on an item. onViewCreated reads the user from the host activity's intent,
 * requests that user's detail (the counts and the friend flag), then builds the header and the
 * adapter. onActivityCreated creates the progress dialog and the toast, then loads page 1. Paging
 * state is kept in page plus the smallest item id held by the adapter. The comment flow needs an
 * order: the adapter calls onShowCommentEdit, which stores the target position and widget, and
 * only then does the send button post for that position. Every request is queued under TAG, so
 * onDestroy can cancel all of them at once.
 */
package com.ralsarex.mobile72.studywithme.fragment.individual;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ralsarex.mobile72.studywithme.activity.IndividualSpaceActivity;
import com.ralsarex.mobile72.studywithme.activity.NewChatActivity;
import com.ralsarex.mobile72.studywithme.adapter.DynamicListAdapter;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Dynamic;
import com.ralsarex.mobile72.studywithme.data.User;
import com.ralsarex.mobile72.studywithme.fragment.BaseFragment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.DianZan;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.CommentsInList;
import com.ralsarex.mobile72.studywithme.widget.CustomToast;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndividualDynamicFragment extends BaseFragment implements
View.OnClickListener, DynamicListAdapter.OnEditCommentListener {

    /**
     * Used both as the log prefix and as the request-queue tag; onDestroy cancels by this tag, so
     * every request in this class is queued with it.
     */
    private static final String TAG = IndividualDynamicFragment.class.getSimpleName();

    private TextView mEmpty;

    /** ListView对象 */
    private PullToRefreshListView mList;

    private CustomToast customToast;

    private ProgressDialog progressDialog;

    private User user;

    /**
     * Set from the detail response, and only when viewing another user; it keeps its default of 0
     * on one's own profile. The value 1 means the message button is shown, and each place that
     * hides the comment box uses it to decide whether to bring that button back.
     */
    private int isFriend;
    
    private DynamicListAdapter mAdapter;

    /**
     * One-based page number sent as page_no; reset to 1 on pull-down and increased on pull-up.
     */
    private int page;

    /**
     * Backing list shared with mAdapter; a response for msgid 0 clears it, and any other response
     * appends to it.
     */
    private List<Dynamic> list_adapter;

    private Account mAccount;

    private TextView tvDynamicCount;

    private TextView tvTalkCount;

    private TextView tvAblumCount;

    private TextView tvDiaryCount;

    private View dynamicBtn;

    private View talkBtn;

    private View albumBtn;

    private View diaryBtn;

    private View headView;

    private View emptyView;

    private FragmentActivity mActivity;

    /**
     * True while a praise request is in flight; the adapter callback ignores clicks until either
     * listener of that request sets it back to false.
     */
    private boolean processZan = false;
    
    View messageView; 

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The user must be present in the intent, because initHeaderView and
        // getUserDetailFromNetwork both dereference it right away.
        user = (User) getActivity().getIntent()
                .getSerializableExtra("user_key");
        mAccount = BaseApplication.getInstance().getCurrentAccount();
        // The callback of this request writes to the header count views and to messageView, which
        // are assigned further down in this method.
        getUserDetailFromNetwork();

        mList = (PullToRefreshListView)findViewById(R.id.base_pull_list);
        messageView = findViewById(R.id.send_msg_btn);
        sendCommentLayout= (LinearLayout) findViewById(R.id.sendcomment_layout);
        inputCommentEt= (EditText) findViewById(R.id.input_comment);
        inputCommentEt.addTextChangedListener(mContentTextWatcher);
        findViewById(R.id.send_btn).setOnClickListener(sendCommentListener);
        
        // Must run after mList is assigned, since it adds the header to mList's inner ListView.
        initHeaderView();
        // Callback handed to the adapter: type 1 praises the item at that position, and any other
        // type shows the toast built in onActivityCreated. Both paths do nothing while processZan
        // is set.
        DianZan dz = new DianZan() {

            @Override
            public void click(int type, int position) {
                if (!processZan) {
                    if (type == 1) {
                        dianzan(true, position);
                    } else {
                        customToast.showToast();
                    }
                }
            }
        };

        list_adapter = new ArrayList<Dynamic>();
        // The adapter gets the praise callback and this fragment as its OnEditCommentListener; the
        // fourth argument is null.
        mAdapter = new DynamicListAdapter(getActivity(), list_adapter, dz, null, this);

        mList.setAdapter(mAdapter);
        // The empty view is attached as a list footer, so the header still shows when there are no
        // items.
        emptyView = View.inflate(getActivity(), R.layout.empty_text, null);
        mEmpty = (TextView) emptyView.findViewById(R.id.textView1);
        mEmpty.setText("没有动态");
        
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 with msgid 0, which makes the response clear the
                // list before adding items.
                page = 1;
                getListFromNetwork(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page and passes the smallest id now in the adapter,
                // and the response is appended. Example: after the first page, this sends
                // page_no=2 with msgid set to that minimum id.
                page++;
                getListFromNetwork(mAdapter.getMinId());
            }
        });
        mList.setDivider(null);
        mList.setOnItemClickListener(mOnItemClickListener);
    }
    private View sendCommentLayout;
    private EditText inputCommentEt;
    /**
     * Inflates the header with the four count views and four buttons, routes the button clicks to
     * onClick, loads the middle-sized avatar for the user's id, and puts the header at the top of
     * the list.
     */
    private void initHeaderView() {
        mActivity = getActivity();
        headView = mActivity.getLayoutInflater().inflate(
                R.layout.dynamic_head_layout, null);

        tvDynamicCount = (TextView) headView.findViewById(R.id.tv_dynamic_count);
        tvTalkCount = (TextView) headView.findViewById(R.id.tv_talk_count);
        tvAblumCount = (TextView) headView.findViewById(R.id.tv_ablum_count);
        tvDiaryCount = (TextView) headView.findViewById(R.id.tv_diary_count);

        dynamicBtn = headView.findViewById(R.id.dynamic_btn);
        talkBtn = headView.findViewById(R.id.talk_btn);
        albumBtn = headView.findViewById(R.id.album_btn);
        diaryBtn = headView.findViewById(R.id.diary_btn);
    
        dynamicBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        albumBtn.setOnClickListener(this);
        diaryBtn.setOnClickListener(this);
        ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(user.getId()), (ImageView)headView.findViewById(R.id.friend_head));
        mList.getRefreshableView().addHeaderView(headView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.individual_dynamic_layout, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toast is shown when a praise click arrives with a type other than 1.
        customToast = new CustomToast(getActivity(), "您已经点过赞了", 2000);
        // The dialog exists only from this point on; the load methods check it for null before
        // they show or dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // First load: page 1 with msgid 0, the same request a pull-down makes.
        page = 1;
        getListFromNetwork(0);
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from list_adapter; the null check covers a resume that comes before
        // onViewCreated has built the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The ids map to the space page types 1, 2 and 3 below; dynamic_btn has a listener but no
        // case, so its click falls to default.
        switch (v.getId()) {
            case R.id.talk_btn:
                showBlogFragment();
                break;
            case R.id.album_btn:
                showAlbumFragment();
                break;
            case R.id.diary_btn:
                showDiaryFragment();
                break;

            default:
                break;
        }
    }

    
    /***
     * listview点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        }

    };

    private void showBlogFragment() {
        // Type 1 is passed together with the user to IndividualSpaceActivity.
        startActivity(IndividualSpaceActivity.getStartIntent(getActivity(), 1, user));
    }

    private void showAlbumFragment() {
        // Same start intent, with type 2.
        startActivity(IndividualSpaceActivity.getStartIntent(getActivity(), 2, user));
    }

    private void showDiaryFragment() {
        // Same start intent, with type 3.
        startActivity(IndividualSpaceActivity.getStartIntent(getActivity(), 3, user));
    }

    /**
     * 获取用户详情（各项数量及好友关系）
     */

    private void getUserDetailFromNetwork() {
        // Posts the user's id to the login server. Unlike the other endpoints in this class,
        // success here is ret == 0, with the data under body.user.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(user.getId()));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/"
                + Consts.SERVER_getUserDetail , Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        LogUtils.d(TAG + " response=" + response);
                        if (response.optInt("ret") == 0) {
                            JSONObject userJson = null;
                            try {

                                JSONObject body = response.optJSONObject("body");
                                if (body != null) {
                                    userJson = body.optJSONObject("user");
                                }

                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (userJson != null) {
                                try {
                                    long dynamicCount = userJson.optLong("actionNum");
                                    // Each count is capped for display: 999 shows as "999", and
                                    // 1000 or more shows as "999+". optLong yields 0 when the
                                    // field is absent.
                                    tvDynamicCount.setText(dynamicCount > 999 ? "999+" : String.valueOf(dynamicCount));
                                    long talkCount = userJson.optLong("weiboNum");
                                    tvTalkCount.setText(talkCount > 999 ? "999+" : String.valueOf(talkCount));
                                    long ablumCount= userJson.optLong("photoNum");
                                    tvAblumCount.setText(ablumCount > 999 ? "999+" : String.valueOf(ablumCount));
                                    long diaryCount = userJson.optLong("diaryNum");
                                    tvDiaryCount.setText(diaryCount > 999 ? "999+" : String.valueOf(diaryCount));
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                               
                                // The message button is decided only when viewing another user: it
                                // is shown with the chat listener for isFriend 1 and hidden
                                // otherwise. When the ids match, the else branch below hides it.
                                if (user.getId() != BaseApplication.getInstance()
                                    .getCurrentAccount().getUserId()) {
                                    isFriend =userJson.optInt("isFriend");
                                    if (isFriend == 1) {
                                        messageView.setVisibility(View.VISIBLE);
                                        messageView.setOnClickListener(messageListener);
                                    }else{
                                        messageView.setVisibility(View.GONE);
                                    }
                               
                            }else {
                                messageView.setVisibility(View.GONE);
                            }
                            }
                        } else {
                            // Any non-zero ret is handed to StatusUtils, and the header keeps
                            // whatever it already showed.
                            StatusUtils.handleStatus(response, getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusUtils.handleError(error, getActivity());
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    
    private View.OnClickListener messageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens a chat with this user by id and name.
            startActivity(NewChatActivity.getOthersIntent(getActivity(), user.getId(),
                    user.getName()));
        }
    };

    private View.OnClickListener addFriendsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            addFriends();
        }
    };

    protected void addFriends() {
        // Posts the user's id to the add-friend endpoint; result 1 shows a short toast, and any
        // other result is handed to StatusUtils.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(user.getId()));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_AddFriendShip, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        if (response.optInt("result") == 1) {
                            Toast.makeText(getActivity(), "请求提交成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            StatusUtils.handleStatus(response, getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusUtils.handleError(error, getActivity());
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * 联网获取列表数据
     * 
     * @param msgid 加载更多时传当前列表中最小的动态ID，刷新时传0
     */
    public void getListFromNetwork(long msgid) {
        // The host activity must implement OtherUserInterface, or this cast throws
        // ClassCastException. The list is keyed by that interface's user, not by the user read
        // from the intent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(((OtherUserInterface) getActivity())
                .getUser_2().getId()));
        // The type is fixed at 2, and the page size comes from Consts so that it can be compared
        // against the response length further down.
        params.put("type", String.valueOf(2));
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE_DYNAMICLIST));
        params.put("msgid", String.valueOf(msgid));
        params.put("page_no", String.valueOf(page));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_Personal_DynamicList , Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed and the pull indicator completed before the
                        // result is checked, so both stop on every reply.
                        if (progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                        LogUtils.d(TAG + " response=" + response);

                        mList.onRefreshComplete();
                        if (response.optInt("result") == 1) {

                            JSONArray jsonObjs = null;
                            try {

                                jsonObjs = response.optJSONArray("dynamic_list");

                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            // A refresh clears the list even when the response holds no
                            // dynamic_list array.
                            if (msgid == 0) {
                                list_adapter.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            if (jsonObjs != null) {

                                // An element that throws JsonParseException is skipped, and the
                                // rest are still appended.
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    try {
                                        JSONObject jsonObj = (JSONObject) jsonObjs
                                                .opt(i);
                                        Dynamic dynamic = Dynamic
                                                .parsePersonalFromJson(jsonObj);
                                        list_adapter.add(dynamic);
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                mAdapter.notifyDataSetChanged();
                                LogUtils.v(((ListView)mList.getRefreshableView()).getFooterViewsCount()+"");
                                // The empty footer is added only while the ListView reports
                                // exactly one footer; once added, the count is two, so it is never
                                // added twice. It is removed as soon as any item is present.
                                if (mAdapter.isEmpty()) {
                                    if (((ListView)mList.getRefreshableView()).getFooterViewsCount() == 1) {
                                        ((ListView)mList.getRefreshableView()).addFooterView(emptyView);
                                    }
                                } else {
                                    ((ListView)mList.getRefreshableView()).removeFooterView(emptyView);
                                }

                                // A full page means more may exist, so pull-up is enabled; a
                                // shorter page allows pull-down only. Example: with a page size of
                                // N, N items give BOTH and N-1 give PULL_FROM_START. The mode
                                // changes only when the array is present.
                                if (jsonObjs.length() == Consts.PAGE_SIZE_DYNAMICLIST) {
                                    mList.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }

                            }
                        } else {
                            StatusUtils.handleStatus(response, getActivity());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                        mList.onRefreshComplete();
                        // On error, pull-up is turned off until a later successful full page turns
                        // it back on.
                        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        StatusUtils.handleError(error, getActivity());
                    }
                });

        // Shows the refreshing state and, once onActivityCreated has created it, the dialog before
        // the request is queued.
        mList.setRefreshing();
        if (progressDialog!=null) {
            progressDialog.show();
        }
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    @Override
    public void onDestroy() {
        // Cancels every request queued under TAG, so none of their callbacks touch this fragment's
        // views after it is destroyed.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    private void dianzan(final boolean isUp, int position) {
        processZan = true;
        // The item is read at call time; the listeners below change this same object, which is why
        // notifyDataSetChanged shows the new state.
        final Dynamic dynamic = (Dynamic) mAdapter.getItem(position);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dynamic_id", String.valueOf(dynamic.getDynamicId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_Personal_PraiseDynamic, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        // result 1 marks the item as praised and adds one to its count. result 2
                        // marks it as praised without changing the count and reports the status.
                        // Any other result only reports the status. Every branch clears
                        // processZan.
                        if (response.optInt("result") == 1) {
                            dynamic.setUp(true);
                            dynamic.setUpCount(dynamic.getUpCount() + 1);
                            mAdapter.notifyDataSetChanged();
                        } else if (response.optInt("result") == 2) {
                            dynamic.setUp(true);
                            StatusUtils.handleStatus(response, getActivity());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            StatusUtils.handleStatus(response, getActivity());
                        }
                        processZan = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusUtils.handleError(error, getActivity());
                        processZan = false;
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    private CommentsInList currentCommentsInList;
    private int mposition;

    @Override
    public void onShowCommentEdit(long id, CommentsInList commentsInList,
            int position) {
        // Clears and shows the comment box, hides the message button for a friend, and stores the
        // target widget and position that sendCommentListener reads later. It then focuses the
        // field and asks for the soft keyboard.
        inputCommentEt.setText("");
        sendCommentLayout.setVisibility(View.VISIBLE);
        if (isFriend==1) {
            messageView.setVisibility(View.GONE);
        }
        currentCommentsInList = commentsInList;
        mposition = position;
        inputCommentEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputCommentEt, 0);
    }

    private TextWatcher mContentTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Warns only when the length is exactly 140; this watcher does not truncate the input.
            if (s.toString().length() == 140) {
                Toast.makeText(getActivity(), "评论字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private View.OnClickListener sendCommentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The target item is taken from mposition, the position stored by the last
            // onShowCommentEdit call.
            final Dynamic dynamic = (Dynamic) mAdapter.getItem(mposition);
            final String content = inputCommentEt.getText().toString();
            // Whitespace-only text is rejected, but non-empty text is sent as typed, without
            // trimming.
            if (TextUtils.isEmpty(content.trim())) {
                Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputCommentEt.getWindowToken(), 0);
                ProgressDialogUtils.showProgressDialog("发送中", getActivity(),
                        true);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("dynamic_id", String.valueOf(dynamic.getDynamicId()));
                params.put("content", content);
                // The account's user type is mapped to a role string; types other than 1, 2 and 3
                // send an empty role.
                params.put("role", returnRole( mAccount.getUserType()));
                WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                        + Consts.SERVER_Personal_SendDynamicComments, Request.Method.POST, params, true,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                ProgressDialogUtils.dismissProgressBar();
                                LogUtils.d("response=" + response);
                                // On success the field is cleared, the new text is added to the
                                // stored comments widget, and the item's comment count goes up by
                                // one before the rows redraw.
                                if (response.optInt("result") == 1) {
                                    inputCommentEt.setText("");
                                    Toast.makeText(getActivity(), "发表成功",
                                            Toast.LENGTH_SHORT).show();
                                    if (currentCommentsInList != null) {
                                        currentCommentsInList
                                                .addMyCommentOnSucceed(content);
                                        currentCommentsInList.setVisibility(View.VISIBLE);
                                        
                                    }
                                    dynamic.setCommentCount(dynamic
                                            .getCommentCount() + 1);
                                    mAdapter.notifyDataSetChanged();
                                    ((ListView)mList.getRefreshableView()).setSelection(mposition + 1);
                                } else {
                                    StatusUtils.handleStatus(response, getActivity());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                ProgressDialogUtils.dismissProgressBar();
                                StatusUtils.handleError(error, getActivity());
                            }
                        });
                BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
                // The box closes right after the request is queued, before any reply. On failure
                // the typed text stays in the field until onShowCommentEdit clears it.
                sendCommentLayout.setVisibility(View.GONE);
                if (isFriend == 1) {
                    messageView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always closes the comment box and restores the friend's message
        // button.
        sendCommentLayout.setVisibility(View.GONE);
        if (isFriend == 1) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the comment box if it is open and returns true only in that case, so the caller can
     * tell whether anything was closed.
     */
    public boolean hideEditText() {
        boolean result = false;
        if (sendCommentLayout != null
                && sendCommentLayout.getVisibility() == View.VISIBLE) {
            sendCommentLayout.setVisibility(View.GONE);
            if (isFriend == 1) {
                messageView.setVisibility(View.VISIBLE);
            }
            result = true;
        }
        return result;
    }
    /**
     * Maps user type 1, 2 and 3 to the teacher, student and parent role strings; any other type
     * yields an empty string.
     */
    private String returnRole(int type) {
        String string = "";
        if (type == 1) {
            string = "ROLE_CLASS_TEACHER";
        }else if (type == 2) {
            string = "ROLE_CLASS_STUDENT";
        }else if (type == 3) {
            string = "ROLE_CLASS_PARENT";
        }
        return string;
    }
}
