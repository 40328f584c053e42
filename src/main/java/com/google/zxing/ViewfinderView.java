package com.google.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fendarix.wyapps.coach.R;

import java.util.Collection;
import java.util.HashSet;

import unnamed.LuminanceSourceFactory;

/**
 * Dims everything outside the framing rectangle. Inside it, draws either the result bitmap or the
 * frame border, a pulsing laser line and candidate points.
 */
public final class ViewfinderView extends View {
  // Alpha steps of the pulsing laser line
  public static final int[] k = {
      0, 64, 128, 192, 255, 192, 128, 64
  };

  public final Paint a;
  // Result bitmap shown inside the frame, or null while scanning
  public Bitmap b;
  // Mask, result, frame, laser and result point colors
  public final int c;
  public final int d;
  public final int e;
  public final int f;
  public final int g;
  // Current index into the laser alpha steps
  public int h;
  // Points found since the last draw, and the ones drawn last time
  public Collection<ResultPoint> i;
  public Collection<ResultPoint> j;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    a = new Paint();
    Resources resources = getResources();
    c = resources.getColor(R.color.viewfinder_mask);
    d = resources.getColor(R.color.result_view);
    e = resources.getColor(R.color.viewfinder_frame);
    f = resources.getColor(R.color.viewfinder_laser);
    g = resources.getColor(R.color.possible_result_points);
    h = 0;
    i = new HashSet<ResultPoint>(5);
  }

  /**
   * Points added here are drawn and cleared on the next onDraw.
   */
  public void a(ResultPoint point) {
    i.add(point);
  }

  /**
   * Dropping the bitmap returns the view to the scanning display.
   */
  public void b() {
    b = null;
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    Rect frame = LuminanceSourceFactory.get().getFramingRect();
    // Nothing is drawn until a framing rectangle is available.
    if (frame == null) {
      return;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    // While a result bitmap is shown, the outer mask uses the result color.
    a.setColor(b != null ? d : c);
    // Four bands cover everything outside the frame. The +1 keeps the frame's right and bottom
    // edges uncovered.
    canvas.drawRect(0, 0, width, frame.top, a);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, a);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, a);
    canvas.drawRect(0, frame.bottom + 1, width, height, a);

    if (b != null) {

      a.setAlpha(255);
      int left = 0 + frame.left;
      int top = 0 + frame.top;
      canvas.drawBitmap(b, left, top, a);
    } else {


      a.setColor(e);
      canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, a);
      canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, a);
      canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, a);
      canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, a);

      a.setColor(f);
      a.setAlpha(k[h]);
      // The index cycles 0 to 7. At one step per 100 ms redraw, a full pulse takes about 800 ms.
      h = (h + 1) % k.length;
      // For example, top 100 and height 200 give middle 200, so the line covers y 199 to 201.
      int middle = frame.height() / 2 + frame.top;
      canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, a);

      Collection<ResultPoint> currentPossible = i;
      Collection<ResultPoint> currentLast = j;
      if (currentPossible.isEmpty()) {
        j = null;
      } else {
        // The current points move to j and a new set starts. Each point is drawn once large at
        // full alpha, then once small at alpha 127.
        i = new HashSet<ResultPoint>(5);
        j = currentPossible;
        a.setAlpha(255);
        a.setColor(g);
        for (ResultPoint point : currentPossible) {
          canvas.drawCircle(frame.left + point.getX(),
                  frame.top + point.getY(),
                  6.0f,
                  a);
        }
      }
      if (currentLast != null) {
        a.setAlpha(127);
        a.setColor(g);
        for (ResultPoint point : currentLast) {
          canvas.drawCircle(frame.left + point.getX(),
                  frame.top + point.getY(),
                  3.0f,
                  a);
        }
      }

      // Only the frame area is redrawn, after 100 ms, which keeps the laser animating. No redraw
      // is scheduled while a bitmap is shown.
      postInvalidateDelayed(100L,
              frame.left,
              frame.top,
              frame.right,
              frame.bottom);
    }
  }
}
