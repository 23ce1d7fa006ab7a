/*
 * Builds and holds one wire packet: a fixed 10-byte header (4 identification bytes, 2-byte total
 * length, 2-byte business id, 2 reserved bytes) followed by a protobuf-encoded payload. Setters
 * write straight into the header array at fixed offsets, and getters read those same offsets back.
 * setProtoBfPayLoad serializes a message builder and updates the length field in one step.
 * getWholePack joins header and payload into the bytes that go on the wire.
 */
package com.ralsarex.mobile72.studywithme.socket;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;

/**
 * 头部组成
 * 0             1            2          4          6          8         10byte
 * --------------------------------------------------------------------
 * | 消息ID  | 消息ID | 消息ID  | 消息ID  |   长度    | 业务ID |预留|
 * --------------------------------------------------------------------
 * <p/>
 * 0xf7     0x9a    0xb6    0x8e   2byte        2byte    2byte
 * <p/>
 * <p/>
 * 包体 payload
 * 包体在线传输时，除了头部之外，采用protobuf的格式传输。
 */

public class MsgPack {

	/**
	 * Always 10 bytes when set; null only when the byte-array constructor got fewer than 10 bytes.
	 */
	private byte[] head;
	/**
	 * Serialized message body; the length field counts it plus the header.
	 */
	private byte[] payload;
	public static final byte MSG_HEAD_ID1 = -9;
	public static final byte MSG_HEAD_ID2 = -102;
	public static final byte MSG_HEAD_ID3 = -74;
	public static final byte MSG_HEAD_ID4 = -114;
	public static final short MSG_HEAD_ID_LEN = 4;

	/**
	 * Holds the array returned by the last getWholePack call.
	 */
	private byte[] wholePack = null;

	/**
	 * Two-byte form of the business id kept from setBussID, so getBussIDBytes is null until that
	 * is called.
	 */
	private byte[] businessId = null;
	private IMProtoBuf.Message.Builder protoBfPayLoad = null;

	/**
	 * Only stored and returned here; MsgUtil sets it per request type.
	 */
	private boolean isCommonMsg = true;

	/**
	 * Only the four identification bytes are filled; length, business id and reserve stay zero
	 * until their setters run.
	 */
	public MsgPack() {
		head = new byte[10];// 10字节的头
		head[0] = MSG_HEAD_ID1;
		head[1] = MSG_HEAD_ID2;
		head[2] = MSG_HEAD_ID3;
		head[3] = MSG_HEAD_ID4;
	}

	/**
	 * Copies only the header from a received packet and leaves payload unset; input under 10 bytes
	 * leaves head null.
	 */
	public MsgPack(byte[] wholeMsg) {

		if (wholeMsg.length < 10) {
			LogUtils.d("invalid msg, len < 10");
		} else {
			head = new byte[10];// 10字节的头
			int len = head.length;
			if (wholeMsg.length < head.length) {
				len = wholeMsg.length;
			}

			System.arraycopy(wholeMsg, 0, head, 0, len);
		}
	}

	/**
	 * Writes 10 and 0 into the two reserved bytes 8 and 9; does nothing when there is no header.
	 */
	public void setReserve() {
		if (head != null) {
			head[8] = 10;
			head[9] = 0;
		}

	}

	/**
	 * Returns the live header array, not a copy and without the payload.
	 */
	public byte[] getMsgPack() {
		return head;
	}

	public byte[] getMsgIdentify() {
		byte[] array1 = new byte[MSG_HEAD_ID_LEN];
		System.arraycopy(head, 0, array1, 0, array1.length);
		return array1;
	}

	/**
	 * Reads the total length from bytes 4-5 as a signed short.
	 */
	public short getPackLen() {
		short msgLen = DataConvertUtil.bytesToShort(head, MSG_HEAD_ID_LEN);
		return msgLen;
	}

	/**
	 * The argument is the payload length only. For a 20-byte payload, 30 is stored. The sum is a
	 * short, so a payload above 32757 bytes wraps to a negative value.
	 */
	public void setPackLen(short length) {

		length += this.head.length;
		byte[] bLen = DataConvertUtil.shortToBytes(length);
		System.arraycopy(bLen, 0, head, MSG_HEAD_ID_LEN, bLen.length);// 从下标4开始
	}

	public byte[] getBussIDBytes() {
		return businessId;
	}

	public short getBussID() {
		// businessID存放在6,7字节中
		short busID = DataConvertUtil.bytesToShort(head, MSG_HEAD_ID_LEN + 2);
		return busID;
	}

	public void setBussID(short bussID) {
		// Also writes the two bytes into header bytes 6-7, overwriting any earlier business id.
		businessId = DataConvertUtil.shortToBytes(bussID);
		System.arraycopy(businessId, 0, head, MSG_HEAD_ID_LEN + 2, businessId.length);
	}

	public byte[] getPayLoad() {
		return payload;
	}

	public void setPayLoad(byte[] payLoad) {
		this.payload = payLoad;
	}

	public IMProtoBuf.Message.Builder getProtoBfPayLoad() {
		return protoBfPayLoad;
	}

	/**
	 * The builder is serialized at once, so changes made to it afterwards do not reach payload or
	 * the length field.
	 */
	public void setProtoBfPayLoad(IMProtoBuf.Message.Builder protoBfPayLoad) {
		this.protoBfPayLoad = protoBfPayLoad;

		if (protoBfPayLoad != null) {
			payload = protoBfPayLoad.build().toByteArray();
			setPackLen((short) payload.length);
		} else {
			LogUtils.d("protoBfPayLoad is null, can not update payload!");
		}
	}

	public boolean isCommonMsg() {
		return isCommonMsg;
	}

	public void setCommonMsg(boolean commonMsg) {
		isCommonMsg = commonMsg;
	}

	/**
	 * Returns null without a header and the bare header when there is no payload. Otherwise it
	 * allocates a new header-plus-payload array on every call.
	 */
	public byte[] getWholePack() {

		if (head == null) {
			LogUtils.e("invalid pack, no head!");
			return null;
		} else if (payload == null) {
			if (protoBfPayLoad == null) {
				LogUtils.e("no payload msg");
				return head;
			}
		}

		LogUtils.d("load len:" + payload.length + " head len:" + head.length);

		wholePack = new byte[head.length + payload.length];
		System.arraycopy(head, 0, wholePack, 0, head.length);
		System.arraycopy(payload, 0, wholePack, head.length, payload.length);

		return wholePack;

	}

}
