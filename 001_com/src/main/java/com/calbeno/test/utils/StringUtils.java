/*
 * Normalizes a comma-separated list of names by trimming each one and sorting them, for example
 * "b, a" gives "a,b".
 */
package com.calbeno.test.utils;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StringUtils {
    public static String sortNames(String names) {
	return Stream.of(names.split(","))
		.map (String::trim)
		.sorted()
		.collect(Collectors.joining(","));
    }
}
