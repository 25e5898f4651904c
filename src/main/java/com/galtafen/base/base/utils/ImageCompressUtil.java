/*
 * Shrinks an image file toward a byte limit by decoding it downsampled and re-encoding it as JPEG
 * at quality 80 into a temporary file next to the original. Whenever that cannot be done it
 * returns the original path, so the caller always receives a usable file path. On success it
 * returns the new file, and the original may be deleted.
 */
package com.galtafen.base.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 根据指定大小压缩图片的工具
 */
public class ImageCompressUtil {


    /**
     * 压缩图片
     *
     * @param maxBytes       最大文件大小
     * @param filePath       文件路径
     * @param deleteOriginal 是否删除原始文件
     * @return 压缩后的图片路径
     */
    public static String compress(final int maxBytes, final String filePath, boolean deleteOriginal) {
        // Other variables/constants.
        File tmpFile;
        File originalFile = new File(filePath);

        // If original value was less than max size, we are done.
        final long fileLength = originalFile.length();
        // A file already under the limit is returned untouched.
        if (fileLength < maxBytes) {
            return filePath;
        }

        // Reduce image size.
        FileOutputStream out = null;
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // fileLength / maxBytes is whole-number division done before the square root, since
            // the byte count scales with the square of each side's sample factor. Example:
            // 3,000,000 bytes against a 1,000,000 limit gives 3; its square root is 1.73, plus 0.8
            // is 2.53, which is cast to 2.
            options.inSampleSize = (int) (0.8f + Math.sqrt(fileLength / maxBytes));
            bmp = BitmapFactory.decodeFile(filePath, options);
            if (bmp == null) {
                return filePath;
            }

            // The temp file has the ".dat" suffix even though its content is JPEG.
            tmpFile = File.createTempFile("tmp-", ".dat", originalFile.getParentFile());
            out = new FileOutputStream(tmpFile);
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                tmpFile.delete();
                return filePath;
            }

            if (deleteOriginal) {
                new File(filePath).delete();
            }
            return tmpFile.getAbsolutePath();
        } catch (OutOfMemoryError e) {
            return filePath;
        } catch (IOException e) {
            // 压缩失败时返回原始文件路径
        } finally {
            // This runs before the caller receives the returned path, so on every path the JPEG
            // stream is closed and the bitmap's pixel memory is released.
            Utility.closeSilently(out);
            if (bmp != null){
                bmp.recycle();
            }
        }

        return filePath;
    }

    /**
     * This overload deletes the original after a successful compression.
     */
    public static String compress(final int maxBytes, final String filePath) {
        return compress(maxBytes, filePath, true);
    }
}
