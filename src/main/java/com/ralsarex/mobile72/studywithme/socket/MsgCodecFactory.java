/*
 * Hands every MINA session the decoder and encoder instances it was constructed with, so any state
 * those instances keep is shared by all sessions.
 */
package com.ralsarex.mobile72.studywithme.socket;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Hands every session the same frame decoder and encoder.
 */
public class MsgCodecFactory implements ProtocolCodecFactory {

    private final ProtocolDecoder decoder;
    private final ProtocolEncoder encoder;

    public MsgCodecFactory(ProtocolDecoder decoder, ProtocolEncoder encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }
}
