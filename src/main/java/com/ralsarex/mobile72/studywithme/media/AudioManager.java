/*
 * Tracks one shared Speex player for the process and forwards its finish and error callbacks to
 * every registered AudioPlayListener. getInstance creates the single instance lazily. Callers stop
 * the current player before starting another. isCurrentAudio compares against the file name
 * recorded by a successful start. When the player reports finish or error, listeners are told
 * first, and then the player and file name are cleared so the next request starts fresh.
 */
package com.ralsarex.mobile72.studywithme.media;

import com.gauss.speex.recorder.SpeexPlayer;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.media.listener.AudioPlayListener;

import java.util.HashSet;
import java.util.Set;

public class AudioManager implements SpeexPlayer.SpeexPlayListener {
	private static AudioManager audioManager;
	private SpeexPlayer currentPlayer;
	private String currentFileName;
	/**
	 * A HashSet, so registering the same listener twice keeps one entry and it is notified once
	 * per event.
	 */
	private Set<AudioPlayListener> listeners=new HashSet<AudioPlayListener>();
	private AudioManager(){
		
	}
	
	public void addAudioPlayListener(AudioPlayListener listener){
		try {
			listeners.add(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeAudioPlayListener(AudioPlayListener listener){
		try {
			listeners.remove(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static AudioManager getInstance(){
		if(audioManager==null){
			audioManager=new AudioManager();
		}
		return audioManager;
	}
	
	
	protected void stopCurrentAudio(){
		if(currentPlayer!=null){
			// The play listener is detached before endPlay. The file name below is cleared even
			// when no player was set.
			currentPlayer.removeSpeexPlayListener();
			try {
				currentPlayer.endPlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentPlayer=null;
		}
		currentFileName=null;
	}
	
	protected void startNewAudio(String fileName){
		try {
			currentPlayer=new SpeexPlayer(fileName,this);
			currentPlayer.startPlay();
			// The name is recorded only after startPlay returns without throwing, so a failed
			// start leaves isCurrentAudio false for that file.
			currentFileName=fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected boolean isCurrentAudio(String fileName){
		return currentFileName!=null&&currentFileName.equals(fileName);
	}

	@Override
	public void onPlayerError() {
		LogUtils.w("onPlayerError");
		if(listeners!=null){
			for(AudioPlayListener listener:listeners){
				listener.onError();
			}
		}
		currentPlayer=null;
		currentFileName=null;
	}

	@Override
	public void onPlayerFinish() {
		LogUtils.w("onPlayerFinish");
		if(listeners!=null){
			for(AudioPlayListener listener:listeners){
				listener.onFinish();
			}
		}
		currentPlayer=null;
		currentFileName=null;
	}
	
	
	
}
