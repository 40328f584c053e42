/*
 * Keeps the pattern as dot indexes 0 to 8 in selected. onTouchEvent fills it, onDraw reads it to
 * draw the dots and lines, and finishPattern turns it into a digit string when the finger lifts.
 * Dot positions come from cell, centerX and centerY, so drawing and hit testing always agree. The
 * error flag colours a rejected pattern red until a delayed clear, or the next touch, resets it.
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
 * Gesture lock of 3 x 3 dots. The finger joins dots into a pattern, written as the dot numbers
 * 1 to 9 in the order they were joined ("1235789"). A pattern needs at least four dots.
 * In mode 22 (draw a new pattern) a finished pattern goes to GestureListener.onGestureDrawn;
 * in mode 33 (check a pattern) it goes to OnUnlockListener, which says whether it is correct and
 * then hears onSuccess or onMismatch.
 */
public class UnlockView extends View {

    public static final int MODE_CREATE = 22;
    public static final int MODE_CHECK = 33;
    /**
     * Patterns with fewer dots than this are cleared on lift without calling any listener.
     */
    private static final int MIN_POINTS = 4;

    public interface GestureListener {
        void onGestureDrawn(String passGesture);
    }

    /**
     * Result of a pattern checked in mode 33. A screen answers isCorrect or, under its other
     * name, checkPassword; a wrong pattern is reported as onMismatch or, under its other name,
     * onFailed.
     */
    public interface OnUnlockListener {
        void onSuccess();

        /**
         * With the default methods, isCorrect calls checkPassword, which returns false. A listener
         * that overrides neither method rejects every pattern.
         */
        default boolean isCorrect(String gesture) {
            return checkPassword(gesture);
        }

        default boolean checkPassword(String pwd) {
            return false;
        }

        default void onMismatch() {
            // By default onMismatch passes to onFailed, which does nothing, so overriding either
            // one is enough.
            onFailed();
        }

        default void onFailed() {
        }
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot indexes in the order they were joined, with no repeats.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private int mode = MODE_CHECK;
    private GestureListener gestureListener;
    private OnUnlockListener onUnlockListener;
    /**
     * Latest finger position. The line from the last joined dot to the finger is drawn to this
     * point.
     */
    private float touchX;
    private float touchY;
    /**
     * Turns the lines and joined dots red. Only a rejected pattern in check mode sets it.
     */
    private boolean error;

    public UnlockView(Context context) {
        this(context, null);
    }

    public UnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Changing the mode also drops any pattern that is partly drawn.
        clearPattern();
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setOnUnlockListener(OnUnlockListener onUnlockListener) {
        this.onUnlockListener = onUnlockListener;
    }

    private void clearPattern() {
        selected.clear();
        error = false;
        invalidate();
    }

    private float cell() {
        // Side of one square grid cell, based on the shorter side of the view. A 900 x 1200 view
        // gives cells of 300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int dot) {
        // Centres the 3 x 3 grid within the view. In a 900 x 1200 view, dot 4 sits at x = 0 + 300
        // + 150 = 450 and y = 150 + 300 + 150 = 600.
        return (getWidth() - cell() * 3) / 2 + cell() * (dot % 3) + cell() / 2;
    }

    private float centerY(int dot) {
        return (getHeight() - cell() * 3) / 2 + cell() * (dot / 3) + cell() / 2;
    }

    private int dotAt(float x, float y) {
        // A touch counts as hitting a dot within a quarter cell of its centre, which is 75 px for
        // cells of 300. That is wider than the drawn dot at a sixth or eighth of a cell.
        float radius = cell() / 4;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        // -1 means the point hits no dot; addDot ignores it.
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Without an exact height the view is made square, matching its width.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = error ? Color.RED : Color.rgb(0x33, 0x99, 0xff);
        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        // The line to the finger is left out while a rejected pattern is shown, so the red pattern
        // stays still.
        if (!selected.isEmpty() && !error) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            dotPaint.setColor(on ? color : Color.LTGRAY);
            canvas.drawCircle(centerX(i), centerY(i), cell() / (on ? 6 : 8), dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the old pattern, including a red one whose delayed clear has
                // not run yet.
                clearPattern();
                addDot(dotAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                addDot(dotAt(touchX, touchY));
                // The view is redrawn on every move, even when no dot is added, so the line keeps
                // following the finger.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishPattern();
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        return true;
    }

    private void addDot(int dot) {
        // A dot already in the pattern is not added again, and -1 is ignored.
        if (dot >= 0 && !selected.contains(dot)) {
            selected.add(dot);
            invalidate();
        }
    }

    private void finishPattern() {
        if (selected.size() < MIN_POINTS) {
            // A short pattern is dropped without being reported.
            clearPattern();
            return;
        }
        StringBuilder pattern = new StringBuilder();
        for (int dot : selected) {
            // Indexes 0 to 8 become digits 1 to 9, so selected [0, 1, 2, 4] gives "1235".
            pattern.append(dot + 1);
        }
        if (mode == MODE_CREATE) {
            // In create mode the pattern is cleared before the listener gets the string.
            clearPattern();
            if (gestureListener != null) {
                gestureListener.onGestureDrawn(pattern.toString());
            }
        } else if (onUnlockListener != null) {
            // In check mode with no listener, the finished pattern stays on screen until the next
            // touch.
            if (onUnlockListener.isCorrect(pattern.toString())) {
                clearPattern();
                onUnlockListener.onSuccess();
            } else {
                // A wrong pattern stays on screen in red for 500 ms. onMismatch is called at once,
                // before that clear runs.
                error = true;
                invalidate();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearPattern();
                    }
                }, 500);
                onUnlockListener.onMismatch();
            }
        }
    }
}
