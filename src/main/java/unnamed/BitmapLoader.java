/*
 * Fetches images over the network, either straight into a Bitmap or into a file cache keyed by id,
 * and reads them back from that cache. Every URL passes through ProxyConfig.redirect before it is
 * opened. downloadToCache writes a .tmp file and renames it afterwards, so a failed download never
 * leaves a file under the final name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 描述：网络图片读取。海报等图片按其 ID 缓存在 SD 卡 51-coach/poster 目录下。
 * 下载是同步的，须在后台线程调用。
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    private static File cacheFile(String id) {
        // The file name is the id plus .png, whatever format the downloaded image has.
        return new File(ActivityStack.getInstance().getFolderPath(ActivityStack.DEFAULT_FOLDER + "/poster"), id + ".png");
    }

    /** 下载 url 的图片，失败时为 null */
    public static Bitmap loadBitmap(Context context, String url) {
        // try-with-resources closes the stream either way. Any exception, including a malformed
        // URL, is logged and gives null.
        try (InputStream in = new URL(ProxyConfig.redirect(url)).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.error("BitmapLoader", e);
            return null;
        }
    }

    public static boolean isCached(String id) {
        // A null id counts as not cached, so cacheFile is never built from null here.
        return id != null && cacheFile(id).exists();
    }

    /** 把 url 的图片下载到以 id 命名的缓存文件；失败时不留文件 */
    public static void downloadToCache(String url, String id) {
        File file = cacheFile(id);
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = new URL(ProxyConfig.redirect(url)).openStream();
             FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            tmp.delete();
            Logger.error("BitmapLoader", e);
            return;
        }
        // If the rename fails, the temporary copy is removed and the download is lost without a
        // log entry.
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    /** 缓存中 id 的图片，没有时为 null */
    public static Bitmap getCachedBitmap(String id) {
        return isCached(id) ? BitmapFactory.decodeFile(cacheFile(id).getPath()) : null;
    }

    /**
     * load and getBitmap only delegate to getCachedBitmap and never download.
     */
    public static Bitmap load(String id) {
        return getCachedBitmap(id);
    }

    public static Bitmap getBitmap(String id) {
        return getCachedBitmap(id);
    }

    /** Base64 编码的图片解码，失败时为 null */
    public static Bitmap stringToBitmap(String data) {
        try {
            // This is android.util.Base64, going by the import, not this package's class. Invalid
            // input makes decode throw, and the method then returns null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
