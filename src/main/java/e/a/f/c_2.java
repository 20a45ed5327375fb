package e.a.f;

import e.a.d_2;

import java.util.Iterator;

public class c_2<T> implements Iterator<d_2> {
    private Iterator<T> iterator;

    public c_2(Iterator<T> i) {
        iterator = i;
    }

    /**
     * Builds a new b_2 around each element only as it is requested.
     */
    public d_2 next() {
        return new b_2<T>(iterator.next());
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public void remove() {
        iterator.remove();
    }
}
