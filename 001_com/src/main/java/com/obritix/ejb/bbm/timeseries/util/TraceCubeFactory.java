/*
 * Declares an empty public class with no fields or methods.
 */
package com.obritix.ejb.bbm.timeseries.util;

public class TraceCubeFactory {
}
