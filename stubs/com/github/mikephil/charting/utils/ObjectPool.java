// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ObjectPool (library not served
// by any registry): a bounded pool of reusable objects made from a prototype.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T extends ObjectPool.Poolable> {

    public abstract static class Poolable {
        public abstract Poolable newInstance();
    }

    private final int capacity;
    private final T prototype;
    private final List<T> free = new ArrayList<>();
    private float replenishRatio = 1f;

    private ObjectPool(int capacity, T prototype) {
        this.capacity = capacity;
        this.prototype = prototype;
        refill();
    }

    public static <T extends Poolable> ObjectPool<T> create(int capacity, T prototype) {
        return new ObjectPool<>(capacity, prototype);
    }

    /** Share of the capacity made anew when the pool runs dry, between 0 and 1. */
    public void setReplenishRatio(float ratio) {
        replenishRatio = Math.max(0f, Math.min(1f, ratio));
    }

    @SuppressWarnings("unchecked")
    private void refill() {
        int count = Math.max(1, (int) (capacity * replenishRatio));
        for (int i = 0; i < count && free.size() < capacity; i++) {
            free.add((T) prototype.newInstance());
        }
    }

    public synchronized T get() {
        if (free.isEmpty()) {
            refill();
        }
        return free.remove(free.size() - 1);
    }

    public synchronized void recycle(T object) {
        // A full pool drops the object in this stub, while MPAndroidChart grows the pool. This
        // stub ignores a duplicate, while the library throws.
        if (free.size() < capacity && !free.contains(object)) {
            free.add(object);
        }
    }
}
