package unnamed;

/**
 * Marker type: the code names it (ComposedIdentifiable MergedCallback) but calls no member of it.
 */
public interface Identifiable {

}
