/*
 * Two small string helpers: a null-or-empty test and a hex dump of a byte array for logs.
 */
package com.ralsarex.mobile72.studywithme.utils;

public class StringUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static boolean isEmpty(String s) {
        // Whitespace counts as content, so " " is not empty.
        return s == null || s.length() == 0;
    }

    /**
     * Upper-case hex, two digits a byte, space-separated, for logging frames: "F7 9A B6 8E".
     * A null array gives "".
     */
    public static String bytes2HexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 3);
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // The mask after the shift undoes sign extension: (byte)0xF7 is -9, -9 >> 4 is -1 and
            // masking gives 15, so 'F'; -9 & 0x0F is 7, so the byte prints as "F7".
            sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
        }
        return sb.toString();
    }
}
