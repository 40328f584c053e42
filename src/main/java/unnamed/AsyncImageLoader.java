package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：网络图片的异步加载：后台下载，取到后在主线程回调 ImageCallback；已取到的图片按地址缓存在内存中。
 */
public final class AsyncImageLoader {
    private static final Map<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void onImageLoaded(Drawable drawable, String url);
    }

    private AsyncImageLoader() {
    }

    /** 有缓存时直接回调，否则后台下载后回调；下载失败时回调的图片为 null */
    public static void loadDrawable(Context context, ImageView view, final String url, final ImageCallback callback) {
        SoftReference<Drawable> ref;
        synchronized (cache) {
            ref = cache.get(url);
        }
        if (ref != null && ref.get() != null) {
            callback.onImageLoaded(ref.get(), url);
            return;
        }
        new TaskExecutor().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                try (InputStream in = new URL(ProxyConfig.redirect(url)).openStream()) {
                    drawable = Drawable.createFromStream(in, url);
                } catch (Exception e) {
                    Logger.error("AsyncImageLoader", e);
                }
                if (drawable != null) {
                    synchronized (cache) {
                        cache.put(url, new SoftReference<Drawable>(drawable));
                    }
                }
                final Drawable loaded = drawable;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(loaded, url);
                    }
                });
            }
        });
    }
}
