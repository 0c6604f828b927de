/*
 * Builds strings of n random decimal digits from one shared SecureRandom; leading zeros are kept,
 * and n of zero or less yields an empty string.
 */
package com.belvarel.util;

import java.security.SecureRandom;

public class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * n random decimal digits.
     */
    public static String getNumRandomString(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
