// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.AxisRenderer (library not
// served by any registry): paints and label values of one axis.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {
    protected ViewPortHandler viewPortHandler;
    protected Transformer transformer;
    protected AxisBase axisBase;
    protected Paint axisLabelPaint;
    protected Paint axisLinePaint;
    protected Paint gridPaint;
    protected Paint limitPaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer transformer, AxisBase axis) {
        this.viewPortHandler = viewPortHandler;
        this.transformer = transformer;
        this.axisBase = axis;
        axisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisLinePaint = new Paint();
        axisLinePaint.setColor(Color.BLACK);
        axisLinePaint.setStyle(Paint.Style.STROKE);
        gridPaint = new Paint();
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        limitPaint.setStyle(Paint.Style.STROKE);
    }

    /** Sets the axis range from min to max; inverted axes are handled by the subclasses. */
    public void computeAxisValues(float min, float max, boolean inverted) {
        // This stub ignores the inverted flag, while MPAndroidChart uses it to choose the visible
        // value range of an inverted axis.
        setMinMax(min, max);
    }

    public void setMinMax(float min, float max) {
        computeAxisValues(min, max);
    }

    /** Spreads about labelCount label values over min..max at a rounded interval. */
    public void computeAxisValues(float min, float max) {
        int labelCount = Math.max(axisBase.getLabelCount(), 2);
        double range = Math.abs(max - min);
        // An empty, zero-width or infinite range gives one label at min in this stub, while
        // MPAndroidChart leaves the axis with no labels.
        if (range <= 0 || Double.isInfinite(range)) {
            axisBase.entries = new float[]{min};
            axisBase.entryCount = 1;
            axisBase.decimals = 0;
            return;
        }
        double interval = Utils.roundToSignificant(range / (labelCount - 1));
        if (axisBase.isGranularityEnabled() && interval < axisBase.getGranularity()) {
            interval = axisBase.getGranularity();
        }
        double first = Math.floor(min / interval) * interval;
        int n = (int) Math.ceil((max - first) / interval) + 1;
        axisBase.entries = new float[n];
        for (int i = 0; i < n; i++) {
            axisBase.entries[i] = (float) (first + i * interval);
        }
        axisBase.entryCount = n;
        axisBase.decimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
        // Unlike MPAndroidChart, this stub snaps the axis range to the outer label values.
        axisBase.axisMinimum = axisBase.entries[0];
        axisBase.axisMaximum = axisBase.entries[n - 1];
        axisBase.axisRange = axisBase.axisMaximum - axisBase.axisMinimum;
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);

    public abstract void renderLimitLines(Canvas c);
}
