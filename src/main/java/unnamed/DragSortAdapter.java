package unnamed;

/**
 * Same adapter as DragSortBaseAdapter under the name some screens use.
 */
public abstract class DragSortAdapter extends DragSortBaseAdapter {
}
