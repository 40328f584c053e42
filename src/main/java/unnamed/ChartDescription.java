package unnamed;

import android.graphics.Paint;

public class ChartDescription
    extends ChartBase
{
    public Paint.Align align = Paint.Align.RIGHT;
    public Anchor anchor;
    public String text = "Description Label";

    public ChartDescription()
    {
        // The default text size is 8 dp converted to pixels. Alignment defaults to right and
        // anchor stays null.
        textSize = ChartUtils.convertDpToPixel(8.0F);
    }

    public Anchor getAnchor()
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
