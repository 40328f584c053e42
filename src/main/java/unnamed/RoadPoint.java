/*
 * A data holder for the starting point of a route: ids, the route name, a usage count and an
 * optional coordinate.
 */
package unnamed;

/**
 * 路线起点
 */
public class RoadPoint {

    private int id;
    private String roadName;    // 路线名称
    private int roadId;    // 路线
    private int useTimes;    // 使用次数
    /**
     * Both coordinates are boxed Double values, so a point without a position holds null.
     */
    private Double longitude;    // 经度
    private Double latitude;    // 纬度

    public int getId() {
        return id;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getRoadId() {
        return roadId;
    }

    /**
     * Returns useTimes, the value stored through setUseTimes.
     */
    public int getUseCount() {
        return useTimes;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public void setRoadId(int roadId) {
        this.roadId = roadId;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
