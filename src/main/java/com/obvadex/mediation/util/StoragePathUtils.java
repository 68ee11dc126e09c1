package com.obvadex.mediation.util;

import android.content.Context;

import java.io.File;

/**
 * Root directory for the SDK's files (logs under obvaDex, BI caches under DNBI).
 */
public class StoragePathUtils {
    /**
     * The app-specific external files dir when external storage is available, else the internal
     * files dir, as an absolute path.
     */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
