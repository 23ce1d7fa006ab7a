/*
 * Helpers for SMS notices. The class holds endpoint and type constants as public static fields and
 * provides independent methods that build a random digit string, turn a string map into a flat
 * JSON object, swap class ids for XXT class ids, and build the message body with hints about
 * attachments. No method keeps state between calls.
 */
package com.ralsarex.mobile72.studywithme.utils;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.data.Clazz;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

//短信通知相关封装
public class NoticeSmsUtils {
	//AES Key
	public static String AES_KEY="abcdef0123456789abcdef0123456789";
	//AES iv
	public static String AES_IV="abcdef0123456789abcdef0123456789";
	
	/**
	 * 海南短信通知接口URL
	 */
	public static String API_SMS_HAINAN="http://203.0.113.1:8081/xxtbus/interface/sms";
	
	/**
	 * 河南短信通知接口URL
	 */
	public static String API_SMS_HENAN="http://api.sms.example/jxlx/cmccandmsgsend.do";
	
	/**
	 * 短信通用接口
	 */
	public static String API_SERVER="http://203.0.113.2:9008/Servlet/sendServlet";
	
	/**
	 * 通知发布的type标识；10：作业
	 */
	public static String MESSAGE_TYPE_NOTICE="gg";
	public static String MESSAGE_TYPE_HOMEWORK="10";
	
	/**
	 * 接收者类型
	 */
	public static String RECEIVER_TYPE_PERSON="1";
	public static String RECEIVER_TYPE_CLASS="2";
	
	/**
	 * Each digit is drawn from 0 to 9, so leading zeros can occur; numCnt 4 gives a 4-character
	 * string. A count of 0 or less returns an empty string.
	 */
	public static String getRandomNumber(int numCnt){
		String ret = "";
		
		if(numCnt > 0){
			Random random = new Random(System.currentTimeMillis());
			StringBuffer sBuffer = new StringBuffer();
			for(int i=0 ; i<numCnt ; i++){
				sBuffer.append(random.nextInt(10));
			}
			ret = sBuffer.toString();
		}
		
		return ret;
	}
	
	/**
	 * An empty map gives an empty string, not "{}". Every value is written as a quoted string, so
	 * {a=1} becomes {"a":"1"}, and the order follows the HashMap's iteration order.
	 */
	public static String fromMapToJson(HashMap<String, String> paramsMap) {
		StringBuffer sbBuffer = new StringBuffer();
		
		if(paramsMap.size() > 0){
			sbBuffer.append("{");
			Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
			int i = 0;
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				sbBuffer.append("\"").append(escapeJson(entry.getKey())).append("\":").append("\"").append(escapeJson(entry.getValue())).append("\"");
				i++;
				// Counting the entries written adds a comma after every entry except the last.
				if (i != paramsMap.size()){
					sbBuffer.append(",");
				}
			}
			sbBuffer.append("}");
		}

		return sbBuffer.toString();
	}
	
	// 转义反斜杠和引号，null 保持为 "null"
	private static String escapeJson(String text) {
		if (text == null) {
			return "null";
		}
		// Backslashes are doubled before quotes are escaped; the other order would double the
		// backslash just added, so a"b correctly becomes a\"b. The "null" returned for null is
		// then quoted by fromMapToJson.
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * Plain substring replacement of each clazz id's text by its XXT id, in array order, each step
	 * working on the previous result; for example "5,7" with 5→105 and 7→107 gives "105,107". A
	 * null or empty array returns classIds unchanged.
	 */
	public static String getXXTClassIds(Clazz[] clazzs, String classIds) {
		String ret = classIds;
		if (clazzs != null && clazzs.length > 0) {
			for (Clazz clazz : clazzs) {
				ret = ret.replace(
						String.valueOf(clazz.getId()),
						String.valueOf(clazz
								.getXxtClassId()));
			}
			LogUtils.i("ret="+ret);
		}

		return ret;
	}
	
	/**
	 * 生成短信正文，包含图片或语音时附加提示
	 */
	public static String getSendContent(String txtContent, boolean hasPhoto, boolean hasAudioFile) {
		StringBuffer sBuffer = new StringBuffer();
		
		sBuffer.append(FaceUtils.filterFace(txtContent));
		
		// Only one hint is appended: both attachments take the first branch, and with none only
		// the face-filtered text remains.
		if(hasPhoto && hasAudioFile){
			sBuffer.append("(此通知包含图片和语音，请登录客户端查看)");
		}
		
		else if(hasPhoto){
			sBuffer.append("(此通知包含图片，请登录客户端查看)");
		} 
		
		else if(hasAudioFile){
			sBuffer.append("(此通知包含语音，请登录客户端查看)");
		}
		
		return sBuffer.toString();
	}
}
