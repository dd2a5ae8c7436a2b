/*
 * Turns UTF-8 text into Base64 cipher text and back with one fixed AES key. Each call gets a new
 * Cipher, so calls never share cipher state.
 */
package com.telrolin.dtstory.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's AES: request bodies (init, token, login) are sent encrypted and those answers come
 * back encrypted. AES/ECB/PKCS5Padding under a 128-bit key that the app and the server share (the
 * init request is encrypted before any token exists, so the key cannot come from a token); the
 * cipher text travels as Base64 text.
 */
public class AESCrypt {
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Built once per instance from the UTF-8 bytes of KEY; AES accepts only 16, 24 or 32 key
     * bytes, so any new KEY must keep one of those lengths.
     */
    private final SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(UTF8), "AES");

    public String encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // With PKCS5 padding the output is always whole 16-byte blocks plus one: 20 input bytes
        // give 32, and 16 give 32. NO_WRAP keeps the text on one line.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public String decrypt(String base64Text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        // DEFAULT decoding also accepts line-wrapped Base64; a wrong key or cut-off text usually
        // fails the padding check, and the exception goes to the caller.
        return new String(cipher.doFinal(Base64.decode(base64Text, Base64.DEFAULT)), UTF8);
    }
}
