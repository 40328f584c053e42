/*
 * Writes a Bitmap as a quality-100 JPEG, creating the folder if needed, then broadcasts a
 * media-scan intent so the gallery picks up the file. The three-argument save builds a path under
 * getSaveDir and delegates to the path overload, and saveBitmap and saveImage are aliases of it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 描述：把图片以 JPEG 保存到 SD 卡的 51-coach 目录：name 为 "text" 时写成 text.jpg 供分享使用，
 * name 为空时以当前时间命名，保存后通知相册刷新。
 */
public final class ImageSaver {
    public static final String DIR_NAME = "51-coach";

    private ImageSaver() {
    }

    public static File getSaveDir() {
        return new File(Environment.getExternalStorageDirectory(), DIR_NAME);
    }

    /** 保存成功返回 true */
    public static boolean save(Context context, Bitmap bitmap, String name) {
        // For example, a null name at a time of 123456 ms gives 123456.jpg in the save directory.
        String fileName = StringUtils.isEmpty2(name) ? String.valueOf(System.currentTimeMillis()) : name;
        return save(context, bitmap, name, new File(getSaveDir(), fileName + ".jpg").getPath());
    }

    /** 保存到 path 指定的文件（已存在则覆盖） */
    public static boolean save(Context context, Bitmap bitmap, String name, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Fails only when the folder is missing and cannot be made; an existing folder skips
        // mkdirs.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false result from compress counts as failure, and the finally block still closes
            // the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
            out.flush();
        } catch (Exception e) {
            Logger.logException("ImageSaver", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        // The scan broadcast is sent only after a successful write, so a failed save never
        // notifies the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        return save(context, bitmap, name);
    }

    public static boolean saveImage(Context context, Bitmap bitmap, String name) {
        return save(context, bitmap, name);
    }
}
