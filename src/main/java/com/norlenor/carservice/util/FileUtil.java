package com.norlenor.carservice.util;

import android.content.Context;

import java.io.File;

/**
 * The app's own folder for files it keeps (pictures to upload and the like).
 */
public class FileUtil {

    private static File rootDir;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        rootDir = new File(base, "carservice");
    }

    /**
     * Creates the folder if it is not there yet.
     */
    public static void cretFile() {
        if (rootDir != null && !rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    public static File getRootDir() {
        return rootDir;
    }
}
