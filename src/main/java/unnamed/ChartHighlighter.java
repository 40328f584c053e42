/*
 * Turns a touch point on a pie or radar chart into a Highlight: points beyond the chart radius
 * give null, the point's angle is mapped to an entry index, and subclasses build the Highlight
 * from that index in createHighlight.
 */
package unnamed;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.PieRadarChartBase;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartHighlighter<T extends PieRadarChartBase> implements IHighlighter {

    public T chart;

    public List<Highlight> highlights = new ArrayList<Highlight>();

    public ChartHighlighter(T chart) {
        this.chart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {

        if (this.chart.distanceToCenter(x, y) > this.chart.getRadius()) {
            return null;
        }

        float angle = this.chart.getAngleForPoint(x, y);

        if (this.chart instanceof PieChart) {
            // Undoes the pie animation phase; e.g. angle 90 at phase 0.5 becomes 180.
            angle /= this.chart.getAnimator().getPhaseY();
        }

        int index = this.chart.getIndexForAngle(angle);

        // Indices are bounded by the entry count of the data set with the most entries.
        if (index < 0 || index >= chart.getData().getMaxEntryCountSet().getEntryCount()) {
            return null;
        } else {
            return createHighlight(index, x, y);
        }
    }

    public abstract Highlight createHighlight(int xIndex, float x, float y);

}
