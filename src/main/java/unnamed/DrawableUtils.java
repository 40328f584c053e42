/*
 * The cache file name depends only on the URL's hashCode, in hex; a hash of 255 gives "img_ff".
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 描述：网络图片在目录 dir 下的本地缓存：有缓存文件时返回其图片，否则后台下载到缓存并返回 null。
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable loadDrawable(String dir, final String url) {
        if (StringUtils.isEmpty2(url)) {
            return null;
        }
        final File file = new File(dir, "img_" + Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            return Drawable.createFromPath(file.getPath());
        }
        // Each call without a cached file starts its own background download, so repeated calls
        // before it finishes download again.
        new TaskExecutor().getExecutor().execute(() -> {
            File tmp = null;
            try {
                // The data goes to a temp file in the same directory and is renamed only when
                // complete, so a half-written file never carries the cache name.
                tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
                try (InputStream in = new URL(ProxyConfig.redirect(url)).openStream();
                     FileOutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // If the rename fails the temp file is removed and the next call downloads again.
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                }
            } catch (Exception e) {
                if (tmp != null) {
                    tmp.delete();
                }
                Logger.error("DrawableUtils", e);
            }
        });
        // The first request always returns null; the caller must ask again once the file exists.
        return null;
    }
}
