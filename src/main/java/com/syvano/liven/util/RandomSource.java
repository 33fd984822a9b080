/*
 * One shared Random for any class to use, seeded once when the class loads.
 */
package com.syvano.liven.util;

import java.util.Random;

public class RandomSource {

    public static final Random random = new Random();
}
