/*
 * Every subclass must implement moveItem on top of the usual BaseAdapter methods.
 */
package unnamed;

import android.widget.BaseAdapter;

/**
 * Adapter of a DragSortGridView. The grid calls moveItem once a dragged cell is dropped on
 * another cell, with the two positions.
 */
public abstract class DragSortBaseAdapter extends BaseAdapter {

    public abstract void moveItem(int from, int to);
}
