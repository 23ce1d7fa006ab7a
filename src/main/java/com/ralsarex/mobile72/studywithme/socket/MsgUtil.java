/*
 * Turns a ReqBean plus optional protobuf content into framed packets. Each request method copies
 * some ReqBean fields into an IMProtoBuf.Message builder and may embed a serialized Presence or
 * MsgContent as its payload. It then wraps the result in a MsgPack with business id, reserved
 * bytes and the common-message flag. getInitConnectReqss returns finished bytes, while the others
 * return a MsgPack whose payload and length are filled by setProtoBfPayLoad. Every builder returns
 * null for a null request.
 */
package com.ralsarex.mobile72.studywithme.socket;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;
import com.ralsarex.mobile72.studywithme.socket.bean.ReqBean;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;

public class MsgUtil {

	private static final String TAG = "MsgUtil";
	private static MsgUtil instance = null;

	private MsgUtil() {

	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static MsgUtil getInstance() {

		if (instance == null) {
			instance = new MsgUtil();
			LogUtils.e("create " + TAG);
		}

		return instance;
	}

	/**
	 * Puts the larger id first, so both directions of a conversation share one prefix. For from 3,
	 * to 7, ts 100 the result is "7_3_100", the same as for from 7, to 3. Equal ids take the
	 * second branch.
	 */
	public String getMsgId(long from, long to, long ts) {
		String msgID = "";

		if (from > to) {
			msgID = from + "_" + to + "_" + ts;
		} else {
			msgID = to + "_" + from + "_" + ts;
		}

		LogUtils.d("msgID is: " + msgID);

		return msgID;
	}

	/**
	 * Frames by hand instead of through setProtoBfPayLoad. setPackLen gets the serialized length,
	 * for example 12 bytes becomes 22 in the header. The payload is attached, reserve is set, and
	 * getWholePack returns all 22 bytes.
	 */
	public byte[] getInitConnectReqss(ReqBean req, IMProtoBuf.MsgContent.Builder msgContentBuilder, IMProtoBuf.Presence.Builder prenseBuilder) {
		if (req != null) {
			IMProtoBuf.Message.Builder msgBuilder = IMProtoBuf.Message.newBuilder();
			msgBuilder.setType(req.getType());
			msgBuilder.setSubType(req.getSubType());
			msgBuilder.setId(req.getId());
			msgBuilder.setFrom(req.getFrom());

			if (prenseBuilder != null) {
				msgBuilder.setPayload(prenseBuilder.build().toByteString());
			}

			IMProtoBuf.Message msg = msgBuilder.build();

			byte[] msgByte = msg.toByteArray();

			MsgPack pack = new MsgPack();
			pack.setPackLen((short)msgByte.length);
			pack.setBussID(req.getBussId());
			pack.setPayLoad(msgByte);
			pack.setReserve();
			byte[] wholePack = pack.getWholePack();
			LogUtils.d("pack msg:" + StringUtils.bytes2HexString(wholePack));
			return wholePack;

		} else {
			LogUtils.d("req is null, can not build msg!!!");
			return null;
		}

	}

	/**
	 * Carries the same fields as getInitConnectReqss but returns the MsgPack. setProtoBfPayLoad is
	 * called only after the builder is complete, because it serializes immediately.
	 */
	public MsgPack getInitConnectReq2(ReqBean req, IMProtoBuf.MsgContent.Builder msgContentBuilder, IMProtoBuf.Presence.Builder prenseBuilder) {
		if (req != null) {
			IMProtoBuf.Message.Builder msgBuilder = IMProtoBuf.Message.newBuilder();
			msgBuilder.setType(req.getType());
			msgBuilder.setSubType(req.getSubType());
			msgBuilder.setId(req.getId());
			msgBuilder.setFrom(req.getFrom());

			if (prenseBuilder != null) {
				msgBuilder.setPayload(prenseBuilder.build().toByteString());
			}

			MsgPack pack = new MsgPack();
			pack.setBussID(req.getBussId());
			pack.setProtoBfPayLoad(msgBuilder);
			pack.setReserve();
			pack.setCommonMsg(false);
			return pack;

		} else {
			LogUtils.d("req is null, can not build msg!!!");
			return null;
		}
	}

	/**
	 * Keep-alive packets carry only type and subtype, with no id, sender or payload.
	 */
	public MsgPack getKeepAliveReq(ReqBean req, IMProtoBuf.MsgContent.Builder msgContentBuilder, IMProtoBuf.Presence.Builder prenseBuilder) {
		if (req != null) {
			IMProtoBuf.Message.Builder msgBuilder = IMProtoBuf.Message.newBuilder();
			msgBuilder.setType(req.getType());
			msgBuilder.setSubType(req.getSubType());

			MsgPack pack = new MsgPack();
			pack.setBussID(req.getBussId());
			pack.setProtoBfPayLoad(msgBuilder);
			pack.setReserve();
			pack.setCommonMsg(false);
			return pack;

		} else {
			LogUtils.d("getKeepAliveReq, req is null, can not build msg!!!");
			return null;
		}
	}

	/**
	 * Logout adds the message id to type and subtype, with no payload.
	 */
	public MsgPack getLogouttReq(ReqBean req, IMProtoBuf.MsgContent.Builder msgContentBuilder, IMProtoBuf.Presence.Builder prenseBuilder) {
		if (req != null) {
			IMProtoBuf.Message.Builder msgBuilder = IMProtoBuf.Message.newBuilder();
			msgBuilder.setType(req.getType());
			msgBuilder.setSubType(req.getSubType());
			msgBuilder.setId(req.getId());

			MsgPack pack = new MsgPack();
			pack.setBussID(req.getBussId());
			pack.setProtoBfPayLoad(msgBuilder);
			pack.setReserve();
			pack.setCommonMsg(false);
			return pack;

		} else {
			LogUtils.d("getLogouttReq req is null, can not build msg!!!");
			return null;
		}
	}

	/**
	 * Text is the only builder here that sets both from and to; the MsgContent becomes the payload
	 * when given, and the packet is flagged as common.
	 */
	public MsgPack getSendTextReq(ReqBean req, IMProtoBuf.MsgContent.Builder msgContentBuilder, IMProtoBuf.Presence.Builder prenseBuilder) {
		if (req != null) {
			IMProtoBuf.Message.Builder msgBuilder = IMProtoBuf.Message.newBuilder();
			msgBuilder.setType(req.getType());
			msgBuilder.setSubType(req.getSubType());
			msgBuilder.setId(req.getId());

			msgBuilder.setFrom(req.getFrom());
			msgBuilder.setTo(req.getTo());

			if (msgContentBuilder != null) {
				msgBuilder.setPayload(msgContentBuilder.build().toByteString());
			}

			MsgPack pack = new MsgPack();
			pack.setBussID(req.getBussId());
			pack.setProtoBfPayLoad(msgBuilder);
			pack.setReserve();
			pack.setCommonMsg(true);
			return pack;

		} else {
			LogUtils.d("req is null, can not build msg!!!");
			return null;
		}
	}

	/**
	 * Presence requests carry only the recipient besides type and subtype, and are flagged as
	 * common.
	 */
	public MsgPack getSendPresenceReq(ReqBean req, IMProtoBuf.MsgContent.Builder msgContentBuilder, IMProtoBuf.Presence.Builder prenseBuilder) {
		if (req != null) {
			IMProtoBuf.Message.Builder msgBuilder = IMProtoBuf.Message.newBuilder();
			msgBuilder.setType(req.getType());
			msgBuilder.setSubType(req.getSubType());
			msgBuilder.setTo(req.getTo());

			MsgPack pack = new MsgPack();
			pack.setBussID(req.getBussId());
			pack.setProtoBfPayLoad(msgBuilder);
			pack.setReserve();
			pack.setCommonMsg(true);
			return pack;

		} else {
			LogUtils.d("req is null, can not build msg!!!");
			return null;
		}
	}

	/**
	 * Sets the sender and embeds the presence as payload. isCommonMsg is not set, so it keeps
	 * MsgPack's default of true.
	 */
	public MsgPack getUpdateUserStatusReq(ReqBean req, IMProtoBuf.MsgContent.Builder msgContentBuilder, IMProtoBuf.Presence.Builder prenseBuilder) {
		if (req != null) {
			IMProtoBuf.Message.Builder msgBuilder = IMProtoBuf.Message.newBuilder();
			msgBuilder.setType(req.getType());
			msgBuilder.setSubType(req.getSubType());
			msgBuilder.setFrom(req.getFrom());

			if (prenseBuilder != null) {
				msgBuilder.setPayload(prenseBuilder.build().toByteString());
			}

			MsgPack pack = new MsgPack();
			pack.setBussID(req.getBussId());
			pack.setProtoBfPayLoad(msgBuilder);
			pack.setReserve();
			return pack;

		} else {
			LogUtils.d("getUpdateUserStatusReq req is null, can not build msg!!!");
			return null;
		}
	}

	/**
	 * Copies all six header fields, timestamp included, with no payload, and is flagged as not
	 * common.
	 */
	public MsgPack getCommonReq(ReqBean req) {
		if (req != null) {
			IMProtoBuf.Message.Builder msgBuilder = IMProtoBuf.Message.newBuilder();
			msgBuilder.setType(req.getType());
			msgBuilder.setSubType(req.getSubType());
			msgBuilder.setId(req.getId());
			msgBuilder.setTimestamp(req.getTimeStamp());
			msgBuilder.setFrom(req.getFrom());
			msgBuilder.setTo(req.getTo());

			MsgPack pack = new MsgPack();
			pack.setBussID(req.getBussId());
			pack.setProtoBfPayLoad(msgBuilder);
			pack.setReserve();
			pack.setCommonMsg(false);
			return pack;

		} else {
			LogUtils.d("req is null, can not build msg!!!");
			return null;
		}
	}

}
