/*
 * Holds a chart description label's text, alignment and optional anchor point, defaulting to right
 * alignment and a placeholder text.
 */
package unnamed;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import android.graphics.Paint;

public class ChartDescription
    extends ComponentBase
{
    public Paint.Align align = Paint.Align.RIGHT;
    /**
     * Null until assigned; getAnchor returns it as stored.
     */
    public MPPointF anchor;
    public String text = "Description Label";

    public ChartDescription()
    {
        // Sets the inherited textSize to 8 dp converted to pixels.
        textSize = Utils.convertDpToPixel(8.0F);
    }

    public MPPointF getAnchor()
    {
        return anchor;
    }

    public Paint.Align getAlign()
    {
        return align;
    }

    public String getText()
    {
        return text;
    }
}
