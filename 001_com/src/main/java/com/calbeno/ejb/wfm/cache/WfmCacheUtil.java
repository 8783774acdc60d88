/*
 * Static entry points that obtain a cache instance by class and a fixed name from the inherited
 * CacheUtil helper and delegate to it. The helper declares the reflection exceptions that every
 * method here passes on. When no instance comes back, last-shift lookups fall back to an uncached
 * fetch. Both skill lookups throw a RuntimeException instead, so they only work where a cache
 * instance is available.
 */
package com.calbeno.ejb.wfm.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.cache.CacheUtil;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.skill.model.Skill;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class WfmCacheUtil extends CacheUtil 
{   
    /**
     * One instance name serves both published and unpublished lookups; the published flag is part
     * of every key stored in it.
     */
    private static CacheLastShiftAssignment getCacheLastShiftAssignmentPub() throws IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        return (CacheLastShiftAssignment) checkIfThreadLocalCacheEnabledAndInstCacheIfNecess(CacheLastShiftAssignment.class, "CACHELASTSHIFTASSIGNMENTPUB");
    }
    
    public static ShiftAssignment getLastShiftAssn( ID empID, 
	                                            boolean isForPublished 
	                                           ) throws BbmObjectNotFoundException,
	                                        	    BbmEJBCreateException,
	                                        	    BbmFinderException,
	                                        	    RemoteException,
	                                        	    IllegalArgumentException,
	                                        	    SecurityException,
	                                        	    InstantiationException,
	                                        	    IllegalAccessException,
	                                        	    InvocationTargetException,
	                                                NoSuchMethodException
    {
        ShiftAssignment lastShift = null;
             
        CacheLastShiftAssignment cacheLastShift = getCacheLastShiftAssignmentPub();
        
        // A null cache means the lookup goes straight to the schedule manager and nothing is
        // stored for later calls.
        if ( cacheLastShift != null ) {
            lastShift = cacheLastShift.getLastShiftAssignment(empID, isForPublished);
        }  
        else {        
            // Passing null for the manager makes the static fetch get one from the factory on each
            // such call.
            Map empIDToLastShiftMap = CacheLastShiftAssignment.getLastShiftAssignmentUncached(Collections.singleton(empID), isForPublished, null);
            lastShift = (ShiftAssignment) empIDToLastShiftMap.get(empID);
        } 
        
        return lastShift;        
    }
    
    public static Skill getSkillByID(ID skillID) 
    		throws BbmFinderException, 
    		RemoteException,
    		IllegalArgumentException, 
    		SecurityException, 
    		InstantiationException, 
    		IllegalAccessException,
    		InvocationTargetException, 
    		NoSuchMethodException
    {
        CacheSkill cacheSkill = getCacheSkill();
        
        // Unlike the last-shift path, there is no uncached fallback here.
        if (cacheSkill == null)
        {
            // caching must be enabled for this call to be made
            throw new RuntimeException("Cache must be enabled for this method");
        }
        
        // The first request fetches the skill and caches it, or caches null if the skill manager
        // did not return it. Repeated lookups of a missing ID therefore return null without
        // another call.
        return cacheSkill.getSkillByID(skillID);
    }
    
    /**
	 * Given a collection of skill IDs, return a list of the corresponding
	 * skill IDs from the given collection that identify skills that have not
	 * been deleted.
	 * 
	 * @param skillIDs Collection of skill IDs (ID objects).
	 * 
	 * @return List of skill IDs that identify skills that exist.
	 */
	public static Collection getSkillIDsNotDeleted(Collection skillIDs)
			throws IllegalArgumentException,
			       SecurityException,
			       InstantiationException,
			       IllegalAccessException,
			       InvocationTargetException,
			       NoSuchMethodException,
			       BbmFinderException,
			       RemoteException
	{
		CacheSkill cacheSkill = getCacheSkill();
		
		if (cacheSkill == null)
        {
            // caching must be enabled for this call to be made
            throw new RuntimeException("Cache must be enabled for this method");
        }
		
		// Returns the given IDs whose cached skill is non-null, keeping input order and
		// duplicates. Any uncached IDs are first loaded with a single bulk skill-manager call.
		return cacheSkill.getSkillIDsNotDeleted(skillIDs);
	}
	
    /**
     * Same helper lookup as for the last-shift cache but under its own name; callers treat a null
     * result as caching being unavailable.
     */
    private static CacheSkill getCacheSkill() 
            throws IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        return (CacheSkill) checkIfThreadLocalCacheEnabledAndInstCacheIfNecess(CacheSkill.class, "CACHESKILL");
    }
}
