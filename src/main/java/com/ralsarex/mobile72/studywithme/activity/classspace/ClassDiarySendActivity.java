/*
 * Collects a title, body and category for a new class diary and posts them to the server. onCreate
 * wires both inputs to length watchers, the category row to a chooser started for CHOOSE_CATEGORY,
 * and the title-bar button to sendDiary. onActivityResult stores the chosen category's id and
 * name. sendDiary validates the input, shows a SendingDialog and queues the POST under TAG. Each
 * reply or error clears the dialog's processing flag before dismissing it. Dismissing the dialog
 * while it is still processing, for example by a back press, finishes the activity, and onDestroy
 * then cancels the pending request.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发布班级日志
 */
public class ClassDiarySendActivity extends BaseActivity {
    
    public final String TAG = ClassDiarySendActivity.class.getSimpleName();
    
    public static final String KEY_CLASS_NAME = "key_class_name";
    
    /**
     * The chooser receives the current category name under this key and returns the new name under
     * the same key.
     */
    public static final String KEY_CATEGORY_NAME = "key_category_name";

    public static final String KEY_CLASS_ID = "key_classid";

    /**
     * Request code for the category chooser; onActivityResult ignores results that arrive under
     * any other code.
     */
    public static final int CHOOSE_CATEGORY = 1;

    private long classId;

    private RelativeLayout categoryLayout;

    private EditText titleEdit;

    private EditText contentEdit;

    private TextView categoryText;

    private SendingDialog sendingDialog;

    /**
     * Starts at 1 alongside the label 默认分类 and stays there until the chooser returns another id.
     */
    private long categoryId = 1;

    /**
     * Only read in sendDiary, so it stays 0 and diary_kind goes out as 1.
     */
    private int show_index;

    /**
     * Warns at exactly 15 title characters. It neither trims nor fires for a paste that lands past
     * 15.
     */
    private TextWatcher mNameTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 15) {
                Toast.makeText(ClassDiarySendActivity.this, "标题字数最多为15，不能再输入了！", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /** 内容输入监听 */
    private TextWatcher mContentTextWatcher = new TextWatcher() {
        // The same exact-length warning for the body, at 500 characters.
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 500) {
                Toast.makeText(ClassDiarySendActivity.this, "日志内容字数最多为500，不能再输入了！",
                        Toast.LENGTH_SHORT).show();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Static helper that builds the launch intent with the class id and name. Its signature
     * differs from the instance getIntent(), which onCreate calls to read the extras back. Only
     * KEY_CLASS_ID is read in this class.
     */
    public static Intent getIntent(Context context, long classid, String className) {
        Intent intent = new Intent(context, ClassDiarySendActivity.class);
        intent.putExtra(KEY_CLASS_NAME, className);
        intent.putExtra(KEY_CLASS_ID, classid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_diary_send);
        // A missing class id falls back to 0 and is sent unchanged as target_class_id.
        classId = getIntent().getLongExtra(KEY_CLASS_ID, 0);
        titleEdit = (EditText) findViewById(R.id.diary_name);
        contentEdit = (EditText) findViewById(R.id.diary_content);
        categoryLayout = (RelativeLayout) findViewById(R.id.category_view);
        categoryText = (TextView) findViewById(R.id.categorytext);
        categoryText.setText("默认分类");
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser gets the class id and the current label, and its answer comes back
                // through onActivityResult.
                Intent intent = new Intent(ClassDiarySendActivity.this,
                        ClassDiaryChooseCategoryActivity.class);
                intent.putExtra(KEY_CLASS_ID, classId);
                intent.putExtra(KEY_CATEGORY_NAME, categoryText.getText().toString());
                startActivityForResult(intent, CHOOSE_CATEGORY);
            }
        });
        setTitle("新日志");
        setTitleRight(R.drawable.album_sure_bg, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendDiary();
            }
        });
        titleEdit.addTextChangedListener(mNameTextWatcher);
        contentEdit.addTextChangedListener(mContentTextWatcher);
    }

    /**
     * Title is checked before content, both trimmed. The first empty one shows a prompt, and no
     * request is made.
     */
    protected void sendDiary() {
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
        sendingDialog = new SendingDialog(ClassDiarySendActivity.this);
        sendingDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("diary_title", title);
        params.put("diary_content", content);
        params.put("target_class_id", String.valueOf(classId));
        // With show_index at 0, the server receives "1".
        params.put("diary_kind", String.valueOf(show_index + 1));
        params.put("diary_category", String.valueOf(categoryId));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_AddDiary, Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + "发表班级日志" + response);
                        // Processing is cleared before dismiss so that onDismiss doesn't finish
                        // the activity here. On success, finish is called explicitly after
                        // RESULT_OK; on a failed result the user stays on the screen to edit.
                        if (sendingDialog != null) {
                            sendingDialog.setProcessing(false);
                            sendingDialog.dismiss();
                        }
                        LogUtils.d(TAG + " response=" + response);
                        int result = response.optInt("result");// ：result=1--成功
                        if (result == 1) {
                            // The success toast text comes from the reply's desc field.
                            UIUtilities.showToast(ClassDiarySendActivity.this, response.opt("desc")
                                    .toString());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            StatusUtils.handleStatus(response, ClassDiarySendActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same order on a network error: the dialog closes without finishing, so
                        // the typed diary stays in place for a retry.
                        if (sendingDialog != null) {
                            sendingDialog.setProcessing(false);
                            sendingDialog.dismiss();
                        }
                        StatusUtils.handleError(error, ClassDiarySendActivity.this);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    /**
     * Spinner dialog that also acts as a cancel control. show() sets isProcessing, the request
     * callbacks clear it through setProcessing, and onDismiss finishes the activity only while it
     * is still set.
     */
    private class SendingDialog extends ProgressDialog implements DialogInterface.OnDismissListener {

        /**
         * 正在上传，true表示进行上传，提交dismiss后，activity会finish
         */
        private boolean isProcessing;

        public SendingDialog(Context context) {
            super(context);

            setProgressStyle(STYLE_SPINNER);
            setMessage("日志发布中...");
            // Back press can cancel the dialog, which dismisses it while processing and so leaves
            // the screen. Touches outside the dialog are ignored.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            setOnDismissListener(this);
        }

        @Override
        public void show() {
            super.show();

            // The flag is set after super.show(), so each showing starts in the processing state.
            isProcessing = true;
        }

        public void setProcessing(boolean isProcessing) {
            this.isProcessing = isProcessing;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (isProcessing) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 from the chooser is accepted; any other result leaves the current
        // category unchanged. A missing key_categoryid falls back to 1.
        if (requestCode == CHOOSE_CATEGORY && resultCode == 1001) {
            String name = data.getStringExtra(KEY_CATEGORY_NAME);
            categoryId = data.getLongExtra("key_categoryid", 1);
            categoryText.setText(name);
        }
    }

}
