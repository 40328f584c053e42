/*
 * Describes a map overlay by its outline points, int stroke and fill colors, a float stroke width
 * and a containment test for a LatLng point.
 */
package unnamed;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public interface OverlayShape extends MapObject{
	
	int getStrokeColor();

	int getFillColor();

	void setFillColor(int color);

	List<LatLng> getPoints();

	void setPoints(List<LatLng> points);
	
	/**
	 * @return
	 *         地理围栏是否包含这个点
	 */
	boolean containsPoint(LatLng point);
	
	void setStrokeColor(int color);

	void setStrokeWidth(float width);

	float getStrokeWidth();
	

}
