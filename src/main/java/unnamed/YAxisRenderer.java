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

import java.util.List;

public class YAxisRenderer extends BaseRenderer
{
    /**
     * Paint for the zero-line
     */
    public Paint zeroLinePaint;

    public YAxis yAxis;
 
    public Path gridPath = new Path();

    public RectF gridClipRect = new RectF();

    public float[] gridPositions = new float[2];

    public Path zeroLinePath = new Path();

    public RectF zeroClipRect = new RectF();

    public Path limitLinePath = new Path();

    public float[] limitPositions = new float[2];

    public RectF limitClipRect = new RectF();
    public YAxisRenderer(ChartViewPortHandler viewPortHandler, YAxis yAxis, ChartTransformer trans)
    {
        super(viewPortHandler, trans, yAxis);

        this.yAxis = yAxis;

  

        if (this.viewPortHandler != null)
        {
        	 axisLabelPaint.setColor(Color.BLACK);
            axisLabelPaint.setTextSize(ChartUtils.e(10f));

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

        int from = yAxis.c0() ? 0 : 1;
        int to = yAxis.d0() ? yAxis.n :( yAxis.n -1)  ;

     
        for (int i = from; i < to; i++)
        {

            String text = yAxis.o(i);
            c.drawText(text, fixedPosition , positions[i * 2 + 1] + offset ,
                    axisLabelPaint);
        }
    }

    public void drawZeroLine(Canvas c)
    {

        int clipRestoreCount = c.save();
        zeroClipRect.set(viewPortHandler.o());
        zeroClipRect.inset(0, -yAxis.b0());
        c.clipRect(zeroClipRect);

        // draw zero line
        PointD pos = transformer.e(0, 0);

        zeroLinePaint.setColor(yAxis.a0());
        zeroLinePaint.setStrokeWidth(yAxis.b0());

        Path zeroLinePath = this.zeroLinePath;
        zeroLinePath.reset();

        zeroLinePath.moveTo(viewPortHandler.h(), (float) pos.d);
        zeroLinePath.lineTo(viewPortHandler.i(), (float) pos.d);

        // draw a path because lines don't support dashing on lower android versions
        c.drawPath(zeroLinePath, zeroLinePaint);

        c.restoreToCount(clipRestoreCount);
    }

    public RectF getGridClipRect() {
        gridClipRect.set(viewPortHandler.o());
        gridClipRect.inset(0.f, - axisBase.s());
        return gridClipRect;
    }
    public float[] getGridPositions() {
        if (gridPositions.length != yAxis.n * 2) {
            gridPositions = new float[yAxis.n * 2];
        }
        float[] gridPositions=this.gridPositions;
        for (int i = 0; i < gridPositions.length; i += 2) {
            // axis values are absolute and not based on stacked data for height computation
           gridPositions[i+1] = yAxis.l[i /  2];
          
        }
        transformer.k(gridPositions);
        return gridPositions;
    }
    
    public Path buildGridPath(Path gridPath, int position, float[] positions)
    {
        // draw the horizontal grid
        
        gridPath.moveTo(viewPortHandler.G(), positions[position + 1]);
        gridPath.lineTo(viewPortHandler.i(), positions[position + 1]);
        return gridPath;
    }

    /**
     * Draws the y-axis labels.
     */
    public void renderAxisLabels(Canvas c)
    {  
    	 if (!yAxis.f() || !yAxis.B())
             return;
         float[] positions = getGridPositions();
         axisLabelPaint.setTypeface(yAxis.c());
         axisLabelPaint.setTextSize(yAxis.b());
         axisLabelPaint.setColor(yAxis.a());
      float offset=yAxis.d();
      float lineHeight = ChartUtils.a(axisLabelPaint, "A" )/2.5f+ yAxis.e();
        AxisDependency dependency = yAxis.S();
         YAxisLabelPosition labelPosition = yAxis.T();

         float xPos = 0 ;
         if (dependency == AxisDependency.LEFT)
         {

             if (labelPosition == YAxisLabelPosition.OUTSIDE_CHART)
             {
                 axisLabelPaint.setTextAlign(Align.RIGHT);
                 xPos = viewPortHandler.G()  -offset;
             }
             else
             {
                 axisLabelPaint.setTextAlign(Align.LEFT);
                 xPos = viewPortHandler.G()+offset;
             }

         }
         else
         {
             if (labelPosition == YAxisLabelPosition.OUTSIDE_CHART)
             {
                 axisLabelPaint.setTextAlign(Align.LEFT);
                 xPos = viewPortHandler.i()+offset;
             }
             else
             {
                 axisLabelPaint.setTextAlign(Align.RIGHT);
                 xPos = viewPortHandler.i()-offset;
             }
         }

         drawAxisLabels(c, xPos, positions, lineHeight);
    
        
    }

    /**
     * Draws the y-axis line.
     */
    public void renderAxisLine(Canvas c)
    {
    		if (!yAxis.f() || !yAxis.y())
                return;

            axisLinePaint.setColor(yAxis.l());
            axisLinePaint.setStrokeWidth(yAxis.n());

            if (yAxis.S() == YAxis.AxisDependency.LEFT)
            {
                c.drawLine(viewPortHandler.h(), viewPortHandler.j(), viewPortHandler.h(),
                        viewPortHandler.f(), axisLinePaint);
            }
            else
            {
                c.drawLine(viewPortHandler.i(), viewPortHandler.j(), viewPortHandler.i(), viewPortHandler.f(),
                        axisLinePaint);
            }
    }

    /**
     * Draws the horizontal grid lines and, if enabled, the zero line.
     */
    public void renderGridLines(Canvas c)
    {
    	   if (!yAxis.f())
               return;

           if (yAxis.A()) {

               int clipRestoreCount = c.save();
               c.clipRect(getGridClipRect());

               float[] positions = getGridPositions();
               gridPaint.setColor(this.yAxis.q());
               gridPaint.setStrokeWidth(this.yAxis.s());
               gridPaint.setPathEffect(yAxis.r());

               Path gridPath = this.gridPath;
               gridPath.reset();

               // draw the horizontal grid
               for (int i = 0; i < positions.length; i += 2) {
                
                   c.drawPath(buildGridPath(gridPath,i, positions), gridPaint);
                   gridPath.reset();
               }

               c.restoreToCount(clipRestoreCount);
           }

           if (yAxis.e0()) {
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
        List<LimitLine> limitLines = yAxis.u();

        if(limitLines == null || limitLines.size() <= 0)
            return;

        float[] position = limitPositions;
        position[0] = 0f;
        position[1] = 0f;

        Path limitLinePath = this.limitLinePath;
        limitLinePath.reset();

        for (int i = 0; i < limitLines.size(); i++)
        {
            LimitLine l = limitLines.get(i);

            if (!l.f())
                continue;

            int clipRestoreCount = c.save();
            limitClipRect.set(viewPortHandler.o());
            limitClipRect.inset(0, -l.o());
            c.clipRect(limitClipRect);
            limitLinePaint.setStyle(Style.STROKE);
    		limitLinePaint.setColor(l.n());
            limitLinePaint.setStrokeWidth(l.o());
            limitLinePaint.setPathEffect(l.j());

            position[1] =  l.m();

            transformer.k(position);

            limitLinePath.moveTo(viewPortHandler.h(), position[1]);
            limitLinePath.lineTo(viewPortHandler.i(), position[1]);

            // draw a path because lines don't support dashing on lower android versions
            c.drawPath(limitLinePath, limitLinePaint);

            limitLinePath.reset();
            String label = l.k();

            if (label != null && !label.equals("")) {
                limitLinePaint.setStyle(l.p());
                limitLinePaint.setPathEffect(null);
                limitLinePaint.setColor(l.a());
                limitLinePaint.setTypeface(l.c());
                limitLinePaint.setStrokeWidth(0.5f);
                limitLinePaint.setTextSize(l.b());

                float labelLineHeight = ChartUtils.a(limitLinePaint, label);
                float xOffset = ChartUtils.e(4f) + l.d();
                float yOffset = l.o() + labelLineHeight + l.e();

                LimitLabelPosition position1 = l.l();

                if (position1 == LimitLabelPosition.RIGHT_TOP) {

                    limitLinePaint.setTextAlign(Align.RIGHT);
                    c.drawText(label, viewPortHandler.i() - xOffset, position[1] - yOffset + labelLineHeight, limitLinePaint);
                } else if (position1 == LimitLabelPosition.RIGHT_BOTTOM) {

                    limitLinePaint.setTextAlign(Align.RIGHT);
                    c.drawText(label, viewPortHandler.i() - xOffset, position[1] + yOffset, limitLinePaint);
                } else if (position1 == LimitLabelPosition.LEFT_TOP) {

                    limitLinePaint.setTextAlign(Align.LEFT);
                    c.drawText(label, viewPortHandler.h() + xOffset, position[1] - yOffset + labelLineHeight, limitLinePaint);
                } else {
                    limitLinePaint.setTextAlign(Align.LEFT);
                    c.drawText(label, viewPortHandler.G() + xOffset, position[1] + yOffset, limitLinePaint);
                }
            }
            c.restoreToCount(clipRestoreCount);
        }
    }
}
