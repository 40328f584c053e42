/*
 * Draws repeated diagonal text onto a mutable ARGB_8888 copy of a bitmap. Tile spacing comes from
 * the text itself: twice its width across and four times its size down. The canvas is rotated
 * about the image centre, and the grid spans plus or minus the diagonal so the rotated text still
 * reaches every corner.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 描述：给图片加文字水印：文字斜向（-30°）铺满整张图片
 */
public class WatermarkDrawer {

    /**
     * @param bitmap   原图（不改动）
     * @param text     水印文字
     * @param textSize 文字大小，单位 sp
     * @param alpha    文字透明度，0（透明）到255
     * @return 加了水印的新图片；原图为 null 时为 null
     */
    public Bitmap draw(Bitmap bitmap, Context context, String text, int textSize, int alpha) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setAlpha(alpha);
        // Converts sp to pixels: a textSize of 12 at a scaledDensity of 2 gives 24 px, which makes
        // rows 96 px apart.
        paint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
        float stepX = paint.measureText(text) * 2;
        float stepY = paint.getTextSize() * 4;
        // Empty text measures 0 wide, and a zero step would never advance the inner loop, so the
        // unmarked copy is returned instead.
        if (stepX <= 0 || stepY <= 0) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        canvas.save();
        canvas.rotate(-30, width / 2f, height / 2f);
        // 旋转后仍要盖住四角，所以铺到图片对角线的范围
        int diagonal = (int) Math.sqrt((double) width * width + (double) height * height);
        // For a 300x400 image the diagonal is 500, so text rows run from y = -500 up to 500.
        for (float y = -diagonal; y < diagonal; y += stepY) {
            for (float x = -diagonal; x < diagonal; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
        return result;
    }
}
