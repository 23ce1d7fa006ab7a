/*
 * Encrypts text with AES in CBC mode and returns it as Base64. Each instance holds one key and IV
 * set when getInstance is called, and every encrypt call builds its own Cipher from them, so one
 * instance can be used for many calls. Nothing here decrypts.
 */
package com.ralsarex.mobile72.studywithme.utils;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) over UTF-8 text, Base64 on the wire, for the province service's
 * "extend" and user id. Key and IV are taken as UTF-8 bytes, cut or zero-padded to 16 bytes.
 */
public class AspireAes {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    private AspireAes(String key, String iv) {
        // Arrays.copyOf in sixteenBytes gives a 128-bit key for any key string: a 10-byte UTF-8
        // key gets six zero bytes appended, and a 20-byte key loses its last four. A null key or
        // IV throws NullPointerException here.
        this.key = new SecretKeySpec(sixteenBytes(key), "AES");
        this.iv = new IvParameterSpec(sixteenBytes(iv));
    }

    public static AspireAes getInstance(String key, String iv) {
        return new AspireAes(key, iv);
    }

    /**
     * The text encrypted, or null for null text.
     */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            // PKCS5 padding always adds at least one byte, up to the next multiple of 16: 5 bytes
            // of text encrypt to 16 and 16 bytes encrypt to 32, before Base64.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF8)));
        } catch (java.security.GeneralSecurityException e) {
            // Checked crypto failures become unchecked, so callers get an exception, never a null,
            // for non-null text.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sixteenBytes(String s) {
        return Arrays.copyOf(s.getBytes(UTF8), 16);
    }
}
