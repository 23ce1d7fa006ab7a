/*
 * Runs a send form from start to finish. initForm wires the views, getGroupList fills groups, and
 * send checks the form, uploads each unsent picture and then the voice one at a time, and then
 * posts the form. uploadNext picks the next attachment and stores it in uploadingAttachment. The
 * task manager's answer comes back through onUpdate, which either calls uploadNext again or ends
 * the send, so the uploads form a chain driven by callbacks. The sending flag is held from send
 * until a success or onSendFailed, and it blocks a second send and the back key. Subclasses supply
 * how a class is parsed, picked and turned into ids, and may add parameters.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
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
import com.ralsarex.mobile72.studywithme.data.OnUploadAttachment;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.media.RecordAudioManager;
import com.ralsarex.mobile72.studywithme.media.listener.AudioRecordListener;
import com.ralsarex.mobile72.studywithme.task.contact.UploadAttachmentTask;
import com.ralsarex.mobile72.studywithme.utils.CommonAdapter;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.utils.ViewHolder;
import com.ralsarex.mobile72.studywithme.widget.FacePanelView;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form a teacher sends to chosen classes (a notice, a homework): text with faces, pictures
 * and one recorded voice. The classes come from Notice_GetGroupList, read as T.
 */
public abstract class BaseSendActivity<T> extends BaseActivity {

	/**
	 * Also the tag on every queued request, so onDestroy can cancel all of this screen's pending
	 * requests at once; it is the runtime subclass's simple name.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * checkPhotoCount refuses a camera or gallery start once photos holds this many pictures.
	 */
	private static final int MAX_PHOTOS = 9;

	/** What is sent, "通知" or "作业": it names the title, the hints and the toasts. */
	private final String kind;
	/** The send endpoint, under INTERFACE_SERVER. */
	private final String sendServer;

	protected TextView classText;
	protected EditText contentEt;
	private View voiceLayout;
	private TextView voiceText;
	private View facePanel;

	private BaseAdapter photoAdapter;
	/**
	 * The grid adapter works on this same list object, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	protected final List<ChoosenPhoto> photos = new ArrayList<ChoosenPhoto>();

	/**
	 * Non-null exactly while a recorded voice is kept. setVoice makes a fresh one, so a new
	 * recording is uploaded again, and clearVoice nulls it together with voicePath and
	 * voiceSeconds.
	 */
	protected OnUploadAttachment voice;
	protected String voicePath;
	protected int voiceSeconds;
	/**
	 * A new player is made for each play; stopVoice acts only while its thread is alive.
	 */
	private SpeexPlayer voicePlayer;

	/** The classes to choose from; null until Notice_GetGroupList answers. */
	protected List<T> groups;

	/** The attachment whose upload is running; null when none is. */
	private OnUploadAttachment uploadingAttachment;
	/**
	 * True from a send that passed its checks until success or onSendFailed; while it is true,
	 * send and the back key do nothing.
	 */
	private boolean sending;

	/**
	 * Only the latest dialog from ask is held here, and its button listeners dismiss the dialog
	 * held in this field.
	 */
	private CommonDialogwithBtn dialog;

	protected BaseSendActivity(String kind, String sendServer) {
		this.kind = kind;
		this.sendServer = sendServer;
	}

	/** Reads one class of the class list. */
	protected abstract T parseGroup(JSONObject json);

	/** Called with a newly read class list, before it replaces the one shown. */
	protected abstract void onGroupsLoaded(List<T> list);

	/** Opens the class picker over a class list that is not empty. */
	protected abstract void openClassPicker();

	/** The chosen classes' ids, joined with commas; empty or null when none is chosen. */
	protected abstract String getClassIds();

	/** Called after a successful send, before the screen closes: sets the result. */
	protected abstract void onSent();

	/** The send parameters beyond the classes, text, pictures and voice. */
	protected void putSendParams(HashMap<String, String> params) {
	}

	/**
	 * Sets the layout and title and wires the form: the class row and its label, the text, the
	 * picture grid with its camera and gallery buttons, the face button and panel, and the voice
	 * row with its label, delete and record buttons.
	 */
	protected void initForm(int layout, int classLy, int classTextId, int contentId, int gridId,
			int takePhotoId, int pickPhotoId, int faceId, int voiceLyId, int voiceTimeId,
			int voiceDeleteId, int recordId) {
		setContentView(layout);
		setTitle("发" + kind);
		// The right title button is the send button.
		setTitleRight(R.drawable.album_sure_bg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		classText = (TextView) findViewById(classTextId);
		contentEt = (EditText) findViewById(contentId);
		GridView photoGrid = (GridView) findViewById(gridId);
		voiceLayout = findViewById(voiceLyId);
		voiceText = (TextView) findViewById(voiceTimeId);
		// The face panel is found by a fixed id, not a parameter, so every layout passed in must
		// contain R.id.face_panel.
		facePanel = findViewById(R.id.face_panel);

		findViewById(classLy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseClasses();
			}
		});
		findViewById(takePhotoId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkPhotoCount()) {
					startPhoto();
				}
			}
		});
		findViewById(pickPhotoId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkPhotoCount()) {
					startTakeGallery();
				}
			}
		});
		findViewById(faceId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facePanel.setVisibility(facePanel.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		});
		FaceUtils.install(this, new FacePanelView.OnFaceClickListener() {
			@Override
			public void onFaceClick(FaceListAdapter.Face face) {
				// getSelectionStart is -1 when the field has no cursor, so it is clamped to 0 and
				// the face's text then goes at the start.
				contentEt.getText().insert(Math.max(contentEt.getSelectionStart(), 0), face.text);
			}
		});

		voiceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playOrStopVoice();
			}
		});
		findViewById(voiceDeleteId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteVoice();
			}
		});
		// The recording manager is attached to the record button and not kept. Before a recording
		// it stops any playback, and a finished recording replaces the current voice through
		// setVoice.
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
		}).attachToView((Button) findViewById(recordId));

		// The chosen pictures, as small tiles; a tap offers to remove one.
		photoAdapter = new CommonAdapter<ChoosenPhoto>(this, photos, R.layout.grid_item_photo) {
			@Override
			public void convert(ViewHolder helper, ChoosenPhoto photo) {
				((ImageView) helper.getView(R.id.photo)).setImageBitmap(decodeThumbnail(photo
						.getPhotoCompressedPath()));
			}
		};
		photoGrid.setAdapter(photoAdapter);
		// A tap on a tile asks first; the removal is by position, which is checked again when
		// confirmed.
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDeletePhoto(position);
			}
		});
	}

	/**
	 * 获取可发送的班级
	 */
	protected void getGroupList() {
		// The request carries an empty parameter map.
		HashMap<String, String> params = new HashMap<String, String>();
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ Consts.SERVER_Notice_GetGroupList, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "  班级列表response=" + response);
						// ret 0 marks success for this call, unlike the send call, which expects
						// 1.
						if (response.optInt("ret") == 0) {
							JSONArray jsonArray = response.optJSONArray("groupList");
							List<T> list = new ArrayList<T>();
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										// An entry that is not an object is logged and skipped, so
										// the list can be shorter than groupList.
										list.add(parseGroup(jsonArray.getJSONObject(i)));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							// onGroupsLoaded runs while groups still holds the previous list (or
							// null), and only then is the new list installed. A missing groupList
							// yields an empty list, which chooseClasses reports as having no
							// classes.
							onGroupsLoaded(list);
							groups = list;
						} else {
							StatusUtils.handleStatus(response, BaseSendActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StatusUtils.handleError(error, BaseSendActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	private void chooseClasses() {
		// null means the list has not arrived or its request failed, so tapping the class row
		// requests it again.
		if (groups == null) {
			UIUtilities.showToast(this, "正在获取班级列表，请稍候");
			getGroupList();
		} else if (groups.isEmpty()) {
			UIUtilities.showToast(this, "没有可选择的班级");
		} else {
			openClassPicker();
		}
	}

	@Override
	protected void onHandleLocalBitmapComplete(String imagePath) {
		// The local file serves as both the original and the compressed path, so the upload sends
		// the file unchanged.
		ChoosenPhoto photo = new ChoosenPhoto(imagePath);
		photo.setPhotoCompressedPath(imagePath);
		photos.add(photo);
		photoAdapter.notifyDataSetChanged();
	}

	private boolean checkPhotoCount() {
		// With MAX_PHOTOS at 9, eight pictures still let one more in; at nine the toast shows and
		// nothing starts.
		if (photos.size() >= MAX_PHOTOS) {
			UIUtilities.showToast(this, "最多只能添加" + MAX_PHOTOS + "张图片");
			return false;
		}
		return true;
	}

	private void confirmDeletePhoto(final int position) {
		ask(R.string.dialog_ask_delimg, null, null, null, new Runnable() {
			@Override
			public void run() {
				// The list can change while the dialog is open, so the position is checked again,
				// and an out-of-range one is ignored.
				if (position < photos.size()) {
					photos.remove(position);
					photoAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Shows a question with two buttons; each closes it, then runs its action (none when null).
	 */
	protected void ask(int message, String cancel, String ok, final Runnable onCancel,
			final Runnable onOk) {
		dialog = new CommonDialogwithBtn(this, "", message, cancel, ok, true, true, true);
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onCancel != null) {
					onCancel.run();
				}
			}
		});
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onOk.run();
			}
		});
		dialog.show();
	}

	/** The pictures' uploaded urls or local paths, joined with commas. */
	protected String joinPhotos(boolean uploaded) {
		// No comma goes before the first item, so two pictures give "a,b" and no pictures give an
		// empty string.
		StringBuilder joined = new StringBuilder();
		for (ChoosenPhoto photo : photos) {
			if (joined.length() > 0) {
				joined.append(",");
			}
			// sendForm calls this with true only after every picture has passed onUpdate's success
			// check.
			joined.append(uploaded ? photo.getUploadedUrl() : photo.getPhotoCompressedPath());
		}
		return joined.toString();
	}

	protected void setVoice(String path, int seconds) {
		// Playback of the old voice stops before its path is replaced.
		stopVoice();
		voicePath = path;
		voiceSeconds = seconds;
		// A new attachment object starts out not uploaded, so the next send uploads this
		// recording.
		voice = new OnUploadAttachment();
		voiceText.setText("语音 " + seconds + "″（点击播放）");
		voiceLayout.setVisibility(View.VISIBLE);
	}

	/** The voice's delete button; it removes the voice at once. */
	protected void onDeleteVoice() {
		clearVoice();
	}

	protected void clearVoice() {
		stopVoice();
		voice = null;
		voicePath = null;
		voiceSeconds = 0;
		voiceLayout.setVisibility(View.GONE);
	}

	private void playOrStopVoice() {
		// A tap during playback stops it; otherwise a new player starts on the kept file, if there
		// is one.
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
	 * under code 7), then the form itself.
	 */
	private void send() {
		// A second tap while sending is ignored.
		if (sending) {
			return;
		}
		// Classes and text are required; pictures and a voice are optional.
		if (TextUtils.isEmpty(getClassIds())) {
			UIUtilities.showToast(this, "请选择班级");
			return;
		}
		if (contentEt.getText().toString().trim().length() == 0) {
			UIUtilities.showToast(this, "请输入" + kind + "内容");
			return;
		}
		// Playback stops before the voice file can go up.
		stopVoice();
		sending = true;
		// The progress dialog stays until a success or onSendFailed closes it.
		ProgressDialogUtils.showProgressDialog(kind + "发送中...", this, false);
		uploadNext();
	}

	private void uploadNext() {
		// Pictures go first, in list order. Each call starts at most one upload and returns, and
		// onUpdate calls back here when that upload succeeds. For example, two pictures and a
		// voice make three uploads and then sendForm.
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
		// Nothing is left to upload, so the form goes out; with no pictures and no voice this
		// happens at once.
		uploadingAttachment = null;
		sendForm();
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Answers with other codes, and code 7 answers that arrive while no upload from this
		// screen is running, are ignored.
		if (what != 7 || uploadingAttachment == null) {
			return;
		}
		// Success needs the task flag, an Attachment answer, that answer's own success flag and a
		// non-empty url, all together.
		if (successed && data instanceof Attachment && ((Attachment) data).isSucceed()
				&& !TextUtils.isEmpty(((Attachment) data).getUrl())) {
			uploadNext();
		} else {
			// A refused upload still reaches here as a success of the task; its url is not kept.
			uploadingAttachment.setUploadedUrl(null);
			// With this cleared, later code 7 answers are ignored until the next send.
			uploadingAttachment = null;
			onSendFailed();
			onRequestFail(data);
		}
	}

	private void sendForm() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("classIds", getClassIds());
		putSendParams(params);
		params.put("content", contentEt.getText().toString().trim());
		params.put("picUrls", joinPhotos(true));
		// Without a voice, both voice fields are sent as empty strings rather than left out.
		params.put("voiceUrl", voice != null ? voice.getUploadedUrl() : "");
		params.put("voiceTime", voice != null ? String.valueOf(voiceSeconds) : "");
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
				+ sendServer, Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG + "  发送" + kind + "response=" + response);
						// For this call, success is ret 1.
						if (response.optInt("ret") == 1) {
							sending = false;
							ProgressDialogUtils.dismissProgressBar();
							UIUtilities.showToast(BaseSendActivity.this, kind + "发送成功");
							// onSent sets the result before finish, so the caller receives it.
							onSent();
							finish();
						} else {
							// Resetting sending lets the user tap send again.
							onSendFailed();
							StatusUtils.handleStatus(response, BaseSendActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onSendFailed();
						StatusUtils.handleError(error, BaseSendActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/** A failed upload or send ends the sending. */
	protected void onSendFailed() {
		sending = false;
		ProgressDialogUtils.dismissProgressBar();
	}

	@Override
	public void onBackPressed() {
		// Back does nothing while a send is running, and an open face panel is closed before the
		// screen can be left.
		if (sending) {
			return;
		}
		if (facePanel.getVisibility() == View.VISIBLE) {
			facePanel.setVisibility(View.GONE);
			return;
		}
		leave();
	}

	/** Back, once nothing is being sent and the face panel is closed. */
	protected void leave() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Playback stops when the screen leaves the foreground.
		stopVoice();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels every request tagged with TAG, so Volley delivers no answer to a destroyed
		// screen.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	/** A picture file decoded at about tile size. */
	static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the picture's size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles while both sides stay at least 160 after the next halving. For
		// example, 1000x800 goes to 2 (500x400), then 4 (250x200), and stops because 125 is under
		// 160, so the decode is at 250x200. An unreadable file leaves the sizes at -1, the loop
		// never runs, and the decode gives null.
		while (opts.outWidth / (sample * 2) >= 160 && opts.outHeight / (sample * 2) >= 160) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
