/*
 * Mutable float x/y points recycled through one shared ObjectPool. obtain takes a pooled instance
 * and overwrites its coordinates, and recycle hands it back. newInstance lets the pool create
 * fresh zeroed points when it needs more.
 */
package unnamed;

import com.github.mikephil.charting.utils.ObjectPool;

/**
 * Represents a point with x/y coordinate.
 */
public final class PooledPoint extends ObjectPool.Poolable {

    /**
     * Capacity starts at 256, and the template point supplies newInstance for making further
     * points.
     */
    public static ObjectPool<PooledPoint> pool = ObjectPool.create(256, new PooledPoint(0, 0));

    static {
        // When the pool is empty it refills a batch sized at half its capacity.
        pool.setReplenishRatio(0.5f);
    }

    public float x;

    public float y;

    public PooledPoint() {

    }

    public PooledPoint(float x_, float y_) {
        x = x_;
        y = y_;
    }

    public static PooledPoint obtain(float x, float y){
        PooledPoint point = pool.get();
        point.x = x;
        point.y = y;
        return point;
    }

    /**
     * A point must not be used after recycling, since obtain can hand the same object out again
     * with new coordinates.
     */
    public static void recycle(PooledPoint point){
        pool.recycle(point);
    }

    @Override
    public ObjectPool.Poolable newInstance() {
        return new PooledPoint(0, 0);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (!(other instanceof PooledPoint)) {
            return false;
        }
        PooledPoint that = (PooledPoint) other;
        // Exact float comparison with ==, so a point with a NaN coordinate never equals anything,
        // not even itself.
        return x == that.x && y == that.y;
    }

    @Override
    public int hashCode() {
        // XOR of the raw bit patterns, so swapped coordinates such as (1,2) and (2,1) share a
        // hash.
        return Float.floatToIntBits(x) ^ Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        return x + "x" + y;
    }
}
