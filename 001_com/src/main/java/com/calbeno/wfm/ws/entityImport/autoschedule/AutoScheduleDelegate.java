/*
 * Resolves scheduling periods given by external natural keys to internal IDs through
 * SchedulingPeriodServiceDelegate. It then uses ScheduleUtil and SchedulingRequestUtil to start
 * auto scheduling, report whether schedules exist, report current status or stop scheduling. Each
 * public operation first returns early on a null or empty key collection, then requires a
 * CampaignManager, which is fetched lazily and looked up again on later calls if earlier lookups
 * failed. autoSchedule and doesScheduleExist throw when the manager is missing, while
 * getSchedulingStatus returns an empty list and stopScheduling does nothing. Keys that do not
 * resolve become a message, false, status "U" or a log entry, depending on the operation.
 */
package com.calbeno.wfm.ws.entityImport.autoschedule;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.core.Log;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequest;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequestFieldInfo;
import com.calbeno.ejb.bbm.schedule.util.SchedulingRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.autoschedule.model.SchedulingStatus;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.SchedulingPeriodServiceDelegate;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey;
import com.calbeno.wfm.ws.util.SchedulingPeriodExternalNaturalKeyMapJAXBType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PreDestroy;

/**
 * Triggers, checks and stops auto scheduling for scheduling periods identified by their external keys.
 *
 */
public class AutoScheduleDelegate
{
    /**
     * Stays null if the factory lookup fails. Within this class it is only tested for null, as a
     * gate before any work is done.
     */
    private CampaignManager m_campaignManager;
    private SchedulingPeriodServiceDelegate m_schePeriodServiceDelegate;
    
    private static final Category CAT = Log.initCategory(AutoScheduleDelegate.class.getName());
    
    /**
     * The constructor tries to get the campaign manager and sets up the scheduling period
     * delegate. A failed manager lookup is only logged here, and the first public call retries it.
     */
    public AutoScheduleDelegate() {
        init();
    }
    
    /**
     * Creates and starts scheduling requests for the given scheduling periods.
     * @param schedulePeriodExternalNaturalKeys
     * @param overSchedule
     * @param systemType
     * @return messages for the scheduling periods that could not be scheduled
     * @throws ServiceApplicationException if the campaign manager is not available
     */
    public List<SchedulingNotTriggeredInfo> autoSchedule(Collection<SchedulingPeriodExternalNaturalKey> schedulePeriodExternalNaturalKeys, boolean overSchedule, String systemType) 
        throws ServiceApplicationException
    {
        // Collects one entry per scheduling period that could not be scheduled. Empty input also
        // returns this list empty.
        List<SchedulingNotTriggeredInfo> messages = new ArrayList<SchedulingNotTriggeredInfo>();
        
        if(schedulePeriodExternalNaturalKeys == null || schedulePeriodExternalNaturalKeys.isEmpty()) {
            CAT.debug("No scheduling periods to schedule");
            return messages;
        }
        
        if(getCampaignManager() == null) {
            CAT.error("The Campaign Manager is not available. Could not trigger autoschedule") ;
            throw new ServiceApplicationException("Could not trigger the schedule creation due to system error");
        }
        
        // Enum.valueOf is case-sensitive. It throws IllegalArgumentException for an unknown name
        // and NullPointerException for a null systemType, so a bad value fails the whole call
        // before any lookup.
        MapUtil.SystemType systemTypeEnum = MapUtil.SystemType.valueOf(systemType);
        Map<SchedulingPeriodExternalNaturalKey, ID> excKeyVsIntKey = m_schePeriodServiceDelegate.convertToID(systemTypeEnum, schedulePeriodExternalNaturalKeys, new HashMap());
        // validateID fills this reverse map so that later steps can turn internal IDs back into
        // external keys for their messages.
        Map<ID, SchedulingPeriodExternalNaturalKey> intKeyVsExcKey = new HashMap<ID, SchedulingPeriodExternalNaturalKey>();
        // Example: for keys A and B where only A resolves, to ID 7, the result is the list [7],
        // the reverse map is {7 -> A}, and messages gains one no-such-external-id entry for B.
        List<ID> schedulingPeriodIds = validateID(schedulePeriodExternalNaturalKeys, excKeyVsIntKey, intKeyVsExcKey, messages);
        
        // ScheduleUtil is skipped entirely when no key resolved, so in that case only the
        // validation messages are returned.
        if(schedulingPeriodIds.size() > 0) {
            Map<ID, SchedulingPeriodExternalNaturalKey> schedulingRequestVsSchedulingPeriodId = ScheduleUtil.getInstance().createSchedulingRequests(schedulingPeriodIds, intKeyVsExcKey, messages);
            // Request IDs and period keys go in as two parallel lists built from the same HashMap,
            // which is not modified in between. Its keySet and values therefore iterate in
            // matching order, and the i-th ID pairs with the i-th key.
            ScheduleUtil.getInstance().scheduleRequests(new ArrayList<ID>(schedulingRequestVsSchedulingPeriodId.keySet()), new ArrayList<SchedulingPeriodExternalNaturalKey>(schedulingRequestVsSchedulingPeriodId.values()), overSchedule, messages);
        }
        
        return messages;
        
    }
    
    /**
     * Checks for each scheduling period whether a schedule exists.
     * @param schedulePeriodExternalNaturalKeys
     * @param systemType
     * @throws ServiceApplicationException if the campaign manager is not available
     */
    public SchedulingPeriodExternalNaturalKeyMapJAXBType doesScheduleExist(Collection<SchedulingPeriodExternalNaturalKey> schedulePeriodExternalNaturalKeys, String systemType) 
        throws ServiceApplicationException
    {
        Map<SchedulingPeriodExternalNaturalKey, Boolean> scheduleExistence = new HashMap<SchedulingPeriodExternalNaturalKey, Boolean>();
        
        if(schedulePeriodExternalNaturalKeys == null || schedulePeriodExternalNaturalKeys.isEmpty()) {
            CAT.debug("No scheduling periods to check the if schedule exists");
            // Empty input returns an empty JAXB map rather than null.
            return new SchedulingPeriodExternalNaturalKeyMapJAXBType();
        }
        
        if(getCampaignManager() == null) {
            CAT.error("The Campaign Manager is not available. Could not check schedules");
            throw new ServiceApplicationException("Could not check the schedules due to system error");
        }
        
        MapUtil.SystemType systemTypeEnum = MapUtil.SystemType.valueOf(systemType);
        Map<SchedulingPeriodExternalNaturalKey, ID> excKeyVsIntKey = m_schePeriodServiceDelegate.convertToID(systemTypeEnum, schedulePeriodExternalNaturalKeys, new HashMap());
        
        // The loop walks the keys of the map returned by convertToID, not the input collection.
        // The result therefore holds exactly the keys that map contains.
        Iterator<SchedulingPeriodExternalNaturalKey> scPerExcNatural = excKeyVsIntKey.keySet().iterator();
        while(scPerExcNatural.hasNext()) {
            SchedulingPeriodExternalNaturalKey excKey = scPerExcNatural.next();
            ID intKey = excKeyVsIntKey.get(excKey);
            if(intKey != null) {
                scheduleExistence.put(excKey, SchedulingRequestUtil.getInstance().doesScheduleExist(intKey.toInt()));
            } else {
                // A key with no internal ID is reported as having no schedule rather than being
                // left out.
                scheduleExistence.put(excKey, false);
            }
        }
        
        return new SchedulingPeriodExternalNaturalKeyMapJAXBType(scheduleExistence);
    }

    /**
     * Collects the internal ids of the known scheduling periods and adds a message for each unknown external key.
     * @param schedulePeriodExternalNaturalKeys
     * @param excKeyVsIntKey
     * @param out_intKeyVsExcKey filled with the internal id to external key mapping
     * @param messages
     */
    private List<ID> validateID(Collection<SchedulingPeriodExternalNaturalKey> schedulePeriodExternalNaturalKeys, 
            Map<SchedulingPeriodExternalNaturalKey, ID> excKeyVsIntKey, Map<ID, SchedulingPeriodExternalNaturalKey> out_intKeyVsExcKey, 
            List<SchedulingNotTriggeredInfo> messages) 
    {
        // The IDs keep input order. A duplicated input key adds its ID twice to the list, while
        // the reverse map keeps a single entry for it.
        List<ID> schedulingPeriodIds = new ArrayList<ID>();
        Iterator<SchedulingPeriodExternalNaturalKey> scPerExcNatural = schedulePeriodExternalNaturalKeys.iterator();
        while(scPerExcNatural.hasNext()) {
            SchedulingPeriodExternalNaturalKey key = scPerExcNatural.next();
            ID schedulingPeriodId = excKeyVsIntKey.get(key);
            if(schedulingPeriodId == null) {
                SchedulingNotTriggeredInfo message = new SchedulingNotTriggeredInfo(key);
                message.addNoSuchSPExternalIdMessage();
                messages.add(message);
            } else {
                schedulingPeriodIds.add(schedulingPeriodId);
                out_intKeyVsExcKey.put(schedulingPeriodId, key);
            }
        }
        return schedulingPeriodIds;
    }

    /**
     * Returns the current scheduling status of each scheduling period.
     * @param schedulePeriodExternalNaturalKeys
     * @param systemType
     */
    public List<SchedulingStatus> getSchedulingStatus(Collection<SchedulingPeriodExternalNaturalKey> schedulePeriodExternalNaturalKeys, String systemType)
        throws ServiceApplicationException
    {
        List<SchedulingStatus> schedulingStatuses = new ArrayList<SchedulingStatus>();
        
        if(schedulePeriodExternalNaturalKeys == null || schedulePeriodExternalNaturalKeys.isEmpty()) {
            CAT.debug("No Scheduling Periods to check the scheduling status");
            return schedulingStatuses;
        }
        
        // Unlike autoSchedule, a missing campaign manager here yields an empty list instead of an
        // exception.
        if(getCampaignManager() != null) {
            
            MapUtil.SystemType systemTypeEnum = MapUtil.SystemType.valueOf(systemType);
            Map<SchedulingPeriodExternalNaturalKey, ID> excKeyVsIntKey = m_schePeriodServiceDelegate.convertToID(systemTypeEnum, schedulePeriodExternalNaturalKeys, new HashMap());        
            Iterator<SchedulingPeriodExternalNaturalKey> scPerExcNatural = schedulePeriodExternalNaturalKeys.iterator();
            
            while(scPerExcNatural.hasNext()) {
                SchedulingPeriodExternalNaturalKey excKey = scPerExcNatural.next();
                
                // The status is added to the list before it is filled. Each input key, duplicates
                // included, therefore gets exactly one entry, in input order.
                SchedulingStatus schedulingStatus = new SchedulingStatus();
                schedulingStatuses.add(schedulingStatus);
                schedulingStatus.setSchedulingPeriodExternalNaturalKey(excKey);
                ID intKey = excKeyVsIntKey.get(excKey);
                
                if(intKey != null) {
                    WSAutoScheduleRequest schedulingRequest = SchedulingRequestUtil.getInstance().getSchedulingRequestWithCurrentStatusBySP(intKey);
                    
                    if(schedulingRequest != null) {
                        schedulingStatus.setStatusCode(schedulingRequest.getSchedulingStatus());
                        schedulingStatus.setProgress(schedulingRequest.getProgress());
                        schedulingStatus.setMessage(schedulingRequest.getStatusMessage());
                        // The STATUSMESSAGETYPE field value must be a String, or this cast throws
                        // ClassCastException.
                        schedulingStatus.setMessageCode((String)schedulingRequest.getFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGETYPE));
                    } else {
                        // "U" is used both when no request exists for a known period and when the
                        // external key does not resolve, so callers cannot tell these two cases
                        // apart.
                        schedulingStatus.setStatusCode("U");
                    }
                } else {
                    schedulingStatus.setStatusCode("U");
                }
            }
        }
        
        return schedulingStatuses;
    }

    /**
     * Stops scheduling for the given scheduling periods.
     * @param schedulePeriodExternalNaturalKeys
     * @param systemType
     */
    public void stopScheduling(Collection<SchedulingPeriodExternalNaturalKey> schedulePeriodExternalNaturalKeys, String systemType)
            throws ServiceApplicationException 
    {        
        if(schedulePeriodExternalNaturalKeys == null || schedulePeriodExternalNaturalKeys.isEmpty()) {
            CAT.debug("No scheudling periods to stop scheduling");
            return;
        }
        
        // When the manager is unavailable, the method returns without stopping anything and
        // without an error.
        if(getCampaignManager() != null) {
            
            MapUtil.SystemType systemTypeEnum = MapUtil.SystemType.valueOf(systemType);
            Map<SchedulingPeriodExternalNaturalKey, ID> excKeyVsIntKey = m_schePeriodServiceDelegate.convertToID(systemTypeEnum, schedulePeriodExternalNaturalKeys, new HashMap());        
            List<ID> schedulingPeriodIds = new ArrayList<ID>();
            Iterator<SchedulingPeriodExternalNaturalKey> scPerExcNatural = schedulePeriodExternalNaturalKeys.iterator();
            
            while(scPerExcNatural.hasNext()) {
                SchedulingPeriodExternalNaturalKey excKey = scPerExcNatural.next();
                
                ID intKey = excKeyVsIntKey.get(excKey);
                if(intKey != null) {
                    schedulingPeriodIds.add(intKey);
                } else {
                    // Unknown keys are only logged, and the caller gets no feedback for them.
                    CAT.error("Could not stop scheduling for Scheduling Period of external Id " + excKey.toString());
                }
            }
            // This call runs even when no key resolved, in which case it receives an empty list.
            SchedulingRequestUtil.getInstance().stopScheduling(schedulingPeriodIds,  SchedulingRequestUtil.SchedulingMode.SCHEDULE, false, null);
        }
    }
    
    /**
     * The manager is fetched lazily. A failed lookup leaves the field null, so every call retries
     * until one succeeds.
     */
    private CampaignManager getCampaignManager() 
    {
        if(m_campaignManager == null) {
            createCampaignManager();
        }       
        return m_campaignManager;
    }
    
    /**
     * Only BbmEJBCreateException is caught. It is logged and the field is left unchanged.
     */
    private void createCampaignManager() 
    {
        try {
            m_campaignManager = WfmManagerFactory.getCampaignManager();
        } catch (BbmEJBCreateException e) {
            CAT.error("Error getting the CampaignManager", e);
        }
    }
    
    private void init() 
    {
        createCampaignManager();
        m_schePeriodServiceDelegate = new SchedulingPeriodServiceDelegate();
        m_schePeriodServiceDelegate.postConstruct();
    }
    
    /**
     * The service delegate is not recreated after this. Any later public call that reaches
     * convertToID throws NullPointerException, even though getCampaignManager would fetch a new
     * manager.
     */
    @PreDestroy
    public void preDestroy() {
        m_campaignManager = null;
        m_schePeriodServiceDelegate = null;
    }
}
