/*
 * Serves as the session facade for activities, activity categories, their media, queue and
 * property links, and time-off balances. Most public methods wrap one short-lived DAO call between
 * methodStart and methodFinish and release the DAO in a finally block. Single-activity reads and
 * writes also go through an optional shared cache named obritix/activitymanager. onEjbCreate opens
 * and fills that cache, and cacheUsed re-checks it on each cache-touching call, clearing or
 * reloading it when the configured enable flag changes. In what-if mode the cache is bypassed.
 * Composite create and update methods first write the activity through the single-object method
 * and then rebuild its media, queue and property links, while the duration, tolerance and vacation
 * overrides are delegated to a bridge class loaded by name from the GCR.
 */
package com.obritix.ejb.bbm.activity.ejb;

import com.obritix.common.cache.Cache;
import com.obritix.common.cache.CacheFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.ActivityGroup;
import com.obritix.ejb.bbm.activity.model.ActivityMedia;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.activity.model.ActivityQueue;
import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ConfigCacheUtil;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.dao.DAOEJBUtil;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffHoursManagerBridge;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.bbm.delete.DeleteException;
import com.fenlevo.ejb.bbm.delete.ejb.DeleteManager;
import com.fenlevo.ejb.bbm.delete.model.DeletionResult;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Activity manager implementation
 */
public class ActivityManagerEJB extends SessionEJBBase 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Hands the class name to the base init. clsName is a static final, so it already holds the
	 * name when this constructor runs, even though it is declared further down.
	 */
	public ActivityManagerEJB()
	{
		super.init(clsName);
	}

	/**
	 * Static logger shared by all instances; getCategory exposes it to the base class.
	 */
	private static final Category m_cat = Log.initCategory(ActivityManagerEJB.class.getName());
	@Override
	protected Category getCategory() 
	{
		return m_cat;
	}
	
    /**
     * Looked up only outside what-if mode. Both onEjbCreate and cacheUsed read the cache enable
     * setting through it.
     */
    private DBConfigManager m_DBConfigManager;
    /**
     * Enable state seen by the previous cache check. It starts true and onEjbCreate sets it to
     * false when the cache is configured off, so cacheUsed can spot a change of state. The Cache
     * field declared next holds the shared cache and stays null until the cache is first enabled.
     */
    private boolean lastCheckStatus= true;
    
    
    /* the above cache is enabled status at the last check */
    private Cache m_ActivityCache = null;
    
    /**
     * Name passed to the base init by the constructor.
     */
    private static final String clsName = ActivityManagerEJB.class.getName();
    
    /**
     * What-if mode. If true the cache is not used.
     */
	private boolean WhatIfMode = false;
    
    /**
     * Created on first use by getTimeOffHoursManagerBridge and then reused for the rest of this
     * instance's life.
     */
    private TimeOffHoursManagerBridge m_timeOffHoursManagerBridge = null;

    /**
     * DeleteManager
     */
    private DeleteManager deleteManager;    	
    
    //Set the DAO Factories so that the unit tests 
	//can replace the DAO with mock objects.
	private transient ActivityQueueDAOFactory activityQueueDAOFactory = new ActivityQueueDAOFactory();
    /**
     * Only getActivityIdByName builds its DAO through this factory; the other activity methods
     * create ActivityDAO directly. Every queue-link operation goes through the queue factory
     * above, so test factories set through the setters at the end of the class redirect all
     * ActivityQueueDAO use but only that one activity lookup.
     */
    private transient ActivityDAOFactory activityDAOFactory = new ActivityDAOFactory();	
    
	/**
	 * Container create hook. It reads the what-if flag from the environment. Outside what-if mode
	 * it then fetches the config manager and, if the cache is enabled, opens and fills it. Last,
	 * it obtains the delete manager for the same mode.
	 */
	@Override
	public void onEjbCreate()
	{
		try 
		{
			Context initialContext = new InitialContext();
			
			// A missing entry leaves WhatIfMode false. A non-Boolean entry throws a
			// ClassCastException, which the catch below absorbs.
			Boolean WIF = (Boolean)initialContext.lookup("java:comp/env/WIF");
			if (WIF!= null)
				WhatIfMode = WIF;
			
			// In what-if mode neither the config manager nor the cache is set up, and cacheUsed
			// returns false before touching either.
			if(!WhatIfMode){
				m_DBConfigManager = BbmManagerFactory.getDBConfigManager();
				
	            // The cache is looked up by a fixed name with this class's loader, so all
	            // instances get the same store. initCache skips the load when another instance has
	            // already marked the store initialized.
	            if (ConfigCacheUtil.isCacheEnabled(m_DBConfigManager, "obritix/bbm/cache/ActivityCacheUsage"))
	            {
	                m_ActivityCache = CacheFactory.getCache("obritix/activitymanager", ActivityManagerEJB.class.getClassLoader());
	                initCache();
	            }
	            else
	            {
	                // Records the disabled state, so a later enablement is seen by cacheUsed as a
	                // change and triggers a clear and a full load.
	                lastCheckStatus = false;
	            }
			}
            	
        	// Fetched in both modes; deleteActivity depends on it.
        	deleteManager = BbmManagerFactory.getDeleteManager(WhatIfMode);
        	
		} 
		catch (Exception e) 
		{
			// The exception is logged and not rethrown, so creation completes with whatever fields
			// were set before the failure. For example, a failed cache load leaves deleteManager
			// unset, because that lookup comes after the load.
			this.handleException("onEjbCreate", e, false);
		}
	} 
	
    /**
     * Fills the shared cache with every activity the DAO returns for an ActivityFilter built with
     * 0, each keyed by its ID. The INITIALIZED marker is stored only after all entries are in, so
     * a failure part way through leaves it unset and a later call repeats the full load. When the
     * marker is already true the method returns at once, which keeps the calls from the finders
     * cheap.
     */
    private void initCache() throws BbmFinderException
    {
    	Boolean init = (Boolean)m_ActivityCache.get("INITIALIZED");
    	if(init!=null && init) return; // cache already loaded.
    	
        // load all objects into m_ActivityCache
        ActivityFilter filter = new ActivityFilter(0);
        
        ActivityDAO activityDao = new ActivityDAO();
        try{
        	Collection<Activity> allCol = activityDao.findActivities(filter);
        
	        // Each activity goes in under its own ID, the same key findActivityById reads with.
	        for (Activity element : allCol)
	        {
	            m_ActivityCache.put(element.getID(), element);
	        }
	        
	        // don't forget to set initialized flag to true, so that all instances of 
	        // this Manager ejb can get it if they access this cache
	        m_ActivityCache.put("INITIALIZED", Boolean.TRUE);
        }
        finally{
            // Releases the DAO even when the query or a put throws.
            activityDao.cleanUp();
        }
    }

	/**
	 * Looks up one activity, first in the cache and on a miss through the DAO. In cache mode the
	 * caller gets a clone, both on a hit and after a miss is loaded and stored, so edits to the
	 * returned object do not reach the cached instance. Without the cache, the DAO object is
	 * returned as is.
	 */
	public Activity findActivityById(ID id) throws BbmFinderException 
	{
		methodStart("findActivityById", id);
		ActivityDAO activityDao = null;
		try 
        {
            if (cacheUsed())
            {
                // Refills the cache if it was cleared by cacheUsed; returns immediately while the
                // INITIALIZED marker is present.
                initCache();
                Activity act = (Activity)m_ActivityCache.get(id);
                // An entry counts as a hit only if its own ID equals the key. An entry under a
                // mismatching key is treated as a miss and reloaded from the database.
                if (act != null && act.getID().equals(id))
                {
                    return (Activity) act.clone();
                }
                else
                {
                    m_cat.info("Failed to find Activity " + id + " in the cache.");
                }
            }

			activityDao = new ActivityDAO();
			Activity act = activityDao.getObjectByID(id);
            
            // This second check decides whether the loaded object is stored. When it is true, the
            // cache keeps the loaded instance and the caller receives a clone of it.
            if (cacheUsed())
            {
                m_ActivityCache.put(id, act);
                return (Activity)act.clone();
            }
			return act;	//not cloned
		} 
		catch (BbmFinderException bfe) 
		{
			// Finder errors are logged and rethrown unchanged.
			handleException(bfe, false);
			throw bfe;
		} 
        catch (CloneNotSupportedException cloneException)
        {
            // Clone failures are wrapped, so callers only ever see the declared
            // BbmFinderException.
            handleException(cloneException, false);
            throw new BbmFinderException(cloneException);
        	}
		finally 
		{
			// The DAO is still null when the answer came from the cache.
			if(activityDao!=null)
				activityDao.cleanUp();
            methodFinish();
		}
	}
    
    /**
     * Filtered search goes straight to the DAO. The cache is not consulted, so the results are
     * uncloned DAO objects.
     */
    public Collection<Activity> findActivities(ActivityFilter activityFilter) 
    	throws BbmFinderException
    {
        methodStart("findActivities", activityFilter);
        ActivityDAO activityDao = new ActivityDAO();
        try 
        {
            return activityDao.findActivities(activityFilter);
        } 
        catch (BbmFinderException bmfe) 
        {
            handleException(bmfe, false);
            throw bmfe;
        }
        finally
        {
            activityDao.cleanUp();
            methodFinish();
        }
    }
    
    /**
     * Same query as the filtered finder, but only the IDs are returned.
     */
    public Collection<ID> findActivitiesIds(ActivityFilter activityFilter) 
    	throws BbmFinderException
    {
        methodStart("findActivitiesIds", activityFilter);
        ActivityDAO activityDao = new ActivityDAO();
        try 
        {
            return activityDao.findActivitiesIds(activityFilter);
        } 
        catch (BbmFinderException bmfe) 
        {
            handleException(bmfe, false);
            throw bmfe;
        }
        finally
        {
            activityDao.cleanUp();
            methodFinish();
        }
    }    
	
	/**
	 * Returns the non-deleted activities of the given organizations, paired with only those
	 * non-deleted categories flagged visible to time collection. The overload taking an int
	 * chooses between that category set and all non-deleted categories.
	 */
	@Deprecated // getActivities(Collection<ID>, int) should be used to only get needed categories
	public ActivityGroup getActivities(Collection<ID> organizationIdCol) 
		throws BbmFinderException 
	{
        methodStart("getActivities", organizationIdCol);
		try 
		{
			//we need to get all activities belonging to organizations
			ActivityFilter activityFilter = new ActivityFilter();
            activityFilter.setDeleted(false);

			ActivityDAO activityDao = new ActivityDAO();
			
			Collection activities = 
				activityDao.findOrganizationActivities(organizationIdCol, activityFilter);
			
            // The activity DAO is released before the category query starts, so the two DAOs are
            // not held at the same time.
            activityDao.cleanUp();
            
			
			//Get the activityCategories, only the ones whose TIMETOVISIBLE flag is set
			ActivityCategoryDAO activityCategoryDao = new ActivityCategoryDAO();
			
			ActivityCategoryFilter activityCategoryFilter = new ActivityCategoryFilter();
			
			activityCategoryFilter.setVisibleToToTimeCollection(true);
			activityCategoryFilter.setDeleted(false);
			
			Collection activityCategories = activityCategoryDao.findOrganizationActivityCategories(organizationIdCol, activityCategoryFilter);
			
            activityCategoryDao.cleanUp();
			
			return new ActivityGroup(activities, activityCategories);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe, false);
			throw bfe;
		}
        finally
        {
            methodFinish();
        }
	}
	
	/* Determines activity categories
	 * 
	 * @param organizationIdCol Activities belonging to these organizations will be returned.
	 * @param activityCategoriesToGet Determines which categories will be fetched:
	 * 1 fetches only the categories visible to time collection, any other value fetches all
	 * non-deleted categories.
	 */
	public ActivityGroup getActivities(Collection<ID> organizationIdCol, int activityCategoriesToGet) 
		throws BbmFinderException 
	{
        // Same activity query as the deprecated overload, but activityCategoriesToGet selects the
        // categories. A value of 1 adds the visible-to-time-collection condition; any other value,
        // such as 0 or 2, keeps only the non-deleted condition.
        methodStart("getActivities", organizationIdCol, NumberFactory.newInteger(activityCategoriesToGet));
		try 
		{
			//we need to get all activities belonging to organizations
			ActivityFilter activityFilter = new ActivityFilter();
            activityFilter.setDeleted(false);

			ActivityDAO activityDao = new ActivityDAO();
			
			Collection activities = 
				activityDao.findOrganizationActivities(organizationIdCol, activityFilter);
			
            activityDao.cleanUp();
            
			
			//Get the non-deleted activityCategories, if requested only the ones whose TIMETOVISIBLE flag is set
			ActivityCategoryFilter activityCategoryFilter = new ActivityCategoryFilter();
			activityCategoryFilter.setDeleted(false);
			
			// Only the exact value 1 narrows the category filter.
			if (activityCategoriesToGet == 1)
				activityCategoryFilter.setVisibleToToTimeCollection(true);

			ActivityCategoryDAO activityCategoryDao = new ActivityCategoryDAO();			
			Collection activityCategories = activityCategoryDao.findOrganizationActivityCategories(organizationIdCol, activityCategoryFilter);
			
            activityCategoryDao.cleanUp();
			
			return new ActivityGroup(activities, activityCategories);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe, false);
			throw bfe;
		}
        finally
        {
            methodFinish();
        }
	}
	
	/**
	 * Returns the organizations' non-deleted activities in the given category, paired with every
	 * category a default filter matches. The group also records the given category ID as the
	 * current one.
	 */
	public ActivityGroup getActivities(
		Collection<ID> organizationIdCol, 
		ID currentActivityCategoryId) 
		throws BbmFinderException 
	{
        methodStart("getActivities", organizationIdCol, currentActivityCategoryId);
		try 
		{
			//we need to get all activities belonging to organizations and given category
			ActivityFilter activityFilter = new ActivityFilter();
			activityFilter.setDeleted(false);

			ActivityDAO activityDao = new ActivityDAO();
			
			//find the organizationActivities by OrgIds and activityCategoryId, deleted = false
			Collection activities = 
				activityDao.findOrganizationActivitiesByCategory(organizationIdCol, currentActivityCategoryId, activityFilter);
			
            activityDao.cleanUp();
            
			//Get the activityCategories, no filter, include both visible and not visible
			ActivityCategoryDAO activityCategoryDao = new ActivityCategoryDAO();
			
			//creating a filter with defaults, and expecting to find all
			ActivityCategoryFilter activityCategoryFilter = new ActivityCategoryFilter();
			
			// This category query takes no organization IDs, so the category list is not limited
			// to the given organizations.
			Collection activityCategories = 
				activityCategoryDao.findActivityCategories(activityCategoryFilter);
			
            activityCategoryDao.cleanUp();
            
			//create new group with the currentActivityCategoryId, activities and activityCategories
			return new ActivityGroup(currentActivityCategoryId, activities, activityCategories);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe);
			throw bfe;
		}
        finally
        {
            methodFinish();
        }
	}

	/**
	 * Returns only the IDs of one organization's activities that match the filter.
	 */
	public Collection findOrganizationActivitiesIds(
			ID organizationId, 
			ActivityFilter activityFilter) 
		throws BbmFinderException 
	{
		methodStart("findOrganizationActivitiesIds", organizationId, activityFilter);
		ActivityDAO activityDao = new ActivityDAO();	
		try 
		{
			return activityDao.findOrganizationActivitiesIds(organizationId, activityFilter);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe, false);
			throw bfe;
		}
        finally
        {
            activityDao.cleanUp();
            methodFinish();
        }
	}
	
 	/**
 	 * Bulk load by IDs. With the cache on, each ID goes through findActivityById, so the results
 	 * come back cloned and in the order of ids. Without the cache, the DAO answers in one query
 	 * and its objects are returned uncloned.
 	 */
 	public Collection<Activity> findActivities(Collection<ID> ids)
		throws BbmFinderException
	{
		methodStart("findActivities", ids);
        ActivityDAO activityDao = null;

        try
        {
            if (cacheUsed())
            {
            	initCache();
                // Sized to the input so the per-ID loop does not grow the list.
                ArrayList<Activity> actCol = new ArrayList<Activity>(ids.size());
                for (ID id : ids)
                {
                    // Each call re-checks cacheUsed and falls back to the database for an ID
                    // missing from the cache, storing the loaded activity as it goes.
                    Activity act = findActivityById(id);
                    if (act != null)
                        actCol.add(act);
                }
                return actCol;   //list of cloned activities
            }
            // Reached only when the cache is off.
            activityDao = new ActivityDAO();
            return activityDao.findActivities(ids);    //list of non-cloned activities
        }

		catch (BbmFinderException bfe) 
		{
			handleException(bfe, false);
			throw bfe;
		}
 		finally	
 		{
 			if(activityDao!=null)
 				activityDao.cleanUp();
            methodFinish();
 		}
 	}
 	
 	/**
 	 * Wraps the single organization ID in a list and asks the DAO for that organization's
 	 * activities, with the category-check flag set to true.
 	 */
 	public Collection<Activity> findOrganizationActivities(
 		ID organizationId, 
 		ActivityFilter activityFilter)
		throws BbmFinderException 
	{
		methodStart("findOrganizationActivities", organizationId, activityFilter);
		ActivityDAO activityDao = new ActivityDAO();
		try 
		{
			ArrayList<ID> orgCol = new ArrayList<ID>(1);
			orgCol.add(organizationId);
			//find the organizationActivities by OrgId
			return activityDao.findOrganizationActivitiesCheckCategory(orgCol, activityFilter, true);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe,false);
			throw bfe;
		}
        finally
        {
            activityDao.cleanUp();
            methodFinish();
        }
	}

 	/**
 	 * Same single-organization lookup, with flexType passed through to the DAO.
 	 */
 	public Collection<Activity> findOrganizationActivities(
 		ID organizationId, 
 		ActivityFilter activityFilter,
        int flexType)
		throws BbmFinderException 
	{
		methodStart("findOrganizationActivities", organizationId, activityFilter, Integer.valueOf(flexType));
		ActivityDAO activityDao = new ActivityDAO();
		try 
		{
			java.util.List<ID> orgCol = new ArrayList<ID>(1);
			orgCol.add(organizationId);
			//find the organizationActivities by OrgId
			return activityDao.findOrganizationActivitiesCheckCategory(orgCol, activityFilter,true, flexType);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe,false);
			throw bfe;
		}
        finally
        {
            activityDao.cleanUp();
            methodFinish();
        }
	}

 	/**
 	 * Multi-organization finder that passes findParentOrgs to the DAO. The filter may be null, as
 	 * the two-argument overload below shows.
 	 */
 	public Collection<Activity> findOrganizationActivities(
 		Collection<ID> orgIds, 
 		ActivityFilter activityFilter,
 		boolean findParentOrgs)
 		throws BbmFinderException 
 	{
 		methodStart("findOrganizationActivities", orgIds, activityFilter, findParentOrgs ? Boolean.TRUE : Boolean.FALSE);
 		ActivityDAO activityDao = new ActivityDAO();
 		try 
 		{
 			return activityDao.findOrganizationActivities(orgIds, activityFilter, findParentOrgs);
 		} 
 		catch (BbmFinderException bfe) 
 		{
 			handleException(bfe,false);
 			throw bfe;
 		}
         finally
         {
             activityDao.cleanUp();
             methodFinish();
         }
 	}
    
    public Collection<Activity> findOrganizationActivities(
        Collection<ID> orgIds, 
        ActivityFilter activityFilter,
        boolean findParentOrgs, int flexType)
        throws BbmFinderException 
    {
        methodStart("findOrganizationActivities", orgIds, activityFilter, findParentOrgs ? Boolean.TRUE : Boolean.FALSE);
        ActivityDAO activityDao = new ActivityDAO();
        try 
        {
            return activityDao.findOrganizationActivities(orgIds, activityFilter, findParentOrgs, flexType);
        } 
        catch (BbmFinderException bfe) 
        {
            handleException(bfe,false);
            throw bfe;
        }
        finally
        {
            activityDao.cleanUp();
            methodFinish();
        }
    }
 
 	/**
 	 * Passes a null filter, leaving it to the DAO to decide what an absent filter means.
 	 */
 	public Collection<Activity> findOrganizationActivities(
 		Collection<ID> orgIds, 
 		boolean findParentOrgs)
 		throws BbmFinderException 
 	{
 		return findOrganizationActivities(orgIds, null, findParentOrgs);
 	}

	/**
	 * Single-organization form of the category-restricted activity lookup; the ID is wrapped in a
	 * one-element list.
	 */
	public Collection findOrganizationActivitiesByCategory(
			ID organizationId, 
			ID activityCategoryId, 
			ActivityFilter activityFilter) 
		throws BbmFinderException
	{
		methodStart("findOrganizationActivitiesByCategory", organizationId, activityCategoryId, activityFilter);
		ActivityDAO activityDao = new ActivityDAO();
		try 
		{
			ArrayList<ID> orgCol = new ArrayList<ID>(1);
			orgCol.add(organizationId);
			return activityDao.findOrganizationActivitiesByCategory(orgCol, activityCategoryId, activityFilter);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe, false);
			throw bfe;
		}
        finally
        {
            activityDao.cleanUp();
            methodFinish();
        }
	}
	

	
	/**
	 * Loads one category by ID. Any other exception is wrapped, so callers only see
	 * BbmFinderException.
	 */
	public ActivityCategory findActivityCategoryById(ID id) 
		throws BbmFinderException 
	{
		methodStart("findActivityById", id);
		ActivityCategoryDAO activityCategoryDao = new ActivityCategoryDAO();
		try 
		{
			return activityCategoryDao.getObjectByID(id);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe,false);
			throw bfe;
		}
		catch (Exception e)
		{
			handleException(e,false);
			throw new BbmFinderException(e);
		}
		finally 
		{
		    activityCategoryDao.cleanUp();
            methodFinish();
		}
	}
	
	/**
	 * Loads categories by a collection of IDs. Any BbmException from the DAO, not only a finder
	 * error, is rethrown as is.
	 */
	public Collection findActivityCategories(Collection ids)
		throws BbmException
	{
		methodStart("findActivityCategories", ids);
        ActivityCategoryDAO activityCategoryDao = new ActivityCategoryDAO();
        try
        {
            return activityCategoryDao.findActivityCategories(ids);
        }
		catch (BbmException bmfe) 
		{
			handleException(bmfe,false);
			throw bmfe;
		}
		finally 
		{
            activityCategoryDao.cleanUp();
            methodFinish();
		}
	}
	
	/**
	 * Filter-only category search, not restricted to any organization.
	 */
	public Collection findActivityCategories(ActivityCategoryFilter activityCategoryFilter) 
		throws BbmFinderException 
	{
        methodStart("findActivityCategories", activityCategoryFilter);
		ActivityCategoryDAO activityCategoryDao = new ActivityCategoryDAO();
		try 
		{
			return activityCategoryDao.findActivityCategories(activityCategoryFilter);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe,false);
			throw bfe;
		}
		finally 
		{
		    activityCategoryDao.cleanUp();
		    methodFinish();
		}
	}
	
	/**
	 * Wraps the single organization ID in a one-element list for the DAO.
	 */
	public Collection findOrganizationActivityCategories(
		ID organizationId,
		ActivityCategoryFilter activityCategoryFilter) 
		throws BbmFinderException 
	{
        methodStart("findOrganizationActivityCategories", organizationId, activityCategoryFilter);
		ActivityCategoryDAO activityCategoryDao = new ActivityCategoryDAO();
		try 
		{
			ArrayList<ID> orgCol = new ArrayList<ID>(1);
			orgCol.add(organizationId);
			//find the organizationActivityCategories by OrgId
			return activityCategoryDao.findOrganizationActivityCategories(orgCol, activityCategoryFilter);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe,false);
			throw bfe;
			}
		finally 
		{
					activityCategoryDao.cleanUp();
			methodFinish();
				}
			}

	/**
	 * Finds categories for several organizations, optionally including their parent organizations.
	 * One Jdmo is created here and shared by the parent lookup and the DAO, and both are cleaned
	 * up in finally.
	 */
	public Collection findOrganizationActivityCategories(
		Collection<ID> orgIdCol,
		ActivityCategoryFilter activityCategoryFilter,
		boolean needParent) 
		throws BbmFinderException 
	{
		methodStart("findOrganizationActivityCategories", orgIdCol, activityCategoryFilter, needParent ? Boolean.TRUE : Boolean.FALSE);
		
		Jdmo jdmo = new Jdmo();
		ActivityCategoryDAO acDao = new ActivityCategoryDAO(jdmo);
		
		try {			
			if (needParent){  
				HashSet<ID> parentOrgs = DAOUtil.getParentOrganizationsCollection(orgIdCol, jdmo);
				// The parent IDs are added to the caller's collection itself, so that collection
				// must support addAll and still contains the parent IDs after the call.
				orgIdCol.addAll(parentOrgs);
			}
			return acDao.findOrganizationActivityCategories(orgIdCol, activityCategoryFilter);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe,false);
			throw bfe;
		}
		finally 
		{
			// clean up the Jdmo and DAO
			acDao.cleanUp();		
			// The DAO is released before the Jdmo it was built on.
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the media IDs linked to one activity.
	 */
	public Collection findMediaForActivity(ID activityId) 
		throws BbmFinderException 
	{
		methodStart("findMediaForActivity", activityId);
		ActivityMediaDAO activityMediaDao = new ActivityMediaDAO();
		try 
		{
			return activityMediaDao.findMediaIdsForActivity(activityId);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe,false);
			throw bfe;
		}
		finally 
		{
            activityMediaDao.cleanUp();
            methodFinish();
        }
	}
	
    /**
     * Maps each given activity ID to its linked media IDs.
     */
    public Map<ID, Collection<ID>> findMediaForActivities(Collection<ID> activityIds) 
    	throws BbmFinderException 
    {
    	methodStart("findAMediaForActivities", activityIds);
        ActivityMediaDAO activityMediaDao = new ActivityMediaDAO();
        try 
        {
            return activityMediaDao.findMediaForActivities(activityIds);
        } 
        catch (BbmFinderException bfe) 
        {
            handleException(bfe, false);
            throw bfe;
        }
        finally 
        {
            activityMediaDao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Reverse lookup, keyed by media ID.
     */
    public Map findActivitiesForMedia(Collection<ID> mediaIds) 
    	throws BbmFinderException 
    {
    	methodStart("findActivitiesForMedia", mediaIds);
        ActivityMediaDAO activityMediaDao = new ActivityMediaDAO();
        try 
        {
            return activityMediaDao.findActivitiesForMedia(mediaIds);
        } 
        catch (BbmFinderException bfe) 
        {
            handleException(bfe, false);
            throw bfe;
        }
        finally 
        {
            activityMediaDao.cleanUp();
            methodFinish();
        }    
    }

    /**
     * Returns the activities that have media links, as reported by the DAO.
     */
    public Collection findActivitiesWithMedia() 
    	throws BbmFinderException 
    {
    	methodStart("findActivitiesWithMedia");
        ActivityMediaDAO activityMediaDao = new ActivityMediaDAO();
        try 
        {
            return activityMediaDao.findActivitiesWithMedia();
        } 
        catch (BbmFinderException bfe) 
        {
            handleException(bfe, false);
            throw bfe;
        }
        finally 
        {
            activityMediaDao.cleanUp();
            methodFinish();
        }
    }
    
	/**
	 * Returns the queue IDs linked to one activity. Like every queue operation here, it builds its
	 * DAO through the replaceable queue factory.
	 */
	public Collection findQueueForActivity(ID activityId) 
	    throws BbmFinderException 
	{
		methodStart("findQueueForActivity", activityId);
		ActivityQueueDAO activityQueueDao = activityQueueDAOFactory.createDAO();
		try 
		{
			return activityQueueDao.findQueueIdsForActivity(activityId);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe, false);
			throw bfe;
		}
		finally 
		{
            activityQueueDao.cleanUp();
            methodFinish();
        }
	}

	/**
	 * Batched form of the queue lookup for many activities.
	 */
	public Map findQueueForActivities(Collection activityIds) 
		throws BbmFinderException 
	{
        methodStart("findAQueueForActivities", activityIds);
        ActivityQueueDAO activityQueueDao = activityQueueDAOFactory.createDAO();
        try 
        {
            return activityQueueDao.findQueueForActivities(activityIds);
        } 
        catch (BbmFinderException bfe) 
        {
            handleException(bfe, false);
            throw bfe;
        }
        finally 
        {
            activityQueueDao.cleanUp();
            methodFinish();
        }		
	}
	
	/*
	 * Gets the activities directly mapped to the given queues in the database,
	 * keyed by queue id.
	 */
	public Map<ID, List<ID>> findActivitiesDirectlyMappedToQueuesInDB(Collection<ID> queueIds) 
			throws BbmFinderException 
	{
        // Only links stored in the database are returned, keyed by queue ID, with a list of
        // activity IDs for each queue.
        methodStart("findActivityForQueues", queueIds);
        ActivityQueueDAO activityQueueDao = activityQueueDAOFactory.createDAO();
        try
        {
        	return activityQueueDao.findActivityForQueues(queueIds);
        }
        catch (BbmFinderException bfe)
        {
            handleException(bfe, false);
            throw bfe;
        }
        finally
        {
            activityQueueDao.cleanUp();
            methodFinish();
        }

	}  
	
	/**
	 * Loads the properties record of one activity.
	 */
	public ActivityProperties findPropertiesForActivity(ID activityId)
		throws BbmFinderException 
	{
		methodStart("findPropertiesForActivity", activityId);
		ActivityPropertiesDAO activityPropertiesDAO = new ActivityPropertiesDAO();
		try 
		{
			return activityPropertiesDAO.findActivityProperties(activityId);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe, false);
			throw bfe;
		}
		finally 
		{
			activityPropertiesDAO.cleanUp();
			methodFinish();
		}
	}	
		
	/**
	 * Loads the properties records of several activities in one DAO call.
	 */
	public Collection<ActivityProperties> findPropertiesForActivities(Collection<ID> activityIds)
		throws BbmFinderException 
	{
		methodStart("findPropertiesForActivities", activityIds);
		ActivityPropertiesDAO activityPropertiesDAO = new ActivityPropertiesDAO();		
		try 
		{
			return activityPropertiesDAO.findActivitiesProperties(activityIds);
		} 
		catch (BbmFinderException bfe) 
		{
			handleException(bfe, false);
			throw bfe;
		}
		finally 
		{
			activityPropertiesDAO.cleanUp();
			methodFinish();
		}
	}	
	
	/**
	 * Validates the activity, inserts it, writes the new ID back into the caller's object and
	 * returns that ID. With the cache on, the activity is read back through findActivityById,
	 * which stores the loaded row. The returned clone is then stored under the same key, so the
	 * cache holds the database version rather than the caller's object.
	 */
	public ID createActivity(Activity activity) 
		throws BbmCreateException, ActivityValidationException, BbmFinderException 
	{
        methodStart("createActivity", activity);
        ActivityDAO activityDao = null;
        try 
		{
			// Validation runs before any DAO is created, so an invalid activity writes nothing.
			activity.validate();

			activityDao = new ActivityDAO();
			
			ID actID = activityDao.createObject(activity);
			activity.setID(actID);
            
            if (cacheUsed())
            {
                // A BbmFinderException from this read-back is not caught here and propagates after
                // the insert has been done.
                m_ActivityCache.put(actID, findActivityById(actID));
            }
			return actID;	
		} 
		catch (ActivityValidationException | BbmCreateException e) 
		{
			// Create and validation errors are logged with the write flag set to true and rethrown
			// unchanged.
			handleException(e, true);
			throw e;
		}
        finally
        {
			if(activityDao!=null)
            activityDao.cleanUp();
            methodFinish();
        }		
	}
	
	/**
	 * Creates the activity, then links each given media ID to it. validateWithAssociatedMedia runs
	 * only when media IDs are present, and it runs after the activity has been inserted.
	 */
	public ID createActivity(
			Activity activity, 
			Collection<ID> mediasIds) 
		throws BbmCreateException, ActivityValidationException, BbmFinderException 
	{
        methodStart("createActivity", activity, mediasIds);
        ActivityMediaDAO activityMediaDao = null;
        try
        {
            ID activityId = createActivity(activity);

            try
            {
                // With a null or empty list, only the activity is created.
                if ((mediasIds != null) && (!mediasIds.isEmpty()))
                {
                    activity.validateWithAssociatedMedia();

                    activityMediaDao = new ActivityMediaDAO();
                    // One ActivityMedia instance is reused for every link; only its media ID
                    // changes before each row is added to the batch.
                    ActivityMedia activityMedia = new ActivityMedia();
                    activityMedia.setActivityId(activityId);

                    for (ID mediaId : mediasIds)
                    {
                        activityMedia.setMediaId(mediaId);
                        // the object is created in batch mode
                        activityMediaDao.createObject(activityMedia, false);
                    }

                    // we don't close the connection yet
                    activityMediaDao.executeBatch();
                }

                return activityId;
            }

            catch (ActivityValidationException | BbmCreateException e)
            {
                handleException(e, true);
                throw e;
            }
            catch (JdmoException e)
            {
                handleException(e, true);
				throw new BbmCreateException(e);
			}            
        }
        finally
        {
			if(activityMediaDao!=null)
            activityMediaDao.cleanUp();
            methodFinish();
		}
	}	
	
	/**
	 * Same as the media overload, and then inserts the given properties for the new activity. The
	 * properties are written unconditionally, so activityProperties must not be null.
	 */
	public ID createActivity(
			Activity activity, 
			Collection<ID> mediasIds,
			ActivityProperties activityProperties) 
		throws BbmCreateException, ActivityValidationException, BbmFinderException 
	{
        methodStart("createActivity", activity, mediasIds);
        ActivityMediaDAO activityMediaDao = null;
        ActivityPropertiesDAO activityPropertiesDAO = null;
        
        try
        {
            ID activityId = createActivity(activity);

            try
            {
                if ((mediasIds != null) && (!mediasIds.isEmpty()))
                {
                    activity.validateWithAssociatedMedia();

                    activityMediaDao = new ActivityMediaDAO();
                    ActivityMedia activityMedia = new ActivityMedia();
                    activityMedia.setActivityId(activityId);

                    for (ID mediaId : mediasIds)
                    {
                        activityMedia.setMediaId(mediaId);
                        // the object is created in batch mode
                        activityMediaDao.createObject(activityMedia, false);
                    }

                    // we don't close the connection yet
                    activityMediaDao.executeBatch();
                }

				// The new activity ID is set on the properties before the insert, replacing any ID
				// the caller put there.
				activityProperties.setActivityId(activityId);
				activityPropertiesDAO = new ActivityPropertiesDAO();
				activityPropertiesDAO.insertActivityProperties(activityProperties);
				
                return activityId;
            }

            catch (ActivityValidationException | BbmCreateException e)
            {
                handleException(e, true);
                throw e;
            }
            catch (JdmoException e)
            {
                handleException(e, true);
				throw new BbmCreateException(e);
			}            
        }
        finally
        {
			if(activityMediaDao!=null)
            	activityMediaDao.cleanUp();
			if(activityPropertiesDAO!=null)
				activityPropertiesDAO.cleanUp();
            methodFinish();
		}
	}	
	
	/**
	 * Creates an activity with its media and records its external ID for the given external
	 * system. Both the system type and the activity's external ID are required.
	 */
	public ID createActivity(Activity activity, 
			Collection<ID> mediaIds, 
			MapUtil.SystemType externalSystemType)
	throws BbmCreateException, ActivityValidationException, BbmFinderException 
	{
		methodStart("createActivity", activity, externalSystemType);
		// These checks run before the try, so their exceptions are thrown without going through
		// handleException.
		if (externalSystemType == null){
			throw new BbmCreateException("externalSystemType is null");
		}
		if(activity.getExternalID() == null){	 
			throw new BbmCreateException("external ID is null");     					   
		}     

		try{
			//Create activity as usual, which will validate the activity
			ID activityID = this.createActivity(activity, mediaIds);

			//Stores the mapping to the external id
			boolean insert = true;
			// activity.getID() is usable here because the single-object create wrote the new ID
			// back into the object. The mapping is written through a fresh Jdmo, and its errors
			// become BbmCreateException.
			MapUtil.setWfoToExternalID(externalSystemType, MapUtil.ObjectType.Activity, activity.getID(), 
					activity.getExternalID(), new Jdmo(true), insert);

			return activityID;

		}
		catch(JdmoException e){
			handleException(e);
			throw new BbmCreateException(e);
		}    	
		finally{
			methodFinish();
		}
	}
	
	
	
	/**
	 * Inserts a category and returns the new ID. Categories are not cached, so no cache entry is
	 * added.
	 */
	public ID createActivityCategory(ActivityCategory activityCategory) 
		throws BbmCreateException 
	{
        methodStart("createActivityCategory", activityCategory);
        ActivityCategoryDAO activityCategoryDao = new ActivityCategoryDAO();
        try 
        {
            return activityCategoryDao.createObject(activityCategory);
        }
        catch (BbmCreateException bmce) 
        {
            handleException(bmce, true);
            throw bmce;
        }
        finally
        {
        	activityCategoryDao.cleanUp();
            methodFinish();
        }
	}

	/**
	 * Links one media item after loading the owning activity and checking
	 * validateWithAssociatedMedia. Every failure, including a missing activity or a validation
	 * error, is wrapped in BbmCreateException.
	 */
	public ID createActivityMedia(ActivityMedia activityMedia) 
		throws BbmCreateException 
	{
		methodStart("createActivityMedia", activityMedia);
		ActivityMediaDAO activityMediaDao = null;
		try 
		{
			Activity activity = findActivityById(activityMedia.getActivityId());
			activity.validateWithAssociatedMedia();
			activityMediaDao = new ActivityMediaDAO();
			return activityMediaDao.createObject(activityMedia);
		} 
		catch (BbmFinderException | ActivityValidationException | BbmCreateException e) 
		{
			handleException(e, true);
			throw new BbmCreateException(e);
		}
		finally 
		{
			if(activityMediaDao!=null)
				activityMediaDao.cleanUp();
			methodFinish();
		}
	}
    
    /**
     * Links many media IDs to one activity in a single batch and returns the created link IDs in
     * input order. A null or empty list, or a null activity ID, returns an empty list without
     * touching the database; the update methods rely on this to leave an activity with no media.
     */
    public Collection<ID> createActivityMedia(ID activityId, Collection<ID> mediaIds) 
    	throws BbmCreateException, ActivityValidationException
    {
        methodStart("createActivityMedia", activityId, mediaIds);
        ActivityMediaDAO activityMediaDao = null;
        try 
        {
            if ((mediaIds == null) || (mediaIds.isEmpty()) || (activityId == null))
            {
                return Collections.emptyList();
            }

            Activity activity = findActivityById(activityId);
            activity.validateWithAssociatedMedia();
            activityMediaDao = new ActivityMediaDAO();
            ActivityMedia activityMedia = new ActivityMedia();
            activityMedia.setActivityId(activityId);
            // The ID returned by each batched createObject call is collected before executeBatch
            // runs.
            Collection<ID> createdIds = new ArrayList<ID>(mediaIds.size());

            for (ID mediaId : mediaIds)
            {
                activityMedia.setMediaId(mediaId);
                // the object is created in batch mode
                createdIds.add(activityMediaDao.createObject(activityMedia, false));
            }

            activityMediaDao.executeBatch();

            return createdIds;
        }
        catch (BbmFinderException | JdmoException e)
        {
            handleException(e, true);
            throw new BbmCreateException(e);
        }
        catch (ActivityValidationException | BbmCreateException e)
        {
            handleException(e, true);
            throw e;
        }
        finally
        {
			if(activityMediaDao!=null)
            activityMediaDao.cleanUp();
            methodFinish();
        }
    }

	/**
	 * Queue counterpart of the single media link: it checks validateWithAssociatedQueue on the
	 * owning activity and wraps every failure in BbmCreateException.
	 */
	public ID createActivityQueue(ActivityQueue activityQueue) 
		throws BbmCreateException 
	{
		methodStart("createActivityQueue", activityQueue);
		ActivityQueueDAO activityQueueDao = null;
		try 
		{
			Activity activity = findActivityById(activityQueue.getActivityId());
			activity.validateWithAssociatedQueue();
			activityQueueDao = activityQueueDAOFactory.createDAO();		
			return activityQueueDao.createObject(activityQueue);
		} 
		catch (BbmFinderException | ActivityValidationException | BbmCreateException e) 
		{
			handleException(e, true);
			throw new BbmCreateException(e);
		}
		finally 
		{
			if (activityQueueDao!=null)
				activityQueueDao.cleanUp();
			methodFinish();
		}
	}

    /**
     * Queue counterpart of the batched media link. The same null and empty inputs return an empty
     * list without any write.
     */
    public Collection<ID> createActivityQueue(ID activityId, Collection<ID> queueIds) 
    	throws BbmCreateException, ActivityValidationException
    {
        methodStart("createActivityQueue", activityId, queueIds);
        ActivityQueueDAO activityQueueDao = null;
        try 
        {
            if ((queueIds == null) || (queueIds.isEmpty()) || (activityId == null))
            {
                return Collections.emptyList();
            }

            Activity activity = findActivityById(activityId);
            activity.validateWithAssociatedQueue();
            activityQueueDao = activityQueueDAOFactory.createDAO();

            ActivityQueue activityQueue = new ActivityQueue();
            activityQueue.setActivityId(activityId);
            Collection<ID> createdIds = new ArrayList<ID>(queueIds.size());

            for (ID queueId : queueIds)
            {
                activityQueue.setQueueId(queueId);
                // the object is created in batch mode
                createdIds.add(activityQueueDao.createObject(activityQueue, false));
            }

            activityQueueDao.executeBatch();

            return createdIds;
        }
        catch (BbmFinderException | JdmoException e)
        {
            handleException(e, true);
            throw new BbmCreateException(e);
        }
        catch (ActivityValidationException | BbmCreateException e)
        {
            handleException(e, true);
            throw e;
        }
        finally
        {
			if(activityQueueDao!=null)
            activityQueueDao.cleanUp();
            methodFinish();
        }
    }


	/**
	 * Saves the activity and stamps the caller's principal name and the current time as last
	 * modifier and last-modified date. With the cache on, the caller's own object, not a copy, is
	 * stored under its ID.
	 */
	public void updateActivityLastUpdatedDate(Activity activity) 
		throws BbmUpdateException, MultiUserException, ActivityValidationException 
	{
		methodStart("updateActivityLastUpdatedDate", activity);
        ActivityDAO activityDao = null;
        try 
		{	
			activity.validate();
			activityDao = new ActivityDAO();
			activity.setLastModifierName(
					m_sessionContext.getCallerPrincipal().getName());
			activity.setLastModifiedDate(new Date());
			activityDao.updateObject(activity);
			if(cacheUsed())
            {
                m_ActivityCache.put(activity.getID(), activity);
            }	
			
		} 
		catch (ActivityValidationException | BbmUpdateException | MultiUserException e) 
		{
			handleException(e, true);
			throw e;
		}
        finally
        {
			if(activityDao!=null)
            activityDao.cleanUp();
            methodFinish();
        }
		
	}

	/**
	 * Saves an edited activity after comparing it with the stored version. Clearing the
	 * used-in-shift or used-in-shift-event flag is refused while assignments of that kind still
	 * reference the activity. The last-modified stamp changes only when the adherence tolerance
	 * changes.
	 */
	public void updateActivity(Activity activity) 
		throws BbmUpdateException, MultiUserException, ActivityValidationException 
	{
		methodStart("updateActivity", activity);
        ActivityDAO activityDao = null;
        try 
		{	
			activity.validate();
			activityDao = new ActivityDAO();
			// check if we are going to uncheck the useinshift flag. If so, 
			// we need to make sure there are no shift assignment for the
			// activity.
			Activity oldActivity = findActivityById(activity.getID());
			// Runs only when the flag changes from true to false; setting the flag or leaving it
			// unchanged skips the count.
			if(oldActivity.isUsedInShift() && !activity.isUsedInShift()){
				// The count query runs on the DAO's own connection. For example, 3 matching shift
				// assignments raise ACTIVITY_INVALID_UNCHECK_USEDINSHIFT, while 0 lets the update
				// continue.
				JdmoRowset rs = activityDao.getDMO().createRowset(
						"select count(*) from shiftassignment where activityid = " + 
						activity.getID());
				rs.next();
				int count = rs.getInt(1);
				if (count > 0){
					throw new ActivityValidationException(
							"ACTIVITY_INVALID_UNCHECK_USEDINSHIFT");
				}
			}
			// check if we are going to uncheck the useinshiftevent flag. If so, 
			// we need to make sure there are no shift event assignment for the
			// activity.
			if(oldActivity.isUsedInShiftEvent() && !activity.isUsedInShiftEvent()){
				// The shift-event check raises the same message key as the shift check.
				JdmoRowset rs = activityDao.getDMO().createRowset(
						"select count(*) from shifteventassignment where activityid = " + 
						activity.getID());
				rs.next();
				int count = rs.getInt(1);
				if (count > 0){
					throw new ActivityValidationException(
							"ACTIVITY_INVALID_UNCHECK_USEDINSHIFT");
				}
			}
			// Example: a stored tolerance of 5 and a new tolerance of 10 stamp the current caller
			// and time. Equal values copy the stored modifier and date, so edits to other fields
			// leave the stamp as it was.
			if (activity.getAdherenceTolerance() !=  oldActivity.getAdherenceTolerance())
			{
				activity.setLastModifierName(
					m_sessionContext.getCallerPrincipal().getName());
				activity.setLastModifiedDate(new Date());
			}
			else
			{
				activity.setLastModifierName(oldActivity.getLastModifierName());
				activity.setLastModifiedDate(oldActivity.getLastModifiedDate());
			}
			activityDao.updateObject(activity);
			// The caller's object goes into the cache only after a successful save.
			if(cacheUsed())
            {
                m_ActivityCache.put(activity.getID(), activity);
            }	
			
		} 
		catch(BbmFinderException| JdmoException jdmoe)
		{
			// Failures to load the stored activity or to run a count query are reported as update
			// failures.
			handleException(jdmoe, true);
			throw new BbmUpdateException(jdmoe);
		}
		catch (ActivityValidationException | BbmUpdateException | MultiUserException e) 
		{
			handleException(e, true);
			throw e;
		}
        finally
        {
			if(activityDao!=null)
            activityDao.cleanUp();
            methodFinish();
        }
		
	}
	
	/**
	 * Updates the activity, then replaces all of its media links: every existing link is removed
	 * and the given IDs are linked again. Passing null or an empty collection therefore leaves the
	 * activity with no media.
	 */
	@Deprecated
	public void updateActivity(Activity activity, Collection mediaIds) 
		throws BbmUpdateException, MultiUserException, ActivityValidationException 
	{
        methodStart("updateActivity", activity, mediaIds);
        ActivityMediaDAO activityMediaDao = null;
        try 
        {
            updateActivity(activity);

            try
            {
                activityMediaDao = new ActivityMediaDAO();
                // deletes all ActivityMedia for the given activity
                activityMediaDao.unlinkAllActivityMedias(activity.getID());
                // re-create all new ActivityMedia
                createActivityMedia(activity.getID(), mediaIds);
            }
            catch (ActivityValidationException e)
            {
                handleException(e, true);
                throw e;
            }
            catch (BbmCreateException | BbmRemoveException e)
            {
                handleException(e, true);
                throw new BbmUpdateException(e);
            }
		} 
		finally 
		{
			if(activityMediaDao!=null)
            activityMediaDao.cleanUp();
            methodFinish();
		}
	}
    
	/**
	 * Applies the same replace-all rule to both media and queue links, in the order activity, then
	 * media, then queues.
	 */
	public void updateActivity(Activity activity, Collection mediaIds, 
		Collection queueIds) 
		throws BbmUpdateException, MultiUserException, ActivityValidationException 
	{
		methodStart("updateActivity", activity, mediaIds, queueIds);
		ActivityMediaDAO activityMediaDao = null;
		ActivityQueueDAO activityQueueDao = null;
		try 
		{
			updateActivity(activity);

			try{
				activityMediaDao = new ActivityMediaDAO();
				activityMediaDao.unlinkAllActivityMedias(activity.getID());
				createActivityMedia(activity.getID(), mediaIds);
				
				// Queue links are removed and re-created the same way as media links, so a null or
				// empty queueIds leaves the activity with no queues.
				activityQueueDao = activityQueueDAOFactory.createDAO();
				activityQueueDao.unlinkAllActivityQueues(activity.getID());
				createActivityQueue(activity.getID(), queueIds);
				
			} catch(ActivityValidationException e){
				handleException(e, true);
				throw e;
			} catch (BbmCreateException | BbmRemoveException e) {
				handleException(e, true);
				throw new BbmUpdateException(e);
			} 
		} 
		finally 
		{
			if(activityMediaDao!=null)
			activityMediaDao.cleanUp();
			if(activityQueueDao!=null)
			activityQueueDao.cleanUp();
			methodFinish();
		}
	}
	
		/**
		 * Adds a properties upsert through updateActivityProperties after the links are rebuilt. A
		 * BbmUpdateException or MultiUserException from that call propagates unchanged, because
		 * the inner catch does not handle it.
		 */
		public void updateActivity(Activity activity, 
				Collection mediaIds, 
				Collection queueIds,
				ActivityProperties activityProperties) 
			throws BbmUpdateException, MultiUserException, ActivityValidationException 
		{
			methodStart("updateActivity", activity, mediaIds, queueIds, activityProperties);
			ActivityMediaDAO activityMediaDao = null;
			ActivityQueueDAO activityQueueDao = null;
			try 
			{
				updateActivity(activity);

				try{
					activityMediaDao = new ActivityMediaDAO();
					activityMediaDao.unlinkAllActivityMedias(activity.getID());
					createActivityMedia(activity.getID(), mediaIds);
					
					activityQueueDao = activityQueueDAOFactory.createDAO();
					activityQueueDao.unlinkAllActivityQueues(activity.getID());
					createActivityQueue(activity.getID(), queueIds);
					
                    // A BbmCreateException from the properties insert is wrapped in
                    // BbmUpdateException, like the link errors.
                    updateActivityProperties(activityProperties);					
					
				} catch(ActivityValidationException e){
					handleException(e, true);
					throw e;
				} catch (BbmCreateException | BbmRemoveException e) {
					handleException(e, true);
					throw new BbmUpdateException(e);
				}
												
				
			} 
			finally 
			{
				if(activityMediaDao!=null)
					activityMediaDao.cleanUp();
				if(activityQueueDao!=null)
					activityQueueDao.cleanUp();
				methodFinish();
			}
		}
	
	
	/**
	 * Activity update followed by the properties upsert, leaving media and queue links untouched.
	 */
	public void updateActivity(Activity activity, 
			ActivityProperties activityProperties) 
		throws BbmUpdateException, BbmCreateException, MultiUserException, ActivityValidationException 
	{
		methodStart("updateActivity", activity, activityProperties);
		try 
		{
			updateActivity(activity);

			try{
				updateActivityProperties(activityProperties);					
				
			} catch(ActivityValidationException | BbmUpdateException | BbmCreateException e){
				handleException(e, true);
				throw e;
			} 
													
			
		} 
		finally 
		{
			methodFinish();
		}
	}	
	
	/**
	 * Writes the properties of an activity, inserting them when none exist and updating them
	 * otherwise. The owning activity is loaded and validated first, so a failed lookup or
	 * validation stops the write.
	 */
	public void updateActivityProperties(ActivityProperties activityProperties)
	throws BbmUpdateException, BbmCreateException, MultiUserException, ActivityValidationException 
	{
		methodStart("updateActivityProperties", activityProperties);
		ActivityPropertiesDAO activityPropertiesDAO = null;
		try 
		{	
			Activity activity = findActivityById(activityProperties.getActivityId());
			activity.validate();
			activityPropertiesDAO = new ActivityPropertiesDAO();
			ActivityProperties testActivityProperties = 
				activityPropertiesDAO.findActivityProperties(activityProperties.getActivityId());	
		
			// The DAO signals a missing record by returning properties whose activity ID equals
			// getDontExistID(). That case inserts; any other result updates.
			if (testActivityProperties.getActivityId().equals(activityPropertiesDAO.getDontExistID()))
				activityPropertiesDAO.insertActivityProperties(activityProperties);
			else	
				activityPropertiesDAO.updateObject(activityProperties);
			
		} 
		catch(BbmFinderException bbmFinderException)
		{
			// A failed lookup of the activity or of its existing properties is reported as an
			// update failure.
			handleException(bbmFinderException, true);
			throw new BbmUpdateException(bbmFinderException);
		} 
		catch (ActivityValidationException | BbmUpdateException | BbmCreateException e) 
		{
			handleException(e, true);
			throw e;
		}
		finally 
		{
			if(activityPropertiesDAO!=null)
			activityPropertiesDAO.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Records a mapping from an existing activity to an external ID. The kind of ID must match the
	 * system type: a system whose isExtIdAnInt is true rejects a string ID, and a system whose
	 * isExtIdAnInt is false rejects an integer ID.
	 */
	public void matchActivityWithExternalID(
		Activity objValue,
		MapUtil.SystemType externalSystemType,
		ID activityExternalId)
		throws BbmUpdateException{
		methodStart("matchActivityWithExternalID", objValue, externalSystemType, activityExternalId);
		if (externalSystemType == null){
			throw new BbmUpdateException("externalSystemType is null");
		}
		if (activityExternalId == null){
			throw new BbmUpdateException("externalSourceId is null");
		}
		if (activityExternalId.isInt() && !externalSystemType.isExtIdAnInt){
			throw new BbmUpdateException("For this external system, externalSourceId " + 
					"must be a string not an integer");   			
		}     		     	
		if (!activityExternalId.isInt() && externalSystemType.isExtIdAnInt){
			throw new BbmUpdateException("For this external system, externalSourceId " +
			"must be an integer not a string");  
		}
		try{
			boolean insert = true;
			// The mapping uses the activity's own ID and a fresh Jdmo; Jdmo failures become
			// BbmUpdateException.
			MapUtil.setWfoToExternalID(
					externalSystemType,
					MapUtil.ObjectType.Activity,
					objValue.getID(), 
					activityExternalId, 
					new Jdmo(true),
					insert);    			
		}
		catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		}
		finally{
			methodFinish();
		}
	}
	/**
	 * Saves a category. Categories are not cached, so nothing else needs refreshing.
	 */
	public void updateActivityCategory(ActivityCategory activityCategory) 
		throws BbmUpdateException, MultiUserException 
	{
        methodStart("updateActivityCategory", activityCategory);
        ActivityCategoryDAO activityCategoryDAO = new ActivityCategoryDAO();
        try 
        {
            activityCategoryDAO.updateObject(activityCategory);
        }
        catch (BbmUpdateException | MultiUserException bue) 
        {
            handleException(bue, true);
            throw bue;
        }
        finally
        {
            activityCategoryDAO.cleanUp();
            methodFinish();
        }
	}

    
	/**
	 * Deletes through the delete manager with object type ACTIVITY and a US locale context. Only
	 * after that call returns is the activity dropped from the cache, so a failed delete leaves
	 * the cache as it was.
	 */
	public DeletionResult deleteActivity(ID activityID) 
		throws DeleteException, RemoteException
	{
        methodStart("deleteActivity", activityID);
        try
        {
            DeletionResult result = deleteManager.deleteObject(activityID, "ACTIVITY", null, 
                LocalizationManager.getInstance().getLocaleContext(
                Locale.US, Locale.US, Locale.US)); 

            // remove activity from the cache
            deleteActivityFromCache(activityID, false);
            
            return result;
        } 
        catch (DeleteException | RemoteException deleteEx)
        {
            handleException(deleteEx);
            throw deleteEx;
        }
        finally 
        {
            methodFinish();
        }
        
	}
    
    /**
     * Brings the cache in line after a deletion. With markDeletionOnly false, the entry is
     * removed. With true, the cached activity stays but is flagged deleted and renamed; for
     * example, an activity named Lunch gets a hyphen and its ID appended. Nothing happens when the
     * cache is off or the ID is not cached.
     */
    public void deleteActivityFromCache(ID activityID, boolean markDeletionOnly)
    {
        methodStart("deleteActivityFromCache", activityID, markDeletionOnly ? Boolean.TRUE : Boolean.FALSE);
        try
        {
            if (cacheUsed())
            {
                if (markDeletionOnly)
                {
                    // mark the activity as deleted
                    Activity activity = (Activity)m_ActivityCache.get(activityID);
                    if (activity != null)
                    {
                        // The cached instance itself is modified and then put back under the same
                        // key.
                        activity.setDeleted(true);
                        // make the name unique by appending -xxx,
                        // xxx is the activity id
                        activity.setName(activity.getName() + "-" + activity.getID());
                        m_ActivityCache.put(activityID, activity);
                    }
                }
                else
                {
                    // remove from cache
                    m_ActivityCache.remove(activityID);
                }
            }
        }
        finally
        {
            methodFinish();
        }
    }

    /*
     * Must not be called on production code, 
     * only executed from Junit test teardown
     */
    public void deleteActivityForTestOnly(Activity activity)
    	throws BbmRemoveException
    {
    	methodStart("deleteActivityForTestOnly", activity);
        if (activity == null)
            return;

        try
        {
            // Delegates to the collection version, so both share one deletion path.
            ArrayList<Activity> activitiesToDelete = new ArrayList<Activity>(1);
            activitiesToDelete.add(activity);
            deleteActivitiesForTestOnly(activitiesToDelete);
        }
        finally
        {
        	methodFinish();
        }
    }
    
    /*
     * Must not be called on production code, 
     * only executed from Junit test teardown
     */
    public void deleteActivitiesForTestOnly(Collection<Activity> activitiesToDelete)
    	throws BbmRemoveException
    {
    	methodStart("deleteActivitiesForTestOnly", activitiesToDelete);
        if ((activitiesToDelete == null) || (activitiesToDelete.isEmpty()))
        {
            return;
        }

        // Collects the IDs and removes them through DAOEJBUtil; the activity cache is not updated
        // here.
        ArrayList<ID> ids = new ArrayList<ID>(activitiesToDelete.size());

        for (Activity activity : activitiesToDelete)
        {
            ids.add(activity.getID());
        }

        ActivityDAO dao = new ActivityDAO();
        
        try
        {
        	 DAOEJBUtil.deleteObjects(dao, ids, this, "deleteActivitiesForTestOnly");
        }
        finally
        {
        	methodFinish();
        }
    }	
	
    /*
     * Must not be called on production code, 
     * only executed from Junit test teardown
     */
    public void deleteActivityCategoryForTestOnly(ActivityCategory activityCategory)
    	throws BbmRemoveException
    {
    	methodStart("deleteActivityCategoryForTestOnly", activityCategory);
        if (activityCategory == null)
            return;

        try
        {
            ArrayList<ActivityCategory> activityCategoriesToDelete = new ArrayList<ActivityCategory>(1);
            activityCategoriesToDelete.add(activityCategory);
            // A single category is delegated to the collection version.
            deleteActivityCategoriesForTestOnly(activityCategoriesToDelete);
        }
        finally
        {
        	methodFinish();
        }
    }	
    
    /*
     * Must not be called on production code, 
     * only executed from Junit test teardown
     */
    public void deleteActivityCategoriesForTestOnly(
        Collection<ActivityCategory> activityCategories)
    	throws BbmRemoveException
    {
    	methodStart("deleteActivityCategoriesForTestOnly", activityCategories);
        if ((activityCategories == null) ||(activityCategories.isEmpty()))
        {
            return;
        }

        // Category IDs are gathered and removed through the shared DAOEJBUtil helper.
        ActivityCategoryDAO dao = new ActivityCategoryDAO();
        ArrayList<ID> ids = new ArrayList<ID>(activityCategories.size());
        
        for (ActivityCategory activityCategory : activityCategories)
        {
            ids.add(activityCategory.getID());
        }
        
        try
        {
        	DAOEJBUtil.deleteObjects(dao, ids, this, "deleteActivityCategoriesForTestOnly");
        }
        finally
        {
        	methodFinish();
        }
    }	


    /*
     * Must not be called on production code, 
     * only executed from Junit test teardown
     */
    public void deleteActivityMediaForTestOnly(ActivityMedia activityMedia)
    	throws BbmRemoveException
    {
    	methodStart("deleteActivityMediaForTestOnly", activityMedia);
        if (activityMedia == null)
            return;

        try
        {
            ArrayList<ActivityMedia> toDelete = new ArrayList<ActivityMedia>(1);
            toDelete.add(activityMedia);
            // A single media record is delegated to the collection version.
            deleteActivityMediasForTestOnly(toDelete);
        }
        finally
        {
        	methodFinish();
        }
    }	

    /*
     * Must not be called on production code, 
     * only executed from Junit test teardown
     */
    public void deleteActivityMediasForTestOnly(Collection<ActivityMedia> toDelete)
    	throws BbmRemoveException
    {
    	methodStart("deleteActivityMediasForTestOnly", toDelete);
        if ((toDelete == null) || (toDelete.isEmpty()))
        {
            return;
        }

        // Collects the ActivityMedia records' own IDs for deletion.
        ArrayList<ID> ids = new ArrayList<ID>(toDelete.size());
        
        for (ActivityMedia activityMedia : toDelete)
        {
            ids.add(activityMedia.getID());
        }
        
        ActivityMediaDAO dao = new ActivityMediaDAO();
        try
        {
        	DAOEJBUtil.deleteObjects(dao, ids, this, "deleteActivityMediasForTestOnly");
        }
        finally
        {
        	methodFinish();
        }
    }	

	
    /**
     * Decides on each call whether the cache is in use and keeps the cache in step with that
     * answer. Example: if lastCheckStatus is true and the flag now reads off, currentStatus is
     * false, so the cache is cleared and lastCheckStatus becomes false. When the flag later reads
     * on, the cache is cleared again and refilled through initCache.
     */
    private boolean cacheUsed() 
    {
        // What-if mode returns false before any state is read or changed.
        if(WhatIfMode) return false;  //cache is disabled if we are in whatIF mode
        
        boolean currentStatus;
        
        try
        {
            // If the config manager's own cache setting is off but this cache already exists, the
            // activity cache stays in use. The assignment on the next line is then always true,
            // because the cache is known to be non-null.
            if (m_ActivityCache != null && !m_DBConfigManager.cacheUsed())
            {
                currentStatus = (m_ActivityCache != null) ;
            }
            else if (ConfigCacheUtil.isCacheEnabled(m_DBConfigManager, "obritix/bbm/cache/ActivityCacheUsage"))
            {
                // The cache is opened here when it was disabled at creation and enabled later.
                if (m_ActivityCache == null)
                {
                    m_ActivityCache = CacheFactory.getCache("obritix/activitymanager", ActivityManagerEJB.class.getClassLoader());
                }
                currentStatus = true;
            }
            else
            {
                currentStatus = false;
            }
        }
        catch (Exception ex)
        {
            // if there is something wrong getting the cache enabled status, then disable it
            currentStatus =  false;
        }
        
        // Clearing and reloading happen only on a change of state, not on every call.
        if (lastCheckStatus != currentStatus)
        {
            if (m_ActivityCache != null)
            {
                // The cache is cleared in both directions; when it becomes enabled, it is refilled
                // through initCache.
                m_ActivityCache.clear();
                
                try
                {
                    if (currentStatus)
                    {
                        initCache();
                    }
                }
                catch (Exception ex)
                {
                    // A reload failure is only logged, and the new state is recorded anyway.
                    m_cat.error(ex.getMessage());
                }
            }
            lastCheckStatus = currentStatus;
       }
        
       return currentStatus;
   } 
    
    /**
     * Returns the activities the DAO treats as non-seed. Unexpected exceptions are wrapped as
     * finder errors.
     */
    public Collection getAllNonSeedActivities() 
    	throws BbmFinderException
	{
        methodStart("getAllNonSeedActivities");
		ActivityDAO activityDao = new ActivityDAO();
		try 
		{
            return activityDao.getAllNonSeedActivities();
		} 
		catch (BbmFinderException e)
        {
            handleException(e, false);
            throw e;
        }
        catch ( Exception e )
        {
            handleException(e, false);
            throw new BbmFinderException(e);
        }
        finally
        {
            activityDao.cleanUp();
            methodFinish();
        }
	}

	/**
	 * Returns all activities straight from the DAO, bypassing the cache. Runtime exceptions are
	 * logged and rethrown unchanged.
	 */
	public Collection<Activity> getAllActivities() throws BbmFinderException
	{
        methodStart("getAllActivities");
		ActivityDAO activityDao = new ActivityDAO();
		try 
		{
            return activityDao.getAllObjects();
		} 
		catch (BbmFinderException| RuntimeException e)
        {
            handleException(e, false);
            throw e;
        }
        finally
        {
            activityDao.cleanUp();
            methodFinish();
        }
	}

	/**
	 * Gets the activity time off balance for given activities, employees and activity categories.
	 * @param empIDs employee ids for which the time off balance is required.
	 * @param activityIDs activity ids for which the time off balance is required.
	 * @param actCatIDs activity category ids for which the time off balance is required.
	 * @return collection of matching time off balances.
	 * @throws BbmFinderException
	 */
	public Collection getTOBalanceForActivities(
										Collection empIDs,
										Collection activityIDs,
										Collection actCatIDs
										) throws BbmFinderException
	{
        methodStart("getTOBalanceForActivities");
		ActivityTimeOffBalanceDAO dao = new ActivityTimeOffBalanceDAO();
		try 
		{
            return dao.getTOBalanceForActivities(empIDs, activityIDs, actCatIDs);
		} 
		catch ( Exception e )
		{
            // Every exception, including a finder error, is wrapped in a new BbmFinderException.
            handleException(e, false);
            throw new BbmFinderException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}

	/** updates the row if there is already an entry for given time off balance, otherwise inserts.
	 * @param activityTOBalCol time off balances to be updated
	 * @throws BbmFinderException
	 */
	public void updateOrInsertActivityTOBalance(
										Collection activityTOBalCol
										) throws BbmFinderException
	{
        methodStart("updateOrInsertActivityTOBalance");
		ActivityTimeOffBalanceDAO dao = new ActivityTimeOffBalanceDAO();
		try 
		{
            // Failures of this write are reported as BbmFinderException, the only exception the
            // method declares.
            dao.updateOrInsertActivityTOBalance(activityTOBalCol);
            return;
		} 
		catch ( Exception e )
		{
            handleException(e, false);
            throw new BbmFinderException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}

    /**
     * Finds only existing time off balance for the given employees, activities and activity categories
     * 
     * @param empIDs The employees for which balance are required
     * @param actIDs Activities of the employees for which balance are required
     * @param actCatIDs Activity categories of the employees for which balance are required
     * @return HashMap of the balances
     * @throws BbmFinderException
     */
	public HashMap getActivityTOBalanceMap(
										Collection empIDs,
										Collection actIDs,
										Collection actCatIDs
										) throws BbmFinderException
	{
        methodStart("getActivityTOBalanceMap");
		ActivityTimeOffBalanceDAO dao = null;
		try 
		{
            // The DAO is created inside the try, so a failing constructor is wrapped too, and the
            // null check in finally covers that case.
            dao = new ActivityTimeOffBalanceDAO();
            return dao.getActivityTOBalanceMap(empIDs, actIDs, actCatIDs);
		} 
		catch ( Exception e )
		{
            handleException(e, false);
            throw new BbmFinderException(e);
        }
        finally
        {
            if(dao!=null)
                dao.cleanUp();
            methodFinish();
        }
	}

	/**
	 * Deletes the activity time off balances with the given ids.
	 * @param ids
	 * @throws BbmRemoveException
	 */
	public void deleteActivityTOBalance(
										Collection ids
										) throws BbmRemoveException
	{
        methodStart("deleteActivityTOBalance");
		ActivityTimeOffBalanceDAO dao = new ActivityTimeOffBalanceDAO();
		try 
		{
            // There is no catch here, so a BbmRemoveException from the DAO reaches the caller
            // without being logged by this method.
            dao.deleteObjects(ids);
		} 
		finally
		{
            dao.cleanUp();
            methodFinish();
		}
	}
    //----------------------------------------------------------------------------------
    // Time off hours manager bridge
    //----------------------------------------------------------------------------------
	
	/**
	 * Gets the time off hours manager, instantiating the hook class registered in the GCR
	 * @return TimeOffHoursManagerBridge
	 * @throws Exception
	 */
    private TimeOffHoursManagerBridge getTimeOffHoursManagerBridge() throws Exception
    {
        // The bridge class is resolved once per instance. The GCR entries of type
        // TIMEOFFHOURSMANAGER_BRIDGE are read, and the hook class named by the first entry is
        // loaded and instantiated through its no-argument constructor. An empty entry list makes
        // next() throw NoSuchElementException.
        if (m_timeOffHoursManagerBridge == null)
        {
        	String gcrType = "TIMEOFFHOURSMANAGER_BRIDGE";
            // The GCR manager is obtained for the same what-if mode as the rest of the bean.
            GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(WhatIfMode);
            Collection entries = gcrManager.getGCREntryOfType(gcrType);
	    	Class clazz = Class.forName(((GCREntry)entries.iterator().next()).getHook());
	    	m_timeOffHoursManagerBridge = (TimeOffHoursManagerBridge)clazz.newInstance();        	
        }
        return m_timeOffHoursManagerBridge;
    }
        
	/**
	 * Gets the maximum duration override for given activity and given organization
	 * @param orgID
	 * @param activityID
	 * @return the override value
	 * @throws Exception
	 */
	public int getMaxDurationOverride(ID orgID, ID activityID) throws Exception
	{
		// Each override accessor fetches the lazily built bridge and passes its arguments straight
		// through; any failure surfaces as the declared Exception.
		TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge();
		return bridge.getMaxDurationOverride(orgID, activityID);
	}

	/**
	 * Sets the maximum duration override for given activity and given organization
	 * @param orgID
	 * @param activityID
	 * @param value
	 * @throws Exception
	 */
	public void setMaxDurationOverride(ID orgID, ID activityID, int value) throws Exception
	{
		// Passes the new maximum duration to the bridge for the organization and activity pair.
		TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge();
		bridge.setMaxDurationOverride(orgID, activityID, value);
	}
	
	/**
	 * Gets the adherence tolerance override for given activity and given organization
	 * @param orgID
	 * @param activityID
	 * @return the override value
	 * @throws Exception
	 */
	public int getAdherenceToleranceOverride(ID orgID, ID activityID) throws Exception
	{
		// Reads the tolerance override from the bridge for the organization and activity pair.
		TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge();
		return bridge.getAdherenceToleranceOverride(orgID, activityID);
	}

	/**
	 * Sets the adherence tolerance override for given activity and given organization
	 * @param orgID
	 * @param activityID
	 * @param value
	 * @throws Exception
	 */
	public void setAdherenceToleranceOverride(ID orgID, ID activityID, int value) throws Exception
	{
		// Passes the new tolerance to the bridge for the organization and activity pair.
		TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge();
		bridge.setAdherenceToleranceOverride(orgID, activityID, value);
	}
	
	public Activity getVacationOverride(ID orgID) throws Exception
	{
		// Returns whatever activity the bridge reports as the vacation override for the
		// organization.
		TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge();
        return bridge.getVacationOverride(orgID);
	}

	public void setVacationOverride(ID orgID, ID vacationActivityID) throws Exception
	{
        // Passes the chosen vacation activity ID to the bridge for the organization.
        TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge();
        bridge.setVacationOverride(orgID, vacationActivityID);
	}	

    /**
     * This method will return the activitIDs of all the activities used by DailyPoolAllotment manager
     * @param checkTimeOffWithAllotment - this flag when true indicates only the time-off activities being retrieved
     * 		  that have daily allotment else all the DPA activities
     * @return the collection of ids of activities being used by Daily Pool Allotment manager
     * @throws BbmFinderException
     */
    public Collection<ID> getDailyPoolAllotmentActivityIDs(boolean checkTimeOffWithAllotment) 
    	throws BbmFinderException 
    {
        methodStart("getDailyPoolAllotmentActivities");
        ActivityDAO activityDao = new ActivityDAO();
        try 
        {
            // Answered by the DAO directly; the cache is not consulted.
            return activityDao.getDailyPoolAllotmentActivityIDs(checkTimeOffWithAllotment);
        } 
        catch (BbmFinderException bmfe) 
        {
            handleException(bmfe, false);
            throw bmfe;
        }
        finally 
        {
            activityDao.cleanUp();
            methodFinish();
        }
    }
    
	/**
	 * Removes mapping between Activity and Queue for given Queues from ActivityQueue table
	 * @param queueIds - The collection of ids of the Queue 
	 */
	public void unlinkQueueActivities(Collection<ID> queueIds) 
		throws BbmRemoveException 
	{
        // Removes every activity link of the given queues. Queue links are not cached, so no cache
        // refresh is needed.
        methodStart("unlinkQueueActivities", queueIds);
		ActivityQueueDAO activityQueueDao = activityQueueDAOFactory.createDAO();
		try {
			activityQueueDao.unlinkQueueActivities(queueIds);
		} catch (BbmRemoveException bre) {
			handleException(bre, true);
			throw bre;
		} finally {
			activityQueueDao.cleanUp();
			methodFinish();
		}
	}
    
    /**
     * Looks up the id of the activity with the given name.
     * @param name the activity name
     * @return the activity id
     * @throws BbmFinderException if the lookup fails
     */
    public ID getActivityIdByName(String name) throws BbmFinderException
    {
        methodStart("getActivityIdByName", name);
        // The only activity read built through activityDAOFactory, so a test factory replaces the
        // DAO here. Jdmo failures are wrapped as finder errors.
        ActivityDAO activityDAO = activityDAOFactory.createDAO();
        ID activityId;
        try
        {
            activityId = activityDAO.getActivityIdByName(name);
        }
        catch (JdmoException jdmoe)
        {
            handleException(jdmoe, false);
            throw new BbmFinderException(jdmoe);
        }
        finally
        {
            activityDAO.cleanUp();
            methodFinish();
        }
        // Returned only after the finally block has released the DAO.
        return activityId;
    }
    
	// the following method is to be only used from testFixture
	public void setActivityQueueDAOFactory(ActivityQueueDAOFactory activityQueueDAOFactory)
	{
		// Replaces the factory used by every queue-link method of this instance.
		this.activityQueueDAOFactory = activityQueueDAOFactory;
	}

	// the following method is to be only used from testFixture
	public void setActivityDAOFactory(ActivityDAOFactory activityDAOFactory)
	{
		// Affects only getActivityIdByName, the one method that uses this factory.
		this.activityDAOFactory = activityDAOFactory;
	}
}
