/*
 * Draws a View into a new ARGB_8888 bitmap and resizes bitmaps to exact dimensions, adding to the
 * width-based scaling inherited from BitmapUtils.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 描述：把界面画成图片，图片缩放（等比缩放继承自 BitmapUtils）
 */
public class BitmapUtil extends BitmapUtils {

    /** 按 view 当前的大小画出（未布局时先按内容测量布局） */
    public static Bitmap createBitmapFromView(View view) {
        // A view that has not been laid out has zero size, so it is first measured with no limits
        // and laid out at its content size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, …) keeps zero away from createBitmap, which rejects it, when the view is
        // empty.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 缩放到 width x height */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
