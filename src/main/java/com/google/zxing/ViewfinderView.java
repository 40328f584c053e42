/*
 * Draws the overlay for a camera scan. It darkens everything outside a framing rectangle from a
 * shared factory, then shows either a result bitmap in the frame or a border, a pulsing laser line
 * and candidate points. While no result bitmap is set, each draw advances the laser alpha and
 * schedules a redraw of the frame area after 100 ms, so the overlay animates continuously. Points
 * added through addPossibleResultPoint are drawn large on the next frame and small on the one
 * after. drawViewfinder clears the bitmap and requests a redraw, which restarts that loop.
 */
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

public final class ViewfinderView extends View {
  // Alpha steps of the pulsing laser line
  public static final int[] SCANNER_ALPHA = {
      0, 64, 128, 192, 255, 192, 128, 64
  };

  public final Paint paint;
  // Result bitmap shown inside the frame, or null while scanning
  public Bitmap resultBitmap;
  // Mask, result, frame, laser and result point colors
  public final int maskColor;
  public final int resultColor;
  public final int frameColor;
  public final int laserColor;
  public final int resultPointColor;
  // Current index into the laser alpha steps
  public int scannerAlpha;
  // Points found since the last draw, and the ones drawn last time
  public Collection<ResultPoint> possibleResultPoints;
  public Collection<ResultPoint> lastPossibleResultPoints;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    frameColor = resources.getColor(R.color.viewfinder_frame);
    laserColor = resources.getColor(R.color.viewfinder_laser);
    resultPointColor = resources.getColor(R.color.possible_result_points);
    scannerAlpha = 0;
    possibleResultPoints = new HashSet<ResultPoint>(5);
  }

  /**
   * Points added here are drawn on the next onDraw, relative to the frame's top-left corner.
   */
  public void addPossibleResultPoint(ResultPoint point) {
    possibleResultPoints.add(point);
  }

  public void drawViewfinder() {
    resultBitmap = null;
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    // With no frame, nothing is drawn and no redraw is scheduled, so the animation stops until
    // something else invalidates the view.
    Rect frame = LuminanceSourceFactory.get().getFramingRect();
    if (frame == null) {
      return;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    // The +1 offsets treat right and bottom as inclusive. For frame (100, 200, 500, 600), the
    // bands cover everything except x 100..500 and y 200..600.
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);

    if (resultBitmap != null) {

      // The bitmap is drawn unscaled at the frame's top-left at full alpha, and no further redraw
      // is scheduled.
      paint.setAlpha(255);
      canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
    } else {


      paint.setColor(frameColor);
      // A 2-pixel border inside the inclusive frame edges.
      canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
      canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
      canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
      canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

      paint.setColor(laserColor);
      paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
      // The index wraps from 7 back to 0.
      scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
      // For a frame with top 200 and height 400, middle is 400, so the laser covers rows 399 to
      // 401.
      int middle = frame.height() / 2 + frame.top;
      canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

      Collection<ResultPoint> currentPossible = possibleResultPoints;
      Collection<ResultPoint> currentLast = lastPossibleResultPoints;
      // Swapping in a new set makes this frame's points the next frame's "last" points. With no
      // new points, the last set is dropped, so old points fade out after one small draw.
      if (currentPossible.isEmpty()) {
        lastPossibleResultPoints = null;
      } else {
        // The current points become the last ones and a new set starts. Each point is drawn once large at
        // full alpha, then once small at alpha 127.
        possibleResultPoints = new HashSet<ResultPoint>(5);
        lastPossibleResultPoints = currentPossible;
        paint.setAlpha(255);
        paint.setColor(resultPointColor);
        for (ResultPoint point : currentPossible) {
          canvas.drawCircle(frame.left + point.getX(),
                  frame.top + point.getY(),
                  6.0f,
                  paint);
        }
      }
      if (currentLast != null) {
        paint.setAlpha(127);
        paint.setColor(resultPointColor);
        for (ResultPoint point : currentLast) {
          canvas.drawCircle(frame.left + point.getX(),
                  frame.top + point.getY(),
                  3.0f,
                  paint);
        }
      }

      // Only the frame area is invalidated, so the mask outside it is not repainted on each tick.
      postInvalidateDelayed(100L,
              frame.left,
              frame.top,
              frame.right,
              frame.bottom);
    }
  }
}
