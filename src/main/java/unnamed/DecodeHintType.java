/*
 * Defines eight distinct DecodeHintType constants. The class has no fields and does not override
 * equals, so the constants can only be told apart by reference identity.
 */
package unnamed;

public final class DecodeHintType {
    public static final DecodeHintType primary = new DecodeHintType();
    public static final DecodeHintType secondary = new DecodeHintType();
    public static final DecodeHintType tertiary = new DecodeHintType();
    public static final DecodeHintType quaternary = new DecodeHintType();
    public static final DecodeHintType quinary = new DecodeHintType();
    public static final DecodeHintType senary = new DecodeHintType();
    public static final DecodeHintType septenary = new DecodeHintType();
    public static final DecodeHintType octonary = new DecodeHintType();

}
