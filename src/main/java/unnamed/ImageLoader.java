/*
 * Single static helper so that screens share one Glide request shape; Glide.with ties the request
 * to the given context's lifecycle.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 描述：通过 Glide 把网络图片显示到 ImageView，加载失败时显示 errorId 指定的图片
 */
public class ImageLoader {

    public static void load(Context context, String url, int errorId, ImageView view) {
        Glide.with(context).load(url).error(errorId).into(view);
    }
}
