/*
 * Holds only the layout resource id that a subclass passes in; the value is fixed once the object
 * is built.
 */
package unnamed;

/**
 * A message shown with the layout given by its subclass.
 */
public class BaseMessage {
    public final int layoutRes;

    public BaseMessage(int layoutRes) {
        this.layoutRes = layoutRes;
    }
}
