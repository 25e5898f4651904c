/*
 * Sizes are summed by walking both cache trees recursively and adding file lengths, then shown in
 * megabytes; clearing walks the same trees depth-first. A missing or unavailable directory counts
 * as empty and is skipped, including the null that getExternalCacheDir can return.
 */
package com.draraVex.chat.controller.settings.manager;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches: the internal cache dir and the external cache dir
 * (downloads, compressed images, IM files).
 */
public class DataCleanManager {

    /**
     * Total cache size in megabytes, e.g. "12.34M"; "0M" when empty.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDirContents(context.getCacheDir());
        deleteDirContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything inside dir, keeping dir itself.
     */
    private static void deleteDirContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (child.isDirectory()) {
                // A folder is emptied before its own delete, since File.delete fails on a
                // non-empty folder.
                deleteDirContents(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(long bytes) {
        // Rounds half-up to two places: 12,939,428 bytes gives 12.34, and anything under 5,243
        // bytes rounds to 0.00.
        BigDecimal megabytes = new BigDecimal(bytes).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP);
        if (megabytes.signum() == 0) {
            return "0M";
        }
        // toPlainString avoids exponent form after stripping, so 10.00 gives "10M" not "1E+1M",
        // and 1.50 gives "1.5M".
        return megabytes.stripTrailingZeros().toPlainString() + "M";
    }
}
