package com.calbeno.web.fs.swing.optimization.forecasting.profiles;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;

import java.util.Collection;

/**
 * Handles saving and applying forecast profiles on behalf of the profile dialogs.
 */
public interface IForecastProfileHandler
{
	/**
	 * Saves the Profile to the indicated SP using the provided name and
	 * description. 
	 * @param timeIntervalAtTime    TimeIntervalAtTime corresponding with the
	 *                              SP that the Profile should be written to
	 * @param historyWeeks          Collection of weekly history for use as
	 *                              constituent parts of assembled profiles
	 * @param name                  The name to be used when writing the Profile
	 * @param desc                  The description to be used when writing the Profile
	 * @param componentType         The component type for the profile being saved,
	 *                              either {@link ProfileComponent.Type#Absolute Absolute} 
	 *                              or {@link ProfileComponent.Type#Relative Relative}.
	 * @throws BbmException         Save fails for some reason or other
	 */
	public void saveForecastProfile(
			TimeIntervalAtTime timeIntervalAtTime,
			Collection<ProfileEntryHistoryPeriod> historyWeeks,
			String name,
			String desc,
			ProfileComponent.Type componentType) throws BbmException;
	
	/**
	 * Applies the existing Profile based on the specified
	 * time interval selection provider.
	 * @param tisparrSelectionProvider The selection provider where which the profile should be applied to
	 * @param forecastProfile The forecast profile that should be applied to the selection provider.
	 * @throws BbmException if the apply fails for any reason or other
	 */
	public void applyProfile(
			ITimeIntervalSelectionProvider tisparrSelectionProvider,
			Profile forecastProfile) throws BbmException;
}
