/*
 * Thin wrapper that uses the app cache directory as the storage root for
 * DrawableUtils.loadDrawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 网络图片的本地缓存（应用缓存目录）：有缓存文件时返回其图片，否则后台下载到缓存并返回 null。
 */
public class ImageUtils {

    public static Drawable loadDrawable(Context context, final String url) {
        return DrawableUtils.loadDrawable(context.getCacheDir().getPath(), url);
    }
}
