/*
 * Shows a pull-to-refresh list of short posts ("talks") fetched page by page from the server, and
 * lets the user like a post, comment on it, delete one, or open a screen to write a new one. Every
 * network call is a Volley POST built with WDJsonObjectRequest and queued under TAG, so onDestroy
 * can cancel all of them at once. The fields list_adapter and mAdapter are shared state: each
 * response callback changes the backing list and then calls notifyDataSetChanged. Commenting is a
 * two-step flow: onShowCommentEdit records the target position and comment widget, and
 * sendCommentListener later reads them.
 */
package com.ralsarex.mobile72.studywithme.fragment.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.person.PersonTabActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonalTalkSendActivity;
import com.ralsarex.mobile72.studywithme.adapter.PersonalTalkListAdapter;
import com.ralsarex.mobile72.studywithme.adapter.PersonalTalkListAdapter.OnEditCommentListener;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Blog;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.BasePop;
import com.ralsarex.mobile72.studywithme.pop.BasePop.OptionItem;
import com.ralsarex.mobile72.studywithme.pop.BasePop.PopListener;
import com.ralsarex.mobile72.studywithme.utils.DianZan;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.BlogCommentsList;
import com.ralsarex.mobile72.studywithme.widget.CustomPhotoDialog;
import com.ralsarex.mobile72.studywithme.widget.CustomToast;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshBase.Mode;
import com.ralsarex.ui.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the adapter's OnEditCommentListener, and as the click handler for dialog buttons
 * through the onClick method at the end.
 */
public class PersonalTalkActivity extends BaseMainBaseFragmentActivity implements OnEditCommentListener, OnClickListener {

    private static final String TAG = "PersonalTalkActivity";
    public static final String KEY_CLASS_ID = "key_classid";
    public static final String KEY_CLASS_NAME = "key_class_name";

    private View mEmptyLy;
    private TextView mEmpty;
    private CustomToast customToast;
    private EditText inputCommentEt;
    private PullToRefreshListView mList;
    private BlogCommentsList currentCommentsInList;;
    private TextView common_title_middle;
    private ImageView common_title_left;
    private ImageView common_title_right;

    private Button send_btn;
    private View sendCommentLayout;

    private CustomPhotoDialog dialog;

    private List<Blog> list_adapter ;
    private PersonalTalkListAdapter mAdapter;
    private Account mAccount;

    /**
     * Only the first call to onWindowFocusChanged reads this flag as true.
     */
    private Boolean isFirst = true;
    /**
     * True while a like request is in flight; the DianZan callback ignores taps until a response
     * or error clears it.
     */
    private boolean processZan = false;
    /**
     * Adapter position of the post being commented on; onShowCommentEdit sets it and the send
     * button reads it, and it is 0 before any edit is opened.
     */
    private int mposition;
    /**
     * Starts as MY_TALK_LIST, which matches the initial title set in onCreate; it is sent as the
     * "type" parameter on every list load and reload.
     */
    private int mType = 2;
    
    /**
     * These values are one more than the popup menu index, so menu position 0 is ALL_TALK_LIST, 1
     * is MY_TALK_LIST and 2 is FRIEND_TALK_LIST.
     */
    public static final  int ALL_TALK_LIST = 1;
    public static final  int MY_TALK_LIST = 2;
    public static final  int FRIEND_TALK_LIST = 3;
    
    /**
     * Request code for the compose screen; onActivityResult matches on it to reload after a post
     * is sent.
     */
    public static final int SEND_TALK = 8;

    /**
     * Builds an intent aimed at PersonTabActivity, not this class, carrying the class name and the
     * class id stored as a long extra.
     */
    public static Intent getIntent(Context ctx, long classid, String className){
        Intent intent = new Intent(ctx, PersonTabActivity.class);
        intent.putExtra(KEY_CLASS_NAME, className);
        intent.putExtra(KEY_CLASS_ID, (long) classid);
        return intent;
    }
    private static PersonalTalkActivity mPersonDiscussFragment;
    
    /**
     * Lazily creates one static instance on the first call, and later calls return that same
     * object.
     */
    public static PersonalTalkActivity getInstance() {
        if (mPersonDiscussFragment == null) {
            mPersonDiscussFragment = new PersonalTalkActivity();
        }
        return mPersonDiscussFragment;
    }

    private void initPop() {
        new PopListener() {
            @Override
            public void onSelected(int position) {
                // Choosing the type already shown does nothing; for example, with mType 2, picking
                // position 1 returns at once. Any other choice switches the type, shows the
                // refresh spinner, reloads from msgid 0 and retitles the screen.
                if (mType==position+1) {
                    return;
                }else {
                    switch (position) {
                    case 0:
                        mType = ALL_TALK_LIST;
                        mList.setRefreshing();
                        getListFromNetwork(0,mType);
                        common_title_middle.setText("全部说说");
                        break;
                    case 1:
                        mType = MY_TALK_LIST;
                        mList.setRefreshing();
                        getListFromNetwork(0,mType);
                        common_title_middle.setText("我的说说");
                        break;
                    case 2:
                        mType = FRIEND_TALK_LIST;
                        mList.setRefreshing();
                        getListFromNetwork(0,mType);
                        common_title_middle.setText("好友说说");
                        break;

                    default:
                        break;
                    }
                }
            }
        };
        // Titles are added in the order the switch above expects: index 0 for all, 1 for own and 2
        // for friends.
        List<OptionItem> mOptions = new ArrayList<BasePop.OptionItem>();
        final BasePop.OptionItem op1 = new BasePop.OptionItem();
        op1.setTitle("全部说说");
        final BasePop.OptionItem op2 = new BasePop.OptionItem();
        op2.setTitle("我的说说");
        final BasePop.OptionItem op3 = new BasePop.OptionItem();
        op3.setTitle("好友说说");
        mOptions.add(op1);
        mOptions.add(op2);
        mOptions.add(op3);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.person_discuss);
        // Toast shown for two seconds when the user taps like on a post the adapter reports as
        // already liked.
        customToast = new CustomToast(this, "您已经点过赞了", 2000);
        
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        common_title_right = (ImageView) findViewById(R.id.common_title_right);
        sendCommentLayout = (LinearLayout) findViewById(R.id.sendcomment_layout);
        inputCommentEt = (EditText) findViewById(R.id.input_comment);
        // Watches the comment box so a toast appears when the 140-character limit is reached.
        inputCommentEt.addTextChangedListener(mContentTextWatcher);
        send_btn = (Button) findViewById(R.id.send_btn);
        send_btn.setOnClickListener(sendCommentListener);
        
        common_title_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_title_middle.setText("我的说说");
        common_title_right.setImageResource(R.drawable.title_add_btn);
        common_title_right.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the compose screen for a result; a RESULT_OK return triggers a reload in
                // onActivityResult.
                startActivityForResult(new Intent(PersonalTalkActivity.this,PersonalTalkSendActivity.class), SEND_TALK);
            }
        });
        mAccount = getCurAccount();
        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        // Adapter callback for like taps: type 1 sends a like request, and any other type only
        // shows the already-liked toast.
        DianZan dz = new DianZan() {

            @Override
            public void click(int type, int position) {
                if (!processZan) {
                    if (type == 1) {
                        dianzan(true,position);
                    } else {
                        customToast.showToast();
                    }

                }
            }
        };
        // Backing list shared with the adapter; the network callbacks clear it, append to it or
        // remove from it, then notify the adapter.
        list_adapter = new ArrayList<Blog>();
        mAdapter = new  PersonalTalkListAdapter(this,list_adapter,dz,this);
        mList.setAdapter(mAdapter);
        mEmptyLy = findViewById(R.id.ly_empty);
        mEmpty = (TextView) findViewById(R.id.myempty);
        mEmpty.setText("暂无说说");
        mList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.e("下拉了");
                // A pull-down always asks for the first page, and msgid 0 makes the response
                // replace the list instead of appending.
                getListFromNetwork(0,mType);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
             // 根据消息ID获取信息列表数据
    			getListFromNetwork(mAdapter.getMinId(),mType);
            }

        });
        mList.setDivider(null);
        mList.setOnItemClickListener(mOnItemClickListener);
        // The first load runs with the default mType, so the list starts with the user's own
        // posts.
        getListFromNetwork(0,mType);
        
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 第一次进入自动刷新
        if (isFirst) {
            // Clears the flag before refreshing so later focus changes, such as returning from a
            // dialog, do not refresh again.
            isFirst = false;
			mList.setRefreshing();
        }
    }

    /**
	 * 结果码
	 */
	public final static int RESULT_OK = Activity.RESULT_OK;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled compose screen returns a different code and causes no reload.
		if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case SEND_TALK:
                // Reloads the first page with type MY_TALK_LIST; mType is not changed, so later
                // pulls still use the type chosen in the menu.
                getListFromNetwork(0, MY_TALK_LIST);
            break;
            default:
            break;
            }
		}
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
            // Fires only when an edit leaves the text at exactly 140 characters, so each edit that
            // reaches 140 shows the toast once.
            if (s.toString().length() == 140) {
                Toast.makeText(PersonalTalkActivity.this, "评论字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };


    /**
     * 
     * 获取说说列表
     * 
     * @param msgid
     * @param type
     */
    public void getListFromNetwork(long msgid,final int type){
        // The server reads msgid as the paging cursor (0 for the first page) and type as one of
        // the three list constants.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(mAccount.getUserId()));
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE_DYNAMICLIST));
        params.put("msgid", String.valueOf(msgid));
        params.put("type", String.valueOf(type));
        
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_WeiboList,
                Request.Method.POST, params, true, new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        mList.onRefreshComplete();
						// A result of 1 means success; any other value goes to
						// StatusUtils.handleStatus, which interprets the status.
						if ( response.optInt("result") == 1) {
							JSONArray jsonObjs =null;
							try {
								 jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// A first-page load clears the old posts before appending, so a reload
							// never duplicates items.
							if (msgid == 0) {
								list_adapter.clear();
								mAdapter.notifyDataSetChanged();
							}
							// When msglist is absent, the empty view and pull mode keep their
							// previous state.
							if (jsonObjs != null) {
								// Each entry is parsed on its own; an entry that throws
								// JsonParseException is logged and skipped, and the rest of the
								// page still loads.
								for (int i = 0; i < jsonObjs.length(); i++) {
									try {
									    JSONObject jsonObj = (JSONObject)jsonObjs.opt(i);
										Blog talk =  Blog.parseFromJson(jsonObj);
										list_adapter.add(talk);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
								mAdapter.notifyDataSetChanged();
								// Checks the whole adapter, not just this page, so a later empty
								// page does not show the empty view over posts already loaded.
								if (mAdapter.isEmpty()) {
									mEmptyLy.setVisibility(View.VISIBLE);
									mEmpty.setVisibility(View.VISIBLE);
								} else {
									mEmptyLy.setVisibility(View.GONE);
									mEmpty.setVisibility(View.GONE);
								}
								// A page whose length equals Consts.PAGE_SIZE_DYNAMICLIST enables
								// pull-up for more. A shorter page allows pull-down only.
								if (jsonObjs.length() == Consts.PAGE_SIZE_DYNAMICLIST) {
									mList.setMode(Mode.BOTH);
								} else {
									mList.setMode(Mode.PULL_FROM_START);
								}
							}
                        } else {
                            // A failed first-page load empties the list, while a failed later page
                            // keeps the posts already shown.
                            if (msgid == 0) {
                                list_adapter.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            StatusUtils.handleStatus(response, PersonalTalkActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only a first-page request clears the list; pull-up is
                        // then turned off until a full page loads again.
                        if (msgid == 0) {
                            list_adapter.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mList.onRefreshComplete();
                        mList.setMode(Mode.PULL_FROM_START);
                        StatusUtils.handleError(error, PersonalTalkActivity.this);
                    }
                });
        LogUtils.e("请求了"+Consts.INTERFACE_SERVER + "/" + Consts.SERVER_DynamicList);
        // Queued under TAG so cancelPendingRequests in onDestroy drops this request if the screen
        // closes before it answers.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    
    /**
     * 
     * 删除个人说说
     * 
     * @param position
     */
    public void deletePersonalTalk(int position) {
       // The Blog is captured before the request is sent; position must be a valid index into
       // list_adapter, or get throws.
       final Blog blog = list_adapter.get(position);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("talk_id", String.valueOf(blog.getBlogId()));
        
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_DeleteWeibo,
                Request.Method.POST, params, true, new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
						if ( response.optInt("result") == 1) {
							String desc = null;
							try {
								desc = response.optString("desc");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							UIUtilities.showToast(PersonalTalkActivity.this,desc);
							// Removal goes by the captured object, not by position, so posts added
							// or removed while the request was pending do not shift which entry is
							// removed.
							list_adapter.remove(blog);
							mAdapter.notifyDataSetChanged();
                        } else {
                            StatusUtils.handleStatus(response, PersonalTalkActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusUtils.handleError(error, PersonalTalkActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    
   
    @Override
    public void onDestroy() {
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    private void dianzan(boolean isUp,final int position) {
        // Set before queuing and cleared in both callbacks, so exactly one like request can be
        // pending at a time.
        processZan = true;
        // The Blog is captured now; the success callback updates this object even if the list was
        // reloaded in the meantime.
        final Blog blog = (Blog) mAdapter.getItem(position);
     
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Consts.CMD_KEY, Consts.CMD_UPDYNAMIC);
        params.put("userid", String.valueOf(mAccount.getUserId()));
        params.put("blog_id", String.valueOf(blog.getBlogId()));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_WeiboPraise,
                Request.Method.POST, params, true, new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        processZan = false;
                        LogUtils.d(TAG + " response=" + response);
                        // Success marks the post as liked and adds one to its count, for example
                        // from 5 to 6, then redraws the list.
                        if ( response.optInt("result") == 1) {
                            blog.setUp(true);
                            blog.setUpCount(blog.getUpCount() + 1);
                            mAdapter.notifyDataSetChanged();

                        } else if(response.optInt("result") == 2) {
                            blog.setUp(true);

                            StatusUtils.handleStatus(response, PersonalTalkActivity.this);
                            mAdapter.notifyDataSetChanged();
                        }  else {

                            StatusUtils.handleStatus(response, PersonalTalkActivity.this);
                           
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error only the guard is reset; the post keeps its unliked state, so
                        // the user can tap again.
                        processZan = false;

                        StatusUtils.handleError(error, PersonalTalkActivity.this);
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

    }

    @Override
    @SuppressLint("NewApi")
    public void onShowCommentEdit(long blogId, BlogCommentsList list, int position) {
        // Clears any leftover text and shows the input bar, then stores the comment widget and
        // position that sendCommentListener will use for this post.
        inputCommentEt.setText("");
        sendCommentLayout.setVisibility(View.VISIBLE);
        currentCommentsInList = list;
        mposition = position;

        // Focus must be on the field before showSoftInput, or the keyboard may not open for it.
        inputCommentEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) BaseApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputCommentEt, 0);

    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        // Hides the comment bar so it is not left open when the screen comes back.
        sendCommentLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onBackPressed() {
        // The first back press only closes an open comment bar; a second one leaves the activity.
        if(sendCommentLayout.getVisibility() == View.VISIBLE){
            sendCommentLayout.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
    
    /**
     * The null check lets callers run this before onCreate has bound the view.
     */
    public void hideEditText(){
        if(sendCommentLayout != null){
            sendCommentLayout.setVisibility(View.GONE);
        }
    }

    private OnClickListener sendCommentListener = new OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
        	// Uses the position stored by onShowCommentEdit; with no prior edit it defaults to
        	// position 0.
        	final Blog blog = (Blog) mAdapter.getItem
        			(mposition);
            final String content = inputCommentEt.getText().toString();
            // Text that is only whitespace counts as empty and sends nothing.
            if (TextUtils.isEmpty(content.trim())) {
                Toast.makeText(PersonalTalkActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputCommentEt.getWindowToken(), 0);

                // The progress dialog is dismissed in both the success and error callbacks.
                ProgressDialogUtils.showProgressDialog("发送中", PersonalTalkActivity.this, true);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("blog_id", String.valueOf(blog.getBlogId()));
                params.put("content", content);

                WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                        + Consts.SERVER_WeiboSendComment, Request.Method.POST, params, true,
                        new Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                ProgressDialogUtils.dismissProgressBar();
                                LogUtils.d("response=" + response);
                                // On success the posted text, captured in content, is appended to
                                // the stored comment widget, and the post's comment count goes up
                                // by one, for example from 3 to 4.
                                if ( response.optInt("result") == 1) {
                                    inputCommentEt.setText("");
                                    Toast.makeText(PersonalTalkActivity.this, "发表成功",
                                            Toast.LENGTH_SHORT).show();

                                    // The adapter may report no comment widget, so the local
                                    // append is skipped when it is null.
                                    if (currentCommentsInList != null) {
                                    	currentCommentsInList.addMyCommentOnSucceed(content);
                                    	currentCommentsInList.setVisibility(View.VISIBLE);
                                    }
                                    blog
                                            .setCommentCount(blog.getCommentCount() + 1);

                                    ((ListView)mList.getRefreshableView()).setSelection(mposition);

                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    StatusUtils.handleStatus(response, PersonalTalkActivity.this);
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ProgressDialogUtils.dismissProgressBar();
                                StatusUtils.handleError(error, PersonalTalkActivity.this);
                            }
                        });

                BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
                // The bar hides right after queuing, not on the response; on failure the typed
                // text stays in the field.
                sendCommentLayout.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Binds a post position at construction so a dialog's delete button deletes that post and then
     * closes the dialog.
     */
    class DeleteTalkListener implements OnClickListener {
        private int position;

        public DeleteTalkListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            deletePersonalTalk(position);
            dialog.dismiss();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the exit_choose button is handled, and it just closes the dialog; any other id is
        // ignored.
        switch (v.getId()) {
                    case R.id.exit_choose:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                    }
    }
}
