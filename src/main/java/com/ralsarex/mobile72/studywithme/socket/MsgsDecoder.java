/*
 * Splits the inbound MINA byte stream into packets using the 10-byte header.
 * CumulativeProtocolDecoder keeps unread bytes between reads and calls doDecode again. Returning
 * false with the position reset waits for more data. Returning true after a full packet makes it
 * decode the next one from the same buffer. Packets with a payload are emitted as MsgPack objects,
 * and header-only packets as their header's hex string.
 */
package com.ralsarex.mobile72.studywithme.socket;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MsgsDecoder extends CumulativeProtocolDecoder {
	String TAG = "MsgDecoder";
	private static final int PACK_HEAD_LEN = 10;
	private static final int PACK_IDENTIFY_LEN = 4;
	private static final int PACK_LEN = 2;
	private static final int PACK_BUNESS_ID_LEN = 2;
	private static final int PACK_RESERVE_LEN = 2;

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		// pos marks the packet start, and the mark lets reset undo the header reads when the
		// packet is incomplete.
		final int pos = in.position();
		LogUtils.e("pos0:" + pos);
		in.mark();

		LogUtils.e("MsgsDecoder Thread ID:" + Thread.currentThread().getId());

        // Fewer than 10 bytes returns false with nothing consumed, so the bytes are kept for the
        // next call.
        if (PACK_HEAD_LEN <= in.remaining()) {

			byte[] byte4 = new byte[PACK_IDENTIFY_LEN];
			in.get(byte4);
			if (isValidPack(byte4)) {
				byte[] byte2 = new byte[PACK_LEN];
				in.get(byte2);
				// Masking makes the length unsigned, so a stored -32768 is read as 32768.
				int packLen = DataConvertUtil.bytesToShort(byte2, 0) & 0xFFFF;
				LogUtils.d("packLen:" + packLen);
				// 包长度至少为头部长度
				final int packEnd = pos + Math.max((int) packLen, PACK_HEAD_LEN);
				in.get(byte2);
				short busID = DataConvertUtil.bytesToShort(byte2,0);
				parseBussnessID(busID);
				// 去掉预留的字段
				in.position(in.position() + PACK_RESERVE_LEN);

				// 包长度从本包起始位置算起
				if (!(in.limit() >= packEnd)) {
					// The whole packet has not arrived yet; rewinding to the mark lets the next
					// call re-read the header.
					in.reset();
					return false;
				} else {

					// For packLen 30 the remaining 20 bytes after the header are the payload.
					if (packLen > 10) {
						LogUtils.d("有有效负载哦~~");
						byte[] msgData = new byte[packLen - PACK_HEAD_LEN];// content length
						in.get(msgData);


						MsgPack msgPack = new MsgPack();
						msgPack.setBussID(busID);
						msgPack.setPayLoad(msgData);

						printMessage(msgData);

						// Parsing checks the payload is a valid Message and throws
						// InvalidProtocolBufferException if it is not. The parsed object is only
						// logged, while the raw bytes go out in msgPack.
						IMProtoBuf.Message pMsg = IMProtoBuf.Message.parseFrom(msgData);

						LogUtils.d("pack data-->" + pMsg);

						out.write(msgPack);
					} else {
						LogUtils.d("没有有效消息，头测试");
						// Rewinds to the packet start so the whole header, not just the part after
						// the reserve bytes, is emitted as hex.
						in.position(pos);
						byte[] msgData = new byte[PACK_HEAD_LEN];
						in.get(msgData);
						String msg = printMessage(msgData);
						out.write(msg);
					}

					// Jumps to the declared end so the next packet starts at the right byte
					// whichever branch ran.
					in.position(packEnd);
					return in.remaining() > 0;
				}

			} else {
				in.position(in.limit() - 1);
			}
		}

		return false;
	}

	/**
	 * Trims trailing zero bytes. It returns null when the array is empty or all zeros; for {5, 0,
	 * 0} it returns {5}.
	 */
	private byte[] deleteTailZero(byte[] before) {
		int hasZeroLen = before.length;
		int i = hasZeroLen - 1;
		while (i >= 0 && before[i] == 0) {
			i--;
		}

		byte[] bResult = null;

		if (i < 0) {
			bResult = null;
		} else {
			int realLen = i + 1;
			bResult = new byte[realLen];
			System.arraycopy(before, 0, bResult, 0, bResult.length);
		}

		return bResult;
	}

	/**
	 * Only logs the identification bytes and accepts every value.
	 */
	private boolean isValidPack(byte[] headId) {
		// 暂不校验消息ID，只打印
		LogUtils.d("head is:" + StringUtils.bytes2HexString(headId));
		return true;
	}

	private void parseBussnessID(short busID) {
		LogUtils.d("busID:" + busID);
		// TODO parse busID to specific msg
	}

	private String printMessage(byte[] bMessage) {
		String strHead = StringUtils.bytes2HexString(bMessage);
		LogUtils.d(strHead);

		return strHead;
	}
}
