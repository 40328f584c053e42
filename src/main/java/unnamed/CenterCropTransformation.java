/*
 * Glide center-crop step: TransformationUtils.centerCrop scales the bitmap to fill the requested
 * size and crops the excess. Caching and equality depend only on a fixed id, so all instances
 * count as the same transformation.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Center-crop bitmap transformation; its cache key digest and equality depend only on a fixed id.
 */
public class CenterCropTransformation extends BitmapTransformation {

    /**
     * Encoded with Key.CHARSET. These bytes are the only input to the disk cache key, so every
     * instance produces the same key.
     */
    public static final byte[] idBytes =
            "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(Key.CHARSET);


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        messageDigest.update(idBytes);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
        int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }


    @Override
    public boolean equals(Object o) {

        // Any other CenterCropTransformation is equal, matching the constant hashCode below and
        // the shared cache key.
        return o instanceof CenterCropTransformation;
    }

    @Override
    public int hashCode() {

        return -599754482;
    }
}
