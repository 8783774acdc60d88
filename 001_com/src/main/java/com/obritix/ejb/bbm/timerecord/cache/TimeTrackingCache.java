/*
 * Keeps a shared named cache that maps each employee ID to a sorted set of time-tracking events.
 * The events cover a rolling one-day window ending now, and callers receive copies of them. The
 * sentinel key initKey holds the time of the last full load or cleanup and also serves as the lock
 * for both. initCache loads every employee once, and reloadCache clears the sentinel to force a
 * reload. insertInCache merges events, writes the sets back and then calls removeOldEvents, which
 * trims expired events at most once per cleanup interval. getObjects reads each employee's set,
 * loads it from the DAO on a miss, and copies and filters the result.
 */
package com.obritix.ejb.bbm.timerecord.cache;

import com.obritix.common.cache.Cache;
import com.obritix.common.cache.CacheFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeTrackingDAO;
import com.obritix.ejb.bbm.timerecord.ejb.TimeTrackingManagerEJB;
import com.obritix.ejb.bbm.timerecord.model.TimeTrackingEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class TimeTrackingCache {

    private static Category m_cat = Log.initCategory (TimeTrackingCache.class.getName ());

    //One day cache
    private static int m_CachedMilliSeconds = 86400000;

    /**
     * Sentinel key: a null value means not loaded, and a Date value is when the last load or
     * cleanup finished. removeOldEvents skips this key when scanning employee entries.
     */
    public static ID initKey = new ID(-1);

    //One hour
    public static int m_CacheCleanupInterval = 3600000;

    /**
     * Returns null when the factory has no cache under that name; otherwise the first caller may
     * pay for the full database load in initCache.
     */
    public static Cache getCache () throws Exception
    {
        Cache cache = CacheFactory.getCache (
            "obritix/timetrackingcache",
            TimeTrackingManagerEJB.class.getClassLoader ());                

        if (cache == null)
        {
            return null;
        }                    

        initCache(cache);

        return cache;    
    }   

    public static void reloadCache (Cache cache) throws Exception
    {
        // Clearing the sentinel makes the following initCache treat the cache as unloaded. If the
        // lock is not obtained, the old timestamp stays and initCache returns at once. Existing
        // employee sets are not emptied; the reload replaces equal events and adds new ones.
        if (cache.lock (initKey, -1))
        {
            try
            {
                Object value = cache.get (initKey);

                if (value != null)
                {
                    cache.put (initKey, null);
                }
            } finally
            {
                cache.unLock (initKey);
            }
        }

        initCache(cache);
    }


    public static void initCache (Cache cache) throws Exception
    {        
        // Unlocked fast path; the check is repeated under the lock because another thread may
        // finish loading between the two reads.
        if (cache.get (initKey) != null)
        {
            return;
        }

        if (cache.lock (initKey, -1))
        {
            try
            {
                Object value = cache.get (initKey);

                if (value != null)
                {
                    return;
                }

                DBConfigManager dbConfig = BbmManagerFactory.getDBConfigManager();
                String val = dbConfig.getValue("obritix/bbm/cache/timetracking/cleanupInterval");
                if (val !=null && val.trim().length()>0)
                    m_CacheCleanupInterval = Integer.parseInt(val);

                Date[] dt = getCurrentCacheWindow();
                TimeTrackingDAO dao = new TimeTrackingDAO();                
                // The result maps keys to event collections, and each collection is merged by
                // insertInCache.
                HashMap hm = dao.getEventsForWorkResource (Collections.emptyList(), dt[0], dt[1]);

                if ((hm != null) && (hm.size() > 0))
                {
                    Iterator iter = hm.keySet().iterator();

                    while (iter.hasNext())
                    {
                        Object key = iter.next();
                        Collection lst = (Collection) hm.get(key);

                        insertInCache (cache, lst);

                    }
                }

                Date lastTs = new Date();
                // Storing the timestamp marks the cache as loaded and also starts the
                // cleanup-interval clock.
                cache.put (initKey, lastTs);           

            } finally
            {
                cache.unLock (initKey);
            }
        }
    }

    /**
     * Recomputed on every call so the window slides. For example, at 12:00 it returns from 12:00
     * the previous day to 12:00 now.
     */
    public static Date[] getCurrentCacheWindow ()
    {
        Date end = new Date ();
        Date[] window = new Date[2];

        Date start = new Date (end.getTime ()-m_CachedMilliSeconds);                        

        window[0] = start;
        window[1] = end;

        return window;
    }

    /**
     * With checkStartTime set, an event that starts before the window is rejected even if it
     * overlaps. For example, an event from 11:00 to 13:00 the previous day fails against a window
     * starting at 12:00 the previous day.
     */
    public static boolean fitsInCache (Date startTime, Date endTime, Date cacheStartTime, Date cacheEndTime, boolean checkStartTime)
    {
        if (checkStartTime)
        {            
            if (startTime.before (cacheStartTime))
            {                
                return false;
            }  
        }

        boolean result = TimeZoneUtil.periodsOverlap (startTime, endTime, cacheStartTime, cacheEndTime);

        return result;

    }  

    public static boolean fitsInCache (Date startTime, Date endTime)
    {        
        Date[] cacheWindow = getCurrentCacheWindow();        
        return fitsInCache (startTime, endTime, cacheWindow[0], cacheWindow[1], true);
    }  

    /**
     * An open event (null end) is treated as ending now; the event's own end time is left
     * unchanged.
     */
    public static boolean fitsInCache (TimeTrackingEvent event, Date cacheStartTime, Date cacheEndTime, boolean checkStartTime)
    {        
        Date endTime = event.getEndTime ();        

        if (endTime == null)
        {
            endTime = new Date();
        }
        return fitsInCache (event.getStartTime (), endTime, cacheStartTime, cacheEndTime, checkStartTime);
    }  

    /**
     * Runs only when the cache interval has passed since the stored timestamp. With 3,600,000 ms
     * and a last run 30 minutes ago it returns without work; Math.abs also skips timestamps less
     * than an interval in the future. A null timestamp runs the cleanup immediately.
     */
    private static void removeOldEvents (Cache cache)    
    {                
        Date[] cacheWindow = getCurrentCacheWindow();
        Date lastTs = null;
        if (cache.lock (initKey, -1))
        {
            try
            {                
                lastTs = (Date) cache.get(initKey);

                if (lastTs == null)
                {
                    lastTs = new Date ();
                } else
                {
                    if (Math.abs (System.currentTimeMillis () - lastTs.getTime ()) < m_CacheCleanupInterval)
                        return;                    
                }

                m_cat.info ("*********  Entered TimeTrackingCache - removeOldEvents() ");
                HashMap hmUpdate = new HashMap ();
                HashMap eventRemStat = new HashMap ();

                Iterator keyIter = cache.keySet().iterator ();
                int keyCount=1;

                while (keyIter.hasNext ())
                {
                    Object nKey = keyIter.next ();

                    if (nKey.equals(initKey))
                    {
                        continue;
                    }

                    Collection lst = getListFromCache (cache, nKey);

                    int counter = 0;

                    if ((lst != null) && (lst.size () > 0))
                    {
                        // Same monitor used by insertInCache and getObjects, so iteration and
                        // removal here do not interleave with their changes to this set.
                        synchronized (lst)
                        {
                        Iterator lstIter = lst.iterator ();

                        while (lstIter.hasNext ())
                        {
                            TimeTrackingEvent cur = (TimeTrackingEvent) lstIter.next ();
                            Date startTime = cacheWindow[0];
                            // The window end is taken one second past the computed end, giving a
                            // margin for events whose start or end falls at or just after that
                            // moment.
                            Date endTime = increaseDateBySec(cacheWindow[1],1);

                            // events are sorted, so stop at the first one still inside the cache window
                            if (fitsInCache (cur, startTime, endTime, true))
                            {
                                break;
                            }

                            // Removes from the set in place; that same set is then written back to
                            // the cache through hmUpdate.
                            lstIter.remove ();
                            hmUpdate.put (nKey, lst);

                            //counter is used for logging only
                            counter++;                            
                        }
                        }
                    }

                    //for logging only
                    if (keyCount < 10)
                    {
                        // Only the first nine employee keys are recorded for the log (keyCount
                        // starts at 1 and must be below 10); the sentinel is skipped before the
                        // count increments.
                        eventRemStat.put (nKey, new Integer (counter));
                    }
                    keyCount++;

                }//while                

                updateListInCache (cache, hmUpdate);                

                lastTs = new Date ();
                // A fresh timestamp restarts the cleanup interval.
                cache.put (initKey, lastTs);

                if (eventRemStat != null)
                {
                    Iterator iter = eventRemStat.keySet ().iterator ();
                    StringBuffer buf = new StringBuffer ();
                    buf.append (" *********  TimeTrackingCache - removeOldEvents  ");

                    while (iter.hasNext ())
                    {
                        Object key = iter.next ();
                        buf.append (" EmpId : ");
                        buf.append (key.toString ());
                        buf.append (";");

                        buf.append (" removedEvents : ");
                        buf.append (eventRemStat.get (key).toString ());
                        buf.append ("\\n");
                    }

                    m_cat.info (buf.toString ());
                }


            } finally
            {
                cache.unLock (initKey);
            }
        }
    }

    /**
     * Does nothing for a null cache or a null or empty collection. Every touched employee set is
     * written back even if nothing was added, so a new employee gets an empty set stored.
     */
    public static void insertInCache (Cache trCache, Collection values)
    {
        if ((trCache == null) || (values == null) || (values.size () <= 0))
        {
            return;
        }

        Date[] cacheWindow = getCurrentCacheWindow();
        //used for batched update
        HashMap hmUpdate = new HashMap ();

        Iterator iter = values.iterator ();

        while(iter.hasNext())
        {            
            TimeTrackingEvent cur = (TimeTrackingEvent)iter.next();
            ID key = cur.getEmployeeID();
            TreeSet lst = getListFromCache (trCache, key);

            if (lst == null)
            {
                lst=new TreeSet();
            }

            hmUpdate.put (key, lst);

            synchronized (lst)
            {
            //check for an old event and remove it.
            if (lst.contains(cur))
            {
                // TreeSet.add keeps an existing equal element, so the stored equal event is found
                // via tailSet(cur).first() and removed first. The incoming version then replaces
                // it, or it is just dropped if it now lies outside the window.
                SortedSet dset = lst.tailSet(cur);
                lst.remove(dset.first());                    
            }
            Date startTime = cacheWindow[0];
            Date endTime = increaseDateBySec(cacheWindow[1],1);
            if (fitsInCache (cur, startTime, endTime, true))
            {        
                lst.add (cur);
            }                   
            }
        }

        //put back the values into the cache
        updateListInCache (trCache, hmUpdate);        

        //cleanup all events older than cache period.
        removeOldEvents (trCache);
    }

    /**
     * Works on the event lists built by getObjects. Each event's end is set to the next event's
     * start, ACTIVITY_NONE events are removed, and the last event tracked gets a null end. Trace A
     * 9:00, NONE 10:00, B 11:00: A ends at 10:00, NONE is dropped, and B's end becomes null. For A
     * then NONE, A keeps 10:00 and the null end lands on the removed NONE.
     */
    public static void filterNoActivity (HashMap hmEvents)
    {
        if ((hmEvents == null) || (hmEvents.size () <= 0))
        {
            return;
        }

        Iterator iter = hmEvents.values ().iterator ();

        while (iter.hasNext ())
        {
            TimeTrackingEvent prev=null;

            Collection lst = (Collection) iter.next ();
            Iterator lstIter = lst.iterator ();

            while (lstIter.hasNext ())
            {
                TimeTrackingEvent cur = (TimeTrackingEvent) lstIter.next ();

                if (cur.getActivityID ().equals (Activity.ACTIVITY_NONE))
                {
                     if (prev!=null)
                     {
                         prev.setEndTime (cur.getStartTime ());
                         // The removed NONE event becomes prev, so the next event's start is
                         // written to it rather than to the last kept event.
                         prev = cur;
                     }

                     lstIter.remove ();
                }
                else
                {
                    if (prev!=null)
                    {
                        prev.setEndTime (cur.getStartTime ());
                    }

                    prev = cur;
                }
            }

            if (prev!=null)
            {
                prev.setEndTime (null);
            }
        }
    }

    /**
     * Writes each non-null value under its key while holding that key's lock; a key whose lock is
     * not obtained is skipped.
     */
    private static void updateListInCache (Cache trCache, Map hmList)
    {
        if ((hmList == null) || (hmList.size () <= 0))
        {
            return;
        }

        Iterator iter = hmList.keySet ().iterator ();

        while (iter.hasNext ())
        {
            ID key = (ID) iter.next ();

            if (trCache.lock (key, -1))
            {
                try
                {
                    Object value = hmList.get(key);                    

                    if (value != null)
                    {
                        trCache.put (key, value);
                    }
                }
                finally
                {
                    trCache.unLock (key);
                }
            }
        }
    }

    /**
     * Returns null when the key is absent or its lock is not obtained; callers synchronize on the
     * returned set before iterating or changing it.
     */
    private static TreeSet getListFromCache (Cache trCache, Object key)
    {
        if (trCache.lock (key, -1))
        {
            try
            {
                return (TreeSet) trCache.get(key);
            }
            finally
            {
                trCache.unLock (key);
            }
        }
        return null;

    }

    /**
     * Returns a map from employee ID to a list of new event objects built from the cached ones. On
     * a miss, that employee's window is loaded from the DAO and inserted. Employees whose set is
     * still null afterwards are left out of the result.
     */
    public static HashMap getObjects (Cache trCache, Collection empIDColl, Date startTime, Date endTime)
    {
        if (m_cat.isDebugEnabled ())
        {
            StringBuffer buf = new StringBuffer();
            buf.append ("Enter: getObjects");
            buf.append (empIDColl);
            buf.append (";");
            buf.append (startTime);
            buf.append (";");
            buf.append (endTime);

            m_cat.debug (buf.toString ());
        }

        HashMap retVal = new HashMap ();
        Date[] dt = getCurrentCacheWindow();
        TreeSet lst = null;        
        Iterator iter = empIDColl.iterator ();

        while (iter.hasNext ())
        {
            ID key = (ID) iter.next ();
            ArrayList empLst = new ArrayList();           

            lst = getListFromCache (trCache, key);

            if (lst == null)
            {
                // fetch the cache window's data set for the employee
                try
                {
                    TimeTrackingDAO dao = new TimeTrackingDAO();                    
                    HashMap hm = dao.getEventsForWorkResource (Collections.singletonList(key), dt[0], dt[1]);

                    if ((hm != null) && (hm.size() > 0))
                    {
                        Iterator listIter = hm.values().iterator();

                        while (listIter.hasNext())
                        {                            
                            insertInCache (trCache, (Collection) listIter.next());                                                                                   
                        }
                        lst = getListFromCache (trCache, key);
                    }
                    else
                    {
                        // Stores an empty set so later calls for this employee find an entry and
                        // skip the database query.
                        updateListInCache (trCache, Collections.singletonMap(key, new TreeSet ()));
                    }

                } catch (Exception ex) {
                    // Load errors are only logged; the employee then has no entry in the result.
                    m_cat.error (ex.getMessage (), ex);
                }                
            }

            if (lst != null)
            {
                synchronized (lst)
                {
                Iterator lstIter = lst.iterator ();

                while (lstIter.hasNext ())
                {
                    TimeTrackingEvent cur = (TimeTrackingEvent) lstIter.next ();                    
                    // filterNoActivity later changes end times on these new instances rather than
                    // on the objects held in the cache.
                    TimeTrackingEvent newEvent = new TimeTrackingEvent (cur);                                        
                    empLst.add (newEvent);
                }                

                retVal.put(key, empLst);
                }
            }
        }

        filterNoActivity (retVal);

        if (m_cat.isDebugEnabled ())
        {            
            StringBuffer buf = new StringBuffer ();
            buf.append (retVal);            
            m_cat.debug (buf.toString ());
        }
        return retVal;
    }

    /**
     * Returns a new Date shifted by interval seconds, which may be negative; null input is
     * returned as null. For example, 12:00:00 with 1 gives 12:00:01.
     */
    public static Date increaseDateBySec(Date date, int interval){
        Date result = date;
        if (date != null) {            
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, interval);
            result = new Date(calendar.getTimeInMillis());
        }
        return result;
    }
}
