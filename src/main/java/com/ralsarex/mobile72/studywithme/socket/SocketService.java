/*
 * Runs a bound background service that keeps an instant-messaging connection alive and mirrors
 * chat traffic into content-provider tables. A heartbeat on a single-thread scheduler moves
 * connectStatus one step per tick: HTTP authentication, TCP connect, then a connection-initial
 * packet, until the MinaClient callbacks report the IM login. Disconnects, rejections and session
 * timeouts push the state back, so later ticks retry. Outgoing text, image and voice messages are
 * first written to the message table with a negative outbound_status and sent as protobuf packs; a
 * server acknowledgement raises the row to 1, and a six-second timeout thread marks it -2
 * otherwise. Incoming messages, recent sessions and history pages land in the same tables, and
 * notifications and broadcasts tell the UI to refresh. HTTP tasks run on short-lived threads that
 * each wait in their own Looper until the task's callback quits it.
 */
package com.ralsarex.mobile72.studywithme.socket;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralsarex.lib.task.IManageableTask;
import com.ralsarex.lib.task.RequestManager;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.ChatsActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContactGroup;
import com.ralsarex.mobile72.studywithme.data.DepartmentMessageItem;
import com.ralsarex.mobile72.studywithme.data.SessionItem;
import com.ralsarex.mobile72.studywithme.data.result.AuthenticationResult;
import com.ralsarex.mobile72.studywithme.data.result.FileUploadResult;
import com.ralsarex.mobile72.studywithme.data.result.ImageUploadResult;
import com.ralsarex.mobile72.studywithme.data.result.MessageListResult;
import com.ralsarex.mobile72.studywithme.data.result.RecentSessionListResult;
import com.ralsarex.mobile72.studywithme.im.IUploadFileListener;
import com.ralsarex.mobile72.studywithme.im.provider.ChatStatusUtils;
import com.ralsarex.mobile72.studywithme.im.provider.Ws.GroupSettingTable;
import com.ralsarex.mobile72.studywithme.im.provider.Ws.MessageTable;
import com.ralsarex.mobile72.studywithme.im.provider.Ws.ThreadTable;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf.Message;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf.MsgContent;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf.MsgShuffle;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf.Presence;
import com.ralsarex.mobile72.studywithme.provider.AccountProvider;
import com.ralsarex.mobile72.studywithme.socket.bean.ChatMessageListener;
import com.ralsarex.mobile72.studywithme.socket.bean.ConnectListener;
import com.ralsarex.mobile72.studywithme.socket.bean.GroupListener;
import com.ralsarex.mobile72.studywithme.socket.bean.ReqBean;
import com.ralsarex.mobile72.studywithme.socket.bean.ResponseListener;
import com.ralsarex.mobile72.studywithme.socket.bean.UserStatusListener;
import com.ralsarex.mobile72.studywithme.task.departmessage.AuthenticationIMTask;
import com.ralsarex.mobile72.studywithme.task.departmessage.GroupHistoryMessagesTask;
import com.ralsarex.mobile72.studywithme.task.departmessage.GroupReadReceiptTask;
import com.ralsarex.mobile72.studywithme.task.departmessage.PersonalHistoryMessagesTask;
import com.ralsarex.mobile72.studywithme.task.departmessage.PersonalReadReceiptTask;
import com.ralsarex.mobile72.studywithme.task.departmessage.RecentSessionListTask;
import com.ralsarex.mobile72.studywithme.task.departmessage.UploadFileTask;
import com.ralsarex.mobile72.studywithme.task.departmessage.UploadImageTask;
import com.ralsarex.mobile72.studywithme.task.prepare.RequestUtils;
import com.ralsarex.mobile72.studywithme.utils.CursorHelper;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own ResponseListener, ConnectListener and ChatMessageListener. connectTCP registers
 * this instance with the shared MinaClient, so the connection-state callbacks and incoming-message
 * handlers further down are invoked by MinaClient rather than by the binder.
 */
public class SocketService extends Service implements ResponseListener, ConnectListener, ChatMessageListener {

    /**
     * Number of messages requested per history or latest-messages fetch. A reply shorter than this
     * is taken as the end of history: with 15 requested and 9 returned, history_load_more_disable
     * is broadcast.
     */
    private static final int MESSAGE_PAGE_SIZE = 15;

    /**
     * Final state of the connection machine: TCP connected and the connection-initial exchange
     * confirmed through onInitialed. It is public, like STATUS_READY_CONNECTE, so it can be
     * compared with the value returned by getConnectStatus().
     */
    public static final int STATUS_IM_LOGIN = 4;

    /**
     * Set by onReject. reconnect has no case for this value, so heartbeat ticks leave the state
     * untouched until login() or onSessionTimeOut sets STATUS_INIT again.
     */
    private static final int STATUS_REJECT = -1;

    /**
     * Starting state: the next heartbeat tick starts authenticate() on a new thread. The service
     * also returns here after an authentication failure, after a session timeout, or when
     * READY_CONNECTE finds no connection data.
     */
    private static final int STATUS_INIT = 0;

    /**
     * Held while the authentication request is in flight, so that heartbeat ticks do nothing
     * instead of starting a second request.
     */
    private static final int STATUS_AUTHENTICAL = 1;

    /**
     * Authentication succeeded and tcpConnectionInfo is set, so ticks in this state call
     * connectTCP. onDisconnect also returns here, which means a dropped socket is reconnected with
     * the existing session data and no new authentication.
     */
    public static final int STATUS_READY_CONNECTE = 2;

    /**
     * Set by onConnected, which then calls reconnect at once to send the connection-initial packet
     * carrying the online presence.
     */
    private static final int STATUS_TCP_CONNECTED = 3;

    /**
     * Heartbeat period in seconds, used with TimeUnit.SECONDS in login(). The first tick runs 1
     * second after login, and later ones at 11 s, 21 s and so on.
     */
    private static final long HB_PERIOD = 10;

    /**
     * Current state of the connection machine. The heartbeat thread, the authentication callbacks
     * and the MinaClient callbacks write it. The binder methods read it to choose outbound_status
     * values and whether to arm the timeout.
     */
    private int connectStatus = STATUS_INIT;

    /**
     * Registered in onCreate for the socketreceiver action that onReject broadcasts, and
     * unregistered in onDestroy.
     */
    private SocketReceiver mReceiver;

    // 授权信息
    private static AuthenticationResult tcpConnectionInfo;

    // 通知支持
    private NotificationManager mNm;

    /**
     * Opens the chats screen with the EXTRAS_NOTIFY extra. It is built once in onCreate and
     * attached to every message notification.
     */
    private PendingIntent mPendingIntent_chat;

    /**
     * Runs connectHolder. logout() and onDestroy shut it down, and login() replaces a shut-down
     * executor, because a shut-down executor rejects new schedules.
     */
    private ScheduledExecutorService mPoolExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Handle of the current heartbeat schedule. It is kept so a repeated login() can cancel the
     * previous schedule instead of running two heartbeats side by side.
     */
    private ScheduledFuture<?> mHeartbeat;

    /**
     * Each HTTP task started in this class is registered here through manageTask before it
     * executes, so stopTask and stopAllTask can reach it.
     */
    private RequestManager mManager;

    /**
     * Id of the chat currently on screen, -1 until setActiveBuddyId is called. Single messages are
     * compared by sender and group messages by group id. A match sends a TCP read receipt instead
     * of a notification and suppresses the unread-count broadcast.
     */
    private long mBuddyId = -1;
    /**
     * Chat type passed with the active buddy: 0 for single and 1 for group, the same encoding the
     * other binder methods use.
     */
    private int mChatType = 0;
    /**
     * Time in milliseconds of the last notification allowed to play sound or vibration. Both
     * message handlers use it for the 2-second throttle.
     */
    private long lastReveMsgTime = 0;

    /**
     * Buddy or group id of the most recent notification. setActiveBuddyId compares it to clear
     * notifications when that chat is opened.
     */
    private long notic_id;

    /**
     * Chat type of the most recent notification: onSingleMessage sets 0 and onGroupMessage sets 1.
     */
    private int notic_type;

    /**
     * Receives the file id of each incoming voice message, stored with the value 1.
     */
    ChatStatusUtils mChatStatusUtils;

    /**
     * Binder object returned by onBind. Methods that reach HTTP tasks hand the work to a new
     * thread, because those helpers call Looper.prepare, which throws on a thread that already has
     * a Looper, and then block in Looper.loop.
     */
    private ISocketService.Stub mService = new ISocketService.Stub() {
        @Override
        public void login() throws RemoteException {
            // Resetting to INIT makes the first tick start a fresh authentication, even after a
            // rejection or while an old session is still recorded.
            connectStatus = STATUS_INIT;
            // The first tick comes after 1 second, then every 10 seconds. A heartbeat from an
            // earlier call is cancelled first, and an executor shut down by logout() is replaced.
            if (mPoolExecutor.isShutdown()) {
                mPoolExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            if (mHeartbeat != null) {
                mHeartbeat.cancel(false);
            }
            mHeartbeat = mPoolExecutor.scheduleAtFixedRate(connectHolder, 1, HB_PERIOD, TimeUnit.SECONDS);
            LogUtils.w("call AIDL Login");
        }

        @Override
        public void logout() throws RemoteException {
            // Clears all notifications and stops the heartbeat; once the executor is shut down, no
            // further periodic ticks run. The TCP connection, connectStatus and tcpConnectionInfo
            // keep their current values.
            mNm.cancelAll();
            mPoolExecutor.shutdown();
        }

        @Override
        public void send(String message, long buddyId, int chatType) throws RemoteException {
            // The account is read before the packet is built. Its user id seeds the message id,
            // and its login name tags the local row.
            final Account currentAccount = queryCurrentAccount();
            ReqBean req = new ReqBean();
            // Without authentication data the sender field stays unset, but the message is still
            // sent and stored.
            if (tcpConnectionInfo != null) {
                LogUtils.d("sessionid", tcpConnectionInfo.getSessionId());
                req.setFrom(tcpConnectionInfo.getUserId());
            }
            req.setTo(buddyId);
            // 生成messageid
            final String msgId = MsgUtil.getInstance().getMsgId(currentAccount.getUserId(), buddyId, System.currentTimeMillis());
            req.setId(msgId);
            // Chat type 0 sends a one-to-one text and 1 a group text. Any other value leaves type
            // and subtype unset on the request.
            if (chatType == 0) {
                req.setType(Message.TYPE.MSG);
                req.setSubType(Message.SUB_TYPE.MSG_TEXT);
            } else if (chatType == 1) {
                req.setType(Message.TYPE.GROUP);
                req.setSubType(Message.SUB_TYPE.GROUP_TEXT);
            }
            // Every chat-content packet in this class uses this same business id: text, reply,
            // image and audio.
            req.setBussId((short) 24836);

            MsgContent.Builder builder = MsgContent.newBuilder();
            builder.setMsg(message);
            // getSendTextReq wraps the request header and the MsgContent into one MsgPack. The hex
            // dump of the whole pack is only logged; the MsgPack object is what is sent.
            MsgPack textMsg = MsgUtil.getInstance().getSendTextReq(req, builder, null);
            byte[] bPack = textMsg.getWholePack();
            LogUtils.d("lf", "send msg pack data:" + StringUtils.bytes2HexString(bPack));
            // This listener runs when the server answers the pack. Only a MSG_STATUS reply with
            // SERVER_FORWARD or PEER_OFFLINE counts as delivery. Any other reply, or a parse
            // error, leaves the row for the timeout thread.
            MinaClient.getInstance().sendMsgPack(textMsg, new ResponseListener() {

                @Override
                public void execute(final byte[] msg, Object data) {
                    // 收到回执后做。。。。
                    try {
                        Message pbfMsg = Message.parseFrom(msg);
                        LogUtils.d("lf", "get sendtextmsg rsp:" + pbfMsg);
                        if (pbfMsg.getType() == Message.TYPE.MSG_STATUS) {
                            if (pbfMsg.getSubType() == Message.SUB_TYPE.MSG_STATUS_SERVER_FORWARD
                                    || pbfMsg.getSubType() == Message.SUB_TYPE.MSG_STATUS_PEER_OFFLINE) {
                                // 更新数据库的发送状态和接收时间
                                ContentValues values = new ContentValues();
                                // Raising the row to 1 before the 6-second timeout fires keeps
                                // TimeOutMessageThread from marking it failed, because that thread
                                // only updates rows still at -1.
                                values.put("outbound_status", 1);
                                values.put("received_time", System.currentTimeMillis());
                                getContentResolver().update(MessageTable.CONTENT_URI, values, "msgid=?", new String[] {
                                    msgId
                                });
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        LogUtils.e("lf", "sendtextmsg parse error:" + e.getMessage());
                    }
                }

            });
            // The local row is written whether or not the client is logged in. Type 1 is text,
            // is_inbound 0 marks it outgoing, and sent and received time start equal.
            ContentValues cv = new ContentValues();
            cv.put("msgid", msgId);
            cv.put("buddy_id", buddyId);
            cv.put("sender_id", currentAccount.getUserId());
            cv.put("body", message);
            cv.put("type", 1);
            cv.put("chat_type", chatType);
            cv.put("is_inbound", 0);
            long timeMillis = System.currentTimeMillis();
            cv.put("sent_time", timeMillis);
            cv.put("received_time", timeMillis);

            cv.put("account_name", currentAccount.getLoginName());
            // When logged in the row starts at -1, meaning pending until acknowledged. Otherwise
            // it starts at -2, meaning failed, straight away.
            cv.put("outbound_status", connectStatus == SocketService.STATUS_IM_LOGIN ? -1 : -2);
            getContentResolver().insert(MessageTable.CONTENT_URI, cv);
            // The timeout is armed only when a live session existed at send time. A row already at
            // -2 is never touched by it, since the timeout only matches -1.
            if (connectStatus == SocketService.STATUS_IM_LOGIN) {
                new TimeOutMessageThread(msgId).start();
            }
        }

        @Override
        public void reply(String message, long buddyId, int chatType, String msgId) throws RemoteException {
            // reply resends a message that already has a local row. It reuses the caller's msgId
            // and inserts nothing, so only the status and time of the existing row change.
            final String mMsgId = msgId;
            ReqBean req = new ReqBean();
            if (tcpConnectionInfo != null) {
                req.setFrom(tcpConnectionInfo.getUserId());
            }
            req.setTo(buddyId);
            req.setId(mMsgId);
            if (chatType == 0) {
                req.setType(Message.TYPE.MSG);
                req.setSubType(Message.SUB_TYPE.MSG_TEXT);
            } else if (chatType == 1) {
                req.setType(Message.TYPE.GROUP);
                req.setSubType(Message.SUB_TYPE.GROUP_TEXT);
            }
            req.setBussId((short) 24836);

            MsgContent.Builder builder = MsgContent.newBuilder();
            builder.setMsg(message);
            MsgPack textMsg = MsgUtil.getInstance().getSendTextReq(req, builder, null);
            byte[] bPack = textMsg.getWholePack();
            LogUtils.d("lf", "send msg pack data:" + StringUtils.bytes2HexString(bPack));
            // Same acknowledgement rule as send. On success this one stamps sent_time instead of
            // received_time, so the resent message takes the time of the successful resend.
            MinaClient.getInstance().sendMsgPack(textMsg, new ResponseListener() {

                @Override
                public void execute(final byte[] msg, Object data) {
                    // 收到回执后做。。。。
                    try {
                        Message pbfMsg = Message.parseFrom(msg);
                        LogUtils.d("lf", "get sendtextmsg rsp:" + pbfMsg);
                        if (pbfMsg.getType() == Message.TYPE.MSG_STATUS) {
                            if (pbfMsg.getSubType() == Message.SUB_TYPE.MSG_STATUS_SERVER_FORWARD
                                    || pbfMsg.getSubType() == Message.SUB_TYPE.MSG_STATUS_PEER_OFFLINE) {
                                // 更新数据库的发送状态,跟新发信息的时间，客户端信息的显示时间
                                ContentValues values = new ContentValues();
                                values.put("outbound_status", 1);
                                values.put("sent_time", System.currentTimeMillis());
                                getContentResolver().update(MessageTable.CONTENT_URI, values, "msgid=?", new String[] {
                                    mMsgId
                                });
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        LogUtils.e("lf", "sendtextmsg parse error:" + e.getMessage());
                    }
                }

            });
            // Only when logged in is the row set back to -1 and a timeout armed. Otherwise the
            // packet is still handed to MinaClient, and the row keeps its previous status.
            if (connectStatus == SocketService.STATUS_IM_LOGIN) {
                ContentValues values = new ContentValues();
                values.put("outbound_status", -1);
                getContentResolver().update(MessageTable.CONTENT_URI, values, "msgid=?", new String[] {
                    mMsgId
                });
                new TimeOutMessageThread(msgId).start();
            }
        }

        @Override
        public void sendPicFile(final long toId, final String filePath, final int chattype, String msgId)
                throws RemoteException {
            LogUtils.d("sendPicFile");
            // With no account, the method returns before any row is written or any upload starts.
            final Account account = queryCurrentAccount();
            if (account == null) {
                LogUtils.e("account==null");
                return;
            } else {
                // A non-null msgId means a retry of an existing row, which goes back to -1. A null
                // msgId means a new message: an id is generated and a row is inserted with the
                // local file URI as body until the upload returns an image id.
                if (msgId != null) {
                    updateMessageStatus(-1, msgId);
                } else {
                    msgId = MsgUtil.getInstance().getMsgId(account.getUserId(), toId, System.currentTimeMillis());
                    savePicMessage(toId, Uri.fromFile(new File(filePath)).toString(), chattype, account, msgId);
                }
                final String mMsgId = msgId;
                LogUtils.e("mMsgId:" + mMsgId);
                // Each upload gets a new thread with its own Looper, which quits once the upload
                // reports back.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Looper.prepare();
                        final Looper taskLooper = Looper.myLooper();
                        // The upload task is built inside the new thread, after Looper.prepare,
                        // with session parameters taken from tcpConnectionInfo at that moment.
                        UploadImageTask task = new UploadImageTask(null,
                                RequestUtils.createDepartmentMessageParams(tcpConnectionInfo)) {

                            @Override
                            protected void onFailed(Exception e) {
                                super.onFailed(e);
                                taskLooper.quit();
                                // A failed upload marks the row -2. The body keeps the local file
                                // URI, so a later call with the same msgId and path reuses the row
                                // and uploads again.
                                SocketService.this.updateMessageStatus(-2, mMsgId);
                            }

                            @Override
                            protected void onSucceed(ImageUploadResult result) {
                                super.onSucceed(result);
                                taskLooper.quit();
                                // An empty image id counts as failure. When logged in, the row
                                // gets the image id and -1, and the pack is sent. When not logged
                                // in, the row gets the image id and -3, so replyPicFile can later
                                // send that id without uploading again.
                                if (null == result || TextUtils.isEmpty(result.getImageId())) {
                                    SocketService.this.updateMessageStatus(-2, mMsgId);
                                } else if (connectStatus != STATUS_IM_LOGIN) {
                                    SocketService.this.updateImageUri(mMsgId, result.getImageId(), -3);
                                } else {
                                    SocketService.this.updateImageUri(mMsgId, result.getImageId(), -1);
                                    SocketService.this.sendPicPack(String.valueOf(result.getImageId()), toId, chattype, mMsgId);
                                    LogUtils.d("upload photo succed");
                                }
                            }

                            @Override
                            protected void initialHttpParams() throws Exception {
                                LogUtils.e("filePath:" + filePath);
                                // Two parts are posted from one path: the full picture as big, and
                                // a thumbnail as small whose path replaces .jpeg. For example,
                                // /x/p.jpeg becomes /x/p_thumbnail.jpeg; a path without .jpeg is
                                // left unchanged, so the same file goes in both parts.
                                addPostBodyFile("big", new File(filePath), "picture");
                                addPostBodyFile("small", new File(filePath.replace(".jpeg", "_thumbnail.jpeg")),
                                        "picture");
                            }
                        };
                        // The task is registered with the manager before it executes so stopTask
                        // or stopAllTask can reach it. Looper.loop then blocks this thread until
                        // onFailed or onSucceed calls quit.
                        mManager.manageTask(task);
                        task.execute();
                        Looper.loop();
                    }
                }).start();

            }
        }

        @Override
        public void replyPicFile(long toId, String imageId, int chatType, String msgId) throws RemoteException {
            // Resends an image that was already uploaded: the row goes back to -1 and the pack
            // carries the given image id. No connection check is made, and sendPicPack arms the
            // 6-second timeout, so an unanswered send ends at -2.
            updateMessageStatus(-1, msgId);
            sendPicPack(imageId, toId, chatType, msgId);
        }

        @Override
        public void sendVoiceFile(final long toId, final String filePath, final int chatType, final int time,
                String msgId) throws RemoteException {
            LogUtils.d("sendVoiceFile");
            final Account account = queryCurrentAccount();
            if (account == null) {
                LogUtils.e("account==null");
                return;
            } else {
                // Same retry-or-insert rule as sendPicFile. A new row stores the local URI as body
                // and the duration in media_last.
                if (msgId != null) {
                    updateMessageStatus(-1, msgId);
                } else {
                    msgId = MsgUtil.getInstance().getMsgId(account.getUserId(), toId, System.currentTimeMillis());
                    saveAudioMessage(toId, Uri.fromFile(new File(filePath)).toString(), chatType, account, msgId, time);
                }
                final String mMsgId = msgId;
                LogUtils.e("mMsgId:" + mMsgId);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Looper.prepare();
                        final Looper taskLooper = Looper.myLooper();
                        // RequestUtils builds the upload name from the local file's name. The
                        // audio is posted as a single part called file.
                        UploadFileTask task = new UploadFileTask(
                                RequestUtils.createDepartmentMessageFileName(FileUtils.getFileName(filePath)),
                                RequestUtils.createDepartmentMessageParams(tcpConnectionInfo)) {

                            @Override
                            protected void onFailed(Exception e) {
                                super.onFailed(e);
                                taskLooper.quit();
                                SocketService.this.updateMessageStatus(-2, mMsgId);
                            }

                            @Override
                            protected void onSucceed(FileUploadResult result) {
                                super.onSucceed(result);
                                taskLooper.quit();
                                // A file id of zero or below counts as failure. As with images, an
                                // uploaded id is kept with -3 when not logged in, or with -1
                                // followed by sendAudioPack when logged in.
                                if (null == result || result.getFileId() <= 0) {
                                    SocketService.this.updateMessageStatus(-2, mMsgId);
                                } else if (connectStatus != STATUS_IM_LOGIN) {
                                    SocketService.this.updateNetUri(mMsgId, result.getFileId(), -3);
                                } else {
                                    SocketService.this.updateNetUri(mMsgId, result.getFileId(), -1);
                                    SocketService.this.sendAudioPack(String.valueOf(result.getFileId()), toId, chatType, mMsgId, time);
                                    LogUtils.d("upload photo succed");
                                }
                            }

                            @Override
                            protected void initialHttpParams() throws Exception {
                                LogUtils.e("filePath:" + filePath);
                                addPostBodyFile("file", new File(filePath), "audio");
                            }
                        };
                        mManager.manageTask(task);
                        task.execute();
                        Looper.loop();
                    }
                }).start();

            }
        }

        @Override
        public void replyVoiceFile(long toId, String fileId, int chatType, int time, String msgId)
                throws RemoteException {
            // Resends an already uploaded voice file using the given file id and duration. It
            // follows the same flow as replyPicFile, including the timeout.
            updateMessageStatus(-1, msgId);
            sendAudioPack(fileId, toId, chatType, msgId, time);
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return super.queryLocalInterface(descriptor);
        }

        @Override
        public void registerUploadListener(IUploadFileListener listener) throws RemoteException {
        }

        @Override
        public void unregisterUploadListener(IUploadFileListener listener) throws RemoteException {
        }

        @Override
        public int getConnectStatus() throws RemoteException {
            // Returns the raw state constant, from -1 for rejected up to 4 for logged in.
            return connectStatus;
        }

        @Override
        public boolean getNotifyStatus(long userId, String key) throws RemoteException {
            // Each user has one preferences file named by the user id plus _Notice, so user 42
            // reads 42_Notice. Unknown keys read as true, so every switch is on until turned off.
            // The message handlers read their sound, vibration and chat switches from this same
            // file.
            String name = userId + "_Notice";
            SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
            Boolean notifyStatus = sp.getBoolean(key, true);
            return notifyStatus;
        }

        @Override
        public void setNotifyStatus(long userId, String key, boolean opened) throws RemoteException {
            String name = userId + "_Notice";
            SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, opened);
            // commit writes to disk synchronously and returns only after the write completes.
            editor.commit();
        }

        @Override
        public void refreshRecentSessions() throws RemoteException {
            // Runs on a new thread because the private refreshRecentSessions prepares its own
            // Looper and blocks in it until the task reports back.
            new Thread() {
                public void run() {
                    SocketService.this.refreshRecentSessions();
                };
            }.start();

        }

        @Override
        public void setActiveBuddyId(long buddyId, int chattype) throws RemoteException {
            // If the opened chat matches both the id and the type of the last notification, all
            // notifications are cleared. The id is then stored, so later messages from this chat
            // get read receipts instead of notifications.
            if (notic_id == buddyId && notic_type == chattype)
                mNm.cancelAll();
            mBuddyId = buddyId;
            mChatType = chattype;
        }

        @Override
        public void refreshLastestMessages(final long buddyId, final int chatType) throws RemoteException {
            // Chat type 0 fetches the newest page of a single chat and 1 of a group. Any other
            // value starts a thread that does nothing.
            new Thread() {
                public void run() {
                    if (chatType == 0)
                        getSingleLastestMessages(buddyId, MESSAGE_PAGE_SIZE);
                    else if (chatType == 1)
                        getGroupLastestMessages(buddyId, MESSAGE_PAGE_SIZE);
                };
            }.start();
        }

        @Override
        public void loadHostiryMessages(final long buddyId, final int chatType) throws RemoteException {

            // Loads the page older than the oldest synced local message, with the same 0/1
            // dispatch as refreshLastestMessages.
            new Thread() {
                public void run() {
                    if (chatType == 0)
                        getSingleHistoryMessages(buddyId, MESSAGE_PAGE_SIZE);
                    else if (chatType == 1)
                        getGroupHistoryMessages(buddyId, MESSAGE_PAGE_SIZE);

                };
            }.start();
        }

        @Override
        public void putReceipt(final long buddyId, final String msgId, final int chatType) throws RemoteException {
            // These are read receipts sent over HTTP. They are separate from the TCP receipt that
            // sendReadReceiptReq sends automatically for the chat on screen.
            new Thread() {
                public void run() {
                    if (chatType == 0)
                        putSingleReceipt(buddyId, msgId);
                    else if (chatType == 1)
                        putGroupReceipt(buddyId, msgId);

                };
            }.start();
        }

        @Override
        public String getSessionId() throws RemoteException {
            // Null until the first successful authentication, or after setTcpConnectionInfo(null).
            if (tcpConnectionInfo == null) {
                return null;
            } else {
                return tcpConnectionInfo.getSessionId();
            }
        }

        @Override
        public void reAuthenticate() {
            // Re-runs authentication on a new thread without changing connectStatus first.
            // authenticate itself sets STATUS_AUTHENTICAL once it finds an account.
            new Thread() {
                public void run() {
                    authenticate();
                };
            }.start();
        }
    };

    /**
     * Heartbeat body. In STATUS_IM_LOGIN each tick only logs; in any other state it advances the
     * machine one step through reconnect. Exceptions are caught because an exception escaping a
     * scheduleAtFixedRate task cancels all of its later runs.
     */
    private Runnable connectHolder = new Runnable() {
        @Override
        public void run() {
            if (connectStatus != STATUS_IM_LOGIN) {
                LogUtils.e("Service try to reconnect()");
                try {
                    reconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.e("Service is connected");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding receives the same stub instance.
        return mService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mChatStatusUtils = new ChatStatusUtils(getApplicationContext());
        Intent intent = ChatsActivity.getNotifyIntent(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString("EXTRAS_NOTIFY", "EXTRAS_NOTIFY");
        intent.putExtras(bundle);
        // SINGLE_TOP makes a chats screen that is already on top receive the intent instead of a
        // new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, and
        // FLAG_IMMUTABLE stops the holder from changing the extras.
        mPendingIntent_chat = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mManager = new RequestManager();
        mReceiver = new SocketReceiver();

        // Listens for the same action that onReject broadcasts with actiontype 1.
        IntentFilter intentFilter = new IntentFilter("com.ralsarex.mobile72.studywithme.socket.socketreceiver");
        registerReceiver(mReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further heartbeat ticks, unregisters the receiver and disconnects the shared
        // MinaClient.
        mPoolExecutor.shutdown();
        unregisterReceiver(mReceiver);
        MinaClient.getInstance().disConnect();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 断线重连
     */
    protected void reconnect() {
        // Performs one step per call, driven by the heartbeat and by onConnected. A cold start
        // runs like this: a tick in INIT starts authentication, ticks in AUTHENTICAL wait, the
        // first tick after success calls connectTCP, onConnected sets TCP_CONNECTED and calls back
        // here to send the initial packet, and onInitialed sets IM_LOGIN.
        switch (connectStatus) {
        case STATUS_INIT:
            LogUtils.e("STATUS_INIT....");
            // Authentication runs on its own thread because it blocks in a Looper. Blocking on the
            // heartbeat thread would hold up later ticks of the single-thread executor.
            new Thread() {
                public void run() {
                    authenticate();
                };
            }.start();
            break;
        // Authentication is already in flight, so this tick does nothing.
        case STATUS_AUTHENTICAL:
            LogUtils.e("STATUS_AUTHENTICAL....");
            break;
        case STATUS_READY_CONNECTE:
            LogUtils.e("STATUS_READY_CONNECTE....");

            // The server address comes from the authentication result. Without that result the
            // machine drops back to INIT and starts authentication at once on a new thread. While
            // the state stays READY_CONNECTE, each tick calls connectTCP again.
            if (tcpConnectionInfo != null) {
                LogUtils.d("lf", "sessionid:" + tcpConnectionInfo.getSessionId());
                connectTCP();
                // Asks the UI to reload the current session after a connect attempt.
                sendBroadcast(new Intent("need_refresh_current_session"));
            } else {
                connectStatus = STATUS_INIT;
                new Thread() {
                    public void run() {
                        authenticate();
                    };
                }.start();
            }
            break;
        case STATUS_TCP_CONNECTED:
            LogUtils.e("STATUS_TCP_CONNECTED....");

            // The session id is used as the message id of this request. tcpConnectionInfo is read
            // without a check because this state is reached after connectTCP, which ran with it
            // set.
            ReqBean req = new ReqBean();
            req.setType(Message.TYPE.CONNECTION);
            req.setSubType(Message.SUB_TYPE.CONNECTION_INITIAL);
            req.setId(tcpConnectionInfo.getSessionId());
            req.setFrom(tcpConnectionInfo.getUserId());
            req.setBussId((short) 24833);
            MsgContent.Builder content = null;

            /*
             * 在connection消息指令中，加入携带上线消息！！！
             */
            Presence.Builder pres = Presence.newBuilder();
            pres.setPresence(Presence.TYPE.ONLINE);
            pres.setUserid(tcpConnectionInfo.getUserId());
            pres.setDeviceType(Presence.DEVICE_TYPE.ANDROID);

            LogUtils.d("sessionid:" + tcpConnectionInfo.getSessionId() + "userid:" + tcpConnectionInfo.getUserId());
            MsgPack pack = MsgUtil.getInstance().getInitConnectReq2(req, content, pres);
            // Replaces the init-connection listener that connectTCP registered, which is this
            // service with an empty execute, with one that only logs the reply. The change to
            // IM_LOGIN arrives through the onInitialed callback instead.
            MinaClient.getInstance().setInitConListener(new ResponseListener() {
                @Override
                public void execute(byte[] msg, Object data) {
                    try {
                        Message pbfMsg = Message.parseFrom(msg);
                        LogUtils.d("lf", "id:" + pbfMsg.getId() + " type:" + pbfMsg.getType() + " subtype:"
                                + pbfMsg.getSubType());
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }

                }
            });
            // Sent with a null response listener, unlike the chat packs, which pass one for
            // acknowledgements.
            MinaClient.getInstance().sendMsgPack(pack, null);
            break;
        // IM_LOGIN falls through to default and does nothing; connectHolder already skips
        // reconnect in this state.
        case STATUS_IM_LOGIN:
            LogUtils.e("STATUS_IM_LOGINED");
        default:
            break;
        }
    }

    /**
     * 更新用户在线状态
     */
    private static void sendUpdateUserStsTest() {
        // Publishes the user's own presence as BUSY. It then parses its own pack's payload back
        // into Message and Presence only to log them, so no service state changes.
        // tcpConnectionInfo must be set.
        ReqBean req = new ReqBean();
        req.setType(Message.TYPE.PRESENCE_PUB);
        req.setSubType(Message.SUB_TYPE.PRESENCE_PUB_CHANGED);
        // 如果是自己更新自己的，from即为自己的id
        req.setFrom(tcpConnectionInfo.getUserId());
        req.setBussId((short) 24839);

        Presence.Builder pres = Presence.newBuilder();
        pres.setPresence(Presence.TYPE.BUSY);
        pres.setUserid(tcpConnectionInfo.getUserId());
        pres.setDeviceType(Presence.DEVICE_TYPE.ANDROID);

        MsgPack mpck = MsgUtil.getInstance().getUpdateUserStatusReq(req, null, pres);
        MinaClient.getInstance().sendMsgPack(mpck, null);

        byte[] bPack = mpck.getWholePack();
        LogUtils.v("lf", "send msg pack data:" + StringUtils.bytes2HexString(bPack));

        byte[] payload = mpck.getPayLoad();
        Message msg;
        try {
            msg = Message.parseFrom(payload);
            LogUtils.v("lf", "Upadate sts Message:" + msg);
            ByteString ct = msg.getPayload();
            Presence msgct = Presence.parseFrom(ct);
            LogUtils.v("lf", "pres:" + msgct);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * 订阅好友状态
     */
    private static void sendPresenceAddUserTest() {
        // Subscribes to the presence of a hard-coded id, then installs a status listener that logs
        // each status notification and sends the matching unsubscribe. The pack's own payload is
        // parsed back only for logging.
        ReqBean req = new ReqBean();
        req.setType(Message.TYPE.PRESENCE_SUB);
        req.setSubType(Message.SUB_TYPE.PRESENCE_SUB_ADD_USER);
        req.setFrom(tcpConnectionInfo.getUserId());
        req.setTo(100000070545L);
        req.setBussId((short) 24834);

        MsgPack mpck = MsgUtil.getInstance().getSendPresenceReq(req, null, null);
        MinaClient.getInstance().sendMsgPack(mpck, null);

        UserStatusListener stsListener = new UserStatusListener() {

            @Override
            public void onStatusChanged(Message pbfMsg, Presence pres) {
                LogUtils.v("lf", "get update user sts notify--->");
                LogUtils.v("lf", "pbfMsg is:" + pbfMsg);
                LogUtils.v("lf", "pres is:" + pres);
                sendPresenceDelUserTest();
            }

        };
        MinaClient.getInstance().setUsStatusListener(stsListener);

        byte[] bPack = mpck.getWholePack();
        LogUtils.d("lf", "pres add user pack data:" + StringUtils.bytes2HexString(bPack));

        byte[] payload = mpck.getPayLoad();
        Message msg;
        try {
            msg = Message.parseFrom(payload);
            LogUtils.d("lf", "pre add Message:" + msg);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订阅好友状态
     */
    private static void sendPresenceDelUserTest() {
        // Counterpart of the add-user subscription using REMOVE_USER. The server's reply is parsed
        // and logged by the response listener.
        ReqBean req = new ReqBean();
        req.setType(Message.TYPE.PRESENCE_SUB);
        req.setSubType(Message.SUB_TYPE.PRESENCE_SUB_REMOVE_USER);
        req.setFrom(tcpConnectionInfo.getUserId());
        req.setTo(100000070545L);
        req.setBussId((short) 24834);

        MsgPack mpck = MsgUtil.getInstance().getSendPresenceReq(req, null, null);
        MinaClient.getInstance().sendMsgPack(mpck, new ResponseListener() {
            @Override
            public void execute(byte[] msg, Object data) {
                LogUtils.v("lf", "get del user rsp.");
                try {
                    Message rsp = Message.parseFrom(msg);
                    LogUtils.v("lf", "rsp is:" + rsp);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

        });

        byte[] bPack = mpck.getWholePack();
        LogUtils.d("lf", "pres del user pack data:" + StringUtils.bytes2HexString(bPack));

        byte[] payload = mpck.getPayLoad();
        Message msg;
        try {
            msg = Message.parseFrom(payload);
            LogUtils.d("lf", "pres del Message:" + msg);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * 订阅指定群
     */
    private static void sendPresenceAddGroupTest() {
        // Subscribes to a hard-coded group id with no sender set. The reply is only logged, and
        // the pack is parsed back for logging as the other presence helpers do.
        ReqBean req = new ReqBean();
        req.setType(Message.TYPE.PRESENCE_SUB);
        req.setSubType(Message.SUB_TYPE.PRESENCE_SUB_ADD_GROUP);
        req.setTo(410L);
        req.setBussId((short) 24834);

        MsgPack mpck = MsgUtil.getInstance().getSendPresenceReq(req, null, null);
        MinaClient.getInstance().sendMsgPack(mpck, new ResponseListener() {
            @Override
            public void execute(byte[] msg, Object data) {
                LogUtils.v("lf", "get add grp rsp.");
                try {
                    Message rsp = Message.parseFrom(msg);
                    LogUtils.v("lf", "rsp is:" + rsp);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

        });

        new GroupListener() {

            @Override
            public void onGroupAddUser(byte[] protoBfData, Object data) {
                LogUtils.d("lf", "onGroupAddUser---->");
                Message msg;
                try {
                    msg = Message.parseFrom(protoBfData);
                    LogUtils.d("lf", "got AddUser notify:" + msg);
                    LogUtils.d("lf", "got AddUser notify, ids:" + msg.getPayload().toStringUtf8());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    LogUtils.e("lf", "onGroupAddUser, parse error");
                }
            }

            @Override
            public void onGroupDelUser(byte[] protoBfData, Object data) {

            }

            @Override
            public void onGroupDismiss(byte[] protoBfData, Object data) {

            }

        };

        byte[] bPack = mpck.getWholePack();
        LogUtils.d("lf", "pres add gp pack data:" + StringUtils.bytes2HexString(bPack));

        byte[] payload = mpck.getPayLoad();
        Message msg;
        try {
            msg = Message.parseFrom(payload);
            LogUtils.d("lf", "pres add gp Message:" + msg);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订阅群
     */
    private static void sendPresenceDelGroupTest() {
        // Group unsubscribe built like the user requests, using REMOVE_GROUP. The reply is only
        // logged.
        ReqBean req = new ReqBean();
        req.setType(Message.TYPE.PRESENCE_SUB);
        req.setSubType(Message.SUB_TYPE.PRESENCE_SUB_REMOVE_GROUP);
        req.setFrom(tcpConnectionInfo.getUserId());
        req.setTo(100000070545L);
        req.setBussId((short) 24834);

        MsgPack mpck = MsgUtil.getInstance().getSendPresenceReq(req, null, null);
        MinaClient.getInstance().sendMsgPack(mpck, new ResponseListener() {
            @Override
            public void execute(byte[] msg, Object data) {
                LogUtils.v("lf", "get del grp rsp.");
                try {
                    Message rsp = Message.parseFrom(msg);
                    LogUtils.v("lf", "rsp is:" + rsp);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

        });

        byte[] bPack = mpck.getWholePack();
        LogUtils.d("lf", "pres del gp pack data:" + StringUtils.bytes2HexString(bPack));

        byte[] payload = mpck.getPayLoad();
        Message msg;
        try {
            msg = Message.parseFrom(payload);
            LogUtils.d("lf", "pres add gp Message:" + msg);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private static void sendLogoutReqTest() {
        LogUtils.d("lf", "start sendLogoutReqTest!!!");
        // Builds a CONNECTION_LOGOUT request identified by the session id and sends it with no
        // response listener. The pack is then parsed back only for logging.
        ReqBean req = new ReqBean();
        req.setType(Message.TYPE.CONNECTION);
        req.setSubType(Message.SUB_TYPE.CONNECTION_LOGOUT);
        req.setBussId((short) 24835);
        req.setId(tcpConnectionInfo.getSessionId());
        MsgContent.Builder content = null;

        MsgPack textMsg = MsgUtil.getInstance().getLogouttReq(req, content, null);
        MinaClient.getInstance().sendMsgPack(textMsg, null);
        byte[] bPack = textMsg.getWholePack();
        LogUtils.d("lf", "logout pack data:" + StringUtils.bytes2HexString(bPack));

        byte[] payload = textMsg.getPayLoad();
        Message msg;
        try {
            msg = Message.parseFrom(payload);
            LogUtils.d("lf", "Message:" + msg);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * IM登录授权
     */
    protected void authenticate() {
        // The caller's thread must not already have a Looper, because this calls Looper.prepare
        // and then blocks in Looper.loop until the task reports back. With no account it returns
        // right after preparing and leaves connectStatus unchanged, so the next tick tries again.
        LogUtils.e("authenticateIMTask start()");
        Looper.prepare();
        final Looper taskLooper = Looper.myLooper();
        Account account = queryCurrentAccount();
        if (account == null) {
            LogUtils.e("account为空");
        } else {
            // Set before the request so overlapping heartbeat ticks see AUTHENTICAL and wait.
            connectStatus = STATUS_AUTHENTICAL;
            AuthenticationIMTask authTask = new AuthenticationIMTask(
                    RequestUtils.createAuthenticationIMParams(account.getToken())) {
                @Override
                protected void onFailed(Exception e) {
                    super.onFailed(e);
                    taskLooper.quit();
                    // Back to INIT, so the next heartbeat tick, at most 10 seconds later, retries
                    // authentication.
                    connectStatus = STATUS_INIT;
                }

                @Override
                protected void onSucceed(AuthenticationResult result) {
                    super.onSucceed(result);
                    taskLooper.quit();
                    // The result goes into the static field read by getTcpConnectionInfo, the HTTP
                    // parameter builders and the packet senders. A null result is treated as a
                    // failure.
                    tcpConnectionInfo = result;
                    if (tcpConnectionInfo != null) {
                        LogUtils.e(tcpConnectionInfo.toString());
                        connectStatus = STATUS_READY_CONNECTE; // 认证成功，希望能去连接TCP
                        // Recent sessions are fetched on a separate thread because
                        // refreshRecentSessions prepares a Looper of its own, which cannot be done
                        // on a thread that already has one.
                        new Thread() {
                            public void run() {
                                SocketService.this.refreshRecentSessions();
                            };
                        }.start();

                    } else {
                        connectStatus = STATUS_INIT;
                    }
                }
            };
            mManager.manageTask(authTask);
            authTask.execute();
            Looper.loop();
        }
    }

    /**
     * 建立TCP长链接
     */
    private void connectTCP() {
        // Points the shared MinaClient at the IM server address and port from authentication. This
        // service is registered for connection, init and message callbacks before startConnect, so
        // callbacks from the new connection reach it.
        MinaClient.getInstance().setServerIP(tcpConnectionInfo.getImSrvAddr(), tcpConnectionInfo.getImSrvPort());
        MinaClient.getInstance().setUiConnListener(this);
        MinaClient.getInstance().setInitConListener(this);
        MinaClient.getInstance().setChatMessageListener(this);
        MinaClient.getInstance().startConnect();
    }

    /**
     * Reads the first row of the account provider as the current account. It returns null when
     * there is no cursor, no row or any exception, and the finally block closes the cursor on
     * every path.
     */
    private Account queryCurrentAccount() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(AccountProvider.ACCOUNT_CONTENT_URI, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst())
                return null;
            return Account.fromCursor(cursor);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Mirrors the server's recent-session list into the thread table. The calling thread must not
     * have a Looper; the method blocks in Looper.loop until the task reports back, and does
     * nothing without tcpConnectionInfo.
     */
    private void refreshRecentSessions() {
        if (tcpConnectionInfo != null) {
            Looper.prepare();
            final Looper taskLooper = Looper.myLooper();
            RecentSessionListTask listTask = new RecentSessionListTask(
                    RequestUtils.createDepartmentMessagePageSize(),
                    RequestUtils
                            .createDepartmentMessageParams(tcpConnectionInfo)) {
                Account currentAccount;

                @Override
                protected void onFailed(Exception e) {
                    super.onFailed(e);
                    taskLooper.quit();
                    SocketService.this.sendBroadcast(new Intent("complete_refresh_thread"));
                }

                @Override
                protected void onSucceed(RecentSessionListResult recentSessionList) {
                    super.onSucceed(recentSessionList);
                    taskLooper.quit();
                    if (recentSessionList != null) {
                        currentAccount = SocketService.this.queryCurrentAccount();
                        if (currentAccount == null)
                            return;

                        // All of the account's thread rows are deleted except those with msg_type
                        // 11, a value the mapping below never produces. Each session is then
                        // inserted again.
                        SocketService.this.getContentResolver().delete(ThreadTable.CONTENT_URI,
                                "account_name=? and msg_type!=?",
                                new String[] {
                                        currentAccount.getLoginName(),
                                        String.valueOf(11) });
                        for (SessionItem sessionItem : recentSessionList) {
                            DepartmentMessageItem message = sessionItem.getMessage();
                            ContentValues cv = new ContentValues();
                            cv.put("unread_count", sessionItem.getUnreadCount());
                            cv.put("account_name", currentAccount.getLoginName());
                            cv.put("msg_body", message.getContent());
                            cv.put("msg_sent_time", message.getTime());
                            cv.put("msg_receive_time", message.getTime());
                            // Session type 5 is a single chat, where buddy_id is the party that is
                            // not the current user. For example, with current user 42 and a last
                            // message from 42 to 77, the row gets buddy 77 and msg_is_inbound 0.
                            // Other session types are inserted without chat_type, buddy_id or
                            // msg_type.
                            if (sessionItem.getType() == 5) {
                                cv.put("chat_type", 0);
                                cv.put("user_id", 0);
                                // Server subtypes map to local types: 1 to 1 (text), 2 to 3
                                // (image), 4 and 9 to 2 (voice), 3 to 6 and 5 to 7. Types 6 and 7
                                // match what live MSG_FILE and MSG_VIDEO messages get, and unknown
                                // subtypes leave msg_type unset.
                                switch (message.getSubType()) {
                                    case 1:
                                        cv.put("msg_type", 1);
                                        break;
                                    case 2:
                                        cv.put("msg_type", 3);
                                        break;
                                    case 3:
                                        cv.put("msg_type", 6);
                                        break;
                                    case 4:
                                    case 9:
                                        cv.put("msg_type", 2);
                                        break;
                                    case 5:
                                        cv.put("msg_type", 7);
                                        break;
                                    default:
                                        break;
                                }
                                if (message.getFromId() == currentAccount.getUserId()) {
                                    cv.put("buddy_id", message.getToId());
                                    cv.put("msg_is_inbound", 0);
                                } else {
                                    cv.put("buddy_id", message.getFromId());
                                    cv.put("msg_is_inbound", 1);
                                }
                            } else if (sessionItem.getType() == 7) {
                                // Group sessions use the group id as buddy and keep the last
                                // sender in user_id. The inbound flag is still judged by whether
                                // that sender is the current user.
                                cv.put("chat_type", 1);
                                cv.put("user_id", message.getFromId());
                                cv.put("buddy_id", message.getGroupId());
                                switch (message.getSubType()) {
                                    case 1:
                                        cv.put("msg_type", 1);
                                        break;
                                    case 2:
                                        cv.put("msg_type", 3);
                                        break;
                                    case 3:
                                        cv.put("msg_type", 6);
                                        break;
                                    case 4:
                                    case 9:
                                        cv.put("msg_type", 2);
                                        break;
                                    case 5:
                                        cv.put("msg_type", 7);
                                        break;
                                    default:
                                        break;
                                }
                                if (message.getFromId() == currentAccount.getUserId()) {
                                    cv.put("msg_is_inbound", 0);
                                } else {
                                    cv.put("msg_is_inbound", 1);
                                }
                            }

                            SocketService.this.getContentResolver().insert(ThreadTable.CONTENT_URI, cv);
                        }
                        // notifyChange tells observers of the thread table to requery. The
                        // broadcast signals that the refresh has finished.
                        SocketService.this.getContentResolver().notifyChange(ThreadTable.CONTENT_URI, null);
                        SocketService.this.sendBroadcast(new Intent("complete_refresh_thread"));
                    }
                    // Sent after every successful reply, even when the list is null, but not on
                    // failure or when no account is found.
                    SocketService.this.sendBroadcast(new Intent("change_msg_unreadcount"));
                }
            };
            mManager.manageTask(listTask);
            listTask.execute();
            Looper.loop();
        }
    }

    /**
     * Fetches the newest fetchCount messages of a one-to-one chat and replaces the synced local
     * copies. Without connection data it only broadcasts history_load_more_enable.
     */
    private void getSingleLastestMessages(final long toId, int fetchCount) {
        if (tcpConnectionInfo == null) {
            sendBroadcast(new Intent("history_load_more_enable"));
        } else {
            Looper.prepare();
            final Looper taskLooper = Looper.myLooper();
            PersonalHistoryMessagesTask listTask = new PersonalHistoryMessagesTask(
                    RequestUtils.createSingleLaststMessagesParams(toId, fetchCount),
                    RequestUtils
                            .createDepartmentMessageParams(tcpConnectionInfo)) {

                @Override
                protected void onFailed(Exception e) {
                    super.onFailed(e);
                    taskLooper.quit();
                    SocketService.this.sendBroadcast(new Intent("history_load_more_enable"));
                }

                @Override
                protected void onSucceed(MessageListResult msgList) {
                    super.onSucceed(msgList);
                    taskLooper.quit();
                    if (msgList != null) {
                        Account currentAccount = SocketService.this.queryCurrentAccount();
                        if (currentAccount != null) {
                            // Only rows with outbound_status above -1 are deleted. Local messages
                            // that are pending (-1), failed (-2) or uploaded but unsent (-3)
                            // therefore survive the reload, and the server page re-creates the
                            // synced ones.
                            SocketService.this.getContentResolver().delete(MessageTable.CONTENT_URI,
                                    "account_name=? AND buddy_id=? AND chat_type=? AND outbound_status>?",
                                    new String[] {
                                            currentAccount.getLoginName(),
                                            String.valueOf(toId),
                                            String.valueOf(0),
                                            String.valueOf(-1) });
                            for (DepartmentMessageItem messageItem : msgList) {
                                ContentValues cv = new ContentValues();
                                cv.put("account_name", currentAccount.getLoginName());
                                cv.put("msgid", messageItem.getMsgId());
                                cv.put("sender_id", messageItem.getFromId());
                                // A message counts as outgoing when its sender is the current
                                // user.
                                cv.put("is_inbound",
                                        messageItem.getFromId() == currentAccount.getUserId() ? 0 : 1);
                                switch (messageItem.getSubType()) {
                                    case 1:
                                        cv.put("type", 1);
                                        cv.put("body", messageItem.getContent());
                                        break;

                                    case 2:
                                        cv.put("type", 3);
                                        // Only the first picture id or file id becomes the body.
                                        // Any further ids are not stored, and an empty array
                                        // leaves body unset.
                                        String[] picIds = messageItem.getPicIds();
                                        if (picIds != null && picIds.length > 0) {
                                            cv.put("body", picIds[0]);
                                        }
                                        break;

                                    case 3:
                                        cv.put("type", 6);
                                        break;
                                    case 4:
                                    case 9:
                                        cv.put("type", 2);
                                        // For voice, the content text is the duration, stored in
                                        // media_last just like the duration text that
                                        // sendAudioPack sends.
                                        cv.put("media_last", messageItem.getContent());
                                        long[] fileIds = messageItem.getFileId();
                                        if (fileIds != null && fileIds.length > 0) {
                                            cv.put("body", fileIds[0]);
                                        }
                                        break;
                                    case 5:
                                        cv.put("type", 7);
                                        break;
                                    default:
                                        break;
                                }
                                cv.put("sent_time", messageItem.getTime());
                                cv.put("received_time", messageItem.getTime());
                                // buddy_id is always the other party, matching the session
                                // refresh.
                                cv.put("buddy_id", messageItem.getFromId() == currentAccount.getUserId() ? messageItem
                                        .getToId() : messageItem
                                        .getFromId());
                                cv.put("chat_type", 0);

                                SocketService.this.getContentResolver().insert(MessageTable.CONTENT_URI, cv);
                            }

                            // Loading the newest page counts as reading the chat. The thread row's
                            // unread_count is set to zero only for message types 1, 2, 3, 6 and 7,
                            // so rows such as type 11 keep their count.
                            ContentValues cv = new ContentValues();
                            cv.put("unread_count", 0);
                            SocketService.this.getContentResolver()
                                    .update(ThreadTable.CONTENT_URI,
                                            cv,
                                            "account_name=? and buddy_id=? and chat_type=? and msg_type in ('1','2','3','6','7')",
                                            new String[] {
                                                    currentAccount.getLoginName(),
                                                    String.valueOf(toId),
                                                    String.valueOf(0)
                                            });
                            SocketService.this.getContentResolver().notifyChange(MessageTable.CONTENT_URI, null);
                            // Fewer than MESSAGE_PAGE_SIZE results means the server has nothing
                            // older. For example, 9 of 15 disables load-more, while a full 15
                            // enables it.
                            if (msgList.size() < MESSAGE_PAGE_SIZE) {
                                SocketService.this.sendBroadcast(new Intent("history_load_more_disable"));
                            } else {
                                SocketService.this.sendBroadcast(new Intent("history_load_more_enable"));
                            }
                            SocketService.this.sendBroadcast(new Intent("change_msg_unreadcount"));
                        }
                    } else {
                        // A null list re-enables load-more, the same broadcast as on failure.
                        SocketService.this.sendBroadcast(new Intent("history_load_more_enable"));
                    }
                }
            };
            mManager.manageTask(listTask);
            listTask.execute();
            Looper.loop();
        }
    }

    /**
     * Group counterpart of getSingleLastestMessages, using chat_type 1 and the group id as buddy.
     * It sends no broadcast when connection data is absent, when the task fails or when the list
     * is null.
     */
    private void getGroupLastestMessages(final long groupId, int fetchCount) {
        if (tcpConnectionInfo != null) {
            Looper.prepare();
            final Looper taskLooper = Looper.myLooper();
            GroupHistoryMessagesTask listTask = new GroupHistoryMessagesTask(
                    RequestUtils.createGroupLaststMessagesParams(groupId, fetchCount),
                    RequestUtils
                            .createDepartmentMessageParams(tcpConnectionInfo)) {

                @Override
                protected void onFailed(Exception e) {
                    super.onFailed(e);
                    taskLooper.quit();
                }

                @Override
                protected void onSucceed(MessageListResult msgList) {
                    super.onSucceed(msgList);
                    taskLooper.quit();
                    if (msgList != null) {
                        Account currentAccount = SocketService.this.queryCurrentAccount();
                        if (currentAccount != null) {
                            // delete the old messages.
                            SocketService.this.getContentResolver().delete(MessageTable.CONTENT_URI,
                                    "account_name=? AND buddy_id=? AND chat_type=? AND outbound_status>?",
                                    new String[] {
                                            currentAccount.getLoginName(),
                                            String.valueOf(groupId),
                                            String.valueOf(1),
                                            String.valueOf(-1) });

                            for (DepartmentMessageItem messageItem : msgList) {
                                ContentValues cv = new ContentValues();
                                cv.put("account_name", currentAccount.getLoginName());
                                cv.put("msgid", messageItem.getMsgId());
                                cv.put("sender_id", messageItem.getFromId());
                                cv.put("is_inbound",
                                        messageItem.getFromId() == currentAccount.getUserId() ? 0 : 1);
                                switch (messageItem.getSubType()) {
                                    case 1:
                                        cv.put("type", 1);
                                        cv.put("body", messageItem.getContent());
                                        break;

                                    case 2:
                                        cv.put("type", 3);
                                        String[] picIds = messageItem.getPicIds();
                                        if (picIds != null && picIds.length > 0) {
                                            cv.put("body", picIds[0]);
                                        }
                                        break;

                                    case 3:
                                        cv.put("type", 6);
                                        break;
                                    case 4:
                                    case 9:
                                        cv.put("type", 2);
                                        cv.put("media_last", messageItem.getContent());
                                        long[] fileIds = messageItem.getFileId();
                                        if (fileIds != null && fileIds.length > 0) {
                                            cv.put("body", fileIds[0]);
                                        }
                                        break;
                                    case 5:
                                        cv.put("type", 7);
                                        break;
                                    default:
                                        break;
                                }
                                cv.put("sent_time", messageItem.getTime());
                                cv.put("received_time", messageItem.getTime());
                                long groupid = messageItem.getGroupId();
                                // A group id of 0 or -1 leaves buddy_id and chat_type unset on the
                                // inserted row.
                                if (groupid != -1 && groupid != 0) {
                                    cv.put("buddy_id", groupid);
                                    cv.put("chat_type", 1);
                                }

                                SocketService.this.getContentResolver().insert(MessageTable.CONTENT_URI, cv);
                            }

                            // get all new msgs, then set the unread_count to zero.
                            ContentValues cv = new ContentValues();
                            cv.put("unread_count", 0);
                            SocketService.this.getContentResolver()
                                    .update(ThreadTable.CONTENT_URI,
                                            cv,
                                            "account_name=? and buddy_id=? and chat_type=? and msg_type in ('1','2','3','6','7')",
                                            new String[] {
                                                    currentAccount.getLoginName(),
                                                    String.valueOf(groupId),
                                                    String.valueOf(1) });
                            SocketService.this.getContentResolver().notifyChange(MessageTable.CONTENT_URI, null);
                            SocketService.this.sendBroadcast(new Intent("change_msg_unreadcount"));
                            // The page-size rule is the same as for single chats: fewer than 15
                            // disables load-more.
                            if (msgList.size() < MESSAGE_PAGE_SIZE) {
                                SocketService.this.sendBroadcast(new Intent("history_load_more_disable"));
                            } else {
                                SocketService.this.sendBroadcast(new Intent("history_load_more_enable"));
                            }
                        }
                    }

                }
            };
            mManager.manageTask(listTask);
            listTask.execute();
            Looper.loop();
        }
    }

    /**
     * Loads one page older than the local history of a one-to-one chat. The groupId value is
     * matched against buddy_id with chat_type 0.
     */
    private void getSingleHistoryMessages(final long groupId, int fetchCount) {
        final Account currentAccount = queryCurrentAccount();
        if (currentAccount != null && tcpConnectionInfo != null) {

            Looper.prepare();
            final Looper taskLooper = Looper.myLooper();
            Cursor cursor = null;
            String pagingMsgId = null;

            try {
                // The paging anchor is the msgid of the oldest synced row, ordered by
                // received_time ascending with LIMIT 1. Rows at -1 or below are excluded, so
                // unsent local messages never serve as anchors.
                cursor = getContentResolver()
                        .query(MessageTable.CONTENT_URI,
                                new String[] {
                                    "msgid",
                                },
                                "account_name=? AND buddy_id=? AND chat_type=? AND outbound_status>?",
                                new String[] {
                                        currentAccount.getLoginName(),
                                        String.valueOf(groupId),
                                        String.valueOf(0),
                                        String.valueOf(-1) },
                                "received_time LIMIT 1 OFFSET 0");
                if (cursor != null && cursor.moveToFirst()) {
                    pagingMsgId = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // With no synced row there is nothing to page from. The method returns with no request
            // and no broadcast.
            if (pagingMsgId == null) {
                LogUtils.e("没有搜索到更多记录的分页符");
                return;
            }
            final String mPagingMsgId = pagingMsgId;
            LogUtils.e("pagingMsgId:" + pagingMsgId);
            PersonalHistoryMessagesTask listTask = new PersonalHistoryMessagesTask(
                    RequestUtils.createSingleHistoryMessagesParams(groupId, mPagingMsgId, fetchCount),
                    RequestUtils
                            .createDepartmentMessageParams(tcpConnectionInfo)) {

                @Override
                protected void onFailed(Exception e) {
                    super.onFailed(e);
                    taskLooper.quit();
                }

                @Override
                protected void onSucceed(MessageListResult msgList) {
                    super.onSucceed(msgList);
                    taskLooper.quit();
                    if (msgList != null) {
                        for (DepartmentMessageItem messageItem : msgList) {
                            // The server may include the anchor in the page; it is skipped because
                            // it is already stored. It still counts in msgList.size(), so a page
                            // of 15 that includes the anchor still enables load-more.
                            if (mPagingMsgId.equals(messageItem.getMsgId())) {
                                LogUtils.e("返回了分页符相等的msgId");
                                continue;
                            }
                            ContentValues cv = new ContentValues();
                            cv.put("account_name", currentAccount.getLoginName());
                            cv.put("msgid", messageItem.getMsgId());
                            cv.put("sender_id", messageItem.getFromId());
                            cv.put("is_inbound",
                                    messageItem.getFromId() == currentAccount.getUserId() ? 0 : 1);
                            switch (messageItem.getSubType()) {
                                case 1:
                                    cv.put("type", 1);
                                    cv.put("body", messageItem.getContent());
                                    break;

                                case 2:
                                    cv.put("type", 3);
                                    String[] picIds = messageItem.getPicIds();
                                    if (picIds != null && picIds.length > 0) {
                                        cv.put("body", picIds[0]);
                                    }
                                    break;

                                case 3:
                                    cv.put("type", 6);
                                    break;
                                case 4:
                                case 9:
                                    cv.put("type", 2);
                                    cv.put("media_last", messageItem.getContent());
                                    long[] fileIds = messageItem.getFileId();
                                    if (fileIds != null && fileIds.length > 0) {
                                        cv.put("body", fileIds[0]);
                                    }
                                    break;
                                case 5:
                                    cv.put("type", 7);
                                    break;
                                default:
                                    break;
                            }
                            cv.put("sent_time", messageItem.getTime());
                            cv.put("received_time", messageItem.getTime());
                            cv.put("buddy_id",
                                    messageItem.getFromId() == currentAccount.getUserId() ? messageItem.getToId()
                                            : messageItem
                                                    .getFromId());
                            cv.put("chat_type", 0);

                            SocketService.this.getContentResolver().insert(MessageTable.CONTENT_URI, cv);
                        }
                        SocketService.this.getContentResolver().notifyChange(MessageTable.CONTENT_URI, null);
                        // The size extra carries the raw count returned; for example, 6 of 15
                        // broadcasts disable with size 6.
                        if (msgList.size() < MESSAGE_PAGE_SIZE) {
                            Intent intent = new Intent("history_load_more_disable");
                            intent.putExtra("size", msgList.size());
                            SocketService.this.sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("history_load_more_enable");
                            intent.putExtra("size", msgList.size());
                            SocketService.this.sendBroadcast(intent);
                        }
                    }

                }
            };
            mManager.manageTask(listTask);
            listTask.execute();
            Looper.loop();
        }
    }

    /**
     * Same paging scheme for a group: the anchor query uses chat_type 1, and the request is built
     * with createGroupHistoryMessagesParams.
     */
    private void getGroupHistoryMessages(final long groupId, int fetchCount) {
        final Account currentAccount = queryCurrentAccount();
        if (currentAccount != null && tcpConnectionInfo != null) {

            Looper.prepare();
            final Looper taskLooper = Looper.myLooper();
            Cursor cursor = null;
            String pagingMsgId = null;

            try {
                cursor = getContentResolver()
                        .query(MessageTable.CONTENT_URI,
                                new String[] {
                                    "msgid",
                                },
                                "account_name=? AND buddy_id=? AND chat_type=? AND outbound_status>?",
                                new String[] {
                                        currentAccount.getLoginName(),
                                        String.valueOf(groupId),
                                        String.valueOf(1),
                                        String.valueOf(-1) },
                                "received_time LIMIT 1 OFFSET 0");
                if (cursor != null && cursor.moveToFirst()) {
                    pagingMsgId = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (pagingMsgId == null) {
                LogUtils.e("没有搜索到更多记录的分页符");
                return;
            }
            final String mPagingMsgId = pagingMsgId;
            LogUtils.e("pagingMsgId:" + pagingMsgId);
            GroupHistoryMessagesTask listTask = new GroupHistoryMessagesTask(
                    RequestUtils.createGroupHistoryMessagesParams(groupId, mPagingMsgId, fetchCount),
                    RequestUtils
                            .createDepartmentMessageParams(tcpConnectionInfo)) {

                @Override
                protected void onFailed(Exception e) {
                    super.onFailed(e);
                    taskLooper.quit();
                }

                @Override
                protected void onSucceed(MessageListResult msgList) {
                    super.onSucceed(msgList);
                    taskLooper.quit();
                    if (msgList != null) {
                        for (DepartmentMessageItem messageItem : msgList) {
                            if (mPagingMsgId.equals(messageItem.getMsgId())) {
                                LogUtils.e("返回了分页符相等的msgId");
                                continue;
                            }
                            ContentValues cv = new ContentValues();
                            cv.put("account_name", currentAccount.getLoginName());
                            cv.put("msgid", messageItem.getMsgId());
                            cv.put("sender_id", messageItem.getFromId());
                            cv.put("is_inbound",
                                    messageItem.getFromId() == currentAccount.getUserId() ? 0 : 1);
                            switch (messageItem.getSubType()) {
                                case 1:
                                    cv.put("type", 1);
                                    cv.put("body", messageItem.getContent());
                                    break;

                                case 2:
                                    cv.put("type", 3);
                                    String[] picIds = messageItem.getPicIds();
                                    if (picIds != null && picIds.length > 0) {
                                        cv.put("body", picIds[0]);
                                    }
                                    break;

                                case 3:
                                    cv.put("type", 6);
                                    break;
                                case 4:
                                case 9:
                                    cv.put("type", 2);
                                    cv.put("media_last", messageItem.getContent());
                                    long[] fileIds = messageItem.getFileId();
                                    if (fileIds != null && fileIds.length > 0) {
                                        cv.put("body", fileIds[0]);
                                    }
                                    break;
                                case 5:
                                    cv.put("type", 7);
                                    break;
                                default:
                                    break;
                            }
                            cv.put("sent_time", messageItem.getTime());
                            cv.put("received_time", messageItem.getTime());
                            long groupid = messageItem.getGroupId();
                            // As in the latest-messages fetch, a group id of 0 or -1 leaves
                            // buddy_id and chat_type unset.
                            if (groupid != -1 && groupid != 0) {
                                cv.put("buddy_id", groupid);
                                cv.put("chat_type", 1);
                            }

                            SocketService.this.getContentResolver().insert(MessageTable.CONTENT_URI, cv);
                        }
                        SocketService.this.getContentResolver().notifyChange(MessageTable.CONTENT_URI, null);
                        if (msgList.size() < MESSAGE_PAGE_SIZE) {
                            Intent intent = new Intent("history_load_more_disable");
                            intent.putExtra("size", msgList.size());
                            SocketService.this.sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("history_load_more_enable");
                            intent.putExtra("size", msgList.size());
                            SocketService.this.sendBroadcast(intent);
                        }
                    }
                }
            };
            mManager.manageTask(listTask);
            listTask.execute();
            Looper.loop();
        }
    }

    /**
     * Sends an HTTP read receipt for msgId and blocks in a Looper until the task reports back.
     * Nothing is sent when tcpConnectionInfo is null.
     */
    private void putSingleReceipt(final long buddyId, String msgId) {
        queryCurrentAccount();
        if (tcpConnectionInfo != null) {
            Looper.prepare();
            final Looper taskLooper = Looper.myLooper();
            PersonalReadReceiptTask readRec = new PersonalReadReceiptTask(
                    RequestUtils.createSingleReadReceiptParams(msgId),
                    RequestUtils
                            .createDepartmentMessageParams(tcpConnectionInfo)) {

                @Override
                protected void onFailed(Exception e) {
                    super.onFailed(e);
                    taskLooper.quit();
                }

                @Override
                protected void onSucceed(String result) {
                    super.onSucceed(result);
                    taskLooper.quit();
                    LogUtils.d("SockerService", "Receiptok");
                }
            };
            mManager.manageTask(readRec);
            readRec.execute();
            Looper.loop();
        }
    }

    /**
     * Group counterpart of putSingleReceipt, built with createGroupReadReceiptParams.
     */
    private void putGroupReceipt(final long buddyId, String msgId) {
        queryCurrentAccount();
        if (tcpConnectionInfo != null) {
            Looper.prepare();
            final Looper taskLooper = Looper.myLooper();
            GroupReadReceiptTask readRec = new GroupReadReceiptTask(
                    RequestUtils.createGroupReadReceiptParams(msgId),
                    RequestUtils
                            .createDepartmentMessageParams(tcpConnectionInfo)) {

                @Override
                protected void onFailed(Exception e) {
                    super.onFailed(e);
                    taskLooper.quit();
                }

                @Override
                protected void onSucceed(String result) {
                    super.onSucceed(result);
                    taskLooper.quit();
                    LogUtils.d("SockerService", "Receipterrorok");
                }
            };
            mManager.manageTask(readRec);
            readRec.execute();
            Looper.loop();
        }
    }

    public <T extends IManageableTask> void stopTask(Class<T> clss) {
        mManager.stopTask(clss);
    }

    public void stopAllTask() {
        mManager.stopAll();
    }

    /**
     * The field is static, so its value is shared across service instances and reachable without
     * binding. Each successful authentication replaces it.
     */
    public static AuthenticationResult getTcpConnectionInfo() {
        return tcpConnectionInfo;
    }

    /**
     * Lets outside code replace or clear the session data read by the heartbeat, the HTTP helpers
     * and the packet builders.
     */
    public static void setTcpConnectionInfo(AuthenticationResult tcpConnectionInfo) {
        SocketService.tcpConnectionInfo = tcpConnectionInfo;
    }

    /**
     * Empty response handler. connectTCP registers this service as the init-connection listener,
     * so replies reaching it are ignored until reconnect installs a logging listener.
     */
    @Override
    public void execute(byte[] msg, Object data) {

    }

    @Override
    public void onConnected(Transport.NetStatus st, Object userdata) {
        /**
         * connected
         */
        connectStatus = STATUS_TCP_CONNECTED;
        // Calls reconnect at once instead of waiting up to 10 seconds for the next tick, so the
        // connection-initial packet follows the TCP connect immediately.
        reconnect();
        LogUtils.d("IM", "tcp连接成功");
    }

    @Override
    public void onInitialed() {
        /**
         * initialed
         */
        connectStatus = STATUS_IM_LOGIN;
        // From now on, send and reply mark rows -1 and arm the timeout, finished uploads send
        // their packs, and heartbeat ticks only log.
        LogUtils.d("IM", "tcp登录");
    }

    @Override
    public void onFailed(Object userdata) {
        // Leaves connectStatus unchanged. If it is still READY_CONNECTE, the next tick calls
        // connectTCP again.
        LogUtils.d("IM", "tcp连接失败");
    }

    @Override
    public void onSingleMessage(Message pbfMsg) {
        /**
         * 保存消息到数据库
         */
        Log.i("CSD IM", "onSingleMessage被调用了");
        // Handles one incoming one-to-one message: first a read receipt or a notification, then
        // storage. With no account or an unparsable payload, the message is dropped before
        // anything is stored.
        Account account = queryCurrentAccount();
        if (account == null) {
            LogUtils.e("account==null");
            return;
        }
        com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf.MsgContent msgContent;
        try {
            msgContent = MsgContent.parseFrom(pbfMsg.getPayload());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return;
        }
        // For the chat on screen, a read receipt goes back over TCP and no notification is shown.
        if (pbfMsg.getFrom() == mBuddyId) {
            sendReadReceiptReq(pbfMsg);
        }
        else {
            // Recorded so that opening this chat later through setActiveBuddyId clears the
            // notification.
            notic_type = 0;
            notic_id = pbfMsg.getFrom();
            String name = account.getUserId() + "_Notice";
            SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
            // The per-user notice preference decides whether a single-chat notification is shown
            // at all; it defaults to on.
            if (sp.getBoolean("setting_single_switch", true)) {
                NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.app_logo);
                ClazzWorkContact contact = null;
                // The sender's contact row supplies the ticker name: the nickname, or the real
                // name when the nickname is empty. With no contact row, the notification has no
                // ticker or title.
                Cursor cursor = getContentResolver().query(AccountProvider.CONTACT_CONTENT_URI, null,
                        "current_account=? and id=?", new String[] {
                                account
                                        .getLoginName(),
                                String.valueOf(pbfMsg.getFrom())
                        }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        contact = ClazzWorkContact.fromCursorHelper(new CursorHelper(cursor));

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                if (contact != null) {
                    String ticker = getString(R.string.message_ticker_format,
                            TextUtils.isEmpty(contact.getNickName()) ? contact.getRealName() : contact
                                    .getNickName());
                    builder.setTicker(ticker);
                    builder.setContentTitle(ticker);
                }
                // Text shows the message itself, and images and voice show fixed labels. Other
                // subtypes get no content text.
                if (Message.SUB_TYPE.MSG_TEXT == pbfMsg.getSubType()) {
                    builder.setContentText(msgContent.getMsg());
                } else if (Message.SUB_TYPE.MSG_IMAGE == pbfMsg.getSubType()) {
                    builder.setContentText("图片");
                } else if (Message.SUB_TYPE.MSG_AUDIO_PART == pbfMsg.getSubType()
                        || Message.SUB_TYPE.MSG_AUDIO == pbfMsg.getSubType()) {
                    builder.setContentText("语音");
                }
                builder.setContentIntent(mPendingIntent_chat);
                Boolean b_setting_sound_switch = sp.getBoolean("setting_sound_switch", true);
                Boolean b_setting_vibrations_switch = sp.getBoolean("setting_vibrations_switch", true);
                // Lights are always on. Sound and vibration are added according to the two
                // switches, each of which defaults to on.
                if (b_setting_sound_switch && b_setting_vibrations_switch) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                            | Notification.DEFAULT_LIGHTS);
                } else if (b_setting_sound_switch) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                } else if (b_setting_vibrations_switch) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                } else {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                }
                long now_time = System.currentTimeMillis();
                // Within 2000 ms of the last sounding notification only lights are kept, and
                // lastReveMsgTime is not moved. For messages at 10000, 11500 and 12100 ms, the
                // first sounds, the second is silent, and the third sounds because 2100 ms have
                // passed since 10000.
                if (now_time - lastReveMsgTime > 2000) { // 消息播放时间间隔大于2秒
                    lastReveMsgTime = now_time;
                } else {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                }
                Notification notification = builder.build();
                // A fixed notification id means each new message replaces the previous
                // notification rather than adding another.
                mNm.notify(R.string.app_name, notification);
            }
        }
        // The message is stored whether or not a notification was shown. sent_time is the server
        // timestamp, while received_time is the local arrival time.
        ContentValues cv = new ContentValues();
        cv.put("account_name", account.getLoginName());
        cv.put("msgid", pbfMsg.getId());
        cv.put("sender_id", pbfMsg.getFrom());
        cv.put("is_inbound", 1);
        if (Message.SUB_TYPE.MSG_TEXT == pbfMsg.getSubType()) {
            cv.put("body", msgContent.getMsg());
            cv.put("type", 1);
        } else if (Message.SUB_TYPE.MSG_IMAGE == pbfMsg.getSubType()) {
            // Only the first picture reference is stored. A message with none keeps body unset but
            // is still typed as an image.
            MsgShuffle msgShuffle = msgContent.getPicsCount() > 0 ? msgContent.getPics(0) : null;
            if (msgShuffle != null) {

                cv.put("body", msgShuffle.getId());
            }
            cv.put("type", 3);
        } else if (Message.SUB_TYPE.MSG_AUDIO_PART == pbfMsg.getSubType()
                || Message.SUB_TYPE.MSG_AUDIO == pbfMsg.getSubType()) {
            MsgShuffle msgShuffle = msgContent.getFilesCount() > 0 ? msgContent.getFiles(0) : null;
            if (msgShuffle != null) {
                cv.put("body", msgShuffle.getId());
                // Parsing and re-formatting normalises the id, so "0012" becomes "12". A
                // non-numeric id throws NumberFormatException out of this handler before the row
                // is inserted.
                long fileId = Long.parseLong(msgShuffle.getId());
                mChatStatusUtils.insert(String.valueOf(fileId), 1);
            }
            cv.put("media_last", msgContent.getMsg());
            cv.put("type", 2);
        } else if (Message.SUB_TYPE.MSG_FILE == pbfMsg.getSubType()) {

            cv.put("type", 6);
        } else if (Message.SUB_TYPE.MSG_VIDEO == pbfMsg.getSubType()) {
            cv.put("type", 7);
        }
        cv.put("sent_time", pbfMsg.getTimestamp());
        cv.put("received_time", System.currentTimeMillis());
        cv.put("buddy_id", pbfMsg.getFrom());
        cv.put("chat_type", 0);
        getContentResolver().insert(MessageTable.CONTENT_URI, cv);
        // The unread-count broadcast is skipped for the chat on screen.
        if (pbfMsg.getFrom() != mBuddyId) {
            sendBroadcast(new Intent("change_msg_unreadcount"));
        }

    }

    @Override
    public void onGroupMessage(Message pbfMsg) {
        Log.i("CSD", "onGroupMessage被调用了");
        // Group counterpart of onSingleMessage, keyed by the group id in pbfMsg.getTo(). Per-group
        // settings can turn off notifying and storing separately.
        Account account = queryCurrentAccount();
        if (account == null) {
            LogUtils.e("account==null");
            return;
        }

        com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf.MsgContent msgContent;
        try {
            msgContent = MsgContent.parseFrom(pbfMsg.getPayload());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return;
        }

        // check group setting, default is: save msg, notify;
        int save = 1;
        int notify = 1;
        // Only the first matching settings row is read. Any value other than 1 turns off the
        // corresponding action.
        Cursor cursor = getContentResolver().query(
                GroupSettingTable.CONTENT_URI,
                null,
                "account_name=? AND buddy_id=? AND CHAT_TYPE=?",
                new String[] { account.getLoginName(), String.valueOf(pbfMsg.getTo()),
                        String.valueOf(1) }, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                save = cursor.getInt(cursor.getColumnIndexOrThrow("save_msg"));
                notify = cursor.getInt(cursor
                        .getColumnIndexOrThrow("msg_notify"));

                LogUtils.d("onGroupMessage---->" + "count = " + cursor.getCount() + " buddyId = "
                        + cursor.getInt(cursor.getColumnIndexOrThrow("buddy_id")) + " save = "
                        + save + " notify = " + notify);
            }
            cursor.close();
        }
        // For the group on screen a receipt is sent and no notification is shown, whatever the
        // notify setting says.
        if (pbfMsg.getTo() == mBuddyId) {
            sendReadReceiptReq(pbfMsg);
        }
        // judge notification
        else if (1 == notify) {
            notic_type = 1;
            notic_id = pbfMsg.getTo();
            String spName = account.getUserId() + "_Notice";
            SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
            if (sp.getBoolean("setting_group_switch", true)) {
                NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.app_logo);
                // A fixed label is used when the group row is absent or its name is empty. The
                // ticker puts the group name before the formatted sender name.
                String gName = "群组";
                ClazzWorkContactGroup group = null;
                Cursor qCursor = getContentResolver().query(AccountProvider.GROUP_CONTENT_URI, null,
                        "account_name=? and id=?",
                        new String[] { account.getLoginName(), String.valueOf(pbfMsg.getTo()) },
                        null);
                if (qCursor != null && qCursor.moveToFirst()) {
                    try {
                        group = ClazzWorkContactGroup.fromCursorHelper(new CursorHelper(qCursor));

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        qCursor.close();
                    }
                }
                if (group != null && !TextUtils.isEmpty(group.getGroup_name())) {
                    gName = group.getGroup_name();
                }
                ClazzWorkContact contact = null;
                Cursor pCursor = getContentResolver().query(AccountProvider.CONTACT_CONTENT_URI, null,
                        "current_account=? and id=?",
                        new String[] {
                                account.getLoginName(), String.valueOf(pbfMsg.getFrom())
                        }, null);
                if (pCursor != null && pCursor.moveToFirst()) {
                    try {
                        contact = ClazzWorkContact.fromCursorHelper(new CursorHelper(pCursor));

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        pCursor.close();
                    }
                }
                if (contact != null) {
                    String ticker = gName
                            + getString(R.string.message_ticker_format,
                                    TextUtils.isEmpty(contact.getNickName()) ? contact.getRealName() : contact
                                            .getNickName());
                    builder.setTicker(ticker);
                    builder.setContentTitle(ticker);
                }
                if (Message.SUB_TYPE.GROUP_TEXT == pbfMsg.getSubType()) {
                    builder.setContentText(msgContent.getMsg());

                } else if (Message.SUB_TYPE.GROUP_IMAGE == pbfMsg.getSubType()) {// 图片
                    builder.setContentText("图片");
                } else if (Message.SUB_TYPE.GROUP_AUDIO_PART == pbfMsg.getSubType()
                        || Message.SUB_TYPE.GROUP_AUDIO == pbfMsg.getSubType()) {// 语音
                    builder.setContentText("语音");
                }
                builder.setContentIntent(mPendingIntent_chat);
                Boolean b_setting_sound_switch = sp.getBoolean("setting_sound_switch", true);
                Boolean b_setting_vibrations_switch = sp.getBoolean("setting_vibrations_switch", true);
                // Same sound, vibration and 2-second throttle rules as single messages.
                // lastReveMsgTime is shared by both handlers, so a group message right after a
                // single one stays silent.
                if (b_setting_sound_switch && b_setting_vibrations_switch) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                            | Notification.DEFAULT_LIGHTS);
                } else if (b_setting_sound_switch) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                } else if (b_setting_vibrations_switch) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                } else {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                }
                long now_time = System.currentTimeMillis();
                if (now_time - lastReveMsgTime > 2000) { // 消息播放时间间隔大于2秒
                    lastReveMsgTime = now_time;
                } else {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                }
                Notification notification = builder.build();
                mNm.notify(R.string.app_name, notification);
            }
        } else {
            LogUtils.d("no need to notify!!! groupid=" + pbfMsg.getTo());
        }

        // judge save
        if (1 == save) {
            ContentValues cv = new ContentValues();
            cv.put("account_name", account.getLoginName());
            cv.put("msgid", pbfMsg.getId());
            cv.put("sender_id", pbfMsg.getFrom());
            cv.put("is_inbound", 1);
            if (Message.SUB_TYPE.GROUP_TEXT == pbfMsg.getSubType()) {
                cv.put("type", 1);
                cv.put("body", msgContent.getMsg());
            } else if (Message.SUB_TYPE.GROUP_IMAGE == pbfMsg.getSubType()) {// 图片
                cv.put("type", 3);
                MsgShuffle msgShuffle = msgContent.getPicsCount() > 0 ? msgContent.getPics(0) : null;
                if (msgShuffle != null) {
                    cv.put("body", msgShuffle.getId());
                }
            } else if (Message.SUB_TYPE.GROUP_AUDIO_PART == pbfMsg.getSubType()
                    || Message.SUB_TYPE.GROUP_AUDIO == pbfMsg.getSubType()) {// 语音
                MsgShuffle msgShuffle = msgContent.getFilesCount() > 0 ? msgContent.getFiles(0) : null;
                if (msgShuffle != null) {
                    cv.put("body", msgShuffle.getId());
                    long fileId = Long.parseLong(msgShuffle.getId());
                    mChatStatusUtils.insert(String.valueOf(fileId), 1);
                }
                cv.put("media_last", msgContent.getMsg());
                cv.put("type", 2);
            } else if (Message.SUB_TYPE.GROUP_FILE == pbfMsg.getSubType()) {
                cv.put("type", 6);
            } else if (Message.SUB_TYPE.GROUP_VIDEO == pbfMsg.getSubType()) {
                cv.put("type", 7);
            }
            cv.put("sent_time", pbfMsg.getTimestamp());
            cv.put("received_time", System.currentTimeMillis());
            long groupid = pbfMsg.getTo();
            // A group id of 0 or -1 leaves buddy_id and chat_type unset on the stored row.
            if (groupid != -1 && groupid != 0) {
                cv.put("buddy_id", groupid);
                cv.put("chat_type", 1);
            }

            getContentResolver().insert(MessageTable.CONTENT_URI, cv);
            if (pbfMsg.getTo() != mBuddyId) {
                // 发送广播.
                sendBroadcast(new Intent("change_msg_unreadcount"));
            }
        } else {
            LogUtils.d("group has shield msg, no need to save!! groupid=" + pbfMsg.getTo());
        }
    }

    @Override
    public void onDisconnect() {
        // The session data is kept, so the next tick reconnects TCP without authenticating again.
        connectStatus = STATUS_READY_CONNECTE;
        LogUtils.d("IM", "--------->disconnect........");
    }

    @Override
    public void onReject() {
        // reconnect has no case for this state, so reconnect attempts stop until login() resets
        // it. The broadcast with actiontype 1 reaches SocketReceiver and any other receiver
        // registered for that action.
        connectStatus = STATUS_REJECT;
        LogUtils.d("lf", "socketservice, STATUS_REJECT.....");
        Intent intent = new Intent();
        intent.setAction("com.ralsarex.mobile72.studywithme.socket.socketreceiver");
        intent.putExtra("actiontype", 1);
        sendBroadcast(intent);
    }

    @Override
    public void onSessionTimeOut() {
        // The session expired, so the next tick authenticates again to get new session data.
        connectStatus = STATUS_INIT;
        LogUtils.d("lf", "socketservice, onSessionTimeOut.....");
    }

    /**
     * Sets outbound_status on the rows with this msgid. The values used in this class are -1
     * pending, -2 failed, -3 uploaded but not sent, and 1 acknowledged.
     */
    private void updateMessageStatus(int msgStatus, String msgId) {
        ContentValues cv = new ContentValues();
        cv.put("outbound_status", msgStatus);
        getContentResolver().update(MessageTable.CONTENT_URI, cv, "msgid=?", new String[] {
            msgId
        });
    }

    /**
     * Replaces the local file URI body with the uploaded file id and sets the status in the same
     * update.
     */
    private void updateNetUri(String msgId, long fileId, int msgstutas) {
        ContentValues cv = new ContentValues();
        cv.put("body", fileId);
        cv.put("outbound_status", msgstutas);
        getContentResolver().update(MessageTable.CONTENT_URI, cv, "msgid=?", new String[] {
            msgId
        });
    }

    /**
     * Image counterpart of updateNetUri: the body becomes the image id string.
     */
    private void updateImageUri(String msgId, String imageId, int msgstutas) {
        ContentValues cv = new ContentValues();
        cv.put("body", imageId);
        cv.put("outbound_status", msgstutas);
        getContentResolver().update(MessageTable.CONTENT_URI, cv, "msgid=?", new String[] {
            msgId
        });
    }

    /**
     * Inserts an outgoing image row (type 3) with status -1 and the local file URI as body. Sent
     * and received time come from two clock reads and can differ slightly.
     */
    private Uri savePicMessage(long buddyId, String message, int chattype, Account account, String msgId) {
        ContentValues cv = new ContentValues();
        cv.put("buddy_id", buddyId);
        cv.put("msgid", msgId);
        cv.put("sender_id", account.getUserId());
        cv.put("body", message);
        cv.put("is_inbound", 0);
        cv.put("outbound_status", -1);
        cv.put("type", 3);
        cv.put("sent_time", System.currentTimeMillis());
        cv.put("received_time", System.currentTimeMillis());
        cv.put("account_name", account.getLoginName());
        cv.put("chat_type", chattype);
        return getContentResolver().insert(MessageTable.CONTENT_URI, cv);
    }

    /**
     * Voice row, type 2, with the duration in media_last. Otherwise it has the same layout as
     * savePicMessage.
     */
    private Uri saveAudioMessage(long buddyId, String message, int chattype, Account account, String msgId, int lastTime) {
        ContentValues cv = new ContentValues();
        cv.put("buddy_id", buddyId);
        cv.put("msgid", msgId);
        cv.put("sender_id", account.getUserId());
        cv.put("body", message);
        cv.put("is_inbound", 0);
        cv.put("outbound_status", -1);
        cv.put("media_last", lastTime);
        cv.put("type", 2);
        cv.put("sent_time", System.currentTimeMillis());
        cv.put("received_time", System.currentTimeMillis());
        cv.put("account_name", account.getLoginName());
        cv.put("chat_type", chattype);
        return getContentResolver().insert(MessageTable.CONTENT_URI, cv);
    }

    /**
     * Builds an image pack whose content has empty text and one picture reference at index 0
     * carrying the uploaded image id, sends it, and arms the 6-second timeout. Unlike send, it
     * does not check connection state.
     */
    private void sendPicPack(String imageId, long buddyId, int chatType, final String msgId) {
        final String mMsgId = msgId;
        ReqBean req = new ReqBean();
        if (tcpConnectionInfo != null) {
            req.setFrom(tcpConnectionInfo.getUserId());
        }
        req.setTo(buddyId);
        req.setId(mMsgId);
        if (chatType == 0) {
            req.setType(Message.TYPE.MSG);
            req.setSubType(Message.SUB_TYPE.MSG_IMAGE);
        } else if (chatType == 1) {
            req.setType(Message.TYPE.GROUP);
            req.setSubType(Message.SUB_TYPE.GROUP_IMAGE);
        }
        req.setBussId((short) 24836);

        MsgContent.Builder content = MsgContent.newBuilder();
        String msgStr = "";
        content.setMsg(msgStr);

        MsgShuffle.Builder picShuffle = IMProtoBuf.MsgShuffle.newBuilder();
        int index = 0;
        picShuffle.setId(imageId);
        picShuffle.setIndex(index);
        content.addPics(picShuffle);
        MsgPack picMsg = MsgUtil.getInstance().getSendTextReq(req, content, null);
        byte[] bPack = picMsg.getWholePack();
        LogUtils.d("lf", "send msg pack data:" + StringUtils.bytes2HexString(bPack));
        // Acknowledgements are handled as for text: SERVER_FORWARD or PEER_OFFLINE sets status 1
        // and stamps received_time.
        MinaClient.getInstance().sendMsgPack(picMsg, new ResponseListener() {

            @Override
            public void execute(final byte[] msg, Object data) {
                try {
                    Message pbfMsg = Message.parseFrom(msg);
                    LogUtils.d("lf", "get sendtextmsg rsp:" + pbfMsg);
                    if (pbfMsg.getType() == Message.TYPE.MSG_STATUS) {
                        if (pbfMsg.getSubType() == Message.SUB_TYPE.MSG_STATUS_SERVER_FORWARD
                                || pbfMsg.getSubType() == Message.SUB_TYPE.MSG_STATUS_PEER_OFFLINE) {
                            // 更新数据库的发送状态和接收时间
                            ContentValues values = new ContentValues();
                            values.put("outbound_status", 1);
                            values.put("received_time", System.currentTimeMillis());
                            getContentResolver().update(MessageTable.CONTENT_URI, values, "msgid=?", new String[] {
                                msgId
                            });
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    LogUtils.e("lf", "sendtextmsg parse error:" + e.getMessage());
                }
            }

        });
        new TimeOutMessageThread(msgId).start();
    }

    /**
     * Voice pack: the subtype is AUDIO_PART, the message text is the duration in decimal (a
     * duration of 7 becomes "7"), and there is one file reference at index 0 with the uploaded
     * file id.
     */
    private void sendAudioPack(String fileId, long buddyId, int chatType, final String msgId, int lastTime) {
        final String mMsgId = msgId;
        ReqBean req = new ReqBean();
        if (tcpConnectionInfo != null) {
            req.setFrom(tcpConnectionInfo.getUserId());
        }
        req.setTo(buddyId);
        req.setId(mMsgId);
        if (chatType == 0) {
            req.setType(Message.TYPE.MSG);
            req.setSubType(Message.SUB_TYPE.MSG_AUDIO_PART);
        } else if (chatType == 1) {
            req.setType(Message.TYPE.GROUP);
            req.setSubType(Message.SUB_TYPE.GROUP_AUDIO_PART);
        }
        req.setBussId((short) 24836);

        MsgContent.Builder content = MsgContent.newBuilder();
        String msgStr = String.valueOf(lastTime);
        content.setMsg(msgStr);

        MsgShuffle.Builder fileShuffle = IMProtoBuf.MsgShuffle.newBuilder();
        int index = 0;
        fileShuffle.setId(fileId);
        fileShuffle.setIndex(index);
        content.addFiles(fileShuffle);
        MsgPack picMsg = MsgUtil.getInstance().getSendTextReq(req, content, null);
        byte[] bPack = picMsg.getWholePack();
        LogUtils.d("lf", "send msg pack data:" + StringUtils.bytes2HexString(bPack));
        MinaClient.getInstance().sendMsgPack(picMsg, new ResponseListener() {

            @Override
            public void execute(final byte[] msg, Object data) {
                try {
                    Message pbfMsg = Message.parseFrom(msg);
                    LogUtils.d("lf", "get sendtextmsg rsp:" + pbfMsg);
                    if (pbfMsg.getType() == Message.TYPE.MSG_STATUS) {
                        if (pbfMsg.getSubType() == Message.SUB_TYPE.MSG_STATUS_SERVER_FORWARD
                                || pbfMsg.getSubType() == Message.SUB_TYPE.MSG_STATUS_PEER_OFFLINE) {
                            // 更新数据库的发送状态和接收时间
                            ContentValues values = new ContentValues();
                            values.put("outbound_status", 1);
                            values.put("received_time", System.currentTimeMillis());
                            getContentResolver().update(MessageTable.CONTENT_URI, values, "msgid=?", new String[] {
                                msgId
                            });
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    LogUtils.e("lf", "sendtextmsg parse error:" + e.getMessage());
                }
            }

        });
        // The timeout is armed on every call, so a pack that gets no acknowledgement leaves the
        // row at -2 after 6 seconds.
        new TimeOutMessageThread(msgId).start();
    }

    /**
     * Answers an incoming message with a read status carrying its id and timestamp. For a single
     * message, sender and receiver are swapped so the receipt travels back to the author. For a
     * group message, it goes from the current account to the group. Other message types leave
     * subtype and addresses unset.
     */
    private void sendReadReceiptReq(Message msg) {
        ReqBean req = new ReqBean();
        req.setType(Message.TYPE.MSG_STATUS);
        if (msg.getType() == Message.TYPE.MSG) {
            req.setSubType(Message.SUB_TYPE.MSG_STATUS_PEER_READED);
            req.setFrom(msg.getTo());
            req.setTo(msg.getFrom());
        } else if (msg.getType() == Message.TYPE.GROUP) {
            req.setSubType(Message.SUB_TYPE.MSG_STATUS_PEER_GROUP_READED);
            Account currentAccount = queryCurrentAccount();
            req.setFrom(currentAccount.getUserId());
            req.setTo(msg.getTo());
        }
        req.setId(msg.getId());
        req.setTimeStamp(msg.getTimestamp());
        req.setBussId((short) 24838);
        MsgPack mpck = MsgUtil.getInstance().getCommonReq(req);
        byte[] bPack = mpck.getWholePack();
        LogUtils.d("rsp receive msg pack data:" + StringUtils.bytes2HexString(bPack));
        // Sent as raw bytes through sendMsg with no response listener. The payload is then parsed
        // back only for logging.
        MinaClient.getInstance().sendMsg(bPack);
        LogUtils.d("has send Receipt message rsp---->>");
        byte[] payload = mpck.getPayLoad();
        Message out;
        try {
            out = Message.parseFrom(payload);
            LogUtils.d("rsp Receipt msg pack Message:" + out);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks an outgoing message failed if no acknowledgement arrives within 6 seconds. The update
     * matches only rows still at -1: an acknowledgement at 2 s leaves status 1, while silence
     * until 6 s gives -2 and sets sent_time to that moment.
     */
    class TimeOutMessageThread extends Thread {
        private String msgId;

        public TimeOutMessageThread(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public void run() {
            super.run();
            try {
                // An interrupt ends the sleep early, and the row is still marked failed if it is
                // at -1.
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ContentValues values = new ContentValues();
            values.put("outbound_status", -2);
            values.put("sent_time", System.currentTimeMillis());
            getContentResolver().update(MessageTable.CONTENT_URI, values,
                    "msgid=? AND outbound_status=?", new String[] {
                            msgId,
                            String.valueOf(-1)
                    });
        }
    }

}
