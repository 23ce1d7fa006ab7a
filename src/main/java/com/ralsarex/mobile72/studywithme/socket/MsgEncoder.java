/*
 * Turns each outgoing message into an IoBuffer according to its type and writes it to the encoder
 * output; unknown types are logged and dropped.
 */
package com.ralsarex.mobile72.studywithme.socket;

import com.ralsarex.lib.util.LogUtils;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * The outgoing half of the frame codec. Frames arrive already built (MsgPack.getWholePack: the
 * 10-byte header and the protobuf body), so their bytes are written unchanged: a byte[] from
 * MinaClient.sendMsg/sendMsgPack, the IoBuffer heartbeat from KeepAliveMessageFactoryImpl, or a
 * String from the test sendMsg(String), as UTF-8.
 */
public class MsgEncoder extends ProtocolEncoderAdapter {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        IoBuffer buffer;
        if (message instanceof byte[]) {
            buffer = IoBuffer.wrap((byte[]) message);
        } else if (message instanceof IoBuffer) {
            buffer = (IoBuffer) message;
        } else if (message instanceof String) {
            buffer = IoBuffer.wrap(((String) message).getBytes(UTF_8));
        } else {
            // Nothing is written for this message, and no exception reaches the session.
            LogUtils.e("MsgEncoder, can not encode " + message);
            return;
        }
        out.write(buffer);
    }
}
