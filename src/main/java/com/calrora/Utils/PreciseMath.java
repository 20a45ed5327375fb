/*
 * Performs add, subtract, multiply and divide on doubles through BigDecimal values built from each
 * double's decimal string, then converts the exact result back to double. Division rounds half-up,
 * to a scale the caller chooses or to five places by default.
 */
package com.calrora.Utils;

import java.math.BigDecimal;

public class PreciseMath {

    private static final int DEF_DIV_SCALE = 5;

    /**
     * 提供精確的加法運算
     */
    public static double add2(double v1, double v2) {
        // Double.toString gives the shortest decimal that reads back as v1, so 0.1 becomes exactly
        // 0.1 rather than its binary expansion, and 0.1 + 0.2 returns 0.3. NaN or infinite input
        // makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();

    }

    /**
     * 提供精確的除法運算
     */
    public static double divideDefault(double v1, double v2) {
        return divide2(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 提供精確的除法運算
     *
     * @param scale 保留scale 位 小數
     */
    public static double divide2(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half-up at scale digits, so 2 / 3 with scale 5 gives 0.66667. A zero v2 makes
        // divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 提供精確的乘法運算
     */
    public static double multiply2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }


    /**
     * 提供精確的減法運算
     */
    public static double subtract2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }


}
