package com.calbeno.web.fs.swing.optimization.forecasting.view.sfweightsdialog;

/**
 * Listener interface to listen for the events generated on various user
 * interactions with Strategic Forecast Weights Window
 *
 */

public interface IStrategicForecastWeightsDialogListener {
	
	/** 
	 * Callback for notification of change in the Strategic Forecast weight selection  
	 * 
	 * @param newVolumeWeight the new Strategic Forecast weight selected for Volume
	 * @param newAHTWeight the new Strategic Forecast weight selected for AHT
	 */
	public void strategicForecastWeightChanged(int newVolumeWeight, int newAHTWeight);

}
