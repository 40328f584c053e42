package unnamed;

/**
 * Marker type: the code names it (ValueCalculator) but calls no member of it.
 */
public interface DataObject {

}
