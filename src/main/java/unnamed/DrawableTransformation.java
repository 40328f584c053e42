/*
 * Adapts a Bitmap transformation so Glide can apply it to Drawable resources. The drawable is
 * converted to a pooled bitmap, the wrapped transformation runs on that bitmap, and the result is
 * wrapped back as a lazily built BitmapDrawable. The disk cache key, equality and hash code all
 * come from the wrapped bitmap transformation alone.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public class DrawableTransformation implements Transformation<Drawable> {
    /**
     * Does all the real pixel work; this class only converts to and from Drawable around it.
     */
    public final Transformation<Bitmap> bitmapTransformation;
    /**
     * Picks failure handling when the drawable cannot become a bitmap: true throws, false returns
     * the input untouched.
     */
    public final boolean throwOnFailure;

    public DrawableTransformation(Transformation<Bitmap> bitmapTransformation, boolean throwOnFailure) {
        this.bitmapTransformation = bitmapTransformation;
        this.throwOnFailure = throwOnFailure;
    }

    @Override
    @NonNull
    public Resource<Drawable> transform(@NonNull Context context, @NonNull Resource<Drawable> resource, int outWidth, int outHeight) {
        // The app-wide bitmap pool is fetched on each call, so the converter can reuse pooled
        // bitmaps instead of allocating new ones.
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Drawable drawable = resource.get();
        Resource<Bitmap> bitmapResource = DrawableBitmapConverter.convert(bitmapPool, drawable, outWidth, outHeight);
        // A null result means the drawable could not be turned into a bitmap.
        if (bitmapResource == null) {
            if (this.throwOnFailure) {
                throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
            } else {
                return resource;
            }
        } else {
            Resource<Bitmap> transformed = this.bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
            // When the transformation hands back the same resource, nothing changed, so the
            // intermediate bitmap is recycled and the original drawable resource is returned in
            // its place.
            if (transformed.equals(bitmapResource)) {
                transformed.recycle();
                return resource;
            } else {
                return this.wrapAsDrawable(context, transformed);
            }
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Delegating makes the cache key identical to the wrapped transformation's key.
        this.bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    public Transformation<BitmapDrawable> asBitmapDrawableTransformation() {
        // Returns this same instance through an unchecked cast via the raw type; no new object is
        // made.
        return (Transformation<BitmapDrawable>) (Transformation) this;
    }

    public final Resource<Drawable> wrapAsDrawable(Context context, Resource<Bitmap> bitmapResource) {
        // The bitmap resource is wrapped so the BitmapDrawable is only built when first requested.
        return (Resource<Drawable>) (Resource) LazyBitmapDrawableResource.obtain(context.getResources(), bitmapResource);
    }

    /**
     * Only the wrapped transformation is compared, so two instances that differ only in
     * throwOnFailure are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof DrawableTransformation) {
            DrawableTransformation that = (DrawableTransformation)other;
            return this.bitmapTransformation.equals(that.bitmapTransformation);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.bitmapTransformation.hashCode();
    }
}
