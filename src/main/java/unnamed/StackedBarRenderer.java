/*
 * Fills the bar buffer with one rectangle per bar, or one per segment for stacked entries, from a
 * bar data set. drawData walks entries up to entryCount * phaseX. It takes horizontal edges from
 * each entry's x plus or minus half of barWidth, and vertical edges from its y values scaled by
 * phaseY. The inverted flag swaps which vertical edge gets the larger value, and reset() runs
 * after the last bar.
 */
package unnamed;

import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class StackedBarRenderer
    extends BarBuffer
{
    public StackedBarRenderer(int width, int height, boolean leftToRight)
    {
        super(width, height, leftToRight);
    }

    @Override
    public void drawData(IBarDataSet chartDataProvider)
    {
        // Fractional sizes round up in the loop: 5 entries with phaseX 0.5 give 2.5, so indexes 0,
        // 1 and 2 are drawn.
        float size = chartDataProvider.getEntryCount() * this.phaseX;
        float barWidthHalf = barWidth / 2.0f;
        for (int i = 0; i < size; i++)
        {
            BarEntry barEntry = chartDataProvider.getEntryForIndex(i);
            if (barEntry != null)
            {
                float x = barEntry.getX();
                float val = barEntry.getY();
                float[] vals = barEntry.getYVals();
                // Segments are drawn only when the buffer has stacks and the entry has a y-value
                // array; otherwise the single y is drawn.
                if((this.containsStacks) && (vals != null)){
                    // start carries the running negative base between segments
                    float start = -barEntry.getNegativeSum();
                    float posY = 0.0F;
                    int index = 0;
                    // Positive values stack upward from posY, negative ones from start, and negY
                    // holds the value start takes for the next segment. With a negative sum of 3
                    // and values {2, -3, 4}, the segments span 0..2, -3..0 and 2..6.
                    while (index < vals.length){
                        float value = vals[index];
                        float end;
                        float negY;
                        if (value >= 0.0F)
                        {
                            end = value + posY;
                            negY = start;
                            start = posY;
                            posY = end;
                        }
                        else
                        {
                            end = Math.abs(value) + start;
                            negY = Math.abs(value) + start;
                        }
                        float left = x - barWidthHalf;
                        float right = x + barWidthHalf;
                        float bottom;
                        float top;
                        // Inverted puts the larger of start and end in bottom, otherwise in top.
                        if (inverted)
                        {
                            bottom = start >= end ? start : end;
                            top = start <= end ? start : end;
                        }
                        else
                        {
                            top = start >= end ? start : end;
                            bottom = start <= end ? start : end;
                        }
                        float phaseY = this.phaseY;
                        addBar(bottom * phaseY, right, top * phaseY, left);
                        index += 1;
                        start = negY;
                    }
                }else{
                    float left = x - barWidthHalf;
                    float right = x + barWidthHalf;
                    float bottom;
                    float top;
                    if (inverted)
                    {
                        bottom = val >= 0.0F ? val : 0.0F;
                        top = val <= 0.0F ? val : 0.0F;
                    }
                    else
                    {
                        top = val >= 0.0F ? val : 0.0F;
                        bottom = val <= 0.0F ? val : 0.0F;
                    }
                    // One edge is 0, so only the other is scaled: non-inverted y=5 gives top
                    // 5*phaseY, while inverted y=5 scales bottom instead.
                    if (top > 0.0F){
                        top *= this.phaseY;
                    }else{
                        bottom *= this.phaseY;
                    }
                    addBar(bottom, right, top, left);
                }
            }
        }
        reset();
    }
}
