/*
 * Adds a subject choice and a class picker that shares its set to the send form. The subject list
 * is built from two parallel arrays at creation and chosen on a separate screen by position.
 * Classes are chosen on another screen that works on objects handed over through BaseApplication
 * and fills chosenSet in place. Both the class ids sent and the names shown come from walking
 * groups and testing each class against chosenSet.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.HomeWorkContact;
import com.ralsarex.mobile72.studywithme.data.HomeWorkSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 发作业：老师给选中的班级发送一门科目的作业（文字、图片、语音）。
 * <p>
 * Started by MainHomeWorkActivity for a result (request 1001); RESULT_OK after a homework was
 * sent makes the list reload from page 1.
 */
public class MainHomeWorkSendActivity extends BaseSendActivity<HomeWorkContact> {

	private static final int REQUEST_SUBJECT = 3101;
	private static final int REQUEST_CLASS = 3102;

	/**
	 * The subjects, with the codes the daily-work lists use for them.
	 */
	private static final long[] SUBJECT_IDS = { 21, 22, 23, 25, 26, 33, 48, 34, 32 };
	/**
	 * Read by the same index as SUBJECT_IDS, so the two arrays must keep the same length and
	 * order.
	 */
	private static final String[] SUBJECT_NAMES = { "语文", "数学", "英语", "物理", "化学", "生物",
			"政治", "地理", "历史" };

	private TextView subjectText;

	private ArrayList<HomeWorkSubject> subjects;
	/**
	 * An index into subjects; it starts at the first subject.
	 */
	private int subjectPosition = 0;

	/** The classes picked; HomewWorkClassActivity refills this same set. */
	private Set<HomeWorkContact> chosenSet = new HashSet<HomeWorkContact>();

	public MainHomeWorkSendActivity() {
		super("作业", Consts.SERVER_HomeWork_Send);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.homework_send, R.id.homework_send_class_ly, R.id.homework_send_class,
				R.id.homework_send_content, R.id.homework_send_photos,
				R.id.homework_send_take_photo, R.id.homework_send_pick_photo,
				R.id.homework_send_face, R.id.homework_send_voice_ly,
				R.id.homework_send_voice_time, R.id.homework_send_voice_delete,
				R.id.homework_send_record);

		subjects = new ArrayList<HomeWorkSubject>();
		for (int i = 0; i < SUBJECT_IDS.length; i++) {
			subjects.add(new HomeWorkSubject(SUBJECT_IDS[i], SUBJECT_NAMES[i]));
		}
		subjectText = (TextView) findViewById(R.id.homework_send_subject);
		subjectText.setText(subjects.get(subjectPosition).getName());
		findViewById(R.id.homework_send_subject_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainHomeWorkSendActivity.this,
						HomeWorkSubjectActivity.class);
				// The whole list and the current index go to the subject screen, which answers
				// with an index.
				intent.putExtra("subject", subjects);
				intent.putExtra("position", subjectPosition);
				startActivityForResult(intent, REQUEST_SUBJECT);
			}
		});

		// The class list is requested right away, so it is usually ready when the class row is
		// tapped.
		getGroupList();
	}

	@Override
	protected HomeWorkContact parseGroup(JSONObject json) {
		return HomeWorkContact.parseFromJson(json);
	}

	@Override
	protected void onGroupsLoaded(List<HomeWorkContact> list) {
		// A new class list drops earlier picks, so the set never holds classes from an older list.
		chosenSet.clear();
	}

	@Override
	protected void openClassPicker() {
		// The picker works on what BaseApplication holds and refills the chosen set in place.
		BaseApplication.getInstance().setHomeWorkContacts(groups);
		BaseApplication.getInstance().setCurrentChoosenSet(chosenSet);
		startActivityForResult(new Intent(this, HomewWorkClassActivity.class), REQUEST_CLASS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera and gallery results are turned into a file by BaseActivity, which then calls
		// onHandleLocalBitmapComplete.
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled subject or class pick changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_SUBJECT && data != null) {
			// The index comes back under the key SUBJECT_NAME; a missing or out-of-range index
			// keeps the current subject.
			int position = data.getIntExtra(HomeWorkSubjectActivity.SUBJECT_NAME, subjectPosition);
			if (position >= 0 && position < subjects.size()) {
				subjectPosition = position;
				subjectText.setText(subjects.get(position).getName());
			}
		} else if (requestCode == REQUEST_CLASS) {
			// After the picker closes, the label shows the picked names; an empty pick gives an
			// empty label.
			classText.setText(getChosen(true));
		}
	}

	@Override
	protected String getClassIds() {
		return getChosen(false);
	}

	/** The picked classes' names or ids, in the order of the class list, joined with commas. */
	private String getChosen(boolean names) {
		StringBuilder joined = new StringBuilder();
		if (groups != null) {
			for (HomeWorkContact contact : groups) {
				// Walking groups rather than the set keeps the class list's order and skips any
				// pick not in the current list. Membership depends on how HomeWorkContact compares
				// for the set.
				if (chosenSet.contains(contact)) {
					if (joined.length() > 0) {
						joined.append(",");
					}
					joined.append(names ? contact.getGroup_name()
							: String.valueOf(contact.getGroup_id()));
				}
			}
		}
		return joined.toString();
	}

	@Override
	protected void putSendParams(HashMap<String, String> params) {
		// Every homework send carries the chosen subject's id and name.
		HomeWorkSubject subject = subjects.get(subjectPosition);
		params.put("subjectId", String.valueOf(subject.getId()));
		params.put("subjectName", subject.getName());
	}

	@Override
	protected void onSent() {
		setResult(RESULT_OK);
	}
}
