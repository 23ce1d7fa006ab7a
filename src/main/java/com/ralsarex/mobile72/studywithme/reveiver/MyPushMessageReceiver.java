package com.ralsarex.mobile72.studywithme.reveiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.MainHomeWorkActivity;
import com.ralsarex.mobile72.studywithme.activity.NewFriendsActivity;
import com.ralsarex.mobile72.studywithme.activity.NoticeAddActivity;
import com.ralsarex.mobile72.studywithme.activity.NotificationQuestionActivity;
import com.ralsarex.mobile72.studywithme.activity.main.SetActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.MessageItem;
import com.ralsarex.mobile72.studywithme.event.NoticeEvent;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.im.provider.Ws;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	
	public static final int NOTIFYCATION_ID_NOTICE = 1;
	public static final int NOTIFYCATION_ID_CHAT = 2;
	
	private static final Long TYPE_HOMEWORK = 1L;
	private static final Long TYPE_ADDFRIEND = 2L;
	private static final Long TYPE_Q_ANSWER = 3L;
	private static final Long TYPE_Q_ATME = 4L;
	private static final Long TYPE_VERSION = 5L;
	private static final Long TYPE_NOTICE = 6L;
	
	public static ArrayList<EventHandler> ehList = new ArrayList<MyPushMessageReceiver.EventHandler>();

	private int unreadTotalNum = 0;

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		LogUtils.i(responseString);

		if (errorCode == 0) {
			LogUtils.i("绑定push成功，向服务端提交相关参数");
			registerUser2Push(appid, channelId, userId, context);
			
			registTag(userId);
		}
	}
	
	private void registerUser2Push(String appid,String channelId,String userId,Context context){
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		LogUtils.e(messageString);

		if (context != null && BaseApplication.getInstance().getcanGetMessage()) {
			LogUtils.e("收到成功");
			// 消息计数保存在当前用户的SharedPreferences中
			Account account = BaseApplication.getInstance().getCurrentAccount();
			SharedPreferences sp = context.getSharedPreferences(account.getUserId()+"", 0);
			SharedPreferences.Editor edit = sp.edit();
			try {
				long userId_setting = BaseApplication.getInstance().getCurrentAccount().getUserId();
				SharedPreferences setting = context.getSharedPreferences(
						userId_setting + "Set", 0);
				
				Boolean b_setting_homework_switch = setting.getBoolean("homework_switch",true);
				Boolean b_setting_teachnotify_switch =  setting.getBoolean("teachnotify_switch",true);
				Boolean b_setting_question_switch = setting.getBoolean("question_switch",true);
				Boolean b_setting_addfriend_switch = setting.getBoolean("add_friend_switch",true);
				Boolean b_setting_newversion_switch = true;
				
				JSONObject json = new JSONObject(message);
				long cmd = json.getLong("type");

				if (cmd == TYPE_HOMEWORK) { //作业消息
					if (!b_setting_homework_switch)
						return;

					String contentTitle = "作业提醒";
					try {
						contentTitle = json.getString("title");
					} catch (Exception e) {
					}
					String contentText = "您有一个新作业提醒";
					try {
						contentText = json.getString("content");
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent intent_b = new Intent();
					intent_b.putExtra("homework_show", "show");
					intent_b.setAction("new_work_notice_action");
					context.sendBroadcast(intent_b);// 发出广播
					
					Intent resultIntent = new Intent(context,
							MainHomeWorkActivity.class);
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent resultPendingIntent = PendingIntent
							.getActivity(context, 0, resultIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notification = new NotificationCompat.Builder(
							context).setSmallIcon(R.drawable.app_logo) // 这里是通知栏显示的icon
							.setTicker(contentTitle).setContentInfo("")
							.setContentTitle(contentTitle)
							.setContentText(contentText)
							.setContentIntent(resultPendingIntent)
							.setAutoCancel(true).setDefaults(-1).build();
					NotificationManager manager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.notify(NOTIFYCATION_ID_NOTICE,notification);

					int homeworkNum = sp.getInt(Consts.SP_HOMEWOKE, 0);
					LogUtils.d("homeworkNum:"+homeworkNum);
					edit.putInt(Consts.SP_HOMEWOKE, ++homeworkNum);
					unreadTotalNum = unreadTotalNum + homeworkNum;
					edit.commit();
				} else if(cmd == TYPE_NOTICE) { //通知消息
					if (!b_setting_teachnotify_switch)
						return;

					String contentTitle = "通知提醒";
					String contentText = "您有一个新通知";
					try {
						contentTitle = json.getString("title");
						JSONObject fromUserObject = json.getJSONObject("from");
						if (fromUserObject!=null) {
							contentText = fromUserObject.getString("name")+"发来一条通知。";
						}
					} catch (Exception e) {
					}

					Intent resultIntent = NoticeAddActivity.getStartListIntent(context);
					PendingIntent resultPendingIntent = PendingIntent
							.getActivity(context, 0, resultIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notification = new NotificationCompat.Builder(
							context).setSmallIcon(R.drawable.app_logo) // 这里是通知栏显示的icon
							.setTicker(contentTitle).setContentInfo("")
							.setContentTitle(contentTitle)
							.setContentText(contentText)
							.setContentIntent(resultPendingIntent)
							.setAutoCancel(true).setDefaults(-1).build();
					NotificationManager manager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.notify(NOTIFYCATION_ID_NOTICE,notification);
				}else if (cmd == TYPE_ADDFRIEND) { //添加好友消息
					if (!b_setting_addfriend_switch)
						return;

					Notification notification = new Notification();
					notification.icon = R.drawable.app_logo;
					notification.defaults = Notification.DEFAULT_ALL;

					String contentTitle = json.getString("title");
					String contentText = json.getString("content");

					Intent resultIntent = new Intent(context,
							NewFriendsActivity.class);
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent resultPendingIntent = PendingIntent
							.getActivity(context, 0, resultIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notificationQ = new NotificationCompat.Builder(
							context).setSmallIcon(R.drawable.app_logo) // 这里是通知栏显示的icon
							.setTicker(contentTitle).setContentInfo("")
							.setContentTitle(contentTitle)
							.setContentText(contentText)
							.setContentIntent(resultPendingIntent)
							.setAutoCancel(true).setDefaults(-1).build();
					NotificationManager manager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.notify(NOTIFYCATION_ID_NOTICE,notificationQ);

					int questionNum = sp.getInt(Consts.SP_QUESTION, 0);
					edit.putInt(Consts.SP_QUESTION, ++questionNum);
					unreadTotalNum = unreadTotalNum + questionNum;
					edit.commit();

				} else if ( cmd == TYPE_Q_ANSWER || cmd ==TYPE_Q_ATME ) {
					JSONObject fromUser = json.getJSONObject("from");
					String contentTitle = json.getString("title");
					String contentText = json.getString("content");
					long fromId = fromUser.getLong("id");
					long questionId = json.getLong("type_id");
					String timeStampString = json.getString("timestamp");
					long messageTime;
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");  
						messageTime = sdf.parse(timeStampString).getTime();
						
					} catch (Exception e) {
						e.printStackTrace();
						messageTime = System.currentTimeMillis();
					}
					
					//先存入数据库中
					ContentValues cv = new ContentValues();
					cv.put("account_name", account.getLoginName());
					cv.put("sender_id", fromId);
					cv.put("body", questionId);
					if (cmd == TYPE_Q_ANSWER) {
						cv.put("is_inbound", 0);
					}else if (cmd == TYPE_Q_ATME) {
						cv.put("is_inbound", 1);
					}
					cv.put("received_time",messageTime);
					cv.put("buddy_id", -11);
					cv.put("type", 11);
					context.getContentResolver().insert(Ws.MessageTable.CONTENT_URI,cv);
					
					if (!b_setting_question_switch)		
						return;
					
					Notification notification = new Notification();
					notification.icon = R.drawable.app_logo;  
					notification.defaults = Notification.DEFAULT_ALL;
					
					Intent resultIntent = new Intent(context, NotificationQuestionActivity.class);
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notificationQ = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.app_logo) // 这里是通知栏显示的icon
							.setTicker(contentTitle)
							.setContentInfo("")
				            .setContentTitle(contentTitle)
				            .setContentText(contentText)
				            .setContentIntent(resultPendingIntent) //点击跳转
				            .setAutoCancel(true)
				            .setDefaults(Notification.DEFAULT_ALL)
				            .build();
	
					NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.notify(NOTIFYCATION_ID_NOTICE, notificationQ);
						
					int questionNum = sp.getInt(Consts.SP_QUESTION, 0);
					edit.putInt(Consts.SP_QUESTION, ++questionNum);
					unreadTotalNum = unreadTotalNum + questionNum;
					edit.commit();
				}else if(cmd == TYPE_VERSION){ //版本信息提示
					
					if (!b_setting_newversion_switch)
						return;
					
					Notification notification = new Notification();
					notification.icon = R.drawable.app_logo;  
					notification.defaults = Notification.DEFAULT_ALL;
					
					String contentTitle = json.getString("title");
					String contentText = json.getString("content");
					
					Intent mIntent = new Intent(Intent.ACTION_MAIN);
					mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					mIntent.setClass(context, SetActivity.class);
				    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				    PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				            mIntent, 0);
				    
					notification.setLatestEventInfo(context, contentTitle, contentText, contentItent);
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
					notificationManager.notify(1, notification);
					
					int newversionNum = sp.getInt(Consts.SP_SETTING, 0);
					edit.putInt(Consts.SP_SETTING, ++newversionNum);
					unreadTotalNum = unreadTotalNum + newversionNum;
					edit.commit();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
			EventBus.getDefault().post(new NoticeEvent(1));
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		LogUtils.i(notifyString);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		LogUtils.i(responseString);
	}
	
	public interface EventHandler{
		public void onMessage(MessageItem message);
	}
	
	private void registTag(final String userId){

		BaseApplication app = BaseApplication.getInstance();

		String accessToken = app.getXxtAccessToken();
		if (accessToken != null) {

			// 添加参数
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user_id", userId);
		
			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_PushTag
					, Request.Method.POST, params
					, true
					, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							int ret = response.optInt("ret");
							if (ret == 0) {
								//保存PushId
								LogUtils.d("pushId=" + userId);
								BaseApplication.getInstance().setPushId(userId);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
			app.addToRequestQueue(mRequest, "getContacts");
		}
	}
}
