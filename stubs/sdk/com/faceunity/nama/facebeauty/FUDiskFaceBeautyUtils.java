// Stand-in for the FaceUnity Nama SDK (com.faceunity.nama.facebeauty.FUDiskFaceBeautyUtils): saves
// the in-memory beauty settings as JSON to <filesDir>/faceunity/face_beauty.json (known once
// FURenderer.setup has run; before that nothing is written) and reads them back at setup.
// Failures are logged, never thrown.
package com.faceunity.nama.facebeauty;

import android.content.Context;
import android.util.Log;

import com.faceunity.nama.data.FaceBeautySettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class FUDiskFaceBeautyUtils {
    private static final String TAG = "FUDiskFaceBeautyUtils";
    private static volatile File sFile;

    /** Where the settings are saved; null before FURenderer.setup. */
    public static File dataFile() {
        return sFile;
    }

    public static synchronized void saveFaceBeautyData2File(FUDiskFaceBeautyData data, FaceBeautySettings faceBeauty,
                                                            ArrayList<String> filters) {
        File file = sFile;
        if (file == null || data == null || faceBeauty == null) {
            return;
        }
        data.params = faceBeauty.getParams();
        data.filterName = faceBeauty.getFilterName();
        data.filterIntensity = faceBeauty.getFilterIntensity();
        data.filters = filters != null ? new ArrayList<>(filters) : new ArrayList<String>();
        try {
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            for (Map.Entry<String, Double> e : data.params.entrySet()) {
                params.put(e.getKey(), e.getValue().doubleValue());
            }
            json.put("params", params);
            json.put("filterName", data.filterName);
            json.put("filterIntensity", data.filterIntensity);
            json.put("filters", new JSONArray(data.filters));
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IOException e) {
            Log.w(TAG, "save failed: " + e);
        }
    }

    /** Stand-in member (name free), called by FURenderer.setup. */
    public static synchronized void loadFaceBeautyData(Context context, FaceBeautySettings target) {
        sFile = new File(new File(context.getFilesDir(), "faceunity"), "face_beauty.json");
        if (!sFile.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(sFile)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            JSONObject params = json.optJSONObject("params");
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    target.setParam(key, params.getDouble(key));
                }
            }
            if (json.has("filterName")) {
                target.setFilter(json.getString("filterName"), json.optDouble("filterIntensity", target.getFilterIntensity()));
            }
        } catch (JSONException | IOException e) {
            Log.w(TAG, "load failed: " + e);
        }
    }
}
