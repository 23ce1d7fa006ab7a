/*
 * Composes a personal diary entry (title, content, category and visibility) and posts it to the
 * server. onCreate starts an asynchronous category fetch that appends to list, and each tap on the
 * category row builds its dialog from whatever list holds at that moment; choosing a row stores
 * that category's id. The visibility row's dialog writes show_index, and the title bar's right
 * button calls sendDiary, which checks the input and posts it behind a SendingDialog. If that
 * dialog is dismissed while a send is still in progress, the activity finishes. Requests are
 * tagged with TAG and cancelled in onDestroy.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.ralsarex.mobile72.studywithme.adapter.CategoryListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.DiaryCategory;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;
import com.ralsarex.ui.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDiarySendActivity extends BaseActivity {
    /**
     * The same TAG value is used to queue requests and to cancel them in onDestroy.
     */
    public final String TAG = PersonDiarySendActivity.class.getSimpleName();
    private SendingDialog sendingDialog;
    private Account mAccount;
    private EditText contentEdit; // 发送的内容
    private Spinner spRoleSpinner; 
    private EditText titleEdit;
    private RelativeLayout showflag,category;
    private RelativeLayout isPrivateCheckBox;
    public static final String KEY_CLASS_NAME = "key_class_name";
    public static final String KEY_CLASS_ID = "key_classid";
    private long classId;
    private int show_index; // 0 仅个人可见，1 所有人可见
    private CommonDialogwithList categoryDialog, areasDialog;
    private ListView listView, areaRadioListView;
    private CustomDialog dialog;
    private TextView categorytext, showflagtext;
    /**
     * Category id sent as diary_category; it stays 1 unless the user picks a category from the
     * dialog.
     */
    private int id = 1;

    /**
     * Builds the Intent that starts this screen; onCreate reads the class id from KEY_CLASS_ID,
     * defaulting to 0.
     */
    public static Intent getIntent(Context context, long classid, String className) {
        Intent intent = new Intent(context, PersonDiarySendActivity.class);
        intent.putExtra(KEY_CLASS_NAME, className);
        intent.putExtra(KEY_CLASS_ID, classid);
        return intent;
    }

    /**
     * Filled asynchronously by getCategoryFromNetwork; the category dialog indexes it by the
     * tapped row's position.
     */
    private List<DiaryCategory> list;
    /**
     * A position in this array becomes show_index directly, so the order here must stay aligned
     * with the show_index values noted above.
     */
    private String[] areas = {
        "仅个人可见", 
            "所有人可见"
    };
    private CategoryListAdapter caAdapter;

    private boolean[] areaState = {
        true, false
    };

    private RadioOnClick radioOnClick = new RadioOnClick(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.person_diary_send);
        classId = getIntent().getLongExtra(KEY_CLASS_ID, 0);
        // Starting at 1 means a diary sent without opening the visibility dialog goes out with
        // diary_kind 1.
        show_index = 1;
        titleEdit = (EditText) findViewById(R.id.diary_name);
        contentEdit = (EditText) findViewById(R.id.diary_content);
        showflag = (RelativeLayout) findViewById(R.id.showflag);
        list = new ArrayList<DiaryCategory>();
        // Runs before the row listeners are set; categories arrive later and are appended to list.
        getCategoryFromNetwork();
        categorytext = (TextView) findViewById(R.id.categorytext);
        showflagtext = (TextView) findViewById(R.id.showflagtext);
        category = (RelativeLayout) findViewById(R.id.category_view);
        category.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The names are rebuilt on every tap, so the dialog shows only the categories
                // loaded so far; if the fetch has not returned yet, the dialog has no rows.
                String[] category = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    category[i] = list.get(i).getCategoryName();
                }
                categoryDialog =
                    new CommonDialogwithList(PersonDiarySendActivity.this, getString(R.string.chat_hislist), category, true);
                OnItemClickListener myListener = new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The names array was built from list in the same order, so position
                        // indexes both; for example, tapping the third row shows list.get(2)'s
                        // name and stores its id.
                        categorytext.setText(list.get(position).getCategoryName());
                        PersonDiarySendActivity.this.id = list.get(position).getCategoryId();
                        categoryDialog.dismiss();
                    }
                };
                categoryDialog.setItemLister(myListener);
                categoryDialog.show();
            }
        });

        showflag.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                areasDialog =
                    new CommonDialogwithList(PersonDiarySendActivity.this, getString(R.string.chat_hislist), areas, true);
                OnItemClickListener myListener = new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped position is stored as-is: row 0 gives show_index 0 and row 1
                        // gives 1.
                        show_index = position;
                        showflagtext.setText(areas[position]);
                        areasDialog.dismiss();
                    }
                };
                areasDialog.setItemLister(myListener);
                areasDialog.show();
            }
        });

        setTitle("新日志");
        // The right-hand title button is the only trigger for sendDiary.
        setTitleRight(R.drawable.album_sure_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDiary();
            }
        });
        titleEdit.addTextChangedListener(mNameTextWatcher);
        contentEdit.addTextChangedListener(mContentTextWatcher);
        mAccount = this.getCurAccount();

    }

    /**
     * Sends no parameters. On success, each parsed category is appended to list without clearing
     * it first, so running this twice would list every category twice.
     */
    public void getCategoryFromNetwork() {
        HashMap<String, String> params = new HashMap<String, String>();
        WDJsonObjectRequest mRequest =
            new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_GetDairyCategory, Request.Method.POST,
                params, true, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        LogUtils.d(TAG + "获取个人日志分类列表" + response);                                                
                        if (response.optInt("result") == 1) {
                            JSONArray jsonObjs = null;
                            try {
                                jsonObjs = response.optJSONArray("category_list");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (jsonObjs != null) {
                                LogUtils.e("jsonObjs.length:" + jsonObjs.length());
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    try {
                                        // A category that fails to parse is logged and skipped,
                                        // and the loop goes on to the next one.
                                        JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        DiaryCategory diaryCategory = DiaryCategory.parseFromJson(jsonObj);

                                        list.add(diaryCategory);
                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            StatusUtils.handleStatus(response, PersonDiarySendActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusUtils.handleError(error, PersonDiarySendActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * 直接发送
     */
    protected void sendDiary() {
        // The title is checked before the content, and each empty case returns with a toast before
        // any dialog is shown or request is made.
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            UIUtilities.showToast(this, "请输入日志标题");
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UIUtilities.showToast(this, "请输入日志内容");
            return;
        }
        // A new SendingDialog is created for every send; its show() sets the processing flag.
        sendingDialog = new SendingDialog(this);

        sendingDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("diary_title", title);
        params.put("diary_content", content);
        // Maps the visibility choice: show_index 0 sends "2", and any other value sends "1".
        params.put("diary_kind", show_index == 0 ? "2" : "1");
        params.put("diary_category", String.valueOf(id));
        // The target class is always sent as -1 here.
        params.put("target_class_id", String.valueOf(-1));
        WDJsonObjectRequest mRequest =
            new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/" + Consts.SERVER_AddDiary, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        LogUtils.d(TAG + "发表个人日志" + response);
                        // The processing flag is cleared before dismiss, so onDismiss does not
                        // finish the activity on its own; the activity then closes only through
                        // the success path below.
                        if (sendingDialog != null) {
                            sendingDialog.setProcessing(false);
                            sendingDialog.dismiss();
                        }
                        LogUtils.d("response=" + response);
                        if (response.optInt("result") == 1) {
                            try {
                                // The toast shows the server's desc text on success.
                                UIUtilities.showToast(PersonDiarySendActivity.this, response.opt("desc").toString());
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            // Returns RESULT_OK to the caller and closes the compose screen.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            StatusUtils.handleStatus(response, PersonDiarySendActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog is closed the same way, but the activity
                        // stays open, so the typed text is kept for another attempt.
                        if (sendingDialog != null) {
                            sendingDialog.setProcessing(false);
                            sendingDialog.dismiss();
                        }
                        StatusUtils.handleError(error, PersonDiarySendActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /*
     * 发送中提示。当发送中点击Back键时关闭Activity
     */
    private class SendingDialog extends ProgressDialog implements DialogInterface.OnDismissListener {
        private boolean isProcessing;

        public SendingDialog(Context context) {
            super(context);
            setProgressStyle(ProgressDialog.STYLE_SPINNER);
            setMessage("日志发布中...");
            // Because the dialog is cancelable, Back dismisses it, and that runs onDismiss while
            // isProcessing is still true, finishing the activity. Touches outside the dialog are
            // ignored.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            setOnDismissListener(this);
        }

        @Override
        public void show() {
            super.show();
            // Set after super.show(), so the flag is true only while the dialog is actually up for
            // a send.
            isProcessing = true;
        }

        public void setProcessing(boolean isProcessing) {
            this.isProcessing = isProcessing;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Finishes the activity only when the dismissal came from the user rather than from a
            // request callback, since both callbacks clear the flag before dismissing.
            if (isProcessing) {
                finish();
            }
        }
    }

    private TextWatcher mNameTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The warning appears only when the title reaches exactly 15 characters; this watcher
            // does not stop further input.
            if (s.toString().length() == 15) {
                Toast.makeText(PersonDiarySendActivity.this, "标题字数最多为15，不能再输入了！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    private TextWatcher mContentTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Same pattern as the title watcher, triggered at exactly 500 characters of content.
            if (s.toString().length() == 500) {
                Toast.makeText(PersonDiarySendActivity.this, "日志内容字数最多为500，不能再输入了！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Button listener that takes whichButton as the chosen index and applies it to show_index and
     * the visibility label, then closes the dialog, matching what the visibility list dialog does.
     */
    class RadioOnClick implements DialogInterface.OnClickListener {
        private int index;

        public RadioOnClick(int index) {
            this.index = index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            setIndex(whichButton);
            show_index = index;
            showflagtext.setText(areas[index]);
            dialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels both the category fetch and any diary send still pending under TAG before
        // teardown.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            categorytext.setText(list.get(position).getCategoryName());
            PersonDiarySendActivity.this.id = list.get(position).getCategoryId();
            dialog.dismiss();
        }

    };
}
