/*
 * Computes the great-circle distance in meters between two points given as longitude and latitude,
 * using the haversine formula on a sphere of radius 6378137 m.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GeoUtil {
  private static final double EARTH_RADIUS = 6378137;

  public static double toRadians(double d) {
    return d * Math.PI / 180.0;
  }

  // 获取两个地理位置之间的距离
  public static double distanceBetween(
      double longitude1, double latitude1, double longitude2, double latitude2) {
    // Longitude comes before latitude in the arguments, and all four values are converted to
    // radians before the formula runs.
    latitude1 = toRadians(latitude1);
    latitude2 = toRadians(latitude2);
    longitude1 = toRadians(longitude1);
    longitude2 = toRadians(longitude2);

    double a = latitude1 - latitude2;
    double s =
        2
            * Math.asin(
                Math.sqrt(
                    Math.pow(Math.sin(a / 2), 2)
                        + Math.cos(latitude1)
                            * Math.cos(latitude2)
                            * Math.pow(Math.sin((longitude1 - longitude2) / 2), 2)));
    // 单位为米，保留一位小数
    s = Math.round(s * EARTH_RADIUS * 10000) / 10000.0;
    // Locale.ROOT keeps the decimal separator a dot, so Double.valueOf can parse the text. For
    // example, 1234.5678 becomes "1234.6".
    DecimalFormat ddf = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
    return Double.valueOf(ddf.format(s));
  }

}
