/*
 * Extends YAxisRenderer for charts whose value axis runs horizontally. Values become pixels
 * through the inherited transformer, but only the x of each converted point is used; all y
 * positions come from the viewPortHandler content edges. getGridPositions fills the shared
 * gridPositions array that renderAxisLabels and the inherited grid drawing read. drawZeroLine and
 * renderLimitLines reuse the linePath, limitPath and limitPoints fields from frame to frame and
 * reset them before each use.
 */
package unnamed;

import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;

import java.util.List;

/**
 * Draws the Y axis horizontally: labels, grid, zero and limit lines run along X, and the axis line
 * sits on the top or bottom edge.
 */
public class YAxisRendererHorizontalBarChart extends  YAxisRenderer{
    /**
     * Reused by drawZeroLine on every frame; it is reset before each use, so nothing from the
     * previous frame remains.
     */
    public Path linePath = new Path();
    /**
     * Shared by all limit lines in a frame; renderLimitLines resets it before the loop and again
     * after each line is drawn.
     */
    public Path limitPath = new Path();
    /**
     * Two points in [x0, y0, x1, y1] order. Slots 0 and 2 receive the limit value, and slots 1 and
     * 3 receive the content edges.
     */
    public float[] limitPoints = new float[4];
    public YAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        // Only an initial setting: renderLimitLines sets the alignment again for every label
        // position it draws.
        this.limitPaint.setTextAlign(Paint.Align.LEFT);
    }
    @Override
    public void computeAxisValues(float min, float max, boolean inverted) {
        // Only when zoomed in on X and the content is wider than 10 px: the range comes from the X
        // values at the left and right content edges. Otherwise the given min and max are kept.
        if(this.viewPortHandler.contentWidth() > 10.0F && !this.viewPortHandler.isFullyZoomedOutX()) {
            // Both points use contentTop because only their x values are read; on this chart the
            // value axis maps to x.
            MPPointD p1 = this.transformer.getValuesByTouchPoint(this.viewPortHandler.contentLeft(), this.viewPortHandler.contentTop());
            MPPointD p2 = this.transformer.getValuesByTouchPoint(this.viewPortHandler.contentRight(), this.viewPortHandler.contentTop());
            // Example: if the left edge shows value 20 and the right edge 80, min becomes 20 and
            // max 80. When inverted, min becomes 80 and max 20.
            if(!inverted) {
                min = (float)p1.x;
                max = (float)p2.x;
            } else {
                min = (float)p2.x;
                max = (float)p1.x;
            }

            // The points return to the pool only after their x values are read.
            MPPointD.recycleInstance(p1);
            MPPointD.recycleInstance(p2);
        }

        this.setMinMax(min, max);
    }
    @Override
    public void drawAxisLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // Paint settings are applied again on every call. Text alignment is not touched here, so
        // the CENTER set by renderAxisLabels stays in effect.
        this.axisLabelPaint.setTypeface(this.yAxis.getTypeface());
        this.axisLabelPaint.setTextSize(this.yAxis.getTextSize());
        this.axisLabelPaint.setColor(this.yAxis.getTextColor());
        // Skipping the bottom or top entry moves the start to 1 or the end to entryCount - 1.
        int from = this.yAxis.isDrawBottomYLabelEntryEnabled()?0:1;
        // Example: with 5 entries and both flags off, i runs from 1 to 3, so the first and last
        // labels are left out.
        int to = this.yAxis.isDrawTopYLabelEntryEnabled()?this.yAxis.entryCount:this.yAxis.entryCount - 1;

        // positions comes from getGridPositions, which sizes it to entryCount*2, so i*2 stays in
        // range for every i below entryCount.
        for(int i = from; i < to; ++i) {
            String label = this.yAxis.getFormattedLabel(i);
            // Positions hold x,y pairs, so entry i's x pixel is at index i*2; every label shares
            // one y.
            c.drawText(label, positions[i * 2], fixedPosition - offset, this.axisLabelPaint);
        }

    }
    @Override
    public void drawZeroLine(Canvas c) {
        // save returns the depth to go back to; restoreToCount at the end removes this clip even
        // if more saves happen in between.
        int clipRestoreCount = c.save();
        this.zeroClipRect.set(this.viewPortHandler.getContentRect());
        // Widening the clip by the line width keeps a zero line at a content edge from being half
        // cut off.
        this.zeroClipRect.inset(-this.yAxis.getZeroLineWidth(), 0.0F);
        c.clipRect(this.zeroClipRect);
        // Value 0 is converted to pixels, and only the x of the result is used below.
        MPPointD pos = this.transformer.getPixelForValues(0.0F, 0.0F);
        this.zeroLinePaint.setColor(this.yAxis.getZeroLineColor());
        this.zeroLinePaint.setStrokeWidth(this.yAxis.getZeroLineWidth());
        Path zeroLinePath = this.linePath;
        // linePath is a field, so reset clears the zero line left from the previous frame.
        zeroLinePath.reset();
        // The line is vertical at the pixel of value 0, moved 1 px to the left.
        zeroLinePath.moveTo((float)pos.x - 1.0F, this.viewPortHandler.contentTop());
        zeroLinePath.lineTo((float)pos.x - 1.0F, this.viewPortHandler.contentBottom());
        c.drawPath(zeroLinePath, this.zeroLinePaint);
        c.restoreToCount(clipRestoreCount);
    }
    @Override
    public RectF getGridClipRect() {
        // Returns the shared field, overwritten on each call. It is widened only along x because
        // the grid lines here are vertical, so only their left and right halves could be clipped.
        this.gridClipRect.set(this.viewPortHandler.getContentRect());
        this.gridClipRect.inset(-this.axisBase.getGridLineWidth(), 0.0F);
        return this.gridClipRect;
    }
    @Override
    public float[] getGridPositions() {
        // The array is replaced only when the entry count changes and is otherwise reused between
        // frames.
        if(this.gridPositions.length != this.yAxis.entryCount * 2) {
            // Example: 5 entries need 10 floats. An axis that keeps 5 entries reuses its 10-long
            // array and allocates nothing.
            this.gridPositions = new float[this.yAxis.entryCount * 2];
        }

        float[] positions = this.gridPositions;

        // Only even slots get entry values; only those x pixels are read later.
        for(int i = 0; i < positions.length; i += 2) {
            // Entry i/2 goes into slot i: for entries 0, 50 and 100, slots 0, 2 and 4 receive 0,
            // 50 and 100 before the transform.
            positions[i] = this.yAxis.entries[i / 2];
        }

        // Converts in place, so the returned array holds pixel positions, not values; every call
        // refills it from the entries first.
        this.transformer.pointValuesToPixel(positions);
        return positions;
    }
    @Override
    public Path buildGridPath(Path p, int i, float[] positions) {
        // i must be an even index; the line runs from content top to bottom at that x.
        p.moveTo(positions[i], this.viewPortHandler.contentTop());
        p.lineTo(positions[i], this.viewPortHandler.contentBottom());
        return p;
    }
    @Override
    public void renderAxisLabels(Canvas c) {
        if(this.yAxis.isEnabled() && this.yAxis.isDrawLabelsEnabled()) {
            float[] positions = this.getGridPositions();
            this.axisLabelPaint.setTypeface(this.yAxis.getTypeface());
            this.axisLabelPaint.setTextSize(this.yAxis.getTextSize());
            this.axisLabelPaint.setColor(this.yAxis.getTextColor());
            this.axisLabelPaint.setTextAlign(Paint.Align.CENTER);
            // 2.5 dp converted to pixels and used as the vertical gap between the content edge and
            // the labels.
            float xoffset = Utils.convertDpToPixel(2.5F);
            // Measured after the label paint's size is set, so the text height matches the labels
            // actually drawn.
            float labelRotatedHeight = Utils.calcTextHeight(this.axisLabelPaint, "Q");
            YAxis.AxisDependency dependency = this.yAxis.getAxisDependency();
            YAxis.YAxisLabelPosition labelPosition = this.yAxis.getLabelPosition();
            float yPos = 0.0F;
            // Both label positions give the same y here. LEFT labels sit 2.5 dp above the top
            // edge. Others sit below the bottom edge, offset by text height plus 2.5 dp because
            // text is drawn from its baseline.
            if(dependency == YAxis.AxisDependency.LEFT) {
                if(labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                    yPos = this.viewPortHandler.contentTop();
                } else {
                    yPos = this.viewPortHandler.contentTop();
                }

                yPos -= xoffset;
            } else {
                if(labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                    yPos = this.viewPortHandler.contentBottom();
                } else {
                    yPos = this.viewPortHandler.contentBottom();
                }

                yPos += labelRotatedHeight + xoffset;
            }

            // The axis y offset is subtracted inside drawAxisLabels, so a positive offset moves
            // every label up.
            this.drawAxisLabels(c, yPos, positions, this.yAxis.getYOffset());
        }
    }
    @Override
    public void renderAxisLine(Canvas c) {
        // When the axis or its line is disabled, nothing is drawn and the paint keeps its previous
        // settings.
        if(this.yAxis.isEnabled() && this.yAxis.isDrawAxisLineEnabled()) {
            this.axisLinePaint.setColor(this.yAxis.getAxisLineColor());
            this.axisLinePaint.setStrokeWidth(this.yAxis.getAxisLineWidth());
            // LEFT puts the axis line on the top content edge, any other side on the bottom edge.
            if(this.yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                c.drawLine(this.viewPortHandler.contentLeft(), this.viewPortHandler.contentTop(), this.viewPortHandler.contentRight(), this.viewPortHandler.contentTop(), this.axisLinePaint);
            } else {
                c.drawLine(this.viewPortHandler.contentLeft(), this.viewPortHandler.contentBottom(), this.viewPortHandler.contentRight(), this.viewPortHandler.contentBottom(), this.axisLinePaint);
            }
        }
    }
    @Override
    public void renderLimitLines(Canvas c) {
        List limitLines = this.yAxis.getLimitLines();
        // A null or empty list skips all work, including the reset of the shared points and path.
        if(limitLines != null && limitLines.size() > 0) {
            float[] pts = this.limitPoints;
            // Zeroed once per frame; each enabled line then overwrites all four slots before it is
            // drawn.
            pts[0] = 0.0F;
            pts[1] = 0.0F;
            pts[2] = 0.0F;
            pts[3] = 0.0F;
            Path limitLinePath = this.limitPath;
            limitLinePath.reset();

            for(int i = 0; i < limitLines.size(); ++i) {
                LimitLine l = (LimitLine)limitLines.get(i);
                // Disabled lines skip save and restore entirely, so they add no canvas state.
                if(l.isEnabled()) {
                    // Each enabled line gets its own clip, widened by its width, and restores it
                    // before the next one.
                    int clipRestoreCount = c.save();
                    this.limitClipRect.set(this.viewPortHandler.getContentRect());
                    this.limitClipRect.inset(-l.getLineWidth(), 0.0F);
                    c.clipRect(this.limitClipRect);
                    pts[0] = l.getLimit();
                    pts[2] = l.getLimit();
                    // Only the x values matter after the transform; both y values are then set to
                    // the content edges so the line spans the full height.
                    this.transformer.pointValuesToPixel(pts);
                    pts[1] = this.viewPortHandler.contentTop();
                    pts[3] = this.viewPortHandler.contentBottom();
                    limitLinePath.moveTo(pts[0], pts[1]);
                    limitLinePath.lineTo(pts[2], pts[3]);
                    // Style, colour, dash and width are set for every line because the previous
                    // line's label may have changed limitPaint.
                    this.limitPaint.setStyle(Paint.Style.STROKE);
                    this.limitPaint.setColor(l.getLineColor());
                    this.limitPaint.setPathEffect(l.getDashPathEffect());
                    this.limitPaint.setStrokeWidth(l.getLineWidth());
                    c.drawPath(limitLinePath, this.limitPaint);
                    // Resetting after each draw stops the shared path from redrawing earlier
                    // lines.
                    limitLinePath.reset();
                    String label = l.getLabel();
                    if(label != null && !label.equals("")) {
                        this.limitPaint.setStyle(l.getTextStyle());
                        this.limitPaint.setPathEffect(null);
                        this.limitPaint.setColor(l.getTextColor());
                        this.limitPaint.setTypeface(l.getTypeface());
                        // A fixed 0.5 px stroke that affects the label only when its text style
                        // includes a stroke.
                        this.limitPaint.setStrokeWidth(0.5F);
                        this.limitPaint.setTextSize(l.getTextSize());
                        // Example: a line width of 1 and a label x offset of 4 place the label 5
                        // px right of the line for RIGHT positions, or 5 px left for the others.
                        float xOffset = l.getLineWidth() + l.getXOffset();
                        // The gap from the content edge: 2 dp plus the label's own y offset.
                        float yOffset = Utils.convertDpToPixel(2.0F) + l.getYOffset();
                        LimitLine.LimitLabelPosition position = l.getLabelPosition();
                        float add;
                        // Top labels add the text height because drawText places the baseline. Any
                        // position other than the three named ones is drawn like LEFT_BOTTOM.
                        if(position == LimitLine.LimitLabelPosition.RIGHT_TOP) {
                            add = Utils.calcTextHeight(this.limitPaint, label);
                            this.limitPaint.setTextAlign(Paint.Align.LEFT);
                            c.drawText(label, pts[0] + xOffset, this.viewPortHandler.contentTop() + yOffset + add, this.limitPaint);
                        } else if(position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM) {
                            this.limitPaint.setTextAlign(Paint.Align.LEFT);
                            c.drawText(label, pts[0] + xOffset, this.viewPortHandler.contentBottom() - yOffset, this.limitPaint);
                        } else if(position == LimitLine.LimitLabelPosition.LEFT_TOP) {
                            this.limitPaint.setTextAlign(Paint.Align.RIGHT);
                            add = Utils.calcTextHeight(this.limitPaint, label);
                            c.drawText(label, pts[0] - xOffset, this.viewPortHandler.contentTop() + yOffset + add, this.limitPaint);
                        } else {
                            this.limitPaint.setTextAlign(Paint.Align.RIGHT);
                            c.drawText(label, pts[0] - xOffset, this.viewPortHandler.contentBottom() - yOffset, this.limitPaint);
                        }
                    }

                    // Restored inside the enabled branch, matching the save above, so the next
                    // line starts from the unclipped canvas.
                    c.restoreToCount(clipRestoreCount);
                }
            }
        }

    }
}
