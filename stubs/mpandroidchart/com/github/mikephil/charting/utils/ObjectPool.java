// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

/** A small pool of reusable objects; a prototype instance makes new ones when the pool is empty. */
public class ObjectPool<T extends ObjectPool.Poolable> {

    private final List<T> free = new ArrayList<>();
    private final int capacity;
    private final T prototype;

    private ObjectPool(int capacity, T prototype) {
        this.capacity = Math.max(1, capacity);
        this.prototype = prototype;
    }

    public static synchronized <T extends Poolable> ObjectPool<T> create(int capacity, T prototype) {
        return new ObjectPool<>(capacity, prototype);
    }

    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (free.isEmpty()) return (T) prototype.instantiate();
        return free.remove(free.size() - 1);
    }

    public synchronized void recycle(T object) {
        if (object != null && free.size() < capacity && !free.contains(object)) free.add(object);
    }

    public abstract static class Poolable {
        protected abstract Poolable instantiate();
    }
}
