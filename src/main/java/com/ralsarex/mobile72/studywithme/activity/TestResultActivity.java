/*
 * Scores a finished homework item loaded from the local database by its "itemid" extra and shows
 * the counts, a comment and a comparison with other takers. onCreate counts subjective, correct
 * and wrong questions, then showResult turns the counts into text. The number of takers and the
 * average rate are drawn from Math.random on each display. Both buttons reopen the homework screen
 * in retry or answer-review mode and close this one.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.DailyWorkItem;

import java.text.DecimalFormat;
import java.util.List;

public class TestResultActivity extends BaseActivity implements View.OnClickListener{
	private DailyWorkItem mDailyWorkItem;
	private TextView text_comment;
	private TextView count_keguan;
	private TextView count_keguan_correct;
	private TextView count_keguan_error;
	private TextView count_zhuguan;
	private TextView count_datirenshu;
	private TextView pingjunzql;
	private TextView jibairenshu;
	private TextView mTakeTimeTv;//实际作答时间
	int keguan_correct = 0;
	int keguan_error = 0;
	int keguan = 0;
	int zhuguan = 0;
	double correctRate = 0.00;
	String[] Comments = { "成绩不错，继续保持哦", "再接再厉,继续加油", "很遗憾，还需继续努力" };
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_testresult);
		setTitle("作业结果");
		long id = getIntent().getLongExtra("itemid", 0);
		// Uses 0 as the id when the extra is missing.
		mDailyWorkItem = getDB().getDailyWorkItem(id);
		initViews();
		List<DailyWorkItem.HomeWorkQuestion> questions = mDailyWorkItem.getQuestions();
		for (int i = 0; i < questions.size(); i++) {
			DailyWorkItem.HomeWorkQuestion question = questions.get(i);
			// Question types 3, 5, 6 and 10 are counted as subjective and left out of correct and
			// wrong totals.
			if (question.getType()==3 
					|| question.getType()==5
					|| question.getType()==6
					|| question.getType()==10) {	//非客观题
				zhuguan++;
				continue;
			}
			// TextUtils.equals treats two nulls as equal, so a question with no answer and no key
			// counts as correct.
			if (TextUtils.equals(question.getMyanswer(),question.getAnswer())) {
				keguan_correct++;
			} else {
				keguan_error++;
			}
		}
		keguan = keguan_correct + keguan_error;
		// For example, 8 correct out of 10 objective questions gives 0.8.
		correctRate = (double) keguan_correct / (double) keguan;
		showResult();
	}

	private void initViews() {
		text_comment = (TextView) findViewById(R.id.text_comment);
		count_keguan = (TextView) findViewById(R.id.count_keguan);
		count_keguan_correct = (TextView) findViewById(R.id.count_keguan_correct);
		count_keguan_error = (TextView) findViewById(R.id.count_keguan_error);
		count_zhuguan = (TextView) findViewById(R.id.count_zhuguan);
		findViewById(R.id.btn_retry).setOnClickListener(this);
		findViewById(R.id.btn_checkanswer).setOnClickListener(this);
		count_datirenshu = (TextView) findViewById(R.id.count_datirenshu);
		pingjunzql = (TextView) findViewById(R.id.pingjunzql);
		jibairenshu = (TextView) findViewById(R.id.jibairenshu);
		mTakeTimeTv = (TextView) findViewById(R.id.use_hour_time);
	}

	private void showResult() {
		if (keguan == 0) {
			text_comment.setText("本次作业没有客观题");
		} else {
			// Strict comparisons: exactly 0.8 gets the second comment and exactly 0.6 the third.
			if (correctRate > 0.8) {
				text_comment.setText(Comments[0]);
			} else if (correctRate > 0.6) {
				text_comment.setText(Comments[1]);
			} else {
				text_comment.setText(Comments[2]);
			}
		}
		count_keguan.setText(keguan + "");
		count_keguan_correct.setText(keguan_correct + "");
		count_keguan_error.setText(keguan_error + "");
		count_zhuguan.setText(zhuguan + "");
		mTakeTimeTv.setText(mDailyWorkItem.getTake_time());
		// 计算击败人数
		int totalPeople = (int) (500 + Math.random() * 1000);
		double average_rate = 0.6 + Math.random() * 0.3;
		int jibai;
		if (correctRate == 0.00) {
			jibai = 0;
		} else if (correctRate == 1) {
			jibai = totalPeople - 1;
		} else {
			// For example, 1000 takers, average 0.75 and rate 0.9 give 1000*0.75 + 0.15*0.5*1000 =
			// 825; a rate below the average gives fewer than 750.
			jibai = (int) (totalPeople * average_rate + (correctRate - average_rate)
					* 0.5 * totalPeople);
		}
		count_datirenshu.setText(totalPeople + "");
		DecimalFormat decimalFormat = new DecimalFormat();
		// Shows the rate as a percentage with up to two decimals, for example 0.8123 as "81.23%"
		// and 0.75 as "75%".
		decimalFormat.applyPattern("##.##%");
		pingjunzql.setText(decimalFormat.format(average_rate));
		jibairenshu.setText(jibai + "");
	}

	@Override
	public void onClick(View v) {
		// Both buttons open the same homework screen with the item id and one mode flag, then
		// finish this result screen.
		Intent mIntent = new Intent(this,HomeWorkActivity.class);
		switch (v.getId()) {
		case R.id.btn_retry:	//重做
			mIntent.putExtra("itemid", mDailyWorkItem.getId());
			mIntent.putExtra("retry", true);
			startActivity(mIntent);
			finish();
			break;
		case R.id.btn_checkanswer:	//看答案
			mIntent.putExtra("itemid", mDailyWorkItem.getId());
			mIntent.putExtra("seeanswer", true);
			startActivity(mIntent);
			finish();
			break;
		default:
			break;
		}
	}
}
