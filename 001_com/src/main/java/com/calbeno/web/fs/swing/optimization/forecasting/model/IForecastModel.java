package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.web.fs.swing.optimization.IProvideTimeSeries;
import com.calbeno.web.fs.swing.optimization.forecasting.profiles.IForecastProfileHandler;

import java.util.Collection;
import java.util.List;

/**
 * Core api for a forecast model. 
 */
public interface IForecastModel extends IProvideTimeSeries, IForecastProfileHandler, ForecastInstanceHandler
{
    /**
     * The profiles whose entries drive recalculation and history loading.
     */
    public List<Profile> getProfiles();
    
    /* listeners */
    public void addForecastListener(ForecastListener listener);
    public void removeForecastListener(ForecastListener listener);
    
    // recalculate the primary forecast TC for the selected Profiles 
    public void recalculateForecast(Collection<? extends Profile> profiles) throws BbmException;
    
    /**
     * Clears the forecast only for the given profiles.
     */
    public void clearForecast(Collection<? extends Profile> profiles) throws BbmTimeSeriesException;
    
    // does the model have % changes from what is pulled in from EJB layer
    public boolean isDirty();
    /**
     * False marks the model as matching the saved data; true marks it as holding unsaved changes.
     */
    public void setDirty(boolean slot15ValuesModified);

}
