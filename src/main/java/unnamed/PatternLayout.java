/*
 * Holds a size, an offsets array and two result points at x1 and x2, both placed at the y
 * coordinate passed as left.
 */
package unnamed;

import com.google.zxing.ResultPoint;

public final class PatternLayout {
  public final ResultPoint[] points;
  public final int size;
  public final int[] offsets;

  public PatternLayout(int size, int[] offsets, int x1, int x2, int left) {
    this.size = size;
    this.offsets = offsets;
    this.points = new ResultPoint[]{new ResultPoint(x1, left), new ResultPoint(x2, left)};
  }

  public ResultPoint[] getPoints() {
    return points;
  }

  public int[] getOffsets() {
    return offsets;
  }

  public int getSize() {
    return size;
  }
}
