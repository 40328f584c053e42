/*
 * Grid layout built on LinearLayout that ignores orientation and weights. The cell size is set
 * through the two setters. Both onMeasure and onLayout work out the column count from the width
 * with columns, and both skip children that are GONE, so the measured height and the positions
 * agree. Each setter calls requestLayout so a new size takes effect on the next pass.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Layout of equal cells: every child gets mCellWidth x mCellHeight and the children fill a row
 * from left to right, then go on in the next row. Its wrap-content height is the number of
 * rows times the cell height.
 */
public class MyLinearLayout extends LinearLayout {

    /**
     * Cell size in pixels. It stays 0 until a setter is called, and with 0 every child is given
     * zero size.
     */
    private int mCellWidth;
    private int mCellHeight;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmCellWidth(int cellWidth) {
        this.mCellWidth = cellWidth;
        requestLayout();
    }

    public void setmCellHeight(int cellHeight) {
        this.mCellHeight = cellHeight;
        requestLayout();
    }

    private int columns(int width) {
        // Whole cells per row, with at least one. A width of 1080 and a cell width of 250 gives 4
        // columns. A cell width of 0 or less falls back to one column so the division never uses
        // zero.
        return mCellWidth <= 0 ? 1 : Math.max(1, width / mCellWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An EXACTLY spec forces every child to the cell size, whatever its own layout params say.
        int cellSpecW = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
        int cellSpecH = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(cellSpecW, cellSpecH);
                count++;
            }
        }
        int columns = columns(width);
        // Ceiling division. Ten visible children in 4 columns give (10 + 3) / 4 = 3 rows.
        int rows = (count + columns - 1) / columns;
        int height = resolveSize(rows * mCellHeight, heightMeasureSpec);
        // The width is taken from the spec as it stands, whatever its mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns(r - l);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The slot comes from the count of visible children. Index 5 with 4 columns is column
            // 1 of row 1, at (mCellWidth, mCellHeight). Space left over at the right of a row
            // stays empty.
            int x = (index % columns) * mCellWidth;
            int y = (index / columns) * mCellHeight;
            child.layout(x, y, x + mCellWidth, y + mCellHeight);
            index++;
        }
    }
}
