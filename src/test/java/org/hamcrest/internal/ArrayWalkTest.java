/*
 * Checks two hamcrest internal iterators: ArrayIterator over primitive arrays, and
 * SelfDescribingValueIterator, which wraps a source's values for descriptions.
 */
package org.hamcrest.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import org.hamcrest.SelfDescribing;
import org.hamcrest.StringDescription;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ArrayWalkTest {

    @Test
    public void walksPrimitiveArraysBoxedAndRefusesOthers() {
        List<Object> seen = new ArrayList<>();
        // Elements come out boxed and in order; an empty array has none, and a non-array is
        // refused when constructed.
        new ArrayIterator(new int[] {3, 1, 4}).forEachRemaining(seen::add);
        assertEquals(Arrays.<Object>asList(3, 1, 4), seen);
        assertFalse(new ArrayIterator(new double[0]).hasNext());
        assertThrows(IllegalArgumentException.class, () -> new ArrayIterator("abc"));
    }

    @Test
    public void wrapsEachElementOnlyWhenAskedAndHandsItToTheDescription() {
        Iterator<String> source = Arrays.asList("x", null).iterator();
        Iterator<SelfDescribing> wrapped = new SelfDescribingValueIterator<>(source);
        StringDescription description = new StringDescription();
        wrapped.next().describeTo(description);
        // After one next() the source still holds its null, so elements are wrapped one at a time;
        // a string is described quoted and null as null.
        assertTrue(source.hasNext());
        wrapped.next().describeTo(description);
        assertFalse(wrapped.hasNext());
        assertEquals("\"x\"null", description.toString());
    }
}
