/*
 * Pairs a form field name with a file to upload and checks the file when the object is built; the
 * name may be null, but the file may not.
 */
package com.galtafen.http.httprequest;

import java.io.File;

public class UploadFile {

    private String mName;
    private File mFile;

    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    public UploadFile(String name, File file) {
        // Only null is rejected here; unlike the path constructor, this one does not check that
        // the file exists.
        if(file == null) {
            throw new IllegalArgumentException("file cannot be null");
        }
        mName = name;
        mFile = file;
    }

    public UploadFile(String name, String filePath) {
        if(filePath == null) {
            throw new IllegalArgumentException("filePath cannot be null");
        }
        mName = name;

        File file = new File(filePath);
        // Missing paths and directories are both rejected; for example, a path that names a folder
        // fails here.
        if(!file.exists() || !file.isFile()) {
            throw new IllegalArgumentException("file not found: " + filePath);
        }
        mFile = file;
    }

    public String getName() {
        return mName;
    }

    public File getFile() {
        return mFile;
    }

}
