/*
 * A ProgressBar whose setProgress override also records the new value as a whole-number percentage
 * string in progressText; each constructor prepares a white anti-aliased Paint, and drawing is
 * left to the base class.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
	public final String className = MyProgressBar.class.getSimpleName();
	
	public Paint paint;
	public String progressText;
	
	public MyProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void setTextProgress(int progress) {
		// The float multiply avoids integer division: progress 37 with max 200 gives 37 / 200 =
		// 0.185, times 100 = 18.5, cast down to 18, so the text becomes "18%".
		progressText = String.valueOf((int) (progress * 1.0f / getMax() * 100)) + "%";
	}

	public final void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		setTextProgress(progress);
	}
	
}
