/*
 * MINA client handler that logs each received message through its toString and each caught
 * exception, and does nothing else; other session events keep IoHandlerAdapter's default
 * behaviour.
 */
package com.ralsarex.mobile72.studywithme.socket;

import com.ralsarex.lib.util.LogUtils;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * 客户端消息回调，仅打印日志
 */
public class Demo1ClientHandler extends IoHandlerAdapter {

    /**
     * 客户端收到消息后会触发的回调函数
     */
    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        String msg = message.toString();
        LogUtils.d("客户端接收到的信息为：" + msg);

    }

    /**
     * 客户端发生异常后会触发的回调函数
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        LogUtils.d("客户端发生异常..." + cause);
    }


}
