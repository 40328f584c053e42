package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片的本地缓存：有缓存文件时返回其图片，否则后台下载到缓存并返回 null。
 */
public class ImageUtils {

    public static Drawable loadDrawable(Context context, final String url) {
        final File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            return Drawable.createFromPath(file.getPath());
        }
        new TaskExecutor().getExecutor().execute(() -> {
            try (InputStream in = new URL(ProxyConfig.redirect(url)).openStream();
                 FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                file.delete();
                Logger.errorException("ImageUtils", e);
            }
        });
        return null;
    }
}
