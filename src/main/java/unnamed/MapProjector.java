/*
 * Declares conversions from LatLng to integer and float screen points, from Point back to LatLng,
 * and access to the visible region.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.VisibleRegion;

public interface MapProjector {

    /**地理坐标到屏幕坐标的投影*/
    Point toScreenPoint(LatLng latLng);

    LatLng toLatLng(Point point);

    PointF toScreenPointF(LatLng latLng);


    VisibleRegion getVisibleRegion();
}
