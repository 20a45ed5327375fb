/*
 * Adapts an iterator of plain values into one of SelfDescribing wrappers, delegating hasNext and
 * remove to the source.
 */
package org.hamcrest.internal;

import org.hamcrest.SelfDescribing;

import java.util.Iterator;

public class SelfDescribingValueIterator<T> implements Iterator<SelfDescribing> {
    private Iterator<T> iterator;

    public SelfDescribingValueIterator(Iterator<T> i) {
        iterator = i;
    }

    /**
     * Builds a new SelfDescribingValue around each element only as it is requested.
     */
    public SelfDescribing next() {
        return new SelfDescribingValue<T>(iterator.next());
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public void remove() {
        // Removes from the source iterator, so whatever that iterator supports or throws applies
        // here.
        iterator.remove();
    }
}
