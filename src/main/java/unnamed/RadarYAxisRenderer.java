/*
 * Draws the value axis of a radar chart as rings rather than a straight line. computeAxisValues
 * fills the axis entries, decimals and min/max from a value range. renderAxisLabels and
 * renderLimitLines then turn each value into a radius, using the chart's center, scale factor and
 * rotation. Both drawing methods take pooled MPPointF objects and return them when done, and limit
 * lines reuse one shared Path.
 */
package unnamed;

import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class RadarYAxisRenderer extends YAxisRenderer {

    public RadarChart chart;

    public RadarYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis,
            RadarChart chart) {
        // Passes null as the third argument, because positions here come from the chart's center
        // and factor rather than a transformer.
        super(viewPortHandler, yAxis, null);

        this.chart = chart;
    }

    /**
     * Picks ring values from min and max, either spaced evenly to a forced label count or stepped
     * by a rounded interval, and stores them in axisBase.
     */
    @Override
    public void computeAxisValues(float min, float max) {

        int labelCount = axisBase.getLabelCount();
        double range = Math.abs(max - min);

        // A zero label count, or a range that is empty, negative or infinite, leaves the axis with
        // no entries and skips everything below.
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            axisBase.entries = new float[]{};
            axisBase.centeredEntries = new float[]{};
            axisBase.entryCount = 0;
            return;
        }

        double rawInterval = range / labelCount;
        // Example: range 100 with 6 labels gives a raw interval of 16.67, which is rounded to a
        // significant value before normalising.
        double interval = Utils.roundToSignificant(rawInterval);

        // If granularity is enabled, then do not allow the interval to go below specified granularity.
        // This is used to avoid repeated values when rounding values for display.
        if (axisBase.isGranularityEnabled()) {
            interval = interval < axisBase.getGranularity() ? axisBase.getGranularity() : interval;
        }

        // Normalize interval
        double intervalMagnitude = Utils.roundToSignificant(Math.pow(10, (int) Math.log10(interval)));
        // The leading digit of the interval: for 70 the magnitude is 10 and the digit is 7, which
        // is over 5, so the interval becomes floor(100) = 100.
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            // Use one order of magnitude higher, to avoid intervals like 0.9 or 90
            interval = Math.floor(10 * intervalMagnitude);
        }

        boolean centeringEnabled = axisBase.isCenterAxisLabelsEnabled();
        // With centering on, the count starts at one, so one extra entry is produced.
        int n = centeringEnabled ? 1 : 0;

        // force label count
        if (axisBase.isForceLabelsEnabled()) {

            // Forced spacing: min 0, max 100 and 5 labels give step 25 and entries 0, 25, 50, 75,
            // 100, ignoring the rounded interval.
            float step = (float) range / (float) (labelCount - 1);
            axisBase.entryCount = labelCount;

            if (axisBase.entries.length < labelCount) {
                // Ensure stops contains at least numStops elements.
                axisBase.entries = new float[labelCount];
            }

            float v = min;

            for (int i = 0; i < labelCount; i++) {
                axisBase.entries[i] = v;
                v += step;
            }

            n = labelCount;

// no forced count
        } else {

            // First multiple of the interval at or above min: min 3 with interval 20 gives 20.
            double first = interval == 0.0 ? 0.0 : Math.ceil(min / interval) * interval;

            if (centeringEnabled) {
                first -= interval;
            }

            // nextUp nudges the last multiple up so that the <= test below still includes it
            // despite rounding; max 100 with interval 20 gives just over 100.
            double last = interval == 0.0 ? 0.0 : Utils.nextUp(Math.floor(max / interval) * interval);

            double f;
            int i;

            if (interval != 0.0) {
                for (f = first; f <= last; f += interval) {
                    ++n;
                }
            }

            // Adds one entry past last. In the example the loop counts 20 to 100 (five), and n
            // becomes 6, so the entries run 20 to 120 and the outer ring sits one step beyond the
            // data.
            n++;

            axisBase.entryCount = n;

            if (axisBase.entries.length < n) {
                // Ensure stops contains at least numStops elements.
                axisBase.entries = new float[n];
            }

            for (f = first, i = 0; i < n; f += interval, ++i) {

                // -0.0 == 0.0 is true, so this turns negative zero into positive zero and avoids a
                // "-0" label.
                if (f == 0.0) {
                    f = 0.0;
                }

                axisBase.entries[i] = (float) f;
            }
        }

        // set decimals
        if (interval < 1) {
            // Decimals follow the interval's size: 0.05 gives ceil(1.30) = 2 and 0.2 gives
            // ceil(0.70) = 1.
            axisBase.decimals = (int) Math.ceil(-Math.log10(interval));
        } else {
            axisBase.decimals = 0;
        }

        if (centeringEnabled) {

            if (axisBase.centeredEntries.length < n) {
                axisBase.centeredEntries = new float[n];
            }

            // Half the gap between the first two entries, so each centered label falls midway
            // between two rings.
            float offset = (axisBase.entries[1] - axisBase.entries[0]) / 2f;

            for (int i = 0; i < n; i++) {
                axisBase.centeredEntries[i] = axisBase.entries[i] + offset;
            }
        }

        // Axis bounds are taken from the generated entries, not from min and max, and the
        // renderers measure radii from axisMinimum.
        axisBase.axisMinimum = axisBase.entries[0];
        axisBase.axisMaximum = axisBase.entries[n - 1];
        axisBase.axisRange = Math.abs(axisBase.axisMaximum - axisBase.axisMinimum);
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        // Nothing is drawn, and no pooled points are taken, when the axis or its labels are
        // disabled.
        if (!yAxis.isEnabled() || !yAxis.isDrawLabelsEnabled())
            return;

        axisLabelPaint.setTypeface(yAxis.getTypeface());
        axisLabelPaint.setTextSize(yAxis.getTextSize());
        axisLabelPaint.setColor(yAxis.getTextColor());

        MPPointF center = chart.getCenterOffsets();
        MPPointF pOut = MPPointF.getInstance(0, 0);
        float factor = chart.getFactor();

        // from and to drop the innermost and outermost entries unless the axis asks for them.
        int from = yAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = yAxis.isDrawTopYLabelEntryEnabled()
                ? yAxis.entryCount
                : (yAxis.entryCount - 1);

        for (int j = from; j < to; j++) {

            // Radius in pixels: entry 60 with axisMinimum 20 and factor 2 gives r = 80.
            float r = (yAxis.entries[j] - yAxis.axisMinimum) * factor;

            // Every label uses the same angle, the chart's rotation, so the labels run along one
            // spoke outward from the center.
            Utils.getPosition(
                    center, r, chart.getRotationAngle(),
                    pOut);

            String label = yAxis.getFormattedLabel(j);

            // 标签向右偏移 10 像素
            c.drawText(label, pOut.x + 10, pOut.y, axisLabelPaint);
        }
        // The pooled points go back only after the loop, because pOut is overwritten on every
        // iteration.
        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(pOut);
    }

    /**
     * Shared across calls and reset for each limit line, so that drawing does not allocate a new
     * Path every time.
     */
    public Path limitPath = new Path();

    @Override
    public void renderLimitLines(Canvas c) {

        List<LimitLine> limitLines = yAxis.getLimitLines();

        if (limitLines == null)
            return;

        // Angle between neighbouring spokes; each polygon vertex is placed at a multiple of it.
        float sliceangle = chart.getSliceAngle();

        // calculate the factor that is needed for transforming the value to
        // pixels
        float factor = chart.getFactor();

        MPPointF center = chart.getCenterOffsets();
        MPPointF pOut = MPPointF.getInstance(0, 0);
        for (int i = 0; i < limitLines.size(); i++) {

            LimitLine l = limitLines.get(i);

            if (!l.isEnabled())
                continue;

            limitPaint.setColor(l.getLineColor());
            limitPaint.setPathEffect(l.getDashPathEffect());
            limitPaint.setStrokeWidth(l.getLineWidth());

            // The radius is measured from the chart's Y minimum, not from axisMinimum as the
            // labels are.
            float r = (l.getLimit() - chart.getYChartMin()) * factor;

            Path limitPath = this.limitPath;
            limitPath.reset();

            // One vertex for each entry in the largest data set: 5 entries with a 72 degree slice
            // angle give a pentagon turned by the chart's rotation.
            for (int j = 0; j < chart.getData().getMaxEntryCountSet().getEntryCount(); j++) {

                Utils.getPosition(
                        center, r, j * sliceangle + chart.getRotationAngle(), pOut);

                if (j == 0)
                    limitPath.moveTo(pOut.x, pOut.y);
                else
                    limitPath.lineTo(pOut.x, pOut.y);
            }

            // Closing the path joins the last vertex back to the first, so the limit appears as a
            // full ring.
            limitPath.close();

            c.drawPath(limitPath, limitPaint);
        }
        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(pOut);
    }
}
