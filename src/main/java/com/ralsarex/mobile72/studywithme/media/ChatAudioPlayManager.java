/*
 * Pairs chat voice playback with a speaking animation on one ImageView at a time. playAudio
 * toggles: tapping the file already playing stops it, while any other file stops the current audio
 * and animation and starts the new one. The boolean picks the incoming or outgoing animation.
 * Finish and error callbacks from the shared AudioManager reach the inner listener, which posts
 * STOP_FLAG to UIHandler, so the animation stops on the handler's thread. verifyAnimationView
 * rebinds the animation as list rows are reused, and onClosePage stops playback and unregisters
 * the listener.
 */
package com.ralsarex.mobile72.studywithme.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.media.listener.AudioPlayListener;

import java.io.File;

public class ChatAudioPlayManager {
	private Context context;
	private static final int START_FLAG=1;
	private static final int STOP_FLAG=0;
	
	private ImageView currentDisplayView;
	
	/**
	 * Direction of the running animation, kept so stopCurrentAnim restores the matching static
	 * frame: true gives the incoming frame, false the outgoing one.
	 */
	private boolean currentOrintention;
	
	private AudioPlayListener listener=new AudioPlayListener() {
		
		@Override
		public void onFinish() {
			LogUtils.w("onAudioFinish");
			UIHandler.sendEmptyMessage(STOP_FLAG);
		}
		
		@Override
		public void onError() {
			LogUtils.w("onAudioError");

			UIHandler.sendEmptyMessage(STOP_FLAG);
		}
	};
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this manager, and
	 * that is where stopCurrentAnim runs for STOP_FLAG.
	 */
	@SuppressLint("HandlerLeak") private android.os.Handler UIHandler=new android.os.Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STOP_FLAG:
				stopCurrentAnim();
				break;
			default:
				break;
			}
		};
	};
	
	public ChatAudioPlayManager(Context context){
		this.context=context;
		AudioManager.getInstance().addAudioPlayListener(listener);
	}

	public synchronized void playAudio(ImageView displayView,String fileName,boolean leftOrRight){
		if(displayView==null){
			LogUtils.e("无效的动画控件");
			return;
		}
		// A null or missing file shows a toast and returns without touching AudioManager, so any
		// current playback keeps running.
		if(fileName==null||!new File(fileName).exists()){
			Toast.makeText(context, "音频文件路径不存在！", Toast.LENGTH_SHORT).show();
			LogUtils.e("音频文件不存在");
			return;
		}
		AudioManager am=AudioManager.getInstance();
		// On a second tap on the playing file, audio stops at once, while the animation stop is
		// queued through the handler.
		if(am.isCurrentAudio(fileName)){
			am.stopCurrentAudio();
			UIHandler.sendEmptyMessage(STOP_FLAG);
		}else{
			am.stopCurrentAudio();
			stopCurrentAnim();
			am.startNewAudio(fileName);
			startNewAnim(leftOrRight, displayView);
		}
		
	}
	
	/**
	 * View-less overload with the same toggle, but it only touches audio and starts no animation.
	 */
	public void playAudio(String fileName){
		AudioManager am=AudioManager.getInstance();
		if(am.isCurrentAudio(fileName)){
			am.stopCurrentAudio();
		}else{
			am.stopCurrentAudio();
			am.startNewAudio(fileName);
		}
	}
	
	
	
	public void stopCurrentAudio(){
		AudioManager.getInstance().stopCurrentAudio();
		UIHandler.sendEmptyMessage(STOP_FLAG);

	}
	
	
	public void onClosePage(){
		stopCurrentAudio();
		AudioManager.getInstance().removeAudioPlayListener(listener);
	}
	
	/**
	 * Each bound row is first reset to its static frame. If the row's file is playing and its view
	 * is not the animated one, the old view is reset and the animation moves to this view.
	 */
	public synchronized void verifyAnimationView(ImageView itemAudioView,String itemFileName,boolean leftOrRight){
		//重置item中的动画图像
		itemAudioView.setImageResource(leftOrRight?R.drawable.chat_in_voice_playing_f3:R.drawable.chat_out_voice_playing_f3);
		
		AudioManager am=AudioManager.getInstance();
		if(itemFileName!=null){
			if(am.isCurrentAudio(itemFileName)){
				if(currentDisplayView!=itemAudioView&&itemAudioView!=null){
					//如果当前指示的动画控件和item中的动画控件不同（忽略null），则取消当前指示的动画控件并对item的动画控件设为当前
					stopCurrentAnim();
					startNewAnim(leftOrRight, itemAudioView);
					currentDisplayView=itemAudioView;
				}
			}else{
				//item中的文件不是正在播放的，如果当前指示的是这个item则取消它
				if(itemAudioView!=null&&currentDisplayView==itemAudioView){
					// This view was animated but now shows a file that is not playing. Its image
					// was already reset above, so it is only forgotten.
					currentDisplayView=null;
				}
			}
		}
	}
    private void stopCurrentAnim(){
    	if(currentDisplayView!=null){
    		Drawable animdraw=currentDisplayView.getDrawable();
			// Only an AnimationDrawable is stopped and swapped for the static frame;
			// currentDisplayView is cleared either way.
			if(animdraw!=null&&animdraw instanceof AnimationDrawable){
				AnimationDrawable drawable=(AnimationDrawable)animdraw;
				drawable.stop();
				currentDisplayView.setImageResource(currentOrintention?R.drawable.chat_in_voice_playing_f3:R.drawable.chat_out_voice_playing_f3);
			}
			currentDisplayView=null;
    	}
    }
    
    private void startNewAnim(boolean leftOrRight,ImageView displayView){
    	currentDisplayView=displayView;
		currentOrintention=leftOrRight;
		// A new AnimationDrawable is loaded on each start, and the cast requires the chosen
		// resource to be an animation list.
		AnimationDrawable ad=(AnimationDrawable) context.getResources().getDrawable(leftOrRight?R.anim.chat_audio_in:R.anim.chat_audio_out);
		displayView.setImageDrawable(ad);
		ad.start();	
    }
	
}
