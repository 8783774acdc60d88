/*
 * Saves outbound forecasts as active, as base or under a new name. Each path converts the trace
 * cube values in the map it receives or builds back to seconds, then sends them to the server with
 * the forecast profiles and, for the model-based overloads, each profile's call lists. The
 * overloads that take a queue model build everything from it. The others send caller-supplied
 * profiles and SPQueue collections as given.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.TraceCubeValuesConverterByTimeUnit;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastQueueModelUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutboundMediaForecastService {

    /**
     * Supplies the applet request handler each new server proxy is built on.
     */
    private final FormManager m_formManager;
    /**
     * Converts cube values back to seconds, in place, before every save.
     */
    private final TraceCubeValuesConverterByTimeUnit m_traceValuesConverterByTimeUnit;
    

    
    public OutboundMediaForecastService(FormManager manager, TraceCubeValuesConverterByTimeUnit traceValuesConverterByTimeUnit) {
        m_formManager = manager;
        m_traceValuesConverterByTimeUnit = traceValuesConverterByTimeUnit;
    }
    
    public void saveForecastAsActive(IOutboundMediaForecastQueueModel queueModel) throws BbmException {
        OutboundMediaForecastingServerProxy proxy =
            new OutboundMediaForecastingServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
        // The conversion is applied to the cubes held in this map before they are sent.
        Map<ID, TraceCube> forecastToSave = queueModel.getForecastToSave();
        
        //need to convert values back to seconds before saving
        for (Map.Entry<ID, TraceCube> entry : forecastToSave.entrySet()) {
            m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
        }
      
        // This path sends the model's profiles themselves, while the named and base saves send
        // copies.
        proxy.saveForecastAsActive(ForecastQueueModelUtil.getForecastProfiles(queueModel), forecastToSave
                , this.getForecastListsByProfile(queueModel));
        
    }
 
    /**
     * Overload for callers that already hold profiles, cubes and SPQueues. No call lists are sent,
     * and the cubes in the given map are converted in place.
     */
    public void saveForecastAsActive(Collection<ForecastProfile> profiles,
            Map<ID, TraceCube> forecastToSave, Collection<SPQueue> spQueues) throws BbmException {
        ForecastingServerProxy proxy =
            new OutboundMediaForecastingServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
        //need to convert values back to seconds before saving
        for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastToSave.entrySet()) {
            m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
        }
      
        proxy.saveForecastAsActive(profiles, forecastToSave, spQueues);

    }

    public void saveForecastAs(String name, IOutboundMediaForecastQueueModel queueModel) throws BbmException {
        
        OutboundMediaForecastingServerProxy proxy =
            new OutboundMediaForecastingServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
        // Holds the forecast to be saved. Its values are converted to seconds before the proxy
        // call, as in the active save.
        Map<ID, TraceCube> forecastToSave = queueModel.getForecastToSave();
        
        //need to convert values back to seconds before saving
        for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastToSave.entrySet()) {
            m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
        }
        
        try {
            // Profile copies are made before the call. If a profile cannot be cloned, the
            // CloneNotSupportedException is rethrown as BbmException and nothing is sent, although
            // the cube values have already been converted.
            proxy.saveForecastInstance(name
                    , ForecastQueueModelUtil.getForecastProfileCopies(queueModel)
                    , forecastToSave, this.getForecastListsByProfile(queueModel));
        }
        catch (CloneNotSupportedException e) {
            throw new BbmException(e);
        }
    }
    
    public void saveForecastAsBase(IOutboundMediaForecastQueueModel queueModel) throws BbmException {
        OutboundMediaForecastingServerProxy proxy =
            new OutboundMediaForecastingServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
        Map<ID, TraceCube> forecastToSave = queueModel.getForecastToSave();
        
        //need to convert values back to seconds before saving
        for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastToSave.entrySet()) {
            m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
        }
       
        try {
            // Like the named save, it sends profile copies and per-profile call lists. A clone
            // failure surfaces as BbmException after the values are converted.
            proxy.saveForecastAsBase(ForecastQueueModelUtil.getForecastProfileCopies(queueModel)
                    , forecastToSave, this.getForecastListsByProfile(queueModel));
        }
        catch (CloneNotSupportedException e) {
            throw new BbmException(e);
        }
        
    }

    public void saveForecastAsBase(Collection<ForecastProfile> profiles,
            Map<ID, TraceCube> forecastToSave, Collection<SPQueue> spQueues) throws BbmException {
        // Unlike the other saves, this overload obtains its proxy from the factory for the
        // OUTBOUND media type.
        ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(MediaType.OUTBOUND, m_formManager);
        //need to convert values back to seconds before saving
        for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastToSave.entrySet()) {
            m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
        }
       
        proxy.saveForecastAsBase(profiles, forecastToSave, spQueues);
    }

    
    /**
     * Builds the map from each profile's ForecastProfile to the call lists of that profile's queue
     * in the profile's interval.
     */
    private  Map<ForecastProfile, Collection<ForecastProfileList>> getForecastListsByProfile(
            IOutboundMediaForecastQueueModel queueModel) {
        //map each forecast profile to the call lists of its own queue:
        Map<ForecastProfile, Collection<ForecastProfileList>> result = new HashMap<ForecastProfile, Collection<ForecastProfileList>>();
        List<Profile> profiles = queueModel.getProfiles();
        for (Profile profile : profiles) {
            // When the model returns null for a profile's interval, that profile gets no map entry
            // at all, which differs from an empty list.
            List<OutboundCallsList> callsList = queueModel.getOutboundCalls(profile.getInterval());
            if (callsList != null) {
                Collection<ForecastProfileList> forecastProfileList = new ArrayList<ForecastProfileList>();
                for (OutboundCallsList outboundCalls : callsList) {
                    // Keeps only lists whose queue ID matches the profile's queue. With queues A
                    // and B each holding one list, A's profile maps to the single list of queue A.
                    if (outboundCalls.getForecastProfileList().getQueueId().equals(profile.getQueue().getID())) {
                        forecastProfileList.add(outboundCalls.getForecastProfileList());
                    }
                }
                // Two profiles sharing an equal ForecastProfile key leave only the later one's
                // lists in the map.
                result.put(profile.getForecastProfile(), forecastProfileList);
            }
        }
        return result;
    }
}
