package unnamed;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Abstract base class for data holding data sets of Entry objects.
 */
public abstract class AbstractEntryDataSet<T extends EntryDataSet<? extends Entry>> extends DataSetBase<T> {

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
