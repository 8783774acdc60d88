package com.obritix.ejb.bbm.rtaaservice.ejb;

import com.obritix.common.cache.Cache;
import com.obritix.common.cache.CacheFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ConfigCacheUtil;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.rtaaservice.model.ActivityMapping;
import com.obritix.ejb.bbm.rtaaservice.model.AdheranceOverride;
import com.obritix.ejb.bbm.rtaaservice.model.EmployeeDataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAADataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public class RTAAServiceEJB extends SessionEJBBase 
{
    private static final long serialVersionUID = 1L;
    
    private static final String APPROVEBY_SET_DELIMITER = ";";
    
	private RTAAServiceDAO m_RTAAServiceDAO = null;
	private DBConfigManager m_dbConfigManager = null;
	private ActivityManager m_activityManager = null;
	private WorkResourceManager m_workResourceManager = null;
	//TODO: remove the members from activitymanagerejb.
	// these memebers are used for caching of the list on the las calcadherancesforemployees.
	// check if activity mapping can be caches all time
	private HashMap m_hmActivityMappings = new HashMap();
	private HashMap m_hmActivities = new HashMap();
	private HashMap m_hmPayPolicyMaxNonAdheranceRules = new HashMap();
	private Cache m_activityMappingCache = null;      
	
	
	public RTAAServiceEJB() 
	{
		super.init(RTAAServiceEJB.class.getName());
	}
	
	// Adherance Override storage classes
	
	private static int ADHERANCE_OVERRIDES_CACHE_SIZE = 365; //One year
	
	private Cache m_adheranceOverrideCache = null;

    private static Category m_cat = Log.initCategory(RTAAServiceEJB.class.getName());
    
    protected Category getCategory()
    {
        return m_cat;
    }
    
	/**
	 * One employee's overrides over a loaded window, with the window bounds kept so staleness can
	 * be checked.
	 */
	private static class AdheranceOverrideCache implements Serializable 
	{
        private static final long serialVersionUID = 1L;
		
        private Date m_dateStart = null;
		private Date m_dateEnd = null;
		private Collection m_colAdheranceOverrides = null;
		
		public AdheranceOverrideCache(Date dateStart, Date dateEnd, Collection colAdheranceOverrides) 
		{
			m_dateStart = dateStart;
			m_dateEnd = dateEnd;
			m_colAdheranceOverrides = colAdheranceOverrides;
		}
		Date getStartTime() { return m_dateStart; }
		Date getEndTime() { return m_dateEnd; }
		Collection getAdheranceOverrides() { return m_colAdheranceOverrides; }
	}
    /**
     * Create method for enterprise bean.
     */
    public void ejbCreate() 
    {
    	try
    	{
    		m_RTAAServiceDAO = new RTAAServiceDAO();
    		m_activityManager = WfmManagerFactory.getActivityManager();
    		m_dbConfigManager = BbmManagerFactory.getDBConfigManager();
    		m_workResourceManager = BbmManagerFactory.getWorkResourceManager();
    		// Each cache is created only when its config switch is on. Callers treat a null cache
    		// field as meaning "read the DAO directly".
    		if (ConfigCacheUtil.isCacheEnabled(m_dbConfigManager, "obritix/bbm/cache/AdherenceMappingCacheUsage"))
    		{
    			m_activityMappingCache = CacheFactory.getCache("obritix/rtaaserviceActivityMapping", RTAAServiceEJB.class.getClassLoader());
    			initCache();
    		}
    		if (ConfigCacheUtil.isCacheEnabled(m_dbConfigManager, "obritix/bbm/cache/AdherenceExceptionCacheUsage"))
    		{
                m_adheranceOverrideCache = CacheFactory.getCache("obritix/rtaaserviceAdheranceOverride", RTAAServiceEJB.class.getClassLoader());
    		}
    	}
    	catch(Exception e)
    	{
    		// Errors here are handled without rethrowing, so the bean may run with some managers
    		// or caches null.
    		handleException(e, false);    		
    	}
    }
    //TODO: find strategy for updating cache when cache is disabled and manner of resetting cache
	private void initCache() throws BbmFinderException, RemoteException, JdmoException
	{
		// Nothing in the code shown sets INITIALIZED, so every bean creation reloads all mappings
		// into the cache.
		Boolean bActivityMappingCacheInitialized = (Boolean) m_activityMappingCache.get("INITIALIZED");
		if (bActivityMappingCacheInitialized == null || !bActivityMappingCacheInitialized.booleanValue())
		{
			// ActivityFilter(0) is used to fetch the IDs of all activities whose mappings are
			// preloaded.
			Collection colActivityIDs = m_activityManager.findActivitiesIds(new ActivityFilter(0));
    		if (m_cat.isDebugEnabled())
            {
                m_cat.debug("RTAAServiceEJB.java colActivityIDs "+colActivityIDs);
            }
			Collection colActivityMappings = m_RTAAServiceDAO.getActivityMappingsByID(colActivityIDs);
			Iterator itActivityMapping = colActivityMappings.iterator();
			while (itActivityMapping.hasNext())
			{
				ActivityMapping activityMapping = (ActivityMapping)itActivityMapping.next();
				m_activityMappingCache.put(activityMapping.getActivityID(), activityMapping);
			}
		}
	}
	
	// Pass thru ActivityMapping CRUD methods.
	public Collection getActivityMappingsByID(Collection colActivityIDs) throws BbmFinderException
	{
		methodStart("getActivityMappingsByID", colActivityIDs);
		try
		{
			// Without a cache every lookup goes to the DAO. With a cache, IDs that are not cached
			// get an empty mapping instead of a database read.
			if (m_activityMappingCache == null) return m_RTAAServiceDAO.getActivityMappingsByID(colActivityIDs);
			
			Collection colActivityMappings = new LinkedList();
			Iterator itActivityID = colActivityIDs.iterator();
			while (itActivityID.hasNext())
			{
				ID idActivity = (ID)itActivityID.next();
				ActivityMapping activityMapping = (ActivityMapping)m_activityMappingCache.get(idActivity);
				if (activityMapping == null)
				{
					activityMapping = new ActivityMapping(idActivity);
				}
				colActivityMappings.add(activityMapping);
			}
			return colActivityMappings;
		}
		catch (JdmoException e)
		{
			handleException(e);
			// propagate as BBM exception
			throw new BbmFinderException(e);
		}
		finally
		{
			methodFinish();
		}
	}

	// Updates an activity's timestamp so that the activity is updated in the cache
	private void updateActivityTimeStamp(ID idActivity) throws Exception
	{
		m_activityManager.updateActivity(m_activityManager.findActivityById(idActivity));
	}

	public void updateActivityMapping(ActivityMapping activityMapping)
		throws BbmUpdateException
	{
		methodStart("updateActivityMapping");
		try
		{
			if (m_activityMappingCache != null)
			{
				// The cache is updated before the timestamp and database writes. If either fails,
				// the cache keeps the new mapping.
				m_activityMappingCache.put(activityMapping.getActivityID(), activityMapping);
			}
			// Touching the activity makes cached copies of the activity refresh.
			updateActivityTimeStamp(activityMapping.getActivityID());
			m_RTAAServiceDAO.updateActivityMapping(activityMapping);
		}
		catch (Exception e)
		{
			handleException(e);
			// propagate as BBM exception
			throw new BbmUpdateException(e);
		}
		finally
		{
			methodFinish();
		}
	}
	
	public void deleteActivityMappingsByID(Collection colActivityIDs)
		throws BbmRemoveException
	{
		methodStart("deleteActivityMappingsByID", colActivityIDs);
		try
		{
			if (m_activityMappingCache != null)
			{
				Iterator itActivityID = colActivityIDs.iterator();
				while (itActivityID.hasNext())
				{
					ID idActivity = (ID)itActivityID.next();
					ActivityMapping activityMapping = (ActivityMapping)m_activityMappingCache.get(idActivity);
					if (activityMapping != null)
					{
						// The cached mapping is emptied in place, not removed, so isAdheringTo
						// then allows only exact matches for that planned activity.
						activityMapping.getMappedActivityIDs().clear();
						updateActivityTimeStamp(idActivity);
					}
				}
			}
			m_RTAAServiceDAO.deleteActivityMappingsByID(colActivityIDs);
		}
		catch (Exception e)
		{
			handleException(e);
			// propagate as BBM exception
			throw new BbmRemoveException(e);
		}
		finally
		{
			methodFinish();
		}
	}

	// Clears the override cache for this employee before storing the override
	public void createAdheranceOverride(ID idEmployee, Date dateStart, Date dateEnd, String strComment)
		throws BbmCreateException
	{
		methodStart("createAdheranceOverride", idEmployee, dateStart, dateEnd);
	    Collection colEmployeeIDs = new LinkedList();
	    colEmployeeIDs.add(idEmployee);
		try
		{
	     	if (m_adheranceOverrideCache != null)
			{                   
                // Storing null drops this employee's cached window, so the next read reloads it,
                // including the new override.
                m_adheranceOverrideCache.put(idEmployee, null); // clear the employee from the cache
			}
			m_RTAAServiceDAO.createAdheranceOverride(colEmployeeIDs, 
            										new Timestamp(dateStart.getTime()), 
                                           			new Timestamp(dateEnd.getTime()), 
                                           			m_sessionContext.getCallerPrincipal().getName(), 
                    						strComment);
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			methodFinish();
		}
	}

	public void deleteAdheranceOverride(ID idEmployee, Date dateStart, Date dateEnd)
		throws BbmRemoveException
	{
		methodStart("deleteAdheranceOverride", idEmployee, dateStart, dateEnd);
	    Collection colEmployeeIDs = new LinkedList();
	    colEmployeeIDs.add(idEmployee);
		try
		{
	    	if (m_adheranceOverrideCache != null)
			{
                m_adheranceOverrideCache.put(idEmployee, null); // clear the employee from the cache
			}
			m_RTAAServiceDAO.deleteAdheranceOverride(colEmployeeIDs,
                                                                new Timestamp(dateStart.getTime()),
                                                                new Timestamp(dateEnd.getTime()));
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmRemoveException(e);
		}
		finally
		{
			methodFinish();
		}
	}
		
	public void createAdheranceOverride(Collection colEmployeeIDs, Date dateStart, Date dateEnd, String strComment)
		throws BbmCreateException
	{
		methodStart("createAdheranceOverride", colEmployeeIDs, dateStart, dateEnd);
		try
		{
	     	if (m_adheranceOverrideCache != null)
			{
                Iterator itEmployeeID = colEmployeeIDs.iterator();
                while (itEmployeeID.hasNext())
                {
                    ID idEmployee = (ID)itEmployeeID.next();
                    m_adheranceOverrideCache.put(idEmployee, null); // clear the employee from the cache
                }
			}
			
			m_RTAAServiceDAO.createAdheranceOverride(colEmployeeIDs, 
            							new Timestamp(dateStart.getTime()), 
                                        new Timestamp(dateEnd.getTime()), 
                                        m_sessionContext.getCallerPrincipal().getName(), 
                    					strComment);
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			methodFinish();
		}
	}

	public void deleteAdheranceOverride(Collection colEmployeeIDs, Date dateStart, Date dateEnd)
		throws BbmRemoveException
	{
		methodStart("deleteAdheranceOverride", colEmployeeIDs, dateStart, dateEnd);
		try
		{
			if (m_adheranceOverrideCache != null)
			{
				Iterator itEmployeeID = colEmployeeIDs.iterator();
				while (itEmployeeID.hasNext())
				{
					ID idEmployee = (ID)itEmployeeID.next();
					m_adheranceOverrideCache.put(idEmployee, null); // clear the employee from the cache
				}
			}
			m_RTAAServiceDAO.deleteAdheranceOverride(colEmployeeIDs,
	    											 new Timestamp(dateStart.getTime()),
	    											 new Timestamp(dateEnd.getTime()));
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmRemoveException(e);
		}
		finally
		{
			methodFinish();
		}
	}
	
	private Collection getAdheranceOverridesFromCache(ID idEmployee, Date dateStart, Date dateEnd) throws BbmFinderException
	{
		
		if (m_cat.isDebugEnabled())
        {
            m_cat.debug("ENTER: getAdheranceOverridesFromCache - for employee: " +
                        idEmployee + " Start: " + dateStart + " End: " +
                        dateEnd);
        }
		
        AdheranceOverrideCache adheranceOverrideCache = (AdheranceOverrideCache)m_adheranceOverrideCache.get(idEmployee);
		if (adheranceOverrideCache == null)
		{
			if (m_cat.isDebugEnabled())
            {
                m_cat.debug("Cache is empty");
            }
			// A null return means "load from the database", not "no overrides".
			return null; // not in cache
		}
		
		Date dateCacheStart = adheranceOverrideCache.getStartTime();
		// An entry older than size+2 days, measured from the start of its stored window, is
		// discarded. With a size of 365, a window whose start is more than 367 days back is
		// dropped, which is about one day after the window was loaded.
		Date dateCacheOld = new Date(Calendar.getInstance().getTime().getTime() - 
										(24L * 60 * 60 * 1000) * (ADHERANCE_OVERRIDES_CACHE_SIZE + 2));
		if (dateCacheStart.before(dateCacheOld))
		{
			if (m_cat.isDebugEnabled())
			{
				m_cat.debug("Cache is old clear cache");
			}
            m_adheranceOverrideCache.put(idEmployee, null);
			adheranceOverrideCache = null;
		}
		
		if (adheranceOverrideCache != null)
		{
			Collection colAdheranceOverrides = new LinkedList();
			
			// get only the overrides for the time period requested that were passed in to the method
			// not those in the cache
			if (m_cat.isDebugEnabled())
            {
                m_cat.debug("cached overrides: for employee: " +
                            idEmployee + " Overrides: " +
                            adheranceOverrideCache.getAdheranceOverrides());
            }
			
            Iterator itAdheranceOverride = adheranceOverrideCache.getAdheranceOverrides().iterator();
			while (itAdheranceOverride.hasNext())
			{
				AdheranceOverride adheranceOverride = (AdheranceOverride)itAdheranceOverride.next();
				// Overrides that overlap the request are kept, using strict comparisons, so ones
				// touching only at an endpoint are excluded.
				if (adheranceOverride.getStartTime().before(dateEnd) && adheranceOverride.getEndTime().after(dateStart)) 
				{
					// Each override is cloned before it is trimmed, so the cached override keeps
					// its full range.
					adheranceOverride = new AdheranceOverride(adheranceOverride); // Get a Clone
					// Truncate the returned override to match the time period requested
					if (adheranceOverride.getStartTime().before(dateStart)) adheranceOverride.setStartTime(dateStart);
					if (adheranceOverride.getEndTime().after(dateEnd)) adheranceOverride.setEndTime(dateEnd);
					colAdheranceOverrides.add(adheranceOverride);
				}
            }
			if (m_cat.isDebugEnabled())
            {
                m_cat.debug("return overrides: for employee: " +
                            idEmployee + " Overrides: " +
                            colAdheranceOverrides);
            }
			return colAdheranceOverrides;
		}
		return null; // no cache defined yet
	}
	
	public HashMap getAdheranceOverrides(Collection colEmployeeIDs, Date dateStart, Date dateEnd) throws BbmFinderException
	{
		methodStart("getAdheranceOverrides", colEmployeeIDs, dateStart, dateEnd);
		HashMap hmAdheranceOverrides = new HashMap(); 
		try
		{
			Collection colEmployeeIDsNotInCache = new LinkedList();
			// The cache serves only requests lying within ADHERANCE_OVERRIDES_CACHE_SIZE days
			// either side of now. Anything wider, or a disabled cache, goes straight to the DAO.
			Date dateCacheStart = new Date(Calendar.getInstance().getTime().getTime() - (24L * 60 * 60 * 1000) * ADHERANCE_OVERRIDES_CACHE_SIZE);
			Date dateCacheEnd = new Date(Calendar.getInstance().getTime().getTime() + (24L * 60 * 60 * 1000) * ADHERANCE_OVERRIDES_CACHE_SIZE);
			// if the requested date is outside cache range then get result from the db directly
			if (dateStart.before(dateCacheStart) || dateEnd.after(dateCacheEnd) || m_adheranceOverrideCache == null)
			{
				return m_RTAAServiceDAO.getAdheranceOverrides(colEmployeeIDs,
															  new Timestamp(dateStart.getTime()),
															  new Timestamp(dateEnd.getTime()));
			}
			else // Date is within range
			{
				Iterator itEmployeeID = colEmployeeIDs.iterator();
				while (itEmployeeID.hasNext())
				{
					ID idEmployee = (ID)itEmployeeID.next();
					Collection colAdheranceOverrides = getAdheranceOverridesFromCache(idEmployee, 
																					  dateStart, 
																					  dateEnd);
					if (colAdheranceOverrides != null)
					{
						if (m_cat.isDebugEnabled())
                        {
                            m_cat.debug("Overrides found in cache for employee: " +
                                        idEmployee + " Start: " + dateStart +
                                        " End: " + dateEnd);
                        }
						hmAdheranceOverrides.put(idEmployee, colAdheranceOverrides);
					}
					else
					{
						if (m_cat.isDebugEnabled())
                        {
                            m_cat.debug("Overrides not found in cache for employee: " +
                                        idEmployee + " Start: " + dateStart +
                                        " End: " + dateEnd);
                        }
						colEmployeeIDsNotInCache.add(idEmployee);
					}
				}
				if (!colEmployeeIDsNotInCache.isEmpty())
				{
					// Make the cache size one day bigger in each direction so that the next 
					// cache request time period is within the cache time range
					Date dateAbsCacheStart = new Date(Calendar.getInstance().getTime().getTime() - (24L * 60 * 60 * 1000) * (ADHERANCE_OVERRIDES_CACHE_SIZE + 1));
					Date dateAbsCacheEnd = new Date(Calendar.getInstance().getTime().getTime() + (24L * 60 * 60 * 1000) * (ADHERANCE_OVERRIDES_CACHE_SIZE + 1));
					if (m_cat.isDebugEnabled())
                    {
                        m_cat.debug("Load cache for employees: " +
                                    colEmployeeIDsNotInCache + " Start: " +
                                    dateAbsCacheStart + " End: " +
                                    dateAbsCacheEnd);
                    }
					HashMap hmAdheranceOverridesNotInCache = 
						m_RTAAServiceDAO.getAdheranceOverrides(colEmployeeIDsNotInCache,
															   new Timestamp(dateAbsCacheStart.getTime()),
															   new Timestamp(dateAbsCacheEnd.getTime()));
					
					Iterator itEmployeeIDNotInCache = colEmployeeIDsNotInCache.iterator();
					while (itEmployeeIDNotInCache.hasNext())
					{
						ID idEmployee = (ID)itEmployeeIDNotInCache.next();
						Collection colAdheranceOverridesToCache = (Collection)hmAdheranceOverridesNotInCache.get(idEmployee);
						if (m_cat.isDebugEnabled())
                        {
                            m_cat.debug("Caching Overrides for employee: " +
                                        idEmployee + " Overrides: " +
                                        colAdheranceOverridesToCache);
                        }

						// cache the answer
						AdheranceOverrideCache adheranceOverrideCache = 
							new AdheranceOverrideCache(dateAbsCacheStart, 
													   dateAbsCacheEnd, 
													   colAdheranceOverridesToCache);
						
						// The window is stored before re-reading, so the result below is trimmed
						// to the requested period from the stored copy.
						m_adheranceOverrideCache.put(idEmployee, adheranceOverrideCache);

						Collection colAdheranceOverrides = getAdheranceOverridesFromCache(idEmployee, 
																						  dateStart, 
																						  dateEnd);
						// If the DAO returned nothing for this employee, the cached collection is
						// null. Iterating it in getAdheranceOverridesFromCache would then throw.
						hmAdheranceOverrides.put(idEmployee, colAdheranceOverrides);
						
					}
				}
				return hmAdheranceOverrides;
			}
		}
		catch (JdmoException e)
		{
			handleException(e);
			// propagate as BBM exception
			throw new BbmFinderException(e);
		}
		finally
		{
			methodFinish();
		}
	}
		
	public Collection<Collection<RTAAException>> getAdheranceExceptionsForEmployees(RTAADataIn rtaaDataIn) throws BbmFinderException
	{
		methodStart("getAdheranceExceptionsForEmployees", rtaaDataIn.getEmployeeIDs(),rtaaDataIn.getStartTime(),rtaaDataIn.getEndTime());
		try
		{
			Collection<Collection<RTAAException>> colAdheranceExceptionsAllEmployees = new LinkedList<Collection<RTAAException>>();

			//Calc adherance for each Employee
			Iterator itEmployeeID = rtaaDataIn.getEmployeeIDs().iterator();
			while (itEmployeeID.hasNext())
			{
				ID idEmployee = (ID) itEmployeeID.next();
				// Every employee ID must have an entry in getEmployeeDataIn(); otherwise the next
				// line throws a NullPointerException.
				EmployeeDataIn employeeDataIn = (EmployeeDataIn) rtaaDataIn.getEmployeeDataIn().get(idEmployee);

				// Events are flattened before the state changes are built from them.
				employeeDataIn.setPlannedEvents(EventUtils.flattenEvents(employeeDataIn.getPlannedEvents()));
				employeeDataIn.setActualEvents(EventUtils.flattenEvents(employeeDataIn.getActualEvents()));

				// Load the needed data into the lookup hashtables for quick access
				m_hmActivityMappings = rtaaDataIn.getActivityMappings(); 
				m_hmActivities = rtaaDataIn.getActivities();
				
				//Calculate the exception for one employee
				colAdheranceExceptionsAllEmployees.add
					(calcAdheranceExceptionsForEmployee(employeeDataIn, rtaaDataIn.getStartTime(), rtaaDataIn.getEndTime(), false));
			}
			return colAdheranceExceptionsAllEmployees;
		}
		finally
		{
			methodFinish();
		}
	}

	// Does any Actual Activity "match" any of the zero or more Planned activities?
	// TODO: Deal with dependent groups of activities
	public boolean isAdheringTo(ID idActualActivity, ID idPlannedActivity)
	{
		// An identical actual and planned activity always adheres, without any mapping lookup.
		if (idPlannedActivity.compareTo((Object)idActualActivity) == 0) return true;
		ActivityMapping activityMapping = null;
		// The shared mapping cache takes precedence. The per-request map from
		// getAdheranceExceptionsForEmployees is used only when caching is disabled.
		if (m_activityMappingCache != null)
		{
			activityMapping = (ActivityMapping)m_activityMappingCache.get(idPlannedActivity);
		}
		else if (m_hmActivityMappings != null)
		{
			activityMapping = (ActivityMapping)m_hmActivityMappings.get(idPlannedActivity);
		}
		// A planned activity with no mapping accepts only an exact match.
		if (activityMapping == null)
		{
			if (m_cat.isDebugEnabled())
            {
                m_cat.debug("isAdheringTo: activityMapping not found for Planned Activity ID: " +
                            idPlannedActivity);
            }
          	return false;
		}
        return activityMapping.getMappedActivityIDs().contains(idActualActivity);

	}
	
  	public HashMap loadActivityMappings(Collection colActivityMappingsToLoadIDs) throws BbmFinderException
	{		    
	    //Load the activity Mappings for potential future use in isAdheringTo()
		HashMap hmActivityMappings = new HashMap();
		// A copy is made so the caller's collection is not changed by the add below.
		colActivityMappingsToLoadIDs = new LinkedList(colActivityMappingsToLoadIDs); // to make sure we are not modifying during iterations.
		// The "none" activity's mapping is always loaded, because off time is the calculation's
		// initial planned and actual state.
		colActivityMappingsToLoadIDs.add(Activity.ACTIVITY_NONE);	    //Can not forget off being off!
		Collection activityMappings;
	    activityMappings = getActivityMappingsByID(colActivityMappingsToLoadIDs);
		
		Iterator itActivityMapping = activityMappings.iterator();
        while (itActivityMapping.hasNext())
        {
            ActivityMapping activityMapping = (ActivityMapping)itActivityMapping.next();
            hmActivityMappings.put(activityMapping.getActivityID(), activityMapping);
        }
	    return hmActivityMappings;
	}
	
	private int getAdherenceTolerance(Activity activity, ID empID, Date start) throws BbmFinderException
	{
		int tolerance = activity.getAdherenceTolerance();
		
		try
		{
			if (CoreManagerFactory.getLicenseManager().isLicensed("SpecialActivityOverrides"))
			{
				// Only the first valid work resource assignment at the start time decides the
				// override. Without one, the activity's own tolerance stays.
				Collection wrAssignments = m_workResourceManager.getValidWorkResourceAssignments(empID,start,start);
				if (wrAssignments != null && !wrAssignments.isEmpty())
				{
					Iterator it = wrAssignments.iterator();
					if (it.hasNext())
					{
						WorkResourceAssignment assignment = (WorkResourceAssignment)it.next();
						tolerance = m_activityManager.getAdherenceToleranceOverride(assignment.getOrganizationID(), activity.getID());	
					}
				}
			}
		}
		catch(Exception e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}			
		
		return tolerance;
	}
	
    /**
     * Calculates the adherence exceptions of one employee from the planned and actual events
     * and the adherence overrides.
     */
	private Collection<RTAAException> calcAdheranceExceptionsForEmployee(EmployeeDataIn employeeDataIn, Date dateStart, Date dateEnd, boolean bForceZeroTolerance)
			throws BbmFinderException
	{
		// Up front: Make sure we never return adherance exceptions past the current time
		Calendar cCurrentTime = Calendar.getInstance();
		// Clamping to now keeps future planned time from showing as non-adherence. The clamped end
		// also bounds every reported exception.
		if (dateEnd.after(cCurrentTime.getTime()))
		{
			dateEnd = cCurrentTime.getTime();
		}

		ID idEmployee = employeeDataIn.getEmployeeID();
		if (m_cat.isDebugEnabled())
	    {
	        m_cat.debug("ENTER: calcAdheranceExceptionsForEmployee, EmployeeID = " + idEmployee + " Start = " + dateStart.toString() + " End = " + dateEnd.toString());
	    }
		Collection <RTAAException>listAdheranceExceptions = new LinkedList<RTAAException>();

		// A refresher on state:
		// For the period involved, we basically step through a tree set which specifies any point in time at which:
	      	//   something changes in the Planned Activity
	      	//   something changes in the Actual Activity
	      	//   an Adherance Override starts or ends
		
		// Our state is:
		// {ADHERENT, NOT_ADHERENT}
		// {APPROVED, NOT_APPROVED}
		ID idOffActivity = Activity.ACTIVITY_NONE;

		// CREATE TREESET  (in state set as we pass through and in order)
		TreeSet tsStateChanges = new TreeSet();

		EventUtils.calcStateChangesFromEvents(employeeDataIn.getPlannedEvents(), tsStateChanges, true, (HashMap) null);  //IsPlanned
		EventUtils.calcStateChangesFromEvents(employeeDataIn.getActualEvents(), tsStateChanges, false, (HashMap) null);	//is NOT Planned

		calcStateChangesFromAdheranceOverrides(employeeDataIn.getAdheranceOverrides(), tsStateChanges);

		// in these vars, we maintain the state of our current knowledge of:
		//    Planned Activity
		ID idPlannedActivity = idOffActivity; // initial state
		// The initial planned state is "none", so its tolerance applies until the first planned
		// change. With bForceZeroTolerance it stays 0.
		int nTolerance = 0;
		if (m_hmActivities.containsKey(idPlannedActivity) && !bForceZeroTolerance)
		{
			Activity activity = (Activity) m_hmActivities.get(idPlannedActivity);
			nTolerance = getAdherenceTolerance(activity, idEmployee, dateStart);
		}
	    //    Actual Activity
		ID idExceptionPlannedActivity = null; // Why a second 'Current' Planned Activity? Because... could have Exception where State changes from Adherence to NonAdherence several times
		ID idActualActivity = idOffActivity;
		boolean bWasAdhering = true;
		Date dateExceptionStart = null;
		int nExceptionTolerance = -1;

		boolean bExceptionIsApproved = false;
		boolean bIsApproved = false;
		String exceptionApproveBy = null;
		String approveBy = null;

		// here is where the action is:
		// now that we have all the state changes in order by date the only work left is to watch for
		// the adherence status to change. When and if we hit the end date Exit.

		Iterator itStateChange = tsStateChanges.iterator();
		while (itStateChange.hasNext()) 
		{
		    boolean bIsAdhering;
		    EventUtils.StateChange stateChange = (EventUtils.StateChange) itStateChange.next();
		    int nType = stateChange.getType();

		    // depending on the State Change made, update our state.
		    // also deal with entry and exit conditions
		    switch (nType) 
			{
		        case 3: // planned activity changed
		            idPlannedActivity = stateChange.getActivityID();
		            // A deleted planned activity is treated the same as none.
		            if (idPlannedActivity.compareTo(Activity.ACTIVITY_DELETED) == 0)
		            {
		              	idPlannedActivity = Activity.ACTIVITY_NONE;
		            }
		            if (m_hmActivities.containsKey(idPlannedActivity))
		            {
		            	Activity activity = (Activity) m_hmActivities.get(idPlannedActivity);
		            	nTolerance = getAdherenceTolerance(activity, idEmployee, stateChange.getDate());
			            if (m_cat.isDebugEnabled())
		              	{
                            m_cat.debug("STATECHANGE:  PlannedActivityID = " +
                                        idPlannedActivity +
                                        ", Time = " +
                                        stateChange.getDate().toString() +
                                        " Desc=" +
                                        stateChange.getDescription());
                        }
		            }
		            else
		           	{
		                if (m_cat.isDebugEnabled())
		              	{
                            m_cat.debug("STATECHANGE:  PlannedActivityID = " +
                                        idPlannedActivity +
                                        "(not found), Time = " +
                                        stateChange.getDate().toString() +
                                        " Desc=" +
                                        stateChange.getDescription());
                        }
		                // An unknown planned activity gets zero tolerance, so any non-adhering
		                // time is reported.
		                nTolerance = 0;
		            }
		            break;

		        case 4: // actual activity changed
		      		idActualActivity = stateChange.getActivityID();
			            if (idActualActivity.compareTo(Activity.ACTIVITY_DELETED) == 0)
		                idActualActivity = Activity.ACTIVITY_NONE;
		            if (m_cat.isDebugEnabled())
		            {
                        m_cat.debug("STATECHANGE:  ActualActivityID = " +
                                    idActualActivity +
                                    ", Time = " +
                                    stateChange.getDate().toString() +
                                    " Desc=" +
                                    stateChange.getDescription());
                    }
		            break;

		        case 1: // adherance override ends
		            if (m_cat.isDebugEnabled())
		            {
                        m_cat.debug("STATECHANGE:  ADHERANCE_OVERRIDE_OFF, Time = " +
                                    stateChange.getDate().toString() +
                                    " Desc=" +
                                    stateChange.getDescription());
                    }
		            if (bIsApproved)
					{
						bIsApproved = false;	
						approveBy = null;	

						// When the override ends while adhering, no exception period can begin, so
						// the adherence test is skipped.
						if (bWasAdhering)  //No exception will be started from the state change
						{
							continue;
						} 
					}
					else //Not an approved override
					{
						// An end with no active approval changes nothing.
						continue;   //skip over this bit. All is good! 
					}

		            break;

		        case 6: // adherance override starts
		            if (m_cat.isDebugEnabled())
		            {
                        m_cat.debug("STATECHANGE:  ADHERANCE_OVERRIDE_ON, Time = " +
                                    stateChange.getDate().toString() +
                                    " Desc=" +
                                    stateChange.getDescription());
                    }
		            //Adherance
					if (bIsApproved)
					{
						// Overlapping overrides are not nested. The first start wins, and its
						// approver text is kept until an end arrives.
						continue;   //am already approved, skip over this bit, we may be having mulitiple overrides!								
					}
					else
					{
						bIsApproved = true;
						approveBy = stateChange.getDescription();  //Assume can only come from one approval at a time
						
						// When an override starts while adhering, no exception period can begin,
						// so the test is skipped. The approval state is still recorded for later
						// changes.
						if (bWasAdhering)	//No exception will be started from the state change
						{
							continue;
						}
					}									
		            break;

		        default:
		            break;
		    }

			// having updated state, now lets test for adherance status
			bIsAdhering = isAdheringTo(idActualActivity, idPlannedActivity);
            if (m_cat.isDebugEnabled())
            {
                m_cat.debug("IsAdhering" + new Boolean(bIsAdhering).toString());
            }

            // Skip a new actual activity that leaves the adherance state unchanged
            if (bWasAdhering != bIsAdhering || nType != 4) 
			{
                //either enter or exit an exception phase depending on bWasAdhering and bIsAdhering states
				if (dateExceptionStart != null) 
				{
					//We have a current exception let's close it off
                    Date dateExceptionEnd = stateChange.getDate();

					// Make sure the "End" of the exception is never past the current "End" date
					if (dateExceptionEnd.after(dateEnd))
					{
						dateExceptionEnd = dateEnd;
					}
					// Make sure the exception never starts before the requested start date
					if (dateExceptionStart.before(dateStart))
					{
						dateExceptionStart = dateStart;
					}
                    // Tolerance is held in minutes; a 5-minute tolerance becomes 300000 ms. The
                    // tolerance is the one captured when this exception period began, not the one
                    // current now.
                    long lToleranceInMilliSecs = nExceptionTolerance * 60000L; // Convert minutes to milliseconds
                    long lDurationInMilliSecs = dateExceptionEnd.getTime() - dateExceptionStart.getTime();
			        if (m_cat.isDebugEnabled())
			        {
                        m_cat.debug("End Exception:  Start = " +
                                    dateExceptionStart.toString() + " End = " +
                                    dateExceptionEnd.toString() +
                                    "Tolerance (ms) = " +
                                    lToleranceInMilliSecs + "Duration (ms) = " +
                                    lDurationInMilliSecs);
                    }
		
                    // Report the exception if it is longer than zero and either longer than the tolerance
                    // or approved, and we were not adhering
                    if (lDurationInMilliSecs > 0
                            && (lDurationInMilliSecs > lToleranceInMilliSecs || bExceptionIsApproved)
                            && !bWasAdhering)
                    {
						if (m_cat.isDebugEnabled() && lDurationInMilliSecs > lToleranceInMilliSecs)
                        {
                            m_cat.debug("Exception duration is greater than tolerance, bWasAdhering: " +
                                        bWasAdhering);
                        }
						String strApprovedBy = null;
						String strComment = null;
						if (exceptionApproveBy != null)
						{
							// Split the approvedby String into an approved and comment field
							int n = exceptionApproveBy.indexOf("--");
							if (n == -1)
							{
								// no comment
								strApprovedBy = exceptionApproveBy;
							}
							else
							{
								// there is a comment, extract it and approved by
								strApprovedBy = exceptionApproveBy.substring(0, n);
								strComment = exceptionApproveBy.substring(n+2);
							}
						}
						listAdheranceExceptions.add( new RTAAException(idEmployee, dateExceptionStart, dateExceptionEnd, idExceptionPlannedActivity, bExceptionIsApproved, false, strApprovedBy, strComment) );
                    }
                    else
                    {
						// Exception time was too small to report
						if (m_cat.isDebugEnabled())
                        {
                            m_cat.debug("Exception duration is less than tolerance so ignore it");
                        }
                    }
				}

				// Start the next exception period
				dateExceptionStart = stateChange.getDate();

				//By this point dateExceptionStart is definate.
				if (m_cat.isDebugEnabled())
                {
                    m_cat.debug("Begin Exception: Start = " + dateExceptionStart.toString());
                }
				idExceptionPlannedActivity = idPlannedActivity;
				nExceptionTolerance = nTolerance;

				// Approval is captured at the start of the period. An override that starts or ends
				// mid-period does not change this period's flag; it closes the period instead.
				bExceptionIsApproved = bIsApproved;
				exceptionApproveBy = approveBy;

				// finally set old state for next loop
				bWasAdhering = bIsAdhering;

				// check we are not past the end. If so, jump
				if (stateChange.getDate().after(dateEnd)) break;
			}
		} // while

	    return listAdheranceExceptions;
	}

	/**
	 * Turns overrides into start (type 6) and end (type 1) state changes. Back-to-back overrides
	 * with the same approver text, where one's start equals the previous end, are merged into one
	 * span, so no end/start pair is emitted between them. Merging only works if the collection is
	 * in start order.
	 */
	private static void calcStateChangesFromAdheranceOverrides(Collection colAdheranceOverrides, TreeSet tsStateChanges) 
	{
		Date lastEndDate = null;
		String lastApprover = null;
		EventUtils.StateChange lastEndStateChange = null;

		for (Iterator i = colAdheranceOverrides.iterator();i.hasNext();) 
		{
			AdheranceOverride adheranceOverride = (AdheranceOverride)i.next();
			Date dateStart = adheranceOverride.getStartTime();
			Date dateEnd = adheranceOverride.getEndTime();
			String approveBy = adheranceOverride.getApproveBy() + "--" + adheranceOverride.getComment();

			// Deleted overrides are skipped before they can take part in merging.
			if (adheranceOverride.isDeleted()) continue; //skip override if deleted

			if (approveBy == null) approveBy = "";

			if (lastEndDate != null) 
			{
				if (dateStart.equals(lastEndDate) && approveBy.equals(lastApprover)) 
				{
					lastEndDate = dateEnd;		//Merge this in with the last
					continue;
				} 
				else 
				{ //Only the last end date would become irrelevent
					// The previous span is finished, so its end change is emitted now, before a
					// new span starts.
					lastEndStateChange = new EventUtils.StateChange(lastEndDate, Activity.ACTIVITY_UNKNOWN, 1); // override ends
					tsStateChanges.add(lastEndStateChange);
				}	
			}	
			EventUtils.StateChange stateChange = new EventUtils.StateChange(dateStart, Activity.ACTIVITY_UNKNOWN, 6); // override starts
			stateChange.setDescription(approveBy);

			tsStateChanges.add(stateChange);		
			lastEndDate = dateEnd;
			lastApprover = approveBy;
		}	
		// The last open span still needs its end change. An empty collection emits nothing.
		if (lastEndDate != null) 
		{
			lastEndStateChange = new EventUtils.StateChange(lastEndDate, Activity.ACTIVITY_UNKNOWN, 1); // override ends
			tsStateChanges.add(lastEndStateChange);
		}
	}
}
