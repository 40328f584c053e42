/*
 * Collects chart points in a mutable list of Entry objects; addPoint appends one, and zeroValues
 * changes the existing entries in place.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of the pass-rate chart: its points in order of x (year * 100 + month). LineDataController
 * turns it into a chart data set; MyMarkerView reads the values back by position.
 */
public class ChartDataSet {
    public List<Entry> points = new ArrayList<>();

    public void addPoint(float x, float y) {
        // Points are kept in call order and never sorted, so callers must add them in rising x.
        points.add(new Entry(x, y));
    }

    /** The live list, so callers can clear it. */
    public List<Entry> getPoints() {
        return points;
    }

    /** Sets every value to 0, keeping the x positions. */
    public void zeroValues() {
        for (Entry point : points) {
            point.setY(0);
        }
    }
}
