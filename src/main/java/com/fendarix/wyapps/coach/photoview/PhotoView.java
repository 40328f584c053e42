/*
 * Uses three matrices. baseMatrix fits the drawable into the view and is rebuilt on every new
 * image or size. zoomMatrix holds the user's zoom and pan. drawMatrix is their product and is
 * handed to the ImageView. Gestures change only zoomMatrix, through zoomBy or postTranslate, and
 * then call applyMatrix, which corrects the position and writes the result. The current zoom is
 * read back from zoomMatrix's x scale, so zoomMatrix must only ever receive uniform scales and
 * translations.
 */
package com.fendarix.wyapps.coach.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for looking at a photo: the picture is fitted into the view, two fingers zoom it
 * (1x to 4x), a double tap zooms in at that place or back out, and a zoomed picture can be
 * dragged. A single tap is the view's click and a long press its long click.
 */
public class PhotoView extends ImageView {

    /**
     * The upper bound of zoomMatrix's scale, measured relative to the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * A double tap from zoom 1 jumps straight to this scale.
     */
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the ImageView draw through setImageMatrix, which is what applyMatrix relies
        // on.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report taps, scrolls and
                // double taps for the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 1.01 is used instead of 1 to absorb float rounding. From zoom 1 the factor is
                // 2.5; from zoom 2 the target is 1, so the factor is 0.5.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1 a drag is ignored; applyMatrix would centre the fitted picture again
                // anyway.
                if (getScale() > 1.01f) {
                    // The detector's distance is the previous position minus the current one,
                    // hence the minus signs.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Reading only the x scale is enough because zoomMatrix only ever gets uniform scales around a
     * focus plus translations.
     */
    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The zoom is clamped to the range 1 to MAX_SCALE, and the matrix is post-scaled by
        // next/scale so it lands exactly on a bound. At 3.5 with a factor of 1.5, next is 4 and
        // the post-scale is about 1.14.
        float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // Scaling around the focus point keeps the spot under the fingers in place.
        zoomMatrix.postScale(next / scale, next / scale, focusX, focusY);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor sets android:src before the matrices of this class exist.
        if (zoomMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size refits the picture and drops any zoom.
        resetMatrix();
    }

    /** Fits the picture into the view, centred, at zoom 1. */
    private void resetMatrix() {
        Drawable d = getDrawable();
        // Both matrices are reset, so any zoom or pan is lost. With no drawable or no size yet,
        // baseMatrix stays the identity.
        zoomMatrix.reset();
        baseMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio. A 2000x1000 picture in a 1000x1000 view gets a scale
            // of 0.5, becomes 500 px high and is shifted 250 px down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps a zoomed picture covering the view where it can, and centred where it is smaller. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            // Maps the drawable's own bounds to view coordinates to find where the picture
            // currently lands.
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // On an axis where the picture is no larger than the view, it is centred; where it is
            // larger, any gap at an edge is pulled back. A picture 2000 px wide in a 1000 px view
            // with its left edge at 100 gets dx of -100.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction goes into zoomMatrix as well, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        } else {
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the picture keeps the drag; at zoom 1 a pager around it may take it.
        if (getParent() != null) {
            // Parents are asked not to intercept while the picture is zoomed or two fingers are
            // down. A surrounding pager then can't take a pinch or the pan of a zoomed picture.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        // The view always consumes the event so it receives the whole gesture. Clicks reach
        // listeners only through the performClick and performLongClick calls in the gesture
        // detector.
        return true;
    }
}
