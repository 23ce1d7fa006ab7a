/*
 * Plays the media in the intent's data full screen with the stock controls and keeps the playback
 * position across pauses and recreation. onCreate restores startPosition from saved state, shows a
 * loading view and sets the Uri. The prepared listener then hides the view, seeks to startPosition
 * and starts playback. onPause records the position, onSaveInstanceState stores it, and onDestroy
 * stops playback.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

/**
 * 视频/音频播放：全屏播放 intent 的 data 指向的媒体（http 的 mp4 视频或 mp3 音频）。
 * <p>
 * Started with setData(uri) and no extras; no result. It closes when the media ends, on an
 * error (after a toast) or on Back.
 */
public class VideoViewPlayingActivity extends BaseActivity {

	private static final String STATE_POSITION = "state_position";

	private VideoView videoView;
	private View loadingView;
	private int startPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_view_playing);

		Uri uri = getIntent().getData();
		LogUtils.d("play uri=" + uri);
		// Without a Uri the screen closes at once and videoView stays null, which is why the later
		// lifecycle methods check it.
		if (uri == null) {
			UIUtilities.showToast(this, "无效的播放地址");
			finish();
			return;
		}
		if (savedInstanceState != null) {
			// Zero, the default when the key is missing, means playback starts from the beginning.
			startPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		videoView = (VideoView) findViewById(R.id.video_view);
		loadingView = findViewById(R.id.video_loading);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loadingView.setVisibility(View.GONE);
				// Seeking happens before start, so playback resumes at the saved point.
				if (startPosition > 0) {
					videoView.seekTo(startPosition);
				}
				videoView.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtils.e("video error what=" + what + " extra=" + extra);
				loadingView.setVisibility(View.GONE);
				UIUtilities.showToast(VideoViewPlayingActivity.this, "无法播放该视频");
				finish();
				// Returning true marks the error as handled, so the completion listener is not
				// called as well.
				return true;
			}
		});
		loadingView.setVisibility(View.VISIBLE);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (videoView != null) {
			outState.putInt(STATE_POSITION, videoView.getCurrentPosition());
		}
	}

	@Override
	protected void onPause() {
		if (videoView != null && videoView.isPlaying()) {
			// The position is kept so the prepared listener can seek back if the video is prepared
			// again after the pause.
			startPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			// stopPlayback releases the media player.
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
}
