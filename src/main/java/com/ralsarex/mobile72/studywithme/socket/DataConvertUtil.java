/*
 * Converts a short to its two bytes and back, high byte first, and widens a short to its unsigned
 * value.
 */
package com.ralsarex.mobile72.studywithme.socket;

/**
 * Two-byte header fields of the IM frame, big-endian (the order IoBuffer.getShort reads).
 */
public class DataConvertUtil {

    public static short bytesToShort(byte[] b, int off) {
        // Masking each byte keeps sign bits out: {0x01, 0xFF} gives 0x01FF = 511.
        return (short) (((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF));
    }

    public static byte[] shortToBytes(short s) {
        // The casts keep the low 8 bits, so 511 gives {0x01, 0xFF}.
        return new byte[] { (byte) (s >> 8), (byte) s };
    }

    public static int getUnsignedShort(short s) {
        // For example, (short) -1 gives 65535.
        return s & 0xFFFF;
    }
}
