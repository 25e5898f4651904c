/*
 * Asks for camera and microphone permission, then launches the system video capture under this
 * action's request code. The returned content uri is copied to a cache file, and its duration and
 * size are read with MediaMetadataRetriever. A video message built from the file is then handed to
 * the chat. Any read failure ends in a toast or in zeroed metadata rather than an exception.
 */
package com.draraVex.chat.im.uikit.business.session.actions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.galtafen.base.base.permission.AbsPermissionResultCallBack;
import com.galtafen.base.base.permission.PermissionHelper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.draraVex.chat.im.uikit.common.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a video with the camera app and sends it as a video message.
 */
public class VideoAction extends BaseAction {

    private static final int CAPTURE_VIDEO = 1;

    @Override
    public void onClick() {
        PermissionHelper.request(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new AbsPermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        // Capture starts only after both permissions are granted; a denial does
                        // nothing here.
                        startCapture();
                    }
                });
    }

    private void startCapture() {
        Activity activity = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // With no app to handle the capture intent, a toast is shown instead of starting a request
        // that would throw.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastHelper.showToast(activity, "无法录制视频");
            return;
        }
        activity.startActivityForResult(intent, makeRequestCode(CAPTURE_VIDEO));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and results without a uri are ignored.
        if (requestCode != CAPTURE_VIDEO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = copyToCache(data.getData());
        if (file == null) {
            ToastHelper.showToast(getActivity(), "视频读取失败");
            return;
        }
        long duration = 0;
        int width = 0;
        int height = 0;
        // Metadata is read from the copied file, not from the uri, so the message and its values
        // describe the same bytes.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // Duration is in milliseconds, e.g. "12345" gives 12345; width and height come from
            // the same long parse, cast to int.
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // Unknown metadata stays 0.
        } finally {
            // Release has its own try so a failure there cannot discard the values already read.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        IMMessage message = MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration,
                width, height, file.getName());
        sendMessage(message);
    }

    /**
     * The camera app answers with a content uri; the message needs a local file.
     */
    private File copyToCache(Uri uri) {
        // The timestamp in the name keeps successive recordings from overwriting each other.
        File file = new File(getActivity().getCacheDir(), "im_video_" + System.currentTimeMillis() + ".mp4");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            // openInputStream can return null; that counts as a failed copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            // Both streams are closed on every path; close errors are ignored because the copy's
            // result is already decided.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value) {
        try {
            // Missing and non-numeric metadata both become 0, e.g. null or "abc".
            return value != null ? Long.parseLong(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
