/*
 * Extends the forecast queue model contract with access to its list of project profiles.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import java.util.List;

public interface IProjectForecastQueueModel extends IForecastQueueModel
{
    public List<ProfileProject> getProjectProfiles();
}
