/*
 * Caches each employee's last shift assignment, published or not, fetched through a schedule
 * access manager. A lookup for one employee builds a key from a one-element ID set plus the
 * published flag. It then asks the inherited cache for an exact or superset entry, whose value is
 * a map from employee ID to shift assignment. On either kind of hit the answer is read from the
 * stored map; otherwise the static uncached fetch runs and its map is stored under the new key.
 */
package com.calbeno.ejb.wfm.cache;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.cache.Cache;
import com.obritix.ejb.bbm.cache.CacheManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CacheLastShiftAssignment extends Cache
{
    private static Category m_cat = Log.initCategory(CacheLastShiftAssignment.class.getName());
    
    /**
     * Obtained once in the constructor and reused for every cache miss of this instance.
     */
    private ScheduleAccessManager m_sam = null;
    
    /**
     * Key made of a set of employee IDs plus the published flag, so a key holding many IDs can
     * answer lookups for any subset of them.
     */
    public static class CacheKeyLastShiftAssignment extends CacheKey
    {   
        /**
         * These strings spell the names of the two public fields below and are handed to the base
         * key constructor.
         */
        public static final String[] cacheKeyFieldNames = {"m_empIDSet", "m_isForPublished"};
        
        public  Set m_empIDSet = null;
        public  boolean m_isForPublished = false;
        
        public CacheKeyLastShiftAssignment(Collection empIDs, boolean isForPublished)
        {
            super(cacheKeyFieldNames);
            // Copying into a HashSet drops duplicates and ignores order, so [A, A, B] and [B, A]
            // give equal sets and the same hash.
            m_empIDSet = new HashSet(empIDs);
            m_isForPublished = isForPublished;
        }

        public int hashCode()
        {
            // only the emp ID set is hashed; m_isForPublished is left out
            return m_empIDSet.hashCode();
        }

        /**
         * True only when both flags match and this key's set holds every given ID. For example,
         * cached {A, B, C} published against given {B} published gives true, while given {B}
         * unpublished or {B, D} published gives false. Equal sets also count, so a key is a
         * superset of itself.
         */
        public boolean isSuperSet(CacheKey givenKey)
        {
            // The cast throws ClassCastException if a key of another type is passed.
            CacheKeyLastShiftAssignment givenLastShiftAssnKey = (CacheKeyLastShiftAssignment) givenKey;

            boolean isForPublishedMatches = (m_isForPublished == givenLastShiftAssnKey.m_isForPublished);
            boolean givenEmpIDsIsSubSet = m_empIDSet.containsAll(givenLastShiftAssnKey.m_empIDSet);
            
            return (isForPublishedMatches && givenEmpIDsIsSubSet);
        }
    }
    
    /**
     * Any exception from the factory is wrapped in a RuntimeException, so creating the cache can
     * fail unchecked.
     */
    public CacheLastShiftAssignment(CacheManager cacheMgr)
    {
        super(cacheMgr);

        try {
        	m_sam = WfmManagerFactory.getScheduleAccessManager();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
    }
    
    public ShiftAssignment getLastShiftAssignment( ID empID, 
                                                   boolean isForPublished 
                                                  ) throws BbmObjectNotFoundException,
                                                    BbmEJBCreateException,
                                                    BbmFinderException,
                                                    RemoteException
    {
        // This is only called for a single empID, so the key is built from a single element Set.
        CacheKeyLastShiftAssignment givenCacheKey = new CacheKeyLastShiftAssignment(Collections.singleton(empID), isForPublished);
        
        // look for an exact or superset match in the cache
        Pair exactAndSupersetMapEntryPair = getExactOrSupersetEntry(givenCacheKey);
        
        // search for exact matches first (we're done if we find a match here)
        Map.Entry exactMatchMapEntry = (Map.Entry) exactAndSupersetMapEntryPair.getFirst();
        Map cachedEmpIDtoLastShiftAssnExactMap = null;
        
        // An exact key holds only this employee, so its map is read directly. If the map has no
        // entry for the ID, null is returned without a fetch.
        if ( exactMatchMapEntry != null ) {
            // exact match
            cachedEmpIDtoLastShiftAssnExactMap = (Map) exactMatchMapEntry.getValue();   
            
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("CACHE_HIT: "+givenCacheKey);
            }
            return (ShiftAssignment) cachedEmpIDtoLastShiftAssnExactMap.get(empID);
        }
        
        // exact match not found.  search for superset matches
        Map.Entry superSetMatchMapEntry = (Map.Entry) exactAndSupersetMapEntryPair.getSecond();
        Map cachedEmpIDToLastShiftSuperSetMap = null;
        CacheKeyLastShiftAssignment cacheKeyForSuperSetMatch = null;
        // A superset entry is a cached map for a larger ID set with the same flag, so the
        // employee's value is read from it without a fetch.
        if ( superSetMatchMapEntry != null ) {
            // a superset match	
            cacheKeyForSuperSetMatch = (CacheKeyLastShiftAssignment) superSetMatchMapEntry.getKey();
            cachedEmpIDToLastShiftSuperSetMap = (Map) superSetMatchMapEntry.getValue();
        }
        
        ShiftAssignment lastShiftAssn = null;
        if ( cacheKeyForSuperSetMatch == null ) {
                              
            // Fetches for just this employee and caches the whole returned map under the
            // one-element key. The next call with the same ID and flag is then an exact hit, even
            // when the map had no entry and null was returned.
            Map empIDToLastShiftMap = getLastShiftAssignmentUncached(Collections.singleton(empID), isForPublished, m_sam);
            lastShiftAssn = (ShiftAssignment) empIDToLastShiftMap.get(empID);
                            
            put(givenCacheKey, empIDToLastShiftMap);
                                 
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("CACHE_MISS: "+givenCacheKey);
            }
        }
        else {
            // a superset match is a cached collection of empIDs containing this one
            lastShiftAssn = (ShiftAssignment) (cachedEmpIDToLastShiftSuperSetMap.get(empID));
            
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("CACHE_SUPERSET_HIT: "+givenCacheKey);
            }
        }
        
        // Null when neither the cached map nor the fetched map has an assignment for the employee.
        return lastShiftAssn;
    }
    
    public static Map getLastShiftAssignmentUncached( Collection empIDs,
                                                      boolean isForPublished,
                                                      ScheduleAccessManager sam
                                                     ) throws BbmEJBCreateException,
                                                       BbmObjectNotFoundException,
                                                       BbmFinderException,
                                                       RemoteException
    {
        // A null manager is replaced by a factory lookup, which lets callers without a cache
        // instance use this method.
        sam = ( sam == null ) ? WfmManagerFactory.getScheduleAccessManager() : sam;
        
        // The flag picks the published-only query or the general one, and the manager's map is
        // returned as is.
        Map empIDToLastShiftAssnMap = 
            ( isForPublished ) ? sam.getLastPublishedShiftAssignments(empIDs) :
                                 sam.getLastShiftAssignments(empIDs);
        
        return empIDToLastShiftAssnMap;
    }   
}
