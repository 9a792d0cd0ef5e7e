/*
 * Measures and empties the app's internal and external cache directories, walking each tree
 * recursively. A null or missing directory counts as zero bytes and is skipped when clearing.
 */
package com.brarator.appx.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用缓存的大小与清除（内部和外部缓存目录）
 */
public class DataCleanManager {

    /**
     * @return 缓存大小，如"1.2MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
        // Bytes to megabytes with at most one decimal. 1,310,720 bytes is 1.25 MB, which prints as
        // 1.2MB under DecimalFormat's default half-even rounding.
        return new DecimalFormat("0.#").format(size / 1024.0 / 1024.0) + "MB";
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            // A plain file adds its byte length, and a directory adds up its children recursively.
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File child : dir.listFiles()) {
            deleteContents(child);
            // Each child is emptied before it is deleted, because a directory can only be deleted
            // once empty. The two cache directories themselves are kept.
            child.delete();
        }
    }
}
