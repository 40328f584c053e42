/*
 * Builds pie chart highlights by treating x as the entry index into the chart's single data set.
 */
package unnamed;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.charts.PieChart;

/**
 * Highlighter for a PieChart: builds the highlight from the pie's single data set.
 */
public class PieHighlighter extends ChartHighlighter<PieChart> {

    public PieHighlighter(PieChart chart) {
        super(chart);
    }

    @Override
    public Highlight createHighlight(int x, float y, float z) {
        IPieDataSet dataSet = chart.getData().getDataSet();
        PieEntry pie = dataSet.getEntryForIndex(x);
        // Uses the entry's value as the highlight's y and passes y and z on as the touch position,
        // with data set index 0.
        return new Highlight(x, pie.getY(), y, z, 0, dataSet.getAxisDependency());
    }
}
