/*
 * Shows one class's albums in a pull-to-refresh list that is filled page by page from POST
 * requests sent through the application's Volley request queue. onCreate takes the current class
 * from BaseApplication, removes duplicate classes from the account and, when more than one
 * remains, offers a title popup that switches classId and reloads. Taps either open an album or,
 * under ACTION_CHOOSEALBUM, return the chosen album to the caller. Long presses can delete an
 * album. All list changes go through list_adapter, which backs mAdapter, so each change is
 * followed by notifyDataSetChanged. Every request is tagged with TAG so that onDestroy can cancel
 * any still pending.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.classspace.ClassAlbumActivity;
import com.ralsarex.mobile72.studywithme.activity.classspace.ClassSpaceViewAlbumActivity;
import com.ralsarex.mobile72.studywithme.adapter.ClassAlbumAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Album;
import com.ralsarex.mobile72.studywithme.data.Clazz;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.BasePop;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassSpaceAlbumActivity extends BaseActivity {

    private TextView common_title_middle;
    private ImageView common_title_left;
    private ImageView common_title_right;
    private ImageView common_title_triangle;
    private LinearLayout common_middle;
    private PullToRefreshListView mList;
    private List<Album> list_adapter;
    private ClassAlbumAdapter mAdapter;
    public static final String KEY_CLASS_NAME = "key_class_name";
    public static final String KEY_CLASS_ID = "key_classid";
    private String className;
    private long classId;

    /**
     * Builds the launch intent, putting className under KEY_CLASS_NAME and classid under
     * KEY_CLASS_ID.
     */
    public static Intent getIntent(Context from, long classid, String className) {
        Intent intent = new Intent(from, ClassSpaceAlbumActivity.class);
        intent.putExtra(KEY_CLASS_NAME, className);
        intent.putExtra(KEY_CLASS_ID, classid);
        return intent;
    }

    private static ClassSpaceAlbumActivity mAlbumFragment;

    /**
     * Creates the shared instance with new on the first call, then returns that same object on
     * later calls.
     */
    public static ClassSpaceAlbumActivity getInstance() {
        if (mAlbumFragment == null) {
            mAlbumFragment = new ClassSpaceAlbumActivity();
        }
        return mAlbumFragment;
    }

    public static final String TAG = "ClassSpaceAlbumActivity";
    private Account mAccount;
    private String mAction;
    private Clazz[] mClasses;
    public static final String ACTION_CHOOSEALBUM = "action_choosealbum";
    /**
     * Has the same value as the platform's Activity.RESULT_OK (-1), so results set here and
     * results checked in onActivityResult match the framework's success code.
     */
    public static final int RESULT_OK = -1;
    public static final int CREATE_ALBUM = 10;
    public static final int REQUEST_PHOTO_ADD = 1001;
    public static final int REQUEST_CODE_ADD = 2004;
    public static final int REQUEST_CODE_CAMERA = 2001;
    public static final int REQUEST_CODE_CHOOSEPIC = 2002;
    public static final int REQUEST_CROP_IMAGE = 2005;
    private BasePop mMiddlePop;
    private TextView mEmpty;
    private View mEmptyLy;
    private CommonDialogwithBtn dialog;
    public static final String KEY_ALBUM_ID = "key_albumid";
    public static final String KEY_CREATER_ID = "key_createrid";
    public static final String KEY_ALBUM_NAME = "key_album_name";

    // Only teachers (user type 1) or the album's creator may delete an album
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                       long id) {
            // Reads the album from the adapter at the pressed position; the same position is later
            // handed to DeleteAlbumListener.
            Album album = mAdapter.getItem(position);
            boolean consumed = false;
            if ((mAccount.getUserType() == 1 || mAccount.getUserId() == album.getCreater_id())) {
                // Builds the confirmation dialog only once and reuses it; its cancel handler never
                // changes, so it is set only at creation.
                if (dialog == null) {
                    dialog = new CommonDialogwithBtn(ClassSpaceAlbumActivity.this,
                            "", R.string.dialog_per_album, null, null, true, true, true);
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                // A fresh OK listener is set on every long press, so confirming always deletes the
                // album at the most recently pressed position.
                View.OnClickListener listener = new DeleteAlbumListener(position);
                dialog.setOkListener(listener);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // Returning true consumes the long press, so Android does not also deliver a
                // normal item click for it; a press from a user who may not delete returns false.
                consumed = true;
            }
            return consumed;
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Album album = mAdapter.getItem(position);
            // In choose mode, the album's name, id and creator id go back to the caller and the
            // screen closes instead of opening the album.
            if (mAction != null && mAction.equals(ACTION_CHOOSEALBUM)) {
                Intent mIntent = new Intent();
                mIntent.putExtra(KEY_ALBUM_NAME, album.getName());
                mIntent.putExtra(KEY_ALBUM_ID, album.getId());
                mIntent.putExtra(KEY_CREATER_ID, album.getCreater_id());
                setResult(RESULT_OK, mIntent);
                finish();
            } else {
                // Any other tap opens the album view under REQUEST_PHOTO_ADD, so a RESULT_OK
                // return from it reloads the list in onActivityResult.
                startActivityForResult(ClassSpaceViewAlbumActivity.getIntent(ClassSpaceAlbumActivity.this, classId, album, mAccount.getUserId() ,className),
                        REQUEST_PHOTO_ADD);
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_album);
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        common_title_right = (ImageView) findViewById(R.id.common_title_right);
        common_title_triangle = (ImageView) findViewById(R.id.common_title_triangle);
        common_middle = (LinearLayout) findViewById(R.id.common_middle);
        common_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_title_right.setImageResource(R.drawable.title_add_btn);
        common_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button opens album creation for the current classId under CREATE_ALBUM;
                // a successful result triggers a reload from the first page.
                startActivityForResult(ClassAlbumActivity.getIntent(ClassSpaceAlbumActivity.this,
                        classId), CREATE_ALBUM);
            }
        });

        // Stores the absolute path of the application's workspace image directory in ImageDirPath.
        ImageDirPath = BaseApplication.getInstance().getWorkspaceImage().getAbsolutePath();

        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        // A null action means normal browsing; only ACTION_CHOOSEALBUM turns taps into a selection
        // that is returned to the caller.
        mAction = getIntent().getAction();
        mAccount = getCurAccount();
        common_title_middle.setText(mAccount.getDefaultClassName());
        list_adapter = new ArrayList<Album>();
        // The adapter wraps list_adapter itself, so the network callbacks change the list directly
        // and then notify the adapter.
        mAdapter = new ClassAlbumAdapter(this, list_adapter);
        mList.setDivider(null);
        mList.setAdapter(mAdapter);
        mEmptyLy = findViewById(R.id.ly_empty);
        mEmpty = (TextView) findViewById(R.id.myempty);
        mEmpty.setText("暂无相册");
        mAccount = getCurAccount();
        // The class shown comes from the application-wide class id and name, not from the account
        // default that was put in the title just above.
        classId = BaseApplication.getInstance().getClassId();
        if (classId < 0) {
            Toast.makeText(this, "不存在的班级", Toast.LENGTH_SHORT).show();
            finish();
        }
        className = BaseApplication.getInstance().getClassName();
        // Without a stored class name the title falls back to the fixed text 相册.
        if (className == null)
            className = "相册";
        common_title_middle.setText(className);
        
        // Remove duplicate classes
        Clazz[] allClasses = mAccount.getClasses();
        // List.contains compares with Clazz.equals and keeps the first of each duplicate in its
        // original order; for example, classes [A, B, A] become [A, B].
        List<Clazz> temp = new ArrayList<Clazz>();
        for (int i = 0; i < allClasses.length; i++) {
            Clazz c = allClasses[i];
            if (!temp.contains(c)) {
                temp.add(c);
            }
        }
        mClasses = new Clazz[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            mClasses[i] = temp.get(i);
        }

        // The title triangle and the popup appear only when at least two distinct classes remain;
        // for [A, B] the length is 2, so the popup is enabled.
        if (mClasses.length > 1) {
            showTitleTriangle();
            common_middle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMiddlePop.show(v);
                }
            });

        } else {
            hideTitleTriangle();
        }

        initPop();

        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down asks for the first page with msgid 0, which also clears the current
                // list once the response arrives.
                getListFromNetwork(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up passes the adapter's minimum id as the msgid cursor, so the server
                // returns the page that follows the albums already loaded, and the results are
                // appended.
                getListFromNetwork(mAdapter.getMinId());
            }
        });
        mList.setOnItemClickListener(mOnItemClickListener);
        mList.setOnItemLongClickListener(mOnItemLongClickListener);
        // The initial load runs once all views, the account and classId are set, because the
        // request reads both mAccount and classId.
        getListFromNetwork(0);
    }

    @Override
    public void showTitleTriangle() {
        if (common_title_triangle != null)
            common_title_triangle.setVisibility(View.VISIBLE);

    }

    public void hideTitleTriangle() {
        if (common_title_triangle != null)
            common_title_triangle.setVisibility(View.GONE);
    }

    private void initPop() {
        BasePop.PopListener mMiddlePopListener = new BasePop.PopListener() {
            @Override
            public void onSelected(int position) {
                // Picking the class already shown does nothing; popup positions map to mClasses
                // indexes because the options are built from mClasses in the same order.
                if (classId != mClasses[position].getId()) {
                    // classId is changed before setRefreshing, so any list request made after it
                    // sends the new class_id.
                    classId = mClasses[position].getId();
                    common_title_middle.setText(mClasses[position].getName());
                    // The choice is written to both the account defaults and BaseApplication, so
                    // onCreate of a later instance of this screen reads the same class.
                    mAccount.setDefaultClassId(mClasses[position].getId());
                    mAccount.setDefaultClassName(mClasses[position].getName());
                    mList.setRefreshing();
                    LogUtils.e(mClasses[position].getName() + "   " + mClasses[position].getId());
                    BaseApplication.getInstance().setClassName(mClasses[position].getName());
                    BaseApplication.getInstance().setClassId(mClasses[position].getId());
                }
            }
        };
        List<BasePop.OptionItem> mOptions = new ArrayList<BasePop.OptionItem>();
        for (int i = 0; i < mClasses.length; i++) {
            BasePop.OptionItem op = new BasePop.OptionItem();
            op.setTitle(mClasses[i].getName());
            mOptions.add(op);
        }
        mMiddlePop = new BasePop(this, mMiddlePopListener, mOptions);
    }

    /**
     * msgid is a paging cursor: 0 replaces the list with the first page, and any other value
     * appends the page after that id. The request sends the user id, class id, page size and
     * cursor.
     */
    public void getListFromNetwork(final long msgid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Consts.CMD_KEY, Consts.CMD_GETALBUMLIST);
        params.put("userid", String.valueOf(mAccount.getUserId()));
        params.put("class_id", String.valueOf(classId));
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE_ALBUMLIST));
        params.put("msgid", String.valueOf(msgid));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_AlbumList, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("班级空间--获取相册列表" + response);
                        mList.onRefreshComplete();
                        // A ret of 1 means success; any other value is passed to
                        // StatusUtils.handleStatus after a first-page request has emptied the
                        // list.
                        if (response.optInt("ret") == 1) {
                            JSONArray jsonObjs = null;
                            try {
                                jsonObjs = (JSONArray) response.optJSONArray("msglist");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            // The list is cleared only on a first-page load, so a pull-down
                            // replaces stale albums and a pull-up keeps them.
                            if (msgid == 0) {
                                list_adapter.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // If msglist is missing, the list is only cleared (when msgid is 0).
                            // The empty view and pull mode stay as they were.
                            if (jsonObjs != null) {
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    try {
                                        // Items are parsed one by one, so an item whose parse
                                        // throws JsonParseException is skipped and the items after
                                        // it are still added.
                                        JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        Album a = Album.parseFromJson(jsonObj);
                                        list_adapter.add(a);
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                // The empty view is shown or hidden only after new data arrives,
                                // and it follows the whole adapter, not just this page.
                                if (mAdapter.isEmpty()) {
                                    mEmptyLy.setVisibility(View.VISIBLE);
                                    mEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyLy.setVisibility(View.GONE);
                                    mEmpty.setVisibility(View.GONE);
                                }
                                // A full page means more albums may follow
                                if (jsonObjs.length() == Consts.PAGE_SIZE_ALBUMLIST) {
                                    mList.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        } else {
                            if (msgid == 0) {
                                list_adapter.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            StatusUtils.handleStatus(response, ClassSpaceAlbumActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error a first-page load still empties the list, so stale albums
                // from another class do not stay on screen.
                if (msgid == 0) {
                    list_adapter.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mList.onRefreshComplete();
                // Dropping to PULL_FROM_START after an error turns off pull-up paging until a
                // later successful response restores it.
                mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                StatusUtils.handleError(error, ClassSpaceAlbumActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Holds the position captured at long-press time and, on OK, starts the deletion and closes
     * the dialog.
     */
    class DeleteAlbumListener implements View.OnClickListener {

        private int position;

        public DeleteAlbumListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            deleteClassAlbum(position);
            dialog.dismiss();
        }

    }

    /**
     * Looks up the album in list_adapter by position, posts its id with the current classId, and
     * removes that same album object once the server confirms.
     */
    public void deleteClassAlbum(int position) {
        final Album album = list_adapter.get(position);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("album_id", String.valueOf(album.getId()));
        params.put("class_id", String.valueOf(classId));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_DeleteCalAlbum, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("删除班级相册" + response);
                        mList.onRefreshComplete();
                        // This endpoint reports success in the result field, not the ret field
                        // used by the list request.
                        if (response.optInt("result") == 1) {
                            String desc = null;
                            try {
                                // The server's desc text is shown as the toast message for a
                                // successful delete.
                                desc = response.optString("desc");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            UIUtilities.showToast(ClassSpaceAlbumActivity.this, desc);
                            // Removal is by the captured Album object, not by index, so the
                            // matching entry is removed even if albums before it were removed in
                            // the meantime.
                            list_adapter.remove(album);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            StatusUtils.handleStatus(response, ClassSpaceAlbumActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed delete the list is left unchanged and only the error handler runs.
                StatusUtils.handleError(error, ClassSpaceAlbumActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Creating an album and returning from an album view both reload the first page, but
            // only when the result is RESULT_OK; other codes and cancellations are ignored.
            switch (requestCode) {
                case CREATE_ALBUM:
                case REQUEST_PHOTO_ADD:
                    getListFromNetwork(0);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels every request still queued under TAG, so no callback updates this screen's views
        // after it is destroyed.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list from list_adapter when the screen returns to the foreground; nothing is
        // fetched from the network here.
        mAdapter.notifyDataSetChanged();
    }
}
