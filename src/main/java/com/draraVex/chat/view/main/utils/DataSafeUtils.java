/*
 * A single null-safe emptiness check; text made only of whitespace, such as " ", counts as
 * non-empty.
 */
package com.draraVex.chat.view.main.utils;

/**
 * Null-safe checks for server values.
 */
public class DataSafeUtils {

    /**
     * true for null or "".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
