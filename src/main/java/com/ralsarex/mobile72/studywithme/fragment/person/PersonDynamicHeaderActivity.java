/*
 * Shows the signed-in user's own feed of dynamics in a sticky-header pull-to-refresh list. Pages
 * are fetched with Volley POST requests and held in list_adapter, the list shared with
 * DynamicListHeaderAdapter. Every request is queued under TAG so onDestroy can cancel them
 * together. The adapter calls back through the DianZan and DynamicDelete objects built in onCreate
 * and through onShowCommentEdit, which must run before sendCommentListener because it records the
 * dynamic id, position and comment view the send uses. A popup menu and the empty-state header
 * start other activities or a camera or gallery pick whose processed image goes to the upload
 * screen, and a long enough rightward swipe closes the activity.
 */
package com.ralsarex.mobile72.studywithme.fragment.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.classspace.ImageUploadActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonCreateAlbumActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonDiarySendActivity;
import com.ralsarex.mobile72.studywithme.activity.person.PersonTabActivity;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Dynamic;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.BasePop;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.DianZan;
import com.ralsarex.mobile72.studywithme.utils.DynamicDelete;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.CommentsInList;
import com.ralsarex.mobile72.studywithme.widget.CustomToast;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;
import com.ralsarex.ui.widget.stickylistheaders.StickyListHeadersListView;
import com.ralsarex.ui.widget.stickylistheaders.XListView;
import com.ralsarex.ui.widget.stickylistheaders.XListView.IXListViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDynamicHeaderActivity extends BaseMainBaseFragmentActivity implements
        DynamicListHeaderAdapter.OnEditCommentListener, OnClickListener {
    /**
     * TAG is both the log prefix and the Volley request tag, so the cancel in onDestroy reaches
     * every request this class sends.
     */
    private final static String TAG = "PersonDynamicHeaderActivity";
    private XListView xList;
    private Button take_photo;
    private View title;

    private static PersonDynamicHeaderActivity mPersonDynamicFragment;

    private ImageView common_title_left;
    private TextView common_title_middle;
    private ImageView common_title_triangle;

    private Button choose_album;

    private Button exitChoose;

    private Button deleteTalk;

    private Button exit_choose;

    private CommonDialogwithList mDialog;

    private CommendOnClickListner commendOnClick;

    public final static String KEY_CLASS_NAME = "key_class_name";

    public final static String KEY_CLASS_ID = "key_classid";

    private View talkBtn;
    private View albumBtn;
    private View diaryBtn;
    private View dynamicBtn;

    private Account mAccount;
    private BasePop mMiddlePop;
    private View headView;
    private Boolean isFirst = true;
    private DianZan dz;
    private CustomToast customToast;
    /**
     * zan_b is true while a like request from dianzan is in flight; the DianZan callback ignores
     * taps until a listener resets it, so at most one such request runs at a time.
     */
    private boolean zan_b;
    private ProgressDialog progressDialog;
    private TextView mEmpty;
    private View mEmptyLy;
    private CommonDialogwithBtn dialog;
    /**
     * page is sent as page_no; onCreate and onRefresh reset it to 1 and each onLoadMore increments
     * it before fetching.
     */
    private int page;
    /**
     * list_adapter is the same list handed to mAdapter, so each change made here must be followed
     * by notifyDataSetChanged for the list to redraw.
     */
    private List<Dynamic> list_adapter;
    private DynamicListHeaderAdapter mAdapter;
    private DynamicDelete delete;
    /**
     * dynamic_type is set to 2 in onCreate and sent unchanged as the type parameter of every list
     * request.
     */
    private int dynamic_type;
    private StickyListHeadersListView mList;

    private RelativeLayout relativeLayout;
    private View bottomView;
    private LinearLayout custom_layout;

    private RelativeLayout albumLayout;
    private RelativeLayout pictureLayout;
    private RelativeLayout diaryLayout;
    private View sendCommentLayout;
    private EditText inputCommentEt;
    private Button send_btn;
    private long currentCommentDynamicId; // 当前点击评论的動態ID
    /**
     * This constant hides the platform one inside the class but has the same value, -1, as
     * Activity.RESULT_OK, so onActivityResult still compares against the usual success code.
     */
    public static final int RESULT_OK = -1;
    /**
     * mposition is the adapter position of the dynamic being commented on, recorded by
     * onShowCommentEdit and read by sendCommentListener to find the Dynamic and scroll back to it.
     */
    private int mposition;
    private CommentsInList currentCommentsInList; // 當前點擊的評論列表

    /**
     * The returned intent targets PersonTabActivity rather than this class, carrying the class
     * name and id under KEY_CLASS_NAME and KEY_CLASS_ID.
     */
    public static Intent getIntent(Context mContext, long classid, String className) {
        Intent mIntent = new Intent(mContext, PersonTabActivity.class);
        mIntent.putExtra(KEY_CLASS_NAME, className);
        mIntent.putExtra(KEY_CLASS_ID, classid);
        return mIntent;
    }

    public static PersonDynamicHeaderActivity getInstance() {
        if (mPersonDynamicFragment == null) {
            mPersonDynamicFragment = new PersonDynamicHeaderActivity();
        }
        return mPersonDynamicFragment;
    }

    /**
     * Restores the camera file name, wires views, callbacks and the adapter, then starts the first
     * list request with msgid 0 behind the progress dialog.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (savedInstance != null) {
            // image_path is the inherited camera file name; restoring it here lets
            // onActivityResult rebuild CurrentPhoto for request 2001 when the activity was
            // recreated while the camera was open.
            image_path = savedInstance.getString("ImageFilePath");
        }
        setContentView(R.layout.person_dynamic_header);
        // The scaled touch slop is the smallest movement dispatchTouchEvent needs before it
        // classes a gesture as horizontal or vertical.
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        customToast = new CustomToast(PersonDynamicHeaderActivity.this, "您已经点过赞了", 2000);
        zan_b = false;

        commendOnClick = new CommendOnClickListner();

        bottomView = this.findViewById(R.id.view1);
        relativeLayout = (RelativeLayout) this.findViewById(R.id.relativelayout);

        title = View.inflate(this, R.layout.dynamic_head_layout_my, null);
        mEmptyLy = View.inflate(this, R.layout.dynamic_head_layout_empty, null);
        
        mList = (StickyListHeadersListView) this.findViewById(R.id.header_list);
        
        mEmpty = ((TextView)mEmptyLy.findViewById(R.id.myempty));
        mEmpty.setText("暂无动态");
        mEmpty.setVisibility(View.VISIBLE);
        
        // title is attached only while the inner XListView is obtained, then replaced by mEmptyLy,
        // so the empty-state header and its shortcut buttons show until a response decides
        // otherwise.
        mList.addHeaderView(title);
        mList.setDrawingListUnderStickyHeader(true);
        mList.setAreHeadersSticky(true);

        xList = mList.getXListView();
        // Pull-to-refresh is on from the start, but load-more stays off until a response reports
        // more pages.
        xList.setPullLoadEnable(false);
        xList.setPullRefreshEnable(true);
        mList.removeHeaderView(title);
        mList.addHeaderView(mEmptyLy);

        dynamicBtn = mEmptyLy.findViewById(R.id.dynamic_layout);
        talkBtn = mEmptyLy.findViewById(R.id.talk_layout);
        albumBtn = mEmptyLy.findViewById(R.id.album_layout);
        diaryBtn = mEmptyLy.findViewById(R.id.diary_layout);

        dynamicBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        albumBtn.setOnClickListener(this);
        diaryBtn.setOnClickListener(this);
        
        // Both headers show the same middle-size avatar for the current account; the block is
        // skipped when there is no application instance or no account.
        if (BaseApplication.getInstance() != null 
                && BaseApplication.getInstance().getCurrentAccount() != null) {
            ImageUtils.displayAvatar(
                    AvatarUrlUtils.getMiddleAvatarUrl(BaseApplication.getInstance().getCurrentAccount()
                            .getUserId()), ((ImageView)title.findViewById(R.id.friend_head)));
            ImageUtils.displayAvatar(
                    AvatarUrlUtils.getMiddleAvatarUrl(BaseApplication.getInstance().getCurrentAccount()
                            .getUserId()), ((ImageView)mEmptyLy.findViewById(R.id.friend_head)));
        }
        // 初始化弹出菜单项

        albumLayout = (RelativeLayout) this.findViewById(R.id.send_album_layout);
        pictureLayout = (RelativeLayout) this.findViewById(R.id.send_pic_layout);
        diaryLayout = (RelativeLayout) this.findViewById(R.id.send_diary_layout);

        // These three rows belong to the popup menu toggled by the title's right button; onClick
        // routes them by view id.
        albumLayout.setOnClickListener(this);
        pictureLayout.setOnClickListener(this);
        diaryLayout.setOnClickListener(this);

        common_title_middle = (TextView) this.findViewById(R.id.common_title_middle);
        common_title_left = (ImageView) this.findViewById(R.id.common_title_left);
        common_title_triangle = (ImageView) this.findViewById(R.id.common_title_triangle);
        common_title_triangle.setVisibility(View.GONE);

        sendCommentLayout = (LinearLayout) this.findViewById(R.id.sendcomment_layout);
        inputCommentEt = (EditText) this.findViewById(R.id.input_comment);
        inputCommentEt.addTextChangedListener(mContentTextWatcher);
        send_btn = (Button) this.findViewById(R.id.send_btn);
        send_btn.setOnClickListener(sendCommentListener);

        common_title_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        common_title_middle.setText(BaseApplication.getInstance().getCurrentAccount().getNickname()
                + "空间");
        dynamic_type = 2;

        progressDialog = new ProgressDialog(PersonDynamicHeaderActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mAccount = getCurAccount();
        // While no like request is pending, an isup of 1 sends one through dianzan and any other
        // value shows customToast; taps made while zan_b is true are dropped silently.
        dz = new DianZan() {
            @Override
            public void click(int isup, int position) {
                if (zan_b == false) {
                    if (isup == 1) {
                        dianzan(true, position);
                    } else {
                        customToast.showToast();
                    }
                }
            }
        };
        // Deleting asks for confirmation first; only the OK button shows the progress dialog and
        // sends the delete for that list position, while cancel just closes the dialog.
        delete = new DynamicDelete() {

            @Override
            public void click(int position) {
                dialog = new CommonDialogwithBtn(PersonDynamicHeaderActivity.this, "",
                        R.string.dialog_per_dynamic, null, null, true, true, true);
                dialog.setOkListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        progressDialog.show();
                        dialog.cancel();
                        delete_Dynamic(position);
                    }
                });
                dialog.setCancelListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        };
        list_adapter = new ArrayList<Dynamic>();
        mAdapter = new DynamicListHeaderAdapter(this, list_adapter, dz, delete, this);
        mList.setAdapter(mAdapter);

        // Refresh passes msgid 0, which makes the response replace the list; load more passes the
        // smallest id the adapter holds, so after the first page a pull-up asks for page 2 below
        // that id.
        mList.setIXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                page = 1;
                getListFromNetwork(0);
            }

            @Override
            public void onLoadMore() {
                page++;
                getListFromNetwork(mAdapter.getMinId());
            }
        });
        mList.setDivider(null);
        mList.setOnItemClickListener(mOnItemClickListener);
        page = 1;

        // The dialog was just created, so this shows the spinner for the first load; the list
        // reply or its error dismisses it.
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
            getListFromNetwork(0);
        }
        
        // The right title button toggles the send menu; when the menu opens, a click on bottomView
        // closes it as well.
        setTitleRight(R.drawable.title_add_btn,new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (relativeLayout.isShown()) {
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    bottomView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            relativeLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves the camera file name under ImageFilePath, the key onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ImageFilePath", image_path);
    }

    public int change(int position) {

        return position;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (isFirst) {
            isFirst = false;
            if (progressDialog == null) {
            }
        }
    }

    /**
     * Requests one page of the current user's dynamics with user id, fixed type, page size from
     * Consts, msgid and page number; msgid 0 means a fresh load that replaces list_adapter, and
     * any other value appends to it.
     */
    public void getListFromNetwork(final long msgid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(mAccount.getUserId()));
        params.put("type", String.valueOf(dynamic_type));
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE_ALBUMLIST));
        params.put("msgid", String.valueOf(msgid));
        params.put("page_no", String.valueOf(page));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_Personal_DynamicList, Method.POST, params, true,
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        // The pull header is released and the spinner dismissed before the result
                        // is checked, so both happen on success and on a failed status alike.
                        mList.onRefreshComplete();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Only a result of 1 counts as success; any other value goes to
                        // StatusUtils, and for a fresh load the list is emptied first.
                        if (response.optInt("result") == 1) {
                            JSONArray jsonObjs = null;
                            try {
                                jsonObjs = response.optJSONArray("dynamic_list");
                            } catch (JsonParseException e1) {
                                e1.printStackTrace();
                            }
                            // A fresh load clears the old items before parsing so a refresh never
                            // mixes old and new pages, and the adapter is attached again after
                            // clearing.
                            if (msgid == 0) {
                                list_adapter.clear();
                                mList.setAdapter(mAdapter);
                            }
                            if (jsonObjs != null) {
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    try {
                                        // An entry that fails to parse is logged and skipped, so
                                        // one bad entry does not drop the rest of the page.
                                        JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        Dynamic dynamic = Dynamic.parsePersonalFromJson(jsonObj);
                                        list_adapter.add(dynamic);
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                // One of the two headers is kept attached: the empty-state header
                                // when the adapter is empty, title otherwise. The other one is
                                // removed first, and the add runs only while fewer than two header
                                // views are counted.
                                if (mAdapter.isEmpty()) {
                                    mList.removeHeaderView(title);
                                    if (mList.getHeaderViewsCount() < 2) {
                                        mList.addHeaderView(mEmptyLy);
                                    }
                                    xList.setPullLoadEnable(false);
                                } else {
                                    mList.removeHeaderView(mEmptyLy);
                                    if (mList.getHeaderViewsCount() < 2) {
                                        mList.addHeaderView(title);
                                    }
                                    xList.setPullLoadEnable(true);
                                }
                                // islast is applied after the empty check, so it has the final say
                                // on load-more: 1 turns it off and any other value, including a
                                // missing field that optInt reads as 0, turns it on.
                                int isLast = response.optInt("islast");
                                if (isLast == 1) {
                                    xList.setPullLoadEnable(false);
                                } else {
                                    xList.setPullLoadEnable(true);
                                    LogUtils.d("加载更多数据");
                                }
                            }
                        } else {
                            // A failed fresh load empties the list and shows the empty-state
                            // header; a failed load-more keeps the items already shown.
                            if (msgid == 0) {
                                list_adapter.clear();
                                mList.removeHeaderView(title);
                                if (mList.getHeaderViewsCount() < 2) {
                                    mList.addHeaderView(mEmptyLy);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                            StatusUtils.handleStatus(response, PersonDynamicHeaderActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // On a network error a fresh load empties the list and turns load-more
                        // off, while a failed load-more keeps the items and leaves load-more
                        // enabled.
                        if (msgid == 0) {
                            list_adapter.clear();
                            mAdapter.notifyDataSetChanged();
                            xList.setPullLoadEnable(false);
                            mList.removeHeaderView(title);
                            if (mList.getHeaderViewsCount() < 2) {
                                mList.addHeaderView(mEmptyLy);
                            }
                        } else {
                            xList.setPullLoadEnable(true);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        mList.onRefreshComplete();
                        StatusUtils.handleError(arg0, PersonDynamicHeaderActivity.this);
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * The parameter is a position in list_adapter, not a server id; the dynamic id at that
     * position is sent as actionId, and the same position is removed when the reply succeeds.
     */
    public void delete_Dynamic(final int msgid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("actionId", "" + list_adapter.get(msgid).getDynamicId());
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_Personal_PraiseDynamic_Delete, Method.POST, params, true,
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        mList.onRefreshComplete();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // This endpoint reports success as ret equal to 0, unlike the list, like
                        // and comment requests, which check result equal to 1.
                        if (response.optInt("ret") == 0) {
                            list_adapter.remove(msgid);
                            mAdapter.notifyDataSetChanged();		
                            // Removing the last item switches to the empty-state header and turns
                            // load-more off; a list that still has items keeps its current header
                            // and load-more state.
                            if (mAdapter.isEmpty()) {
                                mList.removeHeaderView(title);
                                if (mList.getHeaderViewsCount() < 2) {
                                    mList.addHeaderView(mEmptyLy);
                                }
                                xList.setPullLoadEnable(false);
                            } 
                        } else {
                            StatusUtils.handleStatus(response, PersonDynamicHeaderActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        StatusUtils.handleError(arg0, PersonDynamicHeaderActivity.this);
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    
    @Override
    public void onDestroy() {
        // Cancels the queued requests tagged with TAG before teardown, which covers the list,
        // delete, like and comment requests sent here.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    // 点赞
    private void dianzan(final boolean isUp, int position) {
        // Sets the in-flight guard, looks the Dynamic up by adapter position and posts its id. The
        // reply updates that captured Dynamic object directly and then redraws the list.
        zan_b = true;
        final Dynamic dynamic = (Dynamic) mAdapter.getItem(position);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dynamic_id", String.valueOf(dynamic.getDynamicId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_Personal_PraiseDynamic, Method.POST, params, true,
                new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        // Result 1 marks the item liked and adds one to its count; result 2 marks
                        // it liked without changing the count and also reports the status; any
                        // other result leaves the item unchanged.
                        if (response.optInt("result") == 1) {
                            dynamic.setUp(true);
                            dynamic.setUpCount(dynamic.getUpCount() + 1);
                            mAdapter.notifyDataSetChanged();

                        } else if (response.optInt("result") == 2) {
                            dynamic.setUp(true);
                            StatusUtils.handleStatus(response, PersonDynamicHeaderActivity.this);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            StatusUtils.handleStatus(response, PersonDynamicHeaderActivity.this);
                        }
                        // The guard is cleared after every reply and on errors, so a failed
                        // request never blocks later taps.
                        zan_b = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        zan_b = false;
                        StatusUtils.handleError(error, PersonDynamicHeaderActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * The toast fires only when the text length lands on exactly 140, so typing the 140th
     * character warns once; the watcher itself does not stop further input.
     */
    private TextWatcher mContentTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() == 140) {
                Toast.makeText(PersonDynamicHeaderActivity.this, "评论字数最多为140，不能再输入了！",
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long identity) {
        }
    };

    /**
     * Sends the text typed for the dynamic chosen in onShowCommentEdit, with
     * currentCommentDynamicId as dynamic_id and the role string from returnRole. content is
     * captured before the request, so the reply adds exactly the sent text even though the field
     * is cleared on success.
     */
    private OnClickListener sendCommentListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            final Dynamic dynamic = (Dynamic) mAdapter.getItem(mposition);
            final String content = inputCommentEt.getText().toString();
            // Whitespace-only text counts as empty: a toast is shown, nothing is sent and the
            // input bar stays open.
            if (TextUtils.isEmpty(content.trim())) {
                Toast.makeText(PersonDynamicHeaderActivity.this, "请输入评论内容", Toast.LENGTH_SHORT)
                        .show();
            } else {
                LogUtils.e(String.valueOf(mAccount.getUserType()));
                // The keyboard is hidden and the progress bar shown before the request; the reply
                // and the error both dismiss the progress bar.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputCommentEt.getWindowToken(), 0);

                ProgressDialogUtils.showProgressDialog("发送中", PersonDynamicHeaderActivity.this,
                        true);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("dynamic_id", String.valueOf(currentCommentDynamicId));
                params.put("content", content);

                params.put("role", returnRole(mAccount.getUserType()));

                WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER
                        + "/" + Consts.SERVER_Personal_SendDynamicComments, Method.POST, params,
                        true, new Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                ProgressDialogUtils.dismissProgressBar();
                                LogUtils.d("response=" + response);
                                if (response.optInt("result") == 1) {
                                    inputCommentEt.setText("");
                                    Toast.makeText(PersonDynamicHeaderActivity.this, "发表成功",
                                            Toast.LENGTH_SHORT).show();
                                    // On success the new comment is added to the comment view of
                                    // the tapped row, that item's comment count grows by one and
                                    // the list scrolls back to its position.
                                    if (currentCommentsInList != null) {
                                        currentCommentsInList.addMyCommentOnSucceed(content);
                                        currentCommentsInList.setVisibility(View.VISIBLE);
                                    }
                                    dynamic.setCommentCount(dynamic.getCommentCount() + 1);
                                    mAdapter.notifyDataSetChanged();
                                    mList.setSelection(mposition);
                                } else {
                                    StatusUtils.handleStatus(response,
                                            PersonDynamicHeaderActivity.this);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(final VolleyError arg0) {
                                ProgressDialogUtils.dismissProgressBar();
                                StatusUtils.handleError(arg0, PersonDynamicHeaderActivity.this);
                            }
                        });
                BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
                // The input bar is hidden as soon as the request is queued, not when the reply
                // arrives.
                sendCommentLayout.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Called by the adapter when a row's comment action is used. It clears any earlier draft,
     * shows the input bar and records the dynamic id, comment view and position that
     * sendCommentListener reads later, then focuses the field and asks for the keyboard.
     */
    @Override
    public void onShowCommentEdit(long dynamicId, CommentsInList commentsInList, int position) {
        inputCommentEt.setText(""); // 需要清空
        sendCommentLayout.setVisibility(View.VISIBLE);
        this.currentCommentDynamicId = dynamicId;
        this.currentCommentsInList = commentsInList;
        this.mposition = position;
        inputCommentEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) BaseApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputCommentEt, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The comment bar is hidden whenever the activity pauses, so coming back to it never shows
        // a half-open input bar.
        sendCommentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment bar; only a press made while the bar is hidden leaves
        // the activity.
        if (sendCommentLayout.getVisibility() == View.VISIBLE) {
            sendCommentLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps the account user type to the role string sent with a comment; for example type 2 yields
     * ROLE_CLASS_STUDENT, and any value outside 1 to 3 yields an empty string, which is still sent
     * as role.
     */
    public String returnRole(int type) {
        String string = "";
        if (type == 1) {
            string = "ROLE_CLASS_TEACHER";
        } else if (type == 2) {
            string = "ROLE_CLASS_STUDENT";
        } else if (type == 3) {
            string = "ROLE_CLASS_PARENT";
        }
        return string;
    }

    /**
     * The null check lets this run safely before onCreate has looked the bar up.
     */
    public void hideEditText() {
        if (sendCommentLayout != null) {
            sendCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swipe-to-close state: the down position, the tracked pointer, whether the gesture has been
     * classed as a horizontal drag, and whether that class is still possible for the current
     * gesture.
     */
    private float mInitialMotionX;
    private float mInitialMotionY;
    private int mActivePointerId;
    private int mTouchSlop;
    private boolean isHorizontalDragged = false;
    private boolean horizontalDraggedEnable = true;

    /**
     * Watches every touch before the child views get it, to detect a rightward swipe that closes
     * the screen. With a 1080-pixel-wide display the threshold is 1080 / 4 = 270, so a drag from x
     * 100 to x 400 (300 pixels) closes it, while a 200-pixel or any leftward drag does not.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The raw action is compared here, so only a primary-pointer down with an edge flag is
        // returned as false without dispatch; the mask below strips the pointer index bits, so
        // secondary-pointer events fall to no case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            // 从屏幕边缘开始的拖动不处理
            return false;
        }
        final int action = ev.getAction();
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下的位置
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                // Each new gesture tracks its first pointer and resets both flags, so a decision
                // from the previous gesture never carries over.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                isHorizontalDragged = false;
                horizontalDraggedEnable = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once vertical motion has passed the slop, horizontal detection is off and moves
                // reach the views as usual, which keeps list scrolling working.
                if (!horizontalDraggedEnable)
                    return super.dispatchTouchEvent(ev);
                if (!isHorizontalDragged) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev,
                            mActivePointerId);
                    if (pointerIndex < 0)
                        return super.dispatchTouchEvent(ev);

                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float xDiff = Math.abs(x - mInitialMotionX);

                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float yDiff = Math.abs(y - mInitialMotionY);

                    // A move counts as horizontal only when the x distance passes the slop and
                    // also exceeds the y distance; from then on every move returns true without
                    // reaching the child views.
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        isHorizontalDragged = true;
                        return true;
                    }
                    // Vertical movement beyond the slop turns horizontal detection off for the
                    // rest of the gesture, even if the finger later moves sideways.
                    if (yDiff > mTouchSlop) {
                        horizontalDraggedEnable = false;
                    }
                } else
                    return true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // 滚动结束，重置滚动标志
                isHorizontalDragged = false;
                break;
            case MotionEvent.ACTION_UP:
                if (isHorizontalDragged) {
                    final DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev,
                            mActivePointerId);
                    // If the pointer index is invalid, getX throws, x stays 0 and the difference
                    // becomes zero or negative, so the screen is not closed.
                    float x = 0;
                    try {
                        x = MotionEventCompat.getX(ev, pointerIndex);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    LogUtils.e("onTouchEvent dixx:" + (mInitialMotionX - x));
                    // 手指移动的距离大于屏幕的1/4，就关闭
                    if (x - mInitialMotionX > outMetrics.widthPixels / 4) {
                        finish();
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                        // 滚动结束，重置滚动标志
                        isHorizontalDragged = false;
                        return true;
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Routes clicks by view id: the shortcut rows in the empty-state header open the talk, album
     * and diary activities, and the popup menu rows start album creation, a photo pick or diary
     * writing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.talk_layout:
                Intent intentTalk = new Intent(this, PersonalTalkActivity.class);
                startActivity(intentTalk);
                break;
            case R.id.album_layout:
                Intent intentAlbum = new Intent(this, PersonSpaceAlbumActivity.class);
                startActivity(intentAlbum);
                break;
            case R.id.diary_layout:
                Intent intentDiary = new Intent(this, PersonDiaryActivity.class);
                startActivity(intentDiary);
                break;
            case R.id.send_album_layout:
                Intent intentAblumSend = new Intent(this, PersonCreateAlbumActivity.class);
                startActivity(intentAblumSend);
                break;
            case R.id.send_pic_layout:
                // The photo pick offers a list dialog where position 0 calls startPhoto and
                // position 1 calls startTakeGallery, each closing the dialog; other positions do
                // nothing. The popup menu is hidden as soon as the dialog opens.
                mDialog = new CommonDialogwithList(this, getString(R.string.chat_hislist),
                        getResources().getStringArray(R.array.choose_photo), true);
                OnItemClickListener myListener = new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                startPhoto();
                                mDialog.dismiss();
                                break;
                            case 1:
                                startTakeGallery();
                                mDialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                };
                mDialog.setItemLister(myListener);
                mDialog.show();
                relativeLayout.setVisibility(View.GONE);
                break;
            case R.id.send_diary_layout:
                Intent intentSend = new Intent(this, PersonDiarySendActivity.class);
                startActivity(intentSend);
                break;

            default:
                break;
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled pick, is ignored. Both request codes
     * end in the same HandleLocalBitmapTask, given the inherited ImageDirPath and the photo's
     * path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 2001:// 拍照获取
                // CurrentPhoto can be null after the activity was recreated; it is then rebuilt
                // from ImageDirPath and the image_path value restored in onCreate.
                if (null == CurrentPhoto) {
                    CurrentPhoto = new File(ImageDirPath, image_path);
                }
                String filepath = CurrentPhoto.getAbsolutePath();
                new HandleLocalBitmapTask(ImageDirPath, filepath).execute("");
                break;
            case 2002:// 从相册获取
                // The gallery result's content uri is turned into a file path by FileUtils.getPath
                // before processing.
                Uri uri = data.getData();
                String picturePath = FileUtils.getPath(PersonDynamicHeaderActivity.this, uri);
                new HandleLocalBitmapTask(ImageDirPath, picturePath).execute("");
                break;

            default:
                break;
        }
    }

    /**
     * Receives the processed image path and opens ImageUploadActivity with it, an empty string and
     * two zero ids.
     */
    @Override
    protected void onHandleLocalBitmapComplete(String path) {
        super.onHandleLocalBitmapComplete(path);
        Intent mIntent = ImageUploadActivity.getIntent(PersonDynamicHeaderActivity.this, path, "", 0L, 0L);
        startActivity(mIntent);
    }

    /**
     * Handles the take_photo, choose_album and exit_choose ids, starting the camera or gallery
     * pick where needed and dismissing mDialog in each of those cases; other ids do nothing.
     */
    class CommendOnClickListner implements OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.take_photo:
                    startPhoto();
                    mDialog.dismiss();
                    break;
                case R.id.choose_album:
                    startTakeGallery();
                    mDialog.dismiss();
                    break;
                case R.id.exit_choose:
                    mDialog.dismiss();
                    break;
            }
        }
    }
}
