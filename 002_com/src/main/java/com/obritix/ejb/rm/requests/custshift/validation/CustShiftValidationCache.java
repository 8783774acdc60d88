/*
 * Caches lookups for validating one custom shift request (CustShiftReq) in the
 * get/put/containsKey/remove store inherited from ValidationCache, so each value is loaded or
 * computed only once per validation. Most keys come from RequestUtil.makeCacheKey with a prefix
 * and the employee ID. The main path loads the shift assignment the request replaces, fills gaps
 * in a cloned request from it, and builds the new ShiftAssignment, including its events, OT
 * extensions and a break optimizer run. Staffing methods then build the employee's event lists
 * before and after approval and recompute trace cubes through TimeSeriesManager. They also return
 * net staffing cubes adjusted for removing the old shift and adding the new one, over a date range
 * that covers both shifts and is widened to campaign day boundaries.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.schedule.util.optimizeBreaks.Optimizer;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleCheckerHelper;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CustShiftValidationCache extends ValidationCache {

	/**
	 * Prefix of the skills key; the full key also holds employee, start and end, so each period
	 * gets its own entry.
	 */
	private static final String EMP_TO_SKILLS = "EMP2SKILLS:";
	private static final String EMPID_TO_ORGID_MAP_FOR_PERIOD = "EMPID_TO_ORGID_MAP_FOR_PERIOD";
	private static final String FILING_RULE_CHECKER = "FILING_RULE_CHECKER"; 
	private static final String CALEVENT_ASSIGNS_FOR_ITEM = "CALEVENT_ASSIGNS_FOR_ITEM";
	private static final String SHIFT_TO_DELETE = "SHIFT_TO_DELETE"; 
	private static final String SHIFT_TO_CREATE = "SHIFT_TO_CREATE"; 
	private static final String CAMPAIGN_FOR_REQ = "CAMPAIGN_FOR_REQ";
	private static final String SP_FOR_REQ = "SP_FOR_REQ";
	private static final String SHIFT_FOR_REQ = "SHIFT_FOR_REQ";
	private static final String ACTIVITY_FOR_REQ = "ACTIVITY_FOR_REQ";
	private static final String EXTBEFORE_FOR_REQ = "EXTBEFORE_FOR_REQ";
	private static final String EXTINGAPS_FOR_REQ = "EXTINGAPS_FOR_REQ";
	private static final String EXTAFTER_FOR_REQ = "EXTAFTER_FOR_REQ";
	private static final String EXTBEFOREACT_FOR_REQ = "EXTBEFOREACT_FOR_REQ";
	private static final String EXTINGAPSACT_FOR_REQ = "EXTINGAPSACT_FOR_REQ";
	private static final String EXTAFTERACT_FOR_REQ = "EXTAFTERACT_FOR_REQ";
	private static final String EXTENDED_DATERANGE = "EXTENDED_DATERANGE";
	private static final String MINIMUM_DATERANGE = "MINIMUM_DATERANGE";
	private static final String PUB_EVENTS_DURING_PERIOD_FROMDB = "PUB_EVENTS_DURING_PERIOD_FROMDB";
	private static final String PUB_EVENTS_DURING_PERIOD_POSSIBLEP_AFTER_CS_APPROVAL = "PUB_EVENTS_DURING_PERIOD_POSSIBLEP_AFTER_CS_APPROVAL";
	private static final String POST_CS_APPROVAL_NETSTAFFING_CUBE = "POST_CS_APPROVAL_NETSTAFFING_CUBE";
	private static final String PRE_CS_APPROVAL_NETSTAFFING_CUBE = "PRE_CS_APPROVAL_NETSTAFFING_CUBE";
	private static final String IS_STAFFING_DATA_AVAILABLE = "IS_STAFFING_DATA_AVAILABLE";
	
	/**
	 * Public, unlike the other keys, so code outside this class can read or preset the cached
	 * workflow flag.
	 */
	public static final String MANAGER_CUSTSHIFT_WORKFLOWACTIVE = "MANAGER_CUSTSHIFT_WORKFLOWACTIVE";

	static private final Category m_cat = Log.initCategory(
			CustShiftValidationCache.class.getName() );

	/**
	 * Request this cache was created for. getEmployeeID, getDateRange and the lookups for
	 * campaign, shift and extensions read from it, while many other methods take a request
	 * argument and key only by its employee ID.
	 */
	private final CustShiftReq m_csr;


	public CustShiftValidationCache( CustShiftReq csr )	{
		super( csr );
		m_csr = csr;
		m_cat.debug( "Created CustShiftValidationCache: " + csr );
	}


	/**
	 * Holds a single entry, the request's employee mapped to the organization found for the
	 * request's start to end. The map is cached, so later calls skip the lookup.
	 */
	@Override
	public Map getEmpIDToOrgIDMap() throws Exception {
		Map empIDToOrgIDMap = (Map)get( EMPID_TO_ORGID_MAP_FOR_PERIOD );
		if( empIDToOrgIDMap != null )
			return empIDToOrgIDMap;

		empIDToOrgIDMap = new HashMap();

		ID empID = m_csr.getEmployeeID();
		ID orgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(
				empID, m_csr.getStartTime(), m_csr.getEndTime() );
		
		if( !empIDToOrgIDMap.containsKey(empID) )
			empIDToOrgIDMap.put( empID, orgID );
		
		put( EMPID_TO_ORGID_MAP_FOR_PERIOD, empIDToOrgIDMap );

		if( m_cat.isDebugEnabled() )
			m_cat.debug( "getEmpIDToOrgIDMap: " + RmUtil.dumpMap(empIDToOrgIDMap) );
		return empIDToOrgIDMap;
	}
	
	
	/**
	 * Results are cached per employee and period. A null result is stored but reads back as null,
	 * so the lookup runs again on the next call.
	 */
	public Collection getSkillsForEmployeeDuringPeriod(
			final ID empID, Date start, Date end ) throws Exception {
		
		final String key = RequestUtil.makeCacheKey( EMP_TO_SKILLS, empID, start, end );
		
		Collection cSkills = (Collection)get( key );
		if( cSkills == null ) {
			cSkills = ValidationUtil.getSkillsForEmployeeDuringPeriod( 
					empID, start, end );
			
			put( key, cSkills );
		}
		
		if( m_cat.isDebugEnabled() ) {
			m_cat.debug( "getSkillsForEmployeeDuringPeriod(" +
					empID + ',' + start + ',' + end + "): " +
					RmUtil.dumpCollection(cSkills) );
		}
		return cSkills;
	}


	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.validation.ValidationCache#getValidators()
	 */
	@Override
	public Collection<String> getValidators() throws Exception {
		// Gathers the validators of every organization the base cache reports, for this request
		// type. The HashSet drops duplicates that several organizations share.
		Collection<ID> orgIDs = getOrgIDs();
		Set uniqueValidators = new HashSet( 11 );
		Iterator<ID> itr = orgIDs.iterator();
		while( itr.hasNext() ) {
			ID orgID = itr.next();
			Collection orgValidators = super.getValidators(
				orgID, m_csr.getRequestType() );
			
			uniqueValidators.addAll( orgValidators );
		}

		if( m_cat.isDebugEnabled() )
			m_cat.debug( "getValidators: " + RmUtil.dumpCollection(uniqueValidators) );
		return uniqueValidators;
	}


	/**
	 * The checker is keyed by employee only, so the first request seen for an employee decides the
	 * organization, type, subtype and time range used for every later call with that employee.
	 */
	@Override
	public FilingRuleChecker getFilingRuleChecker( Object obj )
  	throws Exception {
		CustShiftReq csr = (CustShiftReq)obj;
		String key = RequestUtil.makeCacheKey( FILING_RULE_CHECKER, csr.getEmployeeID() );
		FilingRuleChecker result = (FilingRuleChecker)get(key);
		if( result != null ) {
			m_cat.debug( "getFilingRuleChecker(" + csr + "): " + result );
			return result;
		}

    // Reads the organization from the request's own cache, not from this instance.
    Organization org = csr.getCache().getOrg();
    TimeRange itemRange = new TimeRange(
      csr.getStartTime(), csr.getEndTime() );

    result = FilingRuleCheckerHelper.getChecker(
      org, csr.getRequestType(), csr.getSubType(), itemRange );

    put( key, result );
    m_cat.debug( "getFilingRuleChecker(" + csr + "): " + result );
    return result;
  }


  /**
   * The key holds employee, event type and published flag but not the time range. Because
   * containsKey decides, a null or empty result is cached too and not fetched again.
   */
  public Collection getCalEventAssignsForCustShift(
    CustShiftReq csr, int eventType, boolean published, ScheduleAccessManager sam )
  	throws Exception {

		String key = RequestUtil.makeCacheKey(
			CALEVENT_ASSIGNS_FOR_ITEM, csr.getEmployeeID(),
      new Integer(eventType), new Boolean(published) );

    Collection events = null;
    if( !containsKey(key) ) {
    	events = RequestUtil.getEventsDuringPeriod(
    			csr.getEmployeeID(), eventType, published, csr.getStartTime(), csr.getEndTime(), sam );
			put( key, events );
    }
    else {
      events = (Collection)get(key);
		  RmUtil.dumpExitMethod( "getCalEventAssignsForItem", events );
    }
		return events;
  }

  
	/**
	 * Defaults to building and caching the new shift when it is not yet cached.
	 */
	public ShiftAssignment getNewShiftAssignToBeCreated( CustShiftReq csr, ScheduleAccessManager sam )
	throws Exception {
		return getNewShiftAssignToBeCreated( csr, sam, true );
	}
	
	/***
	 * 
	 * @param csr
	 * @param sam
	 * @param isGetIfNotInCache when false, the new shift assignment is only returned if it is already cached
	 * @return New shiftAssign to be created
	 * @throws Exception
	 */
	public ShiftAssignment getNewShiftAssignToBeCreated( CustShiftReq csr, ScheduleAccessManager sam, boolean isGetIfNotInCache )
	throws Exception {
		return getNewShiftAssignToBeCreated( false, csr, sam, isGetIfNotInCache);
	}

	public ShiftAssignment getNewShiftAssignToBeCreated( boolean forFlexMakeup, CustShiftReq csr, ScheduleAccessManager sam )
	throws Exception {
		return getNewShiftAssignToBeCreated( forFlexMakeup, csr, sam, true);
	}
	/**
	 * The first call that builds the shift fixes the cached result, so a later forFlexMakeup value
	 * has no effect. With isGetIfNotInCache false nothing is built, and the result is whatever an
	 * earlier call stored under the key.
	 */
	public ShiftAssignment getNewShiftAssignToBeCreated( boolean forFlexMakeup, CustShiftReq csr, ScheduleAccessManager sam, boolean isGetIfNotInCache )
			throws Exception {
		String key = RequestUtil.makeCacheKey( SHIFT_TO_CREATE, csr.getEmployeeID() );
		if(!containsKey(key) && isGetIfNotInCache) {
			put( key, getNewShiftAssign( forFlexMakeup, csr, sam) );
		}
		return (ShiftAssignment)get(key);
	}

	/**
	 * Builds the shift assignment the request would create. For a shift-change subtype, fields the
	 * request leaves empty are taken from the shift being replaced. This happens on a clone of the
	 * request, and convertToShiftAssignment then turns the result into a locked assignment.
	 */
	public ShiftAssignment getNewShiftAssign(boolean forFlexMakeup, CustShiftReq csr, ScheduleAccessManager sam)
			throws Exception {
		// Stays true unless a shift change keeps the old shift definition, in which case
		// convertToShiftAssignment copies and shifts the old events instead of loading the shift.
		boolean isShiftDefinitionChanged = true;
		ShiftAssignment oldShift = getExistingShiftAssignToBeDeleted( csr, sam );
		//Work on a copy so the passed in request is not modified
		csr = (CustShiftReq)csr.clone();
		if((csr.getRequestSubType().equals(CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE)
				|| csr.getRequestSubType().equals(CustShiftReq.REQUEST_SUB_TYPE_OT_SHIFT_CHANGE))){
			
			// No shift in the request, or the same shift ID as the old assignment, counts as an
			// unchanged definition.
			if(csr.getShiftID() == null || csr.getShiftID()!=null && csr.getShiftID().equals(oldShift.getShiftID())){
				isShiftDefinitionChanged = false;
			}
			if(csr.getSPID() == null){
				// The old assignment's campaign ID is used as the scheduling period ID, matching
				// convertToShiftAssignment, which stores the request's SP ID as the campaign ID.
				csr.setSPID(oldShift.getCampaignID());
			}
			if(csr.getShiftID() == null){
				csr.setShiftID(oldShift.getShiftID());
			}
			if(csr.getActivityID() == null){
				csr.setActivityID(oldShift.getActivityID());
			}
			if(csr.getEmployeeID() == null){
				csr.setEmployeeID(oldShift.getWorkResourceIDs().iterator().next());
			}
			if(csr.getShiftStartTime() == null){
				csr.setShiftStartTime(oldShift.getStartTime());
			}
			if(csr.getShiftEndTime() == null){
				csr.setShiftEndTime(oldShift.getEndTime());
			}
			// Copies the old extension before only when the request names neither an extension nor
			// an activity for it. Gap index 1 selects the before side in
			// ScheduleUtil.getOTGapMinutes, and the copy is flagged as OT.
			if(csr.getExtBeforeID() == null && csr.getExtBeforeActivityID() == null){
				if(oldShift.getOTExtensionBeforeID() != null || oldShift.getOTExtensionBeforeActivityID() != null){
					csr.setExtBeforeActivityID(oldShift.getOTExtensionBeforeActivityID());
					csr.setExtBeforeDuration(oldShift.getExtensionBefore());
					csr.setExtBeforeGap(ScheduleUtil.getOTGapMinutes(oldShift, 1));
					csr.setExtBeforeID(oldShift.getOTExtensionBeforeID());
					csr.setExtBeforeIsOT(true);
				}
			}
			// Same as the extension before, using gap index 2 for the after side.
			if(csr.getExtAfterID() == null && csr.getExtAfterActivityID() == null){
				if(oldShift.getOTExtensionAfterID() != null || oldShift.getOTExtensionAfterActivityID() != null){
					csr.setExtAfterActivityID(oldShift.getOTExtensionAfterActivityID());
					csr.setExtAfterDuration(oldShift.getExtensionAfter());
					csr.setExtAfterGap(ScheduleUtil.getOTGapMinutes(oldShift, 2));
					csr.setExtAfterID(oldShift.getOTExtensionAfterID());
					csr.setExtAfterIsOT(true);
				}
			}
			
			// Drops the cached old shift so a later getExistingShiftAssignToBeDeleted loads it
			// again. handleGapRequest, reached through convertToShiftAssignment, changes the
			// extensions of the oldShift instance held here.
			String key = RequestUtil.makeCacheKey( SHIFT_TO_DELETE,	csr.getEmployeeID() );
			remove(key);
		}
		
		WorkRuleManager wr = WfmManagerFactory.getWorkRuleManager();
		ShiftAssignment shiftAssn = convertToShiftAssignment(forFlexMakeup, wr, csr, oldShift, isShiftDefinitionChanged);
		
		shiftAssn.setLocked(true);
		return shiftAssn;
	}

	/**
	 * The result is cached as a list holding zero or one assignment, so a missing old shift is
	 * also remembered. The list is stored before the lookup. A failed lookup by ID is logged at
	 * info level and treated as no old shift.
	 */
	public ShiftAssignment getExistingShiftAssignToBeDeleted( CustShiftReq csr, ScheduleAccessManager sam )
	throws Exception {
		String key = RequestUtil.makeCacheKey( SHIFT_TO_DELETE, csr.getEmployeeID() );
		ShiftAssignment oldShift = null;
		Collection list = null;
		if( !containsKey(key) )	{
			list = new ArrayList();
			put( key, list );
			if ( csr.getShiftAssignmentID() != null )	{
				// A null manager is replaced by the one from the base cache.
				if( sam == null )
					sam = getScheduleAccessManager();	
				try{
					oldShift = sam.getShiftAssignmentByID( csr.getShiftAssignmentID() );
				}catch(Exception e){
					m_cat.info("Rxisting Shift assignment is not found;ID="+csr.getShiftAssignmentID()+" :\t CSR="+csr);
				}
			}
			if( oldShift != null ) {
				list.add( oldShift );
			}
		}
		else {
			list = (Collection)get( key );
			// An empty cached list means an earlier lookup found nothing.
			oldShift = !list.isEmpty()?(ShiftAssignment)list.iterator().next():null;
		}
		return oldShift;
	}


	@Override
	public ID getEmployeeID() {
		return m_csr.getEmployeeID();
	}


	@Override
	public TimeRange getDateRange() {
		return new TimeRange( m_csr.getStartTime(), m_csr.getEndTime() );
	}

	/**
	 * These static helpers pass false to the factory, while getNewShiftAssign calls the
	 * WorkRuleManager factory method without arguments.
	 */
	public static CampaignManager getCampaignManager() throws BbmException
    {
        return ( WfmManagerFactory.getCampaignManager( false ) );
    }

	public static WorkRuleManager getWorkRuleManager() throws BbmException
    {
        return ( WfmManagerFactory.getWorkRuleManager( false ) );
    }

	public static ActivityManager getActivityManager() throws BbmException
    {
        return ( WfmManagerFactory.getActivityManager( false ) );
    }

  /**
   * Resolves the campaign in two steps: the request's scheduling period, then that period's
   * campaign. Only a found campaign is cached, so a null result repeats both lookups on the next
   * call.
   */
  public Campaign getCampaign() throws Exception {
    Campaign camp = (Campaign)get( CAMPAIGN_FOR_REQ );
    if(camp == null ) {
      ID spID = m_csr.getSPID();
      if(spID != null) {
        CampaignManager cm = getCampaignManager();
        SchedulingPeriod sp = cm.getSchedulingPeriodByID( spID );
        if( sp != null ) {
          ID campID = sp.getCampaignID();
          if(campID != null) {
            camp = cm.getCampaignByID( campID );
            if( camp != null )
              put( CAMPAIGN_FOR_REQ, camp );
          }
        }
      }
    }
    return camp;
  }

  /**
   * Only a found scheduling period is cached, so a missing one is looked up again on each call.
   */
  public SchedulingPeriod getSchedulingPeriod() throws Exception {
    SchedulingPeriod sp = (SchedulingPeriod)get( SP_FOR_REQ );
    if(sp == null ) {
      ID spID = m_csr.getSPID();
      if(spID != null) {
        CampaignManager cm = getCampaignManager();
        sp = cm.getSchedulingPeriodByID( spID );
        if( sp != null )
          put( SP_FOR_REQ, sp );
      }
    }
    return sp;
  }

  /**
   * Only a found shift is cached.
   */
  public Shift getShift() throws Exception {
    Shift shift = (Shift)get( SHIFT_FOR_REQ );
    if(shift == null ) {
      ID id = m_csr.getShiftID();
      if(id != null) {
        shift = getWorkRuleManager().getShift( id );
        if( shift != null )
          put( SHIFT_FOR_REQ, shift );
      }
    }
    return shift;
  }

  /**
   * The activity is looked up only when hasShift is true, that is, when the request has a nonzero
   * duration and an activity ID.
   */
  public Activity getActivity() throws Exception {
    Activity activity = (Activity)get( ACTIVITY_FOR_REQ );
    if(activity == null && hasShift(m_csr ) ) {
      ID id = m_csr.getActivityID();
      if(id != null) {
        activity = getActivityManager().findActivityById( id );
        if( activity != null )
          put( ACTIVITY_FOR_REQ, activity );
      }
    }
    return activity;
  }

  /**
   * Loads the extension before by its ID. The loop stores every returned extension under the same
   * key, so the last one stays in the cache; for a single ID the list normally holds one.
   */
  public ShiftOTExtension getExtensionBefore() throws Exception {

    ShiftOTExtension ext = (ShiftOTExtension)get( EXTBEFORE_FOR_REQ );
    if(ext == null ) {

      ID id = m_csr.getExtBeforeID();
      if(id != null) {
        Collection<ShiftOTExtension> exts = getWorkRuleManager().getShiftOTExtensionsByIDs(Collections.singletonList(id));
        if( exts != null && !exts.isEmpty() ) {
          for(ShiftOTExtension curExt : exts) {
            ext = curExt;
            put( EXTBEFORE_FOR_REQ, ext );
          }
        }
      }
    }
    return ext;
  }

  /**
   * The request's child objects of kind 0 are its gaps. Only the first gap's OT gap extension is
   * loaded.
   */
  public ShiftOTExtension getExtensionInGaps() throws Exception {

    ShiftOTExtension ext = (ShiftOTExtension)get( EXTINGAPS_FOR_REQ );
    if(ext == null ) {

      Collection<CustShiftReqGap> gaps = m_csr.getChildObjects( 0 );
      if(gaps != null && !gaps.isEmpty()){
        CustShiftReqGap gap = gaps.iterator().next();
        if (gap.getShiftOTGapID() != null) {
          Collection<ShiftOTExtension> exts = getWorkRuleManager().getShiftOTExtensionsByIDs(Collections.singletonList(gap.getShiftOTGapID()));
          if( exts != null && !exts.isEmpty() ) {
            for(ShiftOTExtension curExt : exts) {
              ext = curExt;
              put( EXTINGAPS_FOR_REQ, ext );
            }
          }
        }
      }
    }
    return ext;
  }

  public ShiftOTExtension getExtensionAfter() throws Exception {

    ShiftOTExtension ext = (ShiftOTExtension)get( EXTAFTER_FOR_REQ );
    if(ext == null ) {

      ID id = m_csr.getExtAfterID();
      if(id != null) {
        Collection<ShiftOTExtension> exts = getWorkRuleManager().getShiftOTExtensionsByIDs(Collections.singletonList(id));
        if( exts != null && !exts.isEmpty() ) {
          for(ShiftOTExtension curExt : exts) {
            ext = curExt;
            put( EXTAFTER_FOR_REQ, ext );
          }
        }
      }
    }
    return ext;
  }

  public Activity getExtensionBeforeActivity() throws Exception {
    Activity activity = (Activity)get( EXTBEFOREACT_FOR_REQ );
    if(activity == null && hasExtBefore(m_csr ) ) {
      ID id = m_csr.getExtBeforeActivityID();
      if(id != null) {
        activity = getActivityManager().findActivityById( id );
        if( activity != null )
          put( EXTBEFOREACT_FOR_REQ, activity );
      }
    }
    return activity;
  }

  /**
   * Unlike the other getters, this re-fetches whenever the first gap names an activity, even if
   * one is cached. The cached value is returned only when there is no gap or the gap has no
   * activity.
   */
  public Activity getExtensionInGapsActivity() throws Exception {
    Activity activity = (Activity)get( EXTINGAPSACT_FOR_REQ );
    Collection<CustShiftReqGap> gaps = m_csr.getChildObjects( 0 );
    if(gaps != null && !gaps.isEmpty() ) {
      CustShiftReqGap gap = gaps.iterator().next();
      if (gap.getExtGapActivityID() != null) {
        ID activityID = gap.getExtGapActivityID();
        if (activityID != null) {
          activity = getActivityManager().findActivityById(activityID);
          if (activity != null)
            put(EXTINGAPSACT_FOR_REQ, activity);
        }
      }
    }
    return activity;
  }

  public Activity getExtensionAfterActivity() throws Exception {
    Activity activity = (Activity)get( EXTAFTERACT_FOR_REQ );
    if(activity == null && hasExtAfter(m_csr ) ) {
      ID id = m_csr.getExtAfterActivityID();
      if(id != null) {
        activity = getActivityManager().findActivityById( id );
        if( activity != null )
          put( EXTAFTERACT_FOR_REQ, activity );
      }
    }
    return activity;
  }

  /**
   * An extension counts only when both its duration is nonzero and its activity ID is set;
   * hasExtAfter and hasShift apply the same rule to their own fields.
   */
  public static boolean hasExtBefore(CustShiftReq csr) {
    if(csr.getExtBeforeDuration()!=0 && csr.getExtBeforeActivityID()!=null)
      return true;
    return false;
  }

  public static boolean hasExtAfter(CustShiftReq csr) {
    if(csr.getExtAfterDuration()!=0 && csr.getExtAfterActivityID()!=null)
      return true;
    return false;
  }

  public static boolean hasShift(CustShiftReq csr) {
    if(csr.getShiftDurationinMinutes()!=0 && csr.getActivityID()!=null)
      return true;
    return false;
  }
  
  /**
   * Uses only the first organization returned by getOrgIDs.
   */
  private ID getOrgID() throws Exception {
		return (ID)getOrgIDs().iterator().next();
	}

	/**
	 * The workflow counts as active when the first organization's settings allow new custom shifts
	 * or shift changes. The Boolean is cached, so the settings are read once per cache.
	 */
	public boolean getManagerCustShiftWorkflowActive() throws Exception {
		final String methodName = "getManagerCustShiftWorkflowActive: ";
		Boolean workflowActive = (Boolean)get( MANAGER_CUSTSHIFT_WORKFLOWACTIVE );
		if( workflowActive != null ) {
			m_cat.debug( methodName + workflowActive );
			return workflowActive.booleanValue();
		}
		
		final OrganizationSetting orgSetting = RequestUtil.getOrgSetting( getOrgID(), null );
		final boolean allowNewShifts = orgSetting.getEnableCustomShiftRequests();
		final boolean allowShiftChanges = orgSetting.getAllowShiftChangeRequests();
		final boolean z = allowNewShifts || allowShiftChanges;
		workflowActive = new Boolean( z );
		m_cat.debug( methodName + workflowActive );
		put( MANAGER_CUSTSHIFT_WORKFLOWACTIVE, workflowActive );
		return workflowActive.booleanValue();
	}
	
	/**
	 * Builds the new assignment in stages. First the request's times, shift, activity and this
	 * cache's employee. Then events, either copied from the old assignment or left to the shift.
	 * Then OT and non-OT extensions, break optimization, OT conversion and default overlay
	 * precedence. Non-OT extensions are added as OT first and converted back at the end.
	 */
	public ShiftAssignment convertToShiftAssignment(boolean forFlexMakeup, WorkRuleManager wr, CustShiftReq csr, ShiftAssignment oldShiftAssign, boolean isShiftDefinitionChanged)
			throws Exception {
		ShiftAssignment newShiftAssign = new ShiftAssignment();

		newShiftAssign.setCampaignID(csr.getSPID());
		newShiftAssign.setShiftID(csr.getShiftID());
		newShiftAssign.setActivityID(csr.getActivityID());
		newShiftAssign.setStartTime(csr.getShiftStartTime());
		newShiftAssign.setDuration(csr.getShiftDurationinMinutes());
		// The work resource is this cache's request employee, not the employee of the csr
		// argument.
		newShiftAssign.addWorkResourceID(getEmployeeID());

		ShiftOTExtension otBefore = null;
		ShiftOTExtension otAfter = null;
		Shift shift = null;
		Shift mainShift = null;
		boolean oldShiftHasExtBefore = false;
		boolean oldShiftHasExtAfter = false;
		if(oldShiftAssign!=null){
			// An old extension counts only with an activity ID and a positive length; this decides
			// below whether an old extension is reused as is.
			oldShiftHasExtBefore = (oldShiftAssign.getOTExtensionBeforeActivityID() != null && oldShiftAssign.getExtensionBefore() > 0);
			oldShiftHasExtAfter = (oldShiftAssign.getOTExtensionAfterActivityID() != null && oldShiftAssign.getExtensionAfter() > 0);
		}
		// Maps each requested gap by its start time so old OT gap events can be matched by exact
		// start. Two gaps with the same start leave only the later one.
		Map<Date, CustShiftReqGap> startTimeMap = new HashMap<Date, CustShiftReqGap>();
			Collection<CustShiftReqGap> gaps = csr.getChildObjects( 0 );
			if(gaps!=null && !gaps.isEmpty()){
				for (CustShiftReqGap g : gaps) {
					startTimeMap.put(g.getExtGapStartTime(), g);
				}
			}
		if(isShiftDefinitionChanged){
			if (csr.getShiftID() != null) {
				shift = wr.getShift(csr.getShiftID());
			}
		}else{
			// Unchanged definition: the old events are cloned and moved so they keep their place
			// relative to the new start, which leaves the old assignment's event objects
			// untouched.
			Iterator iEvents = oldShiftAssign.getChildren().iterator();
			// The old assignment's start includes its extension before, so that extension is added
			// back to get where the main shift began. Example: old start 08:00 with a 30-minute
			// extension gives 08:30; a requested start of 09:00 gives an offset of -30, and events
			// move 30 minutes later.
			long oldShiftStartTime = oldShiftAssign.getStartTime().getTime() + (oldShiftHasExtBefore ? (oldShiftAssign.getExtensionBefore() * 60000) : 0);
			int startTimeOffsetMins = (int) ((oldShiftStartTime - csr.getShiftStartTime().getTime()) / 60000);
			ShiftEventAssignment shiftEventAssignment = null;
			Calendar cal = Calendar.getInstance();
			Map<ID, ShiftEvent> shiftEventsMap = getShiftEvents(wr, oldShiftAssign);
			while (iEvents.hasNext()) {
				shiftEventAssignment = (ShiftEventAssignment) ((ShiftEventAssignment) iEvents.next()).clone();
				CustShiftReqGap shiftRequestIntoGap = startTimeMap.get(shiftEventAssignment.getStartTime());
				cal.setTime(shiftEventAssignment.getStartTime());
				// An OT gap event whose start matches a requested gap becomes paid gap work. It
				// starts after the gap's lead time and takes the requested duration.
				// handleGapRequest runs first because it reads the event's original start and
				// duration.
				if(shiftRequestIntoGap!=null && shiftEventAssignment.getActivityID().compareTo(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) == 0){
					shiftEventAssignment.setActivityID(shiftRequestIntoGap.getExtGapActivityID());
					cal.add(Calendar.MINUTE, shiftRequestIntoGap.getExtGapGap());
					handleGapRequest(oldShiftAssign, shiftEventAssignment, newShiftAssign, shiftRequestIntoGap, startTimeOffsetMins);
					shiftEventAssignment.setDuration(shiftRequestIntoGap.getExtGapDuration());
					shiftEventAssignment.setPaid(true);
				}
				ShiftEvent shiftEvent = shiftEventsMap.get(shiftEventAssignment.getShiftEventID());
				// Cafeteria events keep their original start; every other event, and any event
				// whose definition is not found, is moved by the offset.
				if(shiftEvent == null || !shiftEvent.isCafeteria() ){
					cal.add(Calendar.MINUTE, -startTimeOffsetMins);
					shiftEventAssignment.setStartTime(cal.getTime());
				}
				newShiftAssign.addShiftEventAssignment(shiftEventAssignment);
			}
		}

		// mainShift is the shift definition used by the optimizer. When the definition is
		// unchanged it is still loaded if the request names a shift, while shift stays null.
		if (shift != null) {
			mainShift = shift;
		} else {
			if (csr.getShiftID() != null) {
				mainShift = wr.getShift(csr.getShiftID());
			}
		}

		if ((csr.getExtBeforeID() != null || csr.getExtBeforeActivityID() != null) && csr.getExtBeforeIsOT()) {
			// When the old shift already had this OT extension and the shift definition is
			// unchanged, the old extension is reused as is. For an extension before, the start
			// moves back from the requested start by the extension and the duration grows by it,
			// because the assignment's start includes the extension before.
			if (oldShiftAssign != null && !isShiftDefinitionChanged && oldShiftHasExtBefore) {
				newShiftAssign.setExtensionBefore(oldShiftAssign.getExtensionBefore());
				newShiftAssign.setOTExtensionBeforeActivityID(oldShiftAssign.getOTExtensionBeforeActivityID());
				newShiftAssign.setOTExtensionBeforeID(oldShiftAssign.getOTExtensionBeforeID());
				newShiftAssign.setStartTime(new Date(newShiftAssign.getStartTime().getTime() - oldShiftAssign.getExtensionBefore() * 60000L));//As parent start time is affected by extbefore
				newShiftAssign.setDuration(newShiftAssign.getDuration()+oldShiftAssign.getExtensionBefore());
			} else {

				// Otherwise the extension is built from the request fields via getOTE and added by
				// ScheduleUtil.addOTE.
				otBefore = getOTE(wr, csr, true);
				// gap handled only when shift is not specified
				boolean createGap = (csr.getShiftID() == null && csr.getExtBeforeGap() > 0);

				ScheduleUtil.addOTE(newShiftAssign, otBefore, true, true, false, createGap);
			}
		}

		if ((csr.getExtAfterID() != null || csr.getExtAfterActivityID() != null) && csr.getExtAfterIsOT()) {
			// Reuses the old extension after when it is unchanged. Only the duration grows,
			// because an extension after does not move the start.
			if (oldShiftAssign != null && !isShiftDefinitionChanged && oldShiftHasExtAfter) {
				newShiftAssign.setExtensionAfter(oldShiftAssign.getExtensionAfter());
				newShiftAssign.setOTExtensionAfterActivityID(oldShiftAssign.getOTExtensionAfterActivityID());
				newShiftAssign.setOTExtensionAfterID(oldShiftAssign.getOTExtensionAfterID());
				newShiftAssign.setDuration(newShiftAssign.getDuration()+oldShiftAssign.getExtensionAfter());
			} else {
				otAfter = getOTE(wr, csr, false);
				// gap handled only when shift is not specified
				boolean createGap = (csr.getShiftID() == null && csr.getExtAfterGap() > 0);

				ScheduleUtil.addOTE(newShiftAssign, otAfter, false, true, false, createGap);
			}
		}

		// These flags record which extensions were added as OT here but are non-OT in the request;
		// convertOTExtToNonOTExt reverts them after optimization and precedence.
		boolean isConvertOTBefore = false; 
		if ((csr.getExtBeforeID() != null || csr.getExtBeforeActivityID() != null) && !csr.getExtBeforeIsOT()) {
			otBefore = getOTE(wr, csr, true);
			// gap handled when shift is not specified, or for flex makeup
			boolean createGap = ((csr.getShiftID() == null || forFlexMakeup) && csr.getExtBeforeGap() > 0);
			ScheduleUtil.addOTE(newShiftAssign, otBefore, true, true, false, createGap);
			isConvertOTBefore = true;
		}
		
		boolean isConvertOTAfter = false;
		if ((csr.getExtAfterID() != null || csr.getExtAfterActivityID() != null) && !csr.getExtAfterIsOT()) {
			otAfter = getOTE(wr, csr, false);
		
			// gap handled when shift is not specified, or for flex makeup
			boolean createGap = ((csr.getShiftID() == null || forFlexMakeup) && csr.getExtAfterGap() > 0);
			ScheduleUtil.addOTE(newShiftAssign, otAfter, false, true, false, createGap);
			isConvertOTAfter = true;
			
		}
		//Adjust the events start times by rules set in the shift pattern and shift
		if(mainShift!=null){
			optimizeShiftEvents(wr, csr, newShiftAssign,shift, otBefore, otAfter, mainShift); 
		}	
		
		// OT conversion happens before overlay precedence is filled in, so the precedence step
		// sees the converted assignment.
		if (csr.isOT()) {
			newShiftAssign = ScheduleUtil.convertToOTShift( newShiftAssign );
		}
		// A precedence of 0 means none was set. The assignment gets 1, and each event gets 5 when
		// its activity is used in shifts and 10 otherwise; one activity lookup is made per event.
		if(newShiftAssign.getOverlayPrecedence() == 0){
			newShiftAssign.setOverlayPrecedence(1);
			//set overlay precedence if not set at shift level
			Collection events = newShiftAssign.getChildObjects(0);
			if(events != null){
				ShiftEventAssignment event = null;
				Iterator i = events.iterator();
				while(i.hasNext()){
					event = (ShiftEventAssignment)i.next();
					Activity activity = getActivityManager().findActivityById( event.getActivityID() );
					if(activity.isUsedInShift())
						event.setOverlayPrecedence(5);
					else
						event.setOverlayPrecedence(10);
				}
			}
		}
		// Reverts only the flagged extensions, passing the extension definitions built above.
		if(isConvertOTBefore || isConvertOTAfter){
			newShiftAssign = ScheduleUtil.convertOTExtToNonOTExt(newShiftAssign,otBefore, otAfter,isConvertOTBefore, isConvertOTAfter);
		}
		return newShiftAssign;
	}
	
	/*
	 * Splits an overtime gap event around the requested gap work: the requested gap and the
	 * remaining time become separate gap events, and the extensions are adjusted accordingly.
	 */
	public void handleGapRequest(ShiftAssignment oldShiftAssign, ShiftEventAssignment shiftEvent, ShiftAssignment newShiftAssign, CustShiftReqGap shiftRequestIntoGap, int startTimeOffsetMins) throws Exception{
		// Time left in the old gap after the requested lead gap and work. Example: a 120-minute
		// gap event with a 30-minute lead and 60 minutes of work leaves 30. A negative value means
		// the work overruns the gap and is rejected, with the overrun reported from the gap end.
		int afterDuration = shiftEvent.getDuration() - (shiftRequestIntoGap.getExtGapDuration() + shiftRequestIntoGap.getExtGapGap());
		if (afterDuration < 0)	{
			throw RequestUtil.createAndLogRmHardValidationException( "FLEX_REQ_MAKEUP_TIME_OVERLAP_SHIFT_ASSIGNMENT",
				"INVALID_TIME_RANGE_FOR_FLEX", new Object[]{shiftRequestIntoGap.getExtGapEndTime(),	new Date( shiftRequestIntoGap.getExtGapEndTime().getTime() + (afterDuration * -1 * 60000))}, m_cat );
		}

		// make an event for the first entry
		if(shiftRequestIntoGap.getExtGapGap() > 0){
			// The lead gap keeps the original event start, moved by the same offset the caller
			// applies to events. Only an event of gap type 1 passes its type on to this piece.
			Calendar gapCal = Calendar.getInstance();
			gapCal.setTime(shiftEvent.getStartTime());
			gapCal.add(Calendar.MINUTE, -startTimeOffsetMins);
			ShiftEventAssignment gapGapShiftEvent = RequestUtil.createSEAFromParams(gapCal.getTime(), Activity.ACTIVITY_SHIFT_OVERTIME_GAP, shiftRequestIntoGap.getExtGapGap(), oldShiftAssign.getWorkResourceID());
			
			if(shiftEvent.getOverTimeGapType() == 1){
				gapGapShiftEvent.setOverTimeGapType(shiftEvent.getOverTimeGapType());
			}
			newShiftAssign.addShiftEventAssignment(gapGapShiftEvent);					
		}
		// The remaining gap starts after the lead gap and the work. Example: offset 0, event at
		// 10:00, lead 30, work 60 gives 11:30 for 30 minutes. Only an event of gap type 2 passes
		// its type on to this piece.
		if(afterDuration > 0){
			Calendar gapCal = Calendar.getInstance();
			gapCal.setTime(shiftEvent.getStartTime());
			gapCal.add(Calendar.MINUTE, (-startTimeOffsetMins + shiftRequestIntoGap.getExtGapDuration() + shiftRequestIntoGap.getExtGapGap()));
			ShiftEventAssignment gapGapShiftEvent = RequestUtil.createSEAFromParams(gapCal.getTime(), Activity.ACTIVITY_SHIFT_OVERTIME_GAP, afterDuration, oldShiftAssign.getWorkResourceID());
			if(shiftEvent.getOverTimeGapType() == 2){
				gapGapShiftEvent.setOverTimeGapType(shiftEvent.getOverTimeGapType());
			}
			newShiftAssign.addShiftEventAssignment(gapGapShiftEvent);
		}
		if(shiftEvent.getOverTimeGapType() != 0){
			// it is still a cascaded event? then reduse extension in before and after
			if(shiftEvent.getOverTimeGapType() == 1){
				//reduse old shift ext before
				oldShiftAssign.setExtensionBefore(oldShiftAssign.getExtensionBefore() - (shiftEvent.getDuration() - shiftRequestIntoGap.getExtGapGap()));
				//increse new shift  before
				newShiftAssign.setDuration(newShiftAssign.getDuration()+(shiftEvent.getDuration() - shiftRequestIntoGap.getExtGapGap()));
			}else{
				//reduse old shift ext after
				oldShiftAssign.setExtensionAfter(oldShiftAssign.getExtensionAfter()-(shiftRequestIntoGap.getExtGapGap() + shiftRequestIntoGap.getExtGapDuration()));
				//increase new shift  after
				newShiftAssign.setDuration(newShiftAssign.getDuration()+(shiftRequestIntoGap.getExtGapGap() + shiftRequestIntoGap.getExtGapDuration()));
			}
			// set this event not cascaded any more
			shiftEvent.setOverTimeGapType((short)0);		
		}
	}
	
	/**
	 * Loads all shift event definitions of the assignment in one call and keys them by SID, which
	 * the caller matches against each event assignment's shift event ID.
	 */
	private Map<ID, ShiftEvent> getShiftEvents( WorkRuleManager wr, ShiftAssignment shiftAssign) throws Exception
	{
		Map<ID, ShiftEvent>  seMap = new HashMap<ID, ShiftEvent> ();
		Collection<ID> seIDs = new ArrayList<ID>();
		for ( ShiftEventAssignment iEvent : shiftAssign.getChildren())
		{
			seIDs.add(iEvent.getShiftEventID());
		}
		Collection<ShiftEvent> shiftEvents = wr.getShiftEventsBySIDs(seIDs);
		for (ShiftEvent event : shiftEvents){
			seMap.put(event.getSID(), event);
		}
		return seMap;
	}
	/**
	 * Builds the employee record the optimizer expects; the employee ID doubles as the database
	 * ID, and the organization ID is stored as a string.
	 */
	private PersonData getPersonData(ID empID, Employee employee){
		PersonData person = new PersonData();
		person.setID(empID);
		person.setEmployeeDBID(empID);
		person.setProficiency(employee.getProficiency());
		person.setOrganization(employee.getOrganizationID().toString());
		return person;
	}
	//Gathers the data needed by the break optimizer for the shift request and runs it on the shift assignment
	private void optimizeShiftEvents( WorkRuleManager wr, CustShiftReq csr, ShiftAssignment shiftAssn, Shift shift, ShiftOTExtension otBefore, ShiftOTExtension otAfter, Shift mainShift) throws Exception{
		// A null assignment or request skips optimization silently.
		if(shiftAssn == null || csr == null){
			return;
		}
		//initialize the structures required for shift optimization re construction
		HashMap<ID,ShiftEvent> hmShiftEvents = new HashMap<ID,ShiftEvent>();
		HashMap<ID, Activity> hmActivities = new HashMap<ID, Activity>();
		
		
		ID empID= getEmployeeID();
		WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
		// Employee data is read as of the new assignment's start.
		Employee employee =wrm.getEmployeeByID(empID, shiftAssn.getStartTime(), 2L);	
		
		//Get person data
		PersonData person = getPersonData(empID, employee);		
		
		//Get the Skills
		HashMap<ID,SkillAssignment> hmSkillAssignments = new HashMap<ID,SkillAssignment>();
		// Goes through the cached skills lookup, keyed by the assignment's start and end.
		Collection skillAssignments = getSkillsForEmployeeDuringPeriod(empID, shiftAssn.getStartTime(), shiftAssn.getEndTime());
		if(skillAssignments!= null){
			Iterator skillIt = skillAssignments.iterator();
			while(skillIt.hasNext()){
				SkillAssignment skillAssignment= (SkillAssignment)skillIt.next();
				hmSkillAssignments.put(skillAssignment.getSkillID(),skillAssignment);
			}
		}

		//Get shift assignments for the week of the employee
		HashMap<ID,ShiftAssignment> hmWeekSchedule = new HashMap<ID,ShiftAssignment>();
		// The week schedule is taken from unpublished shift assignments over the request's
		// scheduling period. Events and activities from each are collected for the optimizer; with
		// no scheduling period the map stays empty.
		SchedulingPeriod sp = getSchedulingPeriod();
		if(sp!=null){
			Collection weekShiftAssignments = this.getEventsDuringPeriod(empID, sp.getStartTime(), sp.getEndTime(), Event.EVENT_TYPE_SHIFT_ASSIGNMENT, false);
			Iterator saIt = weekShiftAssignments.iterator();
			while(saIt.hasNext() ){
				ShiftAssignment curShiftAssn = (ShiftAssignment)saIt.next();
				hmWeekSchedule.put(curShiftAssn.getID(),curShiftAssn);
				putShiftEventsAndActivities( curShiftAssn, hmShiftEvents, hmActivities, wr);
			}
		}
		
		//Get the shift patterns for the Shift
		ShiftPattern shiftPattern = null;
		// shiftPattern is never assigned and stays null. Employee work patterns are loaded only
		// when the new assignment has no work pattern ID, using the request's period.
		ID shiftPatternID = shiftAssn.getWorkPatternID();
		HashMap<ID,ShiftPatternShiftAttributes> hmShiftPatternShiftAttributes = null;
		HashMap hmShiftPatterns = null;
		if(shiftPatternID == null)
		{
			EmpWorkRuleManager empWorkRuleManager = WfmManagerFactory.getEmpWorkRuleManager( );
			hmShiftPatterns = ValidationUtil.getEmpWorkPatterns( empWorkRuleManager, wr, empID, csr.getStartTime(),
					csr.getEndTime() );
		}
		// Flattens the shift attributes of every pattern into one map keyed by shift ID, where a
		// later pattern overwrites an earlier one for the same shift, and collects each shift's
		// events.
		if(hmShiftPatterns != null){
			hmShiftPatternShiftAttributes = new HashMap<ID,ShiftPatternShiftAttributes>();
			Iterator it = hmShiftPatterns.keySet().iterator();
			while(it.hasNext()){
				ID curShiftPatternID = (ID)it.next();
				ShiftPattern curShiftPattern = (ShiftPattern)hmShiftPatterns.get( curShiftPatternID );
				HashMap<Shift,ShiftPatternShiftAttributes> curShiftPatternShiftAttributes = curShiftPattern.getShiftPatternShiftAttributes();
				Iterator ShiftPatternShiftAttributesIt = curShiftPatternShiftAttributes.keySet().iterator();
				while(ShiftPatternShiftAttributesIt.hasNext()){
					Shift curShift = (Shift)ShiftPatternShiftAttributesIt.next();
					ShiftPatternShiftAttributes curShiftPatternShiftAttribute = curShiftPatternShiftAttributes.get(curShift);
					hmShiftPatternShiftAttributes.put(curShift.getID(), curShiftPatternShiftAttribute);
					putShiftEventsAndActivities( curShift.getShiftEvents(), hmShiftEvents, hmActivities);
	
				}
			}
		}
		//Put Shift Events For the Custom Shift
		if(shift != null){
			putShiftEventsAndActivities( shift.getShiftEvents(), hmShiftEvents, hmActivities);
			addActivityToMap( shift.getActivityID(), hmActivities );
		}
		//Put Shift Events for OTBefore and OTAfter
		if(otBefore != null){
			putShiftEventsAndActivities( otBefore.getShiftEvents(), hmShiftEvents, hmActivities);
			addActivityToMap( otBefore.getActivityID(), hmActivities );
		}
		if(otAfter != null){
			putShiftEventsAndActivities( otAfter.getShiftEvents(), hmShiftEvents, hmActivities);
			addActivityToMap( otAfter.getActivityID(), hmActivities );
		}
		
		//Add Activities from optained ShiftAssignment
		putShiftEventsAndActivities( shiftAssn, hmShiftEvents, hmActivities, wr );

		//extract activity id from the request
		Activity activity = getActivity();
		if(activity!=null){
			ID activityID = activity.getID();
			if(!hmActivities.containsKey(activityID)){
				hmActivities.put(activityID, activity);
			}
		}
		
		//Get the mapping of activities to medias
		HashMap<ID, Collection<ID>> hmActivityMedias = (HashMap<ID, Collection<ID>>)getActivityManager().findMediaForActivities( hmActivities.keySet() );

		//Get linkages between activities and queues
		HashMap<ID, Collection<ID>> hmActivityQueues = (HashMap<ID, Collection<ID>>)getActivityManager().findQueueForActivities( hmActivities.keySet() );
		
		//Get the netstaffing		
		HashMap<ID,Collection<Optimizer.NetStaffing>> hmQueueNetStaffing = null;
		//net staffing is only loaded when staffing data exists for the period
		boolean staffingExists = WfmManagerFactory.getTimeSeriesManager().doesStaffingExistForPeriod(csr.getEmployeeID(), csr.getStartTime(), csr.getEndTime());
		// Net staffing comes from the pre-approval cube, with the old shift already removed. It is
		// turned into 15-minute-based spans per queue, and an empty map is used when no staffing
		// exists.
		if(staffingExists) {
			NetStaffingCube nsCube = getPreCSApprovalNetStaffingCube(csr);
			hmQueueNetStaffing = convertNSCubeToNSOMap(nsCube);
		}else{
			hmQueueNetStaffing = new HashMap<ID,Collection<Optimizer.NetStaffing>>();
		}
		//Get Queues
			HashMap<ID, Queue> hmQueues = getQueuesMap(hmActivityQueues,hmQueueNetStaffing);
			
			//Get Queue Skills
			HashMap<ID, Collection<ID>> hmQueueSkills = new HashMap<ID,Collection<ID>>();
			if(sp != null  && sp.getID()!=null){
				// Each queue is mapped to a one-element list holding its skill for the scheduling
				// period.
				HashMap<ID, ID> queueToSkillMap = getCampaignManager().getQueueIDToSkillMap(sp.getID());
				for(ID queueID: queueToSkillMap.keySet()){
					ID skillID = queueToSkillMap.get(queueID);
					hmQueueSkills.put(queueID, Collections.singletonList(skillID));
				}
			}
			
			HashMap<ID, Organization> hmOrganizations = new HashMap<ID, Organization>();
			hmOrganizations.put(getOrgID(),getOrg());
			// Without an organization time zone the optimizer gets a calendar in the JVM default
			// zone.
			TimeZone orgTimeZone = getOrg() ==null ? null : getOrg().getTimeZone(); 
			Calendar orgCal = orgTimeZone == null ?  Calendar.getInstance() : Calendar.getInstance(orgTimeZone);
			//Build the optimizer
			Optimizer optimizer = new Optimizer(person,hmSkillAssignments, shiftAssn, hmWeekSchedule, shiftPattern, hmShiftPatternShiftAttributes, shift,otBefore,otAfter, hmShiftEvents,hmActivities,hmActivityMedias,hmActivityQueues,hmQueues,hmQueueSkills,hmQueueNetStaffing, hmOrganizations, mainShift,orgCal);
			//Run it
			optimizer.Run();
	}
	
	/**
	 * Takes the union of queue IDs from net staffing and activity links and loads them in one
	 * call. A null input returns an empty map.
	 */
	private HashMap<ID, Queue> getQueuesMap(HashMap<ID, Collection<ID>> hmActivityQueues, HashMap<ID,Collection<Optimizer.NetStaffing>> hmQueueNetStaffing) throws Exception
	{
		HashMap<ID, Queue> hmQueues= new HashMap<ID,Queue>();

		if(hmActivityQueues == null || hmQueueNetStaffing == null) {
			return hmQueues;
		}	
				
		HashSet<ID> queueIDs = new HashSet<ID>();
		queueIDs.addAll( hmQueueNetStaffing.keySet());
		for (ID activityID : hmActivityQueues.keySet()){
			queueIDs.addAll(hmActivityQueues.get(activityID));
		}
		if(!queueIDs.isEmpty()) {
			Collection<Queue> queues = WfmManagerFactory.getWorkloadManager().getQueuesByIDs(queueIDs);
			if(queues != null && !queues.isEmpty()){
				for (Queue queue : queues){
					hmQueues.put(queue.getID(), queue);
				}
			}
		}
		return hmQueues;
	}
	/**
	 * Only the first occurrence of each event ID is added; its activity and additional activities
	 * overwrite any map entry with the same activity ID.
	 */
	private void putShiftEventsAndActivities( Collection<ShiftEvent> shiftEvents, HashMap<ID,ShiftEvent> hmShiftEvents, HashMap<ID,Activity> hmActivities) throws Exception{
		Iterator seIt = shiftEvents.iterator();
		while(seIt.hasNext()){
			ShiftEvent shiftEvent = (ShiftEvent)seIt.next();
			if(!hmShiftEvents.containsKey(shiftEvent.getID())){
				hmShiftEvents.put(shiftEvent.getID(), shiftEvent);
				hmActivities.put(shiftEvent.getActivityID(), shiftEvent.getActivity());
				putAdditionalActivities(shiftEvent, hmActivities);
			}
		}
	}
	
	/**
	 * Like the collection form, but event definitions are fetched one by one for missing IDs, null
	 * IDs are skipped, and the assignment's own activity is added. A null argument makes it return
	 * without changes.
	 */
	private void putShiftEventsAndActivities( ShiftAssignment curShiftAssn, HashMap<ID,ShiftEvent> hmShiftEvents, HashMap<ID,Activity> hmActivities, WorkRuleManager wr) throws Exception{
		if(curShiftAssn == null || hmShiftEvents == null || hmActivities == null || wr == null ){
			return;
		}
		Iterator seIt = curShiftAssn.getChildren().iterator();
		while(seIt.hasNext()){
			ShiftEventAssignment shiftEventAsg = (ShiftEventAssignment)seIt.next();
			ID shiftEventID = shiftEventAsg.getShiftEventID();
			if(!hmShiftEvents.containsKey( shiftEventID ) && shiftEventID!=null){
				ShiftEvent shiftEvent = wr.getShiftEvent( shiftEventID );
				hmShiftEvents.put(shiftEventID,shiftEvent);
				hmActivities.put(shiftEvent.getActivityID(), shiftEvent.getActivity());
				putAdditionalActivities(shiftEvent, hmActivities);
			}
		}
		addActivityToMap(curShiftAssn.getActivityID(), hmActivities );
	}

	private void putAdditionalActivities(ShiftEvent shiftEvent, HashMap<ID,Activity> hmActivities) throws Exception{
		Collection<Activity> additionalActivities = shiftEvent.getAdditionalActivities();
		if(additionalActivities != null) {
			for (Activity activity : additionalActivities){
				hmActivities.put(activity.getID(), activity);
			}
		}
	}
	/**
	 * Looks up the activity only when its ID is absent. A null result is stored too, so it is not
	 * looked up again.
	 */
	private void addActivityToMap(ID activityID, HashMap<ID,Activity> hmActivities) throws Exception
	{
		if(!hmActivities.containsKey( activityID ) ){
			Activity activity = getActivityManager().findActivityById( activityID );
			hmActivities.put(activityID, activity);
		}
	}
	/**
	 * Turns each predict trace cube into spans of equal net staffing for the optimizer, keyed by
	 * queue ID. Several cubes with one queue ID leave only the last. A null cube or empty map
	 * gives an empty result.
	 */
	private HashMap<ID,Collection<Optimizer.NetStaffing>> convertNSCubeToNSOMap(NetStaffingCube nsCube)
	{
		HashMap<ID,Collection<Optimizer.NetStaffing>> hmQueueNetStaffing = new HashMap<ID,Collection<Optimizer.NetStaffing>>();
		
		if(nsCube == null) {
			return hmQueueNetStaffing;
		}
		
		HashMap<ID, PredictTraceCube> predictTraceCubeMap = nsCube.getPredictTraceCubeMap();
		if(predictTraceCubeMap == null || predictTraceCubeMap.isEmpty()) {
			return hmQueueNetStaffing;
		}
			
		for(Iterator<ID> iterator = predictTraceCubeMap.keySet().iterator(); iterator.hasNext();) {
			ID spQID = iterator.next();
			PredictTraceCube pCube = predictTraceCubeMap.get(spQID);
			if(pCube!=null){
				ID queueID = pCube.getQueueID();
				Collection<Optimizer.NetStaffing> nsSpans = new ArrayList<Optimizer.NetStaffing>();
				
				// Steps are 15 minutes on a GMT calendar from the cube's raw start date, so no
				// daylight saving shift affects the step.
				Calendar cal = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
				Date firstDate = pCube.getRawStartDate();
				Date curDate = firstDate;
				Date lastDate = firstDate;
				Date nextDate = null;
				cal.setTime(firstDate);
    			int numIntervalsInSpan = 0;
				// Invalid trace values are counted as 0. The first value seeds the open span.
				double curVal, firstVal = pCube.getTraceValueD((short) 29, firstDate);
                if (pCube.isTraceValueValid(firstVal) == false)  firstVal = 0;
                        
                while (!curDate.after(pCube.getRawEndDate())) {
                	curVal = pCube.getTraceValueD((short) 29, curDate);
                	if (pCube.isTraceValueValid(curVal) == false)  curVal = 0;
                	
					
					cal.add(Calendar.MINUTE, 15);
					nextDate = cal.getTime();
					lastDate = curDate;
					// A span closes when the value changes. Otherwise the current interval just
					// extends the open span.
					if ((curVal != firstVal) == false) ++numIntervalsInSpan;
					else {
						nsSpans.add(new Optimizer.NetStaffing(
						   firstDate, lastDate, (int)(numIntervalsInSpan*firstVal*15)));
						
						firstDate = curDate;
						firstVal = curVal;
						numIntervalsInSpan = 1;
					}
					// The open span closes once the next step would pass the raw end date.
					if (nextDate.after(pCube.getRawEndDate()))
						nsSpans.add(new Optimizer.NetStaffing(
						   firstDate, lastDate, (int)(numIntervalsInSpan*firstVal*15)));
					
					curDate = nextDate;
				}
				hmQueueNetStaffing.put(queueID, nsSpans);
			}
		}			
 		return hmQueueNetStaffing;
	}
	
	/**
	 * Loads the named extension, or starts an empty one when the request names none. Activity,
	 * duration and minimum gap are then always overwritten from the request. On the after side the
	 * ID is set from the request in both branches, so a new extension carries a null ID.
	 */
	public ShiftOTExtension getOTE(WorkRuleManager wr, CustShiftReq csr, boolean isBefore)
			throws Exception {
		ShiftOTExtension ote;
		if (isBefore) {
			if (csr.getExtBeforeID() != null) {
				ote = wr.getShiftOTExtensionByID(csr.getExtBeforeID());
				ote.setID(csr.getExtBeforeID());
			} else {
				ote = new ShiftOTExtension();
			}

			ote.setActivityID(csr.getExtBeforeActivityID());
			ote.setDuration(csr.getExtBeforeDuration());
			ote.setMinGap(csr.getExtBeforeGap());
		} else {
			if (csr.getExtAfterID() != null) {
				ote = wr.getShiftOTExtensionByID(csr.getExtAfterID());
				ote.setID(csr.getExtAfterID());
			} else
				ote = new ShiftOTExtension();

			ote.setID(csr.getExtAfterID());
			ote.setActivityID(csr.getExtAfterActivityID());
			ote.setDuration(csr.getExtAfterDuration());
			ote.setMinGap(csr.getExtAfterGap());
		}
		return ote;
	}
	
	/**
	 * Returns the first published shift assignment of the employee in the request's period, or
	 * null when there is none.
	 */
	public ShiftAssignment getPublishedShiftAssn( CustShiftReq csr, ScheduleAccessManager sam )
	throws Exception {
		ID empID = csr.getEmployeeID();
		
		if( sam == null )
			sam = getScheduleAccessManager();
		
		Collection shiftAssignments = sam.getPublishedEventsForWorkResourceByType(
				Event.EVENT_TYPE_SHIFT_ASSIGNMENT, empID,
				csr.getStartTime(), csr.getEndTime() );
		
		if( shiftAssignments.isEmpty() )
			return null;
		
		if( shiftAssignments.isEmpty() )
			return null;
		
		return (ShiftAssignment)(shiftAssignments.iterator().next());
  	}
	
 	/**
 	 * Per-instance map from scheduling period ID to a map of that period's queues by ID. It is
 	 * kept outside the base cache store and filled on demand by getSPQMap.
 	 */
 	private final HashMap spQsMap = new HashMap();
 	private static final String PRE_CS_APPROVAL_RECALC_TRACECUBE = "PRE_CS_APPROVAL_RECALC_TRACECUBE";

   public HashMap getSPQMap( CampaignManager cm, ID spID )throws Exception {
  		HashMap Qs = (HashMap) spQsMap.get( spID );
  		// A missing entry is loaded once and stored; a null ID map from the loader would be loaded
  		// again on the next call.
  		if (Qs == null) {
  			Collection spQs = cm.getSPQueuesBySPID(spID);
  			Qs = ValueObjectUtil.getIDObjectMap (spQs);
  			spQsMap.put(spID, Qs);
  		}
  		return Qs;
  	}

	/**
	 * Recomputes staffing in two passes. When there is an old shift, its removal is applied first
	 * over the database events. That result then seeds the recalculation for adding the new shift
	 * over the post-approval event list. The key holds only the employee, so the first tmRange is
	 * the one cached.
	 */
	public Map getPostCustShiftReqTraceCube( CustShiftReq csr, ScheduleAccessManager sam, TimeSeriesManager tsm, TimeRange tmRange )throws Exception {
		final String key = RequestUtil.makeCacheKey( "RECALC_TRACECUBE", csr.getEmployeeID() );
		if (!containsKey(key)) {
			ShiftAssignment shifttoDelete = getExistingShiftAssignToBeDeleted( csr, sam );
			ShiftAssignment shiftAssn = getNewShiftAssignToBeCreated (csr, sam);
			Map recalcAfterDelete = null;
			
			if( tsm == null )
				tsm = WfmManagerFactory.getTimeSeriesManager();
			if (shifttoDelete != null) {
				final List events = getEventsDuringPeriodFromDB( csr, sam );
				recalcAfterDelete = tsm.reCalcAdjustedFTEAndStaffing( null, tmRange, events, shifttoDelete, true);
			}

			final List events = getPossibleEventsDuringPeriodAfterCSApproval( csr, sam );
			Map recalAfterCreate = tsm.reCalcAdjustedFTEAndStaffing( recalcAfterDelete, tmRange, events, shiftAssn, false);			
			put( key, recalAfterCreate );
		}
		return (Map)get( key );
	}
	

	/**
	 * Applies only the removal of the old shift. With no old shift it returns null without
	 * caching, so each later call repeats the cheap cached lookup.
	 */
	public Map getPreCustShiftReqTraceCube( CustShiftReq csr, ScheduleAccessManager sam, TimeSeriesManager tsm, TimeRange tmRange )throws Exception {
		final String key = RequestUtil.makeCacheKey( PRE_CS_APPROVAL_RECALC_TRACECUBE, csr.getEmployeeID() );
		if (!containsKey(key)) {
			ShiftAssignment shifttoDelete = getExistingShiftAssignToBeDeleted( csr, sam );
			
			if( tsm == null )
				tsm = WfmManagerFactory.getTimeSeriesManager();
			Map recalcAfterDelete = null;
			
			if (shifttoDelete == null) {
				return null;
			}
			final List events = getEventsDuringPeriodFromDB( csr, sam );
			recalcAfterDelete = tsm.reCalcAdjustedFTEAndStaffing( null, tmRange, events, shifttoDelete, true);
			
			put( key, recalcAfterDelete );
		}
		
		return (Map)get( key );
	}
	
	/**
	 * Builds the employee's event list as it would look after approval. It removes the first shift
	 * starting at the same time as the shift being deleted, then removes every unavailability event
	 * that overlaps the new shift, then adds the new shift. It works on a copy, so the cached
	 * database list is not changed.
	 */
	public List getPossibleEventsDuringPeriodAfterCSApproval( CustShiftReq csr, ScheduleAccessManager sam )throws Exception {
		// This list is a new ArrayList, so removing and adding events here leaves the list cached
		// by getEventsDuringPeriodFromDB unchanged.
		final String key = RequestUtil.makeCacheKey( PUB_EVENTS_DURING_PERIOD_POSSIBLEP_AFTER_CS_APPROVAL, csr.getEmployeeID() );
		if( !containsKey(key) ) {
			List newEventsList = null;
			List events = getEventsDuringPeriodFromDB( csr, sam );
			
			newEventsList = new ArrayList( events );
			Collections.copy( newEventsList, events );
			ShiftAssignment shifttoDelete = getExistingShiftAssignToBeDeleted( csr, sam );
			ShiftAssignment shiftAssn = getNewShiftAssignToBeCreated (csr, sam);
			if (shifttoDelete != null) {
				// removes the first shift with the same start time as the shift to be deleted
				for(Iterator it = newEventsList.iterator(); it.hasNext();) {
					final Event ev = (Event)it.next();
					if (ev.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
						if (ev.getStartTime().equals(shifttoDelete.getStartTime())) {
							it.remove();
							break;
						}
					}
				}
			}
			
			// An unavailability event is dropped when it overlaps the new shift, using strict
			// comparisons so one that only touches the shift's start or end stays.
			for(Iterator i = newEventsList.iterator(); i.hasNext();) {
				Event event = (Event)i.next();
				if(event.getEventType() == Event.EVENT_TYPE_UNAVAILABILITY && 
					shiftAssn.getStartTime().before(event.getEndTime()) &&
		           	shiftAssn.getEndTime().after(event.getStartTime())) {
					
					i.remove();
				}
			}
			
			if(shiftAssn!=null) {
				newEventsList.add(shiftAssn);
			}
			put(key,newEventsList);
		}
		
		return (List)get(key);
	}

	/**
	 * Reads the published events over the extended range from getDateRange. The cached value is
	 * cast to List when read back.
	 */
	public List getEventsDuringPeriodFromDB( CustShiftReq csr, ScheduleAccessManager sam )throws Exception {
		final String key = RequestUtil.makeCacheKey( PUB_EVENTS_DURING_PERIOD_FROMDB, csr.getEmployeeID() );
		if( !containsKey( key ) )	{
			if( sam == null )
				sam = getScheduleAccessManager();
			TimeRange tmRange = getDateRange(csr, sam);
   		final Collection events = sam.getPublishedEventsForWorkResource( csr.getEmployeeID(), tmRange.getStartDate(), tmRange.getEndDate() );
			put( key, events );
		}
		return (List)get( key );
	}

	/**
	 * Widens the minimum range to campaign day boundaries in the campaign time zone, so a campaign
	 * must be found. The start goes to local midnight plus the day boundary offset, or the
	 * previous day's boundary if that lands after the start. Example: a 360-minute offset with a
	 * 03:00 start gives 06:00 of the previous day.
	 */
	public TimeRange getDateRange(CustShiftReq csr, ScheduleAccessManager sam)throws Exception {

		final String key = RequestUtil.makeCacheKey( EXTENDED_DATERANGE,	csr.getEmployeeID() );
		if( !containsKey( key ) ) {
	  	Calendar cal = Calendar.getInstance( getCampaign().getTimeZone() );
  		final TimeRange minDateRange = getMinDateRange( csr, sam );
			final Date timeSeriesRangeStart = minDateRange.getStartDate();
    	Date expandedTimeSeriesRangeStart = TimeZoneUtil.getMidNightDate(
				timeSeriesRangeStart, getCampaign().getTimeZone() );

			final int dayBoundaryOffset = getCampaign().getDayBoundaryOffset();
			if (dayBoundaryOffset > 0) {
				cal.setTime( expandedTimeSeriesRangeStart );
				cal.add( Calendar.MINUTE, dayBoundaryOffset );
		    expandedTimeSeriesRangeStart = cal.getTime();
		    if (expandedTimeSeriesRangeStart.after(timeSeriesRangeStart)) { //day boundary lies after the range start, use the previous day's boundary
		            cal.add( Calendar.DAY_OF_MONTH, -1);
		            expandedTimeSeriesRangeStart = cal.getTime();
		    }
    	}

	  	// The end goes to the day end from TimeZoneUtil.getEndDate, moved by the same offset. An
	  	// offset of 0 or less leaves both ends at plain day boundaries.
	  	final Date timeSeriesRangeEnd = minDateRange.getEndDate();
    	Date expandedTimeSeriesRangeEnd = TimeZoneUtil.getEndDate( timeSeriesRangeEnd, getCampaign().getTimeZone() );
			if (dayBoundaryOffset > 0) {
	    	cal.setTime(expandedTimeSeriesRangeEnd);
	    	cal.add(Calendar.MINUTE, dayBoundaryOffset);
	    	expandedTimeSeriesRangeEnd = cal.getTime();
    	}
			put( key, new TimeRange(expandedTimeSeriesRangeStart, expandedTimeSeriesRangeEnd) );
		}
		return (TimeRange)get( key );
	}
	
	/**
	 * Starts from the request period, or the new shift's times if one is already cached; false
	 * means none is built here. The range then widens to cover the old shift. Example: new
	 * 09:00–17:00 and old 07:00–15:00 give 07:00–17:00.
	 */
	public TimeRange getMinDateRange(CustShiftReq csr, ScheduleAccessManager sam)throws Exception {
		final String key = RequestUtil.makeCacheKey( MINIMUM_DATERANGE,	csr.getEmployeeID() );
		if( !containsKey(key) ) {
			ShiftAssignment shifttoDelete = getExistingShiftAssignToBeDeleted( csr, sam );
			TimeRange range = new TimeRange(csr.getStartTime(), csr.getEndTime());
			
			ShiftAssignment shiftAssn = getNewShiftAssignToBeCreated (csr, sam,false);
			if (shiftAssn != null) {
				range.setStartDate(shiftAssn.getStartTime());
				range.setEndDate(shiftAssn.getEndTime());
			}
			Calendar.getInstance( getCampaign().getTimeZone() );
			final Date rangeStart = (shifttoDelete != null && shifttoDelete.getStartTime().before( range.getStartDate() )) ? shifttoDelete.getStartTime() : range.getStartDate();
			final Date rangeEnd =   (shifttoDelete != null && shifttoDelete.getEndTime().after( range.getEndDate() )  ) ? shifttoDelete.getEndTime() : range.getEndDate();
			put( key, new TimeRange(rangeStart, rangeEnd) );
		}
		return (TimeRange)get( key );
	}

	/**
	 * Loads a cloned net staffing cube over the extended range and applies the trace cubes from
	 * getPostCustShiftReqTraceCube to it. When the cube's maximum least time interval equals 3,
	 * its own range is used instead. A null cube returns null without caching, so the next call
	 * retries.
	 */
	public NetStaffingCube getPostCSApprovalNetStaffingCube (CustShiftReq csr ) throws Exception	{
		final String key = RequestUtil.makeCacheKey( POST_CS_APPROVAL_NETSTAFFING_CUBE, csr.getEmployeeID() );
		if (!containsKey(key)) {
			TimeRange range = getDateRange(csr, null);
			ID empID = csr.getEmployeeID();
			NetStaffingCube nsCube = getNetStaffing( empID, range.getStartDate(), range.getEndDate() );
			if( nsCube == null )	{
				m_cat.error("No Queues Found that match the skill set of EMP: range=" + range + "\tnsCube=" + nsCube );
				return null;
			}
			TimeRange netStaffingRange = (nsCube.getMaxLeastTimeInterval() == 3)
			? nsCube.getTimeRange() : range;
			Map traceCubesMap = getPostCustShiftReqTraceCube(csr, null, null, netStaffingRange);
			getAdjustedNetStaffingCube( traceCubesMap, nsCube );
	
			if( (nsCube == null) || (traceCubesMap == null) )
				m_cat.error("No Queues Found that match the skill set of EMP: CSR=" + csr + "\tnsCube=" + nsCube + "\ttraceCubesMap=" + (traceCubesMap != null ? "" + traceCubesMap.size() : " null "));
			put( key, nsCube );
		}
		
		return (NetStaffingCube)get(key);
	}
	
	/**
	 * Checks only the minimum range and caches the answer as a Boolean.
	 */
	public boolean doesStaffingExistForPeriod(CustShiftReq csr) throws Exception{
		final String key = RequestUtil.makeCacheKey( IS_STAFFING_DATA_AVAILABLE, csr.getEmployeeID() );
		if (!containsKey(key)) {
 			TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager();
  			TimeRange range = getMinDateRange(csr, null); //Only check staffing within the request's minimum date range
  			boolean stafingExists = tsm.doesStaffingExistForPeriod(csr.getEmployeeID(), range.getStartDate(), range.getEndDate());
			put(key,new Boolean(stafingExists));
		}
		return ((Boolean) get(key)).booleanValue();
	}


	/**
	 * The key holds only the employee, so the first call's deleteExistingShift value decides the
	 * cached cube. When true and an old shift exists, its removal is applied to the cube.
	 * Otherwise the cube stays as loaded.
	 */
	public NetStaffingCube getPreCSApprovalNetStaffingCube (CustShiftReq csr, boolean deleteExistingShift ) throws Exception	{
		final String key = RequestUtil.makeCacheKey( PRE_CS_APPROVAL_NETSTAFFING_CUBE, csr.getEmployeeID() );
		if (!containsKey(key)) {
				TimeRange range = getDateRange(csr, null);
				ID empID = csr.getEmployeeID();
				NetStaffingCube nsCube = getNetStaffing( empID, range.getStartDate(), range.getEndDate() );
		
				if( nsCube == null )	{
					m_cat.error("No Queues Found that match the skill set of EMP: range=" + range + "\tnsCube=" + nsCube );
					return null;
			}
	
			TimeRange netStaffingRange = (nsCube.getMaxLeastTimeInterval() == 3) ? nsCube.getTimeRange() : range;
			Map traceCubesMap = null;
			if(deleteExistingShift){
				traceCubesMap = getPreCustShiftReqTraceCube(csr, null, null, netStaffingRange);
				if(traceCubesMap != null) {
					getAdjustedNetStaffingCube( traceCubesMap, nsCube,true );
				}
			}
			if( (nsCube == null) )		
				m_cat.error("No Queues Found that match the skill set of EMP: CSR=" + csr + "\tnsCube=" + nsCube + "\ttraceCubesMap=" + traceCubesMap != null ? "" + traceCubesMap.size() : " null ");
	
			put( key, nsCube );
		}
		return (NetStaffingCube)get(key);
	}
	/**
	 * The database cube is cached per employee and period, including a null one. Callers always
	 * get a clone, so their adjustments never change the cached copy.
	 */
	private NetStaffingCube getNetStaffing( ID employeeID, Date start, Date end ) throws Exception {
		final String key = RequestUtil.makeCacheKey( "CS_NET_STAFFING_CUBE_DB", employeeID, start, end );
		if( containsKey(key) ) {
			NetStaffingCube cube = (NetStaffingCube)get( key );
			return cloneNetStaffingCube( cube );
		}
			
		NetStaffingCube nsCube = getTimeSeriesManager().getNetStaffing( employeeID, start, end );
		put( key, nsCube );
		
		return cloneNetStaffingCube(nsCube);
	}
	/**
	 * Rebuilds the cube from the union of SP queue IDs across its four maps. An ID missing from
	 * one map passes a null part to addNetStaffing.
	 */
	private static NetStaffingCube cloneNetStaffingCube( NetStaffingCube cube ) {
		if( cube == null )
			return null;
		
		final Map<ID,PredictTraceCube> predictCubes = cube.getPredictTraceCubeMap();
		final Map<ID,RequireTraceCube> requiredCubes = cube.getRequireTraceCubeMap();
		final Map<ID,SPQueue> spQueues = cube.getSPQueueMap();
		final Map<ID,Campaign> campaigns = cube.getCampaignMap();
		
		final Set<ID> spqIDs = new HashSet<ID>();
		spqIDs.addAll( predictCubes.keySet() );
		spqIDs.addAll( requiredCubes.keySet() );
		spqIDs.addAll( spQueues.keySet() );
		spqIDs.addAll( campaigns.keySet() );
		
		final NetStaffingCube clone = new NetStaffingCube();
		for( ID spqID : spqIDs ) {
			final PredictTraceCube predictClone = (PredictTraceCube)cloneTraceCube( predictCubes.get(spqID) );
			final RequireTraceCube requireClone = (RequireTraceCube)cloneTraceCube( requiredCubes.get(spqID) ); 
			clone.addNetStaffing(
				campaigns.get(spqID), predictClone, requireClone, spQueues.get(spqID) );
		}
		
		return clone;
	}

	/**
	 * After clone(), queue, time zone, SP queue, backlogs and dirty flags per trace type are set
	 * from the source. The backlogs are narrowed to int, and the interim backlog date is copied
	 * into a new Date.
	 */
	private static TraceCube cloneTraceCube( TraceCube cube ) {
		if( cube == null )
			return null;
		
		final TraceCube clone = (TraceCube)cube.clone();
		clone.setQueueID( cube.getQueueID() );
		clone.setCampaignTimeZoneID( cube.getCampaignTimeZoneID() );
		clone.setSPQueueSID( cube.getSPQueueSID() );
		clone.setStartingBacklog( (int)cube.getStartingBacklog() );
		clone.setInterimBacklog( (int)cube.getInterimBacklog() );
		
		if( cube.getInterimBacklogDate() != null )
			clone.setInterimBacklogDate( new Date(cube.getInterimBacklogDate().getTime()) );

		final short[] types = cube.getTraceTypes();
		for( short type: types )	{
			clone.setTypeDirty( type, cube.isDirty(type) );
		}
		return clone;
	}

	/**
	 * Defaults to applying the removal of the existing shift.
	 */
	public NetStaffingCube getPreCSApprovalNetStaffingCube (CustShiftReq csr) throws Exception	{
		return  getPreCSApprovalNetStaffingCube(csr, true) ;
	}
	
 	/***
 	 * Calculates the paid minutes of the shift assignment that fall between startPeriod and endPeriod
 	 * @param sa shift assignment
 	 * @param startPeriod
 	 * @param endPeriod
 	 * @return paid minutes within the period
 	 */
 	public int getPaidDurationForSegment(ShiftAssignment sa, Date startPeriod, Date endPeriod){
 		int paidDuration = 0;
 		// The base amount is the shift's overlap with the period, case by case. Example: a shift
 		// from 08:00 to 16:00 and a period from 14:00 to 18:00 take the last branch, 16:00 − 14:00
 		// = 120 minutes. A shift matching none of the cases starts from 0.
 		if(TimePeriodUtil.inside(sa.getStartTime(), sa.getEndTime(), startPeriod, endPeriod))
 			paidDuration = sa.getDuration();
 		else if(sa.getStartTime().before(startPeriod) &&  sa.getEndTime().after(endPeriod)){
 			paidDuration = (int)(endPeriod.getTime() - startPeriod.getTime())/60000; // duration between start and end date
 		}
 		else if(sa.getStartTime().after(startPeriod) && sa.getStartTime().before(endPeriod) 
 				&& sa.getEndTime().after(endPeriod)){
 			paidDuration = (int)(endPeriod.getTime() - sa.getStartTime().getTime())/60000;
 		}else if(sa.getEndTime().after(startPeriod) && sa.getEndTime().before(endPeriod) 
 				&& sa.getStartTime().before(startPeriod)){
 			paidDuration = (int)(sa.getEndTime().getTime() - startPeriod.getTime())/60000;
 		}
 		
 		// Events outside the period or marked paid are skipped. Each unpaid event then subtracts
 		// its own overlap with the period, found by the same four cases.
 		for(Iterator itr = sa.getChildren().iterator(); itr.hasNext(); ){
 			ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr.next();
 			if(!TimePeriodUtil.overlap(startPeriod, endPeriod,shiftEventAssn.getStartTime(),
 							shiftEventAssn.getEndTime()))
				continue;
 			if(shiftEventAssn.getPaid())
				continue;
 			
 			if(TimePeriodUtil.inside(shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime() , startPeriod, endPeriod)){
 				paidDuration-= shiftEventAssn.getDuration();
 			}else if( shiftEventAssn.getStartTime().before(startPeriod) &&  shiftEventAssn.getEndTime().after(endPeriod)){
 				paidDuration -= (int)(endPeriod.getTime() - startPeriod.getTime())/60000; // duration between start and end date
	 		}
	 		else if( shiftEventAssn.getStartTime().after(startPeriod) &&  shiftEventAssn.getStartTime().before(endPeriod) 
	 				&&  shiftEventAssn.getEndTime().after(endPeriod)){
	 			paidDuration -= (int)(endPeriod.getTime() - shiftEventAssn.getStartTime().getTime())/60000;
	 		}else if( shiftEventAssn.getEndTime().after(startPeriod) &&  shiftEventAssn.getEndTime().before(endPeriod) 
	 				&&  shiftEventAssn.getStartTime().before(startPeriod)){
	 			paidDuration -= (int)( shiftEventAssn.getEndTime().getTime() - startPeriod.getTime())/60000;
	 		}
 		}
 		return paidDuration;
 	}
 	
	
}
