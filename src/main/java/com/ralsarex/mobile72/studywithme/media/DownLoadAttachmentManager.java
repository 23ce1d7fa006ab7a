/*
 * Handles taps on chat voice attachments by file id: a local copy is played, and a missing one is
 * fetched. Ids in downloadings are being fetched by a FetchChatAttachmentThread built with this
 * manager's FileHelper, whose handler is mhandler. willOpenFileId holds the single id to play once
 * its message arrives. Message 3 removes the id, plays the file if it is the target and refreshes
 * the adapter. Message 4 removes the id, deletes the local file, clears a matching target and
 * shows a toast.
 */
package com.ralsarex.mobile72.studywithme.media;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.im.FileHelper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class DownLoadAttachmentManager {
	private BaseApplication mApp;
	private ChatAudioPlayManager chatAudioPlayManager;
	private FileHelper fileHelper;
	
	/**
	 * 取消即将打开的附件
	 */
	public void snubWillOpenFile(){
		// Only the automatic playback is cancelled; a running download continues and still removes
		// its id when its message arrives.
		willOpenFileId = -1;
	}
	/**
	 * 用于记录即将向用户打开的附件Id<br>
	 * 它将在下载过程中一直保持而在下载结束后取消
	 */
	private long willOpenFileId=-1;
	/**
	 * 记录当前正在下载的{@link java.lang.Long}类型的附件Id<br>
	 * 当下载成功或下载失败时被移除
	 */
	private Set<Long> downloadings;
	
	
	private BaseAdapter adapter;
	
	
	@SuppressLint("HandlerLeak") private Handler mhandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The id comes from the Bundle key "file_tag" and stays -1 when there is no Bundle or
			// key.
			long fileIdentifer=-1;
			Bundle b=msg.getData();
			if(b!=null){
				fileIdentifer=b.getLong("file_tag", -1);
			}
			switch (msg.what) {
			case 3:
				downloadings.remove(fileIdentifer);
				//如果下载完成的是即将打开的文件
				if(fileIdentifer==willOpenFileId){
					willOpenFileId=-1;
					// The view-less overload starts the audio only, and the adapter refresh then
					// redraws the rows.
					chatAudioPlayManager.playAudio(DownLoadAttachmentManager.getDownLoadedAudioPath(fileIdentifer));
					//显示文件已下载并附带动画
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				downloadings.remove(fileIdentifer);
				//下载失败
				//删除下载的内容还原初始状态
				File failureFile=new File(DownLoadAttachmentManager.getDownLoadedAudioPath(fileIdentifer));
				// Deleting the file makes the exists check fail on the next tap, so that tap
				// starts a fresh download.
				failureFile.delete();
				if(fileIdentifer==willOpenFileId){
					willOpenFileId=-1;
				}
				Toast.makeText(mApp, "文件写入错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	public DownLoadAttachmentManager(BaseApplication mApp,
			                         ChatAudioPlayManager chatAudioPlayManager,
			                         BaseAdapter adapter) {
		this.mApp = mApp;
		this.chatAudioPlayManager=chatAudioPlayManager;
		fileHelper = new FileHelper(mhandler);
		downloadings = new HashSet<Long>();
		this.adapter=adapter;
	}
	
	
	
	
	
	
	//处理附件部分文件
	
	/**
	 * 音频附件的本地下载路径为<br>
	 *   <code>&lt;Workspace Voice目录&gt;/audio_&lt;fileIdentifer&gt;.spx</code>
	 *  
	 * @param fileIdentifer
	 * @return 本地下载路径
	 */
	public static String getDownLoadedAudioPath(long fileIdentifer)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(BaseApplication.getInstance().getWorkspaceVoice().getAbsolutePath());
		// For example, id 42 gives the voice workspace path followed by /audio_42.spx.
		builder.append("/").append("audio_").append(fileIdentifer).append(".spx");
		return builder.toString();
	}
	
	
	
	
	
	
	
	
	
	
	//处理附件音频的部分 
	
	public void downloadOrOpenChatAudioAttachment(long fileIdentifer,
			                                      ImageView audioView,
			                                      boolean leftOrRight) 
	{
		
		//如果在下载中，则点击只能是取消打开或设置打开目标
		//否则是设置即将打开目标
		if(downloadings.contains(fileIdentifer))
		{
			// While the id is downloading, each tap toggles whether it plays on completion: the
			// first tap on a non-target id makes it the target, and the next tap cancels that.
			if(willOpenFileId==fileIdentifer)
			{
				willOpenFileId=-1;
			}else{
				willOpenFileId=fileIdentifer;
			}
		}else{
			//没有正在下载就取消当前目标
			willOpenFileId=-1;
			// Any earlier target was cleared first, so a download started before this tap will not
			// start playing over it.
			String filePath=getDownLoadedAudioPath(fileIdentifer);
			File file=new File(filePath);
			//如果下载过则打开并接收新目标消息
			if(file.exists())
			{
				//激活播放逻辑
				chatAudioPlayManager.playAudio(audioView, filePath,leftOrRight);
			}else
			{
				//没有下载过文件
				//并标记下载集合
				downloadings.add(fileIdentifer);
				// The id is marked before the thread starts, so a tap during the fetch takes the
				// toggle branch instead of starting a second download.
				willOpenFileId=fileIdentifer;
				new FetchChatAttachmentThread(mApp, fileIdentifer, file,
						fileHelper).start();
			}

		}
	}
}
