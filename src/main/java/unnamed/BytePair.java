/*
 * Holds two byte arrays as a pair; the constructor and getters pass the array references through
 * without copying.
 */
package unnamed;

public final class BytePair {
    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public final byte[] getFirst() {
        return this.first;
    }

    public final byte[] getSecond() {
        return this.second;
    }
}
