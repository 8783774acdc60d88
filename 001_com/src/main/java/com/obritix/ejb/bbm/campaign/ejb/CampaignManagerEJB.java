/*
 * Serves campaign data as a stateless session bean: campaigns and their external IDs, their
 * organization, queue, work-resource and HOO assignments, scheduling periods with their SP queues,
 * shrinkage, parameters, state and request rows, and SPEmpTemplate rows. A typical method calls
 * methodStart, builds a fresh DAO or Jdmo, delegates to it, hands failures to handleException
 * before rethrowing them or wrapping them in a Bbm exception, then cleans up and calls
 * methodFinish in finally. onEjbCreate must run first: it reads the WIF entry into m_isWhatIf and
 * fetches the manager fields with it. Those managers drive the multi-step methods: shift search,
 * FTE calculator assembly, period cloning and distributed SP queue mapping.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoDuplicateKeyException;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.CollectionUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.am.ops.gcr.LSGInfoExtractor;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.ActivitySPResourceConstraint;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimePeriodOverlapException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.CampaignQueue;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.CloneSPOptions;
import com.obritix.ejb.bbm.campaign.model.FTECalculator;
import com.obritix.ejb.bbm.campaign.model.SP;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SPQueueIDMap;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriodFieldInfo;
import com.obritix.ejb.bbm.campaign.model.SchedulingRequest;
import com.obritix.ejb.bbm.campaign.model.SchedulingSession;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.util.MonthlySPUtil;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.HOOPeriod;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.ejb.QueueDAO;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * @ejb.bean name="CampaignManager"
 *           description="Manages campaigns for WFO."
 *           display-name="CampaignManagerEJB"
 *           jndi-name="CampaignManager64Remote"
 *           local-jndi-name="CampaignManagerLocal64"
 *           type="Stateless"
 *           view-type="both"
 *
 * @ejb.transaction type = "Required"
 * @ejb.permission unchecked = "true"
 *
 * @ejb.ejb-ref ejb-name="GCREntry"
 *              jndi-name="GCRManagerWfmRemote64"
 *              view-type="both"
 */

public class CampaignManagerEJB extends SessionEJBBase
{
   private static final long serialVersionUID = 1L;

	/**
	 * Passes the class name to SessionEJBBase.init; the container calls onEjbCreate only after
	 * this constructor has run, so the manager fields are still null at this point.
	 */
	public CampaignManagerEJB()
	{
		super.init( CampaignManagerEJB.class.getName() );
	}

	/**
	 * Shared static category returned by getCategory, so each instance of the bean reports through
	 * the same category named after this class.
	 */
	private static Category LOG = Log.initCategory( CampaignManagerEJB.class.getName() );
	/**
	 * Collaborator references assigned only in onEjbCreate, each from a factory call that receives
	 * m_isWhatIf; any field not reached before a failure there keeps its null value.
	 */
	private WorkResourceManager m_workResourceManager;
	private WorkloadManager m_workloadManager;
	private ScheduleAccessManager m_scheduleAccessManager;
	private ForecastTimeSeriesManager forecastTimeSeriesManager;
	/**
	 * Reference of this bean's own manager type; cloneSchedulingPeriod calls
	 * cloneBaseDataForSchedulingPeriod through it instead of calling the method on this instance.
	 */
	private CampaignManager campaignManager;
	/**
	 * Starts false and changes only from the WIF environment entry; every manager factory call in
	 * the class receives it, so it selects which variant of each collaborator is used.
	 */
	private boolean m_isWhatIf = false;
   
	/**
	 * @ejb.interface-method
	 **/
	@Override
	public void onEjbCreate()
	{
		try
		{
			Context initialContext = new InitialContext();
			// A null entry leaves m_isWhatIf at false; a non-Boolean value fails the cast, and a
			// missing name makes lookup throw, so both skip the factory calls and land in the
			// catch below.
			Boolean WIF = (Boolean) initialContext.lookup( "java:comp/env/WIF" );
			if( WIF != null )
				m_isWhatIf = (boolean) WIF;
			
			// The factory calls come after the flag is settled because each one passes m_isWhatIf
			// to pick its variant; reordering them would always fetch the default variants.
			m_workloadManager 						= WfmManagerFactory.getWorkloadManager(m_isWhatIf);
			m_workResourceManager 					= BbmManagerFactory.getWorkResourceManager(m_isWhatIf);
			m_scheduleAccessManager 				= WfmManagerFactory.getScheduleAccessManager(m_isWhatIf);
			forecastTimeSeriesManager 				= WfmManagerFactory.getForecastTimeSeriesManager(m_isWhatIf);
			campaignManager 						= WfmManagerFactory.getCampaignManager(m_isWhatIf);
		}
		catch( Exception e )
		{
			// Any lookup or factory failure goes to handleException with false as the third
			// argument and is not rethrown here; fields not yet assigned stay null.
			handleException( "onEjbCreate", e, false );
		}
	}

	@Override
	protected Category getCategory()
	{
		return LOG;
	}

	/**
	 * @ejb.interface-method
	 */
	public Campaign getCampaignByID( ID id ) throws BbmObjectNotFoundException, BbmFinderException
	{
		// Opens a new CampaignDAO for this call; the finally block releases it on both the success
		// and the exception path.
		methodStart( "getCampaignByID", id );
		CampaignDAO dao = new CampaignDAO();

		try
		{
			// Reuses the collection lookup of the DAO by wrapping the single ID in a one-element
			// list and taking the first element of the answer.
			ArrayList<ID> aIDs = new ArrayList<ID>();
			aIDs.add( id );

			Collection<Campaign> cpgCol = dao.getCampaign( aIDs, false );

			// An empty result becomes null instead of an exception, so callers such as
			// getSchedulingPeriodByID and getCampaignOrgs that read fields of the campaign depend
			// on the ID existing.
			if( cpgCol.isEmpty() )
			{
				return null;
			}
			else
			{
				return cpgCol.iterator().next();
			}
		}
		catch( BbmObjectNotFoundException e )
		{
			// BbmObjectNotFoundException is caught ahead of BbmFinderException so each type
			// reaches the caller unchanged after handleException sees it.
			handleException( e, false );
			throw e;
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public ID getCampaignIDByName( String name ) throws BbmFinderException
	{
		// Calls a static DAO method, so there is no DAO instance to release; a JdmoException from
		// it is handed to handleException and wrapped in BbmFinderException.
		methodStart( "getQueueIDByName", name );

		try
		{
			return CampaignDAO.getCampaignIDByName( name );
		}
		catch( JdmoException e )
		{
			handleException( e, false );
			throw new BbmFinderException( e );
		}
		finally 
		{
			methodFinish();
		}
	}
	
	/**
	 * @ejb.interface-method
	 */
	public Campaign getCampaignByCombinedQueueID( ID idCombinedQueue ) throws BbmObjectNotFoundException, BbmFinderException
	{
		// Returns whatever the DAO finds for the combined queue ID; both finder exception types
		// pass through handleException and are rethrown unchanged.
		methodStart( "getCampaignByCombinedQueueID", idCombinedQueue);
		CampaignDAO dao = new CampaignDAO();

		try
		{
			return dao.getCampaignByCombinedQueueID( idCombinedQueue );
		}
		catch( BbmObjectNotFoundException e )
		{
			handleException( e, false );
			throw e;
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	/**
	 * Allows to fetch multiple campaigns by their IDs
	 * 
	 * @param campaignSIDs Collections of campaign IDs
	 * @return Collection of campaigns.
	 * @throws BbmFinderException
	 * 
	 * @ejb.interface-method
	 */
	public Collection<Campaign> getCampaignsByIDs( Collection<ID> campaignSIDs ) throws BbmFinderException
	{
		// Same DAO lookup as getCampaignByID, but the whole collection is returned and an empty
		// result is not turned into null.
		methodStart( "getCampaignByIDs", campaignSIDs);
		CampaignDAO dao = new CampaignDAO();

		try
		{
			return dao.getCampaign( campaignSIDs, false );
		}
		catch( BbmObjectNotFoundException e )
		{
			handleException( e, false );
			throw e;
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Map<ID, Integer> getCampaignSIDAttachedSchedulingPeriodCountMap(Collection<ID> campaignSIDs) throws BbmFinderException
	{
		// The map of campaign ID to attached scheduling period count comes straight from
		// SchedulingPeriodDAO; only BbmFinderException is caught and rethrown.
		methodStart( "getCampaignIDAttachedSchedulingPeriodCountMap", campaignSIDs );

		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();

		try
		{
			return dao.getCampaignIDAttachedSchedulingPeriodCountMap(campaignSIDs);
		}
		catch (BbmFinderException exception)
		{
			handleException(exception, false);
			throw exception;
		}
		finally
		{
			dao.cleanUp();

			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Map<ID, ActivitySPResourceConstraint> getActivitySPResourceConstraintMap(ID schedulingPeriodSID) throws BbmFinderException
	{
		methodStart( "getActivitySPResourceConstraintsBySP", schedulingPeriodSID);
		ActivitySPResourceConstraintDAO dao = new ActivitySPResourceConstraintDAO();

		try
		{
			List<ActivitySPResourceConstraint> constraints = dao.getActivitySPResourceConstraintsBySP(schedulingPeriodSID);
			
			// Keys each constraint by its activity ID; if two constraints share an activity, the
			// one later in the DAO list overwrites the earlier one, so the map can be smaller than
			// the list.
			Map<ID, ActivitySPResourceConstraint> results = new HashMap<ID, ActivitySPResourceConstraint>();
			
			for (ActivitySPResourceConstraint constraint : constraints)
			{
				results.put(constraint.getActivityID(), constraint);
			}
			
			return results;
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	/**
	 * @ejb.interface-method
	 */
	public Collection<ID> createActivitySPResourceConstraints(List<ActivitySPResourceConstraint> newActivitySPResourceConstraints) throws BbmCreateException, BbmCreateDuplicateKeyException
	{
		// Creates all constraints in one DAO call and returns the IDs it produces;
		// BbmCreateException goes to the one-argument handleException before being rethrown.
		methodStart( "createActivitySPResourceConstraints", newActivitySPResourceConstraints );
		ActivitySPResourceConstraintDAO dao = new ActivitySPResourceConstraintDAO();

		try
		{
			return dao.createObjects(newActivitySPResourceConstraints);
		}
		catch (BbmCreateException exception)
		{
			handleException(exception);
			throw exception;
		}
		finally
		{
			dao.cleanUp();

			methodFinish();
		}
	}
	
	/**
	 * @ejb.interface-method
	 */
	public void updateActivitySPResourceConstraints(List<ActivitySPResourceConstraint> activitySPResourceConstraints) throws BbmUpdateException, MultiUserException
	{
		// Updates the whole list in one DAO call; MultiUserException has its own catch so it
		// reaches the caller as its own type rather than as BbmUpdateException.
		methodStart( "updateActivitySPResourceConstraints", activitySPResourceConstraints );
		ActivitySPResourceConstraintDAO dao = new ActivitySPResourceConstraintDAO();

		try
		{
			dao.updateObjects(activitySPResourceConstraints);
		}
		catch (BbmUpdateException exception)
		{
			handleException(exception);
			throw exception;
		}
		catch (MultiUserException exception)
		{
			handleException(exception);
			throw exception;
		}
		finally
		{
			dao.cleanUp();

			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<Campaign> getCampaigns() throws BbmFinderException
	{
		// Uses the same collection lookup as getCampaignByID, passing null in place of an ID
		// collection, and returns the collection as the DAO gives it.
		methodStart( "getCampaigns" );
		CampaignDAO dao = new CampaignDAO();

		try
		{
			return dao.getCampaign( null, false );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public ID createCampaign( Campaign objValue ) throws BbmCreateException, BbmCreateDuplicateKeyException
	{
		methodStart( "createCampaign" );
		CampaignDAO dao = new CampaignDAO();
		try
		{
			// The new campaign's ID comes from the DAO; the duplicate-key case is caught first so
			// it maps to BbmCreateDuplicateKeyException, and any other JdmoException becomes
			// BbmCreateException.
			return dao.createCampaign( objValue );
		}
		catch( JdmoDuplicateKeyException e )
		{
			handleException( e, false );
			throw new BbmCreateDuplicateKeyException( e );
		}
		catch( JdmoException je )
		{
			handleException( je, false );
			throw new BbmCreateException( je );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/** Create a campaign and set its external id.
	 * @param campaign
	 * @param externalSystemType
	 * @return new campaign DE ID
	 * @throws BbmCreateException
	 * @throws BbmCreateDuplicateKeyException
	 *
	 * @ejb.interface-method
	 */
	public ID createCampaign( Campaign campaign, MapUtil.SystemType externalSystemType ) throws BbmCreateException, BbmCreateDuplicateKeyException
	{
		methodStart( "createCampaign" );
		try
		{
			// Delegates creation to the one-argument overload, which has its own methodStart,
			// methodFinish and DAO cleanup nested inside this call.
			ID campaignSID = createCampaign( campaign );

			// set external id
			campaign.setID( campaignSID ); // make sure the in memory object is updated, that is used by setWfoToExternalID
			boolean insert = true; // campaign is a newly created object
			// The mapping is written only after the campaign row exists; if this write throws, the
			// JdmoException surfaces as BbmCreateException although the first step already created
			// the campaign.
			MapUtil.setWfoToExternalID( externalSystemType, MapUtil.ObjectType.Campaign, campaign.getID(), campaign.getExternalID(), new Jdmo( true ), insert );

			return campaignSID;
		}
		catch( BbmCreateException e )
		{
			handleException( e );
			throw e;
		}
		catch( JdmoException e )
		{
			handleException( e );
			throw new BbmCreateException( e );
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void updateCampaigns( Collection<Campaign> campaignCol ) throws BbmUpdateException
	{
		methodStart( "updateCampaigns" );
		CampaignDAO dao = new CampaignDAO();
		try
		{
			// Hands the whole collection to the DAO in one call; a BbmUpdateException passes
			// through handleException and is rethrown unchanged.
			dao.updateCampaigns( campaignCol );
		}
		catch( BbmUpdateException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}

	}

	/** Match campaign to an external id.
	 *
	 * @param objValue
	 * @param externalSystemType
	 * @param campaignExternalID
	 * @throws RemoteException
	 * @throws BbmUpdateException
	 *
	 * @ejb.interface-method
	 */
	public void matchCampaignWithExternalID( Campaign objValue, MapUtil.SystemType externalSystemType, ID campaignExternalID ) throws RemoteException, BbmUpdateException
	{
		methodStart( "matchCampaignWithExternalID", objValue, externalSystemType, campaignExternalID );
		// All checks run before any database work: both arguments must be non-null and the kind of
		// the external ID must agree with the isExtIdAnInt flag of the system type.
		if( externalSystemType == null )
		{
			throw new BbmUpdateException( "externalSystemType is null" );
		}
		if( campaignExternalID == null )
		{
			throw new BbmUpdateException( "externalSourceId is null" );
		}
		// Example: an integer ID for a system whose isExtIdAnInt is false fails on this check, and
		// a string ID for a system whose flag is true fails on the next one.
		if( campaignExternalID.isInt() && !externalSystemType.isExtIdAnInt ) { throw new BbmUpdateException( "For this external system, externalSourceId must be a string not an integer" ); }
		if( !campaignExternalID.isInt() && externalSystemType.isExtIdAnInt ) { throw new BbmUpdateException( "For this external system, externalSourceId must be an integer not a string" ); }
		try
		{
			boolean insert = true;
			// Only the ID of objValue is read; the mapping is written as a new entry on a fresh
			// Jdmo, and a JdmoException reaches the caller as BbmUpdateException.
			MapUtil.setWfoToExternalID( externalSystemType, MapUtil.ObjectType.Campaign, objValue.getID(), campaignExternalID, new Jdmo( true ), insert );
		}
		catch( JdmoException e )
		{
			handleException( e );
			throw new BbmUpdateException( e );
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<CampaignOrg> getCampaignOrgAssignments( ID idCampaign, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getCampaignOrgAssignments", idCampaign, dtStart, dtEnd );
		CampaignOrgDAO dao = new CampaignOrgDAO();
		try
		{
			// Returns the organization assignments of the campaign for the date range exactly as
			// CampaignOrgDAO reports them.
			return dao.getCampaignOrgAssignments( idCampaign, dtStart, dtEnd );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public CampaignOrg getCampaignOrgAssignmentByID( ID idAssignment ) throws BbmObjectNotFoundException, BbmFinderException
	{
		methodStart( "getCampaignOrgAssignmentByID", idAssignment );
		CampaignOrgDAO dao = new CampaignOrgDAO();
		try
		{
			// Not-found and general finder failures are caught separately so each keeps its own
			// type when rethrown.
			return dao.getCampaignOrgAssignmentByID( idAssignment );
		}
		catch( BbmObjectNotFoundException e )
		{
			handleException( e, false );
			throw e;
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<ID> getAllCampaignIDsLinkedToOrgs( Collection orgIDs ) throws BbmFinderException
	{
		methodStart( "getAllCampaignIDsLinkedToOrgs", orgIDs );
		CampaignOrgDAO dao = new CampaignOrgDAO();
		try
		{
			// Accepts an untyped collection of organization IDs and returns the IDs of campaigns
			// linked to any of them, as computed by the DAO.
			return dao.getAllCampaignIDsLinkedToOrgs( orgIDs );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<ID> createCampaignOrgAssignments( Collection<CampaignOrg> colAssignments ) throws BbmCreateException
	{
		methodStart( "createCampaignOrgAssignments", colAssignments );
		ArrayList<ID> arrResult = new ArrayList<ID>();
		CampaignOrgDAO dao = new CampaignOrgDAO();
		try
		{
			// Creates the assignments one at a time in the iteration order of the input, so
			// returned IDs line up with colAssignments; a failure part-way leaves earlier rows
			// created and drops the partial ID list.
			Iterator<CampaignOrg> it = colAssignments.iterator();
			while( it.hasNext() )
			{
				arrResult.add( dao.createCampaignOrgAssignment( it.next() ) );
			}
		}
		catch( BbmCreateException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
		// The list is returned after the finally block has run, so the DAO is already cleaned up
		// when the caller receives the IDs.
		return arrResult;
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<String> getSkillNamesMappedToQueue( ID idQueue, ID spID ) throws BbmFinderException
	{
		methodStart( "getSkillNamesMappedToQueue" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// There is no catch block, so a finder failure skips handleException and propagates
			// directly, while finally still releases the DAO.
			return dao.getSkillNamesMappedToQueue( idQueue, spID );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public HashMap<ID, ID> getQueueIDToSkillMap( ID spID ) throws BbmFinderException
	{
		methodStart( "getQueueIDToSkillMap" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			Map<ID, ID> queueIDToSkillMap = dao.getQueueIDToSkillMap( spID );
			// Copies the DAO map into a new HashMap because the declared return type is the
			// concrete HashMap.
			return new HashMap<ID, ID>( queueIDToSkillMap );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void updateCampaignOrgAssignment( CampaignOrg objValue ) throws MultiUserException, BbmUpdateException
	{
		methodStart( "updateCampaignOrgAssignment", objValue );
		CampaignOrgDAO dao = new CampaignOrgDAO();
		try
		{
			// MultiUserException and BbmUpdateException each go to handleException and are
			// rethrown as their own types.
			dao.updateCampaignOrgAssignment( objValue );
		}
		catch( MultiUserException e )
		{
			handleException( e );
			throw e;
		}
		catch( BbmUpdateException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void deleteCampaignOrgAssignments( Collection<ID> colIDAssignments ) throws BbmRemoveException
	{
		methodStart( "deleteCampaignOrgAssignments", colIDAssignments );
		CampaignOrgDAO dao = new CampaignOrgDAO();
		try
		{
			// Removes all listed assignments in one DAO call; a BbmRemoveException passes through
			// handleException and is rethrown.
			dao.deleteCampaignOrgAssignments( colIDAssignments );
		}
		catch( BbmRemoveException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<CampaignWorkResource> getCampaignWorkResourceAssignments( ID campaignID, Date startDate, Date endDate) throws BbmFinderException
	{
		methodStart( "getCampaignWorkResourceAssignments", campaignID, startDate, endDate );

		try
		{
			// Collects the campaign's scheduling periods for the range and concatenates the
			// assignments of each; a resource assigned in several periods appears once per period.
			Collection<SchedulingPeriod> schedulingPeriods = this.getSchedulingPeriods( campaignID, startDate, endDate );
			Collection<CampaignWorkResource> result = new ArrayList<CampaignWorkResource>();
			for( SchedulingPeriod schedulingPeriod : schedulingPeriods )
			{
				result.addAll( this.getCampaignWorkResourceAssignments( schedulingPeriod ) );
			}
			return result;
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			// No DAO is opened here, so finally only calls methodFinish; each period lookup opens
			// and releases its own DAO.
			this.methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<CampaignWorkResource> getCampaignWorkResourceAssignments( SchedulingPeriod schedulingPeriod ) throws BbmFinderException
	{
		methodStart( "getCampaignWorkResourceAssignments", schedulingPeriod );
		CampaignWorkResourceDAO dao = null;
		try
		{
			dao = new CampaignWorkResourceDAO();
			Collection<CampaignWorkResource> schedulingPeriodResources = new ArrayList<CampaignWorkResource>();
			// Periods flagged as using all employees resolve resources through their linked
			// organizations; other periods use the employees linked to the period directly.
			if( schedulingPeriod.isUsingAllEmployees() )
			{
				schedulingPeriodResources = dao.getCampaignWorkResourceAssignmentsByLinkedOrganizations( schedulingPeriod );
			}
			else
			{
				schedulingPeriodResources = dao.getCampaignWorkResourceAssignmentsByLinkedEmployees( schedulingPeriod );
			}
			return schedulingPeriodResources;
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			// The DAO is created inside the try, so it can still be null here if construction
			// failed.
			if( dao != null )
			{
				dao.cleanUp();
			}
			methodFinish();
		}
	}

	/**
	 * Projects the assignments of one period down to their work-resource IDs, keeping duplicates
	 * and the order the DAO returned.
	 */
	public Collection<ID> getWorkResourceIDsBySchedulingPeriod( SchedulingPeriod schedulingPeriod ) throws BbmFinderException
	{
		methodStart( "getWorkResourceIDs", schedulingPeriod );
		try
		{
			Collection<CampaignWorkResource> campaignWorkResources = getCampaignWorkResourceAssignments( schedulingPeriod );
			List<ID> workResourceIDs = new ArrayList<ID>();
			for( CampaignWorkResource campaignWorkResource : campaignWorkResources )
			{
				workResourceIDs.add(campaignWorkResource.getWorkResourceID());
			}
			return workResourceIDs;
		}
		catch( Exception e )
		{
			// Any failure, including a BbmFinderException from the inner call, goes to
			// handleException and is rewrapped in a new BbmFinderException.
			handleException( e, false );
			throw new BbmFinderException( e );
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<ID> getSPPoolerAssignments( Collection<ID> spIDs ) throws BbmFinderException
	{
		methodStart( "getSPPoolerAssignments", spIDs );
		CampaignWorkResourceDAO dao = new CampaignWorkResourceDAO();
		try
		{
			// Returns the pooler assignment IDs for the given scheduling period IDs straight from
			// CampaignWorkResourceDAO.
			return dao.getSPPoolerAssignments( spIDs );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Same lookup as the collection overload but for a single period ID limited by dates; it is
	 * not exposed as an interface method.
	 */
	public Collection<ID> getSPPoolerAssignments( ID spID, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getSPPoolerAssignments", spID, dtStart, dtEnd );
		CampaignWorkResourceDAO dao = new CampaignWorkResourceDAO();
		try
		{
			return dao.getSPPoolerAssignments( spID, dtStart, dtEnd );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Map<ID, List<CampaignWorkResource>> getWorkResourceCampaignAssignments( Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException
	{
		methodStart( "getWorkResourceCampaignAssignments", workResourceIDs, startDate, endDate );

		CampaignWorkResourceDAO dao = new CampaignWorkResourceDAO();
		try
		{
			// A resource can be tied to a campaign through a direct employee link or through its
			// organization; both maps are queried and merged by work-resource ID with
			// CollectionUtil.mergeIdCollectionMaps.
			Map<ID,List<CampaignWorkResource>> manualAssignmentMap = dao.getCampaignWorkResourceAssignmentsByLinkedEmployees(workResourceIDs, startDate, endDate);
			Map<ID,List<CampaignWorkResource>> byOrganizationAssignmentMap = dao.getCampaignWorkResourceAssignmentsByLinkedOrganizations(workResourceIDs, startDate, endDate);
			return CollectionUtil.mergeIdCollectionMaps( manualAssignmentMap, byOrganizationAssignmentMap);
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public List<CampaignWorkResource> getWorkResourceCampaignAssignments( ID workResourceID, Date startDate, Date endDate) throws BbmFinderException
	{
		methodStart( "getWorkResourceCampaignAssignments", workResourceID, startDate, endDate );
		try
		{
			// Reuses the batch method with a one-element list and picks that resource's entry, so
			// the result is null when the merged map holds no key for it.
			return getWorkResourceCampaignAssignments( Arrays.asList( workResourceID ), startDate, endDate ).get( workResourceID );
		}
		finally
		{
			methodFinish();
		}
	}
	
	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<CampaignQueue> getCampaignQueueAssignments( ID idCampaign, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getCampaignQueueAssignments", idCampaign, dtStart, dtEnd );

		CampaignQueueDAO dao = new CampaignQueueDAO();
		try
		{
			// The null slot is the media filter that the four-argument overload fills; the final
			// flag is false here and true in getCampaignQueueAssignmentsAndCombinedQueues, the
			// only difference between the two.
			return dao.getCampaignQueueAssignments( idCampaign, null, dtStart, dtEnd, false);
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<CampaignQueue> getCampaignQueueAssignmentsAndCombinedQueues( ID idCampaign, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getCampaignQueueAssignmentsAndCombinedQueues", idCampaign, dtStart, dtEnd );

		CampaignQueueDAO dao = new CampaignQueueDAO();
		try
		{
			// Same query as getCampaignQueueAssignments with the final flag set to true, which is
			// what differs from the three-argument call.
			return dao.getCampaignQueueAssignments( idCampaign, null, dtStart, dtEnd, true);
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<CampaignQueue> getCampaignQueueAndLinkedSubQueueAssignments( ID idCampaign, Date dtStart, Date dtEnd ) throws BbmFinderException
	{        
		methodStart( "getCampaignQueueAndLinkedSubQueueAssignments", idCampaign, dtStart, dtEnd );

		CampaignQueueDAO dao = new CampaignQueueDAO();
		try
		{
			// Asks the DAO for the campaign's queue assignments together with their linked
			// sub-queues, with no media filter.
			return dao.getCampaignQueueAndLinkedSubQueueAssignments( idCampaign, null, dtStart, dtEnd );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<CampaignQueue> getQueueCampaignAssignments( ID idQueue, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		methodStart( "getQueueCampaignAssignments", idQueue, dtStart, dtEnd );

		CampaignQueueDAO dao = new CampaignQueueDAO();
		try
		{
			// Works from the queue side, returning the campaign assignments of one queue in the
			// range.
			return dao.getQueueCampaignAssignments( idQueue, dtStart, dtEnd );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<ID> getSubCampaignIDs( ID idCampaign) throws BbmFinderException
	{
		methodStart( "getSubCampaignIDs", idCampaign );

		CampaignDAO dao = new CampaignDAO();
		try
		{
			// Sub-campaign IDs come straight from CampaignDAO for the given parent campaign.
			return dao.getSubCampaignIDs( idCampaign );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection getCampaignQueueAssignments( ID idCampaign, ID idMedia, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getCampaignQueueAssignments", idCampaign, dtStart, dtEnd );

		CampaignQueueDAO dao = new CampaignQueueDAO();
		try
		{
			// Same DAO call as the three-argument overload with idMedia filling the media slot;
			// idMedia is not among the values passed to methodStart.
			return dao.getCampaignQueueAssignments( idCampaign, idMedia, dtStart, dtEnd, false );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<CampaignHOO> getCampaignHOOAssignments( ID idCampaign, Date dtStart, Date dtEnd, boolean includeSubCamps ) throws BbmFinderException
	{
		methodStart( "getCampaignHOOAssignments", idCampaign, dtStart, dtEnd, includeSubCamps );
		CampaignHOODAO dao = new CampaignHOODAO();
		try
		{
			// Passes includeSubCamps to the DAO; the three-argument overload below calls a DAO
			// method without that flag.
			return dao.getCampaignHOOAssignments( idCampaign, dtStart, dtEnd, includeSubCamps );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<CampaignHOO> getCampaignHOOAssignments( ID idCampaign, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getCampaignHOOAssignments", idCampaign, dtStart, dtEnd );

		CampaignHOODAO dao = new CampaignHOODAO();
		try
		{
			// Delegates to the DAO overload without the sub-campaign flag and rethrows finder
			// errors after handleException.
			return dao.getCampaignHOOAssignments( idCampaign, dtStart, dtEnd );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public List<CampaignHOO> getCampaignHOOAssignmentsBySP( ID idSP ) throws BbmFinderException
	{
		methodStart( "getCampaignHOOAssignmentsBySP", idSP );
		CampaignHOODAO dao = new CampaignHOODAO();
		try
		{
			// Looks up HOO assignments by scheduling period ID rather than by campaign and dates.
			return dao.getCampaignHOOAssignmentsBySP( idSP );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public HOOPeriod getHOOPeriod( ID idCampaign, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getHOOPeriod", idCampaign, dtStart, dtEnd );
		CampaignHOODAO dao = new CampaignHOODAO();
		try
		{
			// Returns a single HOOPeriod value object built by the DAO for the campaign and range.
			return dao.getHOOPeriod( idCampaign, dtStart, dtEnd );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public ID createCampaignHOOAssignment( CampaignHOO objValue ) throws BbmCreateException
	{
		methodStart( "createCampaignHOOAssignment", objValue );
		CampaignHOODAO dao = new CampaignHOODAO();
		try
		{
			// Creates one HOO assignment and returns the ID from the DAO.
			return dao.createCampaignHOOAssignment( objValue );
		}
		catch( BbmCreateException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void updateCampaignHOOAssignment( CampaignHOO objValue ) throws BbmUpdateException
	{
		methodStart( "updateCampaignHOOAssignment", objValue );
		CampaignHOODAO dao = new CampaignHOODAO();
		try
		{
			// Updates one HOO assignment; only BbmUpdateException is caught.
			dao.updateCampaignHOOAssignment( objValue );
		}
		catch( BbmUpdateException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void deleteCampaignHOOAssignments( Collection colIDAssignments ) throws BbmRemoveException
	{
		methodStart( "deleteCampaignHOOAssignments", colIDAssignments );
		CampaignHOODAO dao = new CampaignHOODAO();
		try
		{
			// Takes an untyped collection of assignment IDs and deletes them in one DAO call.
			dao.deleteCampaignHOOAssignments( colIDAssignments );
		}
		catch( BbmRemoveException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public HashMap getCampaignNamesByIDs( Collection colCampaignIDs ) throws BbmFinderException
	{
		methodStart( "getCampaignNamesByIDs", colCampaignIDs );
		try
		{
			// Static DAO call, so no DAO is created or cleaned up; the untyped map is returned as
			// built.
			return CampaignDAO.getCampaignNamesByIDs( colCampaignIDs );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public ID createSchedulingPeriod( SchedulingPeriod objValue ) throws BbmCreateException
	{
		methodStart( "createSchedulingPeriod", objValue );
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// BbmCreateException passes through unchanged; any other exception, runtime ones
			// included, goes to handleException and is wrapped in BbmCreateException.
			return dao.createSchedulingPeriod( objValue );
		}
		catch( BbmCreateException bbme )
		{
			handleException( bbme, false );
			throw bbme;
		}
		catch( Exception e )
		{
			handleException( e );
			throw new BbmCreateException( e );
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void updateSchedulingPeriods( Collection<SchedulingPeriod> colObjValues ) throws BbmUpdateException, MultiUserException
	{
		methodStart( "updateSchedulingPeriods" );

		SchedulingPeriodDAO dao = null;

		try
		{
			// The DAO is built inside the try so a failure constructing it is also wrapped, which
			// is why finally checks it for null.
			dao = new SchedulingPeriodDAO();
			dao.updateSchedulingPeriods( colObjValues );
		}
		catch( BbmUpdateException bbme )
		{
			handleException( bbme, false );
			throw bbme;
		}
		catch( Exception e )
		{
			// Any exception that is not a BbmUpdateException goes to handleException and is
			// wrapped as one.
			handleException( e );
			throw new BbmUpdateException( e );
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();
			methodFinish();
		}
	}

	/** Delete scheduling periods.
	 * @param colIDs DEIDs of scheduling periods.
	 *
	 * @throws BbmRemoveException
	 *
	 * @ejb.interface-method
	 */
	public void deleteSchedulingPeriods( Collection<ID> colIDs ) throws BbmRemoveException, MultiUserException
	{
		methodStart( "deleteSchedulingPeriods" );

		SchedulingPeriodDAO dao = null;

		try
		{
			dao = new SchedulingPeriodDAO();
			// Deletes all listed periods in one DAO call; exceptions other than BbmRemoveException
			// are wrapped as BbmRemoveException.
			dao.deleteSchedulingPeriods( colIDs );
		}
		catch( BbmRemoveException bbme )
		{
			handleException( bbme, false );
			throw bbme;
		}
		catch( Exception e )
		{
			handleException( e );
			throw new BbmRemoveException( e );
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriods( ID idCampaign, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getSchedulingPeriods", idCampaign, dtStart, dtEnd );

		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// The last two slots of this DAO call take a single period ID and an ID collection;
			// leaving both null keeps only the campaign and date filters.
			return dao.getSchedulingPeriods( idCampaign, dtStart, dtEnd, null, null );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();

			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriods( ID idCampaign, ID idOrg, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getSchedulingPeriods", idCampaign, idOrg, dtStart, dtEnd );

		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// Adds an organization filter to the same lookup; the period ID and collection slots
			// stay null.
			return dao.getSchedulingPeriods( idCampaign, idOrg, dtStart, dtEnd, null, null );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();

			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public CampaignWorkResource getCampaignWorkResourceAssignmentByID( ID idAssignment ) throws BbmFinderException
	{
		methodStart( "getCampaignWorkResourceAssignmentByID", idAssignment );
		CampaignWorkResourceDAO dao = new CampaignWorkResourceDAO();
		try
		{
			// Returns the single work-resource assignment the DAO finds for the ID.
			return dao.getCampaignWorkResourceAssignmentByID( idAssignment );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection getCampaignWorkResourceAssignmentsByIDs( Collection colAssignmentIDs ) throws BbmFinderException
	{
		methodStart( "getCampaignWorkResourceAssignmentsByIDs", colAssignmentIDs );
		CampaignWorkResourceDAO dao = new CampaignWorkResourceDAO();
		try
		{
			// Takes an untyped collection of assignment IDs and returns the matching assignments.
			return dao.getCampaignWorkResourceAssignmentsByIDs( colAssignmentIDs );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public CampaignHOO getCampaignHOOAssignmentByID( ID idAssignment ) throws BbmFinderException
	{
		methodStart( "getCampaignHOOAssignmentByID", idAssignment );
		CampaignHOODAO dao = new CampaignHOODAO();
		try
		{
			// Returns the single HOO assignment the DAO finds for the ID.
			return dao.getCampaignHOOAssignmentByID( idAssignment );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 *
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public SchedulingPeriod getSchedulingPeriodByID( ID idSP ) throws BbmFinderException, BbmObjectNotFoundException
	{
		methodStart( "getSchedulingPeriodByID", idSP );

		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// Only the period ID slot is filled, so the DAO filters on that alone.
			Collection<SchedulingPeriod> schedulingPeriods = dao.getSchedulingPeriods( null, null, null, idSP, null );

			// An unknown ID yields null instead of BbmObjectNotFoundException.
			if( schedulingPeriods.isEmpty() )
			{
				return null;
			}
			else
			{
				// convert utc idSP start and end dates to campaign timezone local date
				SchedulingPeriod sp = schedulingPeriods.iterator().next();
				// Local start and end are derived from the stored UTC times in the owning
				// campaign's zone; for example, 05:00 UTC in a campaign on UTC-5 gives a local
				// time of 00:00.
				Campaign campaign = getCampaignByID( sp.getCampaignID() );
				TimeZone tz = campaign.getTimeZone();
				sp.setStartTimeLocal( new LocalDate( sp.getStartTime(), tz ) );
				sp.setEndTimeLocal( new LocalDate( sp.getEndTime(), tz ) );
				return sp;
			}
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			if( dao != null )
			{
				dao.cleanUp();
			}
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriodsByID( Collection<ID> cSP ) throws BbmFinderException, BbmObjectNotFoundException
	{
		methodStart( "getSchedulingPeriodsByID", cSP );

		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// Only the collection slot is filled; unlike the single-ID lookup, no local times are
			// computed for these periods.
			return dao.getSchedulingPeriods( null, null, null, null, cSP );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();

			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public ID createCampaignHOOFromOrg( ID idCampaign, ID idOrg ) throws BbmCreateException
	{
		methodStart( "createCampaignHOOFromOrg", idCampaign, idOrg );
		CampaignHOODAO dao = new CampaignHOODAO();

		try
		{
			// Creation for the campaign and organization pair is left to the DAO; any exception,
			// checked or not, becomes BbmCreateException.
			return dao.createCampaignHOOFromOrg( idCampaign, idOrg );
		}
		catch( Exception e )
		{
			handleException( e );
			throw new BbmCreateException( e );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Map getSchedulingParameters( ID idSchedulingPeriod ) throws BbmFinderException
	{
		methodStart( "getSchedulingParameters", idSchedulingPeriod );
		try
		{
			// A new SPParamDAO is created inline for the call; BbmFinderException is rethrown
			// after handleException.
			return (new SPParamDAO()).getSchedulingParameters( idSchedulingPeriod );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void setSchedulingParameters( ID idSchedulingPeriod, Map mParameters, String sEmployees ) throws BbmCreateException
	{
		// Stores the parameter map together with the sEmployees string for the period through a
		// new SPParamDAO.
		methodStart( "setSchedulingParameters", idSchedulingPeriod, mParameters, sEmployees );
		try
		{
			(new SPParamDAO()).setSchedulingParameters( idSchedulingPeriod, mParameters, sEmployees );
		}
		catch( BbmCreateException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public ID getMostRecentSPWithParameters( Date dtStart, ID idCampaign ) throws BbmFinderException
	{
		methodStart( "getMostRecentSPWithParameters", dtStart, idCampaign );
		try
		{
			// Finds the ID of the most recent period for the campaign, relative to dtStart, that
			// has parameters stored, as decided by SPParamDAO.
			return (new SPParamDAO()).getMostRecentSPWithParameters( dtStart, idCampaign );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 *
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Pair getDirtyStatus( ID idSchedulingPeriod ) throws BbmFinderException
	{
		methodStart( "getDirtyStatus", idSchedulingPeriod );

		try
		{
			// Returns the untyped Pair built by SPParamDAO for the period.
			return (new SPParamDAO()).getDirtyStatus( idSchedulingPeriod );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<SchedulingPeriod> getCommonSchedulingPeriods( ID campaignID, Collection<ID> employeeIDs, Date date, int nNumberToGet ) throws BbmFinderException
	{
		methodStart( "getCommonSchedulingPeriods", campaignID, date );
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// The DAO selects the periods for the campaign, employees, date and count; local times
			// are then filled in for the campaign's zone before returning.
			Collection<SchedulingPeriod> schedulingPeriods = dao.getCommonSchedulingPeriods( campaignID, employeeIDs, date, nNumberToGet );
			return convertSchedulingPeriodDatesToCampaignTZ( campaignID, schedulingPeriods );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriods( ID idCampaign, Date dtDate, int nNumberToGet, int eTimeFrame ) throws BbmFinderException
	{
		methodStart( "getSchedulingPeriods", idCampaign, dtDate );
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// Same pattern as getCommonSchedulingPeriods, with the count and time frame passed to
			// the DAO unchanged.
			Collection<SchedulingPeriod> schedulingPeriods = dao.getSchedulingPeriods( idCampaign, dtDate, nNumberToGet, eTimeFrame );

			return convertSchedulingPeriodDatesToCampaignTZ( idCampaign, schedulingPeriods );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Looks up the campaign once and sets local start and end on each period in place, returning
	 * the same collection; each period gets the zone of idCampaign regardless of its own campaign
	 * ID.
	 */
	private Collection<SchedulingPeriod> convertSchedulingPeriodDatesToCampaignTZ( ID idCampaign, Collection<SchedulingPeriod> schedulingPeriods ) throws BbmObjectNotFoundException, BbmFinderException
	{
		// convert utc idSP start and end dates to campaign timezone local date
		Campaign campaign = getCampaignByID( idCampaign );
		TimeZone tz = campaign.getTimeZone();
		for( SchedulingPeriod sp : schedulingPeriods )
		{
			sp.setStartTimeLocal( new LocalDate( sp.getStartTime(), tz ) );
			sp.setEndTimeLocal( new LocalDate( sp.getEndTime(), tz ) );
		}
		return schedulingPeriods;
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public SP getRealSP( ID spID ) throws BbmFinderException
	{
		methodStart( "getRealSP" );

		try
		{
			// Reads through the static SPDAO.getSPByID, so there is no DAO instance to clean up.
			return SPDAO.getSPByID( spID );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 **/
	public void updateRealSP( SP sp ) throws BbmUpdateException
	{
		methodStart( "updateRealSP" );

		try
		{
			// Static update; BbmUpdateException passes through, while other exceptions are wrapped
			// as BbmUpdateException.
			SPDAO.updateRealSP( sp );
		}
		catch( BbmUpdateException e )
		{
			handleException( e, false );
			throw e;
		}
		catch( Exception e )
		{
			handleException( e );
			throw new BbmUpdateException( e );
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public SchedulingPeriod getSP( ID spID ) throws BbmFinderException
	{
		methodStart( "getSP" );
		SchedulingPeriodDAO dao = null;
		try
		{
			dao = new SchedulingPeriodDAO();
			// Unlike getSchedulingPeriodByID, no local times are set on the result; methodFinish
			// runs before the DAO is released here.
			return dao.getSchedulingPeriodByID( spID );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			methodFinish();
			if( dao != null )
				dao.cleanUp();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public ID createSPQueue( SPQueue objValue ) throws BbmCreateException, BbmTimePeriodOverlapException
	{
		methodStart( "createSPQueue" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// A BbmTimePeriodOverlapException from the DAO is caught on its own and rethrown
			// unchanged, next to plain creation failures.
			return dao.createSPQueue( objValue );
		}
		catch( BbmCreateException e )
		{
			handleException( e );
			throw e;
		}
		catch( BbmTimePeriodOverlapException e )
		{
			handleException( e );
			throw e;
		}

		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void updateSPQueue( SPQueue objValue ) throws BbmUpdateException, MultiUserException
	{
		methodStart( "updateSPQueue" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// The row is updated before the skill links are written, so a linking failure, a
			// BbmCreateException rewrapped as BbmUpdateException, arrives after the row has
			// changed.
			dao.updateObject( objValue );

			// if the skills are set
			if( objValue.IsSkillsUpdated() )
			{
				// Skill links are rewritten only when IsSkillsUpdated reports a change, so
				// unchanged skills cost no link work.
				dao.linkSkillsToSPQueue( objValue.getID(), objValue.getSkills() );
			}
		}
		catch( BbmUpdateException e )
		{
			handleException( e );
			throw e;
		}
		catch( BbmCreateException bbme )
		{
			handleException( bbme );
			throw new BbmUpdateException( bbme );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 **/
	public void updateSPQueues( Collection<SPQueue> spQueues ) throws BbmUpdateException, MultiUserException
	{
		methodStart( "updateSPQueues" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			dao.updateObjects( spQueues );
			// add all the skills to the collection
			Map<ID, Collection<ID>> spQueueSkillMap = new HashMap<ID, Collection<ID>>();
			// Only queues whose skills changed are collected, keyed by DEID, and linked in one
			// batch call; with none changed the link call is skipped.
			for( SPQueue spQueue : spQueues )
			{
				if( spQueue.IsSkillsUpdated() )
				{
					spQueueSkillMap.put( spQueue.getDEID(), spQueue.getSkills() );
				}
			}
			if( !spQueueSkillMap.isEmpty() )
			{
				dao.linkSkillsToSPQueues( spQueueSkillMap );
			}
		}
		catch( BbmUpdateException e )
		{
			handleException( e );
			throw e;
		}
		catch( BbmCreateException bbme )
		{
			handleException( bbme );
			throw new BbmUpdateException( bbme );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public SPQueueIDMap createSPQueuesWithLimitedFields( Collection<SPQueue> spQueues ) throws BbmCreateException
	{
		methodStart( "createSPQueuesWithLimitedFields", spQueues );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// Returns the SPQueueIDMap produced by the DAO for the new rows; a JdmoException
			// becomes BbmCreateException.
			return dao.createSPQueuesWithLimitedFields( spQueues );
		}
		catch( JdmoException e )
		{
			handleException( e );
			throw new BbmCreateException( e );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void updateSPQueuesWithLimitedFields( Collection<SPQueue> spQueues ) throws BbmUpdateException
	{
		methodStart( "updateSPQueuesWithLimitedFields", spQueues );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// Same limited-field path for updates; a JdmoException becomes BbmUpdateException.
			dao.updateSPQueuesWithLimitedFields( spQueues );
		}
		catch( JdmoException e )
		{
			handleException( e );
			throw new BbmUpdateException( e );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void deleteSPQueue( ID spQueueID ) throws BbmRemoveException
	{
		methodStart( "deleteSPQueue" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// Deletes one SP queue; BbmRemoveException is rethrown after handleException.
			dao.deleteSPQueue( spQueueID );
		}
		catch( BbmRemoveException e )
		{
			handleException( e );
			throw e;
		}

		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<SPQueue> getSPQueues( Collection<ID> spQueueIDs ) throws BbmFinderException
	{
		methodStart( "getSPQueues" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// Uses the DAO's generic getObjectsByIDs lookup rather than getSPQueuesByIDs.
			return dao.getObjectsByIDs( spQueueIDs );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}

		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public SPQueue getSPQueue( ID spQueueID ) throws BbmFinderException
	{
		methodStart( "getSPQueue" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// JdmoException is wrapped, while BbmObjectNotFoundException and BbmFinderException
			// are rethrown as their own types; the not-found catch has to stay ahead of the
			// broader finder catch.
			return dao.getSPQueue( spQueueID );
		}
		catch( JdmoException e )
		{
			handleException( e );
			throw new BbmFinderException( e );
		}
		catch( BbmObjectNotFoundException e )
		{
			handleException( e );
			throw e;
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/** Get sp queue by sp id and queue id.
	 * @param spID
	 * @param queueID
	 * @return the matching SP queue
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method
	 */
	public SPQueue getSPQueue( ID spID, ID queueID ) throws BbmFinderException
	{
		methodStart( "getSPQueue" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// Resolves the SP queue ID for the period and queue pair with a static lookup, then
			// loads it with the same getSPQueue DAO call as the one-argument overload.
			ID id = SPQueueDAO.getSPQueueID( spID, queueID );
			return dao.getSPQueue( id );
		}
		catch( JdmoException e )
		{
			handleException( e );
			throw new BbmFinderException( e );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<SPQueue> getSPQueuesByIDs( Collection<ID> spQueueIDs ) throws BbmFinderException
	{
		methodStart( "getSPQueuesByIDs" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// No catch block: finder errors skip handleException but the DAO is still released.
			return dao.getSPQueuesByIDs( spQueueIDs );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public SPQueue getCombinedSPQueue( ID spID, ID mediaID ) throws BbmFinderException
	{
		methodStart( "getCombinedSPQueue", spID, mediaID );

		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// Returns the combined SP queue of the period for one medium.
			return dao.getCombinedSPQueue( spID, mediaID );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<SPQueue> getCombinedSPQueues( Collection<SPQueue> spQueues ) throws BbmFinderException
	{
		methodStart( "getCombinedSPQueues", spQueues );

		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// Resolves the combined SP queues for the given SP queues in one DAO call.
			return dao.getCombinedSPQueues( spQueues );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	@Deprecated
	public Collection<SPQueue> getSPQueuesBySPIDs( Collection<ID> SPIDs ) throws BbmFinderException
	{
		// Deprecated but still called by getChildSpQueuesOfDistributedSpQueue; it calls
		// methodFinish in finally without calling methodStart.
		SPQueueDAO dao = new SPQueueDAO();

		try
		{
			return dao.getSPQueuesBySPIDs( SPIDs );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		catch( Exception e )
		{
			handleException( e );
			throw new BbmFinderException( e );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Same handling as getSPQueuesBySPIDs but delegates to the DAO method of this method's name;
	 * it is not exposed as an interface method.
	 */
	public Collection<SPQueue> getSPQueuesBySPIDsFixed( Collection<ID> SPSIDs ) throws BbmFinderException
	{
		SPQueueDAO dao = new SPQueueDAO();

		try
		{
			return dao.getSPQueuesBySPIDsFixed( SPSIDs ); 
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		catch( Exception e )
		{
			handleException( e );
			throw new BbmFinderException( e );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/** Retrieve a page of spqueue information given an ordered collection of sorting strategy comparators.
	 * @param spID DEID of scheduling period
	 * @param isAscendingSort boolean value that indicates if sorting is to be performed in ascending order.
	 * @param pageIDSize Number of rows on each page
	 * @param pageIndex Page index of collection that is to be returned.
	 * @param comparators Collection of sorting strategy comparators.
	 * @param filteredIDs Filtered IDs
	 * @return  Collection of spqueue objects.
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method
	 */
	public PaginationPair<SPQueue> getPaginatedSPQueuesForSchedulingPeriod( ID spID, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> comparators, Collection<ID> filteredIDs ) throws BbmFinderException
	{
		methodStart( "getPaginatedSPQueuesForSchedulingPeriod", spID, isAscendingSort, pageIDSize, pageIndex, comparators );

		SPQueueDAO spqDAO = new SPQueueDAO();

		try
		{
			// Passes all paging and sorting arguments to the DAO unchanged; the page and its
			// companion data come back as a PaginationPair.
			return spqDAO.getCompletePaginationDataSetForSchedulingPeriod( spID, isAscendingSort, pageIDSize, pageIndex, comparators, filteredIDs );

		}
		catch( BbmFinderException ex )
		{
			handleException( ex );
			throw ex;
		}
		finally
		{
			spqDAO.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<SPQueue> getNonCombinedSPQueuesByMediaAndSP( ID spID, ID mediaID ) throws BbmFinderException
	{
		methodStart( "getNonCombinedSPQueuesByMediaAndSP", spID, mediaID );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// Returns the SP queues of the period for the medium, leaving out combined queues as
			// the DAO decides.
			return dao.getNonCombinedSPQueuesByMediaAndSP( spID, mediaID );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void deleteCampaigns( Collection<ID> colCampaignIDs ) throws BbmRemoveException
	{
		methodStart( "deleteCampaigns" );
		try
		{
			// Static deletion of the listed campaigns; no DAO instance is involved.
			CampaignDAO.deleteCampaigns( colCampaignIDs );
		}
		catch( BbmRemoveException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			methodFinish();
		}
	}

	/** Delete all campaigns.
	 *
	 * @throws BbmRemoveException
	 *
	 * @ejb.interface-method
	 */
	public void deleteAllCampaigns() throws BbmRemoveException
	{
		methodStart( "deleteAllCampaigns" );
		try
		{
			// Static deletion of all campaigns; BbmRemoveException is rethrown after
			// handleException.
			CampaignDAO.deleteAllCampaigns();
		}
		catch( BbmRemoveException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void unlinkWorkResourcesToSchedulingPeriod( ID spID, ID SPDEID, Collection wkrsIDs ) throws BbmRemoveException
	{
		methodStart( "unlinkWorkResourcesToSchedulingPeriod", spID, SPDEID, wkrsIDs );

		// Passes the period ID, the SPDEID and the resource IDs to the DAO together; a
		// BbmRemoveException is rethrown.
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// spid = null when wkrsIDs = reps
			dao.unlinkWorkResourcesToSchedulingPeriod( spID, SPDEID, wkrsIDs );
		}
		catch( BbmRemoveException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void linkWorkResourcesToSchedulingPeriod( ID spID, Collection wkrsIDs ) throws BbmCreateException
	{
		methodStart( "linkWorkResourcesToSchedulingPeriod", spID, wkrsIDs );

		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// Links the given work resources to the period in one DAO call.
			dao.linkWorkResourcesToSchedulingPeriod( spID, wkrsIDs );
		}
		catch( BbmCreateException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();
			methodFinish();
		}
	}

	/** Get parent scheduling period id for an SP.
	 * @param idSubSP Sub SP DEID
	 * @return ID of parent SP
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method
	 */
	public ID getParentSchedulingPeriodID( ID idSubSP ) throws BbmFinderException
	{
		methodStart( "getParentSchedulingPeriodByID", idSubSP );

		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// Returns the parent period ID the DAO reports for the sub period.
			return dao.getParentSchedulingPeriodID( idSubSP );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();

			methodFinish();
		}
	}

	/**
	 * Gathers shifts for the campaign, its sub-campaigns and its parent, then drops the default
	 * shift; one Jdmo serves every query and is released in finally.
	 */
	public Collection<ID> getShift( ID campaignSID, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getShift", campaignSID, dtStart, dtEnd );

		Jdmo dmo = new Jdmo();

		try
		{
			HashSet<ID> shifts = new HashSet<ID>();

			// Shifts go into a set so a shift reached again through a related campaign or
			// organization counts once.
			shifts.addAll( getShiftForCampaign( dmo, campaignSID, dtStart, dtEnd ) );

			// collect the sub campaigns of this campaign
			StringBuffer sb = new StringBuffer( 100 );

			// Sub-campaigns are found by matching their parentcampaignid to the internal id of the
			// row whose sid is campaignSID; the SID is concatenated into the SQL text.
			sb.append( "select sid from campaign where parentcampaignid in (select id from campaign where sid =" ).append( campaignSID ).append( ")" );

			JdmoRowset rs = dmo.createRowset( sb.toString() );

			ArrayList<ID> relatedSID = new ArrayList<ID>();

			while( rs.next() )
			{
				relatedSID.add( rs.getID( 1 ) );
			}

			// if we have a parent campaign, check for shifts there as well
			Campaign current = this.getCampaignByID( campaignSID );

			// A null parent ID means a top-level campaign, so nothing is added for it.
			if( current.getParentID() != null )
				relatedSID.add( current.getParentID() );

			Iterator<ID> i = relatedSID.iterator();

			// Each related campaign is searched with the same date range and the shared Jdmo.
			while( i.hasNext() )
				shifts.addAll( getShiftForCampaign( dmo, i.next(), dtStart, dtEnd ) );

			ID shiftID = null;

			// remove the default shift for the moment
			Iterator<ID> i1 = shifts.iterator();

			while( i1.hasNext() )
			{
				shiftID = i1.next();

				if( shiftID.toInt() == 1 ) // default shift has an ID of 1
					i1.remove();
			}

			// The result follows HashSet iteration order, so the name ordering of each shift query
			// is not preserved.
			return new ArrayList<ID>( shifts );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		catch( Exception e )
		{
			// Other failures, such as a JdmoException from the sub-campaign query or from the
			// work-resource manager, are wrapped in BbmFinderException.
			handleException( e, false );
			throw new BbmFinderException( e );
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
   }
    
	/**
	 * Builds one shift query per campaign: shifts owned by the campaign, or by one of its
	 * organizations or their parents, excluding rows with DELETEONDATE set.
	 */
	private Collection<ID> getShiftForCampaign( Jdmo dmo, ID campaignSID, Date dtStart, Date dtEnd ) throws Exception
	{
		Collection<ID> orgIDs = getCampaignOrgs( dmo, campaignSID, dtStart, dtEnd );

		// Parent organizations are appended to the same list so the IN clause covers the whole
		// chain; the HashSet below removes repeats before the clause is built.
		orgIDs.addAll( m_workResourceManager.getOrganizationsParentsByIDs( orgIDs ) );
	   
		StringBuffer sbWhere = new StringBuffer( 200 );

		sbWhere.append( "( CAMPAIGNID IN (SELECT ID FROM CAMPAIGN WHERE SID = " ).append( campaignSID ).append( ")" );

		// With no organizations the OR branch is left out, since an empty IN list would not be
		// valid SQL.
		if( !orgIDs.isEmpty() )
			sbWhere.append( " OR ORGANIZATIONID IN " ).append( dmo.createInClause( new HashSet<ID>( orgIDs ) ) );

		// The closing parenthesis keeps the OR inside the group, giving text such as ( CAMPAIGNID
		// IN (...) OR ORGANIZATIONID IN (...) ) AND DELETEONDATE IS NULL order by name.
		sbWhere.append( ")" );
		sbWhere.append( " AND DELETEONDATE IS NULL order by name" );

		JdmoRowset rs = dmo.createRowset( "select sid from shift where " + sbWhere.toString() );

		Collection<ID> shiftIDs = new ArrayList<ID>();

		while( rs.next() )
			shiftIDs.add( rs.getID( 1 ) );

		return shiftIDs;
    }
    
	/**
	 * @ejb.interface-method
	 */
	public Collection<ID> getOrganizationsForCampaign( ID campaignSID, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getOrganizationsForCampaign", campaignSID, dtStart, dtEnd );

		Jdmo dmo = new Jdmo();

		try
		{
			// Shares getCampaignOrgs with the shift search; the Jdmo created here is handed to the
			// DAO and released in finally.
			return getCampaignOrgs( dmo, campaignSID, dtStart, dtEnd );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
    }

	private Collection<ID> getCampaignOrgs( Jdmo dmo, ID campaignSID, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		CampaignOrgDAO dao = new CampaignOrgDAO( dmo );

		// The campaign is loaded first because its distributed flag is passed to the assignment
		// query.
		Campaign campaign = getCampaignByID( campaignSID );

		Collection<CampaignOrg> campOrgs = dao.getCampaignOrgAssignments( campaignSID, dtStart, dtEnd, campaign.getIsDistributed() );

		ArrayList<ID> orgIDs = new ArrayList<ID>();

		CampaignOrg assignment = null;

		Iterator<CampaignOrg> i = campOrgs.iterator();

		while( i.hasNext() )
		{
			assignment = i.next();
			// Organization IDs are copied in assignment order without removing duplicates.
			orgIDs.add( assignment.getOrganizationID() );
		}

		return orgIDs;
	}

	/** Get scheduling periods linked to a campaign.
	 * @param campaign the campaign.
	 * @return Collection of scheduling periods belonging to the campaign.
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriods( Campaign campaign ) throws BbmFinderException
	{
		methodStart( "getSchedulingPeriods" );
		SchedulingPeriodDAO dao = null;

		try
		{
			dao = new SchedulingPeriodDAO();
			// Returns the periods the DAO finds for the campaign object.
			return dao.getSchedulingPeriods( campaign );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			if( dao != null )
				dao.cleanUp();
			methodFinish();
		}
	}

	/** Create a FTE calculator object.
	 * @param idSP  DEID of scheduling period.
	 * @return  FTE calculator object.
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method
	 */
	public FTECalculator getFTECalculator( ID idSP, boolean hasProjectQueue, Collection<ID> wrIds, double defaultWage ) throws BbmFinderException
	{
		methodStart( "getFTECalculator", idSP, wrIds );

		try
		{
			// Fresh manager references are fetched with m_isWhatIf for this call; the field
			// versions are still used for templates and employees below.
			ScheduleAccessManager mScheduleAccess = WfmManagerFactory.getScheduleAccessManager( m_isWhatIf );
			ActivityManager mActivity = WfmManagerFactory.getActivityManager( m_isWhatIf );
			TimeSeriesManager mTimeSeries = WfmManagerFactory.getTimeSeriesManager( m_isWhatIf );
			WorkloadManager mWorkLoad = WfmManagerFactory.getWorkloadManager( m_isWhatIf );
			ForecastTimeSeriesManager mForcastTimeSeries = WfmManagerFactory.getForecastTimeSeriesManager(m_isWhatIf);

			// The period is loaded with its local times, and its UTC start and end bound the later
			// assignment, employee, event and time-series queries.
			SchedulingPeriod pPeriod = getSchedulingPeriodByID( idSP );
			Date dtStart = pPeriod.getStartTime();
			Date dtEnd = pPeriod.getEndTime();

			ID campaignID = pPeriod.getCampaignID();
			getCampaignByID( campaignID );
			
			getCampaignHOOAssignments( pPeriod.getID(), dtStart, dtEnd );
			// Assignments are gathered for the whole campaign over the period's dates, not just
			// this period, and filtered by wrIds below.
			Collection<CampaignWorkResource> cWorkResourceAssignments = getCampaignWorkResourceAssignments( campaignID, dtStart, dtEnd );
			
			TreeSet<ID> cEmployeeIDs = new TreeSet<ID>();

			for( Iterator j = cWorkResourceAssignments.iterator(); j.hasNext(); )
			{
				CampaignWorkResource cAssignment = (CampaignWorkResource)j.next();

				// A null wrIds means no filter; the TreeSet removes duplicates across periods and
				// sorts the IDs, which sets the order used to pair schedules later.
				if( wrIds == null || wrIds.contains( cAssignment.getWorkResourceID() ) )
					cEmployeeIDs.add( cAssignment.getWorkResourceID() );
			}
			
			// Employees are loaded as of the period start.
			Collection cEmployees = m_workResourceManager.getEmployeesByIDs( cEmployeeIDs, dtStart, 2L );
			Collection<Phantom> cPhantoms = mScheduleAccess.getPhantoms( idSP );
			
			Collection<Phantom> cPhantomsRetained = new ArrayList<Phantom>( cPhantoms.size() );

			for( Iterator pIt = cPhantoms.iterator(); pIt.hasNext(); )
			{
				Phantom phantom = (Phantom)pIt.next();

				// Phantoms pass the same wrIds filter as employees, matched on the phantom's own
				// ID.
				if( wrIds == null || wrIds.contains( phantom.getID() ) )
					cPhantomsRetained.add( phantom );
			}
			
			// The ID list is the sorted employee IDs followed by the retained phantoms in their
			// fetched order; schedule pairing below depends on this order.
			ArrayList<ID> aWorkResourceIDs = new ArrayList<ID>( cEmployeeIDs );
			Collection<EmployeeTemplate> cEmpTemplates = new ArrayList<EmployeeTemplate>( cPhantomsRetained.size() );
			
			Map<ID, ID> hPhantomsIdsToEmpTemplateIDs = new LinkedHashMap<ID, ID>( cPhantomsRetained.size() );
			
			Set<EmployeeTemplate> empTemplatesSet = new HashSet<EmployeeTemplate>();

			for( Iterator<Phantom> phantomIt = cPhantomsRetained.iterator(); phantomIt.hasNext(); )
			{
				Phantom phantom = phantomIt.next();
				aWorkResourceIDs.add( phantom.getID() );
				// Each retained phantom adds its template to cEmpTemplates, more than once if
				// phantoms share one, while empTemplatesSet records which templates are present.
				EmployeeTemplate empTemplate = m_scheduleAccessManager.getEmployeeTemplateByID( phantom.getEmployeeTemplateID() );
				
				cEmpTemplates.add( empTemplate );
				empTemplatesSet.add( empTemplate );
				
				hPhantomsIdsToEmpTemplateIDs.put( phantom.getID(), phantom.getEmployeeTemplateID() );
			}
			
			// Templates used in the period by no retained phantom are appended once each, with
			// membership decided by EmployeeTemplate equality in the set.
			Collection allEmpTemplatesInSP = m_scheduleAccessManager.getEmployeeTemplatesInSP( idSP );
			
			for( Iterator spTempIt = allEmpTemplatesInSP.iterator(); spTempIt.hasNext(); )
			{
				EmployeeTemplate et = (EmployeeTemplate)spTempIt.next();

				if( !empTemplatesSet.contains( et ) )
				{
					cEmpTemplates.add( et );
					empTemplatesSet.add( et );
				}
			}
			
			Collection cSchedules = mScheduleAccess.getEventsForWorkResources( aWorkResourceIDs, dtStart, dtEnd );
			
			Map<ID, Collection<Event>> wrIdsToEventsMap = new HashMap<ID, Collection<Event>>();
			
			Iterator scheduleIt = cSchedules.iterator();

			// Takes one element of cSchedules per ID, in order, so the schedule result must hold
			// one entry per resource in aWorkResourceIDs order; fewer entries would end this loop
			// with NoSuchElementException.
			for( Iterator it = aWorkResourceIDs.iterator(); it.hasNext(); )
			{
				ID id = (ID)it.next();
				
				Collection schedulesForCurEmp = (Collection)scheduleIt.next();
				wrIdsToEventsMap.put( id, schedulesForCurEmp );
			}

			TreeSet activityIdSet = new TreeSet();
			
			// Collects the activity IDs of each flattened timeline and of each event's direct
			// children, deduplicated and sorted by the TreeSet; null schedule entries are skipped.
			for( Iterator schedIt = cSchedules.iterator(); schedIt.hasNext(); )
			{
				Collection cAssignments = (Collection)schedIt.next();
				
				if( cAssignments != null )
				{
					Collection colFlattenedEvents = EventUtils.convertEventsToTimelineForSingleEmployee( cAssignments, null, null, null, true );
					
					for( Iterator assignmentIt = colFlattenedEvents.iterator(); assignmentIt.hasNext(); )
					{
						Event pEvent = (Event)assignmentIt.next();
						activityIdSet.add( pEvent.getActivityID() );
						
						for ( Iterator childEventIt = pEvent.getChildren().iterator() ; childEventIt.hasNext() ; )
						{
							pEvent = (Event)childEventIt.next();
							activityIdSet.add( pEvent.getActivityID() );
						}
					}
				}
			}
			
			// The activity IDs are resolved to their media and to their queues, and both maps go
			// to the calculator.
			Map<ID, Collection<ID>> activityIdToMediaIds = mActivity.findMediaForActivities( activityIdSet );
			
			Map mActivityQueues = mActivity.findQueueForActivities( activityIdSet );
			
			short[] types = { 8 };
			
			// The cube starts as a requirement request over the period and is replaced below when
			// the time-series call returns data.
			TraceCube tRequirements = new RequireTraceCube( null, dtStart, dtEnd, types );
			
			// Skill-based periods query with a null medium; other periods use only the phone
			// medium.
			ID mediaID = pPeriod.getSkillBased() ? null : Media.MEDIA_ID_PHONE;
			Collection cubeCol = mTimeSeries.getRawCombinedQueuesTimeSeries( tRequirements, campaignID, mediaID, dtStart, dtEnd );

			if( cubeCol != null )
			{
				// Only the last cube of the returned collection is kept; a null or empty result
				// leaves the initial request cube in place.
				for( Iterator it = cubeCol.iterator(); it.hasNext(); )
				{
					tRequirements = (TraceCube)it.next();
				}
			}
			
			Collection<ForecastProfileProject> forecastProfileProjects = null;
			
			Map projectQueueIdNameMap  = null;
			
			Map projectQueueIdSIDMap  = null;

			// Project data is gathered only when hasProjectQueue is set and the period has
			// non-combined project queues with active forecast projects; otherwise the three
			// project arguments stay null.
			if( hasProjectQueue )
			{
				ArrayList<ID> spQueueIDs = null;
				
				Collection spQueues = getNonCombinedSPQueuesByMediaAndSP( idSP, Media.MEDIA_ID_PROJECT );

				if( spQueues != null && !spQueues.isEmpty() )
				{
					spQueueIDs = new ArrayList<ID>( spQueues.size() );

					for( Iterator spqIt = spQueues.iterator(); spqIt.hasNext(); )
						spQueueIDs.add( ((SPQueue)spqIt.next()).getID() );
				}

				if( spQueueIDs != null && spQueueIDs.size() > 0 )
				{
					forecastProfileProjects = mForcastTimeSeries.getActiveProjects( spQueueIDs );
					
					if( forecastProfileProjects != null && forecastProfileProjects.size() > 0 )
					{
						HashSet queueDEIDs = new HashSet();

						for( Iterator projectIt = forecastProfileProjects.iterator(); projectIt.hasNext(); )
						{
							ForecastProfileProject project = (ForecastProfileProject)projectIt.next();
							queueDEIDs.add( project.getQueueID() );
						}

						// One lookup over the distinct project queue IDs returns a pair; its first
						// map becomes projectQueueIdNameMap and its second projectQueueIdSIDMap.
						Pair queueMapPair = mWorkLoad.getQueueNameSIDMapsByDEIDs( queueDEIDs );

						projectQueueIdNameMap = (Map)queueMapPair.getFirst();

						projectQueueIdSIDMap = (Map)queueMapPair.getSecond();
					}
				}
			}

			// Wages are keyed by employee ID in the order returned by the work-resource manager.
			LinkedHashMap hEmployeeIDsToWages = new LinkedHashMap( cEmployees.size() );
			
			for( Iterator it1 = cEmployees.iterator(); it1.hasNext(); )
			{
				Employee emp = (Employee)it1.next();
				hEmployeeIDsToWages.put( emp.getID(), emp.getWage() );
			}
			
			// Everything gathered above is handed to the constructor; the calculator keeps
			// wrIdsToEventsMap and defaultWage alongside the wage map.
			FTECalculator fteCalculator = new FTECalculator( hEmployeeIDsToWages, hPhantomsIdsToEmpTemplateIDs, cEmpTemplates, tRequirements, activityIdToMediaIds, dtStart, dtEnd, forecastProfileProjects, projectQueueIdNameMap, projectQueueIdSIDMap, mActivityQueues, idSP , wrIdsToEventsMap, defaultWage );

			return fteCalculator;
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		catch( BbmEJBCreateException e )
		{
			// Factory, remote, time-series and Jdmo failures are all reported as
			// BbmFinderException, while a BbmFinderException itself is rethrown unchanged.
			handleException( e );
			throw new BbmFinderException( e );
		}
		catch( RemoteException e )
		{
			handleException( e );
			throw new BbmFinderException( e );
		}
		catch( BbmTimeSeriesException e )
		{
			handleException( e );
			throw new BbmFinderException( e );
		}
		catch( JdmoException e )
		{
			handleException( e );
			throw new BbmFinderException( e );
		}
		finally
		{
			methodFinish();
		}
	}

	/** Get scheduling periods linked to campaigns.
	 * @param campaigns Collection of campaigns.
	 * @return Collection of scheduling periods belonging to the campaigns.
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriods( Collection<Campaign> campaigns ) throws BbmFinderException
	{
		methodStart( "getSchedulingPeriods" );
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();

		try
		{
			// Returns the periods of all given campaigns in one DAO call.
			return dao.getSchedulingPeriods( campaigns );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/** Get scheduling periods linked to a campaign.
	 * @param campaignSID  SID of campaign.
	 * @return  Collection of scheduling periods belonging to the campaign.
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriodsByCampaignID( ID campaignSID ) throws BbmFinderException
	{
		methodStart( "getSchedulingPeriodsByCampaignID" );
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();

		try
		{
			// Looks up periods by the campaign SID alone, without dates.
			return dao.getSchedulingPeriods( campaignSID );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/** Get scheduling periods linked to campaigns that is between the dates.
	 * @param campaignIDs  DEIDs of campaign.
	 * @param minDate start of range to check
	 * @param maxDate end of range to check
	 * @return  Collection of scheduling periods belonging to the campaign.
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriodsByCampaignIDs( Collection<ID> campaignIDs, Date minDate, Date maxDate ) throws BbmFinderException
	{
		methodStart( "getSchedulingPeriodsByCampaignIDs" );
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();

		try
		{
			// Passes the campaign IDs and the date bounds straight to the DAO.
			return dao.getSchedulingPeriodsByCampaignIDs( campaignIDs, minDate, maxDate );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/** Get CampaignHOO linked to campaigns that is between the dates.
	 * @param campaignIDs DEIDs of campaign.
	 * @param minDate start of range to check
	 * @param maxDate end of range to check
	 * @return  Collection of campaign HOOs belonging to the campaigns.
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method
	 */
	public Collection<CampaignHOO> getCampaignHOOsByCampaignIDs( Collection<ID> campaignIDs, Date minDate, Date maxDate ) throws BbmFinderException
	{
		methodStart( "getCampaignHOOs" );
		CampaignHOODAO dao = new CampaignHOODAO();

		try
		{
			// Returns the HOO assignments of the campaigns within the dates; methodStart records
			// it as getCampaignHOOs.
			return dao.getCampaignHOOsByCampaignIDs( campaignIDs, minDate, maxDate );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<SPShrinkage> getOrCreateSPShrinkageBySPID( ID spID ) throws BbmCreateException, BbmFinderException
	{
		methodStart( "getOrCreateSPShrinkageBySPID", spID );
		SPShrinkageDAO dao = new SPShrinkageDAO();

		try
		{
			// The caller principal's name from the session context is passed to the DAO, which
			// returns existing shrinkage rows for the period or creates them under that name.
			String loginUserName = m_sessionContext.getCallerPrincipal().getName();

			return dao.getOrCreateShrinkageBySPID( spID, loginUserName );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		catch( BbmCreateException bce )
		{
			handleException( bce );
			throw bce;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void updateSPShrinkage( Collection<SPShrinkage> spShrinkageCol ) throws BbmUpdateException, MultiUserException
	{
		methodStart( "updateSPShrinkage", spShrinkageCol );
		SPShrinkageDAO dao = new SPShrinkageDAO();
		SPQueueDAO spQueueDAO = new SPQueueDAO();

		try
		{
			// A MultiUserException from the DAO reaches the caller wrapped as BbmUpdateException,
			// not as its own declared type.
			dao.updateObjects( spShrinkageCol );
		}
		catch( MultiUserException mue )
		{
			handleException( mue );
			throw new BbmUpdateException( mue );
		}
		catch( BbmUpdateException bue )
		{
			handleException( bue );
			throw bue;
		}
		finally
		{
			dao.cleanUp();
			spQueueDAO.cleanUp();

			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<SPQueue> getSPQueuesFromSPShrinkage( Collection<SPShrinkage> spShrinkageCol ) throws BbmFinderException
	{
		methodStart( "getSPQueueIDsFromSPShrinkage", spShrinkageCol );
		SPQueueDAO spQueueDAO = new SPQueueDAO();

		try
		{
			// Gathers the distinct period IDs of the shrinkage rows and loads all SP queues of
			// those periods.
			Collection<ID> spIDs = new HashSet<ID>();
			for( SPShrinkage spShrinkage : spShrinkageCol )
			{
				spIDs.add( spShrinkage.getSPID() );
			}

			// Returning a HashSet discards order, and SP queues equal under SPQueue.equals
			// collapse to one.
			return new HashSet<SPQueue>( spQueueDAO.getSPQueuesBySPIDs( spIDs ) );
		}
		finally
		{
			spQueueDAO.cleanUp();

			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public SchedulingState getSchedulingState( ID spSID, String modeChar ) throws BbmFinderException
	{
		methodStart( "getSchedulingState", spSID );
		SchedulingStateDAO dao = new SchedulingStateDAO();

		try
		{
			// The mode is quote-doubled before going into the literal, so O'X becomes O''X; the
			// period SID is appended unquoted.
			String mode = " and MODE='" + escapeSqlLiteral( modeChar ) + "'";

			Collection col = dao.getObjects( "SPID=" + spSID + mode );

			// A null or empty result means no state for that period and mode; with several matches
			// only the first is returned.
			if( col == null || col.isEmpty() )
				return null;

			return (SchedulingState)col.iterator().next();
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Map<ID, Date> getAllSchedulingStateLastUpdatedTimes() throws BbmFinderException
	{
		methodStart( "getAllSchedulingStateLastUpdatedTimes" );

		SchedulingStateDAO dao = new SchedulingStateDAO();

		try
		{
			// Returns the last-update time of each period as collected by SchedulingStateDAO.
			return dao.getTimeLastUpdatedBySPs();
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Date getSchedulingStateLastUpdatedTime( ID spId, String mode ) throws BbmFinderException
	{
		methodStart( "getSchedulingStateLastUpdatedTime" );

		SchedulingStateDAO dao = new SchedulingStateDAO();

		try
		{
			// Returns the last-update time for one period and mode.
			return dao.getTimeLastUpdated( spId, mode );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void clearSchedulingState( ID spSID, String modeChar ) throws BbmRemoveException
	{
		methodStart( "clearSchedulingState", spSID );
		SchedulingStateDAO dao = new SchedulingStateDAO();

		try
		{
			String mode = " and MODE='" + escapeSqlLiteral( modeChar ) + "'";
			// Deletes through a subquery that selects the state row IDs for the period and mode;
			// spSID must be non-null because toString is called on it.
			dao.deleteObjects( "select id from SPSCHEDSTATE where spid =" +
		                     spSID.toString() + mode );
		}
		catch( BbmRemoveException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void clearSchedulingStateWarnings( Collection ids ) throws BbmFinderException
	{
		methodStart( "clearSchedulingStateWarnings", ids );
		SchedulingStateDAO dao = new SchedulingStateDAO();

		try
		{
			// Deletes the warnings for the given IDs; the DAO reports failures as
			// BbmFinderException.
			dao.deleteWarnings( ids );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void makeSchedulingRequest( SchedulingRequest request ) throws BbmCreateException
	{
		methodStart( "makeSchedulingRequest", request );

		Jdmo dmo = new Jdmo();
		try
		{
			// Inserts one request row with REQUEST and SPID unquoted and MODE quoted; for example
			// request 3, SID 17 and mode S give values (3, 17, 'S').
			dmo.execute( "insert into SPSCHEDREQUEST (REQUEST, SPID, MODE) values " +
						"(" + request.getRequest() + ", " +
						request.getSPSID() + ", " + "'" + escapeSqlLiteral( String.valueOf( request.getMode() ) ) + "'" + ")" );
		}
		catch( JdmoException e )
		{
			handleException( e, false );
			throw new BbmCreateException( e );
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void clearSchedulingRequest( SchedulingRequest request ) throws BbmRemoveException
	{
		methodStart( "makeSchedulingRequest", request );

		Jdmo dmo = new Jdmo();
		try
		{
			// Deletes every request row for the period and mode, whatever its REQUEST value, so it
			// can remove more than the request passed in.
			dmo.execute( "delete from SPSCHEDREQUEST where SPID = " +
          request.getSPSID() + " and MODE = '" + escapeSqlLiteral( String.valueOf( request.getMode() ) ) + "'" );
		}
		catch( JdmoException e )
		{
			handleException( e, false );
			throw new BbmRemoveException( e );
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}


	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection getSPScheduleSession( ID spSID ) throws BbmFinderException, RemoteException
	{
		methodStart( "getSPScheduleSession", spSID );

		Jdmo dmo = new Jdmo();

		try
		{
			SchedulingPeriod sp = this.getSchedulingPeriodByID( spSID );

			// get the possible sub sp's of the main scheduling period.
			Date start = TimeZoneUtil.previousWeek( sp.getStartTime() );
			// The search window is widened with TimeZoneUtil.previousWeek and addWeek around the
			// period's UTC start and end.
			Date end = TimeZoneUtil.addWeek( sp.getEndTime() );

			Collection sps = getSchedulingPeriods( sp.getCampaignID(), start, end );

			ArrayList sessions = new ArrayList( 3 );

			if( sps != null && !sps.isEmpty() )
			{
				// Keys the found periods by ID so the SQL rows, which carry only a SID, can be
				// linked back; a SID that is not a key yields a session with a null period.
				HashMap spIDMap = ValueObjectUtil.getIDObjectMap( sps );
				
				StringBuffer sb = new StringBuffer(200);

				// Joins sessions to periods on the internal id, keeps rows whose useraction is
				// scheduling and limits them to the found period SIDs.
				sb.append( "select username, sp.sid from bpsession, sp ");
				sb.append( "where sp.id = bpsession.spid ");
				sb.append( "and useraction ='scheduling' ");
				sb.append( "and SP.SID in ");
				sb.append( dmo.createInClause( spIDMap.keySet() ) );

				JdmoRowset rs = dmo.createRowset( sb.toString() );

				SchedulingSession session = null;
				ID spID = null;

				while( rs.next() )
				{
					session = new SchedulingSession();
					session.setUserName( rs.getString( 1 ) );

					spID = rs.getID( 2 );
					session.setSchedulingPeriod( (SchedulingPeriod)spIDMap.get( spID ) );

					sessions.add( session );
				}
			}
			// Returns an empty list when no periods fall in the widened window.
			return sessions;
		}
		catch( JdmoException e )
		{
			handleException( e, false );
			throw new BbmFinderException( e );
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void clearSPScheduleSession( ID spSID ) throws BbmFinderException, BbmRemoveException, RemoteException
	{
		methodStart( "clearSPScheduleSession", spSID );

		Jdmo dmo = new Jdmo();

		try
		{
			// we are only interested in deleting the already scheduled
			// sessions for the scheduling period we are updating.
			// Whether there are sub scheduling period or not does not matter.
			SchedulingPeriod sp = getSchedulingPeriodByID( spSID );

			// Unknown periods are skipped; the delete matches bpsession.spid against the period's
			// DEID, the same column joined to sp.id in getSPScheduleSession.
			if( sp != null )
				dmo.execute( "delete from bpsession where useraction = 'scheduling' and SPID = '" + sp.getDEID() + "'" );
		}
		catch( JdmoException e )
		{
			handleException( e, false );
			throw new BbmRemoveException( e );
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection<SPQueue> getSPQueuesBySPID( ID SPID ) throws BbmObjectNotFoundException, BbmFinderException
	{
		methodStart( "getSPQueuesBySPID" );
		SPQueueDAO dao = new SPQueueDAO();
		try
		{
			// Returns every SP queue of the period as the DAO finds them.
			return dao.getSPQueuesBySPID( SPID );

		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	private TimeZone getTimeZoneBySPQueueID( ID spQueueID ) throws BbmFinderException
	{
		// Walks from the SP queue to its period and then to the campaign's zone, three lookups per
		// call.
		SPQueue spqueue = getSPQueue( spQueueID );
		SchedulingPeriod sp = getSP( spqueue.getSpID() );
		return getTimeZoneByCampaignID( sp.getCampaignID() );
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<ID> getLinkedOrgsforSP( ID schedID ) throws BbmFinderException
	{
		methodStart( "getLinkedOrgsforSP", schedID );
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();

		try
		{
			// Returns the organization IDs linked to the period.
			return dao.getLinkedOrgsforSP( schedID );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<ID> getSchedulingPeriodOrgs( ID schedID, Collection<ID> orgIDs ) throws BbmFinderException
	{
		// Copies the linked organizations so retainAll never alters the DAO collection; null or
		// empty orgIDs means no filter, and linked {A,B,C} with orgIDs {B,D} gives [B].
		Collection<ID> linkedOrgs = new ArrayList<ID>( getLinkedOrgsforSP( schedID ) );
		if ( orgIDs != null && !orgIDs.isEmpty() )
		{
			linkedOrgs.retainAll( orgIDs );
		}
		return linkedOrgs;
	}

	/**
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public TimeZone getTimeZoneByCampaignID( ID campaignID ) throws BbmFinderException
	{
		methodStart( "getTimeZoneByCampaignID", campaignID );
		CampaignDAO dao = new CampaignDAO();
		try
		{
			// The zone is read through the static getTimeZoneByCampaignID; the DAO instance is
			// only released in finally.
			return CampaignDAO.getTimeZoneByCampaignID( campaignID );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @param parentSPQueueID
	 * @return a mapping of child SPqueue DeIds to their respective tz for the given parent SPQueue ID
	 *
	 * @ejb.interface-method
	 */
	public Map<ID, TimeZone> getChildSPQueueTimeZonesByParentSPQueueID( ID parentSPQueueID ) throws BbmFinderException, RemoteException
	{
		// Builds the map one child at a time, each entry costing its own queue, period and
		// campaign lookup through getTimeZoneBySPQueueID.
		Map<ID, TimeZone> timeZoneMap = new HashMap<ID, TimeZone>();
		Collection<SPQueue> childSPQueues = getChildSpQueuesOfDistributedSpQueue( parentSPQueueID );
		for( SPQueue childSPQueue : childSPQueues )
		{
			timeZoneMap.put( childSPQueue.getID(), getTimeZoneBySPQueueID( childSPQueue.getID() ) );
		}

		return timeZoneMap;
	}

	/**
	 * @ejb.interface-method
	 */
	public ID cloneSchedulingPeriod( SchedulingPeriod newSP, Collection<CampaignHOO> spHOOs, CloneSPOptions copyFlags, boolean bIgnoreWarnings, LocaleContext localeCtx) throws JdmoException, BbmException, RemoteException
	{
		// Clones in two steps, base data through campaignManager and then forecast data; only the
		// cloned parent period is recalculated, not the child periods in the result.
		ClonedSchedulingPeriodResult clonedSps = campaignManager.cloneBaseDataForSchedulingPeriod(newSP, spHOOs, copyFlags, bIgnoreWarnings, localeCtx);
		cloneForecastDataForSchedulingPeriods(clonedSps);
		
		return clonedSps.getClonedSchedulingPeriod().getID();
	}
	
	private void cloneForecastDataForSchedulingPeriods(ClonedSchedulingPeriodResult clonedSps) throws JdmoException, BbmException, RemoteException
	{
		// Asks the forecast manager to recalculate forecast data for the cloned parent period.
		forecastTimeSeriesManager.recalculateForecastDataForClonedSp(clonedSps.getClonedSchedulingPeriod());
	}

	/**
	 * @ejb.interface-method
	 */
	public ClonedSchedulingPeriodResult cloneBaseDataForSchedulingPeriod( SchedulingPeriod newSP, Collection<CampaignHOO> spHOOs,
               CloneSPOptions copyFlags, boolean bIgnoreWarnings, LocaleContext localeCtx) throws JdmoException, BbmException, RemoteException
	{
		methodStart( "cloneSchedulingPeriod", newSP, spHOOs, copyFlags, bIgnoreWarnings, localeCtx);
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		CampaignDAO camDao = new CampaignDAO();
		CampaignHOODAO camHOODao = new CampaignHOODAO();
		
		SchedulingPeriod sp = null;
		List<SchedulingPeriod> childSps = new ArrayList<SchedulingPeriod>();
		try
		{
			ID campaignID = newSP.getCampaignID();
			// The zone of the target campaign drives the parent clone; each sub-campaign later
			// uses its own zone.
			TimeZone tz = CampaignDAO.getTimeZoneByCampaignID( campaignID );
			boolean bCopyAssignments = copyFlags.isCopyAssignments();
			// Creates the target period from newSP and the selected HOO weeks; the returned ID is
			// used to copy schedules and reload the period.
			ID idTargetSP = dao.CloneSP( tz, newSP, spHOOs, copyFlags, bIgnoreWarnings);
			Campaign campaign = camDao.getCampaignByID( newSP.getCampaignID(), false );
			
			// Returns the comma-separated names of the source periods, which fill the description
			// template below.
			String strSPname = copyShiftAssignmentsAndEffectiveDates( dao, campaign, newSP, spHOOs,
            bCopyAssignments, tz, idTargetSP );
			
			sp = dao.getSchedulingPeriodByID( idTargetSP );
 
			Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeCtx);
			// The description comes from the localized SCHEDULINGPERIOD_CLONED_DESC template with
			// the source names as {0}, so sources P1 and P2 put "P1, P2" into the text.
			String messageTemplate = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "SCHEDULINGPERIOD_CLONED_DESC");
			
			Object[] args = { strSPname };
			String descStr = MessageFormat.format(messageTemplate, args);
			sp.setDescription( descStr );
			// Saves the description on the reloaded period before any sub-periods are created.
			dao.updateSchedulingPeriods( Collections.singleton( sp ) );
			
			// get sub campaigns.
			Collection<ID> subIDs  = camDao.getSubCampaignIDs(campaignID);
			// Each sub-campaign gets its own child period carrying the parent's name and the local
			// start and end of newSP.
			for (ID subID : subIDs) 
			{
				// create subsp's
				// start from the parent sp
				SchedulingPeriod subSP = new SchedulingPeriod();
				
				subSP.setCampaignID(subID);
				subSP.setName(sp.getName());
				subSP.setStartTimeLocal(newSP.getStartTimeLocal());
				subSP.setEndTimeLocal(newSP.getEndTimeLocal());
				
				childSps.add(subSP);
				
				TimeZone subtz = CampaignDAO.getTimeZoneByCampaignID( subID );
				// create hoos
				Collection<CampaignHOO> subSPHOOs = new ArrayList<CampaignHOO>();
				
				// For each selected parent HOO, keeps the sub-campaign HOOs in the same UTC range
				// whose start, turned into a LocalDate in the sub zone and back, equals the parent
				// start treated the same way in the parent zone.
				for (CampaignHOO spHOO : spHOOs) 
				{
					LocalDate ld1 = new LocalDate(spHOO.getStartTime(), tz);
					Date d1 = ld1.getTime(tz);
					Collection<CampaignHOO> subHOOs = camHOODao.getCampaignHOOAssignments(subID, spHOO.getStartTime(), spHOO.getEndTime());
					for (CampaignHOO spHOO2 : subHOOs) 
					{
						LocalDate ld2 = new LocalDate(spHOO2.getStartTime(), subtz);
						Date d2 = ld2.getTime(subtz);
						if (d1.equals(d2)) 
						{
							subSPHOOs.add(spHOO2);
						}
					}
				}
				// A sub-campaign with no matching HOOs gets no cloned period, although its subSP
				// object was already added to childSps.
				if (subSPHOOs.size() == 0)
					continue;
					
				ID targetSubSPID = dao.CloneSP(subtz, subSP, subSPHOOs, copyFlags, bIgnoreWarnings);
				Campaign subCampaign = camDao.getCampaignByID( subID, false );
				String strSubSPname = copyShiftAssignmentsAndEffectiveDates( dao, subCampaign, subSP, subSPHOOs,
               bCopyAssignments, subtz, targetSubSPID );
				
				SchedulingPeriod subSP2 = dao.getSchedulingPeriodByID( targetSubSPID );
				
				Object[]  argsSub = { strSubSPname };
				String descSubStr = MessageFormat.format(messageTemplate, argsSub);
					
				subSP2.setDescription( descSubStr );
				// Links the child to the parent by the parent's DEID before saving.
				subSP2.setParentSPID(sp.getDEID());
				dao.updateSchedulingPeriods( Collections.singleton( subSP2 ) );
			}
		}
		catch( JdmoException e )
		{
			handleException( e );
			throw e;
		}
		catch( MultiUserException e )
		{
			// MultiUserException and BbmUpdateException go to handleException and are not
			// rethrown, so control continues to the return with whatever sp and childSps hold at
			// that point.
			handleException( e );
		}
		catch( BbmUpdateException e )
		{
			handleException( e );
		}
		catch( RemoteException e )
		{
			handleException( e );
			throw e;
		}
		catch( BbmException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			camDao.cleanUp();
			camHOODao.cleanUp();
			methodFinish();
		}
			
		// Built after finally, so all three DAOs are already released; sp is null if a caught
		// exception came before it was loaded.
		return new ClonedSchedulingPeriodResult( sp, childSps );
	}
	
	/**
	 * Copies shift assignments, and optionally effective dates, from each source HOO week into the
	 * matching week of the target period, returning the source period names.
	 */
	private String copyShiftAssignmentsAndEffectiveDates( SchedulingPeriodDAO dao, Campaign campaign, SchedulingPeriod newSP, Collection<CampaignHOO> spHOOs,
      boolean bCopyAssignments, TimeZone tz, ID idTargetSP) throws BbmFinderException, RemoteException, BbmScheduleConflictException
	{
		boolean bClearDestinationSP = false;
		
		// transfer shift schedules from corresponding week of previous SP
		LocalDate startLD = new LocalDate( newSP.getEndTimeLocal() );
		LocalDate endLD = new LocalDate( newSP.getEndTimeLocal() );
		
		// Walks the HOO weeks from last to first with a ListIterator started at the end, so target
		// week starts step backward from the local end of newSP.
		ArrayList<CampaignHOO> CampHOOAL = new ArrayList<CampaignHOO>(spHOOs);
		ListIterator<CampaignHOO> litr = CampHOOAL.listIterator(CampHOOAL.size());
		
		ArrayList<ID> spIds = new ArrayList<ID>();
		StringBuilder strSPname = new StringBuilder();
		
		SchedulingPeriod sp = null;
		Date startGMTDt = newSP.getStartTime();
		
		Calendar currentDate = Calendar.getInstance( tz );
		currentDate.setTime( newSP.getEndTime() );
		
		while (litr.hasPrevious()) 
		{ 
			CampaignHOO spHOO = litr.previous();
			
			endLD = new LocalDate(startLD);
			
			// Monthly campaigns step back by the days to the week start that MonthlySPUtil
			// computes from currentDate, moving both currentDate and startLD; other campaigns step
			// back seven days.
			if( campaign.isMonthly() )
			{
      		int numOfDaysToStartWeek = MonthlySPUtil.getNumOfDaysToWeekStartDate( tz, currentDate.getTime(),
      				MonthlySPUtil.getWeekStartDay( campaign.getWeekStart() ),startGMTDt);
      		currentDate.add(Calendar.DAY_OF_MONTH, -numOfDaysToStartWeek);
      		startLD.add(Calendar.DAY_OF_MONTH, -numOfDaysToStartWeek);
			}
			else
			{
				// Example: three HOOs in a non-monthly campaign ending at local date E give
				// targets E-7, E-14 and E-21, paired with the last, middle and first HOO.
				startLD.add( Calendar.DATE, -7 );
			}

			// The local target start becomes a GMT instant in the campaign zone before being
			// handed to the copy calls.
			Date targetWeekStart = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone( startLD, tz );
			
			Date sourceWeekStart = spHOO.getStartTime();
			ID idSourceSP = spHOO.getSPID();
			// Each distinct source period is loaded once and its name appended, giving text like
			// "A, B" in the order met while walking backward.
			if ( spIds.isEmpty() ) 
			{
				spIds.add(idSourceSP);
				sp = dao.getSchedulingPeriodByID(idSourceSP);
				strSPname.append(sp.getName());
			}
			else if(!spIds.contains(idSourceSP))
			{
				spIds.add(idSourceSP);
				sp = dao.getSchedulingPeriodByID(idSourceSP);
				strSPname.append( ", " ).append(sp.getName());
			}
			
			// bClearDestinationSP stays false for each copy call.
			m_scheduleAccessManager.copyShiftAssignments( idSourceSP, sourceWeekStart, idTargetSP,
					targetWeekStart, bClearDestinationSP );
			
			// Effective dates are copied only when the clone options asked for assignment copying.
			if ( bCopyAssignments )
			{
				m_scheduleAccessManager.copyEffectiveDates( idSourceSP, sourceWeekStart, idTargetSP, targetWeekStart );
			}
			endLD = startLD;
		}
		
		return strSPname.toString();
	}

	/** Create a SPEmpTemplate object.
	 * @param spEmpTemp
	 * @return  DEID
	 * @throws BbmCreateException
	 *
	 * @ejb.interface-method
	 */
	public ID createSPEmpTemplate( SPEmpTemplate spEmpTemp ) throws BbmCreateException
	{
		methodStart( "createSPEmpTemplate", spEmpTemp );

		SPEmpTemplateDAO spEmpTemplateDao = null;
		Jdmo dmo = new Jdmo();
		try
		{
			spEmpTemplateDao = new SPEmpTemplateDAO();
			
			// A new DEID is drawn with DAOUtil.getDEID on the local Jdmo and set before setIDs and
			// the insert.
			spEmpTemp.setDEID( new ID( DAOUtil.getDEID( dmo ) ) );

			spEmpTemplateDao.setIDs( spEmpTemp );

			ID spEmpTempID = spEmpTemplateDao.createObject( spEmpTemp );
			spEmpTemp.setDEID( spEmpTempID );
			
			ID createdID = spEmpTempID;
			
			// After the insert the row's SID is read back by its ID; if no row is found, the ID
			// from createObject is returned instead.
			String stmt = "SELECT SID FROM SPEMPTEMPLATE WHERE ID ='" + spEmpTempID + "'";
			
			JdmoRowset rs = dmo.createRowset( stmt );
			
			if ( rs.next() ) 
			{
				createdID = rs.getID( 1 );
			}
			
			rs.close();
			
			return createdID;
		}
		catch( BbmCreateException e )
		{
			handleException( e, true );
			throw e;
		}
		catch( JdmoException e )
		{
			handleException( e, true );
			throw new BbmCreateException( e );
		}
		finally
		{
			if( spEmpTemplateDao != null )
				spEmpTemplateDao.cleanUp();
			
			dmo.cleanUp();
			
			methodFinish();
		}
	}

	/** Update SPEmpTemplate objects.
	 * @param colSPEmpTemplateIDs
	 * @throws BbmUpdateException
	 * @throws MultiUserException
	 *
	 * @ejb.interface-method
	 */
	public void updateSPEmpTemplate( Collection<SPEmpTemplate> colSPEmpTemplateIDs ) throws BbmUpdateException, MultiUserException
	{
		methodStart( "updateSPEmpTemplate" );

		SPEmpTemplateDAO spEmpTemplateDao = null;

		try
		{
			// A new DAO is built for each template; setIDs runs before each update, and a
			// BbmCreateException from it reaches the caller as BbmUpdateException.
			for( SPEmpTemplate spEmpTemp : colSPEmpTemplateIDs )
			{
				spEmpTemplateDao = new SPEmpTemplateDAO();
				spEmpTemplateDao.setIDs( spEmpTemp );
				spEmpTemplateDao.updateObject( spEmpTemp );
			}
		}
		catch( BbmCreateException e )
		{
			handleException( e, true );
			throw new BbmUpdateException( e );
		}
		catch( BbmUpdateException e )
		{
			handleException( e, true );
			throw e;
		}
		catch( MultiUserException e )
		{
			handleException( e, true );
			throw e;
		}
		finally
		{
			if( spEmpTemplateDao != null )
				spEmpTemplateDao.cleanUp();

			methodFinish();
		}
	}

	/** Delete SPEmpTemplate objects.
	 * @param colSPEmpTemplateIDs
	 * @throws BbmRemoveException
	 *
	 * @ejb.interface-method
	 */
	public void deleteSPEmpTemplate( Collection<ID> colSPEmpTemplateIDs ) throws BbmRemoveException
	{
		methodStart( "deleteSPEmpTemplate" );

		// Null or empty input returns at once without any database work.
		if( colSPEmpTemplateIDs == null || colSPEmpTemplateIDs.isEmpty() )
			return;

		Jdmo dmo = new Jdmo();
		
		try
		{
			// Deletes in two passes with DAOUtil.deleteObjects, first through a subquery mapping
			// the SIDs to row IDs, then with the raw ID collection; any error becomes
			// BbmRemoveException.
			String where = "select ID from SPEMPTEMPLATE where SID in " + dmo.createInClause( colSPEmpTemplateIDs );

			DAOUtil.deleteObjects( dmo, "SPEMPTEMPLATE", where );
			DAOUtil.deleteObjects( dmo, "SPEMPTEMPLATE", colSPEmpTemplateIDs );
		}
		catch( Exception ex )
		{
			throw new BbmRemoveException( ex );
		}
		finally
		{
			dmo.cleanUp();
		}
	}

   /**
    * return spemptemplate objects using the given spid
    * @param spid
    * @return spemptemplate objects of the sp
    * @throws BbmFinderException
	 */
	private Collection getSPEmpTemplatesBySPID( ID spid ) throws BbmFinderException
	{
		// Private helper around SPEmpTemplateDAO.getSPEmpTemplatesBySP with its own methodStart
		// and cleanup, called once per period by getSPEmpTemplatesBySP.
		methodStart( "getSPEmpTemplatesBySP" );
		SPEmpTemplateDAO dao = new SPEmpTemplateDAO();
		try
		{
			return dao.getSPEmpTemplatesBySP( spid );
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @return spemptemplate objects using the given SP
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method mark-as-toplink-read
	 */
	public Collection getSPEmpTemplatesBySP( ID spid ) throws BbmFinderException
	{
		methodStart( "getSPEmpTemplatesBySP" );

		SPEmpTemplateDAO dao = new SPEmpTemplateDAO();

		SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();

		Collection<SPEmpTemplate> spEmpTemplate = new ArrayList<SPEmpTemplate>();

		// The period and its parent link are read before the try, so failures here skip
		// handleException; the parent link is mapped to a SID through the DAO field info.
		SchedulingPeriod childSp = spDAO.getSchedulingPeriodByID( spid );

		ID parentSPID = DAOUtil.mapIDToSID( childSp.getParentSPID(), spDAO.getFieldInfo() );

		try
		{
			if( parentSPID == null ) // coming from parent sp
			{
				// get sub sps
				Collection<ID> subSPIDs = getSubSPIDsFromParentSPID( spid );

				// From a parent period, templates of its sub-periods are gathered first and the
				// period's own templates last.
				long nNumSPs = subSPIDs.size();

				// add the sub sp spemptemplates to the view
				for( Iterator it = subSPIDs.iterator(); it.hasNext(); )
				{
					ID subID = (ID)it.next();
					spEmpTemplate.addAll( getSPEmpTemplatesBySPID( subID ) );
				}

				// add the sp's own spemptemplate objects
				spEmpTemplate.addAll( getSPEmpTemplatesBySPID( spid ) );
			}
			else
			{
				// add the parent sp's spemptemplate objects
				if( parentSPID != null )
				{
					// From a child period, the parent ID is mapped to a SID again and the parent's
					// templates come first, then templates of periods whose parent is spid, then
					// spid's own.
					ID parentSPSID = DAOUtil.mapIDToSID( parentSPID, new SchedulingPeriodFieldInfo() );
					spEmpTemplate.addAll( getSPEmpTemplatesBySPID( parentSPSID ) );
				}

				// get sub sps
				Collection<ID> subSPIDs = getSubSPIDsFromParentSPID( spid );

				long nNumSPs = subSPIDs.size();

				// add the sub sp spemptemplates to the view
				for( Iterator it = subSPIDs.iterator(); it.hasNext(); )
				{
					ID subID = (ID)it.next();

					if( subID == spid )
						continue;

					spEmpTemplate.addAll( getSPEmpTemplatesBySPID( subID ) );
				}

				// add the sp's own spemptemplate objects
				spEmpTemplate.addAll( getSPEmpTemplatesBySPID( spid ) );
			}

			return spEmpTemplate;
		}
		catch( BbmFinderException e )
		{
			handleException( e );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			spDAO.cleanUp();
			methodFinish();
		}
	}

	/**
    * @ejb.interface-method
    */
	public Collection<ID> getSubSPIDsFromParentSPID( ID parentSPID ) throws BbmFinderException
	{
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// No methodStart or methodFinish here; non-finder exceptions are wrapped in
			// BbmFinderException.
			return dao.getSubSPIDsFromParentSPID( parentSPID );
		}
		catch( BbmFinderException bfe )
		{
			handleException( bfe );
			throw bfe;
		}
		catch( Exception e )
		{
			handleException( e );
			throw new BbmFinderException( e );
		}
		finally
		{
			dao.cleanUp();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Map<ID, SPQueue> getIDToSPQueueMapping( ID campaignID, Collection<? extends ID> queueIDs, Date start, Date end ) throws RemoteException, BbmFinderException
	{
		methodStart( "getIDToSPQueueMapping", campaignID, queueIDs, start, end );
		Map<ID, SPQueue> idToSPQueueMapping = new HashMap<ID, SPQueue>();
		Jdmo dmo = new Jdmo();
		try
		{
			// With a null campaign the map stays empty; otherwise the campaign's periods in the
			// range are found and all their SP queues loaded.
			if ( campaignID != null )
			{
				// Both DAOs are built on dmo, and only dmo is cleaned up in finally.
				SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO( dmo );
				Collection<SchedulingPeriod> colSP = spDAO.getSchedulingPeriods( campaignID, start, end, null, null );

				SPQueueDAO dao = new SPQueueDAO( dmo );
				Collection<SPQueue> colSPQs = dao.getSPQueuesBySPIDsFixed( ValueObjectUtil.getIDFromObjects( colSP ) );

				// Matching SP queues are keyed by their own ID, so several SP queues of one queue
				// across periods each get an entry.
				for( SPQueue spQ : colSPQs )
				{
					// only add the SPQueue if the QueueID exists in the list
					// of relevant queueIDs
					if ( queueIDs.contains( spQ.getQueueID() ) )
						idToSPQueueMapping.put( spQ.getID(), spQ );
				}
			}
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			if ( dmo != null )
			{
				dmo.cleanUp();
			}
			methodFinish();
		}
		return idToSPQueueMapping;
	}

	/**
	 * @ejb.interface-method
	 */
	public Map<ID, SPQueue> getIDToSPQueueMapping( ID campaignID, ID queueID, Date start, Date end ) throws RemoteException, BbmFinderException
	{
		// Wraps the single queue ID in a list; a null queueID matches SP queues whose queue ID is
		// null.
		return getIDToSPQueueMapping( campaignID, new ArrayList<ID>( Arrays.asList( queueID ) ), start, end );
	}

	/** Get child SPQueue's of a distributed SPQueue.
	 * @param distributedSpQueueId DEID of SPQueue.
	 * @return Collection of SPQueue's. Empty if none.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 *
	 * @ejb.interface-method
	 */
	public Collection<SPQueue> getChildSpQueuesOfDistributedSpQueue( ID distributedSpQueueId ) throws BbmFinderException, RemoteException
	{
		Collection<SPQueue> childSpQueues = new ArrayList<SPQueue>();
		SPQueue spq = getSPQueue( distributedSpQueueId );
		// An SP queue with no queue ID counts as combined.
		boolean isCombined = spq.getQueueID() == null;
		Collection<ID> childQueueIds = null;

		if ( !isCombined ) 
		{
			// get child queues from parent queue.  note - subqueue, not child spq.
			childQueueIds = m_workloadManager.getSubQueues( Collections.singleton( spq.getQueueID() ) );
		}

		// Candidates are all SP queues of the sub-periods of the parent's period.
		Collection<ID> childSpIds = getSubSPIDsFromParentSPID( spq.getSpID() );
		Collection<SPQueue> candidateSpQueues = getSPQueuesBySPIDs( childSpIds );

		// Example: a parent on queue Q with sub-queues {Q1,Q2} keeps child SP queues on Q1 or Q2,
		// while a combined parent keeps any combined child with a media ID, whatever its medium.
		for ( SPQueue spQueue : candidateSpQueues )
		{
			// resolve whether the given spQueue is eligible to be a child, depending on
			// whether the parent is a combined queue or not
			if ( ( isCombined && spQueue.getQueueID() == null && spQueue.getMediaID() != null ) || 
					( !isCombined && childQueueIds.contains( spQueue.getQueueID() ) ) )
			{
				childSpQueues.add( spQueue );
			}
		}

		return childSpQueues;
	}

	/**
	 * @ejb.interface-method
	 *
	 * @param childSpQueueId
	 * @return the parent SPQueue in the distributed parent campaign, or null if there is none
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public SPQueue getDistributedParentSpQueue( ID childSpQueueId ) throws BbmFinderException, RemoteException
	{
		SPQueueDAO spqDao = new SPQueueDAO();
		SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();

		try
		{
			// only immediate or deferred media queues can have a distributed parent
			SPQueue childSpQueue = spqDao.getObjectByID( childSpQueueId );
			if( (Media.isMediaImmediate( childSpQueue.getMediaID() ) ||
					Media.isMediaDeferred( childSpQueue.getMediaID() )) == false )
			{
				return null;
			}

			// Returns null when the child's campaign has no parent campaign or the parent campaign
			// is not distributed.
			SchedulingPeriod childSp = spDAO.getSchedulingPeriodByID( childSpQueue.getSpID() );
			Campaign campaign = getCampaignByID( childSp.getCampaignID() );
			ID parentCampaignID = campaign.getParentCampaignID();
			if( parentCampaignID == null )
			{
				return null;
			}

			Campaign parentCampaign = getCampaignByID( parentCampaignID );
			if( parentCampaign.getIsDistributed() == false )
			{
				return null;
			}

			if ( childSpQueue.getQueueID() == null )
			{
				// A combined child maps to the parent's combined SP queue for the same medium,
				// found through childSp.getParentID.
				return getCombinedSPQueue( childSp.getParentID(), childSpQueue.getMediaID() );
			}

			// A regular child maps through its queue's parent queue to that queue's SP queue in
			// the parent period, whose ID is first mapped to a SID.
			QueueDAO queueDao = new QueueDAO();
			Queue queue = queueDao.getObjects( Collections.singleton( childSpQueue.getQueueID() ) ).iterator().next();
			ID parentQueueId = queue.getParentID();


			return getSPQueue( DAOUtil.mapIDToSID( childSp.getParentSPID(), spDAO.getFieldInfo() ), parentQueueId );
		}
		catch( BbmFinderException bfe )
		{
			handleException( bfe );
			throw bfe;
		}
		catch( Exception e )
		{
			// Unexpected errors go to handleException with the method name and are wrapped in
			// BbmFinderException.
			handleException( "getDistributedParentSpQueue", e, false );
			throw new BbmFinderException( e );
		}
		finally
		{
			spqDao.cleanUp();
			spDAO.cleanUp();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Map<ID, String> getCampaignNamesLinkedToSPs( Collection<ID> spIDs ) throws RemoteException, BbmFinderException
	{
		methodStart( "getCampaignNamesLinkedToSPs", spIDs );
		CampaignDAO dao = new CampaignDAO();
		try
		{
			// Returns the DAO map of period ID to campaign name; failures propagate without
			// handleException.
			return dao.getCampaignNamesLinkedToSPs( spIDs );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void unlinkEmployeeShiftAssignments( Employee emp ) throws BbmFinderException, BbmRemoveException
	{
		methodStart( "unlinkEmployeeShiftAssignments" );
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		try
		{
			// Passes the employee ID and its org-changed date to the DAO; errors propagate without
			// handleException.
			dao.unlinkShiftAssignmentToSP( emp.getID(), emp.getOrgChangedDate() );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/** Get campaign assignments for an organization in a range of dates.
	 * @param idOrg
	 * @param dtStart
	 * @param dtEnd
	 * @return Collection of CampaignOrg.
	 * @throws BbmFinderException
	 *
	 * @ejb.interface-method
	 */
	public Collection getOrgCampaignAssignments( ID idOrg, Date dtStart, Date dtEnd ) throws BbmFinderException
	{
		methodStart( "getOrgCampaignAssignments", idOrg, dtStart, dtEnd );
		CampaignOrgDAO dao = new CampaignOrgDAO();
		try
		{
			// Works from the organization side, returning its campaign assignments in the range.
			return dao.getOrgCampaignAssignments( idOrg, dtStart, dtEnd );
		}
		catch( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public Collection<SPQueue> getSPQueuesByQueues( Collection<Queue> queues ) throws BbmFinderException
	{
		methodStart( "getSPQueuesByQueues" );
		SPQueueDAO dao = new SPQueueDAO();

		try
		{
			// Returns the SP queues of the given queues; no catch block, so errors skip
			// handleException.
			return dao.getSPQueuesByQueues( queues );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @ejb.interface-method
	 */
	public void cloneLSGTemplateForNewSP( ID idTargetSP, Collection<CampaignHOO> spHOOs ) throws BbmCreateException
	{
		// Returns without work when there is no target period or no source HOOs.
		if( idTargetSP == null || spHOOs == null || spHOOs.isEmpty() )
		{
			return;
		}

		SPQueueDAO dao = null;
		SchedulingPeriodDAO spDao = null;

		try
		{
			dao = new SPQueueDAO();
			spDao = new SchedulingPeriodDAO();

			Collection<SPQueue> spQueues = dao.getSPQueuesBySPID( idTargetSP ); //these are the new spqueues we need to populate
			Set<ID> previousSPIDs = new HashSet<ID>();
			// Collects the distinct source period IDs named by the HOOs.
			for( CampaignHOO campaignHOO : spHOOs )
			{
				if( !previousSPIDs.contains( campaignHOO.getSPID() ) )
				{
					previousSPIDs.add( campaignHOO.getSPID() );
				}
			}

			List<SchedulingPeriod> sortedPreviousSPs = new ArrayList<SchedulingPeriod>( spDao.getObjectsByIDs( previousSPIDs ) );

			// Sorting newest start first means the first SP queue seen for a queue comes from the
			// most recent source period.
			Collections.sort( sortedPreviousSPs, new Comparator<SchedulingPeriod>()
			{

				public int compare( SchedulingPeriod o1, SchedulingPeriod o2 )
				{
					return o2.getStartTime().compareTo( o1.getStartTime() ); //descending order, most recent first
				}
			} );

			Map<ID, ID> queueIDToSPQueues = new HashMap<ID, ID>(); //resolve each previous spqueue to a queueID
			Set<ID> newQueueIDs = new HashSet<ID>();
			for( SPQueue spQueue : spQueues )
			{
				newQueueIDs.add( spQueue.getQueueID() );
			}
			// A queue ID absent from every source period gets no entry and is left out of the
			// clone map.
			for( SchedulingPeriod sortedPreviousSP : sortedPreviousSPs )
			{
				Collection<SPQueue> spQueuesTemp = dao.getSPQueuesBySPID( sortedPreviousSP.getID() );
				for( SPQueue oQueue : spQueuesTemp )
				{
					if( !queueIDToSPQueues.containsKey( oQueue.getQueueID() ) ) //keep the most recent spqueueID per queue
					{
						queueIDToSPQueues.put( oQueue.getQueueID(), oQueue.getDEID() );
					}
					// The scan stops once the map holds every queue ID of the new SP.
					if( queueIDToSPQueues.keySet().containsAll( newQueueIDs ) )
					{
						break;
					}
				}
				if( queueIDToSPQueues.keySet().containsAll( newQueueIDs ) )
				{
					break;
				}
			}

			// Example: new SP queues on queues A and B with a source map holding only A to old1
			// give {old1 to the new SP queue on A}.
			Map<ID, ID> previousSPQueueIdToNewSPQueueID = new HashMap<ID, ID>();
			for( SPQueue spQueue : spQueues )
			{
				ID oldSPQueueID = queueIDToSPQueues.get( spQueue.getQueueID() );
				if( oldSPQueueID != null )
				{
					previousSPQueueIdToNewSPQueueID.put( oldSPQueueID, spQueue.getDEID() );
				}
			}
			// The extractor class is found at run time; any failure in this method, lookup
			// included, becomes BbmCreateException without handleException.
			getLSInfoExtractor().cloneLsgTemplateFromCurrentSPQueueIDToClonedSPQueueID( previousSPQueueIdToNewSPQueueID );
		}
		catch( Exception e )
		{
			throw new BbmCreateException( e );
		}
		finally
		{
			if( dao != null )
			{
				dao.cleanUp();
			}
			if( spDao != null )
			{
				spDao.cleanUp();
			}
		}
	}

	/**
	 * Reads the entries of type OPERATIONS_LSG_MANAGER from the GCR manager, takes the first, and
	 * instantiates the class named by its hook; with no entry, next throws NoSuchElementException.
	 */
	private LSGInfoExtractor getLSInfoExtractor() throws Exception
	{
		GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(m_isWhatIf);
		String gcrType = "OPERATIONS_LSG_MANAGER";
		Collection entries = gcrManager.getGCREntryOfType( gcrType );
		GCREntry gcrEntry = (GCREntry)entries.iterator().next();
		Class clazz = Class.forName( gcrEntry.getHook() );

		return (LSGInfoExtractor)clazz.newInstance();
	}

	// Doubles single quotes so the value can be embedded in a quoted SQL literal.
	private static String escapeSqlLiteral( String value )
	{
		// Null passes through as null, and string concatenation then writes the text null between
		// the quotes; O'Brien becomes O''Brien.
		return value == null ? null : value.replace( "'", "''" );
	}
}
