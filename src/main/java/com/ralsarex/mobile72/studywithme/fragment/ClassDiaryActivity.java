/*
 * Shows a paged, pull-to-refresh list of diary entries for one class and lets the user switch
 * class, post a new entry or delete one they sent. onCreate takes the class id and name from
 * BaseApplication, removes duplicates from the account's classes, builds a class-picker popup and
 * then loads the first page. getListFromNetwork posts a Volley request in which msgid 0 replaces
 * the list and a nonzero msgid appends the next page; the reply also decides whether pull-up
 * paging stays on. diaryList is the adapter's own backing list, so every change to it is followed
 * by notifyDataSetChanged. All requests share TAG so onDestroy can cancel them together.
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
import com.ralsarex.mobile72.studywithme.activity.classspace.ClassDiaryDetailsActivity;
import com.ralsarex.mobile72.studywithme.activity.classspace.ClassDiarySendActivity;
import com.ralsarex.mobile72.studywithme.adapter.ClassDiaryAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseMainBaseFragmentActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Clazz;
import com.ralsarex.mobile72.studywithme.data.Diary;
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

public class ClassDiaryActivity extends BaseMainBaseFragmentActivity {
    private static final String TAG = ClassDiaryActivity.class.getSimpleName();

    /**
     * Only getInstance fills this, by creating the object with new on the first call; onCreate
     * never assigns it.
     */
    private static ClassDiaryActivity mDiaryFragment;

    private PullToRefreshListView mList;
    private ClassDiaryAdapter mAdapter;
    private View mEmptyLy;
    private TextView mEmpty;
    /**
     * Click and long-click handlers use the row position directly as an index into this list.
     */
    private List<Diary> diaryList;

    private Account mAccount;
    /**
     * Starts from BaseApplication and is replaced when another class is picked in the popup. It is
     * sent as class_id with each list request and passed to the send and details screens.
     */
    private long classId;
    private String className;
    /**
     * Holds the account's classes with duplicates removed, in their first-seen order; popup option
     * indexes map one to one onto this array.
     */
    private Clazz[] mClasses;
    private TextView common_title_middle;
    private ImageView common_title_triangle;
    private ImageView common_title_left;
    private ImageView common_title_right;
    private LinearLayout common_middle;
    private BasePop mMiddlePop;
    private CommonDialogwithBtn dialog;

    /**
     * onCreate reads the class from BaseApplication rather than from these extras.
     */
    public static final String KEY_CLASS_ID="key_classid";
    public static final String KEY_CLASS_NAME="key_class_name";

    /**
     * Puts the class name under KEY_CLASS_NAME and the id under KEY_CLASS_ID.
     */
    public static Intent getIntent(Context context,long classid,String className) {
        Intent intent = new Intent(context, ClassDiaryActivity.class);
        intent.putExtra(KEY_CLASS_NAME, className);
        intent.putExtra(KEY_CLASS_ID, classid);
        return intent;

    }

    public static ClassDiaryActivity getInstance() {
        if (mDiaryFragment == null) {
            mDiaryFragment = new ClassDiaryActivity();
        }
        return mDiaryFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_diary);
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        common_title_triangle = (ImageView) findViewById(R.id.common_title_triangle);
        common_title_left = (ImageView) findViewById(R.id.common_title_left);
        common_title_right = (ImageView) findViewById(R.id.common_title_right);
        common_middle = (LinearLayout) findViewById(R.id.common_middle);
        common_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        common_title_right.setImageResource(R.drawable.title_add_btn);
        // Uses request code SEND_DIARY so onActivityResult can reload the first page when the send
        // screen returns RESULT_OK.
        common_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivityForResult(ClassDiarySendActivity.getIntent(ClassDiaryActivity.this, classId, className), SEND_DIARY);

            }
        });
        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        getIntent();
        mAccount = getCurAccount();
        classId = BaseApplication.getInstance().getClassId();
        // finish() only schedules closing, so the rest of onCreate still runs for a negative id.
        if (classId < 0) {
            Toast.makeText(this, "不存在的班级", Toast.LENGTH_SHORT).show();
            finish();
        }
        className = BaseApplication.getInstance().getClassName();
        // Falls back to a generic title when the application holds no class name.
        if (className == null) {
            className = "动态";}
        common_title_middle.setText(className);
        mAccount = getCurAccount();
        Clazz[] allClasses = mAccount.getClasses();
        // All list setup, including the first request, happens inside this branch. When the
        // account has no class array, no adapter is set and nothing is loaded.
        if (allClasses != null) {
            // drop duplicate classes
            List<Clazz> temp = new ArrayList<Clazz>();
            for (int i = 0; i < allClasses.length; i++) {
                Clazz c = allClasses[i];
                // contains relies on Clazz.equals and keeps the first copy, so [A, B, A] becomes
                // [A, B].
                if (!temp.contains(c)) {
                    temp.add(c);
                }
            }
            mClasses = new Clazz[temp.size()];
            for (int i = 0; i < temp.size(); i++) {
                mClasses[i] = temp.get(i);
            }
            // The title only becomes a class picker with two or more distinct classes. initPop
            // still runs when there is a single class.
            if (mClasses.length > 1) {
                showTitleTriangle();
                common_middle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMiddlePop.show(v);
                    }
                });
            }
            // Must follow the filling of mClasses, since the popup options are built from it. The
            // click listener above reads mMiddlePop only when it is clicked.
            initPop();
            diaryList = new ArrayList<Diary>();
            mAdapter = new ClassDiaryAdapter(this, diaryList);
            mList.setDivider(null);
            mList.setAdapter(mAdapter);
            mEmptyLy = findViewById(R.id.ly_empty);
            mEmpty = (TextView) findViewById(R.id.myempty);
            mEmpty.setText("暂无日志");
            // Pull-down passes msgid 0, which makes the reply replace the list. Pull-up passes the
            // id of the adapter's last item, so the server returns the entries after it and they
            // are appended.
            mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    getListFromNetwork(0);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    getListFromNetwork(mAdapter.getLastItemId());
                }
            });
            mList.setOnItemClickListener(mOnItemClickListener);
            mList.setOnItemLongClickListener(mOnLongClickListener);
            getListFromNetwork(0);
        }

    }
    @Override
    public void showTitleTriangle() {
        if (common_title_triangle != null) {
            common_title_triangle.setVisibility(View.VISIBLE);
        }
    }
    public static final int SEND_DIARY =9;
    /**
     * Opens the details screen with the tapped diary's title, id, time and content as extras,
     * together with the current classId.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position ,
                long id) {
            Intent intent = new Intent(ClassDiaryActivity.this, ClassDiaryDetailsActivity.class);
                intent.putExtra("diary_name", diaryList.get(position).getTitle());
                intent.putExtra("class_id", classId);
                intent.putExtra("diary_id", diaryList.get(position).getNoteId());
                intent.putExtra("diary_time", diaryList.get(position).getTime());
                intent.putExtra("diary_content", diaryList.get(position).getContent());
                startActivity(intent);
        }
    };
    private AdapterView.OnItemLongClickListener mOnLongClickListener = new AdapterView.OnItemLongClickListener() {
        // Returning true consumes the long press so a normal item click does not also fire. The
        // ownership check runs only after the user confirms. A diary whose sender id differs from
        // the account's user id gets a toast instead of a delete request.
        @Override public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            dialog = new CommonDialogwithBtn(ClassDiaryActivity.this, "",
                    R.string.dialog_class_diary, "取消", "确定", true, true, true);
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // position is captured when the long press happens and read again when OK is
                    // tapped.
                    long diaryUserId = diaryList.get(position).getSenderUser().getId();
                    if (diaryUserId != mAccount.getUserId()) {
                        UIUtilities.showToast(ClassDiaryActivity.this, "没有删除该条日志的权限！");
                    }else {
                        deleteDiary(position);
                    }
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
    };

    /**
     * Builds one option per entry of mClasses in the same order, so the index passed to onSelected
     * selects the matching class.
     */
    private void initPop() {
        BasePop.PopListener mMiddlePopListener = new BasePop.PopListener() {
            @Override
            public void onSelected(int index) {
                // Picking the class already shown does nothing. Otherwise the title, the account
                // defaults and the BaseApplication values are all updated. classId is set before
                // setRefreshing, so a reload started from the list uses the new class.
                if (classId != mClasses[index].getId()) {
                    classId = mClasses[index].getId();
                    common_title_middle.setText(mClasses[index].getName());
                    mAccount.setDefaultClassId(mClasses[index].getId());
                    mAccount.setDefaultClassName(mClasses[index].getName());
                    mList.setRefreshing();
                    BaseApplication.getInstance().setClassName(mClasses[index].getName());
                    BaseApplication.getInstance().setClassId(mClasses[index].getId());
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
     * Posts diary_id together with the account's default class id, which the popup keeps equal to
     * the selected class. A result of 1 shows the server's desc text and drops the entry locally.
     * Any other result goes to StatusUtils.handleStatus, and network errors go to
     * StatusUtils.handleError.
     */
    public void deleteDiary(final int position) {
        final Diary diary = diaryList.get(position);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("diary_id", String.valueOf(diary.getNoteId()));
        params.put("target_class_id", String.valueOf(mAccount.getDefaultClassId()));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER
                + "/" + Consts.SERVER_DeleteDiary, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + "删除班级日志"+response+"");
                        mList.onRefreshComplete();
                        // Delete replies report success under "result", while list replies use
                        // "ret".
                        int status = response.optInt("result");
                        if (status == 1) {
                            String msg = response.optString("desc");
                            UIUtilities.showToast(ClassDiaryActivity.this, msg);
                            // Removes the Diary object captured at call time rather than the
                            // index, so shifts in position after the request are not relied on.
                            diaryList.remove(diary);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            StatusUtils.handleStatus(response, ClassDiaryActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, ClassDiaryActivity.this);
            }
        });
        // Tagged with TAG so onDestroy can cancel it together with the list requests.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * 获取班级日志列表
     * @param msgid 上一页最后一条日志的Id，0 表示第一页
     */
    public void getListFromNetwork(final long msgid) {
        // msgid is the id of the last entry already loaded, and 0 asks for the first page.
        // page_size controls how many entries the server may return.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(mAccount.getUserId()));
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE_DYNAMICLIST));
        params.put("msgid", String.valueOf(msgid));
        params.put("class_id", String.valueOf(classId));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER
                + "/" + Consts.SERVER_GetClassDiarylist, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObjwith) {
                        LogUtils.d(TAG+"获取班级日志列表"+jsonObjwith+"");
                        mList.onRefreshComplete();
                        int status = jsonObjwith.optInt("ret");
                        if (status == 1) {
                            JSONArray jsonObjs = null;
                            try {
                                jsonObjs = jsonObjwith.optJSONArray("msglist");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            // The list is cleared only after a successful first-page reply, so
                            // entries already shown stay until the new page arrives.
                            if (msgid == 0) {
                                diaryList.clear();
                            }
                            // Without a msglist array, the empty view and the pull mode are left
                            // as they were.
                            if (jsonObjs != null) {
                                LogUtils.e("jsonObjs.length:" + jsonObjs.length());
                                // An entry whose parse throws JsonParseException is skipped, and
                                // the remaining entries are still added.
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    try {
                                        JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        Diary diary = Diary.parseFromJson(jsonObj);
                                        diaryList.add(diary);
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                LogUtils.e("diaryList.size:" + diaryList.size());
                                mAdapter.notifyDataSetChanged();
                                // Whether the empty view shows depends on the merged list, not on
                                // this page alone, so an empty later page keeps the earlier
                                // entries visible.
                                if (mAdapter.isEmpty()) {
                                    mEmptyLy.setVisibility(View.VISIBLE);
                                    mEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyLy.setVisibility(View.GONE);
                                    mEmpty.setVisibility(View.GONE);
                                }
                                // a full page means more may follow
                                if (jsonObjs.length() == Consts.PAGE_SIZE_DYNAMICLIST) {
                                    mList.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        } else {
                            // On a failed first page the old entries are dropped so they are not
                            // shown for the wrong request. A failed later page keeps what is
                            // already loaded.
                            if (msgid == 0) {
                                diaryList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            StatusUtils
                                    .handleStatus(jsonObjwith, ClassDiaryActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the refresh indicator is stopped and pull-up paging is turned
                // off. A first-page error also empties the list.
                if (msgid == 0) {
                    diaryList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mList.onRefreshComplete();
                mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                StatusUtils.handleError(error, ClassDiaryActivity.this);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the send screen reloads the first page. Other request codes
        // and cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SEND_DIARY:
                    getListFromNetwork(0);
                    break;
            }

        }
    }

    @Override
    public void onDestroy() {
        // Cancels every queued request tagged TAG, so their listeners do not run after the screen
        // is destroyed.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

}
