/*
 * Contract for computing one profile's forecast cube from existing forecast data, a strategic
 * forecast and history cubes; the factory returns implementations chosen by media type.
 */
package com.calbeno.ejb.bbm.forecast.ejb.calculator;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;

import java.util.Map;

public interface IForecastCalculator
{
    /**
     * historyData is keyed first by queue ID, then by history period.
     */
    public TraceCube calculate(Profile profile, SchedulingPeriod schedulingPeriod, boolean modelHasForecastData, 
    		TraceCube forecastData, TraceCube strategicForecast,
    		Map<ID, Map<ProfileEntryHistoryPeriod, TraceCube>> historyData, boolean useSFWeight, boolean forecastUnknownVolume);
}
