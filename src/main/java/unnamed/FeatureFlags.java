/*
 * Two global mutable switches, both off until code sets them at runtime.
 */
package unnamed;

public class FeatureFlags {

    public static boolean firstEnabled = false;

    public static boolean secondEnabled = false;
}
