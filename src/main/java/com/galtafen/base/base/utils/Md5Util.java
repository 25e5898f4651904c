/*
 * Computes MD5 digests of files and strings and returns them as 32 lowercase hex characters
 * through Utility.toHex. Both public methods return null instead of throwing. That happens for
 * null input, a missing path, a directory, a read error, or an unavailable MD5 algorithm.
 */
package com.galtafen.base.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Util {

    private static final String HASH_ALGORITHM = "MD5";

    public static String getFileMd5(String filePath) {
        if (filePath == null || (new File(filePath)).exists() == false
                || (new File(filePath)).isDirectory() == true) {
            return null;
        }
        byte[] md5 = getMD5(new File(filePath));
        if (md5 == null) {
            return null;
        }
        return Utility.toHex(md5);
    }

    public static String getStringMd5(String content) {
        if (content == null) {
            return null;
        }
        // The string is hashed in the platform default charset, so the same text can give a
        // different digest under another charset.
        byte[] md5 = getMD5(content.getBytes());
        if (md5 == null) {
            return null;
        }
        return Utility.toHex(md5);
    }

    private static byte[] getMD5(File file) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The file is streamed in 1024-byte chunks, so memory use does not grow with file
            // size. Only the len bytes actually read are fed to the digest.
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance(HASH_ALGORITHM);
            int len;
            while ((len = fileInputStream.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            byte[] md5Bytes = md5.digest();
            return md5Bytes;
        } catch (Exception e) {
            return null;
        } finally {
            Utility.closeSilently(fileInputStream);
        }
    }

    private static byte[] getMD5(byte[] data) {
        try {
            MessageDigest digester = MessageDigest.getInstance(HASH_ALGORITHM);
            digester.update(data);
            return digester.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

}
