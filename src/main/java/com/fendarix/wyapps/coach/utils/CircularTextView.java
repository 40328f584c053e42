package com.fendarix.wyapps.coach.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fendarix.wyapps.coach.R;

/**
 * 描        述: 圆形文本控件
 */

@SuppressLint("AppCompatCustomView")
public class CircularTextView extends TextView {
    /**
     * Tag holding the simple class name, "CircularTextView".
     */
    public final String tag = CircularTextView.class.getSimpleName();

    public Rect textBounds;
    public Paint paint;
    public int circleColor = Color.GRAY;

    public CircularTextView(Context context) {
        this(context, null);
    }

    public CircularTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义属性值
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularTextView, defStyleAttr, 0);
        // Only attributes actually set in XML or the style are iterated, so an unset circleColor
        // keeps the gray field default, not the green fallback below.
        int typeArrayCount = typedArray.getIndexCount();
        for (int i = 0; i < typeArrayCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // 0 is the position of circleColor in the R.styleable.CircularTextView array; adding
                // attributes in front of it would shift this index.
                case 0:
                    circleColor = typedArray.getColor(attr, Color.GREEN); // 自定义属性circleColor, 默认颜色为绿色
                    break;
            }
        }
        // The TypedArray has to be recycled only after every value has been read from it.
        typedArray.recycle(); // 回收

        // 绘制初始设置
        paint = new Paint();
        textBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The parent draws its text first, so the circle and the text drawn below paint over it.
        super.onDraw(canvas);

        String text = getText().toString(); // 获取控件中的文字
        int radius = Math.min(getMeasuredWidth() / 2, getMeasuredHeight() / 2); // 半径为宽高中的最小值

        // 绘制圆，半径为圆的初始宽高中的最小值
        paint.setColor(circleColor);
        // The circle is centred on the view centre, matching the text. For a 200x120 view the
        // radius is 60 and the centre is (100, 60).
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

        // 绘制文字，位置为相对于控件的中心点
        paint.setColor(Color.GREEN);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, getWidth() / 2 - textBounds.width() / 2, getHeight() / 2 + textBounds.height() / 2, paint);
    }
}
