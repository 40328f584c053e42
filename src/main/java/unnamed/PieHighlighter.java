package unnamed;

import com.github.mikephil.charting.charts.PieChart;

/**
 * Highlighter for a PieChart: builds the highlight from the pie's single data set.
 */
public class PieHighlighter extends bb0<PieChart> {

    public PieHighlighter(PieChart chart) {
        super(chart);
    }

    /**
     * Highlights by entry index x alone; the data-set index is always 0, as a pie holds one data
     * set.
     */
    @Override
    public Highlight b(int x, float y, float z) {
        ar dataSet = a.getData().s();
        j6 pie = dataSet.Q(x);
        return new Highlight(x, pie.c(), y, z, 0, dataSet.F0());
    }
}
