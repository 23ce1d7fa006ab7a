/*
 * Builds the row for one sub-question: an HTML title in a WebView and, unless only the question is
 * shown, an answer field. initView must run before completeAnswer, which reads the field that
 * initView stores; completeAnswer then copies the typed text back into the wrapped question
 * object.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.DailyWorkItem;

public class SubordinateQuestionView {
	
	private static final String TAG = SubordinateQuestionView.class.getSimpleName();
	
	private DailyWorkItem.SubordinateQuestion question;
	private EditText editText;
	private WebView titleView;
	private View.OnFocusChangeListener currentEditTextListener;
	
	public SubordinateQuestionView(DailyWorkItem.SubordinateQuestion subordinateQuestion,  View.OnFocusChangeListener currentEditTextListener) {
		// A null question is rejected at once, because both initView and completeAnswer read it.
		if(subordinateQuestion == null){
			throw new IllegalArgumentException("子问题为空");
		}
		this.question = subordinateQuestion;
		this.currentEditTextListener = currentEditTextListener;
	}
	public View initView(final Context context,boolean isSeeAnswer,boolean justDisplayQuestion) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View mLayout = layoutInflater.inflate(R.layout.question_subordinate_item, null);
		
		titleView = (WebView)mLayout.findViewById(R.id.sub_question_webview);

		editText = (EditText)mLayout.findViewById(R.id.sub_question_edittext);
		// In display-only mode the field is hidden but still stored, so completeAnswer keeps
		// working.
		if(justDisplayQuestion){
			editText.setVisibility(View.GONE);
		}else{
			editText.setOnFocusChangeListener(currentEditTextListener);
			//查看答案状态
			if(isSeeAnswer){
				editText.setHint("");
			}
			if(!TextUtils.isEmpty(question.getSubordinateAnswer())){
				editText.setText(question.getSubordinateAnswer());
			}
			// In answer-viewing mode the field shows any saved answer without a hint and cannot be
			// edited.
			editText.setEnabled(!isSeeAnswer);
		}
		
		titleView.getSettings().setDefaultTextEncodingName("UTF -8");
		String htmlContent = question.getSubordinateTitle();
		// The title is loaded as HTML with no base URL.
		titleView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
		
		return mLayout;
	}
	
	public boolean completeAnswer() {
		boolean isAnswered;
		String tempAnswer = editText.getText().toString();
		// Returns true only for non-empty text; empty text leaves any earlier saved answer in
		// place and returns false.
		if (!TextUtils.isEmpty(tempAnswer)) {
			question.setSubordinateAnswer(tempAnswer);
			isAnswered = true;
		} else {
			isAnswered = false;
		}
		return isAnswered;
	}
}
