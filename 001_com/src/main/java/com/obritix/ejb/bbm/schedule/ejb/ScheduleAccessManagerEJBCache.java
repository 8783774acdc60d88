/*
 * Caches each work resource's schedule events in a shared cache, keyed by work resource ID and
 * limited to a window of m_cacheWindowSize milliseconds on either side of the current time. put
 * clips the interval it is given to that window. It then stores, for each resource, the clipped
 * interval together with that resource's events. getEventsForWorkResources answers only for
 * resources whose stored interval covers the whole requested interval, while flush drops entries
 * whose stored interval overlaps a given interval. Debug messages go through the m_cat logger of
 * ScheduleAccessManagerEJB.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.cache.AbstractCacheProcessor;
import com.obritix.common.cache.Cache;
import com.obritix.common.cache.CacheFactory;
import com.obritix.common.cache.ICacheEntry;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

class ScheduleAccessManagerEJBCache
{
	/**
	 * Holds one CachedEventsPerWorkResource per work resource ID; only put checks it for null, so
	 * the read, flush and debug paths expect a cache to be present.
	 */
	private Cache				m_cache				= null;
	/**
	 * Half-width of the cache window in milliseconds, applied both before and after the current
	 * time.
	 */
	private long				m_cacheWindowSize;

	/**
	 * Uses the shared cache named "obritix/scheduleaccess", looked up with the class loader of
	 * ScheduleAccessManagerEJB.
	 */
	public ScheduleAccessManagerEJBCache(long cacheWindowSize) throws	Exception
	{
	    // Looking the cache up through the EJB's class loader lets cached values be resolved
	    // against that loader's classes.
	    this(cacheWindowSize, CacheFactory.getCache(
                "obritix/scheduleaccess", ScheduleAccessManagerEJB.class.getClassLoader()));
	}

    /**
     * Constructor with a given cache.
     * @param cacheWindowSize cacheWindowSize
     * @param cache Cache
     * @throws Exception Exception
     */
    public ScheduleAccessManagerEJBCache(long cacheWindowSize, Cache cache)
                                                                throws	Exception
    {
        m_cacheWindowSize = cacheWindowSize;
        m_cache = cache;
    }

	/**
	 * The window is recomputed from the clock on each call, so it slides forward as time passes.
	 */
	public Date getCacheWindowStart()
	{
		return new Date(System.currentTimeMillis()-m_cacheWindowSize);
	}
	
	public Date getCacheWindowEnd()
	{
		return new Date(System.currentTimeMillis()+m_cacheWindowSize);
	}
	
	/**
	 * workResourceIDs and listEvents are paired by position: the n-th element of listEvents is the
	 * event collection for the n-th ID, and the loop stops at the end of the shorter one.
	 */
	public void put(Collection<ID> workResourceIDs, 
                    Collection   listEvents, 
                    Date         dtStart, 
                    Date         dtEnd)
	{
        long startTime = System.currentTimeMillis();
        
        // This second clock reading fixes one "now" for both window ends, while startTime is only
        // used to time the call for the debug log.
        long currentTime = System.currentTimeMillis();
        
        Date cacheWindowStart = new Date(currentTime-m_cacheWindowSize);
		
        Date cacheWindowEnd = new Date(currentTime+m_cacheWindowSize);
        
        // Nothing is cached when the requested interval lies wholly outside the window; for
        // example, with a one-hour window at 12:00 the window is 11:00 to 13:00, so a request for
        // 13:30 to 14:00 is ignored.
        if ( !(dtStart.after(cacheWindowEnd)) &&
		     !(dtEnd.before(cacheWindowStart))  )
        {
            // The stored interval is the overlap of the request and the window; with the window
            // 11:00 to 13:00 and a request for 12:30 to 14:00 it is 12:30 to 13:00.
            Date cachedEventsStart 
               = cacheWindowStart.before(dtStart) ? dtStart : cacheWindowStart;
    
            Date cachedEventsEnd 
                = cacheWindowEnd.after(dtEnd) ? dtEnd : cacheWindowEnd;
            
		    StringBuffer msg = new StringBuffer(100);
		    
            if (isDebugEnabled())
            {
                msg.append("Added events in time interval[");
                msg.append(cachedEventsStart).append(',').append(cachedEventsEnd);
                msg.append("] for work resources: ");
            }
            
		    // Loop through all Work resources + events and cache the events.
            Iterator         itWorkResource        = workResourceIDs.iterator();
            Iterator         itEvents             = listEvents.iterator();
            while(itWorkResource.hasNext() &&
                  itEvents.hasNext() )
    		{
            	ID workResourceID = (ID)itWorkResource.next();
                Collection listWrkEvents = (Collection)itEvents.next();

                // Stays null when the resource has no events or none pass the filter, so a null
                // event list is stored and later returned for that resource.
                ArrayList listCachedEvents = null;

    			if( listWrkEvents != null )
    			{
			        // For each event
			        Iterator itEvent = listWrkEvents.iterator();
			
			        while( itEvent.hasNext() )
			        {
			            Event event = (Event)itEvent.next();
		                if ( (event.getStartTime().before(cacheWindowEnd)) ||
		                	 (event.getEndTime().after(cacheWindowStart))   )
		                {
		                    if(listCachedEvents == null)
		                    {
		                        listCachedEvents = new ArrayList();
		                    }
		                    listCachedEvents.add(event);
		                }
			        }
    			}
    			
    			// One instance per resource replaces any entry already cached under that ID, so an
    			// earlier interval is not merged with the new one.
    			final CachedEventsPerWorkResource cachedEvents
    		           = new CachedEventsPerWorkResource(cachedEventsStart,
                                                      cachedEventsEnd,
                                                      listCachedEvents);
                
                String sDone = "false";
    		    
    		    if(m_cache != null)
    		    {
                    // The processor sets the new value on the cache entry for this ID and returns
                    // "true".
                    sDone = (String)m_cache.invoke( workResourceID,
        				                             new AbstractCacheProcessor()
        				    							{
        				                                private static final long serialVersionUID = 1L;
    
        				                                public Object processItem(ICacheEntry entry)
        				                                {
        				                                    entry.setItemValue(cachedEvents);
    				                                                return "true";
    				                                            }
    				                                        });
    		    }
                    
                    
                // Log add to cache
                if (isDebugEnabled())
                {
                    CachedEventsPerWorkResource cachedEventsStored 
                        = (CachedEventsPerWorkResource) m_cache.get(workResourceID);
                    
                    msg.append(workResourceID);
                    
                    // A comma is added only while more event collections remain, so the ID list in
                    // the log has no trailing separator.
                    if (itEvents.hasNext())
                    {
                        msg.append(",");
                    }
                    
                }
		    }
            
            if (isDebugEnabled())
            {
		        long endTime = System.currentTimeMillis();
		        long duration = endTime - startTime;
		        
		        msg.append(" to schedule cache");
		        msg.append(" caching took "+ duration+" milli seconds");
		        
		        ScheduleAccessManagerEJB.m_cat.debug(msg.toString());
		    }
        }
	}
	
	/**
	 * Returns a map from work resource ID to the events that overlap the request; IDs with no
	 * entry, or whose stored interval does not cover the request, are left out of the map, and an
	 * ID whose stored events do not overlap the request maps to null.
	 */
	public HashMap getEventsForWorkResources(Collection<ID>  workResourceIDs,  
			                                 Date           dtStart, 
			                                 Date           dtEnd)
	{
		HashMap mapEvents = new HashMap();
		
	    // Loop through the work resources.
		Iterator it = workResourceIDs.iterator();
	    
		while(it.hasNext())
		{
			ID workResourceID = (ID) it.next();
			
			CachedEventsPerWorkResource cachedEvents = null;
			
			cachedEvents = (CachedEventsPerWorkResource) 
							m_cache.get(workResourceID);
			
			if( cachedEvents != null )
			{
				// Partial coverage counts as a miss; for example, with 12:30 to 13:00 stored, a
				// request for 12:00 to 12:45 skips the resource because it starts before 12:30.
				if (dtStart.before(cachedEvents.getStartDate()) ||
	        		dtEnd.after(cachedEvents.getEndDate())   )
		        {
	        		// this requested time window is not in the cached window,
		        	// skip this work resource
		        	continue;
		        }

				// take the events out of the cache into an ArrayList
				ArrayList listEventsToReturn = null;
				Collection listWrkEvents = cachedEvents.getEvents();

				if( listWrkEvents != null )
    			{
			        // For each event
			        Iterator itEvent = listWrkEvents.iterator();
			
			        while( itEvent.hasNext() )
			        {
			            Event event = (Event)itEvent.next();
		                // The comparisons are strict, so an event ending exactly at dtStart or
		                // starting exactly at dtEnd is excluded.
		                if (    event.getStartTime().before(dtEnd)  
		                     && event.getEndTime().after(dtStart)  )
		                {
		                	if(listEventsToReturn == null)
		                	{
		                		listEventsToReturn = new ArrayList();
		                	}
		                    listEventsToReturn.add(event);
		                }
			        }
    			}
				
				// put the work resource ID and the associated events into the map
				mapEvents.put(workResourceID, listEventsToReturn);
			}
		}
		
		return mapEvents;
	}
	
	/**
	 * Removes the whole entry for each listed resource whose stored interval overlaps dtStart to
	 * dtEnd; events outside that interval are dropped with it.
	 */
	public void flush(Collection workResourceIDs, 
            		  Date dtStart, 
                      Date dtEnd)
	{
	    StringBuffer msg = new StringBuffer(100);
	    msg.append("Cleared schedule cache for the following work resources: ");
	    
	    // Marks whether any entry was removed; it decides both the comma before each later ID and
	    // whether the message is logged at all.
	    boolean bCleared = false;
	    
	    Iterator it = workResourceIDs.iterator();
	    while(it.hasNext())
		{
			ID workResourceID = (ID) it.next();
			CachedEventsPerWorkResource cachedEvents = (CachedEventsPerWorkResource) 
														m_cache.get(workResourceID);
			if( cachedEvents != null )
			{
			    if (cachedEvents.getStartDate().before(dtEnd) &&
			        cachedEvents.getEndDate().after(dtStart))
			    {
                    m_cache.remove(workResourceID);
			        
                    // Write cleared cache to log message
                    if (bCleared)
                    {
                        msg.append(",");
                    }
                    else
                    {
                        bCleared = true;
                    }
                    msg.append(workResourceID);
			    }
			}
		}
	    
        if (isDebugEnabled() && bCleared)
        {
            ScheduleAccessManagerEJB.m_cat.debug(msg.toString());
        }
	}

    /**
     * Returns true if DebugEnabled for logger category
     * @return true if DebugEnabled for logger category
     */
    boolean isDebugEnabled()
    {
        return ScheduleAccessManagerEJB.m_cat.isDebugEnabled();
    }

}
