/*
 * Two distinct constant instances, compared by identity since equals is not overridden.
 */
package unnamed;

public final class SwitchState {
    public static final SwitchState ON  = new SwitchState();
    public static final SwitchState OFF = new SwitchState();
}
