/*
 * Draws a chart's y axis onto a Canvas: the labels, the axis line, horizontal grid lines, an
 * optional zero line, and limit lines with their labels. Axis values go into float arrays as (x,
 * y) pairs, and the inherited transformer converts them to pixels in place. The Path, RectF and
 * float[] fields are reusable buffers that are reset on each draw instead of being reallocated.
 * renderAxisLabels and renderGridLines both call getGridPositions, which rebuilds the pixels from
 * yAxis.entries each time, so the entries must be filled in before either call. Each drawing step
 * saves the canvas, clips it and restores it afterward.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;

import com.github.mikephil.charting.renderer.AxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class YAxisRenderer extends AxisRenderer
{
    /**
     * Paint for the zero-line
     */
    public Paint zeroLinePaint;

    /**
     * This is the same object handed to the superclass as the axis, kept here with its YAxis type.
     */
    public YAxis yAxis;
 
    public Path gridPath = new Path();

    public RectF gridClipRect = new RectF();

    /**
     * Holds (x, y) pairs, one per axis entry; only the y slots are written and read.
     */
    public float[] gridPositions = new float[2];

    public Path zeroLinePath = new Path();

    public RectF zeroClipRect = new RectF();

    public Path limitLinePath = new Path();

    /**
     * A two-slot (x, y) buffer shared by all limit lines; only index 1 is read after
     * transformation.
     */
    public float[] limitPositions = new float[2];

    public RectF limitClipRect = new RectF();
    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans)
    {
        super(viewPortHandler, trans, yAxis);

        this.yAxis = yAxis;

  

        // Without a view port handler, zeroLinePaint stays null and the label paint keeps the
        // settings it inherited.
        if (this.viewPortHandler != null)
        {
        	 axisLabelPaint.setColor(Color.BLACK);
            // renderAxisLabels overwrites this 10dp size with the axis text size.
            axisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));

            zeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            zeroLinePaint.setColor(Color.GRAY);
            zeroLinePaint.setStrokeWidth(1f);
            zeroLinePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * draws the y-labels on the specified x-position
     */
    public void drawAxisLabels(Canvas c, float fixedPosition, float[] positions, float offset)
    {

        // Either end label can be skipped. With entryCount 5 and both ends disabled, i runs from 1
        // to 3.
        int from = yAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = yAxis.isDrawTopYLabelEntryEnabled() ? yAxis.entryCount :( yAxis.entryCount -1)  ;

     
        for (int i = from; i < to; i++)
        {

            String text = yAxis.getFormattedLabel(i);
            // Entry i's pixel y sits at index 2i+1, and offset lowers the baseline so the text
            // centers on its grid line.
            c.drawText(text, fixedPosition , positions[i * 2 + 1] + offset ,
                    axisLabelPaint);
        }
    }

    public void drawZeroLine(Canvas c)
    {

        int clipRestoreCount = c.save();
        zeroClipRect.set(viewPortHandler.getContentRect());
        // A negative inset widens the clip above and below by the line width, so a zero line lying
        // on the content edge is not cut off.
        zeroClipRect.inset(0, -yAxis.getZeroLineWidth());
        c.clipRect(zeroClipRect);

        // draw zero line
        MPPointD pos = transformer.getPixelForValues(0, 0);

        zeroLinePaint.setColor(yAxis.getZeroLineColor());
        zeroLinePaint.setStrokeWidth(yAxis.getZeroLineWidth());

        Path zeroLinePath = this.zeroLinePath;
        zeroLinePath.reset();

        // Only the pixel row of value 0 is used; the line spans the full content width.
        zeroLinePath.moveTo(viewPortHandler.contentLeft(), (float) pos.y);
        zeroLinePath.lineTo(viewPortHandler.contentRight(), (float) pos.y);

        // draw a path because lines don't support dashing on lower android versions
        c.drawPath(zeroLinePath, zeroLinePaint);

        c.restoreToCount(clipRestoreCount);
    }

    public RectF getGridClipRect() {
        gridClipRect.set(viewPortHandler.getContentRect());
        // The grid clip is widened vertically by the grid line width, for the same reason as the
        // zero line clip.
        gridClipRect.inset(0.f, - axisBase.getGridLineWidth());
        return gridClipRect;
    }
    public float[] getGridPositions() {
        // The buffer is reallocated only when the entry count changes. Otherwise the same array is
        // overwritten and returned, so callers must not keep it across draws.
        if (gridPositions.length != yAxis.entryCount * 2) {
            gridPositions = new float[yAxis.entryCount * 2];
        }
        float[] gridPositions=this.gridPositions;
        for (int i = 0; i < gridPositions.length; i += 2) {
            // axis values are absolute and not based on stacked data for height computation
           gridPositions[i+1] = yAxis.entries[i /  2];
          
        }
        // Converts in place, so afterward each odd index holds the screen y of an entry value.
        transformer.pointValuesToPixel(gridPositions);
        return gridPositions;
    }
    
    /**
     * Appends one horizontal segment, at the y of entry position/2, to the given path. The caller
     * must reset the path between calls, or the segments pile up.
     */
    public Path buildGridPath(Path gridPath, int position, float[] positions)
    {
        // draw the horizontal grid
        
        gridPath.moveTo(viewPortHandler.offsetLeft(), positions[position + 1]);
        gridPath.lineTo(viewPortHandler.contentRight(), positions[position + 1]);
        return gridPath;
    }

    /**
     * Draws the y-axis labels.
     */
    public void renderAxisLabels(Canvas c)
    {  
    	 if (!yAxis.isEnabled() || !yAxis.isDrawLabelsEnabled())
             return;
         float[] positions = getGridPositions();
         axisLabelPaint.setTypeface(yAxis.getTypeface());
         axisLabelPaint.setTextSize(yAxis.getTextSize());
         axisLabelPaint.setColor(yAxis.getTextColor());
      float offset=yAxis.getXOffset();
      // The baseline shift is the height of "A" divided by 2.5, plus yOffset. With 25px text and
      // no offset, the shift is 10px, which lowers the text so it sits about centered on its grid
      // y.
      float lineHeight = Utils.calcTextHeight(axisLabelPaint, "A" )/2.5f+ yAxis.getYOffset();
        AxisDependency dependency = yAxis.getAxisDependency();
         YAxisLabelPosition labelPosition = yAxis.getLabelPosition();

         float xPos = 0 ;
         // Alignment sets which way the text extends. On a left axis, outside labels are
         // right-aligned and end offset pixels left of the content, and inside labels start offset
         // pixels into it. The right axis mirrors this.
         if (dependency == AxisDependency.LEFT)
         {

             if (labelPosition == YAxisLabelPosition.OUTSIDE_CHART)
             {
                 axisLabelPaint.setTextAlign(Align.RIGHT);
                 xPos = viewPortHandler.offsetLeft()  -offset;
             }
             else
             {
                 axisLabelPaint.setTextAlign(Align.LEFT);
                 xPos = viewPortHandler.offsetLeft()+offset;
             }

         }
         else
         {
             if (labelPosition == YAxisLabelPosition.OUTSIDE_CHART)
             {
                 axisLabelPaint.setTextAlign(Align.LEFT);
                 xPos = viewPortHandler.contentRight()+offset;
             }
             else
             {
                 axisLabelPaint.setTextAlign(Align.RIGHT);
                 xPos = viewPortHandler.contentRight()-offset;
             }
         }

         drawAxisLabels(c, xPos, positions, lineHeight);
    
        
    }

    /**
     * Draws the y-axis line.
     */
    public void renderAxisLine(Canvas c)
    {
    		if (!yAxis.isEnabled() || !yAxis.isDrawAxisLineEnabled())
                return;

            axisLinePaint.setColor(yAxis.getAxisLineColor());
            axisLinePaint.setStrokeWidth(yAxis.getAxisLineWidth());

            // The line spans the content height on the side the axis depends on.
            if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT)
            {
                c.drawLine(viewPortHandler.contentLeft(), viewPortHandler.contentTop(), viewPortHandler.contentLeft(),
                        viewPortHandler.contentBottom(), axisLinePaint);
            }
            else
            {
                c.drawLine(viewPortHandler.contentRight(), viewPortHandler.contentTop(), viewPortHandler.contentRight(), viewPortHandler.contentBottom(),
                        axisLinePaint);
            }
    }

    /**
     * Draws the horizontal grid lines and, if enabled, the zero line.
     */
    public void renderGridLines(Canvas c)
    {
    	   if (!yAxis.isEnabled())
               return;

           if (yAxis.isDrawGridLinesEnabled()) {

               // The save and restore stop the grid clip from limiting later drawing.
               int clipRestoreCount = c.save();
               c.clipRect(getGridClipRect());

               float[] positions = getGridPositions();
               gridPaint.setColor(this.yAxis.getGridColor());
               gridPaint.setStrokeWidth(this.yAxis.getGridLineWidth());
               gridPaint.setPathEffect(yAxis.getGridDashPathEffect());

               Path gridPath = this.gridPath;
               gridPath.reset();

               // draw the horizontal grid
               for (int i = 0; i < positions.length; i += 2) {
                
                   // Each entry gets its own drawPath, with a reset in between, so the dash path
                   // effect set above applies to each line separately.
                   c.drawPath(buildGridPath(gridPath,i, positions), gridPaint);
                   gridPath.reset();
               }

               c.restoreToCount(clipRestoreCount);
           }

           // The zero line is drawn whether or not grid lines are enabled, but only while the axis
           // itself is enabled.
           if (yAxis.isDrawZeroLineEnabled()) {
               drawZeroLine(c);
           }
    }

    /**
     * Draws the LimitLines associated with this axis to the screen.
     * This is the standard YAxis renderer using the YAxis limit lines.
     *
     * @param c
     */
    public void renderLimitLines(Canvas c)
    {
        List<LimitLine> limitLines = yAxis.getLimitLines();

        // Unlike the other render methods, this one does not check yAxis.isEnabled().
        if(limitLines == null || limitLines.size() <= 0)
            return;

        float[] position = limitPositions;
        // The x slot is zeroed once. Each limit line then writes only index 1 before transforming,
        // and the x slot is never read.
        position[0] = 0f;
        position[1] = 0f;

        Path limitLinePath = this.limitLinePath;
        limitLinePath.reset();

        for (int i = 0; i < limitLines.size(); i++)
        {
            LimitLine l = limitLines.get(i);

            if (!l.isEnabled())
                continue;

            // Disabled lines are skipped before this save, so the saves and restores stay paired
            // for each line.
            int clipRestoreCount = c.save();
            limitClipRect.set(viewPortHandler.getContentRect());
            limitClipRect.inset(0, -l.getLineWidth());
            c.clipRect(limitClipRect);
            limitPaint.setStyle(Style.STROKE);
    		limitPaint.setColor(l.getLineColor());
            limitPaint.setStrokeWidth(l.getLineWidth());
            limitPaint.setPathEffect(l.getDashPathEffect());

            position[1] =  l.getLimit();

            transformer.pointValuesToPixel(position);

            limitLinePath.moveTo(viewPortHandler.contentLeft(), position[1]);
            limitLinePath.lineTo(viewPortHandler.contentRight(), position[1]);

            // draw a path because lines don't support dashing on lower android versions
            c.drawPath(limitLinePath, limitPaint);

            // The reset keeps the next line's path from drawing this segment again.
            limitLinePath.reset();
            String label = l.getLabel();

            if (label != null && !label.equals("")) {
                limitPaint.setStyle(l.getTextStyle());
                // The same paint draws the label, so the dash effect is cleared and a thin 0.5
                // stroke is set for stroked text styles.
                limitPaint.setPathEffect(null);
                limitPaint.setColor(l.getTextColor());
                limitPaint.setTypeface(l.getTypeface());
                limitPaint.setStrokeWidth(0.5f);
                limitPaint.setTextSize(l.getTextSize());

                float labelLineHeight = Utils.calcTextHeight(limitPaint, label);
                float xOffset = Utils.convertDpToPixel(4f) + l.getXOffset();
                // For a line width of 2, a label height of 20 and no offset, yOffset is 22. A top
                // label then gets its baseline at y-2, just above the line, and a bottom label at
                // y+22, below it.
                float yOffset = l.getLineWidth() + labelLineHeight + l.getYOffset();

                LimitLabelPosition position1 = l.getLabelPosition();

                if (position1 == LimitLabelPosition.RIGHT_TOP) {

                    limitPaint.setTextAlign(Align.RIGHT);
                    c.drawText(label, viewPortHandler.contentRight() - xOffset, position[1] - yOffset + labelLineHeight, limitPaint);
                } else if (position1 == LimitLabelPosition.RIGHT_BOTTOM) {

                    limitPaint.setTextAlign(Align.RIGHT);
                    c.drawText(label, viewPortHandler.contentRight() - xOffset, position[1] + yOffset, limitPaint);
                } else if (position1 == LimitLabelPosition.LEFT_TOP) {

                    limitPaint.setTextAlign(Align.LEFT);
                    c.drawText(label, viewPortHandler.contentLeft() + xOffset, position[1] - yOffset + labelLineHeight, limitPaint);
                } else {
                    // Every other position, including LEFT_BOTTOM, is anchored at offsetLeft,
                    // left-aligned below the line.
                    limitPaint.setTextAlign(Align.LEFT);
                    c.drawText(label, viewPortHandler.offsetLeft() + xOffset, position[1] + yOffset, limitPaint);
                }
            }
            // Restores this line's clip before the next line widens it by its own width.
            c.restoreToCount(clipRestoreCount);
        }
    }
}
