/*
 * Static helpers for the HTTP layer: closing streams quietly, turning JSON into typed objects with
 * Gson, and checking runtime permissions.
 */
package com.galtafen.http.httprequest;

import android.content.Context;
import android.support.v4.content.PermissionChecker;

import com.google.gson.Gson;

import java.io.Closeable;
import java.lang.reflect.Type;

public class Utils {

    /**
     * 关闭 流..
     */
    public static void CloseQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch(Exception e) {
            }
        }
    }

    /**
     * json 转换为 T.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type) {
        if(type == null) {
            throw new IllegalArgumentException("type cannot be null");
        }

        // A null body returns null for any requested type and skips Gson entirely.
        if(json == null) {
            return null;
        }
        // A request for String returns the raw body unparsed, so plain-text responses work; for
        // example, "ok" with String.class returns "ok".
        if(type.equals(String.class)) {
            return (T) json;
        } else {
            // A new Gson is built on each call; malformed JSON makes fromJson throw
            // JsonSyntaxException.
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        }
    }

    /**
     * 判断 权限.
     *
     */
    public static boolean checkPermission(Context context, String permName) {
        // Only PERMISSION_GRANTED counts, so every denied result gives false.
        return PermissionChecker.checkSelfPermission(context, permName) == PermissionChecker.PERMISSION_GRANTED;
    }
}
