/*
 * Event naming the source model and the history period current when it fired; the model builds a
 * new one for each listener, so listeners never share an instance.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector;

import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;

import java.util.EventObject;

public class ProfileEntryHistoryPeriodSelectionChangeEvent extends EventObject
{
	private final ProfileEntryHistoryPeriod m_newValue;

	public ProfileEntryHistoryPeriodSelectionChangeEvent(Object source,
			final ProfileEntryHistoryPeriod newValue)
	{
		super(source);

		m_newValue = newValue;
	}

	public ProfileEntryHistoryPeriod getNewValue()
	{
		return m_newValue;
	}
}
