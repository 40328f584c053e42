/*
 * Marker interface joining Identifiable and Polyline into one type, with no members of its own.
 */
package unnamed;

public interface ComposedIdentifiable extends Identifiable,Polyline {

}
