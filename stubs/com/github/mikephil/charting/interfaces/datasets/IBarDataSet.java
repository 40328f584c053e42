// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.IBarDataSet
// (library not served by any registry).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    boolean isStacked();
}
