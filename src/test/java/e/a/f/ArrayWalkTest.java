package e.a.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import e.a.d_2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ArrayWalkTest {

    @Test
    public void walksPrimitiveArraysBoxedAndRefusesOthers() {
        List<Object> seen = new ArrayList<>();
        new a_2(new int[] {3, 1, 4}).forEachRemaining(seen::add);
        assertEquals(Arrays.<Object>asList(3, 1, 4), seen);
        assertFalse(new a_2(new double[0]).hasNext());
        assertThrows(IllegalArgumentException.class, () -> new a_2("abc"));
    }

    @Test
    public void wrapsEachElementOnlyWhenAskedAndHandsItToTheVisitor() {
        Iterator<String> source = Arrays.asList("x", null).iterator();
        Iterator<d_2> wrapped = new c_2<>(source);
        List<Object> visited = new ArrayList<>();
        wrapped.next().a(visited::add);
        assertTrue(source.hasNext());
        wrapped.next().a(visited::add);
        assertFalse(wrapped.hasNext());
        assertEquals(Arrays.asList("x", null), visited);
    }
}
