/*
 * Static helpers that measure and empty the app's internal and external cache directories. Both
 * walk the directory trees recursively.
 */
package com.quabeno.xschool.manager;

import com.quabeno.xschool.application.MyApplication;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache directories (downloads, pictures, temporary files). Settings, login and search
 * history live elsewhere and are kept.
 */
public class CacheManager {

    private static File[] cacheDirs() {
        MyApplication app = MyApplication.getInstance();
        // getExternalCacheDir returns null when external storage is unavailable; sizeOf and
        // clearCache both handle a null entry.
        return new File[]{app.getCacheDir(), app.getExternalCacheDir()};
    }

    public static String getCachedSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        // Bytes to megabytes with one decimal, e.g. 1572864 bytes gives "1.5M"; Locale.US keeps
        // the decimal point a dot.
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }

    public static void clearCache() {
        for (File dir : cacheDirs()) {
            // Only the contents are deleted; the cache directories themselves remain.
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles returns null for a plain file, so its length is counted.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += sizeOf(f);
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        // Children go first because a directory can only be deleted once it is empty.
        file.delete();
    }
}
