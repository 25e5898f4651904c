/*
 * Static holder for the IM account string; setAccount replaces it and clear sets it back to null.
 */
package com.draraVex.chat.view.news.im;

/**
 * App-side cache of the logged-in IM account.
 */
public class DemoCache {

    private static String account;

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static void clear() {
        account = null;
    }
}
