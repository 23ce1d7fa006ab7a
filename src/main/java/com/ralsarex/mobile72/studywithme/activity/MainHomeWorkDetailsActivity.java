/*
 * Shows one homework item: onCreate reads the item id and type from the intent, binds the views
 * and posts a request whose JSON reply fills the text, sender, subject, avatar, an image grid and
 * an optional voice clip. The voice clip is played from the local voice workspace when a file with
 * the same name is already there; otherwise FileWorkerTask downloads it first. Either way, the
 * clip ends up in playVoice, which binds the play button. Playback starts a Timer whose task posts
 * frame numbers to AudioAnimationHandler, which swaps the speaker icon on the main thread. The
 * player and timer are shared fields, so onPause and onDestroy stop playback and onDestroy also
 * cancels the timer.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gauss.speex.recorder.SpeexPlayer;
import com.gauss.speex.recorder.SpeexRecorder;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.DateUtils;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.HomeWorkDetails;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.CircularImage;
import com.ralsarex.mobile72.studywithme.widget.SudokuImagesDisplay;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 作业详情
 */
public class MainHomeWorkDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout middle_ly, voice_ly;
	public static final String THUMBNAIL_POSITION = "thumbnail_position";
	ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
	SpeexRecorder recorderInstance = null;
	private ImageView voice_play;
	private TextView sendname, sendtime, voice_time, notice_detail_subject;
	/**
	 * Image URLs from the comma-separated picUrls value, handed to the grid once the layout has a
	 * measured width.
	 */
	private ArrayList<String> photos;
	private CircularImage senderAvatar;
	private HomeWorkDetails homeWorkDetails;
	private long id,studentId;
	private int type;
	ProgressBar chat_message_progressbar;
	/**
	 * Replaced on every playVoice call; the click listener, the animation timer task and the
	 * lifecycle callbacks all read this field, so the lifecycle ones check it for null first.
	 */
	SpeexPlayer splayer = null;
	private EmojiconEditText notice_content;
	private Timer mTimer = null;
	TimerTask mTimerTask = null;
	AudioAnimationHandler audioAnimationHandler = null;
	/**
	 * Frame counter shared with the timer task: starting at 1, successive ticks give 2, 0, 1, 2,
	 * which the handler maps to frames f3, f1, f2, f3.
	 */
	int index = 1;
	FileWorkerTask task;
	/**
	 * Set on the first pre-draw pass so the grid receives its URLs only once, although the
	 * listener fires before every draw.
	 */
	boolean hasMeasured = false;
	private int img_width;
	private String videoDirPath;
	private ProgressDialog bitmapHandleProgress;
	private SudokuImagesDisplay sudokuImagesDisplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);
		// -1 marks a missing id, handled by the check below. The student id is read only when type
		// is 1 and defaults to -2 there; otherwise studentId stays 0 but is still sent as a
		// request parameter.
		id = getIntent().getLongExtra("id", -1);
		type = getIntent().getIntExtra("type", 0);
		if(type == 1)
		{
			studentId = getIntent().getLongExtra("studentid", -2);
		}
		if (id == -1) {
			Toast.makeText(MainHomeWorkDetailsActivity.this, "数据错误",
					Toast.LENGTH_SHORT).show();
			finish();
		}
		setTitle("作业");
		notice_content = (EmojiconEditText) findViewById(R.id.notice_item_content);
		// The content sits in a disabled emoji edit text, so emoji spans render but the user
		// cannot type.
		notice_content.setEnabled(false);
		middle_ly = (LinearLayout) findViewById(R.id.middle_ly);
		voice_ly = (LinearLayout) findViewById(R.id.notice_voice_ly);
		voice_play = (ImageView) findViewById(R.id.notice_voice_play);
		voice_time = (TextView) findViewById(R.id.notice_voice_play_time);
		photos = new ArrayList<String>();
		bitmapHandleProgress = new ProgressDialog(this);
		bitmapHandleProgress.setCanceledOnTouchOutside(false);
		sendname = (TextView) findViewById(R.id.notice_item_title);
		sendtime = (TextView) findViewById(R.id.notice_detail_sendtime);
		senderAvatar = (CircularImage) findViewById(R.id.sender_avatar);
		notice_detail_subject = (TextView) findViewById(R.id.notice_detail_subject);
		chat_message_progressbar = (ProgressBar) findViewById(R.id.chat_message_progressbar);
		// Placeholder used if parsing fails in the response handler, so the views are filled from
		// its default values instead of a null object.
		homeWorkDetails = new HomeWorkDetails();
		sudokuImagesDisplay = (SudokuImagesDisplay) findViewById(R.id.sudoku_images_display);
		getHomeWork(id, type,studentId);
	}

	/**
	 * 播放语音
	 * 
	 * @param filePath
	 */
	private void playVoice(final String filePath) {
		// Each call builds a new player; the listener below reads the field, so a tap toggles
		// whichever file was bound last.
		splayer = new SpeexPlayer(filePath);
		LogUtils.d(filePath);
		voice_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping toggles playback. Starting restarts the animation, which falls back to
				// the idle frame once the player stops; stopping ends it at the idle frame.
				if (splayer.isAlive()) {
					splayer.endPlay();
					stopTimer();
					if (audioAnimationHandler != null) {
						audioAnimationHandler.sendEmptyMessage(3);
					}
				} else {
					splayer.startPlay();
					playAudioAnimation(voice_play, 1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private static final String TAG = MainHomeWorkDetailsActivity.class
			.getSimpleName();

	/**
	 * 获取作业详情
	 * 
	 * @param id
	 */
	private void getHomeWork(long id, int type, long studentid) {
		// The request is tagged with TAG so both failure paths can cancel it; the progress dialog
		// shown here is dismissed in either listener.
		HashMap<String, String> params = new HashMap<String, String>();
		ProgressDialogUtils.showProgressDialog2("加载中",
				MainHomeWorkDetailsActivity.this, true, TAG);
		params.put("id", String.valueOf(id));
		params.put("type", String.valueOf(type));
		params.put("studentid", String.valueOf(studentid));	
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER + "/" + Consts.SERVER_HomeWorkDetails,
				Request.Method.POST, params, true,
				new Response.Listener<JSONObject>() {
					@SuppressLint("NewApi")
					@Override
					public void onResponse(JSONObject response) {
						ProgressDialogUtils.dismissProgressBar();
						LogUtils.d(TAG + "  response=" + response);
						// A ret of 1 is success. Any other value cancels pending requests with
						// this tag, closes the screen and passes the response to StatusUtils.
						if (response.optInt("ret") == 1) {
							try {
								JSONObject jsonObjs = response
										.optJSONObject("data");
								// When JsonParseException is thrown this assignment is skipped,
								// and the rendering below uses the previous object.
								homeWorkDetails = HomeWorkDetails
										.parseFromJson(jsonObjs);
								LogUtils.e(jsonObjs + "  jsonObjs");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							if (!TextUtils.isEmpty(homeWorkDetails
									.getMsgContent())) {
								notice_content
										.setText(FaceUtils
												.replaceFace(
														MainHomeWorkDetailsActivity.this,
														homeWorkDetails
																.getMsgContent()));
							}
							sendtime.setText(DateUtils
									.getHomeWorkRelativeDate(
											MainHomeWorkDetailsActivity.this,
											homeWorkDetails.getSendTime()));
							if (!TextUtils.isEmpty(homeWorkDetails
									.getSendName())) {
								// Users of type 1 see the receiver's name, although the presence
								// check above is on the sender's name.
								if (BaseApplication.getInstance()
										.getCurrentAccount().getUserType() == 1) {
									sendname.setText(homeWorkDetails
											.getRecvName());
								} else {
									sendname.setText(homeWorkDetails
											.getSendName());
								}
							}
							if (!TextUtils.isEmpty(homeWorkDetails.getSubject())) {
								notice_detail_subject.setText(homeWorkDetails
										.getSubject());
							}
							// A sender id of 0 loads no avatar, leaving the view's layout default.
							if (homeWorkDetails.getSendUserId() != 0) {
								ImageUtils
										.displayAvatar(
												AvatarUrlUtils
														.getMiddleAvatarUrl(homeWorkDetails
																.getSendUserId()),
												senderAvatar);
							}
							String url = homeWorkDetails.getPicUrls();
							// The literal text "null" counts as empty here and in both voice
							// checks below.
							if (!TextUtils.isEmpty(url)
									&& !"null".equalsIgnoreCase(url)) {
								String[] urls = url.split(",");
								for (int i = 0; i < urls.length; i++) {
									photos.add(urls[i]);
								}
								// The width of middle_ly is known only after layout, so the grid
								// gets its URLs from a pre-draw listener; returning true lets the
								// frame draw.
								ViewTreeObserver vto = middle_ly
										.getViewTreeObserver();
								vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
									@Override
									public boolean onPreDraw() {
										if (!hasMeasured) {
											hasMeasured = true;
											img_width = middle_ly
													.getMeasuredWidth();
											sudokuImagesDisplay
													.setImageUrls(
															photos,
															middle_ly
																	.getMeasuredWidth());
										}
										return true;
									}
								});
							}

							if (!TextUtils
									.isEmpty(homeWorkDetails.getVoiceUrl())
									&& !"null".equalsIgnoreCase(homeWorkDetails
											.getVoiceUrl())) {
								LogUtils.e(homeWorkDetails.getVoiceUrl());
								voice_ly.setVisibility(View.VISIBLE);
								if (!TextUtils
										.isEmpty(homeWorkDetails.getVoiceTime())
										&& !"null"
												.equalsIgnoreCase(homeWorkDetails
														.getVoiceTime())) {
									LogUtils.e(homeWorkDetails.getVoiceTime());
									voice_time.setVisibility(View.VISIBLE);
									// The duration is parsed as a float and truncated: "12.7"
									// becomes 12 and shows as "12s'".
									int time = (int) Float.parseFloat(homeWorkDetails
											.getVoiceTime());
									voice_time.setText(time + "s'");
								} else {
									voice_time.setVisibility(View.GONE);
								}
								downloadOrOpen(homeWorkDetails.getVoiceUrl());
							} else {
								voice_ly.setVisibility(View.GONE);
							}

						} else {
							BaseApplication.getInstance().cancelPendingRequests(
									TAG);
							MainHomeWorkDetailsActivity.this.finish();
							StatusUtils.handleStatus(response,
									MainHomeWorkDetailsActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failure path: pending requests with this tag are dropped, the
						// dialog is dismissed, the screen closes and StatusUtils reports the
						// error.
						BaseApplication.getInstance().cancelPendingRequests(TAG);
						ProgressDialogUtils.dismissProgressBar();
						MainHomeWorkDetailsActivity.this.finish();
						StatusUtils.handleError(error,
								MainHomeWorkDetailsActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	/**
	 * The clip is cached in the voice workspace under a name derived from the URL, so a later
	 * visit plays it without a download. Failed downloads delete the partial file, so this check
	 * does not pick up a truncated clip.
	 */
	private void downloadOrOpen(String fileUrl) {
		final String fileName = FileUtils.getFileName(fileUrl);
		videoDirPath = BaseApplication.getInstance().getWorkspaceVoice().getAbsolutePath();
		final File file = new File(videoDirPath, fileName);
		if (file != null && file.exists()) {
			// 如果文件已经存在
			final String intentPath = file.getAbsolutePath();
			// 播放语音
			playVoice(intentPath);
		} else {
			/* 下载文件并且打开 */
			task = new FileWorkerTask();
			task.execute(fileUrl, fileName, videoDirPath);
			LogUtils.e("URL: " + fileUrl);
		}
	}

	/**
	 * Parameters are URL, file name and folder, in that order. A normal return reaches
	 * onPostExecute, which plays the file. Any exception caught in downloadFile calls
	 * cancel(true), so onCancelled runs instead: it removes the partial file and turns the play
	 * button into a retry that calls downloadOrOpen again.
	 */
	class FileWorkerTask extends AsyncTask<String, Integer, File> {
		private File file;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LogUtils.e("onPreExecute---------------------");
			chat_message_progressbar.setVisibility(View.VISIBLE);
		};

		@Override
		protected File doInBackground(String... params) {
			LogUtils.e("doInBackground---------------------");
			// Kept in a field so onCancelled deletes the same path that downloadFile writes.
			file = new File(params[2], params[1]);
			downloadFile(params[0], params[1], params[2]);
			return file;
		}

		@Override
		protected void onCancelled() {
			LogUtils.e("onCancelled---------------------");
			super.onCancelled();
			if (file != null && file.exists()) {
				file.delete();
			}
			// Until a retry succeeds, a tap on the play button restarts the download instead of
			// playing.
			voice_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(MainHomeWorkDetailsActivity.this,
							"语音下载失败,正在重新下载", Toast.LENGTH_SHORT).show();
					downloadOrOpen(homeWorkDetails.getVoiceUrl());
				}
			});
			chat_message_progressbar.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			LogUtils.e("onProgressUpdate---------------------");
			// Only the bar's visibility changes; the percentage passed in is not displayed.
			chat_message_progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(File file) {
			super.onPostExecute(file);
			chat_message_progressbar.setVisibility(View.GONE);
			// After a normal return the file exists, even if empty, so playVoice binds the button
			// to it.
			if (file != null && file.exists()) {
				LogUtils.e("onPostExecute------------------------");
				playVoice(file.getAbsolutePath());
			}

		}

		private void downloadFile(String fileUrl, String fileName,
				String dirPath) {
			LogUtils.e("downloadFile------------------------");
			LogUtils.d("路径" + fileUrl);
			LogUtils.d("文件夹" + dirPath);
			LogUtils.d("文件名" + fileName);
			try {
				LogUtils.d("下载文件：" + fileUrl);
				URL url = new URL(fileUrl);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.connect();
				int length = con.getContentLength();
				LogUtils.d("文件名" + length);
				InputStream is = con.getInputStream();
				File file = new File(dirPath, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int count = 0;
				int numread;
				while ((numread = is.read(buf)) > 0) {
					count += numread;
					// Percentage of the content length: after 2048 of 20480 bytes, 2048 / 20480 *
					// 100 gives 10. Without a length header getContentLength returns -1 and the
					// value goes negative; onProgressUpdate ignores it.
					int progress = (int) ((float) count / length * 100);
					// 下载进度
					publishProgress(progress);
					fos.write(buf, 0, numread);
					// Checked after each write, so a cancel stops the copy within one 1024-byte
					// buffer.
					if (isCancelled()) {
						break;
					}
				}
				if (isCancelled()) {
					LogUtils.i("取消下载" + fileUrl);
					file.delete();
					chat_message_progressbar.setVisibility(View.GONE);
				}
				fos.close();
				is.close();
				con.disconnect();
			} catch (FileNotFoundException e) {
				// HttpURLConnection.getInputStream throws FileNotFoundException when the server
				// answers 404; cancel(true) sends the task to onCancelled instead of onPostExecute
				// once this method returns.
				cancel(true);
				// Shown on the main thread: a toast made on this background thread throws.
				runOnUiThread(() -> Toast.makeText(MainHomeWorkDetailsActivity.this, "该资源不存在",
						Toast.LENGTH_SHORT).show());
				e.printStackTrace();
			} catch (ConnectException e) {
				cancel(true);
				runOnUiThread(() -> Toast.makeText(MainHomeWorkDetailsActivity.this, "请检查您的网络连接",
						Toast.LENGTH_SHORT).show());
				e.printStackTrace();
			} catch (Exception e) {
				cancel(true);
				runOnUiThread(() -> Toast.makeText(MainHomeWorkDetailsActivity.this, "获取音频失败",
						Toast.LENGTH_SHORT).show());
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Playback stops and the timer is cancelled before the activity is torn down, so the timer
		// task stops posting to the handler.
		if (splayer != null) {

			if (splayer.isAlive()) {
				splayer.endPlay();
			}
		}
		stopTimer();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pausing stops the audio but not the timer; on the next tick the task sees a dead player,
		// shows the idle frame and stops itself, because it has already played.
		if (splayer != null) {
			if (splayer.isAlive()) {
				splayer.endPlay();
			}
		}
		super.onPause();
	}

	/**
	 * An inOrOut value of 1 selects the notice drawables and any other value selects the chat_out
	 * ones. The previous handler is sent 3 so its icon returns to the idle frame before it is
	 * replaced.
	 */
	private void playAudioAnimation(ImageView imageView, int inOrOut) {
		stopTimer();
		mTimer = new Timer();
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
		}
		audioAnimationHandler = new AudioAnimationHandler(imageView, inOrOut);
		mTimerTask = new TimerTask() {
			public boolean hasPlayed = false;

			@Override
			public void run() {
				// Ticks run on the Timer thread, 500 ms apart, starting at once. The handler was
				// created on the main thread, where this method is called from the click listener,
				// so the image changes happen there.
				if (splayer.isAlive()) {
					hasPlayed = true;
					index = (index + 1) % 3;
					Message msg = new Message();
					msg.what = index;
					audioAnimationHandler.sendMessage(msg);
					return;
				}
				Message msg = new Message();
				msg.what = 3;
				audioAnimationHandler.sendMessage(msg);

				// hasPlayed stays false until the player reports alive, so ticks that arrive
				// before playback starts only show the idle frame and do not end the animation
				// early.
				if (hasPlayed) {
					stopTimer();
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 500);
	}

	/**
	 * Both fields are nulled, so a repeat call does nothing; the timer task also calls this from
	 * its own thread when playback ends.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	class AudioAnimationHandler extends Handler {
		ImageView imageView;
		private boolean isLeft;

		public AudioAnimationHandler(ImageView imageView, int inOrOut) {
			this.imageView = imageView;
			this.isLeft = inOrOut == 1;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Values 0, 1 and 2 pick frames f1, f2 and f3; 3 and any other value show f3 as the
			// idle image.
			switch (msg.what) {
			case 0:
				imageView
						.setImageResource(isLeft ? R.drawable.notice_voice_playing_f1
								: R.drawable.chat_out_voice_playing_f1);
				break;
			case 1:
				imageView
						.setImageResource(isLeft ? R.drawable.notice_voice_playing_f2
								: R.drawable.chat_out_voice_playing_f2);
				break;
			case 2:
				imageView
						.setImageResource(isLeft ? R.drawable.notice_voice_playing_f3
								: R.drawable.chat_out_voice_playing_f3);
				break;
			default:
				imageView
						.setImageResource(isLeft ? R.drawable.notice_voice_playing_f3
								: R.drawable.chat_out_voice_playing_f3);
				break;
			}

		}
	}

}
