/*
 * Encodes a long as a base-58 string, most significant digit first, reading negative inputs as
 * unsigned 64-bit values. Digits come from repeated mod and divide and are prepended to the
 * result.
 */
package com.obritix.ejb.rm.util;

import java.math.BigInteger;

public class Base58 {
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final BigInteger BASE = BigInteger.valueOf(58);
    private static final BigInteger TWO_COMPL_REF = BigInteger.ONE.shiftLeft(64);
    
    private Base58() {
    }
    
    public static String encode(long input) {
        BigInteger value = BigInteger.valueOf(input);
        // Adding 2^64 maps a two's-complement negative to its unsigned value, so -1 becomes
        // 2^64-1.
        if(value.signum() < 0)
            value = value.add(TWO_COMPL_REF);
        StringBuilder s = new StringBuilder();
        for(BigInteger reminder; value.compareTo(BASE) >= 0; value = value.subtract(reminder).divide(BASE)) {
            reminder = value.mod(BASE);
            s.insert(0, "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".charAt(reminder.intValue()));
        }

        // The last quotient, always below 58, becomes the leading digit, so zero encodes as the
        // alphabet's first character.
        s.insert(0, "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".charAt(value.intValue()));
        return s.toString();
    }
}
