/*
 * Declares an empty class with no fields or methods.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

public class ForecastingDataViewUtils {

}
