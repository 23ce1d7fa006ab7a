/*
 * Implements press-and-hold voice recording for a button. Pressing starts a SpeexRecorder on its
 * own thread and an ImgThread timer thread, which counts elapsed time in 0.2 s steps and posts
 * messages to a Handler. The Handler either refreshes the dialog image from the recorder's level
 * or ends the recording once MAX_TIME is reached. Releasing the button ends the recording: a
 * release under MIX_TIME shows a warning toast, and otherwise, unless the finger was above the
 * button, the file path and whole seconds go to the listener. The touch listener, the timer thread
 * and the Handler share recodeState, gestureFlag, recodeTime and voiceValue through fields.
 */
package com.ralsarex.mobile72.studywithme.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gauss.speex.recorder.SpeexRecorder;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.media.listener.AudioRecordListener;

import java.text.SimpleDateFormat;

public class RecordAudioManager {

	/**
	 * Seconds elapsed in the current recording, advanced by the timer thread and read on release;
	 * it is reported truncated to int, so 3.8 becomes 3.
	 */
	private float recodeTime = 0.0f;
	/**
	 * Last level read from recorderInstance.value; setDialogImage maps it to one of 14 images, and
	 * it is reset to 0 after a reported recording.
	 */
	private double voiceValue = 0.0;

	/**
	 * Minimum length in seconds; a release before this shows the warning toast and reports
	 * nothing.
	 */
	private static int MIX_TIME = 1;

	/**
	 * The timer stops the recording once recodeTime reaches this many seconds; a value of 0
	 * disables the limit.
	 */
	private static int MAX_TIME = 30;

	private Dialog dialog;

	private ImageView dialogImg;

	private TextView dialogTxt;

	/**
	 * Created on press when null and set to null on every stop, so each recording gets a new
	 * recorder writing to that press's path.
	 */
	private SpeexRecorder recorderInstance;

	/**
	 * Holds the timer thread; the recorder thread in onTouch is a local that shadows this field.
	 */
	private Thread recordThread;

	/**
	 * RECORD_ING while recording; the timer loop exits as soon as it changes. RECORD_ED follows a
	 * normal stop, RECORD_NO a too-short one, and both allow the next press.
	 */
	private RrecodeState recodeState = RrecodeState.RECORD_NO;

	/**
	 * FINGER_LIFT marks a cancel gesture, the finger above the button; FINGER_SLIDING_UPING keeps
	 * the recording.
	 */
	private GestureFlag gestureFlag = GestureFlag.FINGER_SLIDING_UPING;

	private Context context;

	private AudioRecordListener audioRecordListener;
    
	/**
	 * Target file of the current recording, regenerated on every press.
	 */
	private String voidePathName;
	
	private enum GestureFlag {
		FINGER_LIFT, FINGER_SLIDING_UPING
	}

	private enum RrecodeState {
		RECORD_NO, RECORD_ING, RECORD_ED
	}

	/**
	 * The listener may be null; each callback site checks it.
	 */
	public RecordAudioManager(Context context,
			AudioRecordListener audioRecordListener) {
		this.context = context;
		this.audioRecordListener = audioRecordListener;
	}

	public void attachToView(View audioRecordBtn) {
		audioRecordBtn.setOnTouchListener(recorderTouchListener);
	}

	/**
	 * 语音录制
	 */
	private OnTouchListener recorderTouchListener = new OnTouchListener() {
		// Returns false so the view's own touch handling still runs after this listener.
		public boolean onTouch(View v, MotionEvent event)
				throws IllegalStateException {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (audioRecordListener != null) {
					audioRecordListener.preStart();
				}
				// The path is regenerated before the state check, so this happens even on a press
				// while recording.
				voidePathName = getVodiePath();
				gestureFlag = GestureFlag.FINGER_SLIDING_UPING;
				// 如果当前没有在录音，执行录音功能
				if (recodeState != RrecodeState.RECORD_ING) {
					recodeState = RrecodeState.RECORD_ING;
					showVoiceDialog();
					try {
						if (recorderInstance == null) {
							recorderInstance = new SpeexRecorder(voidePathName);
						}
						Thread recordThread = new Thread(recorderInstance);
						recordThread.start();
						recorderInstance.setRecording(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The timer starts even if creating or starting the recorder threw.
					recordThread = new Thread(ImgThread);
					recordThread.start();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 手指滑出按钮上方时标记为取消录音
				if (event.getY() > 0) {
					gestureFlag = GestureFlag.FINGER_SLIDING_UPING;
				} else {
					gestureFlag = GestureFlag.FINGER_LIFT;
				}
				break;
			case MotionEvent.ACTION_UP:
				// If the timer already stopped the recording at MAX_TIME, the state is no longer
				// RECORD_ING and release does nothing here.
				if (recodeState == RrecodeState.RECORD_ING) {
					recodeState = RrecodeState.RECORD_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// 如果录音时间低于1秒，提示时间太短
					recorderInstance.setRecording(false);
					recorderInstance = null;
					// Example: release after four ticks gives recodeTime 0.8, which is below 1, so
					// the toast is shown and the state returns to RECORD_NO.
					if (recodeTime < MIX_TIME) {
						showWarnToast();
						recodeState = RrecodeState.RECORD_NO;
						try {
							// Blocks the thread handling the touch for one second before
							// returning.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (gestureFlag == GestureFlag.FINGER_SLIDING_UPING) {
						try {
							LogUtils.e("=========end====voideName==============："
									+ voidePathName);
							try {
								// Waits two seconds before handing the path to the listener.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (audioRecordListener != null) {
								// The int cast truncates, so 5.6 s is reported as 5.
								audioRecordListener.onRecorded(voidePathName,
										(int) recodeTime);
							}
							voiceValue = 0.0;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					gestureFlag = GestureFlag.FINGER_SLIDING_UPING;
				}
				break;
			}
			return false;
		}
	};

	private Runnable ImgThread = new Runnable() {

		@Override
		public void run() {
			// Reset at the start of each timer run so every recording counts from zero.
			recodeTime = 0.0f;
			while (recodeState == RrecodeState.RECORD_ING) {
				// At the limit it sends message 0 on each pass, without sleeping, until the
				// Handler moves recodeState off RECORD_ING.
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						// Checked again after the sleep so no image update is posted after
						// release.
						if (recodeState == RrecodeState.RECORD_ING) {
							imgHandle.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Created without a Looper while the enclosing manager is constructed, so messages run on
		// that thread, where the dialog views are touched.
		Handler imgHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// This path resets gestureFlag and does not consult it, so a recording stopped by
				// the limit is reported even if the finger was above the button.
				case 0:
					if (recodeState == RrecodeState.RECORD_ING) {
						recodeState = RrecodeState.RECORD_ED;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							recorderInstance.setRecording(false);
							recorderInstance = null;

							gestureFlag = GestureFlag.FINGER_SLIDING_UPING;
							voiceValue = 0.0;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (recodeTime < 1.0) {
							showWarnToast();
							recodeState = RrecodeState.RECORD_NO;
						} else {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (audioRecordListener != null) {
								audioRecordListener.onRecorded(voidePathName,
										(int) recodeTime);
							}
						}
					}
					break;
				case 1:
					setDialogImage();
					break;
				}

			}
		};
	};

	/**
	 * 录音时显示Dialog
	 */
	private void showVoiceDialog() {
		// The dialog and its views are built once and reused; every show resets the text, colour
		// and first image.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.DialogStyle);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.my_dialog);

			dialogImg = (ImageView) dialog.findViewById(R.id.dialog_img);
			dialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
		}
		dialogTxt.setText(R.string.chat_vodio_dialog_up);
		dialogTxt.setTextColor(Color.WHITE);
		dialogImg.setImageResource(R.drawable.record_animate_01);
		dialog.show();
	}

	/**
	 * 录音时间太短时Toast显示
	 */
	private void showWarnToast() {
		// Builds a custom centred toast view; it also sets gestureFlag to FINGER_LIFT as a side
		// effect.
		Toast toast = new Toast(context);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.voice_to_short);
		TextView mTv = new TextView(context);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);

		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);

		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		gestureFlag = GestureFlag.FINGER_LIFT;// 录制过短相当于手指滑出区域
	}

	/**
	 * 根据手势和音量更新录音Dialog的显示
	 */
	void setDialogImage() {
		if (gestureFlag == GestureFlag.FINGER_LIFT) {
			dialogImg.setImageResource(R.drawable.voicesearch_nonetwork);
			dialogTxt.setText(R.string.chat_vodio_dialog_down);
			dialogTxt.setTextColor(Color.RED);
		} else {
			dialogTxt.setText(R.string.chat_vodio_dialog_up);
			dialogTxt.setTextColor(Color.WHITE);
			// After a stop the recorder is null, so the previous voiceValue is kept.
			if (recorderInstance != null) {
				voiceValue = recorderInstance.value;
			}
			LogUtils.e("====" + voiceValue);
			// Levels map to bands: 9.5 is above 8 and at most 10, giving record_animate_05;
			// anything at most 2 gives 01 and anything above 35 gives 14.
			if (voiceValue <= (double) 2) {
				dialogImg.setImageResource(R.drawable.record_animate_01);
			} else if (voiceValue > (double) 2 && voiceValue <= (double) 4) {
				dialogImg.setImageResource(R.drawable.record_animate_02);
			} else if (voiceValue > (double) 4 && voiceValue <= (double) 6) {
				dialogImg.setImageResource(R.drawable.record_animate_03);
			} else if (voiceValue > (double) 6 && voiceValue <= (double) 8) {
				dialogImg.setImageResource(R.drawable.record_animate_04);
			} else if (voiceValue > (double) 8 && voiceValue <= (double) 10) {
				dialogImg.setImageResource(R.drawable.record_animate_05);
			} else if (voiceValue > (double) 10 && voiceValue <= (double) 12) {
				dialogImg.setImageResource(R.drawable.record_animate_06);
			} else if (voiceValue > (double) 12 && voiceValue <= (double) 14) {
				dialogImg.setImageResource(R.drawable.record_animate_07);
			} else if (voiceValue > (double) 14 && voiceValue <= (double) 16) {
				dialogImg.setImageResource(R.drawable.record_animate_08);
			} else if (voiceValue > (double) 16 && voiceValue <= (double) 20) {
				dialogImg.setImageResource(R.drawable.record_animate_09);
			} else if (voiceValue > (double) 20 && voiceValue <= (double) 23) {
				dialogImg.setImageResource(R.drawable.record_animate_10);
			} else if (voiceValue > (double) 23 && voiceValue <= (double) 26) {
				dialogImg.setImageResource(R.drawable.record_animate_11);
			} else if (voiceValue > (double) 26 && voiceValue <= (double) 30) {
				dialogImg.setImageResource(R.drawable.record_animate_12);
			} else if (voiceValue > (double) 30 && voiceValue <= (double) 35) {
				dialogImg.setImageResource(R.drawable.record_animate_13);
			} else if (voiceValue > (double) 35) {
				dialogImg.setImageResource(R.drawable.record_animate_14);
			}
		}
	}

	/**
	 * voice file path name
	 */
	private String getVodiePath() {
		// The file name is the voice workspace directory plus AudioRecord_, a timestamp to the
		// second and .spx, so two presses within the same second produce the same path.
		String fileDir = BaseApplication.getInstance().getWorkspaceVoice().getAbsolutePath();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sDateFormat.format(new java.util.Date());
		String fileURL = fileDir + "/" + "AudioRecord" + "_" + date + ".spx";
		LogUtils.i("=============fileURL:" + fileURL);
		return fileURL;
	}
}
