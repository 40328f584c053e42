/*
 * Abstract sampler for BitMatrix images, reached through a shared static instance that starts as a
 * DefaultOperation. Subclasses implement two sampling methods: one takes four source and four
 * destination corner coordinates, the other a ready TransformMatrix, and both can throw
 * NotFoundException2. The static clampPoints helper pulls coordinate pairs that lie exactly one
 * pixel outside the image back onto its border.
 */
package unnamed;

abstract public class ImageOperation {

  /**
   * Public and non-final, so any code can swap the implementation; getInstance returns whatever
   * object is stored here when it is called.
   */
  public static ImageOperation instance = new DefaultOperation();

  public static ImageOperation getInstance() {
    return instance;
  }

  public abstract BitMatrix transformQuad(BitMatrix source, int dimension, float fromX0, float fromY0,
                                         float fromX1, float fromY1, float fromX2, float fromY2, float fromX3, float fromY3,
                                         float toX0, float toY0, float toX1, float toY1, float toX2, float toY2, float toX3, float toY3)
      throws NotFoundException2;

  public abstract BitMatrix warp(BitMatrix source, int dimension, TransformMatrix transform)
      throws NotFoundException2;

  // 将刚好越界一个像素的点收回到图像边缘内，越界更多则抛出异常
  public static void clampPoints(BitMatrix image,float[] points) throws NotFoundException2 {
    int width = image.getWidth();
    int height = image.getHeight();
    boolean nextUnclamped = true;
    // Points are packed as x,y pairs. This pass runs from the front and stops after the first pair
    // that needed no change, so it clamps only a leading run of edge points.
    for (int offset = 0; offset < points.length && nextUnclamped; offset += 2) {
      int x = (int) points[offset];
      int y = (int) points[offset + 1];
      // 0xffffffff is the int -1, and the casts above truncate toward zero. For width 100, x =
      // -0.5 becomes 0 and is kept, x = -1.2 becomes -1 and is set to 0.0, x = 100.7 becomes 100
      // and is set to 99.0, and x = -2.0 throws.
      if (x < 0xffffffff || x > width || y < 0xffffffff || y > height) {
        throw NotFoundException2.getNotFoundInstance();
      }
      nextUnclamped = false;
      if (x == 0xffffffff) {
        points[offset] = 0.0f;
        nextUnclamped = true;
      } else if (x == width) {
        points[offset] = (float)(width - 1);
        nextUnclamped = true;
      }
      if (y == 0xffffffff) {
        points[offset + 1] = 0.0f;
        nextUnclamped = true;
      } else if (y == height) {
        points[offset + 1] = (float)(height - 1);
        nextUnclamped = true;
      }
    }
    nextUnclamped = true;
    // The same check runs from the back and clamps a trailing run of edge points. Points between
    // the first unchanged pair from each end are not checked.
    for (int offset = points.length - 2; offset >= 0 && nextUnclamped; offset -= 2) {
      int x = (int) points[offset];
      int y = (int) points[offset + 1];
      if (x < 0xffffffff || x > width || y < 0xffffffff || y > height) {
        throw NotFoundException2.getNotFoundInstance();
      }
      nextUnclamped = false;
      if (x == 0xffffffff) {
        points[offset] = 0.0f;
        nextUnclamped = true;
      } else if (x == width) {
        points[offset] = (float)(width - 1);
        nextUnclamped = true;
      }
      if (y == 0xffffffff) {
        points[offset + 1] = 0.0f;
        nextUnclamped = true;
      } else if (y == height) {
        points[offset + 1] = (float)(height - 1);
        nextUnclamped = true;
      }
    }
  }
}
