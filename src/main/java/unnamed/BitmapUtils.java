/*
 * Scales a bitmap to a given width while keeping its aspect ratio; scaleBitmap only forwards to
 * scaleToWidth.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 描述：图片缩放
 */
public class BitmapUtils {

    /** 等比缩放到宽 width；宽度不大于0时原样返回 */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == 0) {
            return bitmap;
        }
        // The height follows the ratio, is rounded, and is at least 1. For example, a 400x300
        // bitmap scaled to width 200 becomes 200x150.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        return scaleToWidth(bitmap, width);
    }
}
