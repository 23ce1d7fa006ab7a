/*
 * Collects feedback text, submits it through the task manager, then waits for the result in
 * onUpdate. The title-bar OK button checks the text, shows a cancellable progress dialog and
 * starts the task; cancelling that dialog stops tasks of the feedback task's class. onUpdate
 * closes the progress dialog and either reports the failure or shows a confirmation dialog whose
 * OK button closes the screen. The content field is shared between the click handler and the
 * cancel listener.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.result.Result;
import com.ralsarex.mobile72.studywithme.task.interfacetask.FeedBackTask;
import com.ralsarex.mobile72.studywithme.task.prepare.RequestUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

public class FeedbackActivity extends BaseActivity {
    public static final String TAG = "FeedbackActivity";
    private EditText inputEditText;
    private String content;
    private CommonDialogwithBtn dialog;
    /**
     * Builds a FeedBackTask only to obtain its class, which stopTask uses to find the running
     * task; content holds the last submitted text.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            BaseApplication.getInstance().getmTaskManager()
                    .stopTask(new FeedBackTask(RequestUtils.createFeedbackParams(content)).getClass());

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        inputEditText = (EditText) findViewById(R.id.input_edittext);
        setTitle("意见反馈");
        setTitleRight(R.drawable.title_ok_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = inputEditText.getText().toString();
                // TextUtils.isEmpty is true for null or an empty string, so nothing is sent and a
                // toast is shown instead; text made only of spaces still passes.
                if (TextUtils.isEmpty(content)) {
                    UIUtilities.showToast(FeedbackActivity.this, "信息不能为空");
                } else {
                    showProgressDialog(content);
                    getTaskManager().feedback(content);
                }
            }
        });
    }
    
    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        super.onUpdate(what, data, successed);
        if (what == 1) {
            dismissProgressDialog();
           // A false successed means the request itself failed; a returned Result can still report
           // failure through isSucceed.
           if (!successed) {
               LogUtils.e("onFeedBackNetFail");
               onRequestFail(data);
            } else {
                Result result = (Result)data;
                if (result.isSucceed()) {
                  dialog = new CommonDialogwithBtn(this, "", R.string.dialog_set_yijian, null, "确定", false, true, true);
                  dialog.setOkListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Dismisses the dialog before finishing so it is not left attached to
                          // the closing activity.
                          if (dialog.isShowing()) {
                              dialog.dismiss();
                              finish();
                          }
                          
                      }
                  });
                  // Skips showing if the activity is already finishing, so no dialog is attached
                  // to a window that is going away.
                  if (!isFinishing()) {
                      dialog.show();
                  }
                } else {
                    LogUtils.e("onFeedBackResultFail");
                    onRequestFail(result);
                }
            }
        }
    }

    private void showProgressDialog(String content) {
        // Passes the text, TAG and cancelListener, so cancelling the progress dialog reaches the
        // listener above.
        ProgressDialogUtils.showFeedBackProgressDialog("加载中", this, content, true, TAG, cancelListener);
    }

    private void dismissProgressDialog() {
        ProgressDialogUtils.dismissProgressBar();
    }
}
