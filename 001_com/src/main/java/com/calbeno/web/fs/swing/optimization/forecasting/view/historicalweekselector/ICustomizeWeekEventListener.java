/*
 * Callback interface notified once a customized week has been loaded.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector;

public interface ICustomizeWeekEventListener
{
	public void customizedWeekLoaded(CustomizeWeekEvent customizeWeekEvent);
}
