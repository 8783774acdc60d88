package com.calbeno.ejb.wfm.cache;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.Cache;
import com.obritix.ejb.bbm.cache.CacheManager;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Caches single skills keyed by skill ID, including null entries for IDs the skill manager did not
 * return.
 */
public class CacheSkill extends Cache
{
    private static final Category m_cat = Log.initCategory(CacheSkill.class.getName());
    
    private SkillManager m_skillManager = null;
    
    
    public static class CacheKeySkill extends CacheKey
    {
        public static String[] m_cacheKeyFieldNames = {"m_skillID"};

        public ID m_skillID;

        public CacheKeySkill(ID skillID)
        {
            super(m_cacheKeyFieldNames);
            m_skillID = skillID;
        }

        /**
         * Throws NullPointerException for a null skill ID, although equals allows a null ID.
         */
        public int hashCode()
        {
            return m_skillID.hashCode();
        }

        /**
         * Equal when both keys hold equal skill IDs or both hold null, matching hashCode for
         * non-null IDs.
         */
        public boolean equals(Object obj)
        {
            if ((obj == null) || (obj instanceof CacheKeySkill == false))
            {
                return false;
            }
            else
            {
                ID otherSkillID = ((CacheKeySkill) obj).m_skillID;

                if (m_skillID == null)
                {
                    return (otherSkillID == null);
                }
                else
                {
                    return m_skillID.equals(otherSkillID);
                }
            }
        }
    }

    /**
     * Any failure to get the skill manager is rethrown unchecked, so construction never yields a
     * cache without a manager.
     */
    public CacheSkill(CacheManager cacheMgr)
    {
        super(cacheMgr);

        try
        {
            m_skillManager = WfmManagerFactory.getSkillManager();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Given a collection of skill IDs, identify the skills in the collection that aren't
	 * already in the cache (by cache key) and add them to the cache.  This is done in
	 * a bulk mode, using one SkillManager.getSkillsByIDs call.
	 *
	 * @param skillIDs Collection of skill IDs (ID objects).
	 *
	 */
    private void addUncachedSkillIDsToCache(Collection<ID> skillIDs)
        throws BbmFinderException,
               RemoteException
    {
        Collection<ID> uncachedSkillIDs = null;

        Iterator<ID> iter = skillIDs.iterator();

        while (iter.hasNext() == true)
        {
            ID skillID = iter.next();
            CacheKeySkill skillKey = new CacheKeySkill(skillID);

            if (containsKey(skillKey) == false)
            {
                // The list is created only on the first miss, so a null list below means every ID
                // was already cached.
                uncachedSkillIDs = (uncachedSkillIDs == null) ? new ArrayList<ID>() : uncachedSkillIDs;
                uncachedSkillIDs.add(skillID);
            }
            else if (m_cat.isDebugEnabled() == true)
            {
                m_cat.debug("CACHE_HIT: " + skillKey);
            }
        }

        if (uncachedSkillIDs == null)
        {
            // nothing to do - all the specified skills are already in the cache
            return ;
        }

        // One bulk call fetches every missing skill instead of one call per ID.
        Collection<Skill> uncachedSkills = m_skillManager.getSkillsByIDs(uncachedSkillIDs);

        Iterator<Skill> uncachedSkillIter = uncachedSkills.iterator();

        while (uncachedSkillIter.hasNext() == true)
        {
            Skill skill = uncachedSkillIter.next();

			// Skills are keyed by the ID the returned skill reports, not by position in the
			// request list.
			CacheKeySkill skillKey = new CacheKeySkill(skill.getID());
			
			put(skillKey, skill);
	
			if (m_cat.isDebugEnabled() == true)
			{
				m_cat.debug("CACHE_MISS: " + skillKey);
			}
        }

        // It's possible for SkillManager.getSkillsByIDs call to return a list
        // that doesn't contain all the requested skillIDs (if they've been deleted
        // by another transaction), so cache a null value in the map for any
        // skillIDs that weren't returned

        Iterator<ID> uncachedSkillIDIter = uncachedSkillIDs.iterator();

        while (uncachedSkillIDIter.hasNext() == true)
        {
            ID uncachedSkillID = uncachedSkillIDIter.next();

            CacheKeySkill skillKey = new CacheKeySkill(uncachedSkillID);

            // Only IDs still absent after the previous loop get a null entry, so a returned skill
            // is never overwritten.
            if (containsKey(skillKey) == false)
            {
                put(skillKey, null);

                if (m_cat.isDebugEnabled() == true)
                {
                    m_cat.debug("CACHE_MISS: " + skillKey);
                }
            }
        }
    }

	/**
	 * Return the specified skill.
	 * 
	 * @param skillID ID of the skill to be returned.
	 * 
	 * @return Skill object corresponding to the skillID.  If the specified
	 * skillID is not found (i.e., the id has been deleted) then null is returned
	 * and the null value is cached.
	 */
    public Skill getSkillByID(ID skillID)
        throws BbmFinderException,
               RemoteException
    {
        addUncachedSkillIDsToCache( Collections.singleton(skillID) );
        // After the call above the key is always present, so a null here means the skill was not
        // found, not a cache miss.
        return getSkillFromCache(skillID);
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
	public Collection<ID> getSkillIDsNotDeleted( Collection<ID> skillIDs )
		throws BbmFinderException,
		       RemoteException
	{
		addUncachedSkillIDsToCache(skillIDs);
		
		// Keeps input order and duplicates; IDs whose cached value is null are dropped.
		Collection<ID> notDeletedSkillIDs = new ArrayList<ID>(skillIDs.size());
		
		Iterator<ID> iter = skillIDs.iterator();
		
		while ( iter.hasNext() == true )
		{
			ID skillID = iter.next();
			
			Skill skill = getSkillFromCache(skillID);
			
			if ( skill != null )
			{
				notDeletedSkillIDs.add(skillID);
			}
		}
		
		return notDeletedSkillIDs;
	}
	
	/**
	 * Return the specified skill from the cache.
	 * 
	 * @param skillID The ID of the skill.
	 * 
	 * @return The specified skill or null if the skill is either not in the cache or has been
	 * deleted.
	 */
	private Skill getSkillFromCache(ID skillID)
    {
        return (Skill) get(new CacheKeySkill(skillID));
    }
}
