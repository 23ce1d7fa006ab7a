/*
 * Bridges MINA session events to the two listeners that MinaClient installs. Decoded messages are
 * passed to the ReceiveListener, while session closes and selected exceptions become
 * ConnectListener events. A listener left null is skipped, so events that arrive before the
 * setters run are lost.
 */
package com.ralsarex.mobile72.studywithme.socket;

import android.os.Handler;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.socket.bean.ConnectListener;
import com.ralsarex.mobile72.studywithme.socket.bean.ReceiveListener;

import java.net.SocketException;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteToClosedSessionException;
import org.apache.mina.filter.codec.ProtocolDecoderException;

/**
 * 客户端网络链路层处理类
 * 1、创建和关闭session接口；
 * 2、消息上报接口
 *
 */
public class MinaClientHandler extends IoHandlerAdapter{
	private static final String TAG = "MinaClientHandler";
	
	public static Handler handler; // 事件处理函数

	/** 网络连接状态监听 */
	private ConnectListener connectListener;

	/** 消息监听的回调接口 */
	private ReceiveListener receiveListener;
	
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		LogUtils.e("Session is closed.");
		super.sessionClosed(session);
		
		// Reads the singleton's timeout flag, so a close following a server 410 is not reported as
		// a disconnect.
		boolean isSessionTimeout = MinaClient.getInstance().isSessionTimeout();
		if (!isSessionTimeout && connectListener != null) {
            connectListener.onDisconnect();
        }else{
        	LogUtils.e("not dispatch disconncet, connectListener = connectListener isSessionTimeout="+isSessionTimeout);
        }
    }
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		// 与服务器连接异常
		if (cause.getClass().equals(SocketException.class)||cause.getClass().equals(WriteToClosedSessionException.class)) {
			// 网络异常(服务器断开)
			LogUtils.e("网络异常(" + session.getId() + "," + Thread.currentThread().getId() + ")", "");
			
			if (connectListener != null) {
	            // Reported as a failure, which MinaClient's listener forwards to the UI.
	            connectListener.onFailed(null);
	        }
			
		} else if (cause.getClass().equals(ProtocolDecoderException.class)) {
			// 协议解码异常
			if (cause.getCause().getMessage().equals(Transport.NetStatus.NS_SERVER_INVALID.name())) {
				// The decoder reports an invalid server by wrapping a cause whose message equals
				// the NS_SERVER_INVALID name. It is reported through onConnected with that status,
				// not through onFailed.
				LogUtils.e("服务器连接异常(" + session.getId() + "," + Thread.currentThread().getId() + ")", "");
				// 通知应用，协议解码异常
				if (connectListener != null) {
		            connectListener.onConnected(Transport.NetStatus.NS_SERVER_INVALID, null);
		        }
			} else {
				LogUtils.e("协议解码异常(" + session.getId() + "," + Thread.currentThread().getId() + ")", cause);
			}
		} else {
			// Other exceptions are only logged, and the session is not closed here.
			LogUtils.i("连接异常，OTHER exceptionCaught:"+cause.getMessage());
		}
	}
	
	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		LogUtils.i("messageReceived-------->");
		LogUtils.e("ClientHandler Thread ID:"+Thread.currentThread().getId());
		LogUtils.i("msg:"+message);
		
		// The message is the decoder's output; MinaClient's listener casts it to MsgPack.
		if (receiveListener != null) {
			receiveListener.onReceived(message,null);
		}
	}
	
	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		LogUtils.i("send message--------->");
		super.messageSent(session, message);
	}
	
	public ReceiveListener getReceiveListener() {
		return receiveListener;
	}

	public void setMessageListener(ReceiveListener receiveListener) {
		this.receiveListener = receiveListener;
	}
	
	public ConnectListener getConnectListener() {
		return connectListener;
	}
	
	public void setConnectListener(ConnectListener connectListener) {
		this.connectListener = connectListener;
	}

}
