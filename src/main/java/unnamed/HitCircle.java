package unnamed;

import android.graphics.PointF;

public final class HitCircle extends PointF {
  public final float radius;
  public int count;

  /**
   * count starts at 1, because creating the circle counts as the first hit.
   */
  public HitCircle(float x, float y, float radius) {
    super(x, y);
    this.radius = radius;
    count = 1;
  }
  
  public void increment(){
    this.count++;
  }

  /** @param overallTolerance tolerance used to compare the position and the radius. */
  public boolean isWithin(float overallTolerance, float x, float y){
    boolean ret = Math.abs(x-this.x)<=overallTolerance && Math.abs(y-this.y)<=overallTolerance;
    if(ret){
      float radiusPerc = Math.abs(overallTolerance-radius);
      ret = radiusPerc<=1f || (radiusPerc/radius)<=1f;
    }
    return ret;
  }
  
  /** @return how many times this circle has been counted. */
  public int getCount() {
    return count;
  }

  public float getRadius() {
    return radius;
  }
}
