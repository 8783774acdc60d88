/*
 * Forwards deletes, saves and lookups of forecast profiles to the remote forecast time series
 * manager obtained from WfmRemoteEjbFactory. Deletes swallow their failures, while saves and
 * lookups pass every exception on to the caller.
 */
package com.calbeno.systemtest.utils.forecast;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class ForecastProfilePersistenceUtil {
    public static void deleteForecastProfile(ID profileId) {
        try {
            WfmRemoteEjbFactory.getForecastTimeSeriesManager().deleteForecastProfile(profileId);
        } catch (Exception ex) {
            System.out.println("An exception occurred in ForecastProfilePersistenceUtil.deleteForecastProfile: " + ex.toString());
            ex.printStackTrace();
        }
    }

    public static void saveImmediateMediaForecastAsActive
            (ForecastProfile forecastProfile, Map<? extends ID, ? extends TraceCube> forecast)
            throws Exception {
        // The manager takes a collection of profiles, so the single profile is wrapped in an
        // immutable one-element set; the forecast map is passed as given.
        WfmRemoteEjbFactory.getForecastTimeSeriesManager().saveImmediateMediaForecastAsActive(
                Collections.singleton(forecastProfile), forecast);
    }

    @SuppressWarnings("unchecked")
    public static Collection<ForecastProfile> getActiveForecastProfilesBySPQueueIDs(Collection<ID> spQueueIDs)
            throws Exception {
        return WfmRemoteEjbFactory.getForecastTimeSeriesManager().getActiveForecastProfilesBySPQueueIDs(spQueueIDs);
    }



}
