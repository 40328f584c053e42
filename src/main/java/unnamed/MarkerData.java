/*
 * Holds one route's marker options and marker titles, plus its route id and a use count, all set
 * and read by callers. Each list has several getter names that all return the same list object, so
 * a change made through one name shows through every other. The setters store the given list
 * itself.
 */
package unnamed;

import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条路线的标记点。DrivingDatabase.loadRoadMarkers 填入；标题在各界面又以 names、points 取用，
 * 标记以 markers 取用，使用次数以 count 取用，这些都是同一份数据。
 */
public class MarkerData {

    private int roadId;    // 路线
    private int useTimes;    // 使用次数
    /**
     * Starts empty, not null, but a setter can replace it with null.
     */
    private List<MarkerOptions> markerOptions = new ArrayList<>();    // 标记点
    private List<String> titles = new ArrayList<>();    // 标记点描述

    public int getRoadId() {
        return roadId;
    }

    public void setRoadId(int roadId) {
        this.roadId = roadId;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public int getCount() {
        return useTimes;
    }

    public List<MarkerOptions> getMarkerOptions() {
        return markerOptions;
    }

    public List<MarkerOptions> getMarkers() {
        return markerOptions;
    }

    public void setMarkerOptions(List<MarkerOptions> markerOptions) {
        this.markerOptions = markerOptions;
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public List<String> getNames() {
        return titles;
    }

    public void setNames(List<String> names) {
        this.titles = names;
    }

    public List<String> getPoints() {
        return titles;
    }
}
