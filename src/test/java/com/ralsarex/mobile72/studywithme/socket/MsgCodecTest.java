/*
 * Round-trips one text message through the socket frame codec: MsgUtil builds the frame, the
 * encoder passes it out at the same length, and the decoder, fed it in two halves, must wait for
 * the second half and then yield one MsgPack whose payload unwraps to the Message and the
 * MsgContent inside it.
 */
package com.ralsarex.mobile72.studywithme.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;
import com.ralsarex.mobile72.studywithme.socket.bean.ReqBean;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat message framed as MinaClient sends it, and read back as its decoder reads frames. */
@RunWith(RobolectricTestRunner.class)
public class MsgCodecTest {

    @Test
    public void textMessageCrossesTheFrameCodecEvenWhenItArrivesInPieces() throws Exception {
        ReqBean req = new ReqBean();
        req.setType(IMProtoBuf.Message.TYPE.MSG);
        req.setSubType(IMProtoBuf.Message.SUB_TYPE.MSG_TEXT);
        req.setId("m1");
        req.setFrom(11);
        req.setTo(22);
        req.setBussId((short) 0x6104);
        IMProtoBuf.MsgContent.Builder content = IMProtoBuf.MsgContent.newBuilder()
                .setMsg("你好");
        byte[] pack = MsgUtil.getInstance().getSendTextReq(req, content, null).getWholePack();

        MsgCodecFactory codec = new MsgCodecFactory(new MsgsDecoder(), new MsgEncoder());
        // MINA's test session: encoder and decoder results land in queues read below instead of
        // going to a socket.
        ProtocolCodecSession session = new ProtocolCodecSession();
        // A TCP stream, as MinaClient's socket: frames may arrive in pieces.
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                InetSocketAddress.class, SocketSessionConfig.class, Object.class));
        ProtocolEncoder encoder = codec.getEncoder(session);
        encoder.encode(session, pack, session.getEncoderOutput());
        IoBuffer wire = (IoBuffer) session.getEncoderOutputQueue().poll();
        assertEquals(pack.length, wire.remaining());
        // Bytes 4 and 5 hold the frame's total length, high byte first: a 300-byte frame has 0x01
        // and 0x2C, and (1 << 8) | 44 = 300; the & 0xff stops bytes from 0x80 up from turning
        // negative.
        assertEquals(pack.length, ((wire.get(4) & 0xff) << 8) | (wire.get(5) & 0xff));

        // The first half alone is no message yet; with the rest the whole one comes out.
        ProtocolDecoder decoder = codec.getDecoder(session);
        byte[] bytes = new byte[wire.remaining()];
        wire.get(bytes);
        // Odd lengths split unevenly, e.g. 61 bytes into 30 and 31.
        int half = bytes.length / 2;
        decoder.decode(session, IoBuffer.wrap(bytes, 0, half), session.getDecoderOutput());
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        // This rest makes a whole frame only when joined with the half kept from before.
        decoder.decode(session, IoBuffer.wrap(bytes, half, bytes.length - half), session.getDecoderOutput());

        MsgPack got = (MsgPack) session.getDecoderOutputQueue().poll();
        assertEquals((short) 0x6104, got.getBussID());
        // The MsgPack payload is the serialized Message, whose own payload is the serialized
        // MsgContent read below.
        IMProtoBuf.Message msg = IMProtoBuf.Message.parseFrom(got.getPayLoad());
        assertEquals(IMProtoBuf.Message.SUB_TYPE.MSG_TEXT, msg.getSubType());
        assertEquals("m1", msg.getId());
        assertEquals(22, msg.getTo());
        assertEquals("你好", IMProtoBuf.MsgContent.parseFrom(msg.getPayload()).getMsg());
    }
}
