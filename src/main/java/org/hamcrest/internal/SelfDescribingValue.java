/*
 * Wraps one value as a SelfDescribing so it is printed with the Description's own value
 * formatting.
 */
package org.hamcrest.internal;

import org.hamcrest.Description;
import org.hamcrest.SelfDescribing;

public class SelfDescribingValue<T> implements SelfDescribing {
    private T value;

    public SelfDescribingValue(T value) {
        this.value = value;
    }

    /**
     * Passes the wrapped value, which may be null, to the description.
     */
    public void describeTo(Description description) {
        description.appendValue(value);
    }
}
