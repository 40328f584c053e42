// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData (library not served by
// any registry): a pie's single data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet set) {
        super();
        dataSets.add(set);
    }

    public IPieDataSet getDataSet() {
        return dataSets.get(0);
    }
}
