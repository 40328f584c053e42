/*
 * Combines Identifiable and Callback into a single type without adding members.
 */
package unnamed;

public interface MergedCallback extends Identifiable, Callback {

}
