/*
 * Builds a LineChart from parallel lists of series, names and head counts. Each series becomes a
 * styled LineDataSet, the left axis is fixed to 0-100, x values are shown as months, and a
 * MyMarkerView receives copies of the data for its bubble. The year and month fields only feed the
 * optional title text, and reset decides whether the current highlight is cleared. All setters
 * must be called before drawChart, which reads the fields at draw time.
 */
package unnamed;

import android.graphics.Color;
import android.widget.TextView;

import com.fendarix.wyapps.coach.utils.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the pass-rate lines of PassRankLineViewActivity: one coloured line per series on a 0-100
 * axis, x labels as months, and MyMarkerView as the bubble of a tapped point.
 */
public class LineDataController {
    /**
     * Five colours are reused in order; the sixth series takes the first colour again, since the
     * index wraps with modulo.
     */
    public static final int[] LINE_COLORS = {0xff3f8ef7, 0xfff7a53f, 0xff4cc47a, 0xffe0574f, 0xff9b6ee8};

    public int startYear;
    public int endYear;
    public int monthFrom;
    public int monthTo;
    public TextView titleView;
    public boolean reset;

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setTitleRange(int monthFrom, int monthTo) {
        this.monthFrom = monthFrom;
        this.monthTo = monthTo;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /** true for the placeholder drawing: the previous bubble is cleared with it. */
    public void setReset(boolean reset) {
        this.reset = reset;
    }

    /**
     * lines, names and personData run parallel: line i is named names[i] and its head counts are
     * personData[i]. The entries are copied, so the caller may clear its series afterwards.
     */
    public void drawChart(List<ChartDataSet> lines, LineChart chart, List<String> names, List<ChartDataSet> personData) {
        List<ILineDataSet> sets = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            List<Entry> entries = new ArrayList<>();
            for (Entry point : lines.get(i).getPoints()) {
                entries.add(new Entry(point.getX(), point.getY()));
            }
            // A missing name gives an unlabelled set rather than an exception, so names may be
            // shorter than lines.
            LineDataSet set = new LineDataSet(entries, i < names.size() ? names.get(i) : null);
            int color = LINE_COLORS[i % LINE_COLORS.length];
            set.setColor(color);
            set.setCircleColor(color);
            set.setLineWidth(1.5f);
            set.setCircleRadius(3f);
            // Values are not drawn on the line; reading them is left to the marker.
            set.setDrawValues(false);
            sets.add(set);
        }
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisLeft().setAxisMaximum(100);
        chart.getAxisLeft().setGridColor(Color.LTGRAY);
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // x is year * 100 + month, a month past 12 belonging to the next year
                int month = (int) value % 100;
                // For example, 202405 shows as 5月 and 202313 shows as 1月.
                return (month > 12 ? month - 12 : month) + "月";
            }
        });

        MyMarkerView marker = new MyMarkerView(chart.getContext());
        marker.setData(new ArrayList<>(names), copy(lines));
        marker.setIsPercentage(true);
        // Head counts are shown only when there is exactly one list per line; null or a size
        // mismatch leaves the marker without them.
        if (personData != null && personData.size() == lines.size()) {
            marker.setPersonData(copy(personData));
            marker.setIsShowPerson(true);
        }
        chart.setMarker(marker);
        if (reset) {
            // Clearing the highlight removes the bubble left over from the previous drawing.
            chart.highlightValue(null);
        }
        // monthFrom of 0 means setTitleRange was never called, so the title text is left
        // unchanged.
        if (titleView != null && monthFrom > 0) {
            titleView.setText(startYear + "年" + monthFrom + "月到" + endYear + "年" + monthTo + "月通过率");
        }
        // setData comes last, after the axes, marker and highlight are configured.
        chart.setData(new LineData(sets));
    }

    /** Copies of the series with their points, for the marker to keep. */
    private static List<ChartDataSet> copy(List<ChartDataSet> series) {
        // Only x and y are copied into new ChartDataSet objects, so later changes to the caller's
        // series never reach the marker.
        List<ChartDataSet> copies = new ArrayList<>();
        for (ChartDataSet line : series) {
            ChartDataSet copy = new ChartDataSet();
            for (Entry point : line.getPoints()) {
                copy.addPoint(point.getX(), point.getY());
            }
            copies.add(copy);
        }
        return copies;
    }
}
