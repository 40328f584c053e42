/*
 * Constant holder for intent extra keys; the private constructor keeps it from being instantiated.
 */
package unnamed;

/**
 * Intent extra keys shared by a search screen and the list that reads its result.
 */
public final class ExtraKeys {

    /** car number filter, set by CarAmountSearchActivity and read by CarAmountActivity */
    public static final String NUMBER = "number";

    private ExtraKeys() {
    }
}
