/*
 * Shows one class's feed of posts ("dynamics") as a pull-to-refresh list loaded page by page from
 * the server, and lets the user like, comment on and delete posts, switch between their classes,
 * and open the album, diary, photo-upload and chat screens. onCreate works out the class from the
 * intent extras or the account default and copies it into BaseApplication. It then builds the pop
 * menus and the adapter and loads page 1. getListFromNetwork fills list_adapter, which mAdapter
 * draws; the like, delete and comment requests change that same list and then notify the adapter.
 * Every request is queued under TAG, so onDestroy can cancel them all together, and
 * dispatchTouchEvent adds a right swipe that closes the screen when enabled.
 */
package com.ralsarex.mobile72.studywithme.fragment;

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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.CreateQRCodeActivity;
import com.ralsarex.mobile72.studywithme.activity.NewChatActivity;
import com.ralsarex.mobile72.studywithme.activity.classspace.ClassAlbumActivity;
import com.ralsarex.mobile72.studywithme.activity.classspace.ClassDiarySendActivity;
import com.ralsarex.mobile72.studywithme.activity.classspace.ImageUploadActivity;
import com.ralsarex.mobile72.studywithme.activity.register.JoinClassPreScanActivity;
import com.ralsarex.mobile72.studywithme.adapter.DynamicListAdapter;
import com.ralsarex.mobile72.studywithme.adapter.DynamicListAdapter.OnEditCommentListener;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.Clazz;
import com.ralsarex.mobile72.studywithme.data.Dynamic;
import com.ralsarex.mobile72.studywithme.data.result.ListClazzResult;
import com.ralsarex.mobile72.studywithme.event.RefreshClassesEvent;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.pop.BasePop;
import com.ralsarex.mobile72.studywithme.pop.BasePop.OptionItem;
import com.ralsarex.mobile72.studywithme.pop.BasePop.PopListener;
import com.ralsarex.mobile72.studywithme.utils.DianZan;
import com.ralsarex.mobile72.studywithme.utils.DynamicDelete;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.CommentsInList;
import com.ralsarex.mobile72.studywithme.widget.CustomPhotoDialog;
import com.ralsarex.mobile72.studywithme.widget.CustomToast;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshBase.Mode;
import com.ralsarex.ui.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.ui.widget.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's OnEditCommentListener, so a row's comment action opens the shared input
 * bar here, and as the click listener for the header menu and send buttons dispatched in onClick.
 */
public class ClassDynamicActivity extends BaseMainBaseFragmentActivity implements
        OnEditCommentListener, View.OnClickListener {
    /**
     * Has the same value as the platform's Activity.RESULT_OK, so onActivityResult compares
     * against the standard success code.
     */
    public static final int RESULT_OK = -1;
    private RelativeLayout dynamic_btn, album_btn, send_album_btn,
            send_photo_btn, send_diary_btn;
    private TextView common_title_middle;
    private ImageView common_title_left, common_title_right,
            common_title_triangle, common_title_right_btn;
    private LinearLayout common_middle;
    // 发表评论
    private Button send_btn;
    /**
     * Set by onShowCommentEdit and sent as dynamic_id when the comment is posted.
     */
    private long currentCommentDynamicId;

    private CommentsInList currentCommentsInList;

    private BasePop mMiddlePop, mRightPop;

    /**
     * The account's classes with duplicates removed; an index here matches the position of the
     * same class in mMiddlePop's options.
     */
    private Clazz[] mClasses;
    /**
     * 自定义图片提示框
     */
    private CustomPhotoDialog mDialog;
    private PullToRefreshListView mList;
    private DynamicListAdapter mAdapter;
    /**
     * Photo source chooser, created each time send_photo_btn is tapped and dismissed once a source
     * is picked.
     */
    private CommonDialogwithList dialog;
    private DianZan dz;
    /**
     * True while a like request is in flight; dz.click ignores taps until the response or error
     * callback clears it.
     */
    private boolean zan_b;
    private DynamicDelete delete;
    /**
     * Backing list handed to DynamicListAdapter; after any change here the adapter must be
     * notified to redraw.
     */
    private List<Dynamic> list_adapter;
    private final static String TAG = "ClassDynamicActivity";
    /**
     * Holds the instance that getInstance creates and returns.
     */
    private static ClassDynamicActivity mDynamicFragment;
    private ProgressDialog progressDialog;

    /** 当前页数 */
    private int page;
    // 发表评论内容
    private EditText inputCommentEt;
    /**
     * Comment input bar: shown by onShowCommentEdit and hidden after sending, on pause and on the
     * first back press.
     */
    private View sendCommentLayout;
    private View mEmptyLy;
    private TextView mEmpty;
    /**
     * Current class; -1 from the intent means none was passed, and onCreate then falls back to the
     * account default.
     */
    private long classId;
    private String className;
    private CustomToast customToast;
    public static final String KEY_CLASS_NAME = "key_class_name";
    public static final String KEY_CLASS_ID = "key_classid";
    public static final String DRAGENABLE = "dragenable";
    private Account mAccount;
    /**
     * Lets onWindowFocusChanged start the refresh indicator only on the first focus gain.
     */
    private Boolean isFirst = true;
    /**
     * Set once the current gesture has been recognised as a horizontal drag.
     */
    private boolean isHorizontalDragged = false;
    /**
     * Copy of dragEnable taken for each gesture; cleared when that gesture moves vertically first,
     * so it cannot turn into a swipe-close later.
     */
    private boolean horizontalDraggedEnable = true;
    private LinearLayout head_linear;
    /**
     * Read from the DRAGENABLE extra and false when absent; the swipe-close in dispatchTouchEvent
     * needs it to be true.
     */
    private boolean dragEnable = false;
    private int currentPosition = 0;

    /**
     * Builds an intent without the DRAGENABLE extra, so the screen opened this way has swipe-close
     * turned off.
     */
    public static Intent getIntent(Context context, long classid, String className) {
        Intent intent = new Intent(context, ClassDynamicActivity.class);
        intent.putExtra(KEY_CLASS_NAME, className);
        intent.putExtra(KEY_CLASS_ID, classid);
        return intent;
    }

    /**
     * Like getIntent, but also passes the flag that controls swipe-to-close.
     */
    public static Intent getIntent2(Context context, long classid, String className,
            Boolean dragEnable) {
        Intent intent = new Intent(context, ClassDynamicActivity.class);
        intent.putExtra(KEY_CLASS_NAME, className);
        intent.putExtra(KEY_CLASS_ID, classid);
        intent.putExtra(DRAGENABLE, dragEnable);
        return intent;
    }

    /**
     * Creates one instance on first call, keeps it in mDynamicFragment and returns that same
     * object on every later call.
     */
    public static ClassDynamicActivity getInstance() {
        if (mDynamicFragment == null) {
            mDynamicFragment = new ClassDynamicActivity();
        }
        return mDynamicFragment;
    }

    /**
     * image_path, a base-class field, is restored first so that a camera result delivered after
     * the activity was recreated can still locate the photo in onActivityResult's 2001 branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            image_path = savedInstanceState.getString("ImageFilePath");
        setContentView(R.layout.class_dynamic);
        // Platform distance a finger must move before it counts as a drag; dispatchTouchEvent
        // compares movement against it.
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // Shown for 2000 ms when the like callback reports a post that is already liked.
        customToast = new CustomToast(this, "您已经点过赞了", 2000);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        zan_b = false;
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        common_title_right = (ImageView) findViewById(R.id.common_title_right);
        common_title_triangle = (ImageView) findViewById(R.id.common_title_triangle);
        common_middle = (LinearLayout) findViewById(R.id.common_middle);
        sendCommentLayout = (LinearLayout) findViewById(R.id.sendcomment_layout);
        inputCommentEt = (EditText) findViewById(R.id.input_comment);
        inputCommentEt.addTextChangedListener(mContentTextWatcher);
        dynamic_btn = (RelativeLayout) findViewById(R.id.dynamic_btn);
        album_btn = (RelativeLayout) findViewById(R.id.album_btn);
        diary_btn = (RelativeLayout) findViewById(R.id.diary_btn);

        send_album_btn = (RelativeLayout) findViewById(R.id.send_album_btn);
        send_photo_btn = (RelativeLayout) findViewById(R.id.send_photo_btn);
        send_diary_btn = (RelativeLayout) findViewById(R.id.send_diary_btn);

        head_linear = (LinearLayout) findViewById(R.id.head_linear);
        class_send_btn = (Button) findViewById(R.id.class_send_btn);

        album_btn.setOnClickListener(this);
        diary_btn.setOnClickListener(this);
        class_send_btn.setOnClickListener(this);
        send_album_btn.setOnClickListener(this);
        send_photo_btn.setOnClickListener(this);
        send_diary_btn.setOnClickListener(this);

        send_btn = (Button) findViewById(R.id.send_btn);
        // 发表评论
        send_btn.setOnClickListener(sendCommentListener);
        // The back arrow closes the screen.
        common_title_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_title_right.setImageResource(R.drawable.title_add_btn);
        // Toggles the head_linear menu; when it opens, the back_extra area behind it is wired to
        // close it again.
        common_title_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (head_linear.isShown()) {
                    head_linear.setVisibility(View.GONE);
                } else {
                    head_linear.setVisibility(View.VISIBLE);
                    View back_extra =
                            findViewById(R.id.back_extra);
                    back_extra.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            head_linear.setVisibility(View.GONE);
                        }
                    });

                }

            }
        });
        initRightPop();
        Intent intent = getIntent();
        mAccount = getCurAccount();
        // A missing class id extra reads as -1, which makes the block below fall back to the
        // account's default class.
        classId = intent.getLongExtra(KEY_CLASS_ID, -1);
        className = intent.getStringExtra(KEY_CLASS_NAME);
        dragEnable = intent.getBooleanExtra(DRAGENABLE, false);

        LogUtils.e(dragEnable + "    dragEnable");
        if (classId < 0) {
            classId = mAccount.getDefaultClassId();
            className = mAccount.getDefaultClassName();
        }
        // Publishing the class to BaseApplication lets onResume detect a class switched elsewhere
        // and gives other screens the same current class.
        BaseApplication.getInstance().setClassId(classId);
        BaseApplication.getInstance().setClassName(className);
        // A class id that is still zero or negative after the fallback is rejected with a toast
        // and the screen is finished.
        if (classId <= 0) {
            Toast.makeText(this, "不存在的班级", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Without a name from the intent or the account, a fixed title is used instead.
        if (className == null) {
            className = "动态";
        }
        common_title_middle.setText(className);

        // The event is delivered to the method named refreshClasses, so renaming that method stops
        // delivery. onDestroy unregisters this screen.
        EventBus.getDefault().register(this, "refreshClasses",
                RefreshClassesEvent.class);

        // Needs mAccount, so it runs after the account is read; it decides whether the title can
        // open the class switcher.
        initPop();

        common_title_right_btn = (ImageView) findViewById(R.id.common_title_right_btn);
        common_title_right_btn.setImageResource(R.drawable.code_display);
        common_title_right_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 启动生成Code_活动
                startActivity(CreateQRCodeActivity.getStartIntent(ClassDynamicActivity.this,
                        classId, common_title_middle.getText().toString()));
            }
        });

        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        // 顶
        dz = new DianZan() {
            @Override
            public void click(int type, int part) {
                if (zan_b == true) {
                } else {
                    if (type == 1) {
                        dianzan(true, part);
                    } else {
                        customToast.showToast();
                    }
                }
            }
        };

        // Delete callback from the adapter: shows a bottom confirmation dialog, and confirming
        // deletes the row at position, an index into list_adapter.
        delete = new DynamicDelete() {

            @Override
            public void click(final int position) {
                // 自定义创建图片类型提示框
                mDialog = new CustomPhotoDialog(ClassDynamicActivity.this,
                        R.style.customPhotoDialog,
                        R.layout.delete_exit_dialog_2);
                Window window = mDialog.getWindow();
                // The dialog sits at the bottom of the screen and, once shown, its window is sized
                // to full width and content height.
                window.setGravity(Gravity.BOTTOM);
                mDialog.show();
                window.setLayout(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                Button delete_Dynamic = (Button) mDialog
                        .findViewById(R.id.delete_btn);
                Button exit_choose = (Button) mDialog
                        .findViewById(R.id.exit_choose);
                // 删除动态
                delete_Dynamic.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The spinner is shown here and dismissed in delete_Dynamic's response or
                        // error callback.
                        progressDialog.show();
                        mDialog.cancel();
                        delete_Dynamic(position);
                    }
                });
                // 取消
                exit_choose.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.cancel();
                    }
                });
                mDialog.setCancelable(true);
            }
        };
        list_adapter = new ArrayList<Dynamic>();
        mAdapter = new DynamicListAdapter(this,
                list_adapter, dz, null, this);
        mList.setAdapter(mAdapter);

        mEmptyLy = findViewById(R.id.ly_empty);
        mEmpty = (TextView) findViewById(R.id.myempty);
        mEmpty.setText("暂无动态");
        // Pull-down resets to page 1 with msgid 0, which replaces the list when it succeeds.
        // Pull-up advances the page and passes the adapter's smallest post id as msgid, so the
        // returned posts are appended below the loaded ones.
        mList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getListFromNetwork(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getListFromNetwork(mAdapter.getMinId());
            }
        });

        mList.setDivider(null);
        mList.setOnItemClickListener(mOnItemClickListener);

        // First load of page 1 as soon as the view is built.
        page = 1;
        getListFromNetwork(0);
    }

    /**
     * Saves image_path under the same key that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ImageFilePath", image_path);
    }

    /**
     * The null check keeps this safe to call before onCreate has looked up the title views.
     */
    @Override
    public void showTitleTriangle() {
        if (common_title_triangle != null) {
            common_title_triangle.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleTriangle() {
        if (common_title_triangle != null) {
            common_title_triangle.setVisibility(View.GONE);
        }
    }

    /**
     * The isFirst guard means the pull indicator is started only the first time the window gains
     * focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (isFirst) {
            isFirst = false;
            mList.setRefreshing();
        }
    }

    /**
     * Builds the class switcher. Classes are de-duplicated with List.contains, which relies on
     * Clazz.equals, so [A, B, A] becomes [A, B] when the two A entries compare equal. The triangle
     * and the title click are enabled only when more than one class remains. The option titles are
     * added in mClasses order, so a selected position maps directly to a class. onUpdate calls
     * this again after the class list is refreshed.
     */
    private void initPop() {
        Clazz[] allClasses = mAccount.getClasses();
        List<Clazz> temp = new ArrayList<Clazz>();
        if (allClasses != null) {
            for (int i = 0; i < allClasses.length; i++) {
                Clazz c = allClasses[i];
                if (!temp.contains(c)) {
                    temp.add(c);
                }
            }
        }
        mClasses = new Clazz[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            mClasses[i] = temp.get(i);
        }
        if (mClasses.length > 1) {
            showTitleTriangle();
            common_middle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMiddlePop.show(v);
                }
            });
        } else {
            hideTitleTriangle();
        }
        PopListener mMiddlePopListener = new PopListener() {

            // Acts only when a different class is picked. The new class becomes the account
            // default, is published to BaseApplication and triggers a list refresh. classId is
            // updated before setRefreshing, so the reload requests the new class.
            @Override
            public void onSelected(int position) {
                currentPosition = position;
                if (classId != mClasses[position].getId()) {
                    classId = mClasses[position].getId();
                    common_title_middle.setText(mClasses[position].getName());
                    mAccount.setDefaultClassId(mClasses[position].getId());
                    mAccount.setDefaultClassName(mClasses[position].getName());
                    mList.setRefreshing();
                    className = mClasses[position].getName();
                    LogUtils.e(classId + "    classId---------------------->" + className);
                    BaseApplication.getInstance().setClassId(classId);
                    BaseApplication.getInstance().setClassName(className);
                }
            }
        };
        // 声明PopList的适配器
        List<OptionItem> mOptions = new ArrayList<OptionItem>();
        // PopList的适配器数据来源
        for (int i = 0; i < mClasses.length; i++) {
            OptionItem op = new OptionItem();
            op.setTitle(mClasses[i].getName());
            mOptions.add(op);
        }
        // 实例化PopList
        mMiddlePop = new BasePop(this, mMiddlePopListener, mOptions);
    }

    /**
     * Builds the title-right menu from the current account's user type. Any type other than 2 gets
     * two options (join class, class QR code); type 2 gets only the QR code. Each listener's case
     * numbers follow the order of its own option list.
     */
    private void initRightPop() {

        final int role = BaseApplication.getInstance().getCurrentAccount().getUserType();
        PopListener mRightPopListener = new PopListener() {
            @Override
            public void onSelected(int position) {
                switch (position) {
                    // 启动加入班级活动
                    case 0:
                        startActivity(JoinClassPreScanActivity.getStartIntent(ClassDynamicActivity.this,
                                role));
                        break;
                    // 启动生成Code_活动
                    case 1:
                        startActivity(CreateQRCodeActivity.getStartIntent(ClassDynamicActivity.this,
                                classId, common_title_middle.getText().toString()));
                        break;
                }
            }

        };
        PopListener mRightPopListener2 = new PopListener() {
            @Override
            public void onSelected(int position) {
                switch (position) {
                    // 启动生成Code_活动
                    case 0:
                        startActivity(CreateQRCodeActivity.getStartIntent(ClassDynamicActivity.this,
                                classId, common_title_middle.getText().toString()));
                        break;
                }
            }

        };
        if (role != 2) {
            // 声明PopList的适配器
            List<OptionItem> rOptions = new ArrayList<OptionItem>();
            // PopList的适配器数据来源
            OptionItem op1 = new OptionItem();
            op1.setTitle("加入班级");
            OptionItem op2 = new OptionItem();
            op2.setTitle("班级二维码");
            rOptions.add(op1);
            rOptions.add(op2);
            // 实例化PopList
            mRightPop = new BasePop(this, mRightPopListener, rOptions);
        } else {
            // 声明PopList的适配器
            List<OptionItem> rOptions2 = new ArrayList<OptionItem>();
            // PopList的适配器数据来源
            OptionItem op2 = new OptionItem();
            op2.setTitle("班级二维码");
            rOptions2.add(op2);
            // 实例化PopList
            mRightPop = new BasePop(this, mRightPopListener2, rOptions2);
        }
    }

    /**
     * 删除动态
     */
    public void delete_Dynamic(final int msgid) {
        // 参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("actionId", "" + list_adapter.get(msgid).getDynamicId());
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_Personal_PraiseDynamic_Delete, Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        mList.onRefreshComplete();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response.optInt("ret") == 0) {
                            list_adapter.remove(msgid);
                            mAdapter.notifyDataSetChanged();
                            if (mAdapter.isEmpty()) {
                                mEmptyLy.setVisibility(View.VISIBLE);
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyLy.setVisibility(View.GONE);
                                mEmpty.setVisibility(View.GONE);
                            }
                        } else {
                            StatusUtils.handleStatus(response, ClassDynamicActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        StatusUtils.handleError(arg0, ClassDynamicActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * msgid 0 asks for the newest posts and causes the list to be replaced. A non-zero msgid (the
     * adapter's smallest id) fetches the next older page to append. page is sent alongside as
     * page_no.
     */
    public void getListFromNetwork(final long msgid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(mAccount.getUserId()));
        params.put("classid", String.valueOf(classId));
        params.put("type", "1");
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE_DYNAMICLIST));
        params.put("msgid", String.valueOf(msgid));
        params.put("page_no", String.valueOf(page));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_DynamicList, Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + "班级空间--获取动态列表" + response);
                        mList.onRefreshComplete();
                        // A result of 1 counts as success on this endpoint; a failure status on a
                        // fresh load (msgid 0) empties the list before the status is reported.
                        if (response.optInt("result") == 1) {

                            JSONArray jsonObjs = null;
                            try {
                                jsonObjs = response.optJSONArray("msglist");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            // The list is cleared only when an array actually came back, so a
                            // fresh load with no msglist keeps the old rows.
                            if (msgid == 0 && jsonObjs != null) {
                                list_adapter.clear();
                            }
                            if (jsonObjs != null) {
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    // A post that throws JsonParseException is skipped and the
                                    // rest are still added.
                                    try {
                                        JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        Dynamic dynamic = Dynamic.parseClassFromJson(jsonObj);
                                        list_adapter.add(dynamic);
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mAdapter.notifyDataSetChanged();

                                if (mAdapter.isEmpty()) {
                                    mEmptyLy.setVisibility(View.VISIBLE);
                                    mEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyLy.setVisibility(View.GONE);
                                    mEmpty.setVisibility(View.GONE);
                                }

                                // islast 1 leaves only pull-down enabled, so no further pages are
                                // requested; any other value also allows pull-up.
                                int isLast = response.optInt("islast");
                                if (isLast == 1) {
                                    mList.setMode(Mode.PULL_FROM_START);
                                } else {
                                    mList.setMode(Mode.BOTH);
                                    LogUtils.d("加载更多数据");
                                }
                            }
                        } else {
                            if (msgid == 0) {
                                list_adapter.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            StatusUtils.handleStatus(response, ClassDynamicActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // After a network error a fresh load empties the list, and pull-up is
                        // disabled until a later successful response turns it back on.
                        if (msgid == 0) {
                            list_adapter.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mList.onRefreshComplete();
                        mList.setMode(Mode.PULL_FROM_START);
                        StatusUtils.handleError(arg0, ClassDynamicActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Warns once the comment text reaches exactly 140 characters; the watcher itself does not cut
     * the text.
     */
    private TextWatcher mContentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.toString().length() == 140) {
                Toast.makeText(ClassDynamicActivity.this,
                        "评论字数最多为140，不能再输入了！", Toast.LENGTH_SHORT)
                        .show();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };
    /**
     * Row taps are accepted and ignored.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    };

    /**
     * 评论
     */
    private View.OnClickListener sendCommentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Dynamic dynamic = (Dynamic) mAdapter.getItem(mposition);
            String content = inputCommentEt.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                Toast.makeText(ClassDynamicActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputCommentEt.getWindowToken(), 0);

                ProgressDialogUtils.showProgressDialog("发送中", ClassDynamicActivity.this, true);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(Consts.CMD_KEY, Consts.CMD_SEND_DYNAMIC_COMMENT);
                params.put("dynamic_id", String.valueOf(currentCommentDynamicId));
                params.put("content", content);
                params.put("class_id", String.valueOf(classId));
                WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                        + Consts.SERVER_SendDynamicComments, Method.POST, params, true,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                ProgressDialogUtils.dismissProgressBar();
                                LogUtils.d("班级空间--发表评论（动态）" + response);
                                // This endpoint signals success with ret 1; success reloads the
                                // first page and scrolls back to the commented row's position.
                                if (response.optInt("ret") == 1) {
                                    inputCommentEt.setText("");
                                    Toast.makeText(ClassDynamicActivity.this, "发表成功",
                                            Toast.LENGTH_SHORT).show();
                                    page = 1;
                                    getListFromNetwork(0);
                                    mList.getRefreshableView().setSelection(mposition);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    StatusUtils.handleStatus(response, ClassDynamicActivity.this);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        ProgressDialogUtils.dismissProgressBar();
                        StatusUtils.handleError(arg0, ClassDynamicActivity.this);
                    }
                });
                BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
                sendCommentLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Cancelling the requests tagged TAG stops their callbacks from touching views after
     * destruction; unregister pairs with the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * zan_b is set before the request and cleared in both callbacks, which blocks double likes.
     * ret 1 marks the post liked and adds one to its count; ret 2 marks it liked without changing
     * the count and reports the status. Any other value only reports the status.
     */
    private void dianzan(boolean isUp, final int position) {
        zan_b = true;
        final Dynamic dynamic = (Dynamic) mAdapter
                .getItem(position);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(Consts.CMD_KEY, Consts.CMD_UPDYNAMIC);
        params.put("userid", String.valueOf(mAccount.getUserId()));
        params.put("dynamic_id", String.valueOf(dynamic.getDynamicId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_PraiseDynamic, Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + "班级空间--赞动态" + response);
                        if (response.optInt("ret") == 1) {
                            dynamic.setUp(true);
                            dynamic.setUpCount(dynamic.getUpCount() + 1);
                            mAdapter.notifyDataSetChanged();
                        } else if (response.optInt("ret") == 2) {
                            dynamic.setUp(true);
                            StatusUtils.handleStatus(response, ClassDynamicActivity.this);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            StatusUtils.handleStatus(response, ClassDynamicActivity.this);
                        }
                        zan_b = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        zan_b = false;
                        StatusUtils.handleError(error, ClassDynamicActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Called by the adapter when a row's comment action is used: clears and shows the input bar,
     * records which post and row are being answered, then focuses the field and opens the
     * keyboard.
     */
    @Override
    public void onShowCommentEdit(long dynamicId, CommentsInList commentsInList, int pos) {
        inputCommentEt.setText("");
        sendCommentLayout.setVisibility(View.VISIBLE);

        currentCommentDynamicId = dynamicId;
        currentCommentsInList = commentsInList;
        mposition = pos;

        inputCommentEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) BaseApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputCommentEt, 0);
    }

    /**
     * Hides the comment bar when the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        sendCommentLayout.setVisibility(View.GONE);
    }

    /**
     * Row position of the post being commented on; used to scroll back after a successful comment.
     */
    private int mposition;

    /**
     * The first back press closes an open comment bar; only the next one leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (sendCommentLayout.getVisibility() == View.VISIBLE) {
            sendCommentLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Another screen may have changed the shared class. For example, if BaseApplication now holds
     * class 12 while this screen shows 7, the title and classId switch to 12 and the list
     * refreshes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(classId + "     " + BaseApplication.getInstance().getClassName());
        if (classId != BaseApplication.getInstance().getClassId()) {
            classId = BaseApplication.getInstance().getClassId();
            className = BaseApplication.getInstance().getClassName();
            common_title_middle.setText(className);
            mList.setRefreshing();
        }
    }

    public void hideEditText() {
        if (sendCommentLayout != null) {
            sendCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Touch-tracking state for the swipe-to-close gesture in dispatchTouchEvent.
     */
    private int mTouchSlop;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private int mActivePointerId;

    // 横向右滑超过屏幕宽度四分之一时关闭页面
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down event that touches a screen edge is dropped without dispatching it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        final int action = ev.getAction();
        // Masking removes the pointer-index bits so multi-touch actions fall into the same cases.
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                mInitialMotionX = x;
                mInitialMotionY = y;
                // The first finger's id is kept so later moves are measured from that same finger.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);

                isHorizontalDragged = false;
                // Each new gesture starts undecided, with swipe allowed only if the screen was
                // opened with dragEnable.
                horizontalDraggedEnable = dragEnable;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!horizontalDraggedEnable) {
                    return super.dispatchTouchEvent(ev);
                }
                if (!isHorizontalDragged) {
                    // A negative index means the tracked finger is no longer part of the event.
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                    if (pointerIndex < 0) {
                        break;
                    }
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float xDiff = Math.abs(x - mInitialMotionX);

                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float yDiff = Math.abs(y - mInitialMotionY);

                    LogUtils.v("Moved x to " + x + "," + y + " diff=" + xDiff + "," + yDiff);

                    // Example with a slop of 16: a move of x 30, y 10 starts a drag, while x 10, y
                    // 30 fails the test and then turns swiping off for the rest of the gesture.
                    // Returning true without calling super keeps the move from reaching the list.
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        LogUtils.v("Starting drag!");
                        isHorizontalDragged = true;
                        return true;
                    }
                    if (yDiff > mTouchSlop) {
                        horizontalDraggedEnable = false;
                    }
                } else {
                    // While a horizontal drag is in progress every move is consumed.
                    LogUtils.v("draging!");
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isHorizontalDragged) {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                    if (pointerIndex < 0) {
                        break;
                    }
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    LogUtils.e("onTouchEvent dixx:" + (mInitialMotionX - x));
                    // Only a rightward drag longer than a quarter of the screen closes it; on a
                    // 1080-pixel-wide screen the finger must travel more than 270 pixels to the
                    // right. A leftward drag gives a negative distance.
                    if ((x - mInitialMotionX) > outMetrics.widthPixels / 4 && dragEnable) {
                        isHorizontalDragged = false;
                        finish();
                        // No enter animation; the closing screen slides out to the right.
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                        return true;
                    }
                }
                break;
            }
            // A cancelled gesture clears the drag so the next one starts fresh.
            case MotionEvent.ACTION_CANCEL: {
                isHorizontalDragged = false;
                break;
            }
        }

        // Everything not consumed above is handled normally.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * EventBus callback: asks the task manager for the user's classes; onUpdate handles code 3 by
     * rebuilding the class switcher.
     */
    public void refreshClasses(final RefreshClassesEvent event) {
        getTaskManager().getClasses(String.valueOf(mAccount.getUserId()));
    }

    /**
     * The progress bar is dismissed whatever the outcome; the class menu is rebuilt only when both
     * the task and its result report success.
     */
    @Override
    public void onUpdate(int what, BaseData result, boolean successed) {
        switch (what) {
            case 3:// 获取我的班级
                ProgressDialogUtils.dismissProgressBar();
                if (successed) {
                    ListClazzResult clazzResult = (ListClazzResult) result;
                    if (clazzResult.isSucceed()) {
                        initPop();
                    }
                }
                break;
        }
    }

    private RelativeLayout diary_btn;
    private Button class_send_btn;

    /**
     * Routes header and menu button clicks. The album and diary screens open with a slide-in
     * animation. The send_* buttons also hide the head_linear menu after starting their screen or
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.take_photo:
                startPhoto();
                dialog.dismiss();
                break;
            case R.id.choose_album:
                startTakeGallery();
                dialog.dismiss();
                break;
            case R.id.exit_choose:
                dialog.dismiss();
                break;

            case R.id.album_btn:
                Intent intent = new Intent(ClassDynamicActivity.this, ClassSpaceAlbumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.activity_out_default);
                break;
            case R.id.diary_btn:
                Intent intent3 = new Intent(ClassDynamicActivity.this, ClassDiaryActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.slide_in_right, R.anim.activity_out_default);
                break;
            case R.id.class_send_btn:
                Intent it = NewChatActivity.getIntent(ClassDynamicActivity.this, classId, className);
                startActivity(it);
                break;

            case R.id.send_album_btn:
                Intent mintent;
                mintent = ClassAlbumActivity.getIntent(ClassDynamicActivity.this, classId);
                startActivityForResult(mintent, CREATE_ALBUM);
                head_linear.setVisibility(View.GONE);

                break;
            case R.id.send_photo_btn:
                // Item 0 takes a picture with the camera and item 1 picks one from the gallery;
                // other positions do nothing.
                dialog = new CommonDialogwithList(ClassDynamicActivity.this, getString(R.string.chat_hislist), getResources()
                        .getStringArray(R.array.choose_photo), true);
                AdapterView.OnItemClickListener myListener = new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                startPhoto();
                                dialog.dismiss();
                                break;
                            case 1:
                                startTakeGallery();
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                };

                dialog.setItemLister(myListener);
                dialog.show();
                head_linear.setVisibility(View.GONE);
                break;
            case R.id.send_diary_btn:
                Intent intent2;
                intent2 = ClassDiarySendActivity.getIntent(ClassDynamicActivity.this, classId, className);
                startActivityForResult(intent2, SEND_DIARY);
                head_linear.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Request codes kept apart from 2001 and 2002, which onActivityResult handles for camera and
     * gallery images.
     */
    public static final int CREATE_ALBUM = 10;
    public static final int SEND_DIARY = 9;

    /**
     * Results are processed only when the called screen reports success. A camera return rebuilds
     * CurrentPhoto from ImageDirPath and the saved image_path if it was lost. Both sources hand a
     * local file path to HandleLocalBitmapTask.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2001: // 拍照返回图片
                    if (CurrentPhoto == null)
                        CurrentPhoto = new File(ImageDirPath, image_path);
                    new HandleLocalBitmapTask(ImageDirPath, CurrentPhoto.getAbsolutePath()).execute("");
                    break;
                case 2002: // 从相册选择图片
                    Uri imgUri = (Uri) data.getData();
                    // Turns the gallery's content Uri into a file path for the bitmap task.
                    String picturePath = FileUtils.getPath(this, imgUri);
                    new HandleLocalBitmapTask(ImageDirPath, picturePath).execute("");
                    break;
            }
        }
    }

    /**
     * Receives the prepared image path and opens ImageUploadActivity for the current class.
     */
    @Override
    protected void onHandleLocalBitmapComplete(String path) {
        super.onHandleLocalBitmapComplete(path);
        Intent mIntent;
        mIntent = ImageUploadActivity.getIntent(ClassDynamicActivity.this, path, "", classId, 0);
        startActivity(mIntent);
    }
}
