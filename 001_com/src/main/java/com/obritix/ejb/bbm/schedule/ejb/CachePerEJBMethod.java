/*
 * Keeps a cache for the current thread over one EJB call: newCache binds a fresh instance to the
 * thread, getCache returns it and deleteCache unbinds it. So newCache must come before getCache,
 * and deleteCache should follow, or a later call on the same thread gets the old instance.
 * Employee-name and activity lookups fetch only what isn't held yet and keep the results; the
 * other getters pass through to the owning EJB.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <P>Description       : Only single Load of a getSchedule method</P>
 */
class CachePerEJBMethod
{
    /**
     * Static and shared by all instances; it holds at most one cache per thread.
     */
    private static ThreadLocal m_threadLocal = new ThreadLocal();
    private ScheduleAccessManagerEJB m_ejb;
    
    private HashMap<ID, EmployeeName> m_mapEmployeeNames = new HashMap<ID, EmployeeName>();

    /**
     * A null activity result is stored but still reads back as missing, so it is fetched again
     * next time.
     */
    private HashMap m_mapActivities =  new HashMap();

    private CachePerEJBMethod(ScheduleAccessManagerEJB ejb)
    {
        m_ejb = ejb;
    }
    
    static CachePerEJBMethod getCache()
    {
        // Returns null when newCache hasn't run on this thread, or after deleteCache.
        return (CachePerEJBMethod)m_threadLocal.get();
    }
    
    static CachePerEJBMethod newCache(ScheduleAccessManagerEJB ejb)
    {
        CachePerEJBMethod cache = new CachePerEJBMethod(ejb);
        m_threadLocal.set(cache);
        return cache;
    }
    
    static void deleteCache()
    {
        m_threadLocal.set(null);
    }
    

    String getCallerIdentity()
    {
        return m_ejb.getCallerIdentify();
    }
    
    /**
     * Splits the IDs into cached and uncached, fetches only the uncached ones in one call, then
     * adds them to both the cache and the result. For IDs 1, 2, 3 with 1 cached, only 2 and 3 are
     * fetched. An ID the fetch doesn't return is left out of the result and asked for again on the
     * next call.
     */
    Map<ID, EmployeeName> getEmployeeNames(Collection<ID> listIDs)
    {
        Map<ID, EmployeeName> mapNames = new HashMap<ID, EmployeeName>();
        Set<ID>setNotInCache = new HashSet<ID>();
        
        // reduce the list of existing 
        for (Iterator<ID> it = listIDs.iterator() ;it.hasNext();)
        {
            ID workResourceID = it.next();
            EmployeeName empName = m_mapEmployeeNames.get(workResourceID);
            if (empName==null)
            {
                setNotInCache.add(workResourceID);
            }
            else
            {
                mapNames.put(workResourceID, empName);
            }
        }
        try
        {
            //2. get the names from work resource last
            if (!setNotInCache.isEmpty())
            {
                HashMap mapNotInCache = m_ejb.getWorkResourceManager().getWorkResourceNamesByIDs(setNotInCache);
                // update the cache
                m_mapEmployeeNames.putAll(mapNotInCache);
                
                mapNames.putAll(mapNotInCache);
            }
        }
        catch(Exception e)
        {
            // On failure the error is logged and the names already found in the cache are still
            // returned; nothing is thrown.
            m_ejb.getCategory().l7dError("UNKNOWN_EXCEPTION_MF",
                    new Object[]{"getEmployeeNames","CachePerEJBMethod"}, e);
        }
        return mapNames;
    }
    
    Activity getActivity(ID activityID)
    {
        Activity activity = (Activity)m_mapActivities.get(activityID);
        try
        {
            if (activity==null)
            {
                activity = m_ejb.getActivityManager().findActivityById(activityID);
                m_mapActivities.put(activityID, activity);
            }
            
        }
        catch(Exception e)
        {
            // On failure the error is logged and the activity from the cache, or null, is
            // returned.
            m_ejb.getCategory().l7dError("UNKNOWN_EXCEPTION_MF",
                    new Object[]{"getActivity","CachePerEJBMethod"}, e);
        }
        return activity;
    }

    WorkResourceManager getWorkResourceManager()
    {
        return m_ejb.getWorkResourceManager();
    }
    
    EventAuditTrailManager getAuditTrailManager()
    {
        return m_ejb.getEventAuditTrailManager();
    }
    
    ScheduleEventHandler getEventHandler()
    {
        return m_ejb.getEventHandler();
    }
}
