/*
 * Holds one static value shared by the whole process. It reads 0 until some code assigns it.
 */
package unnamed;

/**
 * Height in pixels of one letter of the poster text, stored after the letters are laid out.
 */
public class TextHeightHolder {

    public static int height;
}
