/*
 * Mutable rectangle of four floats marking the area of a poster frame that counts as a hit.
 */
package unnamed;

/**
 * Hit area of one poster frame, in poster coordinates.
 */
public class FrameBounds {

    /**
     * All four edges start at 0, and no ordering is enforced, so left may exceed right if it is
     * set that way.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
