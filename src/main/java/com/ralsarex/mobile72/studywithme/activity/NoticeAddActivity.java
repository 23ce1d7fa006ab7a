package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gauss.speex.recorder.SpeexPlayer;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.FaceListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Attachment;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.ChoosenPhoto;
import com.ralsarex.mobile72.studywithme.data.GroupData;
import com.ralsarex.mobile72.studywithme.data.NoticeData;
import com.ralsarex.mobile72.studywithme.data.OnUploadAttachment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.media.RecordAudioManager;
import com.ralsarex.mobile72.studywithme.media.listener.AudioRecordListener;
import com.ralsarex.mobile72.studywithme.task.contact.UploadAttachmentTask;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.FacePanelView;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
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
public class NoticeAddActivity extends BaseActivity {

	private static final String TAG = NoticeAddActivity.class.getSimpleName();

	/**
	 * The send endpoint, under INTERFACE_SERVER like the other notice endpoints (its path is the
	 * name without "SERVER_").
	 */
	public static final String SERVER_Notice_Send = "Notice_Send";

	public static final String EXTRA_NOTICE_DATA = "notice_data";
	public static final String EXTRA_TYPE = "type";

	private static final int REQUEST_CLASS = 3001;
	private static final int MAX_PHOTOS = 9;

	private TextView classText;
	private EditText contentEt;
	private GridView photoGrid;
	private View voiceLayout;
	private TextView voiceText;
	private View facePanel;

	private PhotoAdapter photoAdapter;
	private List<ChoosenPhoto> photos = new ArrayList<ChoosenPhoto>();

	private OnUploadAttachment voice;
	private String voicePath;
	private int voiceSeconds;
	private SpeexPlayer voicePlayer;

	/** The classes NoticeClassSel shows; null until Notice_GetGroupList answers. */
	private List<GroupData> groups;
	private String classIds;
	private String classNames;

	/** The draft this screen was opened with, or null for a new notice. */
	private NoticeData draft;

	/** The attachment whose upload is running; null when none is. */
	private OnUploadAttachment uploadingAttachment;
	private boolean sending;

	private CommonDialogwithBtn dialog;

	/**
	 * The notice list, as a notification opens it (a new task; an open list reloads through
	 * onNewIntent).
	 */
	public static Intent getStartListIntent(Context context) {
		Intent intent = new Intent(context, NoticeListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_add);
		setTitle("发通知");
		setTitleRight(R.drawable.album_sure_bg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		common_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		classText = (TextView) findViewById(R.id.notice_add_class);
		contentEt = (EditText) findViewById(R.id.notice_add_content);
		photoGrid = (GridView) findViewById(R.id.notice_add_photos);
		voiceLayout = findViewById(R.id.notice_add_voice_ly);
		voiceText = (TextView) findViewById(R.id.notice_add_voice_time);
		facePanel = findViewById(R.id.face_panel);

		findViewById(R.id.notice_add_class_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseClasses();
			}
		});
		findViewById(R.id.notice_add_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkPhotoCount()) {
					startPhoto();
				}
			}
		});
		findViewById(R.id.notice_add_pick_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkPhotoCount()) {
					startTakeGallery();
				}
			}
		});
		findViewById(R.id.notice_add_face).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facePanel.setVisibility(facePanel.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		});
		FaceUtils.install(this, new FacePanelView.OnFaceClickListener() {
			@Override
			public void onFaceClick(FaceListAdapter.Face face) {
				contentEt.getText().insert(Math.max(contentEt.getSelectionStart(), 0), face.text);
			}
		});

		voiceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playOrStopVoice();
			}
		});
		findViewById(R.id.notice_add_voice_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDeleteVoice();
					}
				});
		Button recordBtn = (Button) findViewById(R.id.notice_add_record);
		new RecordAudioManager(this, new AudioRecordListener() {
			@Override
			public void preStart() {
				stopVoice();
			}

			@Override
			public void onRecorded(String path, int seconds) {
				setVoice(path, seconds);
			}

			@Override
			public void onCancel() {
			}
		}).attachToView(recordBtn);

		photoAdapter = new PhotoAdapter();
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				confirmDeletePhoto(position);
			}
		});

		draft = (NoticeData) getIntent().getSerializableExtra(EXTRA_NOTICE_DATA);
		if (draft != null) {
			showDraft(draft);
		}
		getGroupList();
	}

	/** Puts a draft's text, classes, pictures and voice back into the form. */
	private void showDraft(NoticeData data) {
		contentEt.setText(data.getMessageContent());
		contentEt.setSelection(contentEt.getText().length());
		classIds = data.getClassroomIds();
		classNames = data.getRecvUserName();
		classText.setText(classNames);
		// A draft keeps the local paths of its pictures; files removed since are left out.
		if (!TextUtils.isEmpty(data.getPicUrls())) {
			for (String path : data.getPicUrls().split(",")) {
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					ChoosenPhoto photo = new ChoosenPhoto(path);
					photo.setPhotoCompressedPath(path);
					photos.add(photo);
				}
			}
		}
		if (!TextUtils.isEmpty(data.getVoiceUrl()) && new File(data.getVoiceUrl()).exists()) {
			int seconds = 0;
			try {
				seconds = (int) Float.parseFloat(data.getVoicenum());
			} catch (Exception e) {
				e.printStackTrace();
			}
			setVoice(data.getVoiceUrl(), seconds);
		}
	}

	/**
	 * 获取可发送通知的班级
	 */
	private void getGroupList() {
		HashMap<String, String> params = new HashMap<String, String>();
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_Notice_GetGroupList, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "  班级列表response=" + response);
						if (response.optInt("ret") == 0) {
							JSONArray jsonArray = response.optJSONArray("groupList");
							List<GroupData> list = new ArrayList<GroupData>();
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										list.add(GroupData.parseFromJson(jsonArray.getJSONObject(i)));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							// The classes of an opened draft come back checked.
							if (!TextUtils.isEmpty(classIds)) {
								List<String> ids = Arrays.asList(classIds.split(","));
								for (GroupData group : list) {
									group.setIscheak(ids.contains(String.valueOf(group.getId())));
								}
							}
							groups = list;
						} else {
							StatusUtils.handleStatus(response, NoticeAddActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, NoticeAddActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	private void chooseClasses() {
		if (groups == null) {
			UIUtilities.showToast(this, "正在获取班级列表，请稍候");
			getGroupList();
		} else if (groups.isEmpty()) {
			UIUtilities.showToast(this, "没有可选择的班级");
		} else {
			Intent intent = new Intent(this, NoticeClassSel.class);
			intent.putExtra("class", (Serializable) new ArrayList<GroupData>(groups));
			startActivityForResult(intent, REQUEST_CLASS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera and gallery results are turned into a file by BaseActivity, which then calls
		// onHandleLocalBitmapComplete.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CLASS && data != null) {
			groups = (List<GroupData>) data.getSerializableExtra("class");
			classIds = data.getStringExtra("id");
			classNames = data.getStringExtra("name");
			classText.setText(classNames);
		}
	}

	@Override
	protected void onHandleLocalBitmapComplete(String imagePath) {
		ChoosenPhoto photo = new ChoosenPhoto(imagePath);
		photo.setPhotoCompressedPath(imagePath);
		photos.add(photo);
		photoAdapter.notifyDataSetChanged();
	}

	private boolean checkPhotoCount() {
		if (photos.size() >= MAX_PHOTOS) {
			UIUtilities.showToast(this, "最多只能添加" + MAX_PHOTOS + "张图片");
			return false;
		}
		return true;
	}

	private void confirmDeletePhoto(final int position) {
		dialog = new CommonDialogwithBtn(this, "", R.string.dialog_ask_delimg, null, null, true,
				true, true);
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position < photos.size()) {
					photos.remove(position);
					photoAdapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void setVoice(String path, int seconds) {
		stopVoice();
		voicePath = path;
		voiceSeconds = seconds;
		voice = new OnUploadAttachment();
		voiceText.setText("语音 " + seconds + "″（点击播放）");
		voiceLayout.setVisibility(View.VISIBLE);
	}

	private void confirmDeleteVoice() {
		dialog = new CommonDialogwithBtn(this, "", R.string.dialog_notice_delvoice, null, null,
				true, true, true);
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopVoice();
				voice = null;
				voicePath = null;
				voiceSeconds = 0;
				voiceLayout.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void playOrStopVoice() {
		if (voicePlayer != null && voicePlayer.isAlive()) {
			stopVoice();
		} else if (voicePath != null) {
			voicePlayer = new SpeexPlayer(voicePath);
			voicePlayer.startPlay();
		}
	}

	private void stopVoice() {
		if (voicePlayer != null && voicePlayer.isAlive()) {
			voicePlayer.endPlay();
		}
	}

	private boolean hasContent() {
		return contentEt.getText().toString().trim().length() > 0 || !photos.isEmpty()
				|| voice != null || !TextUtils.isEmpty(classIds);
	}

	/**
	 * Sends: first every picture and the voice go up one after another (their answers all arrive
	 * under code 7), then the notice itself.
	 */
	private void send() {
		if (sending) {
			return;
		}
		if (TextUtils.isEmpty(classIds)) {
			UIUtilities.showToast(this, "请选择班级");
			return;
		}
		if (contentEt.getText().toString().trim().length() == 0) {
			UIUtilities.showToast(this, "请输入通知内容");
			return;
		}
		stopVoice();
		sending = true;
		ProgressDialogUtils.showProgressDialog("通知发送中...", this, false);
		uploadNext();
	}

	private void uploadNext() {
		for (ChoosenPhoto photo : photos) {
			if (!photo.isUploaded()) {
				uploadingAttachment = photo;
				mTaskManager.uploadChoosenAttachment(photo.getPhotoCompressedPath(), photo,
						UploadAttachmentTask.PIC_TYPE);
				return;
			}
		}
		if (voice != null && !voice.isUploaded()) {
			uploadingAttachment = voice;
			mTaskManager.uploadChoosenAttachment(voicePath, voice, UploadAttachmentTask.AUDIO_TYPE);
			return;
		}
		uploadingAttachment = null;
		sendNotice();
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what != 7 || uploadingAttachment == null) {
			return;
		}
		if (successed && data instanceof Attachment && ((Attachment) data).isSucceed()
				&& !TextUtils.isEmpty(((Attachment) data).getUrl())) {
			uploadNext();
		} else {
			// A refused upload still reaches here as a success of the task; its url is not kept.
			uploadingAttachment.setUploadedUrl(null);
			uploadingAttachment = null;
			onSendFailed();
			onRequestFail(data);
		}
	}

	private void sendNotice() {
		StringBuilder picUrls = new StringBuilder();
		for (ChoosenPhoto photo : photos) {
			if (picUrls.length() > 0) {
				picUrls.append(",");
			}
			picUrls.append(photo.getUploadedUrl());
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("classIds", classIds);
		params.put("content", contentEt.getText().toString().trim());
		params.put("picUrls", picUrls.toString());
		params.put("voiceUrl", voice != null ? voice.getUploadedUrl() : "");
		params.put("voiceTime", voice != null ? String.valueOf(voiceSeconds) : "");
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ SERVER_Notice_Send, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "  发送通知response=" + response);
						if (response.optInt("ret") == 1) {
							sending = false;
							ProgressDialogUtils.dismissProgressBar();
							UIUtilities.showToast(NoticeAddActivity.this, "通知发送成功");
							removeOpenedDraft();
							Intent intent = new Intent();
							intent.putExtra(EXTRA_TYPE, NoticeListActivity.LOCALNET);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							onSendFailed();
							StatusUtils.handleStatus(response, NoticeAddActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onSendFailed();
						StatusUtils.handleError(error, NoticeAddActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/** A failed send offers to keep the notice as a draft. */
	private void onSendFailed() {
		sending = false;
		ProgressDialogUtils.dismissProgressBar();
		dialog = new CommonDialogwithBtn(this, "", R.string.dialog_notice_error_save, "不保存",
				"保存", true, true, true);
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveDraft();
			}
		});
		dialog.show();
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
		data.setSendUserName(TextUtils.isEmpty(account.getNickname()) ? account.getRealName()
				: account.getNickname());
		data.setRecvUserName(classNames == null ? "" : classNames);
		data.setMessageContent(contentEt.getText().toString());
		data.setReadFlag(1);
		StringBuilder paths = new StringBuilder();
		for (ChoosenPhoto photo : photos) {
			if (paths.length() > 0) {
				paths.append(",");
			}
			paths.append(photo.getPhotoCompressedPath());
		}
		data.setPicUrls(paths.toString());
		data.setVoiceUrl(voicePath);
		data.setVoicenum(voicePath == null ? null : String.valueOf(voiceSeconds));
		data.setClassroomIds(classIds);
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
		List<NoticeData> drafts = getDB().getNotices();
		getDB().deleteNoticeData();
		// getNotices returns the newest first; the oldest is written first to keep the order.
		for (int i = drafts.size() - 1; i >= 0; i--) {
			if (drafts.get(i).getId() != draft.getId()) {
				getDB().insertNoticeData(drafts.get(i));
			}
		}
		draft = null;
	}

	/** Leaving a filled form asks whether to keep it as a draft. */
	private void onBack() {
		if (sending) {
			return;
		}
		if (facePanel.getVisibility() == View.VISIBLE) {
			facePanel.setVisibility(View.GONE);
			return;
		}
		if (!hasContent()) {
			finish();
			return;
		}
		dialog = new CommonDialogwithBtn(this, "", R.string.dialog_notice_back_save, "不保存",
				"保存", true, true, true);
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveDraft();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	protected void onPause() {
		stopVoice();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	/** The chosen pictures, as small tiles; a tap offers to remove one. */
	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public ChoosenPhoto getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.grid_item_photo, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.photo);
			imageView.setImageBitmap(decodeThumbnail(getItem(position).getPhotoCompressedPath()));
			return convertView;
		}
	}

	/** A picture file decoded at about tile size. */
	static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= 160 && opts.outHeight / (sample * 2) >= 160) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
