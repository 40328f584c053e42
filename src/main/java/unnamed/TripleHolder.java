/*
 * Keeps the first three HitCircle entries of an array. The constructor throws
 * ArrayIndexOutOfBoundsException for fewer than three and ignores any extras.
 */
package unnamed;

public final class TripleHolder
{
    public final HitCircle first;
    public final HitCircle second;
    public final HitCircle third;
    
    public TripleHolder(final HitCircle[] array) {
        this.first = array[0];
        this.second = array[1];
        this.third = array[2];
    }
    
    public HitCircle getFirst() {
        return this.first;
    }
    
    public HitCircle getSecond() {
        return this.second;
    }
    
    public HitCircle getThird() {
        return this.third;
    }
}
