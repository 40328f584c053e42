/*
 * One static entry point turns any drawable into a Glide bitmap resource. A bitmap the drawable
 * already has is reused, and only other drawables are drawn onto a bitmap taken from the pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Turns a drawable into a bitmap resource for DrawableTransformation.
 */
public final class DrawableBitmapConverter {

    private DrawableBitmapConverter() {
    }

    /**
     * A BitmapDrawable hands over its own bitmap, which the resource must not give to the pool, as
     * the drawable still shows it. Other drawables are drawn onto a pooled bitmap of their own size,
     * or of width x height when they have none; without any size the result is null.
     */
    @Nullable
    public static Resource<Bitmap> convert(BitmapPool bitmapPool, Drawable drawable, int width, int height) {
        // getCurrent resolves container drawables to the child they show now.
        drawable = drawable.getCurrent();
        if (drawable instanceof BitmapDrawable) {
            // Wrapped with a new BitmapPoolAdapter instead of bitmapPool, so the shared pool never
            // receives this bitmap.
            return BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), new BitmapPoolAdapter());
        }
        // A drawable with no intrinsic size, such as a ColorDrawable reporting -1, takes the
        // requested size; 200 x 100 gives a 200 x 100 bitmap.
        int targetWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int targetHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        if (targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }
        Bitmap bitmap = bitmapPool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints only inside the bounds, so they must cover the whole bitmap.
        drawable.setBounds(0, 0, targetWidth, targetHeight);
        drawable.draw(canvas);
        // Detaches the canvas so it holds no reference to the pooled bitmap.
        canvas.setBitmap(null);
        // This resource owns the bitmap and hands it back to bitmapPool when recycled.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }
}
