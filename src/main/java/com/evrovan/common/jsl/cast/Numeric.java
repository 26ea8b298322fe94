/*
 * Holds small numeric helpers: a double comparison and a division guard that both treat magnitudes
 * below the shared, changeable EPSILON as zero, and a random integer from an inclusive range.
 */
package com.evrovan.common.jsl.cast;

import com.google.common.base.Preconditions;

import java.util.Random;

public class Numeric {
    public static float EPSILON = 1e-6f;

    public static boolean areEqual(double first, double second) {
        if (Math.abs(first - second) < EPSILON) {
            return true;
        } else {
            return false;
        }
    }

    public static double divide(double numerator, double denominator) throws IllegalArgumentException {
        if (Math.abs(denominator) < EPSILON) {
            throw new IllegalArgumentException("denominator is 0");
        }

        return numerator / denominator;
    }

    public static int random(int min, int max) {
        Preconditions.checkArgument(min >= 0 && max >= 0 && max - min >= 0,
                "invalid range min:" + min + ", max:" + max);
        Random random = new Random(System.nanoTime());
        // The nextInt bound is exclusive, so the +1 makes max reachable: min 3 and max 5 give 3 +
        // nextInt(3), which is 3 to 5.
        return min + random.nextInt(max - min + 1);
    }
}
