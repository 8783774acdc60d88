/*
 * Builds an unsaved ForecastProfile for tests from a name, a date range, an optional queue ID and
 * a modified flag. The one name string fills the description, creator and name fields alike.
 */
package com.calbeno.systemtest.utils.forecast;

import com.obritix.common.datatypes.ID;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;

import java.util.Date;

public class ForecastProfileFactory {
    public static ForecastProfile getMinimalForecastProfile(
            String name, Date startDate, Date endDate, ID spQueueId, boolean isModified) {
        ForecastProfile forecastProfile = new ForecastProfile();
        forecastProfile.setDescription(name);
        forecastProfile.setCreatedBy(name);
        forecastProfile.setName(name);
        forecastProfile.setStartDate(startDate);
        forecastProfile.setEndDate(endDate);
        forecastProfile.setIsModified(isModified);
        // A null queue ID leaves the SP queue ID unset instead of setting it to null.
        if (spQueueId != null) {
            forecastProfile.setSPQueueID(spQueueId);
        }
        return forecastProfile;

    }


}
