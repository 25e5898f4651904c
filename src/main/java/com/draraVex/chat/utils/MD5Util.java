/*
 * Produces lowercase hex MD5 digests and request signatures built from them. createSign sorts the
 * parameters by key, joins the non-empty ones as key=value pairs, appends the given key and
 * returns the uppercased MD5 of the result. Both methods return null instead of throwing when
 * anything fails.
 */
package com.draraVex.chat.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MD5Util {
    private static char[] sHexDigits = new char[]{'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static String getMD5(String text) {
        try {
            // getBytes uses the platform default charset, so non-ASCII text hashes as that charset
            // encodes it.
            byte[] strTemp = text.getBytes();
            // 使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The mask undoes sign extension: byte 0xFF becomes int -1, >>> 4 gives
                // 0x0FFFFFFF, and & 0xf leaves 15, so the byte prints as ff.
                str[k++] = sHexDigits[byte0 >>> 4 & 0xf];
                str[k++] = sHexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String createSign(Map<String, String> params, String key) {
        try {
            List<Map.Entry<String, String>> infoIds = new ArrayList<>(
                    params.entrySet());
            // 对所有传入的参数按照字段名的 ASCII 码从小到大排序
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // Uses plain String order, so uppercase keys sort before lowercase; a null key
                    // throws here and the call returns null.
                    return (o1.getKey()).toString().compareTo(o2.getKey());
                }
            });
            // 构造签名键值对的格式
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                if (item.getKey() != null && !item.getKey().isEmpty()) {
                    String keyss = item.getKey();
                    String val = item.getValue();
                    if (val != null && !val.isEmpty()) {
                        sb.append(keyss + "=" + val + "&");
                    }
                }
            }
            // Drops the trailing ampersand; for example, {b=2, a=1, c=} yields a=1&b=2 before the
            // key is appended. If no pair survives, the length is 0, substring throws, and the
            // result is null.
            String newString = sb.substring(0, sb.length() - 1);
            String signStr = newString.toString();
            signStr += key;
            Log.v("wwls", "================accsii排序===============" + newString);
            String strMD5 = MD5Util.getMD5(signStr).toUpperCase();
            Log.v("wwls", "================signMD5加密===============" + strMD5);
            return strMD5;
        } catch (Exception e) {
            return null;
        }
    }
}
