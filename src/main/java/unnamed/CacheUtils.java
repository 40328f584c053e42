/*
 * Reports and clears the combined contents of the app's internal and external cache directories.
 * Both operations walk the trees recursively. A null or missing directory counts as zero bytes and
 * as already cleared.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用缓存（内部和外部缓存目录）的大小与清除
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /** 缓存总大小，如 "512KB"、"1.25MB" */
    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        DecimalFormat format = new DecimalFormat("0.##");
        // Thresholds use powers of 1024. For example, 524288 bytes gives 512KB and 1310720 bytes
        // gives 1.25MB.
        if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / 1024.0 / 1024) + "MB";
        }
        return format.format(size / 1024.0 / 1024 / 1024) + "GB";
    }

    /** 清除缓存，全部删掉时返回 true */
    public static boolean clearAllCache(Context context) {
        boolean internal = deleteContents(context.getCacheDir());
        boolean external = deleteContents(context.getExternalCacheDir());
        // Both directories are cleared before the results are combined, so a failure in one does
        // not skip the other.
        return internal && external;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static boolean deleteContents(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Contents go first because File.delete cannot remove a directory that is not
                    // empty. The top directory itself is kept.
                    ok &= deleteContents(child);
                }
                // ok only ever turns false, so one failed delete makes the result false while the
                // remaining files are still tried.
                ok &= child.delete();
            }
        }
        return ok;
    }
}
