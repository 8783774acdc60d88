/*
 * Callback pair telling listeners that historical weeks were loaded or removed, each with its
 * event.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector;

public interface IHistoricalWeekEventListener
{
	public void historicalWeeksLoaded(HistoricalWeekEvent event);
	
	public void historicalWeeksRemoved(HistoricalWeekEvent event);
}
