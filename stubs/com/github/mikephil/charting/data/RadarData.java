// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.RadarData (library not served by
// any registry): the series of a radar chart, one value per axis.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public class RadarData extends ChartData<IDataSet<Entry>> {

    public RadarData(List<IDataSet<Entry>> sets) {
        super(sets);
    }
}
