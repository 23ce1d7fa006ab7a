/*
 * Shows one diary entry, passed in through Intent extras, as a header above a pull-to-refresh list
 * of its comments, and lets the user post a new comment. onCreate reads the extras, fills the
 * header, wires pull-to-refresh to getListFromNetwork(0) and runs that load once at start.
 * getListFromNetwork posts to the comment-list endpoint and rewrites list_adapter, the same list
 * instance that mAdapter displays. sendComment posts the typed comment and, on success, clears the
 * input, sets RESULT_OK and starts the list's refresh. Every request is queued under TAG so that
 * onDestroy can cancel whatever is still pending.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.ralsarex.mobile72.studywithme.adapter.ClassDiaryAdapter;
import com.ralsarex.mobile72.studywithme.adapter.DiaryCommentAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.DiaryComment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDiaryDetailsActivity extends BaseActivity {
    public static final String TAG = "PersonDiaryDetailsActivity";
    private PullToRefreshListView mListView;
    private DiaryCommentAdapter mAdapter;

    /**
     * Both ids come from Intent extras and fall back to 0 when the extra is absent; diary_id is
     * sent with every request, and class_id only with a new comment.
     */
    private long diary_id;
    private long class_id;
    private int pageno;

    private TextView mEmpty;
    private View headView;
    private Button send_btn;
    /**
     * Backing list handed to mAdapter in onCreate, so clearing or adding here changes what the
     * adapter shows once notifyDataSetChanged is called.
     */
    private ArrayList<DiaryComment> list_adapter;
    private EditText input_comment;
    private Account mAccount;
    private boolean headerViewShowing;
    /**
     * Parses the diary_time extra, which must be in yyyy-MM-dd form, for example 2020-03-05.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Date date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_diary_details);

        Intent intent = getIntent();
        diary_id = intent.getLongExtra("diary_id", 0);
        class_id = intent.getLongExtra("class_id", 0);
        pageno = 1;
        input_comment = (EditText) findViewById(R.id.input_comment);
        input_comment.addTextChangedListener(mContentTextWatcher);
        send_btn = (Button) findViewById(R.id.send_btn);
        setTitle("详情");
        mAccount = getCurAccount();
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        list_adapter = new ArrayList<DiaryComment>();
        // The adapter keeps a reference to list_adapter rather than a snapshot, which is why the
        // response handler mutates that list directly.
        mAdapter = new DiaryCommentAdapter(this, list_adapter, mListView);
        // With a null root the attachToRoot flag has no effect, so the inflated header is returned
        // unattached and handed to addHeaderView below.
        headView = LayoutInflater.from(this).inflate(R.layout.class_diary_layout, null, true);
        diary_name = (TextView) headView.findViewById(R.id.diary_name);
        diary_time = (TextView) headView.findViewById(R.id.diary_date);
        diary_content = (TextView) headView.findViewById(R.id.diary_content);
        diary_name.setText(getIntent().getStringExtra("diary_name"));
        try {
            // A date string that does not match the pattern throws ParseException; it is caught
            // below and the date view is simply left empty.
            date = sdf.parse(getIntent().getStringExtra("diary_time"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The parsed Date is wrapped in a Calendar because
            // ClassDiaryAdapter.getSchoolTimeDateFormat takes a Calendar.
            diary_time.setText(ClassDiaryAdapter.getSchoolTimeDateFormat(calendar));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The body is rendered as HTML, so markup in the extra shows up as styled text rather than
        // raw tags.
        diary_content.setText(Html.fromHtml(getIntent().getStringExtra("diary_content")));

        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        headerViewShowing = true;
        // A pull-down always requests with msgid 0, so the response replaces the whole list
        // instead of appending to it.
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshListView listView) {
                getListFromNetwork(0);
            }
        });

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });
        // The first load on open is the same call a pull-to-refresh makes.
        getListFromNetwork(0);
    }

    /**
     * msgid 0 marks a reload from the start, and the list is cleared before the new items are
     * added; with any other value the items are appended after those already shown.
     */
    private void getListFromNetwork(final long msgid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("diary_id", String.valueOf(diary_id));
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE_DYNAMICLIST));
        params.put("msgid", String.valueOf(msgid));
        // diary_type 1 is the same value sendComment sends when posting a comment to this diary.
        params.put("diary_type", String.valueOf(1));

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
            + Consts.SERVER_GetDiaryCommentsList, Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                LogUtils.d("获取个人日志评论列表" + response);
                if (response.optInt("result") == 1) {
                    // The list is cleared only inside the success branch, so a failed or rejected
                    // reload keeps the comments already shown.
                    if (msgid == 0) {
                        list_adapter.clear();
                    }
                    JSONArray jsonObjs = null;
                    try {
                        jsonObjs = response.optJSONArray("msglist");
                    } catch (JsonParseException e1) {
                        e1.printStackTrace();
                    }
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject jsonObj;
                            try {
                                // Each array element is cast to JSONObject and parsed on its own;
                                // if one item fails to parse it is logged and skipped, and the
                                // rest are still added.
                                jsonObj = (JSONObject) jsonObjs.opt(i);
                                DiaryComment dynamicComment = DiaryComment.parseFromJson(jsonObj);
                                list_adapter.add(dynamicComment);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObjs.length() == Consts.PAGE_SIZE_DYNAMICLIST) {
                        }
                    }
                } else {
                    StatusUtils.handleStatus(response, PersonDiaryDetailsActivity.this);
                }
                // Runs for both a successful and a rejected result, so the refresh indicator stops
                // whenever any response arrives.
                mAdapter.notifyDataSetChanged();
                mListView.completeRefreshing();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also stops the refresh indicator before the error is reported.
                mListView.completeRefreshing();
                if (msgid != 0) {
                }
                StatusUtils.handleError(error, PersonDiaryDetailsActivity.this);
            }
        });
        // The TAG lets onDestroy cancel this request if the screen closes first.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    protected void sendComment() {
        // Input is trimmed first, so a comment made only of spaces counts as empty and is never
        // sent.
        String content = input_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UIUtilities.showToast(this, "请输入评论内容");
        } else {
            // Hides the soft keyboard before the progress dialog is shown.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input_comment.getWindowToken(), 0);
            ProgressDialogUtils.showProgressDialog("发送中", this, false);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("diary_id", String.valueOf(diary_id));
            params.put("content", content);
            params.put("diary_type", String.valueOf(1));
            params.put("class_id", String.valueOf(class_id));

            WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_SendDiaryComments, Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    // The progress dialog is dismissed in both the success and error callbacks, so
                    // it does not stay up after a reply.
                    ProgressDialogUtils.dismissProgressBar();
                    LogUtils.d("评论个人日志" + response);
                    if (response.optInt("result") == 1) {
                        // RESULT_OK tells the calling screen that a comment was added, although
                        // this screen stays open.
                        PersonDiaryDetailsActivity.this.setResult(RESULT_OK);
                        input_comment.setText("");
                        UIUtilities.showToast(PersonDiaryDetailsActivity.this, "发表成功");
                        // Restarts the list's refresh after a successful post.
                        mListView.startRefreshing();
                    } else {
                        StatusUtils.handleStatus(response, PersonDiaryDetailsActivity.this);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressDialogUtils.dismissProgressBar();
                    StatusUtils.handleError(error, PersonDiaryDetailsActivity.this);

                }
            });
            BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        }
    }

    /**
     * Header views, assigned in onCreate from the inflated headView.
     */
    private TextView diary_time;
    private TextView diary_name;
    private TextView diary_content;

    private TextWatcher mContentTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The warning appears only when the length becomes exactly 140; this watcher neither
            // trims the text nor blocks further typing.
            if (s.toString().length() == 140) {
                Toast.makeText(PersonDiaryDetailsActivity.this, "评论字数最多为140，不能再输入了！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    };

    @Override
    public void onDestroy() {
        // Cancels all pending requests under TAG before the activity is torn down, so no callback
        // touches its views afterwards.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();

    }
}
