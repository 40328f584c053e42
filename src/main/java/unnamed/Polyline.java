package unnamed;

/**
 * Marker type: the code names it (ComposedIdentifiable) but calls no member of it.
 */
public interface Polyline {

}
