/*
 * Iterates any Java array through java.lang.reflect.Array, one index at a time.
 */
package org.hamcrest.internal;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Walks any array type, including primitive arrays, through reflection, so primitive elements come
 * back boxed.
 */
public class ArrayIterator implements Iterator<Object> {
    private int index = 0;
    private final Object array;

    public ArrayIterator(Object array) {
        // A null argument throws NullPointerException here.
        if (!array.getClass().isArray())
            throw new IllegalArgumentException("not an array");
        this.array = array;
    }

    public boolean hasNext() {
        return index < Array.getLength(array);
    }

    public Object next() {
        // For new int[]{1, 2} this returns Integer 1 and then 2. A call past the end throws
        // ArrayIndexOutOfBoundsException rather than NoSuchElementException.
        return Array.get(array, index++);
    }

    public void remove() {
        throw new UnsupportedOperationException("cannot remove items from an array");
    }
}
