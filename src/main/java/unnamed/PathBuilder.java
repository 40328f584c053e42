/*
 * Callback interface that receives path segments as float coordinates, one method per segment
 * kind.
 */
package unnamed;

public interface PathBuilder {

  void quadTo(float x0, float y0, float x1, float y1);

  void conicTo(float x0, float y0, float w);

  void lineTo(float x0, float y0);

}
