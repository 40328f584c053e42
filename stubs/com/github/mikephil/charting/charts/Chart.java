// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.Chart (library not served by
// any registry): a plain view that holds the data it is given, draws it simply and shows the
// marker at a tapped point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    protected Highlight highlighted;
    protected MarkerView marker;
    protected String noDataText = "No chart data available.";
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final ChartAnimator animator = new ChartAnimator();
    protected final Legend legend = new Legend();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float offset = Utils.convertDpToPixel(24f);
    private float downX, downY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Recomputes ranges from the data; called by setData and after the data changed. */
    public void notifyDataSetChanged() {
        // Only redraws in this stub; MPAndroidChart's version recomputes the axis ranges, legend
        // and offsets from the data.
        invalidate();
    }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
        if (marker != null) {
            marker.setChartView(this);
        }
    }

    /** Selects the given entry, or clears the selection for null. */
    public void highlightValue(Highlight h) {
        highlighted = h;
        invalidate();
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public MPPointF getCenterOffsets() {
        return MPPointF.getInstance(viewPortHandler.getContentRect().centerX(),
                viewPortHandler.getContentRect().centerY());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fixed margins of offset and offset / 2 frame the content here, where MPAndroidChart
        // sizes them from the axis labels and the legend.
        viewPortHandler.setChartDimens(w, h, offset, offset / 2, offset / 2, offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        // A tap that moves less than offset (24 dp) in each direction is the only gesture in this
        // stub, with no dragging or zooming as in MPAndroidChart's bar and line charts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < offset && Math.abs(event.getY() - downY) < offset) {
            highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()));
        }
        return true;
    }

    /** The highlight for a tap at x, y, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The entry that a highlight selects, or null. */
    public Entry getEntryForHighlight(Highlight h) {
        if (data == null || h == null) {
            return null;
        }
        IDataSet<? extends Entry> set = data.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (Entry e : set.getEntriesForXValue(h.getX())) {
            if (e.getY() == h.getY() || Float.isNaN(h.getY())) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(Utils.convertDpToPixel(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawData(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
        Entry e = getEntryForHighlight(highlighted);
        if (marker != null && e != null) {
            marker.refreshContent(e, highlighted);
            marker.draw(canvas, highlighted.getXPx(), highlighted.getYPx());
        }
    }

    protected abstract void drawData(Canvas canvas);

    /** A coloured square and the label of each data set, in a row under the content. */
    protected void drawLegend(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(legend.getTextSize());
        float size = legend.getTextSize();
        float x = viewPortHandler.contentLeft();
        float y = getHeight() - size / 2;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(i);
            if (set.getLabel() == null) {
                continue;
            }
            renderPaint.setStyle(Paint.Style.FILL);
            // Each set shows only its first colour, whereas MPAndroidChart's legend gives a
            // stacked bar set one square per colour.
            renderPaint.setColor(set.getColor(0));
            canvas.drawRect(x, y - size, x + size, y, renderPaint);
            textPaint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x + size * 1.5f, y, textPaint);
            x += size * 2.5f + textPaint.measureText(set.getLabel());
        }
    }
}
