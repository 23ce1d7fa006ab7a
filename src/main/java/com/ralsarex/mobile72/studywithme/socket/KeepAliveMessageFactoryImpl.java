/*
 * Heartbeat factory for a MINA keep-alive filter. The outgoing heartbeat is one packet, built from
 * a connection-heartbeat request when the class is initialised and handed out as a fresh view of
 * that buffer each time. An incoming buffer of at least 8 bytes counts as a heartbeat, both as a
 * request and as a response, when the 16-bit value at byte offset 6 matches ALIVE_TAG. No reply is
 * produced for heartbeats from the server.
 */
package com.ralsarex.mobile72.studywithme.socket;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;
import com.ralsarex.mobile72.studywithme.socket.bean.ReqBean;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory {

    /**
     * As a short, 0xFFFE is -2; the checks mask it with 0xFFFF to get 65534, so the comparison is
     * made in the unsigned range.
     */
    private static final short ALIVE_TAG = (short) 0xFFFE;

    private static final String KAMSG_REP = "$$$###";
    
    private static final IoBuffer KAMSG_REQ = IoBuffer.wrap(getKeepAlivePack());
    
    public static String TAG = "KEEPALIVE";

    @Override
    public Object getRequest(IoSession session) {
        LogUtils.d("getRequest");
        // duplicate shares the bytes but has its own position and limit, so sending one heartbeat
        // does not use up the static buffer for the next one.
        return KAMSG_REQ.duplicate();
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
    	// Returning null means an incoming heartbeat request gets no answer from this side.
    	return null;
    }

    @Override
    public boolean isRequest(IoSession session, Object message) {
        boolean result = false;
        if (!(message instanceof IoBuffer)) {
            LogUtils.d("isRequest, message is not IOBuffer instace!");
        } else {
            IoBuffer realMessage = (IoBuffer) message;
            // Offsets 6 and 7 must exist for the two-byte read below, hence the 8-byte minimum.
            if (realMessage.limit() < 8) {
                LogUtils.d("isRequest, message is too short to parse!");
            } else {
            	//服务器心跳
            	byte[] msg =  new byte[realMessage.limit()];
            	LogUtils.i("msg:" + StringUtils.bytes2HexString(msg));
            	realMessage.get(msg);
            	// Moves to offset 6 regardless of where the bulk read left the position. Example:
            	// bytes FF FE there are read in IoBuffer's default big-endian order as the short
            	// -2, which matches the tag's 65534 once taken unsigned.
            	realMessage.position(6);
            	short bussId = realMessage.getShort();
            	int bussIds = DataConvertUtil.getUnsignedShort(bussId);
                if(bussIds == (KeepAliveMessageFactoryImpl.ALIVE_TAG & 0xFFFF)){
                    result = true;
                }
                LogUtils.i("bussId = " + bussId);
                LogUtils.i("isRequest & bussIds = " + bussIds + "--RESULE = " + result);
                // Rewinding puts the position back to 0 so later filters and the handler still see
                // the whole message after this inspection.
                realMessage.rewind();
            }
        }
        return result;
    }

    /**
     * Applies the same offset-6 test as isRequest, so any heartbeat packet is accepted both as a
     * request and as a response.
     */
    @Override
    public boolean isResponse(IoSession session, Object message) {
        boolean result = false;
        if (!(message instanceof IoBuffer)) {
            LogUtils.d("isResponse, message is not IOBuffer instace!");
        } else {
            IoBuffer realMessage = (IoBuffer) message;
            if (realMessage.limit() < 8) {
                LogUtils.d("isResponse, message is too short to parse!");
            } else {
            	//服务器心跳
            	byte[] msg =  new byte[realMessage.limit()];
            	LogUtils.i("msgs:" + StringUtils.bytes2HexString(msg));
            	realMessage.get(msg);
            	realMessage.position(6);
            	short bussId = realMessage.getShort();
            	int bussIds = DataConvertUtil.getUnsignedShort(bussId);
                if(bussIds == (KeepAliveMessageFactoryImpl.ALIVE_TAG & 0xFFFF)){
                    result = true;
                }
                LogUtils.i("bussIds = " + bussId);
                LogUtils.i("isResponse & bussIds = " + bussIds + "--RESULE = " + result);
                realMessage.rewind();
            }
        }
        return result;
    }
    
    /**
     * Runs once, to fill the static KAMSG_REQ; MsgUtil turns this connection-heartbeat request,
     * with the business id set here, into the complete packet bytes.
     */
    private static byte[] getKeepAlivePack() {
        LogUtils.d("get keepalive data.....");
		ReqBean req = new ReqBean();
		req.setType(IMProtoBuf.Message.TYPE.CONNECTION);
		req.setSubType(IMProtoBuf.Message.SUB_TYPE.CONNECTION_HB);
		req.setBussId((short) 0x6101);
		MsgPack textMsg = MsgUtil.getInstance().getKeepAliveReq(req, null, null);
		byte[] bPack = textMsg.getWholePack();
	    LogUtils.d("keepalive data:" + StringUtils.bytes2HexString(bPack));
		return bPack;
	}
    
    
}
