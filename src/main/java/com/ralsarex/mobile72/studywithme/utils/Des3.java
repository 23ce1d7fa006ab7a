/*
 * Encrypts and decrypts text with triple DES, using a key and IV held in the class. Each call
 * builds its own key and Cipher, so calls share no state. encode and decode are inverses of each
 * other for the same key.
 */
package com.ralsarex.mobile72.studywithme.utils;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple DES (DESede, CBC, PKCS5 padding) over UTF-8 text, Base64 on the wire. It encodes the
 * "extend" field every request carries ("token,time,random") and the login fields when
 * Consts.SERER_Login_DES is on; the replacement server decodes with this same class.
 */
public class Des3 {

    /** The app's 3DES key: 24 bytes. */
    public static final String SECRET_KEY = "swm-local-extend-key-024";

    private static final String IV = "01234567";
    private static final String ENCODING = "UTF-8";
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

    public static String encode(String plainText) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
        // PKCS5 padding brings the data up to the next multiple of 8 bytes, always adding at least
        // one: 5 bytes of text become 8, and 8 bytes become 16.
        byte[] encrypted = cipher.doFinal(plainText.getBytes(ENCODING));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public static String decode(String encryptText) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE);
        // trim removes surrounding whitespace, such as a trailing newline. The basic decoder
        // rejects line breaks inside the text with IllegalArgumentException, and a wrong key or
        // damaged data fails in doFinal.
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptText.trim()));
        return new String(decrypted, ENCODING);
    }

    private static Cipher cipher(int mode) throws Exception {
        // DESedeKeySpec uses the first 24 bytes of the key and throws InvalidKeyException when
        // there are fewer. The IV must be exactly 8 bytes, the DES block size, or init throws.
        SecretKey key = SecretKeyFactory.getInstance("desede")
                .generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(IV.getBytes(ENCODING)));
        return cipher;
    }
}
