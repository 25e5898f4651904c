/*
 * Holds the root path of the beauty profiling logs, built once at class load from the external
 * storage directory.
 */
package com.draraVex.chat.agora.ui.profile;

import android.os.Environment;

import java.io.File;

public class Constant {
    /**
     * Folder of the beauty profiling CSV files; ends with a separator, the callers append
     * "date/excel-time.csv".
     */
    public static final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "FaceUnity" + File.separator + "profile" + File.separator;
}
