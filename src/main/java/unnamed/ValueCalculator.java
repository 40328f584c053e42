/*
 * A single-method contract that computes a float offset from a Room and a DataObject.
 */
package unnamed;

public interface ValueCalculator {
    float calculateOffset(Room room, DataObject dataObject);
}
