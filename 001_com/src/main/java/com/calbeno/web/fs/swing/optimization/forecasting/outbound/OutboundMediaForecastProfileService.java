/*
 * Outbound variant of the forecast profile service. It saves profiles together with their call
 * lists and reads back the lists stored for a saved profile, each through a newly built server
 * proxy. It also converts between profile time series and trace cubes: cubes built from time
 * series are wrapped as client cubes, and time series are built with the outbound creator.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.ClientForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.TraceCubeValuesConverterByTimeUnit;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.OutboundProfileTimeSeriesCreator;
import com.calbeno.web.fs.swing.optimization.forecasting.profiles.ProfileTimeSeriesUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OutboundMediaForecastProfileService extends ForecastProfileService {


    public OutboundMediaForecastProfileService(FormManager formManager, MediaType mediaType, TimeUnit timeUnit,
            TraceCubeValuesConverterByTimeUnit traceValuesConverterByTimeUnit) {
        super(formManager, mediaType, timeUnit, traceValuesConverterByTimeUnit);
    }
    
    /**
     * A new proxy is built for each call from the form manager's applet request handler; no proxy
     * is kept between calls.
     */
    public void saveOutboundMediaForecastProfile(ForecastProfile forecastProfile,
            Collection<ProfileTimeSeries> ptsCol, Collection<ForecastProfileList> forecastProfileLists,
            Date spWeekStartDate, ProfileComponent.Type type) throws BbmException {
        OutboundMediaForecastingServerProxy proxy =new OutboundMediaForecastingServerProxy(m_formManager,
                m_formManager.getApplet().getRequestHandler());
        proxy.createOutboundMediaForecastProfile(forecastProfile, ptsCol, forecastProfileLists, spWeekStartDate, type);
    }

    /**
     * Reads the call lists stored for a saved profile, keyed by the start of the scheduling-period
     * week.
     */
    public Collection<ForecastProfileList> getForecastProfileListsForSavedProfile(
            ForecastProfile forecastProfile, Date spWeekStartDate) throws BbmException {
        OutboundMediaForecastingServerProxy proxy =new OutboundMediaForecastingServerProxy(m_formManager,
                m_formManager.getApplet().getRequestHandler());
        return proxy.getForecastProfileListsForSavedProfile(forecastProfile, spWeekStartDate);
    }
    
    @Override
    public Map<ID, ? extends TraceCube> getForecastTraceCubesFromProfileTimeSeries(
            Collection<ProfileTimeSeries> timeSeriesCol, Date spWeekStartDate,
            TimeContext timeContext, ID mediaID) {
        
        // Produces one forecast cube per queue ID. Empty input yields an empty map.
        Map<ID, ForecastTraceCube> forecastTraceCubeMap 
            = ProfileTimeSeriesUtil.getForecastTraceCubes(timeSeriesCol, spWeekStartDate, timeContext, mediaID);
        Map<ID, ClientForecastTraceCube> retVal = new HashMap<ID, ClientForecastTraceCube>();
        // Each cube is wrapped as a ClientForecastTraceCube under the same queue ID, so the
        // returned map has exactly the keys of the converted map.
        for (ID queueID : forecastTraceCubeMap.keySet()) {
            retVal.put(queueID, new ClientForecastTraceCube(forecastTraceCubeMap.get(queueID)));
        }
        return retVal;
    }

    @Override
    public Collection<ProfileTimeSeries> getProfileTimeSeriesFromForecastTraceCubes(
            Collection<? extends TraceCube> cubes, TimeIntervalAtTime spWeek, TimeContext timeContext) {
        // The outbound creator decides how each cube becomes profile time series; grouping and
        // week alignment are handled by ProfileTimeSeriesUtil.
        return ProfileTimeSeriesUtil.getProfileTimeSeriesCol(cubes, spWeek, timeContext, new OutboundProfileTimeSeriesCreator());
    }

}
