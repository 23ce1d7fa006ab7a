package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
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
import com.ralsarex.mobile72.studywithme.data.Attachment;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.ChoosenPhoto;
import com.ralsarex.mobile72.studywithme.data.HomeWorkContact;
import com.ralsarex.mobile72.studywithme.data.HomeWorkSubject;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发作业：老师给选中的班级发送一门科目的作业（文字、图片、语音）。
 * <p>
 * Started by MainHomeWorkActivity for a result (request 1001); RESULT_OK after a homework was
 * sent makes the list reload from page 1.
 */
public class MainHomeWorkSendActivity extends BaseActivity {

	private static final String TAG = MainHomeWorkSendActivity.class.getSimpleName();

	/**
	 * The send endpoint, under INTERFACE_SERVER like the other homework endpoints (its path is
	 * the name without "SERVER_").
	 */
	public static final String SERVER_HomeWork_Send = "HomeWork_Send";

	private static final int REQUEST_SUBJECT = 3101;
	private static final int REQUEST_CLASS = 3102;
	private static final int MAX_PHOTOS = 9;

	/**
	 * The subjects, with the codes the daily-work lists use for them.
	 */
	private static final long[] SUBJECT_IDS = { 21, 22, 23, 25, 26, 33, 48, 34, 32 };
	private static final String[] SUBJECT_NAMES = { "语文", "数学", "英语", "物理", "化学", "生物",
			"政治", "地理", "历史" };

	private TextView subjectText;
	private TextView classText;
	private EditText contentEt;
	private GridView photoGrid;
	private View voiceLayout;
	private TextView voiceText;
	private View facePanel;

	private ArrayList<HomeWorkSubject> subjects;
	private int subjectPosition = 0;

	/** The classes HomewWorkClassActivity shows; null until Notice_GetGroupList answers. */
	private List<HomeWorkContact> contacts;
	/** The classes picked; HomewWorkClassActivity refills this same set. */
	private Set<HomeWorkContact> chosenSet = new HashSet<HomeWorkContact>();

	private PhotoAdapter photoAdapter;
	private List<ChoosenPhoto> photos = new ArrayList<ChoosenPhoto>();

	private OnUploadAttachment voice;
	private String voicePath;
	private int voiceSeconds;
	private SpeexPlayer voicePlayer;

	/** The attachment whose upload is running; null when none is. */
	private OnUploadAttachment uploadingAttachment;
	private boolean sending;

	private CommonDialogwithBtn dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_send);
		setTitle("发作业");
		setTitleRight(R.drawable.album_sure_bg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		subjects = new ArrayList<HomeWorkSubject>();
		for (int i = 0; i < SUBJECT_IDS.length; i++) {
			subjects.add(new HomeWorkSubject(SUBJECT_IDS[i], SUBJECT_NAMES[i]));
		}

		subjectText = (TextView) findViewById(R.id.homework_send_subject);
		classText = (TextView) findViewById(R.id.homework_send_class);
		contentEt = (EditText) findViewById(R.id.homework_send_content);
		photoGrid = (GridView) findViewById(R.id.homework_send_photos);
		voiceLayout = findViewById(R.id.homework_send_voice_ly);
		voiceText = (TextView) findViewById(R.id.homework_send_voice_time);
		facePanel = findViewById(R.id.face_panel);

		subjectText.setText(subjects.get(subjectPosition).getName());
		findViewById(R.id.homework_send_subject_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainHomeWorkSendActivity.this,
						HomeWorkSubjectActivity.class);
				intent.putExtra("subject", subjects);
				intent.putExtra("position", subjectPosition);
				startActivityForResult(intent, REQUEST_SUBJECT);
			}
		});
		findViewById(R.id.homework_send_class_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseClasses();
			}
		});
		findViewById(R.id.homework_send_take_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkPhotoCount()) {
							startPhoto();
						}
					}
				});
		findViewById(R.id.homework_send_pick_photo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkPhotoCount()) {
							startTakeGallery();
						}
					}
				});
		findViewById(R.id.homework_send_face).setOnClickListener(new View.OnClickListener() {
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
		findViewById(R.id.homework_send_voice_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopVoice();
						voice = null;
						voicePath = null;
						voiceSeconds = 0;
						voiceLayout.setVisibility(View.GONE);
					}
				});
		Button recordBtn = (Button) findViewById(R.id.homework_send_record);
		new RecordAudioManager(this, new AudioRecordListener() {
			@Override
			public void preStart() {
				stopVoice();
			}

			@Override
			public void onRecorded(String path, int seconds) {
				stopVoice();
				voicePath = path;
				voiceSeconds = seconds;
				voice = new OnUploadAttachment();
				voiceText.setText("语音 " + seconds + "″（点击播放）");
				voiceLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancel() {
			}
		}).attachToView(recordBtn);

		photoAdapter = new PhotoAdapter();
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDeletePhoto(position);
			}
		});

		getClassList();
	}

	/**
	 * 获取可发送作业的班级
	 */
	private void getClassList() {
		HashMap<String, String> params = new HashMap<String, String>();
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_Notice_GetGroupList, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "  班级列表response=" + response);
						if (response.optInt("ret") == 0) {
							JSONArray jsonArray = response.optJSONArray("groupList");
							List<HomeWorkContact> list = new ArrayList<HomeWorkContact>();
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										list.add(HomeWorkContact.parseFromJson(jsonArray
												.getJSONObject(i)));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							contacts = list;
							chosenSet.clear();
						} else {
							StatusUtils.handleStatus(response, MainHomeWorkSendActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, MainHomeWorkSendActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	private void chooseClasses() {
		if (contacts == null) {
			UIUtilities.showToast(this, "正在获取班级列表，请稍候");
			getClassList();
		} else if (contacts.isEmpty()) {
			UIUtilities.showToast(this, "没有可选择的班级");
		} else {
			// The picker works on what BaseApplication holds and refills the chosen set in place.
			BaseApplication.getInstance().setHomeWorkContacts(contacts);
			BaseApplication.getInstance().setCurrentChoosenSet(chosenSet);
			startActivityForResult(new Intent(this, HomewWorkClassActivity.class), REQUEST_CLASS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera and gallery results are turned into a file by BaseActivity, which then calls
		// onHandleLocalBitmapComplete.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_SUBJECT && data != null) {
			int position = data.getIntExtra(HomeWorkSubjectActivity.SUBJECT_NAME, subjectPosition);
			if (position >= 0 && position < subjects.size()) {
				subjectPosition = position;
				subjectText.setText(subjects.get(position).getName());
			}
		} else if (requestCode == REQUEST_CLASS) {
			classText.setText(getChosenClassNames());
		}
	}

	/** The picked classes' names, in the order of the class list, joined with commas. */
	private String getChosenClassNames() {
		StringBuilder names = new StringBuilder();
		for (HomeWorkContact contact : contacts) {
			if (chosenSet.contains(contact)) {
				if (names.length() > 0) {
					names.append(",");
				}
				names.append(contact.getGroup_name());
			}
		}
		return names.toString();
	}

	private String getChosenClassIds() {
		StringBuilder ids = new StringBuilder();
		if (contacts != null) {
			for (HomeWorkContact contact : contacts) {
				if (chosenSet.contains(contact)) {
					if (ids.length() > 0) {
						ids.append(",");
					}
					ids.append(contact.getGroup_id());
				}
			}
		}
		return ids.toString();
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

	/**
	 * Sends: first every picture and the voice go up one after another (their answers all arrive
	 * under code 7), then the homework itself.
	 */
	private void send() {
		if (sending) {
			return;
		}
		if (getChosenClassIds().length() == 0) {
			UIUtilities.showToast(this, "请选择班级");
			return;
		}
		if (contentEt.getText().toString().trim().length() == 0) {
			UIUtilities.showToast(this, "请输入作业内容");
			return;
		}
		stopVoice();
		sending = true;
		ProgressDialogUtils.showProgressDialog("作业发送中...", this, false);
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
		sendHomeWork();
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
			sending = false;
			ProgressDialogUtils.dismissProgressBar();
			onRequestFail(data);
		}
	}

	private void sendHomeWork() {
		StringBuilder picUrls = new StringBuilder();
		for (ChoosenPhoto photo : photos) {
			if (picUrls.length() > 0) {
				picUrls.append(",");
			}
			picUrls.append(photo.getUploadedUrl());
		}
		HomeWorkSubject subject = subjects.get(subjectPosition);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("classIds", getChosenClassIds());
		params.put("subjectId", String.valueOf(subject.getId()));
		params.put("subjectName", subject.getName());
		params.put("content", contentEt.getText().toString().trim());
		params.put("picUrls", picUrls.toString());
		params.put("voiceUrl", voice != null ? voice.getUploadedUrl() : "");
		params.put("voiceTime", voice != null ? String.valueOf(voiceSeconds) : "");
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ SERVER_HomeWork_Send, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "  发送作业response=" + response);
						sending = false;
						ProgressDialogUtils.dismissProgressBar();
						if (response.optInt("ret") == 1) {
							UIUtilities.showToast(MainHomeWorkSendActivity.this, "作业发送成功");
							setResult(RESULT_OK);
							finish();
						} else {
							StatusUtils.handleStatus(response, MainHomeWorkSendActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sending = false;
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, MainHomeWorkSendActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	@Override
	public void onBackPressed() {
		if (sending) {
			return;
		}
		if (facePanel.getVisibility() == View.VISIBLE) {
			facePanel.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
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
			imageView.setImageBitmap(NoticeAddActivity.decodeThumbnail(getItem(position)
					.getPhotoCompressedPath()));
			return convertView;
		}
	}
}
