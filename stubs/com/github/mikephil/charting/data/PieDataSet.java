// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (library not served
// by any registry): the slices of a pie.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    /** Where a slice's label or value is drawn. */
    public enum ValuePosition {
        INSIDE_SLICE, OUTSIDE_SLICE
    }

    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    @Override
    public float getSliceSpace() {
        return sliceSpace;
    }

}
