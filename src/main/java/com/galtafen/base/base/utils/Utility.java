/*
 * Helpers shared by the other utils: closing streams quietly, a permission check, random
 * lowercase-alphanumeric strings, hex encoding and decoding, and a reflective read of Android
 * system properties. The hex pair is the text form used for AES ciphertext and MD5 digests. toHex
 * writes two lowercase characters per byte, and toByte reads them back.
 */
package com.galtafen.base.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.Random;

/**
 * 处理工具类
 */
public class Utility {

    /**
     * 防止因为调用close而发生抛出的异常，仅用于清理工作
     */
    public static void closeSilently(Closeable closeable) {
        // Null is accepted so that finally blocks can pass a stream that was never opened, and any
        // error from close is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 检查是否拥有指定的权限
     */
    public static boolean checkPermission(Context context, String permName) {
        PackageManager packageManager = context.getPackageManager();
        // This checks the permission granted to this app's own package.
        return (packageManager.checkPermission(permName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }


    public static String getRandomString(int length) {
        if (length < 0)
            throw new IllegalArgumentException("The length cannot be a negative!");
        // Each position is one of 36 characters picked with java.util.Random. A length of 0 yields
        // an empty string.
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        final String seed = "abcdefghijklmnopqrstuvwxyz0123456789";
        int index = 0;
        for (int i = 0; i < length; i++) {
            index = random.nextInt(seed.length());
            stringBuilder.append(seed.charAt(index));
        }
        return stringBuilder.toString();
    }

    public static byte[] toByte(String txt) {
        if (txt == null) return null;
        // Each byte comes from two hex characters, so "0aff" becomes {0x0a, -1}. An odd trailing
        // character is ignored, and null in gives null out.
        byte[] s = new byte[txt.length() / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = Integer.valueOf(txt.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return s;
    }

    public static String toHex(byte buf[]) {
        // Null gives an empty string rather than null.
        if (null == buf)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private final static String HEX = "0123456789abcdef";

    private static void appendHex(StringBuffer sb, byte b) {
        // The mask after the shift drops the sign bits that >> copies in for negative bytes. For
        // example, -1 (0xff) gives index 15 both times, which is "ff".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Returns the value of the named, system property.
     */
    public static String getSystemProperties(Context context, String key) {
        if (TextUtils.isEmpty(key)) return null;
        try {
            ClassLoader cl = context.getClassLoader();
            // SystemProperties is loaded by name through reflection. Any failure, such as a
            // missing class or method, returns null, and so does an empty key.
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", new Class[]{String.class});
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

}
