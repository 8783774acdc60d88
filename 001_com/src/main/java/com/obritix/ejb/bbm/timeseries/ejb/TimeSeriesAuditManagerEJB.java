package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.cache.Cache;
import com.obritix.common.cache.CacheFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.config.ConfigCacheUtil;
import com.obritix.ejb.bbm.timeseries.model.CompoundQueueKey;
import com.obritix.ejb.bbm.timeseries.util.TimeSeriesCacheUtil;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Session Bean implementation for the time series audit manager
 *
 */
public class TimeSeriesAuditManagerEJB extends SessionEJBBase 
{
    private static final long serialVersionUID = 1L; 
    
    public TimeSeriesAuditManagerEJB()
	{
		super.init(TimeSeriesAuditManagerEJB.class.getName());
        m_TimeSeriesAuditCache = null;
        WhatIfMode = false;
	}

	/**
	 * Reference to our category logger
	 */
	private static Category m_cat = Log.initCategory(TimeSeriesAuditManagerEJB.class.getName());

    /**
     * Reference to our TimeSeriesAuditCache
     */
    private Cache m_TimeSeriesAuditCache;
    
    /**
     * WhatIf mode indicator
     */
    private boolean WhatIfMode;
    
	/**
	 * Get the category logger
	 *
	 * @return Category
	 */
	@Override
	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * EJB create method
	 * <p>
	 * Reads the WhatIf flag and, outside WhatIf mode, attaches the audit cache
	 * when time series caching is enabled.
	 *
	 */
	@Override
	public void ejbCreate()
	{
		try
		{
            Context initialContext = new InitialContext();
            // A missing WIF entry leaves WhatIf mode off; in WhatIf mode the audit cache is never
            // attached.
            Boolean WIF = (Boolean)initialContext.lookup("java:comp/env/WIF");
            if( WIF != null ) WhatIfMode = WIF.booleanValue();

            if( !WhatIfMode && ConfigCacheUtil.isCacheEnabled(BbmManagerFactory.getDBConfigManager(),
                                                              "obritix/bbm/cache/TimeSeries") )
            {
                m_TimeSeriesAuditCache = CacheFactory.getCache("obritix/timeseriesauditmanager",
                                                               TimeSeriesAuditManagerEJB.class.getClassLoader());
            }
		}
		catch (Exception e)
		{
			// Failures here are logged and swallowed, leaving the cache null so hasChange falls
			// back to the database.
			handleException("ejbCreate", e);
		}
	}

	/**
	 * BMI: Create a new time series audit row for the given parameters
	 * <p>
	 * The server will use the current date to stamp the audit so dates
	 * should not be in the future.
	 *
	 * @param campaignID campaign ID
	 * @param mediaID media ID
	 * @param queueID spqueue ID
	 * @param areaType Type of area,see TimeSeriesAreaType constants
	 * @param start start date-time
	 * @param end end date-time
	 *
	 * @exception BbmCreateException error creating
	 *
	 */
	public void createTimeSeriesAudit(ID campaignID,
                                      ID mediaID,
                                      ID queueID,
                                      short areaType,
                                      Date start,
                                      Date end)
		throws BbmCreateException
	{
        if( queueID == null )
        {
            methodStart("createTimeSeriesAudit", campaignID, mediaID, start,end, NumberFactory.newInteger(areaType));
        }
        else
        {
            methodStart("createTimeSeriesAudit", queueID, start,end, NumberFactory.newInteger(areaType));
        }

		try
		{
            // Audits whose period lies wholly outside the cache window are neither written to the
            // database nor cached.
            Date[] cache = TimeSeriesCacheUtil.getCacheWindow();
            if( TimeZoneUtil.periodsOverlap(start, end, cache[0], cache[1])   )
            {
                TimeSeriesDAO.createAudit(campaignID, mediaID, queueID, areaType, start, end);
                if( m_TimeSeriesAuditCache != null )
                {
                    CompoundQueueKey key = new CompoundQueueKey(campaignID, mediaID, queueID, areaType);

                    // The read, prune and put on the range list run under the key lock; if the
                    // lock is not obtained the database row is still written but the cache is left
                    // unchanged.
                    if(m_TimeSeriesAuditCache.lock(key, -1))
                    {
                        ArrayList timeRangeList = (ArrayList)m_TimeSeriesAuditCache.get(key);
                        boolean merged = false;

                        if( timeRangeList == null )
                        {
                            timeRangeList = new ArrayList();
                        }
                        else
                        {
                            // drop ranges that fell out of the cache window
                            Iterator it = timeRangeList.iterator();
                            while( it.hasNext() )
                            {
                                Date[] tr = (Date[])it.next();
                                // Pruning keeps the cached list bounded to ranges that still
                                // overlap the current window.
                                if( !TimeZoneUtil.periodsOverlap(tr[0], tr[1], cache[0], cache[1]) )
                                {
                                    it.remove();
                                }
                            }
                        }
                        if( !merged )
                        {
                            // Each entry is start, end and the time it was recorded; hasChange
                            // compares that third element with lastCheck.
                            timeRangeList.add(new Date[] {start,end,new Date()});
                        }

                        m_TimeSeriesAuditCache.put(key, timeRangeList);
                        // Not in a finally block, so an exception between lock and unLock leaves
                        // the key locked.
                        m_TimeSeriesAuditCache.unLock(key);
                    }
                }
            }
		}
		catch (JdmoException dex)
		{
			handleException(dex);
			throw new BbmCreateException(dex);
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * BMI: Returns whether or not any data has changed for the given parameters
	 *
	 * @param campaignID campaign ID
	 * @param mediaID media ID
	 * @param queueID spqueue ID
	 * @param areaType Type of area,see TimeSeriesAreaType constants
	 * @param start start date-time
	 * @param end end date-time
	 * @param lastCheck date that the checker last ran (can be null)
	 *
	 * @return boolean true if data changed, false else
	 *
	 * @exception BbmFinderException query error
	 *
	 */
	public boolean hasChange(ID campaignID,
                             ID mediaID,
                             ID queueID,
                             short areaType,
                             Date start,
                             Date end,
                             Date lastCheck)
		throws BbmFinderException
	{
        if( queueID == null )
        {
            methodStart("hasChange", campaignID, mediaID, start, end, NumberFactory.newInteger(areaType));
        }
        else
        {
            methodStart("hasChange", queueID, start, end, lastCheck, NumberFactory.newInteger(areaType));
        }

		try
		{
            // With the cache on, a key with no cached list reports no change without reading the
            // database.
            if( m_TimeSeriesAuditCache != null )
            {
                // with the cache enabled it is the only source consulted
                CompoundQueueKey key = new CompoundQueueKey(campaignID, mediaID, queueID, areaType);

                ArrayList timeRangeList = (ArrayList)m_TimeSeriesAuditCache.get(key);
                if( timeRangeList != null )
                {
                    if( m_cat.isDebugEnabled() )
                    {
                        m_cat.debug("In TimeSeries Audit Cache, timeRanges are: "+timeRangeList);
                    }
                    Iterator it = timeRangeList.iterator();
                    while( it.hasNext() )
                    {
                        Date[] tr = (Date[])it.next();
                        // only report changes stamped at or after the last check
                        if( (lastCheck == null) || ((tr[2] != null) && !tr[2].before(lastCheck)) )
                        {
                            if( TimeZoneUtil.periodsOverlap(tr[0], tr[1], start, end) )
                            {
                                return true;
                            }
                        }
                    }
                    return false;
                }
                return false;
            }
            
            //check database
			return TimeSeriesDAO.hasAudit(campaignID, mediaID, queueID, start, end, lastCheck) ;
		}
		catch (JdmoException dex)
		{
			handleException(dex);
			throw new BbmFinderException(dex);
		}
		finally
		{
			methodFinish();
		}
	}
}
