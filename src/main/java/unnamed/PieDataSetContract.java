/*
 * Read-only pie settings on top of IDataSet<PieEntry>: slice spacing, selection and highlight
 * shifts, x and y value label positions, and the color, width, length and layout of value lines.
 */
package unnamed;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public interface PieDataSetContract extends IDataSet<PieEntry> {

    int getValueLineColor();

    float getHighlightShift();

    PieDataSet.ValuePosition getXValuePosition();

    float getValueLineWidth();

    PieDataSet.ValuePosition getYValuePosition();

    float getValueLineLength();

    boolean isValueLineVariableLength();

    boolean isUsingSliceColorAsValueLineColor();

    float getValueLineOffsetPercent();

    boolean isUsingValueLineDivided();

    float getSelectionShift();

    float getSliceSpace();
}
