package unnamed;

/**
 * Marker type: the code names it (MergedCallback) but calls no member of it.
 */
public interface Callback {

}
