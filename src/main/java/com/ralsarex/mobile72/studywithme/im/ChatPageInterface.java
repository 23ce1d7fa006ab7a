package com.ralsarex.mobile72.studywithme.im;

import android.content.Context;
import android.widget.ImageView;

import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.im.listener.listitem.ChatAudioClickListener;

/**
 * Actions a chat page offers for its messages: copy, reply, delete, contact lookup, audio playback
 * and sending media.
 */
public interface ChatPageInterface {
	/**
	 * 请求重新bind cursor
	 */
	public abstract void requeryCursor();

	/**
	 * 复制文本
	 * 
	 * @param text
	 */
	public abstract void clipBoardCopy(String text);

	/**
	 * 回复
	 * 
	 * @param user
	 * @param text
	 */
	public abstract void replyText(String user, String text);

	/**
	 * 删除消息
	 * 
	 * @param msgId
	 */
	public abstract void deleteMsg(String msgId);

	/**
	 * 获取联系人
	 * 
	 * @param id
	 */
	public abstract ClazzWorkContact getAssociatedContact(long id);

	/**
	 * Builds the click listener for one audio message. msgId and isMmsOrFile are passed through
	 * from the caller.
	 */
	public abstract ChatAudioClickListener getAudioClick(ImageView view,
			Context context, String uriPath, String duration, long msgId,
			ImageView animView, boolean isMmsOrFile);

	/**
	 * 发送图片
	 * 
	 * @param text
	 * @param uri
	 */
	public abstract void sendPic(String text, String uri);

	/**
	 * 发送语音
	 * 
	 * @param amrPath
	 * @param netUrl
	 * @param length
	 */
	public abstract void sendVoice(String amrPath, String netUrl, int length);

	/**
	 * 发送图片 uri，原始图片
	 * 
	 * @param oriUri
	 */
	public abstract void sendPicUri(String oriUri);

	/**
	 * 发送语音 uri
	 * 
	 * @param oriUri
	 */
	public abstract void sendVoiceUri(String oriUri, int length);
}
