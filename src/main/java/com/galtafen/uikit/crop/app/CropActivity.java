/*
 * onCreate takes the source Uri from the intent or the saved state, or else launches the gallery
 * picker, whose answer comes back through onActivityResult. showImage decodes the image with
 * decode and orientation, then hands it to the CropImageView. It remembers the Uri in mSource so
 * that onSaveInstanceState can keep it. Confirm calls save, which writes the view's cropped bitmap
 * to the file from outputFile and finishes with RESULT_OK. The cancel button, Back and every
 * failure path go through cancel.
 */
package com.galtafen.uikit.crop.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.galtafen.uikit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen. The image to crop is the intent's data; without data the gallery is opened first.
 * Extras: "aspectX"/"aspectY" (frame ratio, default 1:1), "outputFormat" ("jpg" or "png") and
 * MediaStore.EXTRA_OUTPUT (a file Uri to write). Result: RESULT_OK with the written file's Uri as
 * data, or RESULT_CANCELED.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    /**
     * Request code of the gallery pick; onActivityResult ignores every other code.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Images are decoded at most this large on their longer side.
     */
    private static final int MAX_SIDE = 2048;

    private CropImageView mCropView;
    /**
     * Last Uri passed to showImage, kept even when decoding fails, and saved across recreation
     * under the key "source".
     */
    private Uri mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uikit_activity_crop);
        mCropView = (CropImageView) findViewById(R.id.uikit_crop_view);
        // Set before any image is shown, so the frame already has the requested ratio when
        // setImageBitmap resets the view; missing extras mean 1:1.
        mCropView.setAspect(getIntent().getIntExtra("aspectX", 1), getIntent().getIntExtra("aspectY", 1));
        findViewById(R.id.uikit_crop_cancel).setOnClickListener(this);
        findViewById(R.id.uikit_crop_confirm).setOnClickListener(this);

        Uri source = getIntent().getData();
        // On recreation the intent data still wins; the saved Uri is used only when the intent had
        // none, which is the case after a gallery pick.
        if (source == null && savedInstanceState != null) {
            source = savedInstanceState.getParcelable("source");
        }
        if (source != null) {
            showImage(source);
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            showImage(data.getData());
        } else {
            cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("source", mSource);
    }

    private void showImage(Uri source) {
        mSource = source;
        // setImageBitmap resets zoom and pan, so after recreation the image is shown freshly
        // framed rather than where the user left it.
        Bitmap bitmap = decode(source);
        if (bitmap == null) {
            cancel();
            return;
        }
        mCropView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uikit_crop_confirm) {
            save();
        } else {
            cancel();
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void save() {
        Bitmap cropped = mCropView.getCroppedBitmap();
        if (cropped == null) {
            cancel();
            return;
        }
        File file = outputFile();
        // Any value other than "png" (case ignored), including a missing extra, gives JPEG at
        // quality 90.
        boolean png = "png".equalsIgnoreCase(getIntent().getStringExtra("outputFormat"));
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            cancel();
            return;
        } finally {
            closeQuietly(os);
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    /**
     * The file named by EXTRA_OUTPUT, or a new file in the cache directory.
     */
    private File outputFile() {
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only a file Uri with a path is honoured; a content Uri or any other scheme falls back to
        // a cache file.
        if (output != null && "file".equals(output.getScheme()) && output.getPath() != null) {
            File file = new File(output.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            return file;
        }
        return new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Decodes the image behind a file or content Uri, sampled down to MAX_SIDE and turned upright
     * by its EXIF orientation. Null if it cannot be read.
     */
    private Bitmap decode(Uri uri) {
        InputStream is = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            is = getContentResolver().openInputStream(uri);
            // The first pass reads only the dimensions into options; no pixels are allocated.
            BitmapFactory.decodeStream(is, null, options);
            closeQuietly(is);
            int sample = 1;
            // Doubles the sample until both sides fit. For example, 5000x3000 gives 2, then 4,
            // because 2500 is still too wide while 1250x750 fits. Unreadable bounds leave outWidth
            // at -1, so the sample stays 1 and the second decode yields null.
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            // A fresh Options clears inJustDecodeBounds, and the stream must be reopened because
            // the first pass consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            closeQuietly(is);
            if (bitmap == null) {
                return null;
            }
            int degrees = orientation(uri);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Returns the clockwise rotation in degrees that the EXIF orientation tag asks for, or 0 when
     * the tag cannot be read.
     */
    private int orientation(Uri uri) {
        InputStream is = null;
        try {
            ExifInterface exif;
            // File Uris are read by path. Content Uris need the InputStream constructor, which
            // exists only from API 24, so on earlier versions they are never rotated.
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                is = getContentResolver().openInputStream(uri);
                exif = new ExifInterface(is);
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations fall here too, so such images stay
                // unrotated and unflipped.
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            closeQuietly(is);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
