/*
 * Builds the notice form on the shared send screen of BaseSendActivity and adds the notice-only
 * parts: the class picker, loading a draft and saving a draft. onCreate fills the form from an
 * opened draft before the class list is requested, so onGroupsLoaded can check the draft's classes
 * again from classIds. classIds and classNames come either from the draft or from the picker
 * result, and getClassIds hands them to the send. A send and a newly saved draft both remove the
 * opened draft first, so one notice never shows twice among the drafts.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.ChoosenPhoto;
import com.ralsarex.mobile72.studywithme.data.GroupData;
import com.ralsarex.mobile72.studywithme.data.NoticeData;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 发通知：老师给选中的班级发送通知（文字、图片、语音），或保存为草稿。
 * <p>
 * Started for a result by NoticeListActivity and Html5Activity (request 12003), with the extra
 * "notice_data" when a draft is opened. The result carries the int extra "type":
 * {@link NoticeListActivity#LOCALNET} after a notice was sent (the list reloads from the
 * network), {@link NoticeListActivity#LOCALADD} after a draft was saved (only the drafts are
 * reloaded).
 */
public class NoticeAddActivity extends BaseSendActivity<GroupData> {

	public static final String EXTRA_NOTICE_DATA = "notice_data";
	public static final String EXTRA_TYPE = "type";

	/**
	 * This is the request code of the class picker, checked in onActivityResult.
	 */
	private static final int REQUEST_CLASS = 3001;

	private String classIds;
	private String classNames;

	/** The draft this screen was opened with, or null for a new notice. */
	private NoticeData draft;

	/**
	 * It is kept as one field so the send-failed dialog and the leave dialog run the same save.
	 */
	private final Runnable saveDraft = new Runnable() {
		@Override
		public void run() {
			saveDraft();
		}
	};

	public NoticeAddActivity() {
		// The label and the server interface name are passed to the base class, which performs the
		// send.
		super("通知", Consts.SERVER_Notice_Send);
	}

	/**
	 * The notice list, as a notification opens it (a new task; an open list reloads through
	 * onNewIntent).
	 */
	public static Intent getStartListIntent(Context context) {
		Intent intent = new Intent(context, NoticeListActivity.class);
		// NEW_TASK lets a non-activity context start it, and SINGLE_TOP reuses a list already on
		// top instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.notice_add, R.id.notice_add_class_ly, R.id.notice_add_class,
				R.id.notice_add_content, R.id.notice_add_photos, R.id.notice_add_take_photo,
				R.id.notice_add_pick_photo, R.id.notice_add_face, R.id.notice_add_voice_ly,
				R.id.notice_add_voice_time, R.id.notice_add_voice_delete, R.id.notice_add_record);
		// The title's left button behaves like the Back key.
		common_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The draft is shown before getGroupList is called, so classIds is already set when
		// onGroupsLoaded runs.
		draft = (NoticeData) getIntent().getSerializableExtra(EXTRA_NOTICE_DATA);
		if (draft != null) {
			showDraft(draft);
		}
		getGroupList();
	}

	/** Puts a draft's text, classes, pictures and voice back into the form. */
	private void showDraft(NoticeData data) {
		contentEt.setText(data.getMessageContent());
		// This puts the cursor after the restored text.
		contentEt.setSelection(contentEt.getText().length());
		classIds = data.getClassroomIds();
		classNames = data.getRecvUserName();
		classText.setText(classNames);
		// A draft keeps the local paths of its pictures; files removed since are left out.
		if (!TextUtils.isEmpty(data.getPicUrls())) {
			// Paths are split on commas; for example "a.jpg,,b.jpg" gives three entries, and the
			// empty one is skipped.
			for (String path : data.getPicUrls().split(",")) {
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					ChoosenPhoto photo = new ChoosenPhoto(path);
					// The stored path serves as both the original and the compressed path of the
					// picture.
					photo.setPhotoCompressedPath(path);
					photos.add(photo);
				}
			}
		}
		if (!TextUtils.isEmpty(data.getVoiceUrl()) && new File(data.getVoiceUrl()).exists()) {
			int seconds = 0;
			try {
				// The length is stored as text and may carry a fraction: "12.7" becomes 12
				// seconds, and unreadable text leaves 0.
				seconds = (int) Float.parseFloat(data.getVoicenum());
			} catch (Exception e) {
				e.printStackTrace();
			}
			setVoice(data.getVoiceUrl(), seconds);
		}
	}

	@Override
	protected GroupData parseGroup(JSONObject json) {
		return GroupData.parseFromJson(json);
	}

	@Override
	protected void onGroupsLoaded(List<GroupData> list) {
		// The classes of an opened draft come back checked.
		if (!TextUtils.isEmpty(classIds)) {
			// Ids are compared as strings: classIds "5,12" checks groups 5 and 12 and unchecks
			// every other group; an empty classIds leaves the groups as loaded.
			List<String> ids = Arrays.asList(classIds.split(","));
			for (GroupData group : list) {
				group.setIscheak(ids.contains(String.valueOf(group.getId())));
			}
		}
	}

	@Override
	protected void openClassPicker() {
		Intent intent = new Intent(this, NoticeClassSel.class);
		// The whole group list with its check marks goes to the picker, which sends it back
		// changed under the same key.
		intent.putExtra("class", (Serializable) new ArrayList<GroupData>(groups));
		startActivityForResult(intent, REQUEST_CLASS);
	}

	@Override
	protected String getClassIds() {
		return classIds;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera and gallery results are turned into a file by BaseActivity, which then calls
		// onHandleLocalBitmapComplete.
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's answer replaces the groups, ids and names together; a cancelled pick keeps
		// the previous choice.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CLASS && data != null) {
			groups = (List<GroupData>) data.getSerializableExtra("class");
			classIds = data.getStringExtra("id");
			classNames = data.getStringExtra("name");
			classText.setText(classNames);
		}
	}

	@Override
	protected void onDeleteVoice() {
		// Only the confirming action clears the voice.
		ask(R.string.dialog_notice_delvoice, null, null, null, new Runnable() {
			@Override
			public void run() {
				clearVoice();
			}
		});
	}

	private boolean hasContent() {
		// A form counts as filled if it has non-blank text, a picture, a voice or chosen classes;
		// text of only spaces lets the screen close without asking.
		return contentEt.getText().toString().trim().length() > 0 || !photos.isEmpty()
				|| voice != null || !TextUtils.isEmpty(classIds);
	}

	@Override
	protected void onSent() {
		// Once sent, the opened draft is dropped so it does not stay among the drafts.
		removeOpenedDraft();
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TYPE, NoticeListActivity.LOCALNET);
		setResult(RESULT_OK, intent);
	}

	/** A failed send offers to keep the notice as a draft. */
	@Override
	protected void onSendFailed() {
		super.onSendFailed();
		// The "don't save" choice has no action, so the form stays open with its content; "save"
		// writes the draft and closes.
		ask(R.string.dialog_notice_error_save, "不保存", "保存", null, saveDraft);
	}

	/**
	 * Stores the form as a draft (the list shows it first) and closes with type LOCALADD. The
	 * draft keeps local paths, so it is sent later like a new notice.
	 */
	private void saveDraft() {
		Account account = getCurAccount();
		NoticeData data = new NoticeData();
		// A draft is known by this id when it is opened again.
		data.setId(System.currentTimeMillis());
		data.setRecvTime(String.valueOf(System.currentTimeMillis()));
		data.setSendUserId(String.valueOf(account.getUserId()));
		// The nickname is preferred, and the real name is used only when the nickname is empty.
		data.setSendUserName(TextUtils.isEmpty(account.getNickname()) ? account.getRealName()
				: account.getNickname());
		data.setRecvUserName(classNames == null ? "" : classNames);
		data.setMessageContent(contentEt.getText().toString());
		data.setReadFlag(1);
		data.setPicUrls(joinPhotos(false));
		data.setVoiceUrl(voicePath);
		// The length is saved only together with a voice path, so a draft without a voice has
		// neither.
		data.setVoicenum(voicePath == null ? null : String.valueOf(voiceSeconds));
		data.setClassroomIds(classIds);
		// An opened draft is replaced instead of kept next to its edited copy.
		removeOpenedDraft();
		getDB().insertNoticeData(data);
		UIUtilities.showToast(this, "已保存到草稿箱");
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TYPE, NoticeListActivity.LOCALADD);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The drafts table can only be emptied as a whole, so the other drafts are written back in
	 * their order.
	 */
	private void removeOpenedDraft() {
		if (draft == null) {
			return;
		}
		// All drafts are read before the table is emptied, because deleteNoticeData removes every
		// row.
		List<NoticeData> drafts = getDB().getNotices();
		getDB().deleteNoticeData();
		// getNotices returns the newest first; the oldest is written first to keep the order.
		for (int i = drafts.size() - 1; i >= 0; i--) {
			// Drafts are matched by id, which is the save time in milliseconds set in saveDraft.
			if (drafts.get(i).getId() != draft.getId()) {
				getDB().insertNoticeData(drafts.get(i));
			}
		}
		// The field is cleared so a later send or save does not rewrite the table again for the
		// same draft.
		draft = null;
	}

	/** Leaving a filled form asks whether to keep it as a draft. */
	@Override
	protected void leave() {
		// An empty form closes with no dialog.
		if (!hasContent()) {
			finish();
			return;
		}
		ask(R.string.dialog_notice_back_save, "不保存", "保存", new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, saveDraft);
	}
}
