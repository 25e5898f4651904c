/*
 * Each file gets one header line and one column line, then rows. Every call holds the object's
 * lock, so the capture thread's writeCsv never interleaves with another thread's close or re-init.
 * After close or any write error the writer is null, and writeCsv does nothing until initHeader
 * opens a new file.
 */
package com.draraVex.chat.agora.ui.profile;

import android.content.Context;
import android.util.Log;

import com.draraVex.chat.view.base.RtcEngineEventHandlerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Beauty profiling log: one CSV file with a header line, then one row per rendered frame. Every
 * row is flushed at once. A file that cannot be written turns the log off; nothing is thrown.
 */
public class CSVUtils {
    private static final String TAG = "CSVUtils";
    private static final String COLUMNS = "timestamp_ms,width,height,render_ms";

    private BufferedWriter mWriter;
    private RtcEngineEventHandlerProxy mRtcEngineEventHandler;

    public CSVUtils(Context context) {
    }

    /**
     * Creates the file and its folders and writes the header line and the column names.
     */
    public synchronized void initHeader(String filePath, StringBuilder headerInfo) {
        // Closes any file from an earlier call first; the FileOutputStream then empties any
        // existing file of that name.
        close();
        try {
            File file = new File(filePath);
            File dir = file.getParentFile();
            // A path without a parent folder skips folder creation; a folder that cannot be made
            // is handled like any write error and leaves the log off.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            mWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
            mWriter.write(headerInfo.toString());
            mWriter.newLine();
            mWriter.write(COLUMNS);
            mWriter.newLine();
            mWriter.flush();
        } catch (IOException e) {
            Log.w(TAG, "CSV log off: " + e.getMessage());
            close();
        }
    }

    /**
     * The application's RTC handler; may be null when the SDK has not been initialised.
     */
    public synchronized void setRtcEngineEventHandler(RtcEngineEventHandlerProxy handler) {
        mRtcEngineEventHandler = handler;
    }

    /**
     * One row per rendered frame.
     */
    public synchronized void writeCsv(long timestampMs, int width, int height, double renderMs) {
        if (mWriter == null) {
            return;
        }
        try {
            // Locale.US keeps the decimal point a dot so a locale comma cannot add a column;
            // writeCsv(1000, 720, 1280, 4.5) writes "1000,720,1280,4.500".
            mWriter.write(timestampMs + "," + width + "," + height + "," + String.format(java.util.Locale.US, "%.3f", renderMs));
            mWriter.newLine();
            mWriter.flush();
        } catch (IOException e) {
            Log.w(TAG, "CSV log off: " + e.getMessage());
            close();
        }
    }

    /**
     * Errors while closing are ignored; calling it again, or before any initHeader, does nothing.
     */
    public synchronized void close() {
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException ignored) {
            }
            mWriter = null;
        }
    }
}
