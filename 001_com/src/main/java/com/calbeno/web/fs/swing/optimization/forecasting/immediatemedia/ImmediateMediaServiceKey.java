/*
 * Holds the constant key string that names the immediate media model service.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

public class ImmediateMediaServiceKey {

	public static final String ImmediateMediaModelService = "ImmediateMediaModelServiceKey";

}
