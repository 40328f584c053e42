/*
 * Draws one day number centred in its rectangle and hit-tests touches against it. The constructor
 * sets up the Paint and measures the number once, caching half the text width and a quarter of its
 * height, so draw only offsets from the rectangle centre.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日历单元，即日期
 */
public class CalendarCell {
    public Rect bounds = null;
    public int number = 1;
    public Paint paint;
    public int halfTextWidth;
    public int halfTextHeight;

    public CalendarCell(Rect bounds, float size) {
        // Uses 0 as the day number.
        this(0, bounds, size);
    }

    public CalendarCell(int number, Rect bounds, float size) {
        this(number, bounds, size, false);
    }

    public CalendarCell(int number, Rect bounds, float size, boolean isBold) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.number = number;
        this.bounds = bounds;
        paint.setTextSize(size);
        paint.setColor(Color.BLACK);
        if (isBold) {
            paint.setFakeBoldText(true);
        }
        // Measured from number at construction only; assigning number later keeps this centring
        // offset.
        halfTextWidth = (int)paint.measureText(String.valueOf(this.number)) / 2;
        // The int cast applies to the whole height before dividing by 4; e.g. ascent -30 and
        // descent 8 give 38 / 4 = 9.
        halfTextHeight = (int)(-paint.ascent() + paint.descent()) / 4;
    }

    public void draw(Canvas canvas) {
        canvas.drawText(String.valueOf(number),
                // 矩形中心点、文字中心点确定后，文字的左下角坐标也就确定了
                // 由于y坐标是文字底边，要计算半个文字的高度
                bounds.centerX() - halfTextWidth, bounds.centerY() + halfTextHeight,
                paint);
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getNumber() {
        return number;
    }

    /**
     * 坐标点是否在本矩形内
     * @param x 横坐标
     * @param y 纵坐标
     * @return 是否在本矩形内
     */
    public boolean containsPoint(int x, int y) {
        return bounds.contains(x, y); // 坐标点在本矩形内
    }

    @Override
    public String toString() {
        return String.valueOf(number) + "(" + bounds.toString() + ")";
    }
}
