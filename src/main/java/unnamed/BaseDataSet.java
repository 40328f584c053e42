/*
 * Abstract base for chart data sets built on the charting library's IDataSet. It holds the display
 * settings that renderers read: colors, value colors, label, axis, formatter, text size, highlight
 * and visibility flags. The remaining interface methods are left to subclasses. The constructors
 * seed one color in each list so that index lookups work from the start, and getColor and
 * getValueColor wrap the index around their list. All fields are public, so callers can change
 * them directly without going through the setters.
 */
package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Colors, value colors and y-range settings shared by concrete data sets.
 */
public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {

      /**
     * List representing all colors that are used for this DataSet
     */
    public List<Integer> colors = null;

    public List<GradientColor> extraColors = null;

    /**
     * List representing the colors that are used for drawing the values of this
     * DataSet
     */
    public List<Integer> valueColors = null;

    /**
     * label string that describes the DataSet
     */
    public String label = "DataSet";

    /**
     * the axis this DataSet should be plotted against
     */
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    /**
     * if true, the values of this DataSet are drawn
     */
    public boolean drawValues = true;

    /**
     * the form to draw for this dataset in the legend
     */
    public Legend.LegendForm legendForm = Legend.LegendForm.DEFAULT;

    /**
     * Custom formatter that is used instead of the default formatter if set
     */
    public transient ValueFormatter valueFormatter;

    /**
     * the minimum y-value this DataSet holds
     */
    public float yMin = Float.NaN;

    /**
     * the maximum y-value this DataSet holds
     */
    public float yMax = Float.NaN;

    /**
     * the typeface used for the value text
     */
    public Typeface typeface;

    /**
     * Default constructor.
     */
    public BaseDataSet() {

        // One starting color in each list lets getColor and getValueColor work on a new set.
        this.colors = new ArrayList<Integer>();
        this.valueColors = new ArrayList<Integer>();

        // default color
        this.colors.add(Color.rgb(140, 234, 255));
        this.valueColors.add(Color.BLACK);
    }

    public BaseDataSet(String label) {
        // Chains to the default constructor so the color defaults are set before the label.
        this();
        this.label = label;
    }

    /**
     * No setter exists here, so this stays null unless the field is assigned directly, and
     * getDashPathEffect then returns null.
     */
    public DashPathEffect dashPathEffect = null;

    public boolean drawEnabled = true;

    /**
     * Only reported through isHighlightEnabled; no highlighting logic lives in this class.
     */
    public boolean highlightEnabled = true;

    /**
     * getHighlightStyle hands out this same object, so changes made through the returned point
     * change this set.
     */
    public MPPointF highlightStyle = new MPPointF();

    /**
     * Returned unchanged by getValueTextSize; this class applies no unit conversion to it.
     */
    public float valueTextSize = 17f;

    public boolean visible = true;

    /**
     * Returns true if drawing of this DataSet is enabled, false otherwise.
     */
    @Override
    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    @Override
    public String getLabel() {
        // Stays "DataSet" after the no-argument constructor unless the label constructor or a
        // direct assignment replaces it.
        return this.label;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return this.axisDependency;
    }

    @Override
    public MPPointF getHighlightStyle() {
        return highlightStyle;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public boolean isDrawValues() {
        return drawValues;
    }

    @Override
    public boolean hasDefaultFormatter() {
        // A null valueFormatter means the shared default from ChartUtils is used.
        return (valueFormatter == null) ? true : false;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        // The default from Utils is fetched on each call and never stored, so a later
        // setValueFormatter still takes effect.
        if (hasDefaultFormatter())
            return Utils.getDefaultValueFormatter();  //get default formatter

        return valueFormatter;
    }

    @Override
    public void setValueFormatter(ValueFormatter f) {
        // Null is ignored, so once a formatter is set this method cannot restore the default.
        if (f == null)
            return;
        else
            valueFormatter = f;
    }



    /**
     * yMin and yMax stay NaN unless a subclass assigns them.
     */
    @Override
    public float getYMax() {
        return yMax;
    }

    /**
     * This leaves the list empty. getColor and getDefaultColor then fail until a color is added.
     */
    public void clearColors() {
        // The list is public and may have been set to null from outside. It is recreated so that
        // clear and later adds do not fail.
        if (colors == null)
            colors = new ArrayList<Integer>();
        colors.clear();
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        // No null check is made; a null dependency is returned as is by getAxisDependency.
        this.axisDependency = axisDependency;
    }

    /**
     * Replaces all colors of this DataSet with the given color.
     */
    public void addColor(int color) {
        // clearColors runs first, so addColor(red) followed by addColor(blue) leaves only blue.
        clearColors();
        colors.add(color);
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    public void setDrawEnabled(boolean enabled) {
        drawEnabled = enabled;
    }

    @Override
    public int getColor(int index) {
        // The index wraps around, so index 5 with 2 colors uses colors[1]. An empty list throws
        // ArithmeticException.
        return colors.get(index % colors.size());
    }

    @Override
    public Typeface getTypeface() {

        // Null unless the public field is assigned, since this class has no setter for it.
        return typeface;
    }

    @Override
    public int getValueColor(int index) {
        // The index wraps the same way as getColor and fails the same way on an empty list.
        return valueColors.get(index % valueColors.size());
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public List<Integer> getColors() {
        // Returns the live list, so changes made by the caller affect this set.
        return colors;
    }

    @Override
    public int getDefaultColor() {
        // Reads index 0 directly, without the wrap-around of getColor, so an empty list throws
        // IndexOutOfBoundsException.
        return colors.get(0);
    }

    @Override
    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public Legend.LegendForm getLegendForm() {
        return this.legendForm;
    }

}
