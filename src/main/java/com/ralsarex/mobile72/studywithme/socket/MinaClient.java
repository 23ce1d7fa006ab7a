/*
 * Keeps one process-wide TCP connection to the chat server using Apache MINA and routes all of its
 * traffic. startConnect builds a connector with a codec filter and a keep-alive filter, connects
 * synchronously, and hands a MinaClientHandler the inner ReceiveMessageListener and
 * MConnectListener. Incoming payloads are parsed as protobuf Messages in executeRspParse and
 * dispatched by type, either to listeners set from the UI layer or to per-request
 * ResponseListeners that sendMsgPack stores by message id. Connection events pass through
 * MConnectListener to uiConnListener. The logout and session-timeout flags stop a requested close,
 * or a close after a server timeout, from being reported as a drop. startConnect must run before
 * any send, and messages for a listener that is still null are only logged.
 */
package com.ralsarex.mobile72.studywithme.socket;

import android.os.Handler;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;
import com.ralsarex.mobile72.studywithme.socket.bean.ChatMessageListener;
import com.ralsarex.mobile72.studywithme.socket.bean.ConnectListener;
import com.ralsarex.mobile72.studywithme.socket.bean.GroupListener;
import com.ralsarex.mobile72.studywithme.socket.bean.ReceiveListener;
import com.ralsarex.mobile72.studywithme.socket.bean.ReqBean;
import com.ralsarex.mobile72.studywithme.socket.bean.ResponseListener;
import com.ralsarex.mobile72.studywithme.socket.bean.UserStatusListener;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;

import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Map;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Mina客户端连接类.
 * 
 */
public final class MinaClient {

	/**
	 * Passed to setMinReadBufferSize, so each session's read buffer starts at no less than 2048
	 * bytes.
	 */
	public static final int BUFFER_SIZE = 2048;// 最小的读取buffer 大小

	public static final String TAG = "MinaClient";

	/**
	 * Created lazily by getInstance; the constructor is private, so the class itself makes no
	 * other instance.
	 */
	private static MinaClient instance = null;

	/**
	 * Static lock around session in sendMsg(String) and disConnect; the other send methods read
	 * session without taking it.
	 */
	private static Object sessionLock = new Object();

	/**
	 * Replaced on every startConnect, and disposed and set to null by disConnect.
	 */
	private NioSocketConnector connector = null;

	/**
	 * Null until a connect succeeds and again after disConnect; every send method checks for null
	 * and drops the message.
	 */
	private IoSession session = null;

	/** 回调对象 */
	private CallbackMGR callback = null;

	/** 回调handler */
	private Handler cbHandler = null;

	private KeepAliveFilter heartBeat = null;// 心跳过滤器
	private KeepAliveMessageFactory heartBeatFactory = null;// 心跳监测内容工厂
	private ConnectFuture future = null;

	/**
	 * Used by the next startConnect; setServerIP changes these values.
	 */
	private String hostIp = "10.0.2.2";
	private int hostPort = 51706;

	/**
	 * Return codes of startConnect: CONNECT_FAIL only when the connect attempt throws.
	 */
	public static final int CONNECT_SUCESS = 0;
	public static final int CONNECT_FAIL = 1;

	/**  对map添加操作的锁 */
	private final Object mapLock = new Object();
	/**
	 * Guards initConListener, which the I/O thread reads during CONNECTION_SUCCESS dispatch while
	 * callers may replace it.
	 */
	private final Object initRspLock = new Object();
	/**
	 * Guards uiGroupListener between setGroupListener and the group notify branches of
	 * executeRspParse.
	 */
	private final Object gpListenerLock = new Object();

	/**
	 * Given to MinaClientHandler; each of its methods forwards the event to uiConnListener when
	 * that is set.
	 */
	private ConnectListener connListener = new MConnectListener();
	protected ConnectListener uiConnListener = null;//ui层的接口
	/**
	 * Receives the raw bytes of the CONNECTION_SUCCESS message before uiConnListener.onInitialed
	 * fires.
	 */
	private ResponseListener initConListener = null;// 取得initial连接成功的回复内容用于uid的分配
	private ChatMessageListener chatMessageListener = null;
	private UserStatusListener usStatusListener = null;
	/**
	 * Every message decoded by the handler passes through this listener into executeRspParse.
	 */
	protected ReceiveMessageListener msgListener = new ReceiveMessageListener();

	private GroupListener uiGroupListener = null;// 群通知监听器

	/**
	 * disConnect sets this to true and startConnect sets it to false; while it is true,
	 * MConnectListener.onDisconnect does not notify the UI.
	 */
	private boolean isLogout = false;// 是否是退出
	private Object isLogoutLock = new Object();

	/**
	 * Set when the server sends gone code 410; while it is true, MinaClientHandler.sessionClosed
	 * skips onDisconnect, and only setSessionTimeout clears it.
	 */
	private boolean isSessionTimeout = false; // 会话连接超时
	private Object isSessionTimeoutLock = new Object();

	/* 多态使用 */
	private Map<String, ResponseListener> callbackMap = new Hashtable<String, ResponseListener>();

	private MinaClient() {
		// Makes Java name resolution prefer IPv4; setting it in the constructor puts it before any
		// connect.
		System.setProperty("java.net.preferIPv6Addresses", "false");
		LogUtils.e("in constructor function");
	}

	/**
	 * 单例调用
	 * 
	 * @return
	 */
	public static MinaClient getInstance() {
		// Creates the instance on the first call and returns that same one on every later call.
		if (instance == null) {
			instance = new MinaClient();
			LogUtils.e("create MinaClient");
		}

		return instance;
	}

	/**
	 * 创建连接的方法.
	 */
	public int startConnect() {
		// Stays CONNECT_SUCESS unless the connect throws, so a null session with no exception
		// still returns success, though onConnected is skipped.
		int ret = CONNECT_SUCESS;
		synchronized (isLogoutLock) {
			// Cleared first so that disconnects on the new connection reach the UI again after an
			// earlier disConnect.
			isLogout = false;
		}
		connector = new NioSocketConnector();

		connector.getSessionConfig().setMinReadBufferSize(BUFFER_SIZE);
		
		// 设置网络连接超时时间
		connector.setConnectTimeoutMillis(2 * 1000L);
		// Marks the session idle after 90 seconds with neither a read nor a write.
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 90);

		heartBeatFactory = new KeepAliveMessageFactoryImpl();
		KeepAliveRequestTimeoutHandler heartBeatHandler = new KeepAliveRequestTimeoutHandlerImpl();

		// Sends a heartbeat after 60 seconds of idleness in both directions and waits up to 60
		// seconds for its reply before calling heartBeatHandler.
		heartBeat = new KeepAliveFilter(heartBeatFactory, IdleStatus.BOTH_IDLE,
				heartBeatHandler, 60, 60);
		// With false, the idle events that drive the heartbeat are not passed on to
		// MinaClientHandler.
		heartBeat.setForwardEvent(false);// 是否将心跳过虑器中的消息转发给下一个过虑器
		// Turns on TCP-level SO_KEEPALIVE on the socket, which is separate from the application
		// heartbeat filter above.
		connector.getSessionConfig().setKeepAlive(true);// 设置底层心跳包机制开启
		
		// The codec is added before the heartbeat filter, so incoming bytes are decoded before the
		// heartbeat filter sees them, and outgoing heartbeats pass back through the codec to be
		// encoded.
		connector.getFilterChain().addLast(
				"codec",
				new ProtocolCodecFilter(new MsgCodecFactory(new MsgsDecoder(),
						new MsgEncoder())));
		connector.getFilterChain().addLast("heartbeat", heartBeat);

		// The handler gets both inner listeners, so decoded messages and connection events return
		// into this class.
		MinaClientHandler minaClient = new MinaClientHandler();
		minaClient.setMessageListener(msgListener);
		minaClient.setConnectListener(connListener);

		connector.setHandler(minaClient);

		try {
			LogUtils.d("connect to " + hostIp + " : " + hostPort);
			future = connector
					.connect(new InetSocketAddress(hostIp, hostPort));
			// Blocks the calling thread until the connect completes or the 2-second timeout runs
			// out.
			future.awaitUninterruptibly();
			// MINA's getSession rethrows a failed connect as a runtime exception, which the catch
			// below turns into CONNECT_FAIL and onFailed.
			session = future.getSession();
			if (session != null) {
				connListener.onConnected(Transport.NetStatus.NS_SERVER_OK, null);
			}
			LogUtils.i("创建连接完毕");
		} catch (Exception e) {
			e.printStackTrace();

			LogUtils.i("客户端连接异常...." + e.getMessage());
			ret = CONNECT_FAIL;
			connListener.onFailed(null);
		}

		return ret;
	}

	/**
	 * 发送String消息，用于测试
	 * 
	 */
	public void sendMsg(String msg) {

		if (StringUtils.isEmpty(msg)) {
			LogUtils.i("msg is null!!!");
			return;
		}

		synchronized (sessionLock) {
			if (session == null) {
				LogUtils.d("session is null, can not send message!");
			} else {
				session.write(msg);
				LogUtils.i("send msg: " + msg);
			}
		}

	}

	/**
	 * 发送消息
	 * 
	 * @param msg
	 */
	public void sendMsg(byte[] msg) {
		LogUtils.d("in send msg");
		// A null or zero-length array is dropped without writing anything.
		if (msg == null || msg.length <= 0) {
			LogUtils.i("msg is null!!!");
			return;
		}

		// No connection (before startConnect or after disConnect) means the bytes are dropped and
		// only logged.
		if (session == null) {
			LogUtils.e("bb session is null, can not send message!");
			return;
		} else {
			session.write(msg);
		}

		LogUtils.i("bb send msg len: " + msg.length);
		LogUtils.i("msg: " + StringUtils.bytes2HexString(msg));
	}

	/**
	 * 封装好的消息包以及其回复的监听内容的发送消息的方法；
	 * 
	 * @param msg
	 * @param rspListener
	 */
	public void sendMsgPack(MsgPack msg, ResponseListener rspListener) {
		LogUtils.d("in send msg");
		if (msg == null) {
			LogUtils.e("msg is null!!!");
			return;
		}

		// Every early return here happens before rspListener is stored, so that listener is never
		// registered and never called.
		if (session == null) {
			LogUtils.e("sendMsgPack, session is null, can not send message!");
			return;
		}

		byte[] bPack = msg.getWholePack();
		if (bPack == null) {
			LogUtils.d("pack data is null, can not send!!");
			return;
		}

		// The builder's id becomes the map key, and executeRspParse looks up the reply by the same
		// id.
		IMProtoBuf.Message.Builder pbMsg = msg.getProtoBfPayLoad();
		LogUtils.i("byte send msg len: " + bPack.length);
		LogUtils.i("msg: " + StringUtils.bytes2HexString(bPack));
		LogUtils.i("pack id:" + pbMsg.getId());

		// 消息回复，消息请求的handler存储,通知消息是没有回复的
		if (msg.isCommonMsg()) {
			// Only packs where isCommonMsg is true, sent with a non-null listener, get a stored
			// listener; all other packs are sent with no reply handling.
			if (rspListener != null) {
				String key = pbMsg.getId();
				LogUtils.i("msg key:" + key);
				// Reusing an id replaces the earlier listener, which is then never called.
				if (callbackMap.containsKey(key)) {
					callbackMap.remove(key);
				}
				callbackMap.put(key, rspListener);

			} else {
				LogUtils.d("no callback");
			}
		} else {
			LogUtils.d("no rsp message pack!!");
		}

		// Written once its listener is stored, so a quick reply finds it.
		session.write(bPack);
	}

	/**
	 * 断开当前连接.
	 */
	public void disConnect() {
		// Set before the close, so the sessionClosed event that follows is not forwarded to the UI
		// as an unexpected drop.
		synchronized (isLogoutLock) {
			isLogout = true;
		}

		synchronized (sessionLock) {

			if (session != null) {
				// close(true) closes the session at once and discards any queued writes.
				session.close(true);
				session = null;
			}

			if (connector != null) {
				// Disposing releases the connector's I/O resources; reconnecting needs a new
				// startConnect.
				connector.dispose();
				connector = null;
			}

		}
	}

	public CallbackMGR getCallBack() {
		return callback;
	}

	public void clearCallback() {
		callback = null;
	}

	public Handler getCallBackHandler() {
		return cbHandler;
	}

	/**
	 * 设置服务端连接ip
	 * 
	 * @param hostIp
	 * @param hostPort
	 */
	public void setServerIP(String hostIp, int hostPort) {
		// Takes effect on the next startConnect; an open connection is left as it is.
		this.hostIp = hostIp;
		this.hostPort = hostPort;
		LogUtils.i("server ip:" + this.hostIp + ":" + hostPort);
	}

	public NioSocketConnector getConnector() {
		return connector;
	}

	/**
	 * 消息分离 Response为server回复的消息，notification为server发出的消息通知,这里的消息回复是用Map来存储实现多态的
	 * 
	 * @param protobf
	 */
	private void executeRspParse(byte[] protobf) {

		try {
			// A payload that fails to parse is caught at the bottom of the method and dropped
			// after a log line.
			IMProtoBuf.Message pbfMsg = IMProtoBuf.Message
					.parseFrom(protobf);

			String msgId = pbfMsg.getId();

			IMProtoBuf.Message.TYPE msgType = pbfMsg.getType();
			LogUtils.d("executeRspParse pbfMsg:" + pbfMsg);

			IMProtoBuf.Message.SUB_TYPE subType = pbfMsg.getSubType();
			LogUtils.d("type, subtype:" + msgType + ", " + subType);

			// 连接相关的判断：initial、heartBeat、gone、logout
			if (IMProtoBuf.Message.TYPE.CONNECTION == msgType) {

				// INITIAL, HB, LOGOUT and IOSTOKEN replies are only logged; no listener is called
				// for them.
				if (IMProtoBuf.Message.SUB_TYPE.CONNECTION_INITIAL == subType) {
					LogUtils.d("CONNECTION_INITIAL");
				} else if (IMProtoBuf.Message.SUB_TYPE.CONNECTION_HB == subType) {
					LogUtils.d("CONNECTION_HB");
				} else if (IMProtoBuf.Message.SUB_TYPE.CONNECTION_GONE == subType) {
					LogUtils.d("CONNECTION_GONE, Payload:" + pbfMsg);
					// The payload holds the error code as UTF-8 text, such as "409" or "410".
					String errCode = pbfMsg.getPayload().toStringUtf8();

					LogUtils.d("CONNECTION_GONE, errCode:" + errCode);
					// The whole branch, including setting the timeout flag, is skipped when
					// uiConnListener is null.
					if (null != uiConnListener) {
						if ("409".equals(errCode)) {
							LogUtils.d("reject:" + errCode);
							// notify to ui
							if (null != connListener) {
								uiConnListener.onReject();
							}

						} else if ("410".equals(errCode)) {
							LogUtils.d("session time out:" + errCode);
							// Set before notifying, so when the server then closes the socket,
							// sessionClosed finds the flag and skips onDisconnect.
							synchronized (this.isSessionTimeoutLock) {
								this.isSessionTimeout = true;
							}

							// notify to ui
							if (null != connListener) {
								uiConnListener.onSessionTimeOut();
							}

						} else {
							LogUtils.e("UNKNOW ERROER CODE:" + errCode);
						}
					}

				} else if (IMProtoBuf.Message.SUB_TYPE.CONNECTION_SUCCESS == subType) {

					LogUtils.d("CONNECTION_SUCCESS");

					// The lock is held while both callbacks run, so setInitConListener waits until
					// they return.
					synchronized (initRspLock) {
						if (initConListener != null) {
							initConListener.execute(protobf, null);

							if (null != uiConnListener) {
								uiConnListener.onInitialed();
							}

						} else {
							LogUtils.d("initConListener is null");
						}
					}

				} else if (IMProtoBuf.Message.SUB_TYPE.CONNECTION_LOGOUT == subType) {
					LogUtils.d("CONNECTION_LOGOUT");
				} else if (IMProtoBuf.Message.SUB_TYPE.CONNECTION_IOSTOKEN == subType) {
					LogUtils.d("CONNECTION_IOSTOKEN");
				} else {
					LogUtils.e("invalid subtype!!!");
				}

			} else if (IMProtoBuf.Message.TYPE.NOTIFY == msgType) {// notify

				LogUtils.d("NOTIFY----->");
				
				// 群操作相关回复
				if (IMProtoBuf.Message.SUB_TYPE.NOTIFY_GROUP_MEMBERS_ADDED == subType) {
					LogUtils.d("NOTIFY_GROUP_MEMBERS_ADDED");

					// The decoded member text is only logged; the listener gets the raw bytes and
					// parses them itself.
					String strUser = pbfMsg.getPayload().toStringUtf8();
					LogUtils.d("add ids:" + strUser);
					
					// Held during the callback, so setGroupListener blocks until the callback
					// returns.
					synchronized (gpListenerLock) {
						if (uiGroupListener != null) {
							uiGroupListener.onGroupAddUser(protobf, null);
						} else {
							LogUtils.d("uiGroupListener is null!!");
						}
					}
				} else if (IMProtoBuf.Message.SUB_TYPE.NOTIFY_GROUP_MEMBER_REMOVED == subType) {

					LogUtils.d("NOTIFY_GROUP_MEMBER_REMOVED");
					
					synchronized (gpListenerLock) {
						if (uiGroupListener != null) {
							uiGroupListener.onGroupDelUser(protobf, null);
						} else {
							LogUtils.d("uiGroupListener is null!!");
						}
					}
					
				} else if (IMProtoBuf.Message.SUB_TYPE.NOTIFY_GROUP_REMOVED == subType) {
					LogUtils.d("NOTIFY_GROUP_REMOVED");
					
					synchronized (gpListenerLock) {
						if (uiGroupListener != null) {
							uiGroupListener.onGroupDismiss(protobf, null);
						} else {
							LogUtils.d("uiGroupListener is null!!");
						}
					}

				} else {
					LogUtils.d("invalid group notify!!");
				}

			} else if (IMProtoBuf.Message.TYPE.MSG == msgType) {// 一对一消息
				LogUtils.e("MSG----->");

				// 发送端已收到消息回复
				sendGotMessageReq(pbfMsg);

				// 消息通知
				if (chatMessageListener != null) {
					LogUtils.e("INVOKED----->");
					chatMessageListener.onSingleMessage(pbfMsg);
				}

			} else if (IMProtoBuf.Message.TYPE.GROUP == msgType) {// 群消息
				LogUtils.e("GROUP----->");

				// 消息通知
				if (chatMessageListener != null) {
					LogUtils.e("INVOKED----->");
					chatMessageListener.onGroupMessage(pbfMsg);
				}

			} else if (IMProtoBuf.Message.TYPE.PRESENCE_PUB == msgType) {// 在线状态
				LogUtils.d("PRESENCE_PUB----->");

				// Other PRESENCE_PUB subtypes are ignored.
				if (IMProtoBuf.Message.SUB_TYPE.PRESENCE_PUB_CHANGED.equals(subType)) {
					LogUtils.d("PRESENCE_PUB_CHANGED----->");

					if (null != usStatusListener) {
						// The Presence payload is parsed only when a listener exists; a parse
						// failure lands in the outer catch.
						IMProtoBuf.Presence pres = IMProtoBuf.Presence
								.parseFrom(pbfMsg.getPayload());
						LogUtils.e("pres:" + pres);
						usStatusListener.onStatusChanged(pbfMsg, pres);
					} else {
						LogUtils.e("usStatusListener is null!!!");
					}
				}

			} else {
				// 服务器的应答消息用map存储实现多态解析
					ResponseListener rspParser = callbackMap.get(msgId);

					// Every other type is treated as a reply and matched by id. For example, a
					// reply to a sendMsgPack call with id "abc" runs that call's listener, and the
					// entry is then removed whether or not it was found, so each listener runs at
					// most once.
					if (rspParser != null) {
						LogUtils.i("executeRspParse - found response parser!!");
						rspParser.execute(protobf, null);
					} else {
						LogUtils.d("executeRspParse - cant not find response parser!!");
					}

					/* Map中存储的key一般就是消息id，*/
					callbackMap.remove(msgId);

			}

		} catch (InvalidProtocolBufferException e) {
			// The message is dropped without any listener being called.
			LogUtils.e("failed to deserialization, can not dispach!!!");
		}

	}

	/* 发送是否收到消息请求 */
	private void sendGotMessageReq(IMProtoBuf.Message msg) {
		// The receipt reuses the received message's id, timestamp, from and to, and is marked
		// MSG_STATUS / MSG_STATUS_PEER_GOT.
		ReqBean req = new ReqBean();

		req.setType(IMProtoBuf.Message.TYPE.MSG_STATUS);
		req.setSubType(IMProtoBuf.Message.SUB_TYPE.MSG_STATUS_PEER_GOT);
		req.setId(msg.getId());
		req.setTimeStamp(msg.getTimestamp());

		req.setFrom(msg.getFrom());
		req.setTo(msg.getTo());

		req.setBussId((short) 24838);

		MsgPack mpck = MsgUtil.getInstance().getCommonReq(req);
		byte bPack[] = mpck.getWholePack();
		LogUtils.d("rsp receive msg pack data:"
				+ StringUtils.bytes2HexString(bPack));
		// Goes through sendMsg(byte[]), which drops the bytes when session is null.
		MinaClient.getInstance().sendMsg(bPack);

		LogUtils.d("has send got message rsp---->>");

		// The payload is parsed again only for the debug log; a failure is only printed.
		byte []payload = mpck.getPayLoad();
		
		try {
			IMProtoBuf.Message out = IMProtoBuf.Message.parseFrom(payload);
			
			LogUtils.d("rsp receive msg pack Message:"+out);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		
	}

	public ResponseListener getInitConListener() {
		synchronized (initRspLock) {
			return initConListener;
		}
	}

	public void setInitConListener(ResponseListener initConListener) {
		
		synchronized (initRspLock) {
			this.initConListener = initConListener;
		}
	}

	public ConnectListener getUiConnListener() {
		return uiConnListener;
	}

	public void setUiConnListener(ConnectListener uiConnListener) {
		this.uiConnListener = uiConnListener;
	}

	public ChatMessageListener getChatMessageListener() {
		return chatMessageListener;
	}

	public void setChatMessageListener(ChatMessageListener chatMessageListener) {
		this.chatMessageListener = chatMessageListener;
	}

	public UserStatusListener getUsStatusListener() {
		return usStatusListener;
	}

	public void setGroupListener(GroupListener groupListener) {
		synchronized (gpListenerLock) {
			this.uiGroupListener = groupListener;
		}
	}

	public void setUsStatusListener(UserStatusListener usStatusListener) {
		this.usStatusListener = usStatusListener;
		LogUtils.e("has set add user listener");
	}

	/**
	 * Read by MinaClientHandler.sessionClosed to decide whether to report a disconnect.
	 */
	public boolean isSessionTimeout() {
		synchronized (isSessionTimeoutLock) {
			return isSessionTimeout;
		}

	}

	/**
	 * The only way to clear the flag; until it is reset, every later session close skips
	 * onDisconnect.
	 */
	public void setSessionTimeout(boolean isSessionTimeout) {
		synchronized (isSessionTimeoutLock) {
			this.isSessionTimeout = isSessionTimeout;
		}

	}

	/**
	 * 接收消息的监听实现，将收到的消息包交给executeRspParse分发
	 * 
	 */

	private class ReceiveMessageListener implements ReceiveListener {

		@Override
		public void onReceived(Object userData, Object otherData) {
			// Casts whatever the decoder produced; an object that is not a MsgPack throws
			// ClassCastException here.
			MsgPack msgPack = (MsgPack) userData;
			LogUtils.d("buness id:" + msgPack.getBussID());
			// Only the protobuf payload is dispatched; the business id is only logged.
			byte[] protobf = msgPack.getPayLoad();

			// 这里对连接的回复与通知消息单独处理
			executeRspParse(protobf);
		}
	}

	/**
	 * 网络连接回调接口
	 */
	private class MConnectListener implements ConnectListener {

		@Override
		public void onConnected(Transport.NetStatus sts, Object userdata) {
			LogUtils.i("onConnected Connected, sts=" + sts);
			if (null != uiConnListener) {
				uiConnListener.onConnected(sts, null);
			}
			
		}

		@Override
		public void onFailed(Object userdata) {
			LogUtils.i("Failed to Connect.");
			if (null != uiConnListener) {
				uiConnListener.onFailed(null);
			}
		}

		@Override
		public void onInitialed() {
			LogUtils.i("Connect onInitialed.");
			if (null != uiConnListener) {
				uiConnListener.onInitialed();
			}
		}

		@Override
		public void onDisconnect() {
			LogUtils.i("onDisconnect.");

			// The lock is held while the UI callback runs, so disConnect waits to set the flag
			// until the callback returns.
			synchronized (isLogoutLock) {
				if (!isLogout) {
					if (null != uiConnListener) {
						uiConnListener.onDisconnect();
					}

				}
			}

		}

		@Override
		public void onReject() {
			LogUtils.i("onReject");
			if (null != uiConnListener) {
				uiConnListener.onReject();
			}
		}

		@Override
		public void onSessionTimeOut() {
			LogUtils.i("onSessionTimeOut");
			if (null != uiConnListener) {
				uiConnListener.onSessionTimeOut();
			}
		}

	}
}
