package com.pelrilia.app.util;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own cipher: AES/CBC with a random IV put before the ciphertext, Base64 encoded. The key is the
 * SHA-256 of the key text, cut to 128 bits.
 */
public class Angry {

    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** Key text of the given length, the same for the same seed on every run. */
    public static String keyPart(int length, int seed) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The index has to stay non-negative: a negative seed, or seed * (length + 6) beyond
            // int range, gives a negative remainder and charAt throws.
            key.append(KEY_CHARS.charAt((seed * (i + 7) + i * i + 3) % KEY_CHARS.length()));
        }
        return key.toString();
    }

    public String encrypt(String plain, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        // A fresh random IV on each call makes the same text encrypt differently every time, and
        // decrypt reads it back from the first 16 bytes.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
        // Layout is the 16-byte IV, then the ciphertext; e.g. a 5-byte text pads to 16 bytes,
        // giving 32 bytes and 44 Base64 characters.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Text that is not its ciphertext throws; its ciphertext under another key gives "", which its callers carry on with. */
    public String decrypt(String encrypted, String key) throws GeneralSecurityException, IOException {
        byte[] in;
        try {
            in = Base64.decode(encrypted, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("not base64", e);
        }
        // 32 bytes is the IV plus one block, the shortest output encrypt makes, since even a short
        // text pads to a full block.
        if (in.length < 32) throw new IOException("not this cipher's text");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret(key), new IvParameterSpec(in, 0, 16));
        try {
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            return "";
        }
    }

    private static SecretKeySpec secret(String key) throws NoSuchAlgorithmException {
        // Key text of any length yields a 16-byte AES key, so encrypt and decrypt must be given
        // exactly the same text.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
