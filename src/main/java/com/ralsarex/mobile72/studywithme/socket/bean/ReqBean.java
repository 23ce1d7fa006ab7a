/*
 * A plain holder with a getter and setter for each field; nothing is checked or derived here.
 */
package com.ralsarex.mobile72.studywithme.socket.bean;

import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;

/**
 * The fields of one request before MsgUtil builds it into a protobuf Message and a frame.
 * MsgUtil copies id, from, to and timeStamp into the Message whether or not they were set, so
 * they hold protobuf's own defaults ("" and 0) until set.
 */
public class ReqBean {

    /**
     * null until set.
     */
    private IMProtoBuf.Message.TYPE type;
    private IMProtoBuf.Message.SUB_TYPE subType;
    /**
     * Starts as "" rather than null.
     */
    private String id = "";
    /**
     * from, to and timeStamp start at 0.
     */
    private long from;
    private long to;
    private long timeStamp;
    /**
     * A Java short, so it ranges from -32768 to 32767, and it is 0 until set.
     */
    private short bussId;

    public IMProtoBuf.Message.TYPE getType() {
        return type;
    }

    public void setType(IMProtoBuf.Message.TYPE type) {
        this.type = type;
    }

    public IMProtoBuf.Message.SUB_TYPE getSubType() {
        return subType;
    }

    public void setSubType(IMProtoBuf.Message.SUB_TYPE subType) {
        this.subType = subType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public short getBussId() {
        return bussId;
    }

    public void setBussId(short bussId) {
        this.bussId = bussId;
    }
}
