/*
 * Persists and redistributes queue forecasts for scheduling-period queues (SPQueues): forecast
 * profiles with their time series, outbound profile lists, project records, named or base forecast
 * instances, and the active forecast, which is stored with a null instance ID. The public
 * save-as-active paths hand database work to m_forecastTimeSeriesManager, then recalculate FTE
 * requirements and call updateAllocations. That method either pushes a parent forecast down to the
 * children of a distributed queue or rebuilds the parent from its children. Allocations are
 * percentage arrays of 96 quarter-hour slots per day, stored in ideal time and read back in
 * DST-aware time.
 */
package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignDAO;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.ejb.SPQueueDAO;
import com.obritix.ejb.bbm.campaign.ejb.SchedulingPeriodDAO;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriodFieldInfo;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.ejb.ForecastAllocationTimeSeriesDAO;
import com.obritix.ejb.bbm.timeseries.ejb.ForecastInstanceDAO;
import com.obritix.ejb.bbm.timeseries.ejb.ForecastInterimBacklogDAO;
import com.obritix.ejb.bbm.timeseries.ejb.ForecastTimeSeriesDAO;
import com.obritix.ejb.bbm.timeseries.ejb.PredictedAllocationTimeSeriesDAO;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastAllocationTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstanceFieldInfo;
import com.obritix.ejb.bbm.timeseries.model.ForecastInterimBacklog;
import com.obritix.ejb.bbm.timeseries.model.ForecastTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictedAllocationTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.DSTConversionUtil;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.ejb.QueueDAO;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueFieldInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.bbm.forecast.ForecastTraceCubeUtil;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.ForecastCalculatorFactory;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.IForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.ejb.bbm.forecast.model.StrategicForecast;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.HistoryProviderFactory;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;
import com.calbeno.ejb.bbm.forecast.model.history.provider.OutboundHistoryProvider;
import com.calbeno.ejb.bbm.fterequirements.FteRequirementsUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

/**
 * This is the ForecastTimeSeriesManager EJB.
 */

public class ForecastTimeSeriesManagerEJB extends SessionEJBBase
{

  // Number of 15-minute allocation values stored per day
  public static final int ALLOCATION_VALUES_PER_ROW = 96;

  /**
   * Public default constructor.
   */
  public ForecastTimeSeriesManagerEJB()
  {
    // Registers the bean's class name with SessionEJBBase before anything else runs. The manager
    // fields are not set here; they are filled in ejbCreate, so business methods depend on
    // ejbCreate having completed.
    super.init(ForecastTimeSeriesManagerEJB.class.getName());
  }
    
  /**
   * Static log category shared by all instances and handed to the base class through getCategory,
   * so the base-class helpers and this bean write to the same category.
   */
  private static Category m_cat = Log.initCategory(ForecastTimeSeriesManagerEJB.class.getName());
  
  /**
   * Set once in ejbCreate from WfmManagerFactory, each chosen by m_whatIfMode. They stay null if
   * ejbCreate failed before reaching them, and every delegating save, allocation and lookup below
   * reads them.
   */
  private TimeSeriesManager          m_timeSeriesManager;
  private WorkloadManager            m_workloadManager;
  private CampaignManager            m_campaignManager;
  private ForecastTimeSeriesManager  m_forecastTimeSeriesManager;
  /**
   * Filled by the same factory calls as m_workloadManager and m_timeSeriesManager. Only the
   * history loaders at the end of the class (getHistoryForForecasts and
   * getHistoryForDistributedQueue) read these two fields.
   */
  private WorkloadManager            workloadManager;
  private TimeSeriesManager          timeSeriesManager;
  /**
   * Defaults to false and is set only from the optional WIF environment entry. It is passed to the
   * manager factory and to every FTE recalculation and history provider below, so one flag steers
   * a whole call.
   */
  private boolean                    m_whatIfMode = false;

  /**
   * Creates a new instance of ForecastTimeSeriesManager EJB
   */
  @Override
  public void ejbCreate() 
  {
    try 
    {
      Context initialContext = new InitialContext();      
      // Boxed so an absent entry can be told apart from an explicit false. It stays null when the
      // lookup throws NameNotFoundException, which is swallowed on purpose.
      Boolean WIF = null;
      try
      {
        WIF = (Boolean)initialContext.lookup("java:comp/env/WIF");
      }
      catch(NameNotFoundException ne)
      {
        // entry absent, normal managers are used
      }

      // Only a present entry overrides the default; a missing one leaves m_whatIfMode false.
      if(WIF != null)
      {
        m_whatIfMode = WIF.booleanValue();
      }

      // All six manager fields are requested with the same flag value, so within ejbCreate the
      // what-if choice is applied uniformly.
      m_timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(m_whatIfMode);
      m_workloadManager = WfmManagerFactory.getWorkloadManager(m_whatIfMode);
      m_campaignManager = WfmManagerFactory.getCampaignManager(m_whatIfMode);
      m_forecastTimeSeriesManager = WfmManagerFactory.getForecastTimeSeriesManager(m_whatIfMode);
      workloadManager = WfmManagerFactory.getWorkloadManager(m_whatIfMode);
      timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(m_whatIfMode);
    }
    catch(Exception e)
    {
      // Any failure in the JNDI lookup or the factory calls goes to the base-class handler with
      // the method name. Fields not yet assigned when the failure occurred remain null.
      handleException("ejbCreate", e);
    }		    
  }
  
  /**
   * This method retrieves the {@link ForecastProfileList ForecastProfileLists}
   * from the passed in {@link ForecastProfile ForecastProfiles}.
   * 
   * @param profiles A collection of the ForecastProfiles to retrieve the lists from.
   * @return a map of ForecastProfile ID to list of ForecastProfileList objects.
   * @throws BbmFinderException
   */
  public Map<ID, Collection<ForecastProfileList>> getForecastProfileListsByProfile(Collection<ForecastProfile> profiles)
  throws BbmFinderException
  {
    // One DAO serves every profile in the loop and is cleaned up in finally, even when a lookup
    // throws midway.
    ForecastProfileListDAO dao = new ForecastProfileListDAO();
    Map<ID, Collection<ForecastProfileList>> profileLists = new HashMap<ID, Collection<ForecastProfileList> >();
    
    try
    {
      // Profiles sharing an ID are merged: the first occurrence stores the collection returned by
      // the DAO, and later occurrences append to that same collection. Duplicate input profiles
      // therefore yield repeated list entries rather than a second map key.
      for(ForecastProfile profile : profiles)
      {
        if(!profileLists.containsKey(profile.getID()))
        {
          profileLists.put(profile.getID(), dao.getForecastProfileListsByForecastProfileID(profile.getStringID()));
        }
        else
        {
          profileLists.get(profile.getID()).addAll(dao.getForecastProfileListsByForecastProfileID(profile.getStringID()));
        }
      }
      
      return profileLists;
    }
    finally
    {
      dao.cleanUp();
    }
  }

  /**
   * Resolves the scheduling period of one SPQueue. Only the first result is used, and next() is
   * called unchecked, so the ID is expected to resolve to at least one SPQueue.
   */
  private ID getSPID(ID spQueueID) throws BbmFinderException
  {
    SPQueueDAO spqDAO = new SPQueueDAO();
    
    try
    {
      // The single-element set is used because the DAO only offers a batch lookup by IDs.
      return spqDAO.getSPQueuesByIDs(Collections.singleton(spQueueID)).iterator().next().getSpID();
    }
    finally
    {
      spqDAO.cleanUp();
    }
  }

  
  /**
   * Saves one profile through saveForecastProfileRecords, which deletes any other stored profile
   * with the same SPQueue, name, instance and start date, then creates or updates the profile's
   * time series. Returns the first saved ID, which for a single profile is its only one, or null
   * when none came back.
   */
  public ID saveForecastProfile(ForecastProfile forecastProfile, Collection<ProfileTimeSeries> timeSeriesCollection) throws BbmException
  {
  	methodStart("saveForecastProfile", forecastProfile, timeSeriesCollection);
  	ProfileTimeSeriesDAO ptsDao = new ProfileTimeSeriesDAO();
    // The caller name from the session context stamps the created and modified audit fields set
    // below.
    String user = m_sessionContext.getCallerPrincipal().getName();
    ID retVal = null;

    // The profile is saved outside the try block below, so its failures propagate exactly as
    // thrown by saveForecastProfileRecords and are not rewrapped as BbmCreateException.
    Collection<ID> fpIDs = saveForecastProfileRecords(Collections.singleton(forecastProfile));
    if(fpIDs != null && !fpIDs.isEmpty())
    {
      retVal = fpIDs.iterator().next();
    }

    try
  	{
  		Collection<ProfileTimeSeries> tsToCreate = new ArrayList<ProfileTimeSeries>();
  		Collection<ProfileTimeSeries> tsToUpdate = new ArrayList<ProfileTimeSeries>();

  		for(ProfileTimeSeries pts : timeSeriesCollection)
  		{
        // A series counts as new when its ID is null or equals the shared null-object sentinel
        // from ValueObjectBase. New ones receive creation stamps; existing ones receive
        // modification stamps.
        if(pts.getID() == null || pts.getID().equals(ValueObjectBase.m_nullObject))
        {
          tsToCreate.add(pts);
          pts.setCreated(new Date());
          pts.setCreatedBy(user);
        }
        else
        {
	  			tsToUpdate.add(pts);
          pts.setModified(new Date());
          pts.setModifiedBy(user);
        }

        // Every series, new or existing, is linked to the profile's ID as it stands after the
        // profile save above.
        pts.setForecastProfileID(forecastProfile.getID());
	}		

      // Creation runs before updates, and each batch is skipped when empty so the DAO is never
      // called with an empty collection.
      if(!tsToCreate.isEmpty())
      {
        ptsDao.createObjects(tsToCreate);
      }
      
      if(!tsToUpdate.isEmpty())
      {
        ptsDao.updateObjects(tsToUpdate);
      }
  	}
  	catch (Exception e)
  	{
      // BbmCreateException and BbmUpdateException are rethrown unchanged; anything else is wrapped
      // as BbmCreateException so the declared throws clause covers every failure.
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally
  	{
  		// The DAO is released and the method trace closed whether the saves succeeded or not.
  		ptsDao.cleanUp();
  		methodFinish();
  	}
    
    return retVal;
  }
  
  /**
   * This method persists an outbound ForecastProfile and its {@link ProfileTimeSeries}.
   * If the profile component is Absolute and the ForecastProfile has modifications, the
   * given ForecastProfileLists are also saved against the saved ForecastProfile.
   *  
   * @param forecastProfile
   * @param timeSeriesCollection
   * @return The ID of the saved forecast profile.
   * @throws BbmException
   * @see ForecastProfile#isModified()
   */
  public ID saveOutboundForecastProfile(ForecastProfile forecastProfile,
                                        Collection<ProfileTimeSeries> timeSeriesCollection,
                                        Collection<ForecastProfileList> forecastProfileLists,
                                        Date spWeekStartDate,
                                        ProfileComponent.Type type)
  throws BbmException
  {
    methodStart("saveOutboundForecastProfile", forecastProfile, timeSeriesCollection, forecastProfileLists);
    ID newForecastProfileID;
    try
    {
      // saveForecastProfile already stores the time series; the ID it returns becomes the parent
      // ID of every profile list saved below.
      newForecastProfileID = saveForecastProfile(forecastProfile, timeSeriesCollection);

      // Profile lists are saved only for Absolute components; any other component type stops after
      // the profile and its time series.
      if(ProfileComponent.Type.Absolute.equals(type))
      {
        // Only save the ForecastProfileLists if the component is Absolute and was modified
        if(forecastProfile.isModified() && forecastProfileLists != null && forecastProfileLists.size() > 0)
        {
          for(com.calbeno.ejb.bbm.forecast.model.ForecastProfileList fpl : forecastProfileLists)
          {
            fpl.setProfileId(newForecastProfileID);

            // The fpl start date is shifted to the sp time of the week so that it is easily adjusted for different
            // times.  Here we map it back to a fixed date so that days within a week are preserved but times will be
            // adjusted off of the same date.
            int daysBetweenFplAndSpWeek = TimeZoneUtil.numberOfDaysRound(spWeekStartDate, fpl.getStartTime());
            int lengthOfFplInDays = TimeZoneUtil.numberOfDaysRound(fpl.getStartTime(), fpl.getEndTime());
          
            Calendar fplStartDate = ForecastProfileList.getReferenceDateForManuallyModifiedProfiles();
            fplStartDate.add(Calendar.DATE, daysBetweenFplAndSpWeek);
            // The end is built from a clone of the shifted start so that adding the list length
            // does not also move the start calendar.
            Calendar fplEndDate = (Calendar)fplStartDate.clone();
            fplEndDate.add(Calendar.DATE, lengthOfFplInDays);
          
            fpl.setStartTime(fplStartDate.getTime());
            fpl.setEndTime(fplEndDate.getTime());
          }
          // A single-entry map keyed by the new profile ID, because saveForecastProfileLists diffs
          // input against stored lists one profile ID at a time.
          Map<ID, Collection<ForecastProfileList>> profileListMap = new HashMap<ID, Collection<ForecastProfileList>>();
          profileListMap.put(newForecastProfileID, forecastProfileLists);
          
          saveForecastProfileLists(profileListMap);
        }
      }
    }
    catch(BbmException e)
    {
      // Logged by the base handler and rethrown unchanged, so callers see the original
      // BbmException subtype.
      handleException(e);
      throw e;
    }
    finally
    {
      methodFinish();
    }
    
    return newForecastProfileID;
  }
  
  /**
   * Saves Forecast Profile records.  Any other existing record with the same SPQueue ID, name,
   * forecast instance ID and start date as a profile being saved is deleted.  Profiles without
   * an ID are created, the others are updated.
   * @param forecastProfiles values for the Forecast Profile
   * @return the IDs of the created and updated profiles
   * @throws BbmException thrown by any reason
   */
  private Collection<ID> saveForecastProfileRecords(Collection<ForecastProfile> forecastProfiles) throws BbmException 
  {
    // Works in two phases: the loop only classifies and stamps, then deletes, creates and updates
    // run as three batches in that order, so a conflicting stored row is removed before its
    // replacement is inserted.
    methodStart("saveForecastProfileRecords", forecastProfiles);

    ForecastProfileDAO dao = new ForecastProfileDAO();
    String user = m_sessionContext.getCallerPrincipal().getName();
    Collection<ID> retVal = new HashSet<ID>();

    Collection<ID> profilesToDelete = new ArrayList<ID>();
    Collection<ForecastProfile> profilesToCreate = new ArrayList<ForecastProfile>();
    Collection<ForecastProfile> profilesToUpdate = new ArrayList<ForecastProfile>();
    try
    {
      for(ForecastProfile forecastProfile : forecastProfiles)
      {
        // Finds every stored profile occupying the same role: SPQueue, name, instance and start
        // date. Any match whose ID differs is queued for deletion; for a new profile with a null
        // ID no match can equal it, so all matches are deleted.
        for(ForecastProfile fp : dao.getObjectsWithRole(forecastProfile.getSPQueueID(),
                                                        forecastProfile.getName(),
                                                        forecastProfile.getForecastInstanceID(),
                                                        forecastProfile.getStartDate()))
        {
          if(!fp.getID().equals(forecastProfile.getID()))
          {
            profilesToDelete.add(fp.getID());
          }
        }

        // A null ID routes the profile to insertion with creation stamps; any other ID routes it
        // to update with modification stamps.
        if (forecastProfile.getID() == null)
        {
          forecastProfile.setCreatedBy(user);
          forecastProfile.setCreatedDate(new Date());
          profilesToCreate.add(forecastProfile);
        }
        else
        {
          forecastProfile.setModifiedBy(user);
          forecastProfile.setModifiedDate(new Date());
          profilesToUpdate.add(forecastProfile);
        }
      }

      // Now do the processing on the batched set
      if(!profilesToDelete.isEmpty())
      {
        dao.deleteObjects(profilesToDelete);
      }
      if(!profilesToCreate.isEmpty())
      {
        // Created IDs come back from the DAO, updated IDs are read from the objects themselves.
        // The HashSet collapses duplicates, so the result can hold fewer IDs than the input had
        // profiles.
        retVal.addAll(dao.createObjects(profilesToCreate));
      }
      if(!profilesToUpdate.isEmpty())
      {
        dao.updateObjects(profilesToUpdate);
        for(ForecastProfile fp : profilesToUpdate)
        {
          retVal.add(fp.getID());
        }
      }
    }
    catch (BbmException e) 
    {
      // Every profile in the batch is logged before rethrowing, because at this point it is not
      // known which one failed.
      logSaveForecastProfileRecordsException(forecastProfiles);
      handleException(e);
      throw e;
    }
    catch (MultiUserException e) 
    {
      logSaveForecastProfileRecordsException(forecastProfiles);
      handleException(e);
      // MultiUserException is wrapped into BbmException so callers only deal with the declared
      // exception type.
      throw new BbmException(e);
    }
    finally
    {
      dao.cleanUp();
      methodFinish();
    }
    return retVal;
  }

  /**
   * Writes one error line per profile with the fields used for role matching and identity, which
   * is enough to reconstruct the failing batch from the log.
   */
  private void logSaveForecastProfileRecordsException(Collection<ForecastProfile> forecastProfiles) 
  {
    m_cat.error("Error in saveForecastProfileRecords:");
    for (ForecastProfile profile : forecastProfiles)
    {
      m_cat.error("    ForecastProfile ID = "+profile.getID()+" SPQUEUEID = "+profile.getSPQueueID()+" STARTDATE = "
                  +profile.getStartDate()+" NAME = "+profile.getName()+" FINSTANCEID = "+profile.getForecastInstanceID()+" FPROFILEID = "
                  +profile.getForecastProfileID());
    }
  }

  /**
   * Deletes the given lists one row at a time, then inserts the new ones through
   * insertForecastProfileLists, which opens its own DAO; deletion comes first within each call.
   */
  private void persistForecastProfileLists(Collection<ForecastProfileList> onesToDelete,
                                           Collection<ForecastProfileList> onesToCreate) throws BbmCreateException, BbmUpdateException, BbmRemoveException
  {
    methodStart("persistForecastProfileLists");
    ForecastProfileListDAO dao = new ForecastProfileListDAO();

    try
    {
      for (ForecastProfileList oneToDelete : onesToDelete) 
      {
        dao.deleteObject(oneToDelete.getID());
      }

      insertForecastProfileLists(onesToCreate);
    }
    finally
    {
      dao.cleanUp();
      methodFinish();
    }
  }

  private void insertForecastProfileLists(Collection<ForecastProfileList> onesToCreate) throws BbmCreateException, BbmUpdateException
  {
    methodStart("insertForecastProfileLists");
    ForecastProfileListDAO dao = new ForecastProfileListDAO();
    String user = m_sessionContext.getCallerPrincipal().getName();
    
    try
    {
      for (ForecastProfileList oneToCreate : onesToCreate) 
      {
        // Each list gets creation stamps just before its own insert; rows are created one by one
        // rather than as a batch.
        oneToCreate.setCreatedBy(user);
        oneToCreate.setCreatedDate(new Date());
        dao.createObject(oneToCreate);
      }
    }
    finally
    {
      dao.cleanUp();
      methodFinish();
    }
  }
  
  /**
   * Children are removed first: the profile's time series go before the profile row itself. The
   * profile DAO is built on the series DAO's Jdmo, so both deletes run through one data-access
   * object.
   */
  public void deleteForecastProfile(ID forecastProfileID) throws BbmRemoveException 
  {
    methodStart("deleteForecastProfile", forecastProfileID);
  	ProfileTimeSeriesDAO ptsDAO = new ProfileTimeSeriesDAO();
    ForecastProfileDAO dao = new ForecastProfileDAO(ptsDAO.getDMO());

    try 
	{
  		ptsDAO.deleteObjectsWithParentID(forecastProfileID);
  		dao.deleteObjects(Collections.singleton(forecastProfileID));
  	} 
	catch (BbmRemoveException e) 
  	{
      handleException(e);
      throw e;
  	}
  	finally 
  	{
      dao.cleanUp();
      methodFinish();
  	}
  }

  public Collection<ForecastProfile> getActiveForecastProfilesBySPQueueIDs(Collection<ID> spQueueIDs) throws BbmFinderException 
  {
    methodStart("getActiveForecastProfilesBySPQueueIDs", spQueueIDs);
    ForecastProfileDAO dao = new ForecastProfileDAO();
    
    try 
    {
      // Which profiles count as active is decided by the DAO; this method only forwards the
      // SPQueue IDs and rethrows finder errors after handling.
      return dao.getActive(spQueueIDs);
    }
    catch (BbmFinderException e) 
    {
      handleException(e, false);
      throw e;
    }
    finally 
    {
      dao.cleanUp();
      methodFinish();
    }
  }
  
  /**
   * Results are copied into a LinkedHashSet that keeps DAO order and allows fixReforecastProfiles
   * to remove and add entries. Dateless profiles may be replaced both in the database and in this
   * set, so this read can write.
   */
  public Collection<ForecastProfile> getForecastProfilesByForecastInstanceIDAndSPQueueIDs(ID forecastInstanceID, Collection<ID> spQueueIDs) 
    throws BbmFinderException 
  {
    methodStart("getForecastProfilesByForecastInstanceIDAndSPQueueIDs", forecastInstanceID);
    ForecastProfileDAO dao = new ForecastProfileDAO();
    
    try 
    {
      Collection<ForecastProfile> fps = new LinkedHashSet<ForecastProfile>(dao.getObjectsByForecastInstanceAndSPQueueID(forecastInstanceID, spQueueIDs));
      fixReforecastProfiles(fps);
      return fps;
    }
    catch (BbmFinderException e) 
    {
      handleException(e, false);
      throw e;
    }
    finally 
    {
      dao.cleanUp();
      methodFinish();
    }
  }

  /**
   * Profiles with neither a start date nor an end date are expanded into weekly profile records
   * spanning the scheduling period.  The original records are replaced by the weekly ones, both
   * in the database and in the given collection.
   */
  private void fixReforecastProfiles(Collection<ForecastProfile> fps) throws BbmFinderException
  {
    // Toggle per SPQueue: the first dateless profile is stored; a second for the same SPQueue
    // removes the entry and is not stored. An entry survives only after an odd number of dateless
    // profiles for that SPQueue, and then holds the last one seen.
    Map<ID, ForecastProfile> fpsToFixBySPQueueID = new HashMap<ID, ForecastProfile>();
    for(ForecastProfile fp : fps)
    {
      if(fp.getStartDate() == null && fp.getEndDate() == null)
      {
        if(fpsToFixBySPQueueID.remove(fp.getSPQueueID()) == null)
        {
          fpsToFixBySPQueueID.put(fp.getSPQueueID(), fp);
        }
      }
    }

    if(!fpsToFixBySPQueueID.isEmpty())
    {
      SPQueueDAO spqDAO = new SPQueueDAO();
      SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();
      CampaignDAO campaignDAO = new CampaignDAO();

      try
      {
        Collection<ForecastProfile> recordsToAdd = new LinkedList<ForecastProfile>();

        // Obtain the SP times so that weekly profile records can be created to span the SP
        SPQueue spq = spqDAO.getSPQueue(fpsToFixBySPQueueID.keySet().iterator().next());
        // Only the first key's SPQueue decides the SP and campaign, so every SPQueue in the map is
        // treated as belonging to that same SP.
        SchedulingPeriod sp = spDAO.getSchedulingPeriodByID(spq.getSpID());
        Campaign campaign = campaignDAO.getObjectByID(sp.getCampaignID());

        // A profile with no dates is expanded into one record per week, stretching from SP start to SP end.
        Calendar spWeekStart = Calendar.getInstance(campaign.getTimeZone());
        // Both calendars use the campaign time zone, so adding WEEK_OF_YEAR keeps the local start
        // time across DST changes instead of shifting by a fixed number of milliseconds.
        spWeekStart.setTime(sp.getStartTime());
        Calendar nextWeekStart = Calendar.getInstance(campaign.getTimeZone());
        nextWeekStart.setTime(sp.getStartTime());
        nextWeekStart.add(Calendar.WEEK_OF_YEAR, 1);
        // Example: a 28-day SP yields start offsets 0, 7, 14 and 21 days, so each dateless profile
        // becomes four weekly records; a 30-day SP also passes offset 28 and yields five, the last
        // ending five days after the SP end.
        while(spWeekStart.getTime().getTime() < sp.getEndTime().getTime())
        {
          for(ForecastProfile fp : fpsToFixBySPQueueID.values())
          {
            // Each weekly record is a value-field copy of the dateless profile with its own start
            // and end; the copies are inserted with createObjects below.
            ForecastProfile newProfile = fp.cloneForecastProfileValueFields();
            newProfile.setStartDate(spWeekStart.getTime());
            newProfile.setEndDate(nextWeekStart.getTime());
            recordsToAdd.add(newProfile);
          }
          spWeekStart.add(Calendar.WEEK_OF_YEAR, 1);
          nextWeekStart.add(Calendar.WEEK_OF_YEAR, 1);
        }

        // Replace the collapsed set with the expanded set
        ForecastProfileDAO fpDAO = new ForecastProfileDAO();
        // The in-memory set is brought in line with the database: removeAll relies on
        // ForecastProfile equality, then the old rows are deleted by ID and the weekly records
        // created and added.
        fps.removeAll(fpsToFixBySPQueueID.values());
        fpDAO.deleteObjects(ValueObjectUtil.getIDFromObjects(fpsToFixBySPQueueID.values()));
        fpDAO.createObjects(recordsToAdd);
        fps.addAll(recordsToAdd);
      }
      catch(Exception e)
      {
        // Every failure, including create and delete errors from the profile DAO, surfaces as
        // BbmFinderException because this runs inside a finder method.
        if(e instanceof BbmFinderException)
        {
          throw (BbmFinderException)e;
        }
        else
        {
          throw new BbmFinderException(e);
        }
      }
      finally
      {
        spqDAO.cleanUp();
        spDAO.cleanUp();
        campaignDAO.cleanUp();
      }
    }
  }

  public Collection<ForecastProfile> getManuallySavedForecastProfiles() throws BbmFinderException
  {
    methodStart("getForecastProfiles");
    ForecastProfileDAO dao = new ForecastProfileDAO();
    try 
    {
      // Selects profiles with neither an SPQueue nor an instance through a raw where-clause handed
      // to the DAO.
      return dao.getObjects("spqueueid is null and forecastinstanceid is null");
    }
    catch (BbmFinderException e) 
    {
      handleException(e, false);
      throw e;
    }
    finally 
    {
      dao.cleanUp();
      methodFinish();
    }
  }

  public Collection<ProfileTimeSeries> getProfileTimeSeriesByProfileID(ID profileID) throws BbmFinderException
  {
    methodStart("getProfileTimeSeriesByProfileID", profileID);
    ForecastProfileDAO fpDao = new ForecastProfileDAO();
    // The series DAO shares the profile DAO's Jdmo; both are cleaned up in finally.
    ProfileTimeSeriesDAO dao = new ProfileTimeSeriesDAO(fpDao.getDMO());
    try 
    {
      return dao.getObjectsByParentID(profileID);
    }
    catch (BbmFinderException e) 
    {
      handleException(e, false);
      throw e;
    }
    finally 
    {
      fpDao.cleanUp();
      dao.cleanUp();
      methodFinish();
    }
  }
  
  /**
   * Splits the input by null ID into create and update batches; the HashSets drop entries that are
   * equal. No audit stamps or profile ID are set here, so the objects are saved with whatever the
   * caller put on them.
   */
  public void saveProfileTimeSeries(Collection<ProfileTimeSeries> timeSeriesCollection) throws BbmCreateException, BbmUpdateException 
  {
    methodStart("saveProfileTimeSeries", timeSeriesCollection);
    ProfileTimeSeriesDAO dao = new ProfileTimeSeriesDAO();
    
    try
    {
      HashSet<ProfileTimeSeries> objectsToCreate = new HashSet<ProfileTimeSeries>();
      HashSet<ProfileTimeSeries> objectsToUpdate = new HashSet<ProfileTimeSeries>();
      
      for(ProfileTimeSeries pts : timeSeriesCollection)
      {
        if(pts.getID() == null)
        {
          objectsToCreate.add(pts);
        }
        else
        {
          objectsToUpdate.add(pts); 
        }
      }      
      
      if(objectsToCreate.size() > 0)
      {
        dao.createObjects(objectsToCreate);
      }
      
      if(objectsToUpdate.size() > 0)
      {
        dao.updateObjects(objectsToUpdate);
      }
    }
    catch (Exception e) 
    {
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
    }
    finally 
    {
      dao.cleanUp();
      methodFinish();
    }
  }
  
  public Collection<ForecastInstance> getForecastInstancesForSPQueue(ID spQueueID) throws BbmFinderException
  {
    methodStart("getForecastInstancesForSPQueue", spQueueID);
    ForecastInstanceDAO dao = new ForecastInstanceDAO();
    ForecastProfileDAO fpDao = new ForecastProfileDAO(dao.getDMO());

    try
    {
      Set<ID> fiIDSet = new HashSet<ID>();
      
      // Collects the distinct non-null instance IDs of every profile of the SPQueue, then loads
      // those instances. Profiles saved as active carry a null instance ID and are therefore
      // skipped.
      for(ForecastProfile fp : fpDao.getObjectsBySPQueueID(spQueueID))
      {
        ID fiID = fp.getForecastInstanceID();
        if(fiID != null)
        {
          fiIDSet.add(fiID);
        }
      }
      
      return dao.getObjectsByIDs(fiIDSet);
    }
    catch (BbmFinderException e) 
    {
      handleException(e, false);
      throw e;
    }
    finally 
    {
      dao.cleanUp();
      fpDao.cleanUp();
      methodFinish();
    }
  }
  
  public Collection<ForecastInstance> getForecastInstancesForSP(ID spID) throws BbmFinderException
  {
    methodStart("getForecastInstancesForSP", spID);
    ForecastInstanceDAO dao = new ForecastInstanceDAO();
    
    try
    {
      // Instances whose parent is the given SP, as the DAO defines that relation.
      return dao.getObjectsByParentID(spID);
    }
    catch (BbmFinderException e) 
    {
      handleException(e, false);
      throw e;
    }
    finally 
    {
      dao.cleanUp();
      methodFinish();
    }
  }
  
  /**
   * @param forecastInstanceId Forecast Instance to check for validity
   * @param spId Scheduling period that contains the queues to check against
   * @param mediaId Media type of the queues in the given SP to check against
   * @return true if the given forecast instance is valid in the given SP for the given media (false 
   * otherwise).
   * It is valid if there is forecast timeseries data for >= one of the single queues of the given media in the given sp
   */
  public boolean isForecastInstanceValidForMediaInSp(ID forecastInstanceId, ID spId, ID mediaId)
      throws BbmFinderException
  {
    methodStart("isForecastInstanceValidForMediaInSp", forecastInstanceId, spId, mediaId);
    ForecastInstanceDAO dao = new ForecastInstanceDAO();
    SPQueueDAO spqDao = new SPQueueDAO();

    try
    {
      // Find single (not combined) queues with the given media in the given SP.
      Collection<SPQueue> singleSpQueuesInMedia =
          spqDao.getNonCombinedSPQueuesByMediaAndSP(spId, mediaId);
      // Field index 2 of each single SPQueue is collected and handed to the DAO as the set of
      // queue IDs to test.
      Collection<ID> queueIds = ValueObjectUtil.getFieldObjectCol(2, singleSpQueuesInMedia);
      // Now that we have the list of queues in the given SP and media,
      // get the list of instances with timeseries data that match one or more of the queues in that list.
      Collection<ID> forecastInstanceIds = dao.getForecastInstanceIdsForSpsAndQueues(spId, queueIds);
      // Linear scan using equals; an empty result, for example when the SP has no single queues of
      // that media, falls through to false.
      for(ID instanceId : forecastInstanceIds)
      {
        if(instanceId.equals(forecastInstanceId))
        {
          // the instance id at hand is among this list, so it is valid
          return true;
        }
      }
    }
    catch(JdmoException e)
    {
      // JdmoException from the DAO is rethrown as BbmFinderException; finder errors thrown
      // directly propagate unwrapped.
      handleException(e);
      throw new BbmFinderException(e);
    }
    finally 
    {
      dao.cleanUp();
      spqDao.cleanUp();
      methodFinish();
    }

    return false;  // no matching instance id in list (no forecast timeseries data found)
  }

  /**
   * @param forecastInstanceId Forecast Instance to check for validity
   * @param spId Scheduling period that contains the queues to check against
   * @param queueIds Queue ids (which may be combined or skilled) to check against
   * @return true if the given forecast instance is valid in the given SP for the given queues (false 
   * otherwise).
   * It is valid if there is forecast timeseries data for one or more of the given queues in the given sp
   */
  public boolean isForecastInstanceValidForQueuesInSp(ID forecastInstanceId, ID spId, Collection<ID> queueIds)
      throws BbmFinderException
  {
    methodStart("isForecastInstanceValidForQueuesInSp", forecastInstanceId, spId, queueIds);
    ForecastInstanceDAO dao = new ForecastInstanceDAO();

    try
    {
      // Same check as the media variant, but the caller chooses the queues, which may be combined
      // or skilled ones.
      Collection<ID> forecastInstanceIds = dao.getForecastInstanceIdsForSpsAndQueues(spId, queueIds);
      for(ID instanceId : forecastInstanceIds)
      {
        if(instanceId.equals(forecastInstanceId))
        {
          // the instance id at hand is among this list, so it is valid
          return true;
        }
      }
    }
    catch(JdmoException e)
    {
      handleException(e);
      throw new BbmFinderException(e);
    }
    finally 
    {
      dao.cleanUp();
      methodFinish();
    }

    return false;  // no matching instance id in list (no forecast timeseries data found)
  }
  
  /**
   * Save an immediate media forecast instance for a given forecast profile/forecast timeseries data map.
   * @param name Forecast name
   * @param profiles strategic or relative (modified) forecast profiles
   * @param forecastsBySPQueueID forecast data by SPQueue ID
   * @param isBase is forecast to be is marked as a strategic forecast (base forecast)
   */
  public ForecastInstance saveImmediateMediaForecastInstance(String name,
      Collection<ForecastProfile> profiles,
      Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID,
      boolean isBase)
      throws BbmCreateException, BbmUpdateException
  {
    methodStart("saveImmediateMediaForecastInstance", name, profiles, forecastsBySPQueueID, isBase);
    try 
    {
      // A non-base save whose name already exists in the SP updates that instance and saves copies
      // of the profiles; a new name creates a fresh instance and saves the caller's profile
      // objects.
      return saveForecastInstance(name, profiles, forecastsBySPQueueID, isBase);
  	}
  	catch (Exception e) 
  	{
      // Failures are funnelled into the two declared exception types; anything that is neither
      // becomes BbmCreateException.
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally 
  	{
  		methodFinish();
  	}
  }
  
  /**
   * This method saves all the forecast data for a 'Deferred' media instance and updates the
   * interim backlog of its SPQueues for the instance.
   * @param name The name of this forecast instance
   * @param profiles The Forecast Profiles to save
   * @param forecastsBySPQueueID A map of SPQueue IDs to their forecasts (@see ForecastTraceCube)
   * @param spQueues A collection of SPQueues whose interim backlog is updated for the instance
   * @param isBase Is this a strategic (base) forecast
   * @return The saved forecast instance
   * @throws BbmCreateException
   * @throws BbmUpdateException
   */
  public ForecastInstance saveDeferredMediaForecastInstance(String name,
      Collection<ForecastProfile> profiles,
      Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID,
      Collection<SPQueue> spQueues,
      boolean isBase)
      throws BbmCreateException, BbmUpdateException
  {
    methodStart("saveDeferredMediaForecastInstance", name, profiles, forecastsBySPQueueID, spQueues, isBase);
    try 
    {
      // The instance must exist before the interim backlog can reference its ID, which is why the
      // backlog update follows the instance save.
      ForecastInstance fi = saveForecastInstance(name, profiles, forecastsBySPQueueID, isBase);
      saveAssociatedDataForDeferredMediaForecastInstance(spQueues, fi.getID());

      return fi;
  	}
  	catch (Exception e) 
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally 
  	{
  		methodFinish();
  	}
  }
  
  //Save anything associated with a deferred forecast instance
  private void saveAssociatedDataForDeferredMediaForecastInstance(Collection<SPQueue> spQueues, ID forecastInstanceID)
      throws MultiUserException, BbmUpdateException, BbmFinderException, BbmCreateException, JdmoException
  {
    SPQueueDAO dao = new SPQueueDAO();
    ForecastInterimBacklogDAO fibDAO = new ForecastInterimBacklogDAO();

    try
    {
      // Backlog rows of each given SPQueue are recalculated against the new instance ID by the
      // backlog DAO.
      fibDAO.updateInterimBacklogForForecastInstance(spQueues, forecastInstanceID);
    }
    finally
    {
      dao.cleanUp();
      fibDAO.cleanUp();
    }
  }
  
  /**
   * Save an outbound media forecast instance for a given forecast profile/forecast timeseries data map.
   * @param name Forecast name
   * @param profiles strategic or relative (modified) forecast profiles
   * @param forecastsBySPQueueID forecast data by SPQueue ID
   * @param listsByProfile profile lists for componentized outbound profiles
   * @param isBase is forecast to be is marked as a strategic forecast (base forecast)
   */
  public ForecastInstance saveOutboundMediaForecastInstance(String name,
      Collection<ForecastProfile> profiles,
      Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID,
      Map<ForecastProfile, Collection<ForecastProfileList>> listsByProfile,
      boolean isBase)
      throws BbmCreateException, BbmUpdateException
  {
  	methodStart("saveOutboundMediaForecastInstance", name, profiles, forecastsBySPQueueID, listsByProfile, isBase);
    try 
    {
      // Instance, profiles and time series are saved first; the profile lists are then attached by
      // matching the stored profiles back to the caller's profile objects.
      ForecastInstance retVal = saveForecastInstance(name, profiles, forecastsBySPQueueID, isBase);
      saveAssociatedDataForOutboundMediaForecastInstance(retVal.getId(), listsByProfile);
      return retVal;
  	}
  	catch (Exception e) 
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally 
  	{
  		methodFinish();
  	}
  }

  private void saveAssociatedDataForOutboundMediaForecastInstance(ID forecastInstanceID,
                                                                  Map<ForecastProfile, Collection<ForecastProfileList>> listsByProfile)
  throws BbmException
  {
    ForecastProfileDAO fpDAO = new ForecastProfileDAO();
    
    try
    {
      // Reloads the profiles now stored under the instance, so lists receive the IDs of the saved
      // rows rather than those of the caller's objects, which may have been cloned.
      Collection<ForecastProfile> profiles = fpDAO.getObjectsByForecastInstanceID(forecastInstanceID);
      // Lists are moved from the caller's profiles to the reloaded ones by SPQueue and start date,
      // then diffed against stored lists per profile ID.
      saveForecastProfileLists(getOutboundProfileListsByForecastProfileID(profiles, listsByProfile));
    }
    finally
    {
      fpDAO.cleanUp();
    }
  }

  //Save anything associated with a forecast instance
  private ForecastInstance saveForecastInstance(String name, Collection<ForecastProfile> profiles,
      Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID, boolean isBase)
  throws BbmFinderException, BbmException, CloneNotSupportedException
  {
    // An empty map is rejected because the SP for the instance is taken from its first key.
    if(forecastsBySPQueueID == null || forecastsBySPQueueID.isEmpty())
    {
      throw new IllegalArgumentException("Forecast data must be specified.");
    }

    if(profiles != null && profiles.size() > 0)
    {
      boolean shouldCloneProfiles = false;
      // If this had been previously saved, or is a base forecast, then we clone the profiles so that two
      // instances reference two sets of profiles.
      ForecastInstance previouslySavedInstance =
          getSavedForecastInstance(getSPID(forecastsBySPQueueID.keySet().iterator().next()), name, isBase);
      // Example: saving a forecast named "Plan A" for the first time reuses the caller's profile
      // objects; saving "Plan A" again finds the stored instance and clones the profiles. Base
      // saves clone every time.
      if(previouslySavedInstance != null)
      {
        shouldCloneProfiles = true;
      }
      if(isBase)
      {
        shouldCloneProfiles = true;
      }

      if(shouldCloneProfiles)
      {
        Collection<ForecastProfile> clonedProfiles = new ArrayList<ForecastProfile>();
        for(ForecastProfile profile : profiles)
        {
          clonedProfiles.add(profile.cloneForecastProfileValueFields());
        }
        // From here on only the copies are saved; the caller's collection and its profile objects
        // are not changed by the rest of this method.
        profiles = clonedProfiles;
      }
    }

    // saveForecastInstanceRecord repeats the saved-instance lookup, so an existing named or base
    // instance is updated in place instead of duplicated.
    ForecastInstance fi =
        saveForecastInstanceRecord(name, getSPID(forecastsBySPQueueID.keySet().iterator().next()), isBase);

    if(profiles != null && !profiles.isEmpty())
    {
      // Profiles are stamped with the instance ID before saving; the time series of every SPQueue
      // in the map are then replaced under the same instance.
      saveForecastProfiles(profiles, fi.getID());
    }
    saveForecastTimeSeries(forecastsBySPQueueID, fi.getID());
    return fi;
  }

  //Save a forecast instance
  private ForecastInstance saveForecastInstanceRecord(String name, ID spID, boolean isBase) throws BbmException
  {
    methodStart("saveForecastInstance", name, spID, isBase);
    ForecastInstance fi;
    ForecastInstanceDAO fiDAO = new ForecastInstanceDAO();
    ForecastTimeSeriesDAO ftsDAO = new ForecastTimeSeriesDAO();
    ForecastProfileDAO fpDAO = new ForecastProfileDAO();
    SPQueueDAO spQueueDAO = new SPQueueDAO();
    String user = m_sessionContext.getCallerPrincipal().getName();
    try
    {
      // Lookup rules are in getSavedForecastInstance: a base save finds the SP's base instance, a
      // named save matches the name within the SP, and an unnamed non-base save finds nothing, so
      // a new instance is created.
      fi = getSavedForecastInstance(spID, name, isBase);
      if(fi == null)
      {
        fi = new ForecastInstance();
        fi.setCreated(new Date());
        fi.setCreatedBy(user);
        fi.setDescription(name);
        fi.setIsBase(isBase);
        fi.setSpId(spID);

        fiDAO.createObject(fi);
      }
      else
      {
        // An existing instance keeps its ID and creation stamps; it gets modification stamps and
        // its description, base flag and SP are set again from the arguments.
        fi.setModified(new Date());
        fi.setModifiedBy(user);
        fi.setDescription(name);
        fi.setIsBase(isBase);
        fi.setSpId(spID);

        fiDAO.updateObject(fi);
      }
    }
    catch(MultiUserException e)
    {
      // Both concurrency and finder failures are reported as create failures to the caller.
      throw new BbmCreateException(e);
    }
    catch(BbmFinderException e)
    {
      throw new BbmCreateException(e);
    }
    finally
    {
      spQueueDAO.cleanUp();
      fpDAO.cleanUp();
      ftsDAO.cleanUp();
      fiDAO.cleanUp();
      methodFinish();
    }

    return fi;
  }

  private ForecastInstance getSavedForecastInstance(ID spID, String name, boolean isBase) throws BbmFinderException
  {
    methodStart("getSavedForecastInstance");
    ForecastInstance fi = null;
    ForecastInstanceDAO fiDAO = new ForecastInstanceDAO();
    try
    {
      // Three cases: non-base with a name matches by name and SP; base looks up the SP's base
      // instance; non-base with an empty name returns null, so every such save creates a fresh
      // instance.
      if(!isBase && !StringUtil.isEmpty(name))
      {
        fi = fiDAO.getObjectByNameAndSPID(name, spID);
      }
      else if(isBase)
      {
        fi = fiDAO.getBaseForecastInstance(spID);
      }
    }
    catch (Exception e)
    {
      // Any lookup failure is handled and reported as BbmFinderException, keeping finder errors
      // unwrapped.
      handleException(e);
      if (e instanceof BbmFinderException)
      {
        throw (BbmFinderException) e;
      }
      else
      {
        throw new BbmFinderException(e);
      }
    }
    finally
    {
      fiDAO.cleanUp();
      methodFinish();
    }
    return fi;
  }
  
  /**
   * This method associates immediate media forecast with specified staffing period/queue.
   * @param profiles A collection of ForecastProfiles to be saved.
   * @param forecastsBySPQueueID A map of SPQueue IDs to their forecast TraceCubes.
   * @throws BbmCreateException When the entity can not be created.
   * @throws BbmUpdateException When the entity can not be modified.
   * @see ForecastTraceCube
   */
  public void saveImmediateMediaForecastAsActive(Collection<ForecastProfile> profiles, 
                                                 Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID) 
                                                 throws BbmCreateException, BbmUpdateException
  {
    // The public entry passes UnknownUpdate, so updateAllocations runs both the parent-to-child
    // and the child-to-parent pass.
    saveImmediateMediaForecastAsActive(profiles, forecastsBySPQueueID, ForecastUpdateOriginalSource.UnknownUpdate);
  }
  
    public void saveImmediateMediaForecastAsActiveForRFS(Collection<ForecastProfile> profiles, 
                                                 Map<ID, ? extends TraceCube> forecastsBySPQueueID) 
                                                 throws BbmCreateException, BbmUpdateException
  {
  	try
    {
      // Data-only variant: saves directly on this bean, skips FTE recalculation and allocation
      // updates, and does nothing for a null or empty map.
      if (forecastsBySPQueueID != null && !forecastsBySPQueueID.isEmpty()) 
      {
        saveDataForImmediateMediaActiveForecast(profiles, forecastsBySPQueueID);
      }
    }
	catch (Exception e) 
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally 
  	{
  		methodFinish();
  	}  	
  }
  
  private void saveImmediateMediaForecastAsActive(Collection<ForecastProfile> profiles, 
                                                  Map<? extends ID, ? extends TraceCube> spQueueForecastDataMap,
                                                  ForecastUpdateOriginalSource updateSource)
                                                  throws BbmCreateException, BbmUpdateException
  {
  	methodStart("saveImmediateMediaForecastAsActive");
  	
    try
    {
      // The database work goes through the manager obtained in ejbCreate rather than a direct
      // call; it returns the collection used below as the saved SPQueue IDs.
      Collection<ID> savedSPQueueIDs = m_forecastTimeSeriesManager.saveDataForImmediateMediaActiveForecast
          (profiles, spQueueForecastDataMap);
      // FTE requirements are recomputed from the just-saved forecasts before allocations change
      // any parent or child forecast; those follow-up saves recompute FTE again for the queues
      // they touch.
      FteRequirementsUtil.recalculateFteRequirementsForSPQueues(savedSPQueueIDs,
                                                                spQueueForecastDataMap,
                                                                m_whatIfMode);
      // updateSource stops the chain: saves made by the allocation code pass ChildUpdate or
      // ParentUpdate, so the triggered save skips the pass that would undo the change that caused
      // it.
      updateAllocations(savedSPQueueIDs, updateSource);
  	}
  	catch (Exception e) 
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally 
  	{
  		methodFinish();
  	}
  }

  // Does DB operations only (can be called externally by other data processing services)
  public Collection<ID> saveDataForImmediateMediaActiveForecast(Collection<ForecastProfile> profiles,
                                                                Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID)
                                                                throws BbmCreateException, BbmUpdateException
  {
  	methodStart("saveDataForImmediateMediaActiveForecast");

    try
  	{
      // A null instance ID marks these profiles and series as the active forecast; stored active
      // rows with the same role or SPQueue are replaced.
      saveForecastProfiles(profiles, null);
      saveForecastTimeSeries(forecastsBySPQueueID, null);

      // Field index 8 of each profile is returned; callers pass this collection on as the saved
      // SPQueue IDs for FTE and allocation work.
      return ValueObjectUtil.getFieldObjectCol(8, profiles);
  	}
  	catch (Exception e)
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally 
  	{
  		methodFinish();
  	}
  }
  
  /**
   * This method associates project media forecast with specified staffing period/queue.
   * @param projectsByForecastProfile A map containing a ForecastProfile and a collection of ForecastProfileProject.
   * @throws BbmCreateException When the entity can not be created.
   * @throws BbmUpdateException When the entity can not be modified.
   * @see ForecastProfileProject,ForecastProfile
   */
  public void saveProjectMediaForecastAsActive(Map<ForecastProfile, Collection<ForecastProfileProject>> projectsByForecastProfile) 
                                                 throws BbmCreateException, BbmUpdateException
  {
    methodStart("saveProjectMediaForecastAsActive");
  	try
    {
      // Projects go through the manager; FTE is then recalculated with the overload that takes no
      // forecast map, and no allocation update follows.
      m_forecastTimeSeriesManager.saveDataForProjectMediaActiveForecast(projectsByForecastProfile);
      Collection<ID> spQueueIDs = ValueObjectUtil.getFieldObjectCol(8, projectsByForecastProfile.keySet());
      FteRequirementsUtil.recalculateFteRequirementsForSPQueues(spQueueIDs, m_whatIfMode);
    }
    catch (Exception e) 
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally 
  	{
  		methodFinish();
  	}     
  }

  // Does DB operations only (can be called externally by other data processing services)
  public void saveDataForProjectMediaActiveForecast(Map<ForecastProfile, Collection<ForecastProfileProject>> projectsByForecastProfile) 
                                                 throws BbmCreateException, BbmUpdateException
  {
    methodStart("saveDataForProjectMediaActiveForecast");
    ForecastProfileProjectDAO dao = new ForecastProfileProjectDAO();
    try
    {
      if(projectsByForecastProfile != null && !projectsByForecastProfile.isEmpty())
      {
        Collection<ID> forecastProfilesToDelete = new ArrayList<ID>();
        Collection<ForecastProfileProject> projectsToSave = new ArrayList<ForecastProfileProject>();
                                                      
        // All profiles are saved before any project is relinked or deleted.
        saveForecastProfiles(projectsByForecastProfile.keySet(), null);

        for(Map.Entry<ForecastProfile, Collection<ForecastProfileProject>> projectsByForecastProfileEntry : projectsByForecastProfile.entrySet())
        {
          ForecastProfile forecastProfile = projectsByForecastProfileEntry.getKey();
          Collection<ForecastProfileProject> filterProjectProfiles = projectsByForecastProfileEntry.getValue();

          // Every project stored under each profile's ForecastProfileID is deleted below, then the
          // given projects are re-inserted; clearing their IDs sends every one of them down the
          // create path.
          if(forecastProfile.getForecastProfileID() != null)
          {
            forecastProfilesToDelete.add(forecastProfile.getForecastProfileID());
          }

          if(filterProjectProfiles != null && !filterProjectProfiles.isEmpty())
          {
            for(ForecastProfileProject fpp : filterProjectProfiles)
            {
              if(fpp.getID() != null)
              {
                fpp.setID(null);
              }
              fpp.setForecastProfileID(forecastProfile.getForecastProfileID());
              projectsToSave.add(fpp);
            }
          }
        }
      
      	// Deletion precedes insertion, so the re-inserted projects are not removed together with
      	// the old ones.
      	if(!forecastProfilesToDelete.isEmpty())
        {
          dao.deleteByForecastProfileIDs(forecastProfilesToDelete);
        }
      
        if(!projectsToSave.isEmpty())
        {
          saveForecastProjectRecords(projectsToSave);
        }
      }
    }
    catch (Exception e) 
    {
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
    }
    finally 
    {
      methodFinish();
      dao.cleanUp();
    }
  }

  /**
   * This method associates outbound media forecast with specified staffing period/queue.
   * @param profiles A collection of ForecastProfiles to be saved.
   * @param forecastsBySPQueueID A map of SPQueue IDs to their forecast TraceCubes.
   * @param listsByProfile The ForecastProfileLists of each profile.
   * @throws BbmCreateException When the entity can not be created.
   * @throws BbmUpdateException When the entity can not be modified.
   * @see ForecastTraceCube,ForecastProfileList
   */
  public void saveOutboundMediaForecastAsActive(Collection<ForecastProfile> profiles, 
      Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID,
      Map<ForecastProfile, Collection<ForecastProfileList>> listsByProfile)
  throws BbmCreateException, BbmUpdateException
  {
    methodStart("saveOutboundMediaForecastAsActive");
    try
    {
      m_forecastTimeSeriesManager.saveDataForOutboundMediaActiveForecast(profiles, forecastsBySPQueueID, listsByProfile);
      // SPQueue IDs are derived from field index 8 of the profiles as in the immediate path; this
      // method does not call updateAllocations.
      Collection<ID> spQueueIDs = ValueObjectUtil.getFieldObjectCol(8, profiles);
      FteRequirementsUtil.recalculateFteRequirementsForSPQueues(spQueueIDs, forecastsBySPQueueID, m_whatIfMode);
    }
    catch (Exception e) 
    {
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
    }
    finally 
    {
      methodFinish();
    }
  }

  // Does DB operations only (can be called externally by other data processing services)
  public void saveDataForOutboundMediaActiveForecast(Collection<ForecastProfile> profiles, 
      Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID,
      Map<ForecastProfile, Collection<ForecastProfileList>> listsByProfile)
  throws BbmCreateException, BbmUpdateException
  {
    methodStart("saveDataForOutboundMediaActiveForecast");
    try
    {
      // Profiles are saved first because getOutboundProfileListsByForecastProfileID reads their
      // stored IDs; lists follow, then the time series.
      saveForecastProfiles(profiles, null);
      saveForecastProfileLists(getOutboundProfileListsByForecastProfileID(profiles, listsByProfile));
      saveForecastTimeSeries(forecastsBySPQueueID, null);
    }
    catch (Exception e) 
    {
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
    }
    finally 
    {
      methodFinish();
    }
  }

  public void saveDeferredMediaForecastAsActiveForRFS(Collection<ForecastProfile> profiles, 
                                             Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID,  
                                             Collection<SPQueue> spQueues) 
                                             throws BbmCreateException, BbmUpdateException, RemoteException
  {
    methodStart("saveDeferredMediaForecastAsActiveForRFS", profiles, forecastsBySPQueueID, spQueues);
  	try
  	{
      // RFS variant: only the data save runs; no FTE recalculation or allocation update follows.
      m_forecastTimeSeriesManager.saveDataForDeferredMediaActiveForecast(profiles,
                                                                         forecastsBySPQueueID, 
                                                                         spQueues);    
  	}
  	catch (Exception e) 
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally 
  	{
  		methodFinish();
  	}    
  }
    /**
   * This method associates deferred media forecast with specified staffing period/queue.
   * 
   * @param profiles A collection of ForecastProfiles to be saved.
   * @param forecastsBySPQueueID A map of SPQueue IDs to their forecast TraceCubes.
   * @param spQueues The SPQueues to be updated.
   * @throws BbmCreateException When entity can't be created.
   * @throws BbmUpdateException When entity can't be modified.
   */  
  public void saveDeferredMediaForecastAsActive(Collection<ForecastProfile> profiles, 
                                             Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID,  
                                             Collection<SPQueue> spQueues) 
                                             throws BbmCreateException, BbmUpdateException
  {
    saveDeferredMediaForecastAsActive(profiles, forecastsBySPQueueID, spQueues,
                                      ForecastUpdateOriginalSource.UnknownUpdate);
  }
  
  
  private void saveDeferredMediaForecastAsActive(Collection<ForecastProfile> profiles, 
                                                 Map<? extends ID, ? extends TraceCube> spQueueForecastDataMap,  
                                                 Collection<SPQueue> spQueuesToSaveForecastDataIDs,
                                                 ForecastUpdateOriginalSource updateSource) 
                                                 throws BbmCreateException, BbmUpdateException
  {
  	methodStart("saveDeferredMediaForecastAsActive");
  	try
    {
      // The deferred save also writes the given SPQueues; FTE recalculation and allocation updates
      // then follow the same order as the immediate path.
      Collection<ID> savedSPQueueIDs = m_forecastTimeSeriesManager.saveDataForDeferredMediaActiveForecast(profiles,
                                                                                spQueueForecastDataMap, 
                                                                                spQueuesToSaveForecastDataIDs);
    
      FteRequirementsUtil.recalculateFteRequirementsForSPQueues(savedSPQueueIDs,
                                                                spQueueForecastDataMap,
                                                                m_whatIfMode);
      updateAllocations(savedSPQueueIDs, updateSource);
  	}
  	catch (Exception e) 
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally 
  	{
  		methodFinish();
  	}     
  }
  
  // Does DB operations only (can be called externally by other data processing services)
  public Collection<ID> saveDataForDeferredMediaActiveForecast(Collection<ForecastProfile> profiles, 
                                             Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID,  
                                             Collection<SPQueue> spQueues) 
                                             throws BbmCreateException, BbmUpdateException
  {   
    methodStart("saveDataForDeferredMediaActiveForecast");
    SPQueueDAO dao = new SPQueueDAO();

    try
  	{ 
      saveForecastProfiles(profiles, null);
      saveForecastTimeSeries(forecastsBySPQueueID, null);
    
      // SPQueues are written after the forecast data, with whatever values the caller set on them.
      dao.updateObjects(spQueues);
      return ValueObjectUtil.getFieldObjectCol(8, profiles);
  	}
  	catch (Exception e) 
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally
  	{
  	  dao.cleanUp();
  		methodFinish();
  	}
  }
  
  private void saveForecastProfiles(Collection<ForecastProfile> profiles,
      ID forecastInstanceID)
  throws BbmException
  {
    // Stamps the given instance ID, or null for the active forecast, onto each profile before the
    // batched save; the caller's objects are mutated.
    for(ForecastProfile fp : profiles)
    {
      fp.setForecastInstanceID(forecastInstanceID);
    }

    saveForecastProfileRecords(profiles);
  }

  /**
   * Per profile, diffs the input lists against stored ones by list ID: stored IDs missing from the
   * input are deleted, stored IDs whose input copy differs in retries or length are re-inserted
   * with a cleared ID, and input IDs not stored, including null IDs, are created.
   */
  private void saveForecastProfileLists(Map<ID, Collection<ForecastProfileList>> listsByProfileId) throws BbmException
  {
   ForecastProfileListDAO listDao = new ForecastProfileListDAO();
   
   try
   {
    for (Map.Entry<ID, Collection<ForecastProfileList>> entry : listsByProfileId.entrySet())
    {
      ID profileId = entry.getKey();
      // Stored lists are keyed by their ID; input lists are grouped by ID, so all lists without an
      // ID share a single null-keyed bucket.
      Map<ID, ForecastProfileList> originalList = ValueObjectUtil.getIDObjectMap(listDao.getForecastProfileListsByForecastProfileID(profileId));
      Map<ID, Collection<ForecastProfileList>> listFromUI = createForecastProfileListMap(entry.getValue());
      Collection<ForecastProfileList> onesToDelete = new ArrayList<ForecastProfileList>(), onesToUpdate = new ArrayList<ForecastProfileList>();
      getForecastProfileListsToDeleteAndUpdate(originalList, listFromUI, onesToDelete, onesToUpdate);

      Collection<ForecastProfileList> onesToCreate = getForecastProfileListsToCreate(originalList, listFromUI);
      for (ForecastProfileList profileListToUpdate : onesToUpdate)
      {
        // A changed list is saved by clearing its ID and inserting it as a new row alongside the
        // created ones.
        profileListToUpdate.setID(null);
        onesToCreate.add(profileListToUpdate);
      }
      
      persistForecastProfileLists(onesToDelete, onesToCreate);
    }
   }
   finally
   {
     listDao.cleanUp();
   }
  }

  private Map<ID, Collection<ForecastProfileList>> createForecastProfileListMap(Collection<ForecastProfileList> lists) 
  {
    Map<ID, Collection<ForecastProfileList>> map = new HashMap<ID, Collection<ForecastProfileList>>();
    
    for(ForecastProfileList forecastProfileList : lists)
    {
      // Several input lists may share an ID; a HashSet bucket keeps each distinct list once.
      if(!map.containsKey(forecastProfileList.getID()))
      {
        map.put(forecastProfileList.getID(), new HashSet<ForecastProfileList>());
      }
      map.get(forecastProfileList.getID()).add(forecastProfileList);
    }
    
    return map;
  }

  private void getForecastProfileListsToDeleteAndUpdate(Map<ID, ForecastProfileList> existingOnes,
                                                        Map<ID, Collection<ForecastProfileList>> listsFromUI,
                                                        Collection<ForecastProfileList> onesToDelete,
                                                        Collection<ForecastProfileList> onesToUpdate)
  {
    for (Map.Entry<ID, ForecastProfileList> existingOneEntry : existingOnes.entrySet())
    {
      if (!listsFromUI.containsKey(existingOneEntry.getKey()))
      {
        // Entry doesn't exist in new set so it should be deleted from the DB
        onesToDelete.add(existingOneEntry.getValue());
      }
      else
      {
        Collection<ForecastProfileList> listColFromUI = listsFromUI.get(existingOneEntry.getKey());
        // For each list from UI
        for (ForecastProfileList listFromUI : listColFromUI)
        {
          // Each input copy is compared with the one stored row for that ID; every copy whose
          // retries or length differ is selected.
          if (isForecastProfileListModified(existingOneEntry.getValue(), listFromUI))
          {
            onesToUpdate.add(listFromUI);
          }
        }
      }
    }
  }

  private boolean isForecastProfileListModified(ForecastProfileList original, ForecastProfileList oneToCheck) 
  {
    // Only retries and length count as a change; a list differing only in other fields is left as
    // stored.
    return (original.getRetries() != oneToCheck.getRetries() ||
            original.getLength() != oneToCheck.getLength());
  }

  private Collection<ForecastProfileList> getForecastProfileListsToCreate(Map<ID, ForecastProfileList> existingOnes,
                                                                          Map<ID, Collection<ForecastProfileList>> newOnes)
  {
    Collection<ForecastProfileList> onesToCreate = new ArrayList<ForecastProfileList>();
    for (Map.Entry<ID, Collection<ForecastProfileList>> newOneEntry : newOnes.entrySet())
    {
      // A whole bucket is created when its ID is not stored, which is how the null-keyed bucket of
      // new lists gets inserted.
      if (!existingOnes.containsKey(newOneEntry.getKey()))
      {
        onesToCreate.addAll(newOneEntry.getValue());
      }
    }
    return onesToCreate;
  }
  
  private void saveForecastTimeSeries(Map<? extends ID, ? extends TraceCube> dataBySPQueueID, ID forecastInstanceID)
  throws BbmException
  {
    // Null or empty input is a no-op, so the first-key lookup below always has a key to read.
    if(dataBySPQueueID == null || dataBySPQueueID.isEmpty())
    {
      return;
    }

    ForecastTimeSeriesDAO ftsDAO = new ForecastTimeSeriesDAO();
    SPQueueDAO spQueueDAO = new SPQueueDAO();
    SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();
    CampaignDAO cDAO = new CampaignDAO();

    try
    {
      // The time context of the first SP Queue is used for all SP Queues in the input map
      SPQueue spQueue = spQueueDAO.getSPQueuesByIDs(Collections.singleton(dataBySPQueueID.keySet().iterator().next())).iterator().next();
      SchedulingPeriod sp = spDAO.getSchedulingPeriodByID(spQueue.getSpID());
      // The campaign of that SP supplies the TimeContext that ForecastTimeSeriesUtil uses to cut
      // each TraceCube into stored series rows.
      Campaign c = cDAO.getCampaign(Collections.singleton(sp.getCampaignID()), false).iterator().next();
      TimeContext timeContext = TimeContextFactory.getTimeContext(c);

      String user = m_sessionContext.getCallerPrincipal().getName();
      
      // Now update the ForecastTimeSeries records
      Collection<ForecastTimeSeries> ftsToSave = new HashSet<ForecastTimeSeries>();

      // Every row is stamped with the instance ID, null for the active forecast, and its SPQueue
      // before the single batch insert.
      for(ID spQueueID : dataBySPQueueID.keySet())
      {
        TraceCube tc = dataBySPQueueID.get(spQueueID);
        for(ForecastTimeSeries fts : ForecastTimeSeriesUtil.getForecastTimeSeriesCol(tc, timeContext))
        {
          fts.setCreated(new Date());
          fts.setCreatedBy(user);
          fts.setForecastInstanceId(forecastInstanceID);
          fts.setSpQueueId(spQueueID);

          ftsToSave.add(fts);
        }
      }
      // Existing rows for this instance and these SPQueues are deleted first, so the save replaces
      // rather than appends. Any failure in the whole sequence is reported as BbmUpdateException.
      ftsDAO.deleteObjectsByInstanceAndSPQueueIDs(forecastInstanceID, dataBySPQueueID.keySet());
      ftsDAO.createObjects(ftsToSave);
    }
    catch(Exception ex)
    {
      handleException(ex);
      throw new BbmUpdateException(ex);
    }
    finally
    {
      spQueueDAO.cleanUp();
      spDAO.cleanUp();
      cDAO.cleanUp();
      ftsDAO.cleanUp();
    }
  }

  /**
   * This method save immediate media forecast as base.
   * 
   * @param name The name of this forecast instance
   * @param profiles The forecast profiles to save
   * @param forecastsBySPQueueID A map of spqueueid/ForecastTraceCube
   * @throws BbmCreateException
   * @throws BbmUpdateException
   */
  public void saveImmediateMediaForecastAsBase(String name,
                                               Collection<ForecastProfile> profiles,
                                               Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID)
                                               throws BbmCreateException, BbmUpdateException
  {
    methodStart("saveImmediateMediaForecastAsBase");
  	try
  	{
      // Empty data is rejected before the manager call; the key set is then used as the SPQueues
      // for FTE recalculation.
      if(forecastsBySPQueueID == null || forecastsBySPQueueID.isEmpty())
      {
        throw new IllegalArgumentException("Forecast data must be specified.");
      }
      // Base save through the manager with isBase true; profiles are cloned there. No allocation
      // update follows a base save.
      m_forecastTimeSeriesManager.saveImmediateMediaForecastInstance(name, profiles, forecastsBySPQueueID, true);
      Collection<ID> spqIDs = new ArrayList<ID>();
      // Keys are copied into a list because the FTE utility takes a collection of IDs.
      for(ID id : forecastsBySPQueueID.keySet())
      {
        spqIDs.add(id);
      }
      FteRequirementsUtil.recalculateFteRequirementsForSPQueues(spqIDs,
                                                                forecastsBySPQueueID,
                                                                m_whatIfMode);
  	}
  	catch (Exception e)
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally
  	{
  		methodFinish();
  	}
  }

  /**
   * This method save deferred media forecast as base.
   * @param name The name of this forecast instance
   * @param profiles The forecast profiles to save
   * @param forecastsBySPQueueID A map of spqueueid/ForecastTraceCube
   * @param spQueues The SPQueues of the deferred forecast
   * @throws BbmCreateException When object can't be created
   * @throws BbmUpdateException When object can't be update
   */
  public void saveDeferredMediaForecastAsBase(String name,
                                              Collection<ForecastProfile> profiles,
                                              Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID,
                                              Collection<SPQueue> spQueues)
                                              throws BbmCreateException, BbmUpdateException
  {
    methodStart("saveDeferredMediaForecastAsBase");
  	try
  	{
      if(forecastsBySPQueueID == null || forecastsBySPQueueID.isEmpty())
      {
        throw new IllegalArgumentException("Forecast data must be specified.");
      }
      // Deferred base save: instance, profiles, series and interim backlog are written through the
      // manager before FTE recalculation.
      m_forecastTimeSeriesManager.saveDeferredMediaForecastInstance(name, 
                                                                    profiles,
                                                                    forecastsBySPQueueID, 
                                                                    spQueues, 
                                                                    true);
      Collection<ID> spqIDs = new ArrayList<ID>();
      for(ID id : forecastsBySPQueueID.keySet())
      {
        spqIDs.add(id);
      }
      FteRequirementsUtil.recalculateFteRequirementsForSPQueues(spqIDs,
                                                                forecastsBySPQueueID,
                                                                m_whatIfMode);
  	}
  	catch (Exception e)
  	{
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
  	}
  	finally
  	{
  		methodFinish();
  	}
  }

  /**
   * This method save outbound media forecast as base.
   * 
   * @param name The name of this forecast instance
   * @param profiles The forecast profiles to save
   * @param forecastsBySPQueueID A map of spqueueid/ForecastTraceCube
   * @param listsByProfile The ForecastProfileLists of each profile
   * @throws BbmCreateException When object can't be created
   * @throws BbmUpdateException When object can't be update
   */
  public void saveOutboundMediaForecastAsBase(String name,
      Collection<ForecastProfile> profiles,
      Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID,
      Map<ForecastProfile, Collection<ForecastProfileList>> listsByProfile)
  throws BbmCreateException, BbmUpdateException
  {
    methodStart("saveOutboundMediaForecastAsBase");
    ForecastProfileDAO fpDAO = new ForecastProfileDAO();

    try
    {
      if(forecastsBySPQueueID == null || forecastsBySPQueueID.isEmpty())
      {
        throw new IllegalArgumentException("Forecast data must be specified.");
      }
      // Outbound base save through the manager, including the profile lists matched to the stored
      // profiles.
      m_forecastTimeSeriesManager.saveOutboundMediaForecastInstance(name, profiles, forecastsBySPQueueID, listsByProfile, true);
      Collection<ID> spqIDs = new ArrayList<ID>();
      for(ID id : forecastsBySPQueueID.keySet())
      {
        spqIDs.add(id);
      }
      FteRequirementsUtil.recalculateFteRequirementsForSPQueues(spqIDs,
                                                                forecastsBySPQueueID,
                                                                m_whatIfMode);
    }
    catch (Exception e)
    {
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
    }
    finally
    {
      fpDAO.cleanUp();
      methodFinish();
    }
  }

  /*
   * return map of SPQ ID to true if each of these spq ids have a base forecast set, or
   * false if it does not.
   * 
   * @param spQueueIDs The SPQ Ids that we want to get info for.
   * @throws BbmFinderException If we can't find the information.
   */
  public Map<ID, Boolean> isBaseForecastSet(Collection<? extends ID> spQueueIDs)
  throws BbmFinderException
  {
    if(null == spQueueIDs || spQueueIDs.isEmpty())
    {
      // Null or empty input returns an immutable empty map without touching the database.
      return Collections.emptyMap();
    }
    
    ForecastInstanceDAO fiDao = new ForecastInstanceDAO();
    SPQueueDAO spqDAO = new SPQueueDAO();
    ForecastTimeSeriesDAO dao = new ForecastTimeSeriesDAO();
    
    try
    {
      Map<ID, Boolean> retVal = new HashMap<ID, Boolean>();
      for(ID id : spQueueIDs)
      {
        // Every SPQueue starts as FALSE so the map covers all inputs when no base instance exists.
        retVal.put(id, Boolean.FALSE);
      }
      
      ID spID = null;

      // The SP is taken from the first SPQueue, so all given IDs are treated as belonging to it.
      spID = spqDAO.getObjectByID(spQueueIDs.iterator().next()).getSpID();
      
      ForecastInstance baseForecast = fiDao.getBaseForecastInstance(spID);

      if(null == baseForecast)
      {
        return retVal;
      }

      // With a base instance present, the DAO's map is returned in place of the defaults built
      // above.
      return dao.isForecastSet(baseForecast.getID(), spQueueIDs);
    }
    catch(Exception e)
    {
      handleException(e);
      if(e instanceof BbmFinderException)
      {
        throw (BbmFinderException)e;
      }
      else
      {
        throw new BbmFinderException(e);
      }
    }
    finally
    {
      spqDAO.cleanUp();
      fiDao.cleanUp();
      dao.cleanUp();
    }
  }
  
  /**
   * This method saves Active forecast data as Strategic (Forecast Instance IsBase=1),
   * along with the outbound profile lists and the deferred interim backlog of the SPQueues.
   * 
   * @param name
   * @param spQueueIDs
   * @param sp
   * @throws BbmCreateException
   * @throws BbmUpdateException
   */
  public void saveActiveForecastAsBase(String name,
                                       Collection<ID> spQueueIDs,
                                       SchedulingPeriod sp)
                                       throws BbmCreateException, BbmUpdateException
  {
    methodStart("saveActiveForecastAsBase", name, spQueueIDs, sp);
    try
    {
      // Nothing is saved when there are no SPQueues or no active profiles.
      if(spQueueIDs == null || spQueueIDs.isEmpty())
      {
        return;
      }
      Collection<ForecastProfile> profiles = getActiveForecastProfilesBySPQueueIDs(spQueueIDs);
      
      if(profiles == null || profiles.isEmpty())
      {
        return;
      }

      // The end is moved back one millisecond so the read stops before the SP's end instant; an SP
      // ending at midnight is read up to 23:59:59.999 of the previous day.
      Map<ID, ForecastTraceCube> forecastsBySPQueueID =
          getForecastTraceCubesForSPQueues(spQueueIDs, sp.getCampaignID(), sp.getStartTime(), new Date(sp.getEndTime().getTime()-1));

      // Saved directly with isBase true, so the active profiles are cloned and the active rows
      // themselves stay untouched.
      ForecastInstance baseInstance = saveForecastInstance(name, profiles, forecastsBySPQueueID, true);

      Collection<SPQueue> spQueues = m_campaignManager.getSPQueuesByIDs(spQueueIDs);
      Map<MediaType, Collection<SPQueue>> spQueueMediaMap = MediaType.getMediaTypeMapForSPQueues(spQueues);

      // Lists are attached only when outbound SPQueues are present. They are read for the active
      // profiles and keyed by those objects, so the matching step can move them to the cloned
      // profiles by SPQueue and start date.
      if(spQueueMediaMap.containsKey(MediaType.OUTBOUND) && !spQueueMediaMap.get(MediaType.OUTBOUND).isEmpty())
      {
        Map<ID, Collection<ForecastProfileList>> forecastProfileListsByProfileID = getForecastProfileListsByProfile(profiles);
        Map<ForecastProfile, Collection<ForecastProfileList>> forecastProfileListsByProfile =
            new HashMap<ForecastProfile, Collection<ForecastProfileList>>();
        // Nested loop maps each profile ID back to its profile object; entries whose list
        // collection is null are skipped.
        for(Map.Entry<ID, Collection<ForecastProfileList>> entry : forecastProfileListsByProfileID.entrySet())
        {
          if(entry.getValue() != null)
          {
            for(ForecastProfile profile : profiles)
            {
              if(entry.getKey().equals(profile.getID()))
              {
                forecastProfileListsByProfile.put(profile, entry.getValue());
              }
            }
          }
        }
        saveAssociatedDataForOutboundMediaForecastInstance(baseInstance.getId(), forecastProfileListsByProfile);
      }

      // Deferred SPQueues get their interim backlog tied to the new base instance.
      if(spQueueMediaMap.containsKey(MediaType.DEFERRED))
      {
        Collection<SPQueue> deferredSPQueues = spQueueMediaMap.get(MediaType.DEFERRED);
        saveAssociatedDataForDeferredMediaForecastInstance(deferredSPQueues, baseInstance.getID());
      }
    }
    catch (Exception e)
    {
      handleException(e);
      if(e instanceof BbmCreateException)
      {
        throw (BbmCreateException)e;
      }
      else if(e instanceof BbmUpdateException)
      {
        throw (BbmUpdateException)e;
      }
      else
      {
        throw new BbmCreateException(e);
      }
    }
    finally
    {
      methodFinish();
    }
  }

  public void deleteForecastInstance(ID forecastInstanceID, Collection<ID> spQueueIDs)
  throws BbmFinderException 
  { 
  	ForecastTimeSeriesDAO ftsDAO = new ForecastTimeSeriesDAO();
    ForecastInstanceDAO fiDao = new ForecastInstanceDAO();
    ForecastProfileDAO fpDAO = new ForecastProfileDAO();
    
    try 
    {  	
      // Deletes series, then profiles, both limited to the given SPQueues, then the instance row.
      // All errors surface as BbmFinderException.
      ftsDAO.deleteObjectsByInstanceAndSPQueueIDs(forecastInstanceID, spQueueIDs);
      fpDAO.deleteObjectsByInstanceAndSPQueues(forecastInstanceID, spQueueIDs);
      fiDao.deleteObject(forecastInstanceID);
    }
  	catch (Exception e) 
  	{
      handleException(e);
      if(e instanceof BbmFinderException)
      {
        throw (BbmFinderException)e;
      }
      else
      {
        throw new BbmFinderException(e);
      }
  	}
  	finally 
  	{
  		ftsDAO.cleanUp();
    fpDAO.cleanUp();
    fiDao.cleanUp();
  	}       
  }
  
  public Collection<ForecastProfileProject> getActiveProjects(Collection<ID> spQueueIDs) throws JdmoException, BbmFinderException
  {
    // The empty list is replaced by the DAO result; it is returned only if the call succeeds.
    Collection<ForecastProfileProject> projects = new ArrayList<ForecastProfileProject>();
    methodStart("getActiveProjects", spQueueIDs);
    ForecastProfileProjectDAO fppDAO = new ForecastProfileProjectDAO();
    try
    {
      projects = fppDAO.getActiveForecastProfileProjects(spQueueIDs);
    }
    catch(BbmFinderException e)
    {
      handleException(e,false);
      throw e;
    }
    finally
    {
      fppDAO.cleanUp();
      methodFinish();
    }
    return projects;
  }
  
  private void saveForecastProjectRecords(Collection<ForecastProfileProject> forecastProfileProjects)
                                          throws BbmCreateException, BbmUpdateException
  {
    // Only the queue IDs of new projects are mapped through DAOUtil.mapIDsToDEIDs before insert;
    // updated projects keep their queue IDs as given.
    methodStart("saveForecastProjectRecords", forecastProfileProjects);

    ForecastProfileProjectDAO dao = new ForecastProfileProjectDAO();
    String user = m_sessionContext.getCallerPrincipal().getName();

    try 
    {      
      Collection<ForecastProfileProject> projectsToCreate = new ArrayList<ForecastProfileProject>();
      Collection<ForecastProfileProject> projectsToUpdate = new ArrayList<ForecastProfileProject>();
      
      // Mapping queues
      Collection<ID> queueSIDs = new HashSet<ID>();
      QueueFieldInfo queueFieldInfo = new QueueFieldInfo();
      
      for(ForecastProfileProject project : forecastProfileProjects)
      {
        if (project.getID() == null)
        {
          project.setCreatedBy(user);
          project.setCreatedDate(new Date());
          
          queueSIDs.add(project.getQueueID());          
          projectsToCreate.add(project);
        }
        else
        {
          project.setModifiedBy(user);
          project.setModifiedDate(new Date());
          
          projectsToUpdate.add(project);
        }
      } 

      // Now do the processing on the batched set
      if(!projectsToCreate.isEmpty())
      {
        // Perform necessary mappings
        Map<ID, ID> mappedQueueIDs = DAOUtil.mapIDsToDEIDs(queueSIDs, queueFieldInfo);
        
        for(ForecastProfileProject project : projectsToCreate)
        {
          // Each new project's queue ID is replaced by its mapped value; an ID missing from the
          // mapping becomes null through Map.get.
          project.setQueueID(mappedQueueIDs.get(project.getQueueID()));
        }
          
          dao.createObjects(projectsToCreate);
      }
      
      if(!projectsToUpdate.isEmpty())
      {
          dao.updateObjects(projectsToUpdate);
      }
    } 
    catch (BbmCreateException e) 
    {
      // Create errors are rewrapped, concurrency errors become update errors, and finder errors
      // from the ID mapping become create errors.
      throw new BbmCreateException(e);
    } 
    catch (MultiUserException e) 
    {
      throw new BbmUpdateException(e);
    }
    catch (BbmFinderException e) 
    {
      throw new BbmCreateException(e);
    }
    finally
    {
      dao.cleanUp();
      methodFinish();
    }
  }

  
  /**
   * Two passes over the saved SPQueues. Unless a child update triggered this, each is pushed down
   * to its children; unless a parent update triggered it, their distributed parents are rebuilt. A
   * parent rebuild saves with ChildUpdate, so it is not pushed back down.
   */
  private void updateAllocations(Collection<ID> savedSPQueueIDs, ForecastUpdateOriginalSource updateSource)
          throws RemoteException, BbmFinderException, BbmUpdateException, BbmCreateException
    {  
      //re-allocate parent forecast for single queues first 
      if(updateSource != ForecastUpdateOriginalSource.ChildUpdate)
      {
        for(ID spQueueId : savedSPQueueIDs)
        {
          allocateForecastForSingleOrCombinedQueueIfAppropriate(spQueueId);
        }
      }
      //re-calculate distributed parent queue forecasts
      if(updateSource != ForecastUpdateOriginalSource.ParentUpdate)
      {
        // A Set collapses siblings that share a parent, so each distributed parent is recalculated
        // once per call.
        Set<SPQueue> parentsToRecalculate = new HashSet<SPQueue>();
        for(ID spQueueId : savedSPQueueIDs)
        {
          SPQueue parentSpQueue = m_campaignManager.getDistributedParentSpQueue(spQueueId);
  
          if(parentSpQueue != null)
          {
            parentsToRecalculate.add(parentSpQueue);
          }
        }      
  
        for(SPQueue parentSpQueue : parentsToRecalculate)
        {
          updateChildAllocationsAndRecalculateParentForecast(parentSpQueue);
        }
      }
    }
  
  public Map<ID, double[]> getChildForecastAllocationsForDistributedSpQueue(ID parentSpQueueID) throws BbmFinderException
  {
    Map<ID, double[]> allocationMap = new HashMap<ID, double[]>();

    try
    {
      // Loads the stored daily allocation rows of the parent's children and returns one DST-aware
      // percentage array per child, gaps filled with an even share.
      Collection<ForecastAllocationTimeSeries> allocationRawSeries = getRawChildForecastAllocations(parentSpQueueID);

      allocationMap = convertTraceSegmentsToDataMap(m_campaignManager.getSPQueue(parentSpQueueID),
                                      getForecastAllocationTraceSegments(allocationRawSeries),
                                      DSTTransitionFillType.FillWithEvenAllocationAcrossQueues);
      return allocationMap;
    }
    catch(BbmFinderException bfe)
    {
      handleException(bfe);
      throw bfe;
    }
    catch(Exception e)
    {
      handleException(e);
      throw new BbmFinderException(e);
    }
  }
  
  private Collection<ForecastAllocationTimeSeries> getRawChildForecastAllocations(ID parentSpQueueID)
      throws BbmFinderException
  {
    ForecastAllocationTimeSeriesDAO fatsDAO = new ForecastAllocationTimeSeriesDAO();
    try
    {
      return fatsDAO.getObjectsByParentID(parentSpQueueID);
    }
    finally
    {
      fatsDAO.cleanUp();
    }
  }
  
  /**
   * Builds one array per child over the parent's SP in ideal time, then converts each to DST-aware
   * time in that child's own time zone, filling gaps with valueToInsertIntoGaps.
   */
  private Map<ID, double[]> convertTraceSegmentsToDataMap(SPQueue parentSpQueue,
                                                          Collection<? extends AbstractTraceSegment<? extends ValueObjectBase>> traceSegments,
                                                          DSTTransitionFillType fillType)
      throws BbmFinderException, RemoteException
  {
    Map<ID, double[]> dataMap = new HashMap<ID, double[]>();
    SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();

    try
    {
      ID spId = parentSpQueue.getSpID();
      // The SP ID is mapped to its SID form before the manager lookup.
      SchedulingPeriod sp = m_campaignManager.getSchedulingPeriodByID(DAOUtil.mapIDToSID(spId, spDAO.getDaoFieldInfo()));

      double valueToInsertIntoGaps = 0;

      // if the collection is empty, create an empty data map for the list of spqueues we are
      // getting data for.
      if(traceSegments.isEmpty())
      {
        // With no stored rows, every child of the distributed queue gets an all-zero array and
        // gaps stay zero.
        dataMap = createDefaultAllocationMap(sp.getStartTime(), sp.getEndTime(), parentSpQueue.getID());
        //leave valueToInsertIntoGaps as zero
      }
      else
      {
        dataMap = collateTraceSegments(traceSegments, sp.getStartTime(), sp.getEndTime());
        
        // If we're stuffing 0's into the slots in the array where there's no data (because the record didn't exist,
        // etc), then valueToInsertIntoGaps should be 0 because doing
        // so causes no allocation to be assigned to that interval.  For evenly filling all slots with no data, then
        // set valueToInsertIntoGaps to 100% divided among all child spqueues.
        switch(fillType)
        {
          case FillWithEvenAllocationAcrossQueues:
            // Example: four children with data give 25.0 per gap, so a filled interval still sums
            // to 100 across the children.
            valueToInsertIntoGaps = 100.0 / dataMap.size();
            break;
          default:
            valueToInsertIntoGaps = 0.0d;
        }
      }

      dataMap =
          convertDataMapFromIdealTimeToDSTAwareTime(dataMap, valueToInsertIntoGaps, sp.getStartTime(),
              m_campaignManager.getChildSPQueueTimeZonesByParentSPQueueID(parentSpQueue.getID()));
    }
    finally
    {
      spDAO.cleanUp();
    }

    return dataMap;
  }
  
  public Map<ID, double[]> getChildPredictedAllocationsForDistributedSpQueue(ID parentSpQueueID)
      throws BbmFinderException
  {
    Map<ID, double[]> predictedAllocationMap = new HashMap<ID, double[]>();
    PredictedAllocationTimeSeriesDAO patsDAO = new PredictedAllocationTimeSeriesDAO();

    try
    {
      // The predicted rows are read as allocation segments here and as staffing segments in the
      // next method, from the same DAO.
      Collection<PredictedAllocationTimeSeries> predictedAllocationRawSeries =
          patsDAO.getObjectsByParentID(parentSpQueueID);
      
      predictedAllocationMap = convertTraceSegmentsToDataMap(m_campaignManager.getSPQueue(parentSpQueueID),
                                      getPredictedAllocationTraceSegments(predictedAllocationRawSeries),
                                      DSTTransitionFillType.FillWithEvenAllocationAcrossQueues);

    }
    catch(BbmFinderException bfe)
    {
      handleException(bfe);
      throw bfe;
    }
    catch(Exception e)
    {
      handleException(e);
      throw new BbmFinderException(e);
    }
    finally
    {
      patsDAO.cleanUp();
    }

    return predictedAllocationMap;
  }
  
  public Map<ID, double[]> getChildPredictedStaffingForDistributedSpQueue(ID parentSpQueueID)
      throws BbmFinderException
  {
    Map<ID, double[]> predictedStaffingMap = new HashMap<ID, double[]>();
    PredictedAllocationTimeSeriesDAO patsDAO = new PredictedAllocationTimeSeriesDAO();

    try
    {
      Collection<PredictedAllocationTimeSeries> predictedStaffingRawSeries =
          patsDAO.getObjectsByParentID(parentSpQueueID);

      // Staffing gaps are filled with zeros rather than an even share.
      predictedStaffingMap =
          convertTraceSegmentsToDataMap(m_campaignManager.getSPQueue(parentSpQueueID),
              getPredictedStaffingTraceSegments(predictedStaffingRawSeries),
              DSTTransitionFillType.FillWithZeros);
    }
    catch(BbmFinderException bfe)
    {
      handleException(bfe);
      throw bfe;
    }
    catch(Exception e)
    {
      handleException(e);
      throw new BbmFinderException(e);
    }
    finally
    {
      patsDAO.cleanUp();
    }

    return predictedStaffingMap;
  }
  
  // Creates an allocation map where each child queue has an array in ideal time.  The duration of startTime and endTime rounded
  // to whole days, multiplied by 96, is used as the size of the array.
  private Map<ID, double[]> createDefaultAllocationMap(Date startTime, Date endTime, ID distributedSpQueueId)
      throws BbmFinderException, RemoteException
  {
    Map<ID, double[]> defaultMap = new HashMap<ID, double[]>();
    // Example: a 14-day SP gives 96 × 14 = 1344 zero-filled slots for each child of the
    // distributed queue.
    int numPoints = ALLOCATION_VALUES_PER_ROW * TimeZoneUtil.numberOfDaysRound(startTime, endTime);

    for(SPQueue spQueue : m_campaignManager.getChildSpQueuesOfDistributedSpQueue(distributedSpQueueId))
    {
      defaultMap.put(spQueue.getID(), new double[numPoints]);
    }

    return defaultMap;
  }
  
  private void updateChildAllocationsAndRecalculateParentForecast(SPQueue parentSpQueue)
          throws BbmFinderException, BbmCreateException, BbmUpdateException, RemoteException
    {
      // Only the first queue returned is used; the SPQueue's queue is expected to exist.
      Queue parentQueue = new QueueDAO().getObjects(Collections.singleton(parentSpQueue.getQueueID())).iterator().next(); 
      ID parentSpId = parentSpQueue.getSpID();
      SchedulingPeriod parentSchedulingPeriod = 
        m_campaignManager.getSchedulingPeriodByID
        (DAOUtil.mapIDToSID(parentSpId, new SchedulingPeriodFieldInfo()));
      
      // get raw child allocations, and create distribution map
      Collection<ForecastAllocationTimeSeries> rawAllocations = getRawChildForecastAllocations(parentSpQueue.getID());
      // Parents without stored allocations are left unchanged.
      if(!rawAllocations.isEmpty())
      {
        CampaignDAO campaignDao = new CampaignDAO();
        Campaign parentCampaign;
        try
        {
          parentCampaign = campaignDao.getObjectByID(parentSchedulingPeriod.getCampaignID());
          // The distributed parent's children are the sub-queues reported by the workload manager.
          Collection<ID> queueIds = m_workloadManager.getSubQueues(Collections.singleton(parentQueue.getID()));
          
          // get child forecast volume data
          ForecastTraceCube meta = new ForecastTraceCube(new short[]{0, 1, 17});
          // Child forecasts are read with a null campaign over the parent SP; the parent's is read
          // with its campaign over the same range.
          Collection<TraceCube> childForecasts = 
            m_timeSeriesManager.getRawMultipleQueuesTimeSeries(meta, null, 
                                                          queueIds, 
                                                          parentSchedulingPeriod.getStartTime(), 
                                                          parentSchedulingPeriod.getEndTime());
            
          // get parent volume data and new AHT in ideal time
          TraceCube parentForecast = m_timeSeriesManager.getRawMultipleQueuesTimeSeries(meta, 
                                                           parentCampaign.getID(), 
                                                           Collections.singleton(parentQueue.getID()), 
                                                           parentSchedulingPeriod.getStartTime(), 
                                                           parentSchedulingPeriod.getEndTime())
                                                        .iterator().next();                                                           
            
          // Nothing is recalculated when no child has forecast data.
          if(!childForecasts.isEmpty())
          {
            // recalculate parent based on children data and save parent and allocated children
            calculateAllocationsAndAdjustParentForecast(parentForecast,
                                                        childForecasts,
                                                        parentSchedulingPeriod.getStartTime(),
                                                        parentSchedulingPeriod.getEndTime(),
                                                        parentSpQueue,
                                                        parentSchedulingPeriod,
                                                        parentQueue,
                                                        rawAllocations);
          }
        }
        finally
        {
          campaignDao.cleanUp();
        }
      }   
    }  
  
  private void calculateAllocationsAndAdjustParentForecast(TraceCube parentForecast,
                                                           Collection<TraceCube> childForecasts,                                                               
                                                           Date startTime, 
                                                           Date endTime,
                                                           SPQueue parentSpQueue,
                                                           SchedulingPeriod parentSp,
                                                           Queue parentQueue,
                                                           Collection<ForecastAllocationTimeSeries> oldRawAllocations)
            throws BbmFinderException, BbmCreateException, BbmUpdateException, RemoteException
    {      
      // Stored allocations fill intervals where children have no volume; their key set also
      // defines which child SPQueues get new arrays.
      Map<ID, double[]> oldChildAllocations = convertTraceSegmentsToDataMap(parentSpQueue,
          getForecastAllocationTraceSegments(oldRawAllocations),
          DSTTransitionFillType.FillWithEvenAllocationAcrossQueues);
      Set<ID> childSpQueueIds = oldChildAllocations.keySet();
      
      Map<ID,double[]> childAllocations = new HashMap<ID, double[]>(); 
      // Example: a 7-day SP gives 672 slots; arrayIndex below walks them in order, 96 per day.
      int numberOfTimeIntervals = TimeZoneUtil.numberOfDaysRound(startTime, endTime) * ALLOCATION_VALUES_PER_ROW;
      
      Map<ID, ID> spQueueIdsByQueueIds = new HashMap<ID, ID>();
      SPQueueDAO spqDao = new SPQueueDAO();
      SPQueue childSpQueue;
      CampaignDAO campaignDao = new CampaignDAO();
      Campaign parentCampaign;
      try
      {
      // Maps each child's queue ID to its SPQueue ID so child forecasts, which carry queue IDs,
      // can find their allocation array.
      for(ID childSpQueueId:childSpQueueIds)
      {
        childSpQueue = spqDao.getObjectByID(childSpQueueId);
        spQueueIdsByQueueIds.put(childSpQueue.getQueueID(), childSpQueueId);
        childAllocations.put(childSpQueueId, new double[numberOfTimeIntervals]);
      }
      
      parentCampaign = campaignDao.getObjectByID(parentSp.getCampaignID());
        
      // for each time interval, calculate volume and weighted AHT for parent queue
      // and set data in parent and child traces
      int dayStartHours = parentCampaign.getDayBoundaryOffset() / 60;
      int dayStartMinutes = parentCampaign.getDayBoundaryOffset() % 60;

      Calendar currentDateCal = Calendar.getInstance(parentCampaign.getTimeZone());
      currentDateCal.setTime(startTime);  
      int arrayIndex = 0;
      // The outer loop steps one local day from the SP start; the inner loops produce 96
      // quarter-hour slots per day starting at the day boundary.
      while (currentDateCal.getTime().before(endTime))
      {
        for (int hour = 0; hour < 24; hour++)
        {
          int currentHour = (hour + dayStartHours) % 24;
          for (int minute = 0; minute < 60; minute+=15)
          {
            int currentMinute = (minute + dayStartMinutes) % 60;
          
            Calendar currentTimeCal = Calendar.getInstance(parentCampaign.getTimeZone());
            currentTimeCal.setTime(currentDateCal.getTime());
            if (currentHour < hour ||  // just wrapped around
                (currentHour == hour && currentMinute < minute)
             )
            {
              currentTimeCal.add(Calendar.DATE, 1);
            }
            // HOUR_OF_DAY and MINUTE are set from the shifted values currentHour/currentMinute.
            currentTimeCal.set(Calendar.HOUR_OF_DAY, currentHour);
            currentTimeCal.set(Calendar.MINUTE, currentMinute);
          
            // set parent and child queue forecast values, calculating allocations
            // along the way
            int parentVolumeTotal = 0;
            double rawTotalWeightedAHT = 0;
          
            // get the total volume so that we can ensure that the parent volume is consistent
            for(TraceCube childForecast : childForecasts)
            {
              // Negative child volumes count as zero. Total volume and the volume-weighted AHT sum
              // are accumulated across children for this slot.
              int currentVolume = Math.max(0, childForecast.getTraceValue((short) 0, currentTimeCal.getTime()));
              parentVolumeTotal += currentVolume; 
              // Example: children with volumes 30 and 10 and AHTs 200 and 100 give a total of 40
              // and a weighted sum of 7000, so the parent AHT becomes 7000 / 40 = 175.
              rawTotalWeightedAHT += currentVolume * Math.max(0, childForecast.getTraceValue((short) 1, currentTimeCal.getTime()));      
            }
                      
            // set the child allocations and trace values
            for(TraceCube childForecast : childForecasts)
            {
              ID childSpQueueID = spQueueIdsByQueueIds.get(childForecast.getQueueID());
            
              // Should find a matching childSpQueueID, but with the instances when the database is in a "bad" state
              // we may not...  the api depends on the incoming Map of allocations being exactly 1:1 with children queues
              // and if they don't match (e.g., a skilled queue is placed under the distro (by mistake) at which there was
              // defined child but no allocation data, then this method would blow up with a NPE below on the duplicate allocationArray.
              // it's ok to just skip over this child queue and leave the resulting data untouched for our purposes.
              if(null == childSpQueueID)
              {
                continue;
              }
            
              double[] allocationArray = childAllocations.get(childSpQueueID);
              // A child's share is its volume as a percentage of the total: 30 of 40 gives 75.0,
              // 10 of 40 gives 25.0. With zero total, the stored allocation for that slot is kept.
              if(parentVolumeTotal > 0)
              {
                allocationArray[arrayIndex] = (Math.max(childForecast.getTraceValue((short) 0, currentTimeCal.getTime()), 0) / ((double)parentVolumeTotal)) * 100;
              }
              else
              {
                allocationArray[arrayIndex] = oldChildAllocations.get(childSpQueueID)[arrayIndex];
              }
            }
                  
            // Update the parent forecast          
            parentForecast.setTraceValue((short) 0,
                                         parentVolumeTotal, 
                                         currentTimeCal.getTime(),
                                         true);
          
            // Parent volume is overwritten with the children's sum and its AHT with the weighted
            // average, or 0.0 when no child has volume, which avoids dividing by zero.
            if(parentVolumeTotal > 0)
            {
              parentForecast.setTraceValue((short) 1,
                                           TraceUtil.roundDouble(rawTotalWeightedAHT / ((double)parentVolumeTotal)), 
                                           currentTimeCal.getTime(),
                                           true);
            }
            else
            {
              parentForecast.setTraceValue((short) 1,
                                           0.0, 
                                           currentTimeCal.getTime(),
                                           true);
            }
          
            arrayIndex++;
          }
        }
      
        currentDateCal.add(Calendar.DATE, 1);
      }
      
      
      // Parent profiles are marked modified and saved with ChildUpdate, so updateAllocations does
      // not push this recalculated parent straight back down to the children.
      Collection<ForecastProfile> parentProfiles = getOrCreateForecastProfiles(parentSpQueue.getID());
      for(ForecastProfile profile : parentProfiles)
      {
        profile.setIsModified(true);
      }
            
      // Save Parent
      Map<ID,TraceCube> forecastsBySpQueueId = new HashMap<ID,TraceCube>();
      forecastsBySpQueueId.put(parentSpQueue.getID(), parentForecast);
      // Immediate media save only the forecast; other media go through the deferred path, which
      // also writes the parent SPQueue.
      if(Media.isMediaImmediate(parentQueue.getMediaID()))
      {
        saveImmediateMediaForecastAsActive(parentProfiles, forecastsBySpQueueId, ForecastUpdateOriginalSource.ChildUpdate);
      }
      else
      {
        saveDeferredMediaForecastAsActive(parentProfiles, forecastsBySpQueueId,
                                          Collections.singleton(parentSpQueue), ForecastUpdateOriginalSource.ChildUpdate);
      }
      
      // The new allocations are stored after the parent forecast save.
      saveChildForecastAllocationsForDistributedSpQueue(parentSpQueue.getID(), childAllocations);
      }
      finally
      {
        campaignDao.cleanUp();
        spqDao.cleanUp();
      }
    }  
  
  /**
   * Entry for the push-down pass: an SPQueue without media is skipped and only immediate and
   * deferred media are handled. A combined SPQueue (null queue ID) is expanded into each single
   * queue of that media in the SP.
   */
  private void allocateForecastForSingleOrCombinedQueueIfAppropriate(ID parentSpQueueID)
          throws BbmFinderException, RemoteException
    {
      //Get SPQueue
      SPQueueDAO spqDao = new SPQueueDAO();
      try
      {
          SPQueue parentSpQueue = spqDao.getObjectByID(parentSpQueueID);
          if (parentSpQueue.getMediaID() == null)
          {
            //queue does not have a media, and thus is not skilled
            return;
          }
    
          // only immediate and deferred media queues are allocated here
          if (Media.isMediaImmediate(parentSpQueue.getMediaID()) || Media.isMediaDeferred(parentSpQueue.getMediaID()))
          {
            // we have either an immediate or deferred media type
            if (parentSpQueue.getQueueID() == null)
            {
              // we have a combined spq of one of these media types - allocate the forecast of each single q
              // of this media in the SP
              Collection<Queue> singleQueues =
                m_workloadManager.getNonCombinedQueuesByMediaAndSP(parentSpQueue.getMediaID(), parentSpQueue.getSpID());
              for (Queue singleQueue : singleQueues)
              {
                SPQueue spQueue = m_campaignManager.getSPQueue(parentSpQueue.getSpID(), singleQueue.getID());
                allocateForecastForSingleQueueIfAppropriate(spQueue);
              }  
            }
            else
            {
              // this is a single deferred or immediate queue
              allocateForecastForSingleQueueIfAppropriate(parentSpQueue);
            }
          }
      }
      finally
      {
        spqDao.cleanUp();
      }
    }
  
  
  /**
   * Allocates only when the SPQueue has a queue of type 1 with stored child allocations; anything
   * else returns without change.
   */
  private void allocateForecastForSingleQueueIfAppropriate(SPQueue parentSpQueue)
      throws BbmFinderException, RemoteException
  {
    ID parentQueueId = parentSpQueue.getQueueID();
    if(parentQueueId != null)
    {
      QueueDAO queueDao = new QueueDAO();
      Queue queue = queueDao.getObjects(Collections.singleton(parentQueueId)).iterator().next();
      if(queue.getQueueType() == 1)
      {
        // get raw child allocations, and create distribution map
        Collection<ForecastAllocationTimeSeries> rawAllocations = getRawChildForecastAllocations(parentSpQueue.getID());
        if(!rawAllocations.isEmpty())
        {
          // allocate the parent forecast among the children using the stored allocations
          SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();
          CampaignDAO campaignDao = new CampaignDAO();

          try
          {
            Map<ID, double[]> childAllocations = 
              convertTraceSegmentsToDataMap(parentSpQueue,
                                            getForecastAllocationTraceSegments(rawAllocations),
                                            DSTTransitionFillType.FillWithEvenAllocationAcrossQueues);
            ID spId = parentSpQueue.getSpID();
            SchedulingPeriod parentSchedulingPeriod = 
              m_campaignManager.getSchedulingPeriodByID(DAOUtil.mapIDToSID(spId, spDAO.getDaoFieldInfo()));
            Campaign parentCampaign = campaignDao.getObjectByID(parentSchedulingPeriod.getCampaignID());

            // The stored allocations, converted to DST-aware arrays, drive the distribution of the
            // parent's current forecast.
            allocateParentForecastAmongChildren(parentSpQueue, parentSchedulingPeriod, parentCampaign, childAllocations);
          }
          finally
          {
            spDAO.cleanUp();
            campaignDao.cleanUp();
          }
        }
      }
    }
  }
  
  /**
   * Wraps each stored row in a segment so convertTraceSegmentsToDataMap reads ID, date and values
   * the same way for all row types.
   */
  private Collection<ForecastAllocationTraceSegment> getForecastAllocationTraceSegments(Collection<ForecastAllocationTimeSeries> sourceValueObjects)
  {
    Collection<ForecastAllocationTraceSegment> destinationSegments = new ArrayList<ForecastAllocationTraceSegment>();
    
    for(ForecastAllocationTimeSeries sourceValueObject : sourceValueObjects)
    {
      destinationSegments.add(new ForecastAllocationTraceSegment(sourceValueObject));
    }

    return destinationSegments;
  }

  private Collection<PredictedAllocationTraceSegment> getPredictedAllocationTraceSegments(
      Collection<PredictedAllocationTimeSeries> sourceValueObjects)
  {
    Collection<PredictedAllocationTraceSegment> destinationSegments = new ArrayList<PredictedAllocationTraceSegment>();

    for(PredictedAllocationTimeSeries sourceValueObject : sourceValueObjects)
    {
      destinationSegments.add(new PredictedAllocationTraceSegment(sourceValueObject));
    }

    return destinationSegments;
  }
  
  private Collection<PredictedStaffingTraceSegment> getPredictedStaffingTraceSegments(
      Collection<PredictedAllocationTimeSeries> sourceValueObjects)
  {
    Collection<PredictedStaffingTraceSegment> destinationSegments = new ArrayList<PredictedStaffingTraceSegment>();

    for(PredictedAllocationTimeSeries sourceValueObject : sourceValueObjects)
    {
      destinationSegments.add(new PredictedStaffingTraceSegment(sourceValueObject));
    }

    return destinationSegments;
  }
  
  /**
   * Inverse of convertTraceSegmentsToDataMap: each child's DST-aware array goes back to ideal
   * time, is clamped at zero, split into daily rows of 96, and all old rows of the parent are
   * replaced. Every failure is reported as BbmFinderException.
   */
  public void saveChildForecastAllocationsForDistributedSpQueue(ID parentSpQueueID, Map<ID, double[]> childAllocations) throws BbmFinderException
  {
    ForecastAllocationTimeSeriesDAO fatsDAO = new ForecastAllocationTimeSeriesDAO();
    SPQueueDAO spQueueDAO = new SPQueueDAO();

    try
    {
      String user = m_sessionContext.getCallerPrincipal().getName();
      SPQueue childSpQueue;
      SchedulingPeriod sp;
      TimeZone timeZone;
      double[] allocations;
      double[] allocationsToSave;

      // Data in ideal time is saved as one record of 96 values for each day.
      Collection<ForecastAllocationTimeSeries> fatsToSave = new HashSet<ForecastAllocationTimeSeries>();
      for(ID spQueueID : childAllocations.keySet())
      {
        // Each child's own SP and campaign time zone drive its conversion.
        childSpQueue = spQueueDAO.getSPQueuesByIDs(Collections.singleton(spQueueID)).iterator().next();
        sp = m_campaignManager.getSchedulingPeriodByID(DAOUtil.mapIDToSID(
            childSpQueue.getSpID(), spQueueDAO.getDaoFieldInfo()));
        timeZone = m_campaignManager.getTimeZoneByCampaignID(sp.getCampaignID());

        // Convert allocations to ideal time.
        allocations = childAllocations.get(spQueueID);
        // The gap value 0.0 is used for the reverse conversion.
        allocations = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(allocations, 0.0d, sp.getStartTime(),
            Duration.fromMinutes(15), timeZone);

        // Percentages are limited to 0-100, so don't save any negative values
        allocationsToSave = setNegativeValuesToZero(allocations);

        for(ForecastAllocationTimeSeries fats : splitDataIntoTimeSeries(sp.getStartTime(), timeZone, allocationsToSave))
        {
          fats.setSourceSpQueueId(parentSpQueueID);
          fats.setDestinationSpQueueId(spQueueID);
          fats.setCreateDate(new Date());
          fats.setCreatedBy(user);

          fatsToSave.add(fats);
        }
      }

      // The delete covers every child of the parent, including children absent from the map, so
      // those children lose their stored allocations.
      fatsDAO.deleteObjectsWithParentID(parentSpQueueID);
      fatsDAO.createObjects(fatsToSave);
    }
    catch(BbmFinderException bfe)
    {
      handleException(bfe);
      throw bfe;
    }
    catch(BbmRemoveException bre)
    {
      handleException(bre);
      throw new BbmFinderException(bre);
    }
    catch(BbmCreateException bce)
    {
      handleException(bce);
      throw new BbmFinderException(bce);
    }
    catch(Exception e)
    {
      handleException(e);
      throw new BbmFinderException(e);
    }
    finally
    {
      fatsDAO.cleanUp();
      spQueueDAO.cleanUp();
    }
  }
  
  
  public void saveAndApplyPredictedAllocationsForCombinedQueueSkilled(Campaign campaign, 
                                                                      SPQueue parentSpQueue, 
                                                                      SchedulingPeriod schedulingPeriod,
                                                                      ID mediaId,
                                                                      Duration granularity) throws BbmFinderException
  {
    try
    {
      // For each type 1 queue among the media's single queues in the SP, its predicted allocations
      // are averaged to the granularity, stored, and used to redistribute the forecast of the
      // given parentSpQueue.
      Collection<Queue> constituentQueues = QueueDAO.getNonCombinedQueuesByMediaAndSP(mediaId, schedulingPeriod.getID());
      
      Collection<ID> distributedSpQueueIds = new ArrayList<ID>();
      
      // now find the distributed queues among these queues
      for(Queue candidate : constituentQueues)
      {
        if(candidate.getQueueType() == 1)
        {
          distributedSpQueueIds.add(SPQueueDAO.getSPQueueID(schedulingPeriod.getID(), candidate.getID()));
        }
      }
      
      // for each of these distributed queues, load the predicted allocations to their constituent skilled queues.
      for(ID constituentSpQueueId : distributedSpQueueIds)
      {
        Map<ID, double[]> childPredictedAllocations = 
          getChildPredictedAllocationsForDistributedSpQueue(constituentSpQueueId);
        
        Map<ID, double[]> aggregatedAllocations = new HashMap<ID, double[]>();
        for(ID childSpQueueId : childPredictedAllocations.keySet())
        {
          // averageArrayWithGranularity is applied to each child's array before it is stored and
          // used.
          aggregatedAllocations.put(childSpQueueId, 
              TraceOperator.averageArrayWithGranularity(childPredictedAllocations.get(childSpQueueId), granularity));
        }
          
        saveChildForecastAllocationsForDistributedSpQueue(constituentSpQueueId, aggregatedAllocations);
        allocateParentForecastAmongChildren(parentSpQueue, schedulingPeriod, campaign, aggregatedAllocations);
      }      
    }
    catch(BbmFinderException bfe)
    {
      handleException(bfe);
      throw bfe;
    }
    catch(Exception e)
    {
      handleException(e);
      throw new BbmFinderException(e);
    }
  }
  
  public Collection<String> saveAndApplyPredictedAllocationsForCombinedQueueUnskilled(Campaign campaign, 
                                                                                      SPQueue parentSpQueue, 
                                                                                      SchedulingPeriod schedulingPeriod,
                                                                                      ID mediaId,
                                                                                      Duration granularity) throws BbmFinderException
  {
    // The combined queue's predicted allocations are reused for every distributed constituent
    // queue; a constituent whose children cannot be matched is skipped and its queue name returned
    // to the caller.
    Collection<String> failedParentQueueNames = new ArrayList<String>();
    SPQueueDAO spqDao = new SPQueueDAO();

    try
    {
      // get the predicted allocations for the combined (unskilled) distributed queue
      Map<ID, double[]> combinedPredictedAllocations =
          getChildPredictedAllocationsForDistributedSpQueue(parentSpQueue.getID());

      Map<ID, double[]> aggregatedCombinedAllocations = new HashMap<ID, double[]>();
      for(ID childSpQueueId : combinedPredictedAllocations.keySet())
      {
        aggregatedCombinedAllocations.put(childSpQueueId,
            TraceOperator.averageArrayWithGranularity(combinedPredictedAllocations.get(childSpQueueId), granularity));
      }

      // ideally, we'll store the same predicted allocations on the distributed queues of the constituent skilled queues of the 
      // combined queue.
      
      // But first we have to get all of these distributed queues.
      Collection<Queue> constituentQueues = QueueDAO.getNonCombinedQueuesByMediaAndSP(mediaId, schedulingPeriod.getID());
      
      Collection<ID> distributedSpQueueIds = new ArrayList<ID>();
      
      // now find the distributed queues among these queues
      for(Queue candidate : constituentQueues)
      {
        if(candidate.getQueueType() == 1)
        {
          distributedSpQueueIds.add(SPQueueDAO.getSPQueueID(schedulingPeriod.getID(), candidate.getID()));
        }
      }
      
      QueueDAO queueDao = new QueueDAO();
      
      Collection<ID> failedParentQueueIds = new ArrayList<ID>();

      // for each of these distributed queues, store the distributed volume allocations and allocate the distributed queue forecast
      // among the constituent skilled queues, if such a forecast exists. 
      // (only very sane inputs will guarantee success; else, there will be failures.)
      for(ID constituentSpQueueId : distributedSpQueueIds)
      {
        SPQueue constituentSpQueue = spqDao.getSPQueue(constituentSpQueueId);
        // store the allocations (if it's found to be a "sane" allocation set)
        Map<ID, double[]> mappedAllocations = mapCombinedPredictedAllocationsToConstituentSpQueue(aggregatedCombinedAllocations, constituentSpQueue); 
        
        // An empty mapping is the failure signal from
        // mapCombinedPredictedAllocationsToConstituentSpQueue.
        if(mappedAllocations.isEmpty())
        {
          failedParentQueueIds.add(constituentSpQueue.getQueueID());
        }
        else
        {
          saveChildForecastAllocationsForDistributedSpQueue(constituentSpQueueId, mappedAllocations);
          allocateParentForecastAmongChildren(constituentSpQueue, schedulingPeriod, campaign, mappedAllocations);
        }
      }
      
      // for the failed parent queues, get their names
      for(Queue failedParentQueue : queueDao.getObjects(failedParentQueueIds))
      {
        failedParentQueueNames.add(failedParentQueue.getName());
      }
    }
    catch(BbmFinderException bfe)
    {
      handleException(bfe);
      throw bfe;
    }
    catch(Exception e)
    {
      handleException(e);
      throw new BbmFinderException(e);
    }
    finally
    {
      spqDao.cleanUp();
    }
    
    return failedParentQueueNames;
  }
  
  
  /**
   * Rekeys the combined queue's child allocations onto one distributed queue's children. Fails
   * with an empty map when the target has fewer children, or when a source child has no target
   * child with an equal SP ID; the first matching candidate is taken.
   */
  private Map<ID, double[]> mapCombinedPredictedAllocationsToConstituentSpQueue(Map<ID, double[]> sourceAllocations, SPQueue targetSpQueue) throws JdmoException, BbmObjectNotFoundException, BbmFinderException, RemoteException
  {
    Map<ID, double[]> mappedAllocations = new HashMap<ID, double[]>();
    
    // this distributed queue must have at least as many children as the combined queue it services
    // if not, fail.
    Collection<SPQueue> targetChildSpQueues = 
      m_campaignManager.getChildSpQueuesOfDistributedSpQueue(targetSpQueue.getID());
    // Example: three source children and two target children fail at once without any lookups.
    if(targetChildSpQueues.size() < sourceAllocations.size())
    {
      return Collections.emptyMap();
    }
    
    // for each skilled queue in the unskilled queue
    // find its equivalent in the constituent queues of the skilled queue
    // fail if none is found.
    SPQueueDAO spqDao = new SPQueueDAO();
    try
    {
      for(ID childCombinedSpQueueId : sourceAllocations.keySet())
      {
        SPQueue childCombinedSpQueue = spqDao.getSPQueue(childCombinedSpQueueId);
        
        // find the equivalent constituent queue
        SPQueue targetChildSpQueue = null;
        for(SPQueue candidate : targetChildSpQueues)
        {
          if(candidate.getSpID().equals(childCombinedSpQueue.getSpID()))
          {
            targetChildSpQueue = candidate;
            break;
          }
        }
        if(targetChildSpQueue == null)
        {
          // none of the target child queues match the source combined queue... FAIL
          return Collections.emptyMap();
        }
        
        mappedAllocations.put(targetChildSpQueue.getID(), sourceAllocations.get(childCombinedSpQueue.getID()));
      }
      
      // success scenario:  all of the target child queues matched
      return mappedAllocations;
    }
    finally
    {
      spqDao.cleanUp();
    }
  }
  
  /**
   * Builds per ID one array spanning the SP and copies each daily row at its day offset; days
   * without a row stay 0. Example: a row dated two days after start lands at offset 192, filling
   * slots 192 to 287.
   */
  private Map<ID, double[]> collateTraceSegments(Collection<? extends AbstractTraceSegment<? extends ValueObjectBase>> dataProviders,
                                                 Date startTime,
                                                 Date endTime)
  {
    // Concats the TraceSegments in the list together and inserts into a double array
    Map<ID, double[]> timeSeriesMap = new HashMap<ID, double[]>();
    int numPoints = ALLOCATION_VALUES_PER_ROW * TimeZoneUtil.numberOfDaysRound(startTime, endTime);
    
    for(AbstractTraceSegment<? extends ValueObjectBase> dataProvider : dataProviders)
    {
      Date rowStart = dataProvider.getDate();
      int offset = ALLOCATION_VALUES_PER_ROW * TimeZoneUtil.numberOfDaysRound(startTime, rowStart);
      
      double[] timeSeries = timeSeriesMap.get(dataProvider.getID());
      if(timeSeries == null)
      {
        timeSeries = new double[numPoints];
        timeSeriesMap.put(dataProvider.getID(), timeSeries);
      }
      
      double[] sourceArray = dataProvider.getTraceData();
      // Rows must fall inside the SP: a row dated at or past the end puts offset plus length
      // beyond numPoints and arraycopy throws IndexOutOfBoundsException.
      System.arraycopy(sourceArray, 0, timeSeries, offset, sourceArray.length);
    }
    
    return timeSeriesMap;
  }
    
  /**
   * Example: 192 values starting on a Monday give two rows, Monday and Tuesday; 200 values give
   * three, the third holding 8 values padded with 88 zeros by copyOfRange.
   */
  private Collection<ForecastAllocationTimeSeries> splitDataIntoTimeSeries(Date startDate, TimeZone timeZone, double[] data)
  {
    // break up double array by day
    Collection<ForecastAllocationTimeSeries> seriesCollection = new ArrayList<ForecastAllocationTimeSeries>();
    
    Calendar currentDateCal = Calendar.getInstance(timeZone);
    currentDateCal.setTime(startDate);
    
    for(int dayStartIndex = 0; dayStartIndex < data.length; dayStartIndex += ALLOCATION_VALUES_PER_ROW)
    {
      ForecastAllocationTimeSeries allocationTimeSeries = new ForecastAllocationTimeSeries();
      
      allocationTimeSeries.setDateTime(currentDateCal.getTime());
      allocationTimeSeries.setAllocationTimeSeries(Arrays.copyOfRange(data, dayStartIndex, dayStartIndex + ALLOCATION_VALUES_PER_ROW));
      
      // Stepping the calendar in the given time zone keeps each row at the same local start time
      // across DST changes.
      currentDateCal.add(Calendar.DAY_OF_MONTH, 1);
      
      seriesCollection.add(allocationTimeSeries);
    }
    
    return seriesCollection;
  }

  private Map<ID, double[]> convertDataMapFromIdealTimeToDSTAwareTime(Map<ID, double[]> sourceMap,
      double valueToInsertIntoGaps, Date startTime, Map<ID, TimeZone> childQueueTimeZones)
  {
    Map<ID, double[]> resultMap = new HashMap<ID, double[]>();
    
    double[] idealArray;
    double[] dstAwareArray;
    Duration fifteenMinutes = Duration.fromMinutes(15);
    
    for(ID childQueueId:sourceMap.keySet())
    {
      idealArray = sourceMap.get(childQueueId);
      // Each child's array is converted with its own time zone from the map, filling gaps with the
      // given value.
      dstAwareArray = DSTConversionUtil.convertFromIdealTimeToDSTAwareTime(idealArray,
          valueToInsertIntoGaps, startTime, fifteenMinutes, childQueueTimeZones.get(childQueueId));
      resultMap.put(childQueueId, dstAwareArray);
    }
    
    return resultMap;
  }

  /**
   * Returns a new array; the input array is left unchanged.
   */
  private double[] setNegativeValuesToZero(double[] sourceArray)
  {
    double[] targetArray = new double[sourceArray.length];

    for(int index = 0; index < sourceArray.length; index++)
    {
      targetArray[index] = Math.max(0.0d, sourceArray[index]);
    }

    return targetArray;
  }

  /**
   * Selects the value written into gaps: zero, or 100 divided by the number of children with data.
   */
  private static enum DSTTransitionFillType
  {
    FillWithZeros, FillWithEvenAllocationAcrossQueues
  };
  
  /**
   * Records which side of a distributed queue triggered a save; updateAllocations skips the pass
   * that would undo that update.
   */
  public static enum ForecastUpdateOriginalSource
  {
    ParentUpdate, ChildUpdate, UnknownUpdate
  }
  
  /**
   * Reads the parent forecast, or a zero cube, and each child's forecast or a zero cube, splits
   * parent volume by the allocation arrays, copies the parent's AHT to each child, and saves the
   * children as active with ParentUpdate.
   */
  public void allocateParentForecastAmongChildren(SPQueue parentSpQueue,
                                                  SchedulingPeriod parentSchedulingPeriod,
                                                  Campaign parentCampaign,
                                                  Map<ID,double[]> childAllocations) throws BbmFinderException, RemoteException
  {
    SPQueueDAO spqDAO = new SPQueueDAO();
    QueueDAO qDAO = new QueueDAO();
    try
    {
      // get parent forecast volume data
      ForecastTraceCube meta = new ForecastTraceCube(new short[] { 0, 1, 17 });
      Collection<ID> queueIds = Collections.singleton(parentSpQueue.getQueueID());
      Collection<TraceCube> rawParentForecast = m_timeSeriesManager.getRawMultipleQueuesTimeSeries(meta,
                                                                                 parentCampaign.getID(),
                                                                                 queueIds,
                                                                                 parentSchedulingPeriod.getStartTime(),
                                                                                 parentSchedulingPeriod.getEndTime());
      // A missing forecast becomes a zero cube over the SP so distribution still has a source and
      // targets.
      ForecastTraceCube parentForecast =
        rawParentForecast.size() != 0 ?
          (ForecastTraceCube)rawParentForecast.iterator().next() :
          createZeroForecast(parentSpQueue.getQueueID(), parentSchedulingPeriod.getStartTime(),
              parentSchedulingPeriod.getEndTime());

      Map<ID, TraceCube> childForecasts = new HashMap<ID, TraceCube>();
      Collection<ForecastProfile> profiles = new ArrayList<ForecastProfile>();
      Collection<SPQueue> childSpQueues = new HashSet<SPQueue>();

      // get child forecasts, SPQueues, and associated profiles
      SchedulingPeriod childSchedulingPeriod;
      SPQueue childSpQueue;
      ForecastTraceCube childForecast;
      for(ID childSpQueueId : childAllocations.keySet())
      {
        childSpQueue = spqDAO.getObjectByID(childSpQueueId);
        childSchedulingPeriod = m_campaignManager.getSchedulingPeriodByID
                                  (DAOUtil.mapIDToSID(childSpQueue.getSpID(),
                                                      spqDAO.getDaoFieldInfo()));
        Collection<TraceCube> rawChildForecastList =
          m_timeSeriesManager.getRawMultipleQueuesTimeSeries(meta,
                                                             childSchedulingPeriod.getCampaignID(),
                                                             Collections.singleton(childSpQueue.getQueueID()),
                                                             parentSchedulingPeriod.getStartTime(),
                                                             parentSchedulingPeriod.getEndTime());
        
        //if there is no child forecast, create a zero forecast.
        childForecast = 
          (rawChildForecastList.size() != 0) ?
            (ForecastTraceCube)rawChildForecastList.iterator().next() :
               createZeroForecast(childSpQueue.getQueueID(), 
                                  childSchedulingPeriod.getStartTime(), 
                                  childSchedulingPeriod.getEndTime());
          
        childForecasts.put(childSpQueueId, childForecast);
        
        childSpQueues.add(childSpQueue);
        // Profiles are fetched per child; a child without active profiles gets new ones from the
        // HOO assignments, so every saved child has profiles.
        profiles.addAll(getOrCreateForecastProfiles(childSpQueueId));
      }
      //TODO - we need to add something here in case there are existing profiles that are inconsistent.
      
      for(ForecastProfile profile : profiles)
      {
        profile.setIsModified(true);
      }

      // calculate child forecasts
      TraceOperator.distributeParentToChildren(parentForecast, childForecasts,
          new short[] { 0 }, childAllocations);

      // adjust average talk times
      for(TraceCube childCube : childForecasts.values())
      {
        // Each child's type 1 trace is set from the parent's value read over the parent's whole
        // raw range, at the parent's raw start date.
        childCube.setTraceValue(
            (short) 1, 
            parentForecast.getTraceValueD(
                (short) 1,
                parentForecast.getRawStartDate(),
                parentForecast.getRawEndDate()),
            parentForecast.getRawStartDate());
      }
      
      // persist these profiles, based on whether the media is deferred or immediate
      Queue parentQueue = qDAO.getObjects(Collections.singleton(parentSpQueue.getQueueID())).iterator().next();
      // ParentUpdate keeps updateAllocations from rebuilding this parent from the children just
      // written.
      if(Media.isMediaImmediate(parentQueue.getMediaID()))
      {
        saveImmediateMediaForecastAsActive(profiles, childForecasts, ForecastUpdateOriginalSource.ParentUpdate);
      }
      else
      {
        saveDeferredMediaForecastAsActive(profiles,
                                          childForecasts,
                                          childSpQueues,
                                          ForecastUpdateOriginalSource.ParentUpdate);
      }
    }
    catch(BbmTimeSeriesException btse)
    {
      // Time-series, create and update failures are rewrapped as BbmFinderException; others
      // propagate unchanged.
      handleException(btse);
      throw new BbmFinderException(btse);
    }        
    catch(BbmCreateException bce)
    {
      handleException(bce);
      throw new BbmFinderException(bce);
    }
    catch(BbmUpdateException bue)
    {
      handleException(bue);
      throw new BbmFinderException(bue);
    }
    finally
    {
      spqDAO.cleanUp();
    }
  }

  // Gets profiles for an SPQueue.  If the query returns profiles, they're returned.  If the query
  // returns no profile records, profiles are created from the HOO assignments of the SP with only
  // limited information (SPQueue and Start/End details.)
  private Collection<ForecastProfile> getOrCreateForecastProfiles(ID spQueueID) throws BbmFinderException, RemoteException
  {
    // When empty, the DAO's collection is extended in place with unsaved profiles built from the
    // HOO assignments; an SP without assignments yields an empty collection.
    Collection<ForecastProfile> profiles = getActiveForecastProfilesBySPQueueIDs(Collections.singleton(spQueueID));
  	if(profiles.isEmpty())
  	{
  		SPQueue spq = m_campaignManager.getSPQueue(spQueueID);
  		Collection<CampaignHOO> hoos = m_campaignManager.getCampaignHOOAssignmentsBySP(spq.getSpID());
  		for(CampaignHOO hoo : hoos)
  		{
  			ForecastProfile forecastProfile = new ForecastProfile();
  			
  			forecastProfile.setSPQueueID(spQueueID);
  			forecastProfile.setStartDate(hoo.getStartTime());
  			forecastProfile.setEndDate(hoo.getEndTime());
  			
  			profiles.add(forecastProfile);
  		}
  	}
    return profiles;
  }
  
  /**
   * Zero cube over the given range for the three trace types the allocation code reads.
   */
  private static ForecastTraceCube createZeroForecast(ID queueId, Date start, Date end) 
    throws BbmTimeSeriesException
  {
    short[] types = new short[] { 0, 1, 17 };
    ForecastTraceCube result = new ForecastTraceCube(queueId, start, end, types);
    for(short type : types)
    {
      result.initTraceValue(type, 0.0);
    }
    return result;  
  }
  
  public TraceCube getStrategicForecast(ID queueId, Date startTime, Date endTime)
      throws BbmFinderException
  {
    StrategicForecastDAO strategicDAO = new StrategicForecastDAO();
    try
    {
      // Delegates to the strategic-forecast DAO; errors other than finder errors become
      // BbmFinderException.
      return strategicDAO.getStrategicForecastTraceCube(queueId, startTime, endTime);
    }
    catch(BbmFinderException bfe)
    {
      handleException(bfe);
      throw bfe;
    }
    catch(Exception e)
    {
      handleException(e);
      throw new BbmFinderException(e);
    }
    finally
    {
      strategicDAO.cleanUp();
    }
  }

  public void deleteStrategicForecast(ID queueId, Date startTime, Date endTime)
  throws BbmFinderException, BbmRemoveException
  {
    StrategicForecastDAO strategicDAO = new StrategicForecastDAO();
    try
    {
      // JdmoException from the delete is reported as a removal failure.
      strategicDAO.deleteStrategicForecasts(queueId, startTime, endTime);
    }
    catch(BbmFinderException bfe)
    {
      handleException(bfe);
      throw bfe;
    }
    catch(JdmoException e)
    {
      handleException(e);
      throw new BbmRemoveException(e);
    }
    finally
    {
      strategicDAO.cleanUp();
    }
  }

  public void createStrategicForecast(Collection<StrategicForecast> strategicForecastList)
  throws BbmCreateException
  {
    methodStart("createStrategicForecast", strategicForecastList);
    StrategicForecastDAO strategicForecastDAO = new StrategicForecastDAO();
    try
    {
      // All records are inserted in one batch; any failure becomes BbmCreateException.
      strategicForecastDAO.createObjects(strategicForecastList);
    }
    catch(Exception e)
    {
      handleException(e);
      throw new BbmCreateException(e);
    }
    finally
    {
      methodFinish();
      strategicForecastDAO.cleanUp();
    }
  }
  
  @Override
  protected Category getCategory()
  {
    return m_cat;
  }

  /**
   * Moves lists from the caller's profiles to the saved profiles' IDs. Each old profile is matched
   * to a new one with the same SPQueue and start date; with several matches the last wins, with
   * none the key and each list's profile ID are null.
   */
  private Map<ID, Collection<ForecastProfileList>> getOutboundProfileListsByForecastProfileID(Collection<ForecastProfile> newProfiles,
                                                                                              Map<ForecastProfile, Collection<ForecastProfileList>> listsByOldProfile)
  {
    Map<ForecastProfile, ID> profileToNewIDMap = new HashMap<ForecastProfile, ID>();
    // Find the ID for each existing profile and associate it with the new profile by ID.  A profile that is only passed in for
    // persistence will not have an ID yet.  The old profile will still have its ID, so compare them on SPQueueID and StartDate.
    for(ForecastProfile oldProfile : listsByOldProfile.keySet())
    {
      for(ForecastProfile newProfile : newProfiles)
      {
        if(oldProfile.areSPQueuesAndStartDatesEqual(newProfile))
        {
          profileToNewIDMap.put(oldProfile, newProfile.getStringID()); 
        }
      }
    }

    Map<ID, Collection<ForecastProfileList>> listsByProfileId = new HashMap<ID, Collection<ForecastProfileList>>();

    // Now convert the map of profiles and lists into a map of ForecastProfile IDs and lists
    for(ForecastProfile oldProfile : listsByOldProfile.keySet())
    {
      // Add the new ID to the ForecastProfileList IDs
      for(ForecastProfileList profileList : listsByOldProfile.get(oldProfile))
      {
        profileList.setProfileId(profileToNewIDMap.get(oldProfile));
      }

      listsByProfileId.put(profileToNewIDMap.get(oldProfile), listsByOldProfile.get(oldProfile));
    }

    return listsByProfileId;
  }
  
  /**
   * This methods calls the ForecastInterimBacklogDAO method to get ForecastInterimBacklogs for queues.
   * @param forecastInstanceID ID of the forecast the backlogs are for. 
   * @param spQueueIDs Collection of queueIDs.
   * @return Collection of ForecastInterimBacklog
   * @throws BbmFinderException
   */
  public Collection<ForecastInterimBacklog> getInterimBacklogByInstanceIDnSPQID(  ID forecastInstanceID
                                                                               ,Collection<ID> spQueueIDs)
          throws BbmFinderException
  {
    Collection<ForecastInterimBacklog> fibs = null;
    // The DAO is created inside the try, so finally checks for null before cleanup.
    ForecastInterimBacklogDAO fibDAO = null;
    try 
    {
      fibDAO = new ForecastInterimBacklogDAO();
      // The instance ID is mapped to its SID form first; every checked failure becomes
      // BbmFinderException.
      fibs = fibDAO.getInterimBacklogForForecastInstance(spQueueIDs, DAOUtil.mapIDToSID(forecastInstanceID, new ForecastInstanceFieldInfo()));
    }
    catch (MultiUserException e) 
    {
      handleException("getInterimBacklogByInstanceIDnSPQID(forecastInstanceID:"+forecastInstanceID+"+spQueueIDs :"+spQueueIDs, e);
      throw new BbmFinderException(e);
    }
    catch (BbmUpdateException e) 
    {
      handleException("getInterimBacklogByInstanceIDnSPQID(forecastInstanceID:"+forecastInstanceID+"+spQueueIDs :"+spQueueIDs, e);
      throw new BbmFinderException(e);
    }
    catch (BbmCreateException e) 
    {
      handleException("getInterimBacklogByInstanceIDnSPQID(forecastInstanceID:"+forecastInstanceID+"+spQueueIDs :"+spQueueIDs, e);
      throw new BbmFinderException(e);
    }
    catch (JdmoException e) 
    {
      handleException("getInterimBacklogByInstanceIDnSPQID(forecastInstanceID:"+forecastInstanceID+"+spQueueIDs :"+spQueueIDs, e);
      throw new BbmFinderException(e);
    }
    finally 
    {
      if(fibDAO != null)
      {
        fibDAO.cleanUp();
      }
    }
    return fibs;
  }

  /**
   * Returns a forecast for each SPQueue returned by getSPQueuesByIDs: single ones from raw series
   * grouped by media type, combined ones from merged constituent forecasts, and a zero forecast
   * for any still missing.
   */
  public Map<ID, ForecastTraceCube> getForecastTraceCubesForSPQueues(Collection<ID> spQueueIDs,
                                                                     ID campaignID,
                                                                     Date startDate,
                                                                     Date endDate)
      throws BbmFinderException, RemoteException, BbmTimeSeriesException
  {
    Map<ID, ForecastTraceCube> retVal = new HashMap<ID, ForecastTraceCube>();

    Collection<SPQueue> spQueues = m_campaignManager.getSPQueuesByIDs(spQueueIDs);

    Collection<SPQueue> combinedSPQueues = new ArrayList<SPQueue>();
    Collection<SPQueue> nonCombinedSPQueues = new ArrayList<SPQueue>(spQueues);
    Iterator<SPQueue> iter = nonCombinedSPQueues.iterator();
    SPQueue spQueue;
    while(iter.hasNext())
    {
      spQueue = iter.next();
      // A null queue ID marks a combined SPQueue; the iterator removes it so the remaining list
      // holds only single queues.
      if(spQueue.getQueueID() == null)
      {
        combinedSPQueues.add(spQueue);
        iter.remove();
      }
    }

    // Get raw trace cubes for non combined SPQueues
    Map<MediaType, Collection<SPQueue>> nonCombinedSPQueueMediaMap =
        MediaType.getMediaTypeMapForSPQueues(nonCombinedSPQueues);
    for(Map.Entry<MediaType, Collection<SPQueue>> entry : nonCombinedSPQueueMediaMap.entrySet())
    {
      // SPQueues keyed by field index 2, which is matched against each forecast's queue ID below;
      // forecasts for other queues are dropped.
      Map<ID, SPQueue> queueIDSPQueueMap =
          ValueObjectUtil.getFieldObjectMap(2, entry.getValue());
      Collection<TraceCube> forecasts =
          m_timeSeriesManager.getRawMultipleQueuesTimeSeries(
              ForecastTraceCubeUtil.getMetaTraceCubeForMediaType(entry.getKey()),
              campaignID,
              queueIDSPQueueMap.keySet(),
              startDate,
              endDate);

      if(forecasts != null && !forecasts.isEmpty())
      {
        for(TraceCube forecast : forecasts)
        {
          if(queueIDSPQueueMap.containsKey(forecast.getQueueID()))
          {
            retVal
                .put(queueIDSPQueueMap.get(forecast.getQueueID()).getID(), (ForecastTraceCube)forecast);
          }
        }
      }
    }

    // Get combined trace cube for combined SPQueue
    for(SPQueue combinedSPQueue : combinedSPQueues)
    {
      Collection<TraceCube> constituentForecasts =
          m_timeSeriesManager.getRawCombinedQueuesTimeSeries(
              ForecastTraceCubeUtil
                  .getMetaTraceCubeForMediaType(MediaType.get(combinedSPQueue.getMediaID())),
              campaignID,
              combinedSPQueue.getMediaID(),
              startDate,
              endDate);

      if(constituentForecasts != null && !constituentForecasts.isEmpty())
      {
        // Each constituent queue is mapped to the combined SPQueue's media for the merge.
        Map<ID, ID> queueMediaMap = new HashMap<ID, ID>();
        for(TraceCube traceCube : constituentForecasts) {
          queueMediaMap.put(traceCube.getQueueID(), combinedSPQueue.getMediaID());
        }
        ForecastTraceCube[] forecastArray =
            constituentForecasts.toArray(new ForecastTraceCube[constituentForecasts.size()]);
        ForecastTraceCube aggregatedForecast = (ForecastTraceCube)TraceOperator.combineQueue(forecastArray, true, queueMediaMap);
        retVal.put(combinedSPQueue.getID(), aggregatedForecast);
      }
    }

    for(SPQueue curr : spQueues)
    {
       // The zero forecast fills any SPQueue still missing, so callers get an entry for each
       // SPQueue found.
       if( !retVal.containsKey( curr.getID() ) )
        retVal.put( curr.getID(), ForecastTraceCubeUtil.createZeroForecast( curr.getMediaID(),
                                                                            curr.getQueueID(),
                                                                            startDate,
                                                                            endDate ) );
    }

    return retVal;
  }
  
  private Collection<SPQueue> filterQueuesRequiringForecastGeneration(ID spDeid,
                                                                      Collection<SPQueue> spQueuesToIdentify)
                                                                      throws JdmoException
  {                                                                                  
    // Asks a stored procedure which SPQueues of the SP need regeneration and returns the matching
    // input objects; null IDs from the procedure are logged and skipped.
    methodStart("filterQueuesRequiringForecastGeneration", spDeid, spQueuesToIdentify);
    
    if(spQueuesToIdentify == null || spQueuesToIdentify.isEmpty())
    {
      return Collections.emptyList();
    }
    
    // Input keyed by field index 0, matched against the IDs the procedure returns.
    Map<ID, SPQueue> spQueueMap = ValueObjectUtil.getFieldObjectMap(0, spQueuesToIdentify);
                                            
    Jdmo dmo = new Jdmo();
    
    Collection<SPQueue> retVal = new ArrayList<SPQueue>();
    try
    {                  
      // Query the SPQueue IDs that need to have a forecast generated
      JdmoQuery query = dmo.createQuery( "CLONESP_CHECKRELATIVEPROFILEDATA", JdmoQuery.TYPE_PROCEDURE_ROWS );
      query.setParID(1, spDeid);                                        
  		JdmoRowset rs = dmo.createRowset( query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
  		
  		while ( rs.next() )
      {
        ID spQueueNeedingForecast = rs.getID(1);
        
        if(spQueueNeedingForecast != null)
        {
          retVal.add(spQueueMap.get(spQueueNeedingForecast));
        }
        else
        {
          m_cat.warn("CLONESP_CHECKRELATIVEPROFILEDATA returned NULL SPQueue IDs for SP " + spDeid);
        }
      }
      rs.close();
      
      if(m_cat.isDebugEnabled())
      {
        m_cat.debug("ForecastTimeSeriesManager.filterQueuesRequiringForecastGeneration: Returning " + Arrays.toString(retVal.toArray()));
      }
      
      return retVal;
    }
    catch(JdmoException ex)
    {
      handleException(ex);
      throw ex;
    }
    finally
    {
      dmo.cleanUp(); 
      methodFinish();  
    }                                         
  }
  
  public void recalculateForecastDataForClonedSp(SchedulingPeriod sp) throws BbmException, RemoteException, JdmoException
  {
    // Regenerates forecasts from history for the SPQueues of a cloned SP that the procedure
    // reports, saves them as active, inserts regenerated outbound lists, and recalculates FTE
    // requirements.
    methodStart("recalculateForecastDataForClonedSp", sp);
    
    try
    {  
      m_cat.debug("ForecastTimeSeriesManager.recalculateForecastDataForClonedSp - generating data for Sp Id:" + sp.getID());
      
      Collection<SPQueue> spQueues = m_campaignManager.getSPQueuesBySPIDsFixed(Collections.singleton(sp.getID()));

      //Filter this down to only the queues that require forecast generation
      spQueues = filterQueuesRequiringForecastGeneration(sp.getDEID(), spQueues);
      // With no qualifying SPQueue nothing is written.
      if(spQueues.isEmpty())
      {
        return;
      }

      QueueDAO queueDao = new QueueDAO();
      
      //Now, get all the forecast profiles for the SP Queues
      Campaign campaign = m_campaignManager.getCampaignByID(sp.getCampaignID());
      Collection<ForecastProfile> fps = getActiveForecastProfilesBySPQueueIDs(ValueObjectUtil.getIDFromObjects(spQueues));
      Collection<Queue> queues = queueDao.getObjects(ValueObjectUtil.getFieldObjectCol(2, spQueues));
      Map<ID, Queue> queueIdMap = ValueObjectUtil.getIDObjectMap(queues);
      Map<ID, SPQueue> spQueueIdMap = ValueObjectUtil.getIDObjectMap(spQueues);
      
      ForecastCalculationResult result = recalculateForecastForForecastProfiles(fps, campaign, sp, spQueueIdMap, queueIdMap);
      
      // The per-profile cubes are combined into one cube per SPQueue by ForecastCalculationResult.
      Map<ID, TraceCube> forecastDataBySpQueueId = result.getConcatenatedForecastData();
      
      //now that we have the concatenated data, we need to convert it to "savable" format
      convertOutboundForecastsToSavableFormat(forecastDataBySpQueueId, queueIdMap);
      
      //save the forecasts
      saveForecastTimeSeries(forecastDataBySpQueueId, null);
      
      //save the Forecast Profile Lists
      createForecastProfileLists(result.getForecastProfileLists());
      
      // FTE is recalculated for the qualifying SPQueues only; no allocation update follows.
      FteRequirementsUtil.recalculateFteRequirementsForSPQueues(spQueueIdMap.keySet(),
                                                                forecastDataBySpQueueId,
                                                                m_whatIfMode);
    }
    catch(RemoteException ex)
    {
      handleException(ex);
      throw ex;
    }
    catch(JdmoException ex)
    {
      handleException(ex);
      throw ex;
    }
    catch(BbmException ex)
    {
      handleException(ex);
      throw ex;
    }
    finally
    {
      methodFinish();  
    }
  }

  private ForecastCalculationResult recalculateForecastForForecastProfiles(Collection<ForecastProfile> fps, Campaign campaign,
                                                                           SchedulingPeriod sp,
                                                                           Map<ID, SPQueue> spQueueIdMap,
                                                                           Map<ID, Queue> queueIdMap)
  throws BbmException, RemoteException
  {
    methodStart("recalculateForecastForForecastProfiles", campaign, sp, fps, spQueueIdMap, queueIdMap);

    try
    {
      //now forecast each of the profiles separately and put all the forecast trace cubes into a map for concatenation
      Map<ID, Collection<TraceCube>> recalculatedForecastsBySpQueue = new HashMap<ID, Collection<TraceCube>>();
      Map<ID, Collection<ForecastProfileList>> recalculatedForecastProfileListsBySpQueue = new HashMap<ID, Collection<ForecastProfileList>>();
      Collection<Media> allMedia = m_workloadManager.getAllMedia();
      Map<ID, Media> mediaIdMap = ValueObjectUtil.getIDObjectMap(allMedia);
      // Read once per call from the DB configuration, not once per profile.
      boolean useUnknownVolumeInForecast = getUseUnknownVolumeInForecasts();
      
      // The campaign's time zone and day boundary define the TimeContext used to build each
      // Profile.
      TimeContext tc = new TimeContext(campaign.getTimeZone(), campaign.getDayBoundaryOffset());      
      for(ForecastProfile fp : fps)
      {
        // Every profile's SPQueue is in spQueueIdMap because the profiles were fetched for exactly
        // those SPQueues.
        Queue queue = queueIdMap.get(spQueueIdMap.get(fp.getSPQueueID()).getQueueID());    
        Profile p = new Profile(fp, queue, tc);
        
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("ForecastTimeSeriesManager.recalculateForecastDataForClonedSp - Generating forecast for profile: " +
                      "Interval" + p.getInterval().toString());
        }
        
        Media media = mediaIdMap.get(queue.getMediaID());
        // The history provider is chosen per media; for outbound queues it is cast to
        // OutboundHistoryProvider below, so the factory must return that type for outbound media.
        IHistoryProvider historyProvider = HistoryProviderFactory.createHistoryProvider(campaign, media, p.getQueue(), tc, m_whatIfMode);
        Map<ProfileEntryHistoryPeriod, TraceCube> historyData = getHistoryDataForProfile(historyProvider, p);
        IForecastCalculator calculator = ForecastCalculatorFactory.createForecastCalculator(queue.getMediaID());
        Map<ID, Map<ProfileEntryHistoryPeriod, TraceCube>> queueHistoryMap = new HashMap<ID, Map<ProfileEntryHistoryPeriod, TraceCube>>();
        queueHistoryMap.put(queue.getID(), historyData);
        // Each profile gets its own single-queue history map.
        TraceCube forecast = calculator.calculate(p, sp, false, null, null, queueHistoryMap, false, useUnknownVolumeInForecast);
        
        // Off-hours are applied to the forecast before it is collected.
        enforceHoursOfOperation(campaign, sp, queue, forecast);
        
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("ForecastTimeSeriesManager.recalculateForecastDataForClonedSp - Forecast data calculated for Profile " + p.toString() + ": " + forecast.toString());
        }
        
        // The per-SPQueue list collects one cube per profile for later merging.
        if(recalculatedForecastsBySpQueue.get(fp.getSPQueueID()) == null)
        {
          recalculatedForecastsBySpQueue.put(fp.getSPQueueID(), new ArrayList<TraceCube>());
        }
        recalculatedForecastsBySpQueue.get(fp.getSPQueueID()).add(forecast);
        
        if(Media.isMediaOutbound(queue.getMediaID()))
        {
          if(recalculatedForecastProfileListsBySpQueue.get(fp.getSPQueueID()) == null)
          {
            recalculatedForecastProfileListsBySpQueue.put(fp.getSPQueueID(), new ArrayList<ForecastProfileList>());
          }
          //Reforecast the outbound call lists of the profile being forecast
          Collection<ForecastProfileList> forecastProfileLists =
                          getHistoricalOutboundCallLists(p, (OutboundHistoryProvider)historyProvider);
          
          if(!forecastProfileLists.isEmpty())
          {
            recalculatedForecastProfileListsBySpQueue.get(fp.getSPQueueID()).addAll(forecastProfileLists);
          }
        }
      }
     
      return new ForecastCalculationResult(recalculatedForecastsBySpQueue,
                                           recalculatedForecastProfileListsBySpQueue);
    }
    finally
    {
      methodFinish();
    }
  }

  
  private void enforceHoursOfOperation(Campaign campaign,
                                       SchedulingPeriod sp,
                                       Queue queue,
                                       TraceCube forecast)
                                       throws BbmEJBCreateException,
                                              BbmFinderException,
                                              RemoteException
  {
    // Deferred media are left as calculated; other media get off-hours set from the campaign's HOO
    // assignments over the SP range.
    if(!Media.isMediaDeferred(queue.getMediaID()))
    {
      CampaignManager camManager = WfmManagerFactory.getCampaignManager();
  
      Collection<CampaignHOO> hoos =
          camManager.getCampaignHOOAssignments(campaign.getID(),
                                               sp.getStartTime(),
                                               sp.getEndTime(),
                                               false);
      TraceOperator.setOffHours(forecast,
                                campaign.getTimeZone(),
                                hoos);
    }
  }

  private void createForecastProfileLists(Collection<ForecastProfileList> forecastProfileLists) throws BbmException
  {
    methodStart("createForecastProfileLists", forecastProfileLists);
    ForecastProfileListDAO dao = new ForecastProfileListDAO();

    try
    {
      // Inserts without audit stamps or diffing, unlike saveForecastProfileLists.
      dao.createObjects(forecastProfileLists);
    }
    finally
    {
      dao.cleanUp();
      methodFinish();
    }
  }
  
  private Collection<ForecastProfileList> getHistoricalOutboundCallLists(Profile p, OutboundHistoryProvider historyProvider)
                                                                         throws BbmEJBCreateException,
                                                                                BbmFinderException
  {
    methodStart("getHistoricalOutboundCallLists", p, historyProvider);
    try
    {
      // Flattens one profile's reforecast call lists across all time intervals into
      // ForecastProfileLists.
      Map<TimeIntervalAtTime, List<OutboundCallsList>> reforecastedOutboundCallLists =
                 historyProvider.reforecastOutboundCallLists(Collections.singleton(p));
      Collection<ForecastProfileList> retVal = new ArrayList<ForecastProfileList>();
      for(Collection<OutboundCallsList> listOfLists : reforecastedOutboundCallLists.values())
      {
        for(OutboundCallsList list : listOfLists)
        {
          retVal.add(list.getForecastProfileList());
        }
      }
      
      if(m_cat.isDebugEnabled())
      {
        m_cat.debug("getHistoricalOutboundCallLists: returning the following ForecastProfileLists: ");
        for(ForecastProfileList list : retVal)
        {
          m_cat.debug("\t" + list.toString());
        }
      }
      
      return retVal;
    }
    finally
    {
      methodFinish();
    }
  }
  
  private Map<ProfileEntryHistoryPeriod, TraceCube> getHistoryDataForProfile(IHistoryProvider historyProvider, Profile p) throws BbmException
  {
    methodStart("getHistoryDataForProfile", historyProvider, p);
    try
    {
      Map<ProfileEntryHistoryPeriod, TraceCube> historyMap = new HashMap<ProfileEntryHistoryPeriod, TraceCube>();
      
      // One history cube per profile entry, keyed by its history period; entries with an equal
      // period overwrite each other.
      for(ProfileEntry pe : p.getProfileEntries())
      {
        TraceCube historyTraceCube = pe.getHistoryPeriod().getHistoryTraceCube(historyProvider);
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("ForecastTimeSeriesManager.getHistoryDataForProfile for Profile: " + p.toString() + " History Data: " + historyTraceCube.toString());
        }
        historyMap.put(pe.getHistoryPeriod(), historyTraceCube);
      }
      
      return historyMap;
    }
    finally
    {
      methodFinish();
    }
  }
  
  public Map<ID, ActualTraceCube> getVolumeAndAhtHistory(Collection<Queue> queues, 
                                                         ID campaignId, 
                                                         Date startDate, 
                                                         Date endDate)
    throws BbmTimeSeriesException, BbmFinderException, BbmEJBCreateException, RemoteException
  {
    methodStart("getVolumeAndAhtHistory", queues, campaignId, startDate, endDate);
    try
    {
      // The meta cube selects the trace types fetched; loading is done by getHistoryForForecasts.
      ActualTraceCube meta = new ActualTraceCube(new short[]{ 0, 
                                                              1, 
                                                              17,
                                                              15} );
      return getHistoryForForecasts(meta, queues, campaignId, startDate, endDate);     
    }
    catch(BbmTimeSeriesException ex)
    {
      handleException(ex);
      throw ex;
    }
    catch(RemoteException ex)
    {
      handleException(ex);
      throw ex;
    }
    catch(BbmFinderException ex)
    {
      handleException(ex);
      throw ex;
    }
    catch(BbmEJBCreateException ex)
    {
      handleException(ex);
      throw ex;
    }
    finally
    {
      methodFinish();
    }                                          
  }

  public Map<ID, ActualTraceCube> getOutboundHistory(Collection<Queue> queues,
                                                     ID campaignId,
                                                     Date startDate,
                                                     Date endDate)
    throws RemoteException, BbmTimeSeriesException, BbmEJBCreateException, BbmFinderException
  {
    methodStart("getOutboundHistory", queues, campaignId, startDate, endDate);
    try
    {
      ActualTraceCube meta = new ActualTraceCube( new short[] { 9,
                                                                10,
                                                                12,
                                                                11,
                                                                1,
                                                                13,
                                                                14 } );
      return getHistoryForForecasts(meta, queues, campaignId, startDate, endDate);
    }
    catch(BbmTimeSeriesException ex)
    {
      handleException(ex);
      throw ex;
    }
    catch(RemoteException ex)
    {
      handleException(ex);
      throw ex;
    }
    catch(BbmFinderException ex)
    {
      handleException(ex);
      throw ex;
    }
    catch(BbmEJBCreateException ex)
    {
      handleException(ex);
      throw ex;
    }
    finally
    {
      methodFinish();
    }
  }
  
  private Map<ID, ActualTraceCube> getHistoryForForecasts(ActualTraceCube metaCube, 
                                                          Collection<Queue> queues, 
                                                          ID campaignId, 
                                                          Date startDate, 
                                                          Date endDate)
    throws BbmEJBCreateException, RemoteException, BbmTimeSeriesException, BbmFinderException
  {
    // Type 1 queues are loaded one by one as the combined history of their sub-queues; the rest
    // are fetched in one batch. Results are keyed by queue ID.
    Map<ID, ActualTraceCube> retVal = new HashMap<ID, ActualTraceCube>();
    boolean includeUnknownVolume = getUseUnknownVolumeInForecasts();
    List<Queue> queuesToLoadHistoryFor = new ArrayList<Queue>(queues);
    
    Iterator<Queue> iter = queuesToLoadHistoryFor.iterator();
    while(iter.hasNext())
    {
      Queue queue = iter.next();
      if(queue.getQueueType() == 1)
      {
        retVal.put( queue.getID(),
                    getHistoryForDistributedQueue(metaCube,
                                                  queue, 
                                                  campaignId,
                                                  startDate, 
                                                  endDate, 
                                                  includeUnknownVolume));
        // Removed so the batch below does not load them again.
        iter.remove();
      }
    }
    
    if (!queuesToLoadHistoryFor.isEmpty())
    {
      // The unknown-volume setting is passed inverted as the last argument.
      Collection<TraceCube> history =
        timeSeriesManager.getRawMultipleQueuesTimeSeries(metaCube,
                                                         campaignId,
                                                         ValueObjectUtil.getIDFromObjects(queuesToLoadHistoryFor),
                                                         startDate,
                                                         endDate,
                                                         false,
                                                         !(includeUnknownVolume));
      for(TraceCube tc : history)
      {
        retVal.put(tc.getQueueID(), (ActualTraceCube)tc);
      }
    }
    
    if(m_cat.isDebugEnabled())
    {
      StringBuilder sb = new StringBuilder();
      sb.append("ForecastTimeSeriesManager.getHistoryForForecasts - Returning ");
      for(ActualTraceCube history : retVal.values())
      {
        sb.append(history.toString());
      }
      m_cat.debug(sb.toString());
    }
    
    return retVal;
  }
  
  private ActualTraceCube getHistoryForDistributedQueue(ActualTraceCube metaCube,
                                                                 Queue distributedQueue,
                                                                 ID campaignId, 
                                                                 Date startDate, 
                                                                 Date endDate, 
                                                                 boolean includeUnknownVolume)
                                                                 throws BbmTimeSeriesException, 
                                                                        BbmFinderException, 
                                                                        RemoteException
  {
    // All sub-queue histories are merged by combineQueue, each mapped to the distributed queue's
    // media.
    Collection<ID> childQueueIds = workloadManager.getSubQueues(Collections.singleton(distributedQueue.getID()));
    Collection<TraceCube> childHistories = timeSeriesManager.getRawMultipleQueuesTimeSeries(metaCube,
                                                                                            campaignId,
                                                                                            childQueueIds,
                                                                                            startDate,
                                                                                            endDate,
                                                                                            false,
                                                                                            !(includeUnknownVolume));
    TraceCube[] childHistoryArray = new TraceCube[childHistories.size()];
    childHistoryArray = childHistories.toArray(childHistoryArray);
    Map<ID, ID> queueMediaMap = new HashMap<ID, ID>();
    for(TraceCube childHistory : childHistories)
    {
      queueMediaMap.put(childHistory.getQueueID(), distributedQueue.getMediaID());
    }
    return (ActualTraceCube)TraceOperator
        .combineQueue(childHistoryArray, !includeUnknownVolume, queueMediaMap);
  }

  private boolean getUseUnknownVolumeInForecasts() throws BbmEJBCreateException, RemoteException
  {
    // Reads the IncludeUnknownCV boolean from the DB configuration on every call.
    return BbmManagerFactory.getDBConfigManager().getBooleanValue("IncludeUnknownCV");
  }
  
  /**
   * This method converts outbound forecasts from the format that they are calculated in to the format that they are 
   * stored in.
   * 
   * WARNING: This method has side effects; it replaces the outbound forecasts contained within forecastDataBySpQueueId
   * 
   * @param forecastDataBySpQueueId Forecast data map
   * @param queueIdMap Map of Queue IDs to Queues
   * @throws BbmTimeSeriesException
   */
  private static void convertOutboundForecastsToSavableFormat(Map<ID, TraceCube> forecastDataBySpQueueId,
                                                              Map<ID, Queue> queueIdMap)
                                                              throws BbmTimeSeriesException
  {
    // put replaces values of existing keys only, which is not a structural change, so iterating
    // the key set while doing it is allowed.
    for(ID spQueueId : forecastDataBySpQueueId.keySet())
    {
      TraceCube forecast = forecastDataBySpQueueId.get(spQueueId);
      // The media is found through the forecast's queue ID in queueIdMap.
      if(Media.isMediaOutbound(queueIdMap.get(forecast.getQueueID()).getMediaID()))
      {
        //Replace the original forecast with the value produced in the following method
        forecastDataBySpQueueId.put(spQueueId, ForecastTraceCubeUtil.convertOutboundClientForecastIntoSavableFormat(forecast));
      }
    }
  }
}
