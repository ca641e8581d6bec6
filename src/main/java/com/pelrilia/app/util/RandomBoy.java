package com.pelrilia.app.util;

import java.util.Random;

/**
 * Random rolls for showing things by chance.
 */
public class RandomBoy {
    private static final Random random = new Random();

    /**
     * Rolls a number in [min, max) and tells whether it is below bound, e.g. (0, 100, 30) is true
     * 30% of the time.
     */
    public static boolean isRandomWithinBound(int min, int max, int bound) {
        // max must be greater than min, or nextInt throws IllegalArgumentException.
        return min + random.nextInt(max - min) < bound;
    }
}
