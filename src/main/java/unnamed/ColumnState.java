/*
 * Mutable record of one column's size, position, value range, visibility, colors and highlights;
 * every field is public, and only width, left, top and height have getters.
 */
package unnamed;

import androidx.annotation.ColorInt;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class ColumnState {
    public Highlight current;
    public int height;
    public boolean visible;
    public int minValue;
    public int maxValue;
    public int width;
    public int count;
    @ColorInt
    public int color;
    @ColorInt
    public int[] colors = null;
    public int top = 0;
    public int left = 0;
    public final List<Highlight> entries = new ArrayList<Highlight>();
    /**
     * Starts at -1, which is never an index into entries.
     */
    public int selectedIndex = -1;

    public int getWidth() {
        return width;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getHeight() {
        return height;
    }
}
