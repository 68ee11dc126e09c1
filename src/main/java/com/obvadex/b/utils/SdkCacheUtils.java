/*
 * Keeps SDK state such as the cached init response in a Properties file that follows
 * DnGlobal.path. Every access first calls load, which reloads only when the path differs from the
 * one last loaded. Each set stores the whole map at once. getValue and setValue are synchronized
 * on the single instance. The typed helpers convert strings and fall back to a default for an
 * absent or unparsable value.
 */
package com.obvadex.b.utils;

import com.obvadex.b.DnGlobal;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Persistent key/value store in the file sdk_cache.properties under DnGlobal.path. Values are
 * kept as strings. The file is loaded on first use, and again from the new place whenever
 * DnGlobal.path has changed; every set writes it through. With an empty path values live in
 * memory only.
 */
public class SdkCacheUtils {

    public static final String FILE_NAME = "sdk_cache.properties";

    private final Properties properties = new Properties();
    // Path the properties were loaded from; null before the first load
    private String loadedPath;

    public static class SingletonHolder {
        public static final SdkCacheUtils INSTANCE = new SdkCacheUtils();
    }

    public static SdkCacheUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns "" when the key is absent.
     */
    public synchronized String getValue(String key) {
        load();
        return properties.getProperty(key, "");
    }

    public synchronized void setValue(String key, String value) {
        load();
        // Null removes the key, because Properties rejects null values.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        save();
    }

    public int getIntValue(String key, int defValue) {
        String value = getValue(key);
        try {
            // Example: " 42 " trims to 42 and "4x" returns defValue; an absent key never reaches
            // parseInt.
            return value.isEmpty() ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void setIntValue(String key, int value) {
        setValue(key, String.valueOf(value));
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        String value = getValue(key);
        // Any text other than true, in any case, reads as false: "yes" gives false even when
        // defValue is true.
        return value.isEmpty() ? defValue : Boolean.parseBoolean(value.trim());
    }

    public void setBooleanValue(String key, boolean value) {
        setValue(key, String.valueOf(value));
    }

    private void load() {
        String path = DnGlobal.path == null ? "" : DnGlobal.path;
        // A path change drops every value in memory, including ones set while the path was empty,
        // before the new file is read.
        if (path.equals(loadedPath)) {
            return;
        }
        // Recorded before reading, so a missing or unreadable file is not tried again until the
        // path changes.
        loadedPath = path;
        properties.clear();
        if (path.isEmpty()) {
            return;
        }
        File file = new File(path, FILE_NAME);
        if (!file.isFile()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
        } catch (Throwable e) {
            ObvaDexLogUtil.e("SdkCacheUtils load error: " + e);
        } finally {
            close(in);
        }
    }

    private void save() {
        if (loadedPath == null || loadedPath.isEmpty()) {
            return;
        }
        OutputStream out = null;
        try {
            File dir = new File(loadedPath);
            if (!dir.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing, the stream
                // below throws and the error is logged.
                dir.mkdirs();
            }
            out = new FileOutputStream(new File(dir, FILE_NAME));
            properties.store(out, null);
        } catch (Throwable e) {
            ObvaDexLogUtil.e("SdkCacheUtils save error: " + e);
        } finally {
            close(out);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
