package unnamed;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Abstract base class for data holding data sets of Entry objects.
 */
public abstract class AbstractEntryDataSet<T extends IDataSet<? extends Entry>> extends ChartData<T> {

    public AbstractEntryDataSet() {
        super();
    }


    /**
     * Hands the given sets to the DataSetBase constructor unchanged.
     */
    public AbstractEntryDataSet(List<T> sets) {
        super(sets);
    }
}
