/*
 * Encrypts and decrypts strings with AES under a key derived from a passphrase string. Both string
 * methods turn the passphrase into 128-bit key bytes through getRawKey and run the byte-level
 * cipher. They carry ciphertext as lowercase hex through Utility. Decryption therefore only works
 * when getRawKey yields the same key bytes for the same passphrase as it did at encryption time.
 * Any failure is rethrown as a RuntimeException.
 */
package com.galtafen.base.base.utils;

import android.os.Build;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具类
 */
public class AesUtil {

    /**
     * 使用字符串key对指定字符串进行加密
     *
     * @param key     加密的key
     * @param rawData 未加密的参数
     * @return 被加密过的参数
     */
    public static String encrypt(String key, String rawData) {
        try {
            // The passphrase and the text are both converted with the platform default charset, so
            // the encrypting and decrypting sides must share it.
            byte[] raw = getRawKey(key.getBytes());
            byte[] clear = rawData.getBytes();
            byte[] encrypted = encrypt(raw, clear);
            return Utility.toHex(encrypted);
        } catch (Exception e) {
            throw new RuntimeException("Failed to encrypt", e);
        }
    }

    /**
     * 使用字符串key对指定字符串进行解密
     *
     * @param key              加密的key
     * @param encryptedHexData 加密后的参数
     * @return 解密后的参数原始内容
     */
    public static String decrypt(String key, String encryptedHexData) {
        try {
            byte[] raw = getRawKey(key.getBytes());
            byte[] encrypted = Utility.toByte(encryptedHexData);
            byte[] decrypted = decrypt(raw, encrypted);
            return new String(decrypted);
        } catch (Exception e) {
            throw new RuntimeException("Failed to decrypt", e);
        }
    }

    public static byte[] getRawKey(byte[] key) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        // Seeding before first use makes the passphrase bytes the generator's only input, so the
        // key drawn from it depends on the seed alone; decrypt can only recover data when the same
        // seed gives the same key.
        sr.setSeed(key);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    public static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Plain "AES" leaves mode and padding to the provider's default, so encrypt and decrypt
        // must keep using the same transformation string for the bytes to round-trip.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    public static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * toHex encodes a string's default-charset bytes as text; fromHex reverses that.
     */
    public static String toHex(String txt) {
        return Utility.toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(Utility.toByte(hex));
    }

}
