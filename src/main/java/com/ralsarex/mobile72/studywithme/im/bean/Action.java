/*
 * Defines the action names written under the "action" key of outgoing messages: login, roster,
 * send, group quit, group create and heartbeat.
 */
package com.ralsarex.mobile72.studywithme.im.bean;

public class Action  extends MessageOut{

    public static final String
            KEY_ACTION = "action",
            VALUE_LOGIN = "login",
            VALUE_GET_CONTACT="roster",//获取联系人
            VALUE_SEND="send",
            VALUE_EXIT_GROUP="quit_group",
            VALUE_CREATE_GROUP="create_group",
            // 心跳
            VALUE_HB="hb";

}
