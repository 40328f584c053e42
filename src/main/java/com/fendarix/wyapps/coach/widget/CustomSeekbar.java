/*
 * Draws the steps and handles touches from a single geometry function, stepX, which turns a step
 * index into an x position. onDraw places the line, dots, labels and thumb with it, and
 * onTouchEvent compares the finger against the same positions to find the closest step. The
 * selection is held as an index in progress. setProgress only redraws and does not call the
 * listener, so the callback fires only when a touch ends.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Seek bar of a few labelled steps (for example 小, 标准, 大, 特大). The steps sit evenly on a
 * line with their label under each; a touch moves the thumb to the nearest step and reports
 * that step's index to the ResponseOnTouch.
 */
public class CustomSeekbar extends View {

    /**
     * Receives the index of the step where the finger was lifted.
     */
    public interface ResponseOnTouch {
        void onTouchResponse(int position);
    }

    /** Same callback as ResponseOnTouch under the name some screens use. */
    public interface OnTouchResponseListener extends ResponseOnTouch {
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * The list is held by reference and is never null, because setLabels replaces null with an
     * empty list.
     */
    private List<String> labels = new ArrayList<String>();
    /**
     * Index into labels of the selected step. setProgress stores it as given.
     */
    private int progress;
    private ResponseOnTouch responseOnTouch;

    public CustomSeekbar(Context context) {
        this(context, null);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabels(List<String> labels) {
        this.labels = labels == null ? new ArrayList<String>() : labels;
        // requestLayout and invalidate are both called because the number of steps changes the
        // drawing and may change the layout.
        requestLayout();
        invalidate();
    }

    /**
     * Another name for setLabels.
     */
    public void setItems(List<String> items) {
        setLabels(items);
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        this.responseOnTouch = responseOnTouch;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private float margin() {
        return 24 * density;
    }

    /**
     * Spreads the steps evenly between the two margins. With 4 labels, a width of 400 px and
     * density 1, the span is 352 over 3 gaps, so index 1 lands at 24 + 117.3 = 141.3. With a
     * single label, steps is clamped to 1 so the division never uses 0.
     */
    private float stepX(int index) {
        int steps = Math.max(1, labels.size() - 1);
        return margin() + (getWidth() - 2 * margin()) * index / steps;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 56 dp. resolveSize lets an exact or at-most height from the
        // parent override it.
        int height = (int) (56 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labels.isEmpty()) {
            return;
        }
        // The line sits at one third of the height and the labels sit 8 dp above the bottom edge.
        float lineY = getHeight() / 3f;
        canvas.drawLine(stepX(0), lineY, stepX(labels.size() - 1), lineY, linePaint);
        for (int i = 0; i < labels.size(); i++) {
            float x = stepX(i);
            // Dots up to and including the selected step use the blue paint, and the rest use the
            // grey line paint.
            canvas.drawCircle(x, lineY, 4 * density, i <= progress ? pointPaint : linePaint);
            canvas.drawText(labels.get(i), x, getHeight() - 8 * density, textPaint);
        }
        // The thumb is a larger circle, 9 dp against 4 dp, drawn last so it covers the selected
        // dot.
        canvas.drawCircle(stepX(progress), lineY, 9 * density, pointPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (labels.isEmpty()) {
            return false;
        }
        // Finds the closest step by distance along x only. The strict comparison keeps the lower
        // index on a tie. With the steps above, x = 210 is 68.7 from step 1 and 48.7 from step 2,
        // so step 2 wins.
        int nearest = 0;
        for (int i = 1; i < labels.size(); i++) {
            if (Math.abs(event.getX() - stepX(i)) < Math.abs(event.getX() - stepX(nearest))) {
                nearest = i;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setProgress(nearest);
                break;
            // The thumb follows the finger during down and move, but the listener is told only on
            // lift.
            case MotionEvent.ACTION_UP:
                setProgress(nearest);
                if (responseOnTouch != null) {
                    responseOnTouch.onTouchResponse(nearest);
                }
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so the move and up events keep arriving here.
        return true;
    }
}
