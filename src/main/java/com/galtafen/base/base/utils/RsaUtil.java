/*
 * Encrypts with a Base64-encoded X.509 public key and decrypts with a Base64-encoded PKCS#8
 * private key, using RSA/ECB/PKCS1Padding. It also generates 2048-bit key pairs in that same
 * Base64 form. The string methods wrap the byte methods: text is taken as UTF-8 and ciphertext is
 * carried as Base64. Input longer than one RSA block is split into pieces, each piece goes through
 * its own doFinal, and the encrypted blocks are concatenated. Decryption splits at the modulus
 * byte length because every encrypted block has that size. Failures surface as unchecked
 * exceptions.
 */
package com.galtafen.base.base.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA非对称加密工具类
 */
public class RsaUtil {

    private static final int KEY_LENGTH = 256;
    /**
     * PKCS#1 v1.5 padding takes 11 bytes per block, so 117 plaintext bytes fill a 1024-bit
     * (128-byte) modulus. Larger keys also accept chunks of this size.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * These are the map keys under which getGenKeyPair returns the two encoded keys.
     */
    public static final String PUBLIC_KEY = "PublicKey";
    public static final String PRIVATE_KEY = "PrivateKey";

    /**
     * 利用公钥把数据用RSA算法加密,加密后的内容使用BASE64编码)
     *
     * @param source    未加密的字符串
     * @param publicKey base64 encoded public key
     */
    public static String encryptByPublicKey(String source, String publicKey) {
        if (source == null) {
            throw new IllegalArgumentException("clearText cannot be null");
        }
        try {
            byte[] data = encryptByPublicKey(source.getBytes("UTF-8"), publicKey);
            // Base64.DEFAULT inserts line breaks into long output. The decoders here also use
            // DEFAULT, which accepts those breaks.
            byte[] base64Data = Base64.encode(data, Base64.DEFAULT);
            return new String(base64Data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Failed to encrypt with public key", e);
        }
    }

    /**
     * 利用公钥把数据用RSA算法加密,返回加密后的二进制内容
     *
     * @param data      未加密的数据
     * @param publicKey base64 encoded public key
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) {

        if (data == null) {
            throw new IllegalArgumentException("data cannot be null");
        }
        if (TextUtils.isEmpty(publicKey)) {
            throw new IllegalArgumentException("publicKey cannot be null or empty");
        }
        try {
            // 得到公钥
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key string must be Base64 of an X.509 SubjectPublicKeyInfo, the form
            // getGenKeyPair produces.
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicK = keyFactory.generatePublic(keySpec);

            // 加密数据
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the chunk count rather than incremented, which
                // gives the same 117-byte steps.
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return encryptedData;
        } catch (Exception e) {
            throw new RuntimeException("Failed to encrypt with public key", e);
        }
    }

    /**
     * 利用私钥把密文用RSA算法解密,加密后的内容使用BASE64编码)
     *
     * @param encryptedText 加密后的内容
     * @param privateKey    base64 encoded private key
     */
    public static String decryptByPrivateKey(String encryptedText, String privateKey) {
        if (encryptedText == null) {
            throw new IllegalArgumentException("encryptedBase64Text cannot be null");
        }
        try {
            byte[] base64 = Base64.decode(encryptedText.getBytes("UTF-8"), Base64.DEFAULT);
            byte[] data = decryptByPrivateKey(base64, privateKey);
            // The decrypted bytes are read back as UTF-8, matching the encoding the string encrypt
            // method uses.
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Failed to decrypt with private key", e);
        }
    }

    /**
     * 利用私钥把密文用RSA算法解密,返回解密后的二进制内容
     *
     * @param encryptedText 加密后的内容
     * @param privateKey    base64 encoded private key
     */
    public static byte[] decryptByPrivateKey(byte[] encryptedText, String privateKey) {
        if (encryptedText == null) {
            throw new IllegalArgumentException("encryptedData cannot be null");
        }
        if (TextUtils.isEmpty(privateKey)) {
            throw new IllegalArgumentException("privateKey cannot be null or empty");
        }

        try {
            // The key string must be Base64 of a PKCS#8-encoded private key.
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateK = keyFactory.generatePrivate(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateK);
            // The block size is the modulus length in bytes, rounded up. A 2048-bit key gives
            // (2048 + 7) / 8 = 256, so 768 bytes of ciphertext split into three blocks.
            int decryptBlock = (((RSAKey) privateK).getModulus().bitLength() + 7) / 8;
            int inputLen = encryptedText.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段解密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > decryptBlock) {
                    cache = cipher.doFinal(encryptedText, offSet, decryptBlock);
                } else {
                    cache = cipher.doFinal(encryptedText, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * decryptBlock;
            }
            byte[] decryptedData = out.toByteArray();
            out.close();
            return decryptedData;
        } catch (Exception e) {
            throw new RuntimeException("Failed to decrypt with private key", e);
        }
    }

    /**
     * 生成RSA 的密钥对
     *
     * @return Map ("PublicKey" -> base64 public key, "PrivateKey" -> base64 private key)
     **/
    public static Map<String, String> getGenKeyPair() {
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
            // A 2048-bit key means every ciphertext block is 256 bytes.
            keyPairGen.initialize(2048);
            KeyPair keyPair = keyPairGen.generateKeyPair();
            byte[] publicKeyBase64 = Base64.encode(keyPair.getPublic().getEncoded(), Base64.DEFAULT);
            byte[] privateKeyBase64 = Base64.encode(keyPair.getPrivate().getEncoded(), Base64.DEFAULT);
            Map<String, String> keyPairMap = new HashMap<>();
            // Base64 output is ASCII, so the default charset reads it unchanged.
            keyPairMap.put(PUBLIC_KEY, new String(publicKeyBase64));
            keyPairMap.put(PRIVATE_KEY, new String(privateKeyBase64));
            return keyPairMap;
        } catch (NoSuchAlgorithmException e) {
            // If RSA is unavailable, the stack trace is printed and null is returned, so callers
            // must check for null.
            e.printStackTrace();
        }
        return null;
    }
}
