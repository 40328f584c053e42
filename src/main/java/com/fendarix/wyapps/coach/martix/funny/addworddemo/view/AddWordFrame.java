/*
 * Wraps one AddWordOutsideLinearLayout and draws it through a matrix that can be replaced in
 * dispatchDraw. Moving, zooming or turning the text therefore only means handing the frame a new
 * matrix. setMatrix and setSelect both invalidate, so a change shows on the next draw. The frame
 * never computes the four corner points itself: other code must update them whenever it moves the
 * frame.
 */
package com.fendarix.wyapps.coach.martix.funny.addworddemo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One movable text or picture frame of a poster. It covers the whole poster and draws its
 * AddWordOutsideLinearLayout through its own matrix (move, zoom, turn). The four corner points
 * are kept by the poster screen in poster coordinates; a selected frame draws a dashed border
 * through them.
 */
public class AddWordFrame extends FrameLayout {

    /**
     * Other code writes these points; the frame reads them only when it draws the selection
     * border.
     */
    public PointF leftTop = new PointF();
    public PointF rightTop = new PointF();
    public PointF leftBottom = new PointF();
    public PointF rightBottom = new PointF();

    private final AddWordOutsideLinearLayout layout;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();
    private boolean select;

    public AddWordFrame(Context context) {
        super(context);
        layout = new AddWordOutsideLinearLayout(context);
        addView(layout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The stroke is 2 dp wide, which is 4 px on a screen of density 2.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // The dash is 12 px and the gap 8 px. These are raw pixels, not dp, so the dashes look
        // shorter on dense screens.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
    }

    public AddWordOutsideLinearLayout getLayout() {
        return layout;
    }

    /** The frame's own transform of its text, not the view's render transform. */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore confine the matrix to the children. The border below is therefore drawn
        // untransformed, at the corner coordinates exactly as they were stored.
        canvas.save();
        canvas.concat(matrix);
        super.dispatchDraw(canvas);
        canvas.restore();
        if (select) {
            // A new Path is built on each draw. Once the frame is turned, the closed four-sided
            // shape need not be an upright rectangle.
            Path border = new Path();
            border.moveTo(leftTop.x, leftTop.y);
            border.lineTo(rightTop.x, rightTop.y);
            border.lineTo(rightBottom.x, rightBottom.y);
            border.lineTo(leftBottom.x, leftBottom.y);
            border.close();
            canvas.drawPath(border, borderPaint);
        }
    }
}
