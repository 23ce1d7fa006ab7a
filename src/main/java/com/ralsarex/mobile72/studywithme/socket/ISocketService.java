/*
 * Declares the socket service's calls as a binder interface, with a hand-written Stub that
 * attaches itself as the local interface. Stub.asInterface only finds that local object and never
 * builds a proxy, so the interface works only within one process. There every call runs directly
 * on the caller's thread.
 */
package com.ralsarex.mobile72.studywithme.socket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ralsarex.mobile72.studywithme.im.IUploadFileListener;

/**
 * What the app asks of SocketService through its binder. The service runs in the app's own
 * process, so the binder handed to onServiceConnected is the Stub itself and calls are direct.
 */
public interface ISocketService extends IInterface {

    void login() throws RemoteException;

    void logout() throws RemoteException;

    void send(String msg, long buddyId, int chatType) throws RemoteException;

    void reply(String msg, long buddyId, int chatType, String msgId) throws RemoteException;

    void sendPicFile(long toId, String filePath, int chatType, String msgId) throws RemoteException;

    void replyPicFile(long toId, String imageId, int chatType, String msgId) throws RemoteException;

    void sendVoiceFile(long toId, String filePath, int chatType, int time, String msgId)
            throws RemoteException;

    void replyVoiceFile(long toId, String fileId, int chatType, int time, String msgId)
            throws RemoteException;

    void registerUploadListener(IUploadFileListener listener) throws RemoteException;

    void unregisterUploadListener(IUploadFileListener listener) throws RemoteException;

    int getConnectStatus() throws RemoteException;

    boolean getNotifyStatus(long userId, String key) throws RemoteException;

    void setNotifyStatus(long userId, String key, boolean opened) throws RemoteException;

    void refreshRecentSessions() throws RemoteException;

    void setActiveBuddyId(long buddyId, int chatType) throws RemoteException;

    void refreshLastestMessages(long buddyId, int chatType) throws RemoteException;

    void loadHostiryMessages(long buddyId, int chatType) throws RemoteException;

    void putReceipt(long buddyId, String msgId, int chatType) throws RemoteException;

    String getSessionId() throws RemoteException;

    void reAuthenticate() throws RemoteException;

    /**
     * The service side: a Binder that carries the implementation as its local interface.
     */
    public static abstract class Stub extends Binder implements ISocketService {

        /**
         * attachInterface and queryLocalInterface must use the same descriptor for asInterface to
         * find the Stub.
         */
        private static final String DESCRIPTOR = "com.ralsarex.mobile72.studywithme.socket.ISocketService";

        public Stub() {
            // Registers this object as the binder's local interface under DESCRIPTOR.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The implementation behind a binder of this process, or null for a null binder or one
         * that does not carry it.
         */
        public static ISocketService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds the attached object only for a binder of this process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISocketService) {
                return (ISocketService) iin;
            }
            // A binder from another process, or one whose local interface is not an
            // ISocketService, ends here, since there is no proxy.
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is both the interface and the binder.
            return this;
        }
    }
}
