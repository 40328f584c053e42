/*
 * Adds no behaviour: addWatermark forwards all five arguments unchanged to the inherited draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 描述：给图片加文字水印，同 WatermarkDrawer
 */
public class WatermarkHelper extends WatermarkDrawer {

    public Bitmap addWatermark(Bitmap bitmap, Context context, String text, int textSize, int alpha) {
        return draw(bitmap, context, text, textSize, alpha);
    }
}
