/*
 * Bar-chart touch lookup that hands touch and pixel coordinates to the transformer with x and y
 * exchanged. getHighlight resolves a touch to a value and a highlight, and refines stacked sets to
 * a segment. buildHighlights turns the entries at one x-value into pixel-placed highlights, and
 * getYDistance judges nearness by the vertical gap alone.
 */
package unnamed;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class BarHighlighter extends com.github.mikephil.charting.highlight.BarHighlighter {

    public BarHighlighter(BarDataProvider chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(float x, float y) {

        ChartData barData = chart.getBarData();

        // the touch coordinates are looked up with the axes swapped
        MPPointD pos = getValuesForTouch(y, x);

        // pos.y holds the entry x-value for the touch, and the touch coordinates are passed
        // swapped to match.
        Highlight high = getHighlightForX((float) pos.y, y, x);
        if (high == null)
            return null;

        IBarDataSet set = (IBarDataSet) barData.getDataSetByIndex(high.getDataSetIndex());

        if (set.isStacked()) {
            return getStackedHighlight(high, set, (float) pos.y, (float) pos.x);
        } else {
            MPPointD.recycleInstance(pos);
            return high;
        }
    }

    @Override
    public List<Highlight> buildHighlights(IDataSet set, int dataSetIndex, float xVal,
                                           DataSet.Rounding rounding) {

        ArrayList<Highlight> highlights = new ArrayList<Highlight>();

        //noinspection unchecked
        List<Entry> entries = set.getEntriesForXValue(xVal);

        // There is no entry at exactly xVal. For example, a touch at 2.4 with entries at 2 and 3
        // lets rounding pick one, and then every entry sharing that x is taken.
        if(entries.size() == 0) {
            // Try to find closest x-value and take all entries for that x-value
            final Entry closest = set.getEntryForXValue(xVal, Float.NaN, rounding);
            if (closest != null) {
                //noinspection unchecked
                entries = set.getEntriesForXValue(closest.getX());
            }
        }

        // The list is still empty when no closest entry was found, so the method returns an empty
        // list rather than null.
        if (entries.size() == 0)
            return highlights;

        for (Entry e : entries) {

            // Value order is swapped here too, so the pixel lines up with the bar as drawn.
            MPPointD pixels = chart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getY(), e.getX());

            Highlight highlight = new Highlight(e.getX(), e.getY(), (float)pixels.x, (float)pixels.y,
                    dataSetIndex, set.getAxisDependency());
            highlights.add(highlight);
        }

        return highlights;
    }

    /**
     * Returns the vertical distance between two points.
     */
    @Override
    public float getYDistance(float x1, float y1, float x2, float y2) {
        // The x arguments are unused, so candidates that differ only horizontally count as equally
        // close.
        return Math.abs(y1 - y2);
    }
}
