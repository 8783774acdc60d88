/*
 * Listener contract for the selection model: one callback receives the newly current period, the
 * other the newly selected period type.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector;

import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryIntervalType;

public interface IWeekSelectionChangeListener
{
	public void weekSelectionChanged(ProfileEntryHistoryPeriodSelectionChangeEvent event);
	public void historyPeriodTypeChanged(ProfileEntryIntervalType type);
}
