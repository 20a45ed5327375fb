/*
 * Checks that PreciseMath's operations give decimal-exact results, compared with a zero delta.
 * Plain double arithmetic would give 0.30000000000000004 for 0.1 + 0.2.
 */
package com.calrora.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class PreciseMathTest {

    @Test
    public void addsSubtractsAndMultipliesExactly() {
        assertEquals(0.3, PreciseMath.add2(0.1, 0.2), 0);
        assertEquals(0.7, PreciseMath.subtract2(1.0, 0.3), 0);
        assertEquals(0.36, PreciseMath.multiply2(1.2, 0.3), 0);
    }

    @Test
    public void dividesRoundingHalfUpAndRefusesBadInput() {
        // 2/3 rounds to 0.67, and 0.125 rounds half up to 0.13 at two places.
        assertEquals(0.67, PreciseMath.divide2(2, 3, 2), 0);
        assertEquals(0.13, PreciseMath.divide2(0.25, 2, 2), 0);
        // divideDefault keeps five places, as this assertion shows.
        assertEquals(0.33333, PreciseMath.divideDefault(1, 3), 0);
        assertThrows(ArithmeticException.class, () -> PreciseMath.divide2(1, 0, 2));
        // A zero divisor and a negative scale are refused with these exceptions.
        assertThrows(IllegalArgumentException.class, () -> PreciseMath.divide2(1, 3, -1));
    }
}
