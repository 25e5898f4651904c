/*
 * Makes upload copies of images. compressImage first returns srcPath when the file needs no
 * change. Otherwise it reads the bounds, decodes at a power-of-two sample size, rotates by the
 * EXIF angle from readDegree, and lowers the JPEG quality until the size fits. It then writes the
 * bytes to the directory chosen by cacheDir.
 */
package com.draraVex.chat.view.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image compression for uploads. Runs off the main thread.
 */
public class ImageUtils {

    /**
     * Longest side of a compressed image, in pixels.
     */
    private static final int MAX_SIDE = 1280;

    private ImageUtils() {
    }

    /**
     * Scales the image down, turns it upright and re-encodes it as JPEG until it is at most
     * maxSizeKb kilobytes. The source is left untouched.
     *
     * @param clearable true to write into the external "qingyun/cache" dir, which the profile
     *                  editor empties when it closes; false for the app's private cache dir
     * @return the compressed copy's path, or srcPath itself when it is already small and upright
     * or cannot be decoded
     */
    public static String compressImage(Context context, String srcPath, int maxSizeKb, boolean clearable) {
        File src = new File(srcPath);
        int degree = readDegree(srcPath);
        // The size is compared in bytes: with maxSizeKb 200, a file of at most 204800 bytes, with
        // no rotation and a JPEG name, is returned as is.
        if (degree == 0 && src.length() <= maxSizeKb * 1024L && isJpeg(srcPath)) {
            return srcPath;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Example: for 4000x3000, 4000/1 and 4000/2 are both over 1280, and 4000/4 = 1000 is not,
        // so sample is 4 and the decode is about 1000x750. If the bounds cannot be read, the width
        // and height are negative, so sample stays 1 and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the same bitmap, and recycling it in that case would destroy
            // the one still in use.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops 90, 80, …, 10, at most eight re-encodings. At 10, the result is kept even
        // if it is still over the limit.
        while (out.size() > maxSizeKb * 1024L && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File dir = cacheDir(context, clearable);
        // The time and the hex hash of the source path give each copy its own name, so earlier
        // copies are not overwritten.
        File target = new File(dir, "compress_" + System.currentTimeMillis() + "_"
                + Integer.toHexString(srcPath.hashCode()) + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            out.writeTo(fos);
            fos.flush();
            // The path is returned only after the bytes have been written and flushed. Any
            // IOException returns srcPath instead.
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File cacheDir(Context context, boolean clearable) {
        // When the external cache dir is unavailable (null), even a clearable request uses the
        // private "compress" dir.
        File base = clearable ? context.getExternalCacheDir() : null;
        File dir = base != null ? new File(base, "qingyun/cache") : new File(context.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static boolean isJpeg(String path) {
        String lower = path.toLowerCase();
        // The type is judged by the name only, so a PNG named .jpg counts as JPEG.
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Mirrored and transposed orientations fall to default, so they get 0 and are left
            // unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable file or EXIF block counts as upright.
            return 0;
        }
    }
}
