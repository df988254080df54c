/*
 * Builds 128-bit AES keys, either at random or from a SHA-1 digest of a password, and encrypts or
 * decrypts byte arrays with them. Every method catches its exceptions and returns null on failure,
 * so callers must check the result. Data encrypted with a key from createKey(password) can be
 * opened by decrypt(password, …), which derives the same key again.
 */
package com.game.sdk.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi") public class AESUtils {
    /**
     * A bare algorithm name leaves the cipher mode and padding to the provider's defaults, so both
     * ends must run with the same defaults.
     */
    private static final String ALGORITHM = "AES";

    private AESUtils() {
    }

    public static SecretKey generateKey() {
        SecretKey key = null;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            // The exception is swallowed, so a generator failure shows up only as a null key.
            keyGenerator.init(128);
            key = keyGenerator.generateKey();
        } catch (Exception ex) {
        }
        return key;
    }

    public static SecretKey createKey(String password) {
        SecretKey key = null;
        try {
            byte[] data;
            data = password.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // SHA-1 yields 20 bytes; copyOf keeps the first 128 / 8 = 16, the AES-128 key length.
            byte[] bytes = Arrays.copyOf(md.digest(data), 128 / Byte.SIZE);
            key = new SecretKeySpec(bytes, ALGORITHM);
        } catch (Exception ex) {
            Log.e("catch", "err", ex);
        }
        return key;
    }

    public static SecretKey createKey(byte[] random, String password) {
        SecretKey key = null;
        try {
            byte[] data = password.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // The random bytes go into the digest before the password bytes, so the same password
            // with different random input gives a different key.
            md.update(random);
            byte[] bytes = Arrays.copyOf(md.digest(data), 128 / Byte.SIZE);
            key = new SecretKeySpec(bytes, ALGORITHM);
        } catch (Exception ex) {
        }
        return key;
    }

    public static byte[] encrypt(SecretKey key, byte[] clear) {
        byte[] encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encrypted = cipher.doFinal(clear);
        } catch (Exception ex) {
        }
        return encrypted;
    }

    public static byte[] decrypt(String password, byte[] encrypted) {
        byte[] clear = null;
        try {
            // Derived the same way as createKey(password), so only data encrypted with that key
            // decrypts here.
            SecretKey skeySpec = createKey(password);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            clear = cipher.doFinal(encrypted);
        } catch (Exception ex) {
        }
        return clear;
    }

    public static byte[] decrypt(SecretKey key, byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Null input returns null after the cipher has already been set up; failures are
            // logged and also return null.
            if (encrypted != null) {
                return cipher.doFinal(encrypted);
            }
        } catch (Exception ex) {
            Log.e("catch", "err", ex);
        }

        return null;
    }
}
