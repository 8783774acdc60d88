/*
 * Session bean that serves lookups and inserts of time-tracking events, using an in-memory cache
 * when configuration allows it and the DAO otherwise. Each call checks the cache setting again,
 * and when the setting is off the held cached data is cleared and dropped. Lookups use the cache
 * only for windows that fit in it. Inserts always go to the database first and then into the
 * cache.
 */
package com.obritix.ejb.bbm.timerecord.ejb;

import com.obritix.common.cache.Cache;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.config.ConfigCacheUtil;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.timerecord.cache.TimeTrackingCache;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class TimeTrackingManagerEJB extends SessionEJBBase {

    private static final long serialVersionUID = 1L;
    private static final String clsName = TimeTrackingManagerEJB.class.getName();
    private static Category m_cat = Log.initCategory(clsName);

    @Override
    protected Category getCategory() {
        return m_cat;
    }
    
    /**
     * Null while caching is disabled; it is set on creation or later by getCache.
     */
    private Cache m_EventCache;
    private DBConfigManager m_DBConfigManager;

    @Override
    public void onEjbCreate() {
        try {
            m_DBConfigManager = BbmManagerFactory.getDBConfigManager();
            if (isCacheEnabled()) {
                m_EventCache = TimeTrackingCache.getCache();
            }
        } catch (Exception e) {
            handleException("onEjbCreate", e, false);
        }
    }

    /**
     * When the setting reads false, this clears and releases any cache still held, so a later
     * enable fetches it again.
     */
    private boolean isCacheEnabled() throws Exception {
        boolean retVal = ConfigCacheUtil.isCacheEnabled(m_DBConfigManager, "obritix/bbm/cache/TimeTrackingCacheUsage");
        if (!retVal && m_EventCache != null) {
            m_EventCache.clear();
            m_EventCache = null;
        }
        return retVal;
    }

    private Cache getCache() throws Exception {
        if (m_EventCache == null) {
            m_EventCache = TimeTrackingCache.getCache();
        }
        // A cache that holds one key or fewer is reloaded before use.
        if (m_EventCache != null && m_EventCache.keySet().size() <= 1) {
            TimeTrackingCache.reloadCache(m_EventCache);
        }
        return m_EventCache;
    }
    
    public HashMap getEventsForWorkResource(Collection workResourceID, Date dtStart, Date dtEnd) throws BbmFinderException  {
        try {
            methodStart("getEventsForWorkResource", workResourceID, dtStart, dtEnd);
            if (isCacheEnabled() && TimeTrackingCache.fitsInCache(dtStart, dtEnd))
                return TimeTrackingCache.getObjects(getCache(), workResourceID, dtStart, dtEnd);
            else {
                com.obritix.ejb.bbm.timerecord.ejb.TimeTrackingDAO dao = new com.obritix.ejb.bbm.timerecord.ejb.TimeTrackingDAO();
                HashMap hm = dao.getEventsForWorkResource(workResourceID, dtStart, dtEnd);
                // Only the database path applies filterNoActivity here before returning the map.
                TimeTrackingCache.filterNoActivity(hm);
                return hm;
            }
        } catch (Exception ex) {
            handleException(ex);
            throw new BbmFinderException(ex);
        } finally {
            methodFinish();
        }
    }
    
    public void createEvents(Collection events) throws BbmCreateException {
        // Null or empty input returns before methodStart, so methodFinish is not reached either.
        if (events == null || events.size() <= 0)
            return;
        try {
            methodStart("createEvents", events);
            TimeTrackingDAO dao = new TimeTrackingDAO();
            // The database write comes first; if it throws, the cache is not updated and a
            // BbmCreateException is thrown.
            dao.insertEvents(events);
            if (isCacheEnabled())
                TimeTrackingCache.insertInCache(getCache(), events);
        } catch (Exception ex) {
            handleException(ex);
            throw new BbmCreateException(ex);
        } finally {
            methodFinish();
        }
    }

    
}
