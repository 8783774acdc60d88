/*
 * Supplies the web layer's static entry points for custom shift requests. It forwards lifecycle
 * actions (create, update, approve, deny, withdraw) to the custom shift request manager and
 * assembles the option lists a request editor shows. The main path runs from the getCSDetailData
 * variants into populateCSDetailData. That method collects scheduling-period assignments, the
 * employee's published and editable shift assignments, and shift-template shifts and overtime
 * extensions; for a ribbon drag it then narrows the activities to those linked to understaffed
 * queues through net staffing. The results build up in a CSDetailData instance whose fields the
 * static helpers write directly, so those helpers must run in the order populateCSDetailData calls
 * them, while CSObjectData resolves a saved request's IDs into objects for a details dialog.
 */
package com.obritix.web.rm.requests.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.facade.base.FacadeException;
import com.obritix.ejb.rm.base.RmBaseException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.custshift.ejb.CustShiftReqMgr;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.rm.requests.RequestsMH;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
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
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

/**
 * Holds only static methods; each manager obtained from WfmManagerFactory here is chosen by the
 * request context's what-if flag, while request lifecycle calls go through getCSRequestManager.
 */
public class CustomShiftRequestsMH extends RequestsMH
{
    /**
     * Obtains the custom shift request manager from the inherited manager factory field; every
     * lifecycle method below goes through it.
     */
    protected static CustShiftReqMgr getCSRequestManager() throws com.obritix.ejb.bbm.base.BbmCreateException
    {
        return m_managerFactory.getCustShiftReqMgr();
    }
    
    /**
     * Selects the schedule access manager by the context's what-if flag, so published and editable
     * events are read in the mode the session is in.
     */
    protected static ScheduleAccessManager getScheduleAccessManager(RequestContext context) throws BbmEJBCreateException
    {
    	return WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode());
    }

    /**
     * The approve, tentative-approve, deny, create and update methods below are thin delegations
     * that add no checks of their own, so validation and version handling happen in the manager
     * and its exceptions reach the caller unchanged.
     */
    public static void approveCSRequest(ID requestID, ID toChoiceID, String requestVersion, String comment) 
    throws RemoteException, com.obritix.ejb.core.base.MultiUserException, RmHardValidationException, 
    BbmCreateException, RmException
    {
        getCSRequestManager().approveRequestByID(requestID, toChoiceID, requestVersion, comment);
    }
    
    public static void tentativelyApproveCSRequest(ID requestID, ID toChoiceID, String requestVersion, String comment) 
    throws MultiUserException, BbmCreateException, RmHardValidationException, RemoteException, RmException
    {
        getCSRequestManager().approveRequestTentativelyByID(requestID, toChoiceID, requestVersion, comment);
    }

    public static void denyCSRequest(ID requestID, String requestVersion, String comment) 
    throws MultiUserException, BbmCreateException, RmHardValidationException, RemoteException, RmException
    {
        getCSRequestManager().denyRequestByID(requestID, requestVersion, comment);
    }
    
    public static ID createCSRequest(CustShiftReq request, String comment) throws Exception
    {
        return getCSRequestManager().createRequest(request, comment);
    }
    
    public static void updateCSRequest(CustShiftReq request, String comment) 
    throws BbmUpdateException, com.obritix.ejb.core.base.MultiUserException, 
    com.obritix.ejb.bbm.base.BbmCreateException, RmHardValidationException, 
    java.rmi.RemoteException
    {
        getCSRequestManager().updateRequest(request, comment);
    }
    
    public static CustShiftReq getCSRequest(ID requestID) 
    throws com.obritix.ejb.bbm.base.BbmFinderException, com.obritix.ejb.bbm.base.BbmCreateException, 
    java.rmi.RemoteException, RmHardValidationException
    {
        // Fetches through the manager and casts the result to CustShiftReq; the two flags and 3L
        // are fixed arguments, the same 3L that getRequestsByEmployee passes.
        return (CustShiftReq)getCSRequestManager().getRequestByID(requestID, true, true, 3L);
    }
    
	public static Collection getRequestsByEmployee(ID empID, boolean incExpired) throws RemoteException, BbmException, RmHardValidationException 
	{
        return getCSRequestManager().getRequestsByEmployee(empID, incExpired, true, 3L);
	}

	/**
	 * Employee-facing variant: the organization setting comes from the employee's own
	 * organization, the employee-name list stays empty, and a full population is run.
	 */
	public static CSDetailData getCSDetailData(RequestContext context, ID empID, CustShiftReq request, Date fromDate, Date toDate, Date ribbonStartDate, Date ribbonEndDate, boolean isRibbonApplicable, ResourceBundle bundle, TimeZone tz)
	throws Exception
	{
        ID orgID = getEmpOrgID(context, empID);
        OrganizationSetting orgSetting = getOrgSetting(orgID);

        CSDetailData data = new CSDetailData(empID, request, orgSetting, Collections.EMPTY_LIST);
        populateCSDetailData(data, context, empID, fromDate, toDate, ribbonStartDate, ribbonEndDate, isRibbonApplicable, bundle, tz, true);

		return data;
	}

	/**
	 * Builds the data for a manager's editor, where the employee may not be chosen yet and the
	 * employee selector needs a name list.
	 */
	public static CSDetailData getCSDetailDataForManager(
			RequestContext context, 
			User user, 
			ID empID, 
            boolean isNewRequest, 
			CustShiftReq request, 
			Date fromDate, 
			Date toDate, 
			Date ribbonStartDate, 
			Date ribbonEndDate, 
			boolean isRibbonApplicable, 
			ResourceBundle bundle, 
			TimeZone tz) 
	throws RemoteException, BbmException, FacadeException, RmHardValidationException
	{
		try
		{
			// A missing employee ID falls back to the request's employee, so an existing request
			// can be opened without passing one.
			if(empID == null && request != null)
			{
				empID = request.getEmployeeID();
			}
            Collection empNameList = Collections.EMPTY_LIST;
            // For a new request the names come from every organization where the user holds the
            // CS.MODIFYREQUESTSFOREMPLOYEE scope; they fill the employee selector.
            if(isNewRequest)
            {
                Collection orgIDs = user.getAuthorizedScopes("CS.MODIFYREQUESTSFOREMPLOYEE", (short) 2);
                empNameList = EmployeeModelHandler.getEmployeeNamesForOrgs(context, orgIDs, null);

                // With no employee chosen, the first name after a locale-aware sort is
                // preselected, so the editor opens on a concrete employee; e.g. names B, A, C sort
                // to A, B, C and A's ID is used.
                if(empID == null && !empNameList.isEmpty())
                {
                    List sortedENames = new ArrayList(empNameList);
                    PersonNameUtil.sort(sortedENames, true, context.getLocaleContext());
                    EmployeeName eName = (EmployeeName)sortedENames.iterator().next();
                    empID = eName.getID();
                }
            }
			else if(request!=null)
            {
				// For an existing request the list holds only that request's employee, taken from
				// the values of the ID-to-name map.
				List ids = new ArrayList(1);
				ids.add(request.getEmployeeID());
				HashMap eNameMap = EmployeeModelHandler.getEmployeeNamesByIDs(context, ids);
				empNameList = eNameMap.values();
            }
			
            // A new request with no employees in scope returns bare data with no organization
            // setting, and population is skipped since there is no employee to load schedules for.
            if(isNewRequest && empNameList.isEmpty())
            {
                return new CSDetailData(empID, request, null, Collections.EMPTY_LIST);
            }

			// Unlike getCSDetailData, the organization setting comes from the signed-in user's own
			// organization, not from the employee's.
			ID managerOrgID = getEmpOrgID(context, context.getUser().getEmployeeID());
			OrganizationSetting orgSetting = getOrgSetting(managerOrgID);

			CSDetailData data = new CSDetailData(empID, request, orgSetting, empNameList);
			populateCSDetailData(data, context, empID, fromDate, toDate, ribbonStartDate, ribbonEndDate, isRibbonApplicable, bundle, tz, true);

			return data;
		} 
		catch (Exception e) 
		{
			// Every exception, including the declared ones, is caught and turned into a null
			// result, so callers must check for null.
			return null;
		}
	}
	
	/**
	 * Details-dialog variant: getFullData false skips the scheduling-period lookup, the shift
	 * templates and the NONE options, so only the current assignment's shift, activities and gap
	 * durations are filled; the ribbon dates are passed as null and unused.
	 */
	public static CSDetailData getCSDetailDataForDetailsDialog(RequestContext context, ID empID, CustShiftReq request, Date fromDate, Date toDate, ResourceBundle bundle, TimeZone tz)
	throws Exception
	{
		CSDetailData data = new CSDetailData(empID, request, null, Collections.EMPTY_LIST);
		populateCSDetailData(data, context, empID, fromDate, toDate, null, null, false, bundle, tz, false);

		return data;
	}
	
	/**
	 * Resolves each ID stored on the request into its object for display; a field stays null when
	 * its ID is null, and the request itself must not be null.
	 */
	public static CSObjectData getCSObjectDataForDetailsDialog(RequestContext context, CustShiftReq request) 
	throws Exception
	{
		CSObjectData data = new CSObjectData();
		WorkRuleManager workRuleManager = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
		if (request.getShiftID() != null)
		{
			ID shiftID = request.getShiftID();
			data._shift = workRuleManager.getShift(shiftID);
		}
		if(request.getActivityID() != null)
		{
			ID activityID = request.getActivityID();
			data._activity = ActivityModelHandler.getActivityByID(context, activityID);
		}
		if (request.getExtBeforeID() != null)
		{
			ID extID = request.getExtBeforeID();
            // The lookup returns a collection; the loop keeps its last element, which for one
            // requested ID is the single match, and leaves the field null when nothing is found.
            // The after-extension and gap lookups below work the same way.
            Collection<ShiftOTExtension> exts = workRuleManager.getShiftOTExtensionsByIDs(Collections.singletonList(extID));
            if(exts!=null && !exts.isEmpty())
            {
                for(ShiftOTExtension item: exts)
                {
                    data._extBeforeType = item;
                }
            }          
		}
		if (request.getExtBeforeActivityID() != null)
		{
			ID activityID = request.getExtBeforeActivityID();
			data._extBeforeActivity = ActivityModelHandler.getActivityByID(context, activityID);
		}
		if (request.getExtAfterID() != null)
		{
			ID extID = request.getExtAfterID();
            Collection<ShiftOTExtension> exts = workRuleManager.getShiftOTExtensionsByIDs(Collections.singletonList(extID));
            if(exts!=null && !exts.isEmpty())
            {
                for(ShiftOTExtension item: exts)
                {
                    data._extAfterType = item;
                }
            }
		}
		if (request.getExtAfterActivityID() != null)
		{
			ID activityID = request.getExtAfterActivityID();
			data._extAfterActivity = ActivityModelHandler.getActivityByID(context, activityID);
		}
		// Only the first element of the request's child gap collection is used; with no gaps, all
		// three gap fields stay null.
		Collection<CustShiftReqGap> gaps = request.getChildObjects(0);		
		if (gaps != null && !gaps.isEmpty())
		{
		    CustShiftReqGap gap = gaps.iterator().next();
			// When a gap start exists, both ends are formatted as times in the viewing time zone
			// and inserted into the localized CSR_IN_GAP message, so an end is expected whenever a
			// start is set.
			if(gap.getExtGapStartTime()!=null)
			{
				String start = context.getLocalizer().formatDate(new LocalDate(gap.getExtGapStartTime(), context.getViewingTimeZone()), "TIME_FORMAT");
			    String end  = context.getLocalizer().formatDate(new LocalDate(gap.getExtGapEndTime(), context.getViewingTimeZone()), "TIME_FORMAT");
			    data._extDuringGap = context.getLocalizer().i18n(context.getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "CSR_IN_GAP", start, end);
			}
			
			if(gap.getShiftOTGapID()!=null)
			{
                Collection<ShiftOTExtension> exts = workRuleManager.getShiftOTExtensionsByIDs(Collections.singletonList(gap.getShiftOTGapID()));
                if(exts!=null && !exts.isEmpty())
                {
                    for(ShiftOTExtension item: exts)
                    {
                        data._extDuringGapType = item;
                    }                
                }
			}
			if(gap.getExtGapActivityID()!=null)
			{
				ID activityID = gap.getExtGapActivityID();
				data._extDuringGapActivity = ActivityModelHandler.getActivityByID(context, activityID);
			}
		}
		return data;
	}	
	
    /**
     * Fills data in place, and the order of steps matters. The SP lookup must run before the _spID
     * check. Templates and extensions must be collected before mergeActivities reads them as the
     * eligible set. NONE options come only after the merge, and the current assignment and its
     * gaps come last. With getFullData true and no scheduling-period assignment in range, nothing
     * beyond the emptied sets is filled.
     */
    public static void populateCSDetailData(CSDetailData data, RequestContext context, ID empID, Date fromDate, Date toDate, Date ribbonStartDate, Date ribbonEndDate, boolean isRibbonApplicable, ResourceBundle bundle, TimeZone tz,boolean getFullData) throws Exception
    {        
        //Clear the data first 
        data._shifts = new HashSet(); 
        // The sets are replaced by new instances rather than cleared, so collections handed out
        // earlier by the getters are left as they were.
        data._activities= new HashSet(); 
        data._extBeforeTypes= new HashSet();
        data._extBeforeActivities= new HashSet();
        data._extAfterTypes= new HashSet(); 
        data._extAfterActivities= new HashSet();
        data._extDuringGapTypes = new HashSet();
        data._extDuringGapActivities = new HashSet();
        // The deficiency picks are reset too, since only a ribbon drag sets them and they would
        // otherwise carry over from an earlier population of the same object.
        data._mostDeficientActivity1 = null;
        data._mostDeficientActivity2 = null;
        
        // Stays null when no published shift matches; later steps treat a null assignment as
        // having no current shift.
        ShiftAssignment pubShift = null;
        if(getFullData)
        {
            //Search for assignments to add the spID
        	addSPIDToCSDetailData(data, context, bundle, tz, fromDate, toDate);
        }
        
        // Without full data the check is bypassed, so the details dialog loads the assignment even
        // when the employee has no scheduling-period assignment.
        if(data._spID != null || !getFullData)
        {
	        //Now add the shift assignment to the CustomShiftDetailData and set the gap and extension durations
            WorkRuleManager workRuleManager = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			EmpWorkRuleManager empWorkRuleManager = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());

			// Get the published (scheduled)
			java.util.Collection scheduleEvents = getScheduleAccessManager(context).getPublishedEventsForWorkResourceByType(Event.EVENT_TYPE_SHIFT_ASSIGNMENT, empID, fromDate, toDate);
			// get the Scheduled (editable versions)
			java.util.Collection unpubEvents = getScheduleAccessManager(context).getEventsForWorkResourceByType(Event.EVENT_TYPE_SHIFT_ASSIGNMENT, empID, fromDate, toDate);
            
            // with a ribbon drag, match the main shift to the ribbon dates rather than just taking the first one in the given range
            if(isRibbonApplicable)
            {
            	// Ribbon matching handles only lists of one or two assignments; the overload
            	// decides which one is closest to the drag.
            	pubShift = getShiftAssignment(scheduleEvents, fromDate, toDate, ribbonStartDate, ribbonEndDate);
            }
            else
            {
            	// Without a ribbon, the first assignment that starts inside the from/to range is
            	// taken.
            	pubShift = getShiftAssignment(scheduleEvents, fromDate, toDate);
            }
            
        	if (pubShift != null)
			{
                // pre-populate the shift we find to select in the editors, find an unpublished version for the editing.
        		ShiftAssignment unpubShift = null;
				if(isRibbonApplicable)
				{
					unpubShift = getShiftAssignment(unpubEvents, fromDate, toDate, ribbonStartDate, ribbonEndDate);
				}
				else
				{
					unpubShift = getShiftAssignment(unpubEvents, fromDate, toDate);
				}
				// The published assignment takes the editable version's ID, so the editor works
				// against the editable version; the ID becomes null when no editable assignment
				// matches. The object is changed in place.
				pubShift.setID(unpubShift == null ? null : unpubShift.getID());
                // When the published assignment has a campaign ID, it overrides the SP ID taken
                // from the campaign assignments.
                ID pubShiftSpId = pubShift.getCampaignID();
                if(pubShiftSpId != null)
                {
                    data._spID = pubShiftSpId;
                }
            }
            if(getFullData)
            {
                // IDs of the activities that have media; every activity offered below is filtered
                // through this collection by verifyForMedia.
                java.util.Collection activitiesWithMedia = ActivityModelHandler.getActivitiesWithMedia(context);
    
                // Get shift templates for the timeframe we care about
                java.util.HashMap shiftPatterns = ValidationUtil.getEmpWorkPatterns(empWorkRuleManager, workRuleManager, empID, fromDate, toDate);
                // With no shift templates in the range, no template shifts, extensions or ribbon
                // filtering are added; only the NONE options and the current assignment follow.
                if (!shiftPatterns.isEmpty())
                {
                    // Kept as a set so an activity shared by several shifts is fetched once.
                    Collection<ID> activityIDs = new HashSet<ID>();
                    // extension activity IDs are kept apart from the main shift activity IDs
                    ArrayList<ID> extBeforeActivityIDs = new ArrayList<ID>(); // gap activities are filled from this too
        			ArrayList<ID> extAfterActivityIDs = new ArrayList<ID>(); // gap activities are filled from this too

        			// loop thru all shift templates and add shift/activity info as well ot/ot extension info
                    for (Iterator it = shiftPatterns.values().iterator(); it.hasNext(); )
                    {
                        ShiftPattern shiftPattern = (ShiftPattern) it.next();
                        // A shift is offered only if it yields at least one media activity, from
                        // its events or its own activity ID; a shift whose events and main
                        // activity all lack media is left out and adds no activity IDs.
                        for(Shift shift: shiftPattern.getShiftPatternShiftAttributes().keySet())
                        {
                            Collection<ID> curShiftActivityIDs = new HashSet<ID>();
                            getActivityIdsFromShiftEvents(activitiesWithMedia, curShiftActivityIDs, shift);
                            if (shift.getActivityID() != null && verifyForMedia(activitiesWithMedia, shift.getActivityID()))
                            {
                                curShiftActivityIDs.add(shift.getActivityID());
                            }
        					if (!curShiftActivityIDs.isEmpty())
        						data._shifts.add(shift);
                            activityIDs.addAll(curShiftActivityIDs);
                        }
                    }
                    // Fetches activity objects for all collected IDs in one call.
                    getActivityObjectsFromIdsAndAddToData(data, context, activityIDs);
                        
                    // now for OT extensions from said shift templates
        			HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>> shiftOTExtensions = getOTExtensionsFromSelectedShiftPatterns(shiftPatterns.values(), fromDate);
        			// An extension's start times across all templates decide its lists:
        			// StartOfShift puts it before the shift, EndOfShift after, and
        			// StartOrEndOfShift both; each extension that reaches either branch also goes
        			// to the during-gap list.
        			for (Iterator it = shiftOTExtensions.entrySet().iterator(); it.hasNext(); )
        			{
        				Map.Entry<ShiftOTExtension, Set<ShiftPattern.StartTime>> entry = (Map.Entry<ShiftOTExtension, Set<ShiftPattern.StartTime>>) it.next();
        				ShiftOTExtension shiftOTExtension = entry.getKey();
        				Set<ShiftPattern.StartTime> startTimes = entry.getValue();
        				for (ShiftPattern.StartTime startTime : startTimes)
        				{
        					if (startTime.equals(ShiftPattern.StartTime.StartOfShift) || startTime.equals(ShiftPattern.StartTime.StartOrEndOfShift))
        					{
        						data._extBeforeTypes.add(shiftOTExtension);
                                data._extDuringGapTypes.add(shiftOTExtension);
        						// These are lists, so the same activity ID can be added more than
        						// once when several extensions share an activity; the fetched
        						// activities then go into sets.
        						if (shiftOTExtension.getActivityID() != null && verifyForMedia(activitiesWithMedia, shiftOTExtension.getActivityID()))
        							extBeforeActivityIDs.add(shiftOTExtension.getActivityID());
        					}
        
        					if (startTime.equals(ShiftPattern.StartTime.EndOfShift) || startTime.equals(ShiftPattern.StartTime.StartOrEndOfShift))
        					{
        						data._extAfterTypes.add(shiftOTExtension);
                                data._extDuringGapTypes.add(shiftOTExtension);
        
        						if (shiftOTExtension.getActivityID() != null && verifyForMedia(activitiesWithMedia, shiftOTExtension.getActivityID()))
        							extAfterActivityIDs.add(shiftOTExtension.getActivityID());
        					}
        				}
        			}
        
        			// now that we discovered everything in total, lets actually get the users dto objects
        			if (!extBeforeActivityIDs.isEmpty()) {
        				// Before-extension activities also feed the during-gap activities, and the
        				// after-extension block below does the same, so the gap list becomes the
        				// union of both.
        				java.util.Collection<Activity> activities = ActivityModelHandler.getActivitiesByIDs(context, extBeforeActivityIDs);
        				data._extBeforeActivities.addAll(activities);
                        data._extDuringGapActivities.addAll(activities);
        			}
                
        			if (!extAfterActivityIDs.isEmpty()) {
        				java.util.Collection<Activity> activities = ActivityModelHandler.getActivitiesByIDs(context, extAfterActivityIDs);
        				data._extAfterActivities.addAll(activities);
                        data._extDuringGapActivities.addAll(activities);
        			}

					// with a ribbon drag only the deficient activities are offered, otherwise all of them
                    mergeActivities(empID, fromDate, toDate, ribbonStartDate, ribbonEndDate, isRibbonApplicable, pubShift, data, context, tz);
                }
                // Runs after mergeActivities, so the NONE entries are never part of the eligible
                // set used to find deficient activities, yet they still land in the sets the
                // ribbon branch creates.
                addNoneExtensionOptionsToCSDetailData(data, context, bundle);
            }
        	// The current assignment's own shift, activities and extensions are added on top of
        	// what the template and ribbon steps left, so they stay selectable even when no
        	// template offers them.
        	addShiftAssignmentToCSDetailData(data, pubShift, context, bundle, tz);
            // Gap durations are read from the published events after clearInvalidExtensions may
            // have zeroed an extension on the assignment, and a zeroed side gets no gap duration.
            addGapDurationsToCSDetailData(data, scheduleEvents);
        }
    }

    /**
     * Does nothing for an empty ID collection, so no lookup is made; otherwise it adds the fetched
     * activities to the main activity set.
     */
    protected static void getActivityObjectsFromIdsAndAddToData(CSDetailData data, RequestContext context, Collection<ID> activityIDs)
            throws RemoteException, BbmException
    {
        if (!activityIDs.isEmpty())
        {
            Collection<Activity> activities = ActivityModelHandler.getActivitiesByIDs(context, activityIDs);
            data._activities.addAll(activities);
        }
    }

    /**
     * Adds to the caller's collection the activity ID of each shift event whose activity has
     * media; events with no activity are skipped.
     */
    private static void getActivityIdsFromShiftEvents(Collection activitiesWithMedia, Collection<ID> activityIDs, Shift shift) throws Exception
    {
        Collection<ShiftEvent> shiftEvents = shift.getShiftEvents();
        for(ShiftEvent se: shiftEvents)
        {
            ID seActID = se.getActivityID();
            if(seActID!=null && verifyForMedia(activitiesWithMedia, seActID))
            {
                activityIDs.add(seActID);
            }
        }
    }

    /**
     * With a ribbon drag, replaces the offered activities by the deficient activities found within the
     * ribbon drag dates outside of the main shift; otherwise merges the main and extension activities.
     */
    private static void mergeActivities(
    		ID empID,
			Date fromDate, 
			Date toDate, 
			Date ribbonStartDate, 
			Date ribbonEndDate, 
			boolean isRibbonApplicable, 
			ShiftAssignment sa, 
			CSDetailData data, 
			RequestContext context, 
			TimeZone tz) 
    throws BbmEJBCreateException, BbmFinderException, RemoteException, BbmException, Exception
	{
		if(isRibbonApplicable)
		{					
			// Part 1 starts as the whole ribbon and part 2 as absent, so with no main shift the
			// whole ribbon is checked as part 1.
			Date ribbonStartDate1 = ribbonStartDate;
			Date ribbonEndDate1 = ribbonEndDate;
			Date ribbonStartDate2 = null;
			Date ribbonEndDate2 = null;


			// Example with a main shift of 09:00 to 17:00: a ribbon of 10:00 to 12:00 lies inside
			// and is checked as part 1; 07:00 to 11:00 checks 07:00 to 09:00; 17:00 to 19:00
			// checks 17:00 to 19:00 as part 2; 07:00 to 19:00 checks both 07:00 to 09:00 and 17:00
			// to 19:00.
			if (sa!=null) {
				TimeRange mainShiftTimeRange = getMainShiftTimeRange(sa,tz);
				Date mainShiftStartTime = mainShiftTimeRange.getStartDate();
				Date mainShiftEndTime = mainShiftTimeRange.getEndDate();

				// ribbon drag is before or inside the main shift, only check deficient activity from ribbon drag dates.
				if ((ribbonStartDate.before(mainShiftStartTime) && !ribbonEndDate.after(mainShiftStartTime))
						|| (!ribbonStartDate.before(mainShiftStartTime) && !ribbonEndDate.after(mainShiftEndTime)))
				{
					ribbonStartDate2 = null;
					ribbonEndDate2 = null;
				}
				else if(!ribbonStartDate.before(mainShiftEndTime) && ribbonEndDate.after(mainShiftEndTime))
				{	// ribbon drag is entirely after the main shift, so only the later part is checked with the ribbon drag dates
					ribbonStartDate2 = ribbonStartDate;
					ribbonEndDate2 = ribbonEndDate;
					ribbonStartDate1 = null;
					ribbonEndDate1 = null;
				}
				else if(ribbonStartDate.before(mainShiftStartTime) && !ribbonEndDate.after(mainShiftEndTime))
				{
					// Reached when the ribbon starts before the main shift and ends inside it, so
					// part 1 is cut at the main shift start and part 2 stays absent.
					ribbonEndDate1 = mainShiftStartTime;

				}
				else if (ribbonStartDate.before(mainShiftStartTime) && ribbonEndDate.after(mainShiftEndTime)) 
				{	// ribbon drag is out bounding main shift at both ends, so check deficient activities
					// from ribbon start date to main shift start time, and then from main shift end time to ribbon end date
					ribbonEndDate1 = mainShiftStartTime;
					ribbonStartDate2 = mainShiftEndTime;
					ribbonEndDate2 = ribbonEndDate;
				}	
				else if (ribbonStartDate.before(mainShiftEndTime) && ribbonEndDate.after(mainShiftEndTime)) 
				{	// ribbon drag ends after shift end time, so we check deficient
					// activities from shift end time to ribbon end date
					ribbonStartDate2 = mainShiftEndTime;
					// Reached when the ribbon starts inside the main shift and runs past its end;
					// e.g. 15:00 to 19:00 against 09:00 to 17:00 checks only 17:00 to 19:00.
					ribbonEndDate2 = ribbonEndDate;
					ribbonStartDate1 = null;
					ribbonEndDate1 = null;
				}
			}

			TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
			// Net staffing is loaded once for the whole ribbon, and each part then reads its own
			// sub-range from the same cube.
			NetStaffingCube nsCube = timeSeriesManager.getNetStaffing(empID, ribbonStartDate, ribbonEndDate);    

			// These start empty, so a part that is skipped, or whose helper returns no activities,
			// contributes nothing.
			Collection allDeficientActivities1 = new HashSet();
			Collection allDeficientActivities2 = new HashSet();
			Activity mostDeficientActivity1 = null;
			Activity mostDeficientActivity2 = null;

			HashMap deficiencyMap;

			// ribbonStartDate1/ribbonEndDate1 cover the part before the main shift,
			// ribbonStartDate2/ribbonEndDate2 the part after it
			if (ribbonStartDate1 != null)
			{
				// The helper returns an empty map when the part's start lies outside fromDate to
				// toDate, and the defaults above then stay in place.
				deficiencyMap = getDeficientActivitiesFromNetStaffingCube(nsCube, empID, fromDate, toDate, ribbonStartDate1, ribbonEndDate1, data, context);

				if (deficiencyMap.get("allDeficientActivities") != null)
					allDeficientActivities1 = (Collection)deficiencyMap.get("allDeficientActivities");
				mostDeficientActivity1 = (Activity) deficiencyMap.get("mostDeficientActivity");
			}

			if(ribbonStartDate2 != null)
			{
				deficiencyMap = getDeficientActivitiesFromNetStaffingCube(nsCube, empID, fromDate, toDate, ribbonStartDate2, ribbonEndDate2, data, context);

				if (deficiencyMap.get("allDeficientActivities") != null)
					allDeficientActivities2 = (Collection)deficiencyMap.get("allDeficientActivities");
				mostDeficientActivity2 = (Activity) deficiencyMap.get("mostDeficientActivity");
			}

			// If a part was evaluated but its start fell outside the date range, its empty set is
			// kept.
			allDeficientActivities1.addAll(allDeficientActivities2);

			// Finally assign activities
			data._activities = allDeficientActivities1;
			// The main, before and after sets get independent copies of the same deficient set, so
			// adding NONE options to the extension sets later does not add them to the main set;
			// the during-gap activities keep what the template step built.
			data._extBeforeActivities = cloneCollection(allDeficientActivities1);
			data._extAfterActivities = cloneCollection(allDeficientActivities1);

			// The two picks are kept separately; each is null when its part was not checked or had
			// no deficient queue with eligible activities.
			data._mostDeficientActivity1 = 	mostDeficientActivity1;
			data._mostDeficientActivity2 = mostDeficientActivity2;
		}
		else
		{							
			// without a ribbon drag main and extension activities are offered alike
			data._activities.addAll(data._extBeforeActivities);
			data._activities.addAll(data._extAfterActivities);
			// After these four calls, all three sets hold the same union of main, before-extension
			// and after-extension activities.
			data._extBeforeActivities.addAll(data._activities);
			data._extAfterActivities.addAll(data._activities);
		}
	}

    /**
     * Returns a map with "allDeficientActivities" and, when one is found, "mostDeficientActivity".
     * The map stays empty when the part start is null or outside fromDate to toDate, with both
     * ends inclusive. Only queues that pass isNonCombinedQueueWithNetStaffingDeficiency are
     * considered, and their activities must also be among the data's current main or extension
     * activities.
     */
    private static HashMap getDeficientActivitiesFromNetStaffingCube(NetStaffingCube nsCube, ID empID, Date fromDate, Date toDate,
            Date ribbonStartDate, Date ribbonEndDate, CSDetailData data, RequestContext context)
            throws BbmEJBCreateException, BbmFinderException, RemoteException, BbmException, Exception
    {
        HashMap resultMap = new HashMap(2);
        if(ribbonStartDate!=null && !ribbonStartDate.before(fromDate) && !ribbonStartDate.after(toDate)) {
            Collection<Activity> allDeficientActivities = null;
            Map<SPQueue, Double> spqAggMap;
			
            // Moves the end back by one millisecond before reading the cube; e.g. 17:00 to 19:00
            // is read as 17:00 to 18:59:59.999.
            ribbonEndDate = new Date(ribbonEndDate.getTime() - 1);
            spqAggMap = nsCube.getNetStaffingForDateRange(ribbonStartDate, ribbonEndDate);
			
            // get SPID from SPQAggMap
            List<ID> spIDs = getListOfSPIDSFromSpqAggMap(spqAggMap);
	
            CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
            Collection<SchedulingPeriod> schedulingPeriodLst = campaignManager.getSchedulingPeriodsByID(spIDs);
            // Each scheduling period's skill-based flag decides below whether a queue's activities
            // are filtered by hop queue.
            Map<ID, Boolean> spSkillMap = getSpIsSkilledMap(schedulingPeriodLst);
	
            // for each queue with negative net staffing, get all linked activities that are eligible
            // for the data, and find the queue with the lowest net staffing
            Set<SPQueue> deficientSPQueues = new HashSet<SPQueue>();
            SPQueue mostDeficientSPQueue = null;
            // The zero value is only a placeholder: the null check on the queue lets the first
            // qualifying queue win regardless, and after that only a strictly lower value replaces
            // it.
            Double mostDeficientNS = 0.00;
            Set<ID> allDeficientActivityIDs = new HashSet<ID>();
            Collection mostDeficientActivityIDs = null;
			
            // eligible are the main activities as well as the extension before/after activities
            HashSet allElligibleActivities = new HashSet();
            // Reads the sets built from the templates; both part calls run before mergeActivities
            // replaces those sets, so eligibility reflects what the employee's templates allow.
            allElligibleActivities.addAll(data.getActivities());
            allElligibleActivities.addAll(data.getExtBeforeActivities());
            allElligibleActivities.addAll(data.getExtAfterActivities());
            HashSet allElligibleActivityIDs = convertActivitiesToIDs(allElligibleActivities);
	
            ActivityManager activityManager = WfmManagerFactory.getActivityManager(context.isInWhatIfMode());
            // Passed as null, so findActivitiesIDLinkTotheQueue queries the activity manager for
            // each deficient queue's media.
            Map<ID, Collection<ID>> mediaIdToActivityIdMap = null;
	
            for(Iterator<Map.Entry<SPQueue, Double>> it = spqAggMap.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry<SPQueue, Double> entry = it.next();
                SPQueue spq = entry.getKey();
                ID spqQueueID = spq.getQueueID();
                // Each map entry is one scheduling-period queue with its aggregated net staffing,
                // unboxed here.
                double ns = entry.getValue();
                // Queues at zero or above, marker values and combined queues (no queue ID) are
                // skipped. A NaN value also counts as not deficient here.
                if(!isNonCombinedQueueWithNetStaffingDeficiency(spqQueueID, ns))
                {
                    continue;
                }
                deficientSPQueues.add(spq);
    
                // Gets the activities linked to the queue's media, then narrows them for
                // skill-based periods to those whose hop queues include this queue.
                Collection<ID> activitiesForCurSPQueue = findActivitiesIDLinkTotheQueue(mediaIdToActivityIdMap, activityManager, spq);
                filterOutQueueHoppingActivities(spSkillMap, activityManager, spq, spqQueueID, activitiesForCurSPQueue);
				
                // The queue is skipped when no activity is linked to its media or the hop filter
                // removed them all.
                if(activitiesForCurSPQueue==null || activitiesForCurSPQueue.isEmpty())
                {
                    continue;
                }
				
                // retain ONLY the stuff that's deficient and available for the main shift
                activitiesForCurSPQueue.retainAll(allElligibleActivityIDs);
				
                if(activitiesForCurSPQueue.isEmpty())
                {
                    continue;
                }
                allDeficientActivityIDs.addAll(activitiesForCurSPQueue);
                // Example: queues at -2.5 and -4.0 that both keep eligible activities; the first
                // sets the pick at -2.5 and the second replaces it because -4.0 < -2.5. On a tie
                // the earlier queue in map order stays.
                if(mostDeficientSPQueue==null || ns<mostDeficientNS)
                {
                    mostDeficientSPQueue = spq;
                    mostDeficientNS = ns;
                    mostDeficientActivityIDs = activitiesForCurSPQueue; // all the tentative/non-tentative activities for the most deficient queue are in this collection
                }
            }
            // Fetches all deficient activity objects in one call; the key is stored even when the
            // ID set is empty.
            allDeficientActivities = ActivityModelHandler.getActivitiesByIDs(context, allDeficientActivityIDs);
            resultMap.put("allDeficientActivities", allDeficientActivities); 
            // The most deficient activity is the first ID that the winning queue's filtered
            // collection yields, so with several eligible activities on that queue the choice
            // follows that collection's iteration order.
            if(mostDeficientActivityIDs!=null && !mostDeficientActivityIDs.isEmpty()) {
                Iterator mostDefIt = mostDeficientActivityIDs.iterator();
                if(mostDefIt.hasNext()) {
                    resultMap.put("mostDeficientActivity", ActivityModelHandler.getActivityByID(context, (ID)mostDefIt.next()));
                }
            }
        }
        return resultMap;
    }

    /**
     * Returns the activity IDs for the queue's media; when the given map is null or lacks that
     * media, a fresh single-media query is made and used for this call only. The result is null
     * when the media has no entry.
     */
    private static Collection<ID> findActivitiesIDLinkTotheQueue(Map<ID, Collection<ID>> mediaIdToActivityIdMap,
            ActivityManager activityManager, SPQueue spq) throws BbmFinderException, RemoteException
    {
        Map<ID, Collection<ID>> mediaIdToActivityIdMapTemp = mediaIdToActivityIdMap;
        if(mediaIdToActivityIdMapTemp==null || !mediaIdToActivityIdMapTemp.containsKey(spq.getMediaID()))
        {
            mediaIdToActivityIdMapTemp = activityManager.findActivitiesForMedia(Collections.singletonList(spq.getMediaID()));
        }
        return mediaIdToActivityIdMapTemp.get(spq.getMediaID());
    }

    /**
     * Only skill-based scheduling periods filter their activities by hop queue; the filter removes
     * entries from the given collection in place.
     */
    private static void filterOutQueueHoppingActivities(Map<ID, Boolean> spSkillMap, ActivityManager activityManager,
            SPQueue spq, ID spqQueueID, Collection<ID> activitiesForCurSPQueue) throws BbmFinderException, RemoteException
    {
        if(isSPSkilled(spSkillMap, spq.getSpID()))
        {
            Map activityIDsToHopQueueIDs = activityManager.findQueueForActivities(activitiesForCurSPQueue);
            filterOutQueueHoppingActivitiesThatAreNotLinkedToThisQueue(spqQueueID, activitiesForCurSPQueue, activityIDsToHopQueueIDs);
        }
    }

    /**
     * Returns the flag recorded for the scheduling period, or null when the map has no entry for
     * it.
     */
    private static Boolean isSPSkilled(Map<ID, Boolean> spSkillMap, ID spID)
    {
        return spSkillMap.get(spID);
    }

	/**
	 * Makes a shallow copy into a new HashSet and returns null for null input; callers use it so
	 * the sets assigned to the detail data are separate instances.
	 */
	private static HashSet cloneCollection(Collection items)
	{
		if (items != null)
		{
			HashSet result = new HashSet(items.size());
			for (Iterator it = items.iterator(); it.hasNext(); ) 
			{
				result.add(it.next());
			}
			return result;
		}

		return null;
	}

	/**
	 * Maps each activity to its ID; every element must be an Activity or the cast fails.
	 */
	private static HashSet convertActivitiesToIDs(HashSet activities)
	{
		HashSet ids = new HashSet(activities.size());
		for (Iterator it = activities.iterator(); it.hasNext(); ) 
		{
			ids.add(((Activity)it.next()).getID());
		}

		return ids;
	}

    /**
     * Records each scheduling period the employee is assigned to in the range with that
     * assignment's start and end. A later assignment with the same SP ID replaces the earlier
     * pair, and _spID ends as the SP ID of the last assignment seen. With no assignments, both
     * fields keep their previous values.
     */
    private static void addSPIDToCSDetailData(CSDetailData data, RequestContext context, ResourceBundle bundle, TimeZone tz, Date fromDate,
			Date toDate) throws Exception
    {
        CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
        Collection assignments = campaignManager.getWorkResourceCampaignAssignments(data.getEmpID(), fromDate, toDate);
        if(assignments!=null && !assignments.isEmpty())
        {
			
			data._spIDMap = new HashMap<ID, Pair<Date,Date>>();
			
            for(Iterator it = assignments.iterator(); it.hasNext(); )
            {
                CampaignWorkResource assignment = (CampaignWorkResource)it.next();
                if(assignment!= null && assignment.getSPID()!=null)
                {
                    data._spID = assignment.getSPID();
				    Pair<Date, Date> datePair = new Pair<Date, Date>();
				    datePair.setFirst(assignment.getStartTime());
				    datePair.setSecond(assignment.getEndTime());
					data._spIDMap.put(assignment.getSPID(), datePair);
                }
            }
        }
    }

	/**
	 * Returns the first ShiftAssignment whose start lies from fromDate inclusive to toDate
	 * exclusive; nulls and other event types are skipped, and null comes back when nothing
	 * matches. For a one-day range, a shift starting exactly at toDate is excluded.
	 */
	private static ShiftAssignment getShiftAssignment(Collection scheduleEvents, Date fromDate, Date toDate)
	throws Exception
	{	
		ShiftAssignment rtnSa = null;

		for (java.util.Iterator it = scheduleEvents.iterator(); it.hasNext(); )
		{
			Object obj = it.next();
			if (obj != null && obj instanceof ShiftAssignment)
			{
				Date eventStart = ((ShiftAssignment)obj).getStartTime();
				if (!eventStart.before(fromDate) && eventStart.before(toDate)) 
				{
					return (ShiftAssignment)obj;
				}
			}
		}

		return rtnSa;
	}

	/**
	 * Instead of returning the first SA in the given list, matches it up with the ribbon drag dates.
	 * <p>
	 * <b>1) with a single SA</b> see {@link #getShiftAssignmentForSingleSA}<br>
	 * <b>2) with two SAs</b> see {@link #getClosestShiftToRibbonDrag}<br>
	 * Otherwise null is returned.
	 * </p>
	 */
	private static ShiftAssignment getShiftAssignment(Collection scheduleEvents, Date fromDate, Date toDate, Date ribbonStartDate, Date ribbonEndDate)
	throws Exception
	{	
		// The collection must be a List, and a size other than one or two yields null, so three or
		// more assignments in the range leave no main shift.
		List<ShiftAssignment> shiftAssignments = (List<ShiftAssignment>) scheduleEvents;
		ShiftAssignment rtnSa = null;

		int shiftAssnsSize = shiftAssignments.size();
		if(shiftAssnsSize == 1)
		{
			rtnSa = getShiftAssignmentForSingleSA(fromDate, toDate, ribbonStartDate, shiftAssignments);
		}
		else if(shiftAssnsSize == 2)
		{
			rtnSa = getClosestShiftToRibbonDrag(shiftAssignments, ribbonStartDate, ribbonEndDate);
		}

		return rtnSa;
	}

	/**
	 * Gets the shift assignment if it starts within the given date range, if the ribbon starts
	 * before the end of the shift, or if the ribbon starts less than four hours after the end of
	 * the shift; otherwise the shift assignment is too far away from the ribbon start date and
	 * null is returned.
	 */
	protected static ShiftAssignment getShiftAssignmentForSingleSA(Date fromDate, Date toDate, Date ribbonStartDate,
			List<ShiftAssignment> shiftAssignments) 
	{
		// Four hours in milliseconds: 4 × 3,600,000.
		long FOURHRS = 14400000;
		
		ShiftAssignment rtnSa = null;
		ShiftAssignment sa = shiftAssignments.get(0);
		Date eventEnd = sa.getEndTime();

		// if the shift starts in the given range we're ok
		Date eventStart = sa.getStartTime();			
		// Example with fromDate 00:00 and toDate the next 00:00: a shift starting at 08:00 is
		// taken at once, and one that started the day before and ends at 17:00 is kept if the
		// ribbon starts before 17:00.
		if(!eventStart.before(fromDate) && eventStart.before(toDate)) 
		{
			rtnSa = sa;
		}
		else
		{
			// if the ribbon starts before the end of shift, keep it
			if(ribbonStartDate.before(eventEnd))
			{
				rtnSa = sa;
			}
			else
			{
				// if ribbon start is 4 hours or more after end of shift, discard
				long msBetweenEndOfShiftAndStartOfRibbon = ribbonStartDate.getTime() - eventEnd.getTime();
				// A ribbon starting at 20:30 after a 17:00 end gives 12,600,000 ms, under the
				// limit, so the shift is kept; at 21:00 the gap is exactly 14,400,000 and the
				// shift is dropped.
				rtnSa = msBetweenEndOfShiftAndStartOfRibbon < FOURHRS ? sa : null;
			}
		}
				
		return rtnSa;
	}

	/**
	 * Gets the SA that is closest to the ribbon drag: the distance from the end of the earlier shift to the
	 * ribbon start is compared with the distance from the ribbon end to the start of the later shift.
	 * An SA overlapped by the ribbon counts as the closest. Throws if the ribbon overlaps both shifts.
	 */
	protected static ShiftAssignment getClosestShiftToRibbonDrag(List<ShiftAssignment> shiftAssignments, Date ribbonStartDate, Date ribbonEndDate) throws Exception
	{	
		ShiftAssignment rtnSa = null;
		
		ShiftAssignment sa1 = shiftAssignments.get(0);
		ShiftAssignment sa2 = shiftAssignments.get(1);
		// A null element lets the other one win without any distance check; two nulls give null.
		if(sa1 == null)
		{
			rtnSa = sa2 != null ? sa2 : null;
			return rtnSa;
		}
		else if(sa2 == null)
		{
			return sa1;
		}
		
		Date sa1StartTime = sa1.getStartTime();
		Date sa2StartTime = sa2.getStartTime();

		ShiftAssignment firstShift = sa1;
		ShiftAssignment secondShift = sa2;
		// Orders the two by start time; with equal starts, sa1 stays first.
		if(sa2StartTime.before(sa1StartTime))	
		{
			firstShift = sa2;
			secondShift = sa1;
		}

		// These one-day values are replaced in the branch that computes distances, and the other
		// branch throws.
		long ONEDAY = 86400000;
		long msFromSa1ToStartOfRibbon = ONEDAY;
		long msFromSa2ToEndOfRibbon = ONEDAY;
		
        // Entered when the ribbon starts after the earlier shift ends or ends before the later
        // shift starts; if neither holds, the ribbon reaches into both shifts and the exception
        // below is thrown.
        if(ribbonStartDate.after(firstShift.getEndTime()) || ribbonEndDate.before(secondShift.getStartTime())) 
        {
        	if(ribbonStartDate.before(firstShift.getEndTime()))
        	{
        		// A ribbon overlapping a shift gets a distance of -1 to it, which is below any
        		// real distance, so that shift wins.
        		msFromSa1ToStartOfRibbon = -1;
        	}
        	else
        	{
        		msFromSa1ToStartOfRibbon = ribbonStartDate.getTime() - firstShift.getEndTime().getTime();
        	}

        	if(ribbonEndDate.after(secondShift.getStartTime()))
        	{
        		msFromSa2ToEndOfRibbon = -1;
        	}
        	else
        	{
        		msFromSa2ToEndOfRibbon = secondShift.getStartTime().getTime() - ribbonEndDate.getTime();
        	}

        	// on equal distances the 2nd shift is favored
        	long shortestDistance = Math.min(msFromSa1ToStartOfRibbon, msFromSa2ToEndOfRibbon);
        	// Example with the earlier shift ending at 12:00 and the later starting at 18:00: a
        	// ribbon of 13:00 to 14:00 gives 3,600,000 against 14,400,000 and picks the earlier
        	// shift, while 14:00 to 16:00 gives 7,200,000 for both and picks the later one.
        	rtnSa = shortestDistance == msFromSa2ToEndOfRibbon ? secondShift : firstShift;
        }
        else  
        {
        	// The error carries the RmWebBundle key, so its message is resolved from that bundle.
        	throw new RmBaseException("com.obritix.web.rm.l10n.RmWebBundle", "CSR_ERROR_RIBBON_OVERLAPS_BOTH_SHIFTS", null);
        }
        
		return rtnSa;
	}

	/** Returns the time range of the main shift, i.e. the shift assignment without its extensions */
	public static TimeRange getMainShiftTimeRange(ShiftAssignment sa, TimeZone tz) {
		// Example: an assignment from 08:00 to 18:00 with 60 minutes of extension before and 30
		// after gives a main shift of 09:00 to 17:30. The minutes are applied through a Calendar
		// in the given time zone, and a null assignment yields null.
		if (sa != null) {
			Calendar cal = Calendar.getInstance( tz );
			cal.setTime( sa.getStartTime() );
			cal.add(Calendar.MINUTE, sa.getExtensionBefore());
			Date mainShiftStartTime = cal.getTime();
			cal.setTime( sa.getEndTime() );
			cal.add(Calendar.MINUTE, -(sa.getExtensionAfter()));
			Date mainShiftEndTime = cal.getTime();
			return new TimeRange(mainShiftStartTime, mainShiftEndTime);
		}
		return null;
	}
	
	private static void addShiftAssignmentToCSDetailData(CSDetailData data, ShiftAssignment sa, RequestContext context, ResourceBundle bundle, TimeZone tz)
	throws Exception
	{								
		// With no assignment nothing is added; otherwise the objects are added first, because
		// clearInvalidExtensions then rewrites the extension fields that step reads.
		if (sa != null) 
		{
			addShiftAssignmentObjectsToCSDetailData(sa, data, context, bundle, tz);
			clearInvalidExtensions(data);
		}
	}

	/**
	 * Linear search through the media activity IDs using equals, with each element cast to ID; an
	 * empty collection makes every activity fail the check.
	 */
	private static boolean verifyForMedia(Collection activitiesWithMedia, ID activityID)
    throws Exception
    {
        for (java.util.Iterator iterator = activitiesWithMedia.iterator(); iterator.hasNext();)
        {
            ID actID = (ID)iterator.next();
            if (actID.equals(activityID))
                return true;
        }
        return false;
    }

	/**
	 * Sets the given assignment as the current one and puts its shift, media activities and
	 * extensions into the option sets, so the editor can preselect them even when no template
	 * offered them; it also sets the main shift start and end. Placeholder entries carry
	 * CustomShiftRequestFormPopupPM.CUSTOM_ID and a localized name in angle brackets.
	 */
	private static void addShiftAssignmentObjectsToCSDetailData(ShiftAssignment shiftAssignment, CSDetailData data, RequestContext context,
			ResourceBundle bundle, TimeZone tz)
	throws Exception 
	{
		WorkRuleManager workRuleManager = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
		
		data._shiftAssignment = shiftAssignment;
		ID shiftID = data._shiftAssignment.getShiftID();
		ID mainActivityID = data._shiftAssignment.getActivityID();
		ID extBeforeID = data._shiftAssignment.getOTExtensionBeforeID();
		ID extBeforeActivityID = data._shiftAssignment.getOTExtensionBeforeActivityID();
		ID extAfterID = data._shiftAssignment.getOTExtensionAfterID();
		ID extAfterActivityID = data._shiftAssignment.getOTExtensionAfterActivityID();
		
		Collection<ID> mainActivityIdsToGet = new ArrayList<ID>(); // activity IDs of the main shift
		
        Collection<ShiftEventAssignment> shiftAssignmentList = data._shiftAssignment.getChildren();
        Collection activitiesWithMedia = ActivityModelHandler.getActivitiesWithMedia(context);

        // Activities from the assignment's shift events count only when they have media.
        for(ShiftEventAssignment seAssignment: shiftAssignmentList) 
        {
            ID curActivityID = seAssignment.getActivityID();
            if(curActivityID!=null && verifyForMedia(activitiesWithMedia, curActivityID)) 
            {
                mainActivityIdsToGet.add(curActivityID);
            }
        }

        // A stored shift is offered only when it has a main activity; without a shift ID the
        // assignment is custom, so a placeholder shift carrying the assignment's main activity is
        // created.
        if (shiftID != null)
        {
            Shift shift = workRuleManager.getShift(shiftID);
     	   if (shift != null && shift.getActivityID()!= null)
     		   data._shifts.add(shift);		
        }
		else 
        {
			Shift shift = new Shift();
			shift.setID(CustomShiftRequestFormPopupPM.CUSTOM_ID);
			shift.setName("<" + context.getLocalizer().i18n(bundle, "CSR_CUSTOM_SHIFT") + ">");
			shift.setActivityID(mainActivityID);
			data._shifts.add(shift);
        }
		
		// confirm the main activity actually has media!
		if (mainActivityID != null && verifyForMedia(activitiesWithMedia, mainActivityID)) 
		{
			mainActivityIdsToGet.add(mainActivityID);
		}
		
		// now do main shift activities
		getActivityObjectsFromIdsAndAddToData(data, context, mainActivityIdsToGet);

		// The before-extension type is added when its ID resolves, and an empty lookup leaves the
		// set unchanged; the after-extension block below works the same way.
		if (extBeforeID != null)
		{
		    Collection<ShiftOTExtension> exts = workRuleManager.getShiftOTExtensionsByIDs(Collections.singletonList(extBeforeID));
		    if(exts!=null && !exts.isEmpty())
		    {
		        data._extBeforeTypes.addAll(exts);
		    }
		}

		if (extBeforeActivityID != null)
		{
			Activity activity = ActivityModelHandler.getActivityByID(context, extBeforeActivityID);
			if (activity != null)
				data._extBeforeActivities.add(activity);

			// An extension activity with no extension type but a positive duration is shown as a
			// custom placeholder type carrying that activity; with zero minutes no placeholder is
			// added.
			if (extBeforeID == null && data._shiftAssignment.getExtensionBefore() > 0)
			{
				ShiftOTExtension ext = new ShiftOTExtension();
				ext.setID(CustomShiftRequestFormPopupPM.CUSTOM_ID);
				ext.setName("<" + context.getLocalizer().i18n(bundle, "CSR_CUSTOM_EXTENSION") + ">");
				ext.setActivityID(extBeforeActivityID);
				data._extBeforeTypes.add(ext);
			}
		}

		if (extAfterID != null)
		{
		    Collection<ShiftOTExtension> exts = workRuleManager.getShiftOTExtensionsByIDs(Collections.singletonList(extAfterID));
            if(exts!=null && !exts.isEmpty())
            {
                data._extAfterTypes.addAll(exts);
            }
		}

		if (extAfterActivityID != null)
		{
			Activity activity = ActivityModelHandler.getActivityByID(context, extAfterActivityID);
			if (activity != null)
				data._extAfterActivities.add(activity);

			if (extAfterID == null && data._shiftAssignment.getExtensionAfter() > 0)
			{
				ShiftOTExtension ext = new ShiftOTExtension();
				ext.setID(CustomShiftRequestFormPopupPM.CUSTOM_ID);
				ext.setName("<" + context.getLocalizer().i18n(bundle, "CSR_CUSTOM_EXTENSION") + ">");
				ext.setActivityID(extAfterActivityID);
				data._extAfterTypes.add(ext);
			}
		}

		// The assignment is non-null here, so the range is too; the extension minutes are read
		// before clearInvalidExtensions can zero them.
		TimeRange mainShiftTimeRange = getMainShiftTimeRange(data._shiftAssignment,tz);
		data._mainShiftStartTime = mainShiftTimeRange.getStartDate();
		data._mainShiftEndTime = mainShiftTimeRange.getEndDate();
	}

	/**
	 * Keeps each extension side consistent on the assignment itself: a side with no activity or
	 * zero minutes has its type, activity and minutes all cleared, so 30 minutes with no activity
	 * becomes no extension at all. This changes the assignment object that the detail data holds.
	 */
	private static void clearInvalidExtensions(CSDetailData data)
	throws Exception
	{								
		ShiftAssignment sa = data._shiftAssignment;
		if (sa.getOTExtensionBeforeActivityID() == null || sa.getExtensionBefore() == 0)
		{
			sa.setOTExtensionBeforeID(null);
			sa.setOTExtensionBeforeActivityID(null);
			sa.setExtensionBefore(0);
		}
		
		if (sa.getOTExtensionAfterActivityID() == null || sa.getExtensionAfter() == 0)
		{
			sa.setOTExtensionAfterID(null);
			sa.setOTExtensionAfterActivityID(null);
			sa.setExtensionAfter(0);
		}
	}

	/**
	 * Records the duration of the overtime gap nearest the main shift on each side that has an
	 * extension. After the main start, the earliest-starting gap is used; at or before it, the
	 * latest-starting one. Example with a main start of 09:00 and gaps at 07:00, 08:00, 17:30 and
	 * 18:30: before uses the 08:00 gap and after uses the 17:30 gap. The durations keep their
	 * previous values when no gap is found.
	 */
	private static void addGapDurationsToCSDetailData(CSDetailData data, Collection scheduleEvents)
	{								
        if (data._shiftAssignment != null)
        {
            boolean hasExtBefore = data._shiftAssignment.getExtensionBefore() > 0;
            boolean hasExtAfter = data._shiftAssignment.getExtensionAfter() > 0;
            
	            // gaps only matter when there is an extension
	            if (hasExtBefore || hasExtAfter)
	            {	        		
                Date earliestGapAfterDate = null;
                Date latestGapBeforeDate = null;

                // The loop reads the converted timeline, not the raw events, and matches
                // SimpleEvent entries whose activity ID is the overtime-gap activity.
                scheduleEvents = EventUtils.convertEventsToTimelineForSingleEmployee(scheduleEvents);

                //Iterate through the timeline events
                for (java.util.Iterator it = scheduleEvents.iterator(); it.hasNext(); )
                {
                    Object obj = it.next();
                    if (obj != null && obj instanceof SimpleEvent)
                    {
                    		SimpleEvent event = (SimpleEvent)obj;

                    	// getActivityID is called without a null check, so each SimpleEvent in the
                    	// timeline must carry an activity ID.
                    	if (event.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP))
                    	{
                    		// gaps before the shift start time are extension TO shift, gaps after shift start time are extension "FROM/AFTER" shift
                    		if (event.getStartTime().after(data._mainShiftStartTime))
                    		{
                    			if (hasExtAfter && (earliestGapAfterDate == null || event.getStartTime().before(earliestGapAfterDate)))
                    			{
                    				earliestGapAfterDate = event.getStartTime();
                                data._gapAfterDuration = event.getDuration();
                    			}
                    		}

                    		else
                    		{
                    			if (hasExtBefore && (latestGapBeforeDate == null || event.getStartTime().after(latestGapBeforeDate)))
                    			{
                    				latestGapBeforeDate = event.getStartTime();
                                data._gapBeforeDuration = event.getDuration();
                    			}
                    		}
                    	}
                    }
                }
            }
        }
	}
	
	/**
	 * Adds one NONE placeholder type and one NONE activity, both with
	 * CustomShiftRequestFormPopupPM.NONE_ID and a localized name in angle brackets, to the before,
	 * after and during-gap sets, so the editor can choose no extension. The same instance goes
	 * into all three sets of each kind.
	 */
	private static void addNoneExtensionOptionsToCSDetailData(CSDetailData data, RequestContext context, ResourceBundle bundle) throws Exception
	{					        	
		String none = "<" + context.getLocalizer().i18n(bundle, "CSR_NONE") + ">";
		
		ShiftOTExtension ext = new ShiftOTExtension();
		ext.setID(CustomShiftRequestFormPopupPM.NONE_ID);
		ext.setName(none);
		data._extBeforeTypes.add(ext);	 //Add to before extension combo's list available options
		data._extAfterTypes.add(ext);		   //Add to after extension combo's list available options
        data._extDuringGapTypes.add(ext);     //Add to during gap extension combo's list available options
		
		Activity activity = new Activity();
		activity.setID(CustomShiftRequestFormPopupPM.NONE_ID);
		activity.setName(none);
		data._extBeforeActivities.add(activity);	//Add to before activity combo's list available options
		data._extAfterActivities.add(activity);		//Add to after activity combo's list available options
        data._extDuringGapActivities.add(activity);   //Add to during gap activity combo's list available options
	}

	/**
	 * Maps each extension in the given patterns to the set of start positions configured for it,
	 * merged across patterns; an extension set to StartOfShift in one pattern and EndOfShift in
	 * another maps to both. Extensions whose delete-on date is before asOfDate are dropped, while
	 * one deleted exactly on asOfDate is kept.
	 */
	private static HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>> getOTExtensionsFromSelectedShiftPatterns(Collection<ShiftPattern> shiftPatterns, Date asOfDate)
    {
        HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>> retVal = new HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>>();
        HashMap<ShiftOTExtension, HashSet<ShiftPattern>> otExtensionAssignments = new HashMap<ShiftOTExtension, HashSet<ShiftPattern>>();
        for(ShiftPattern sp: shiftPatterns)
        {
            for(ShiftOTExtension sote: sp.getOTExtensionStartTimes().keySet())
            {
                if (sote.getDeleteOnDate() != null && sote.getDeleteOnDate().before(asOfDate))
                {
                    //don't use the scheduled for deletion extensions
                    continue;
                }
                Set<ShiftPattern.StartTime> startTimes = retVal.get(sote);
                if (startTimes == null)
                {
                    startTimes = new HashSet<ShiftPattern.StartTime>();
                    retVal.put( sote, startTimes );
                }
                startTimes.add(sp.getOTExtensionStartTime( sote ));
                
                HashSet<ShiftPattern> col = otExtensionAssignments.get(sote);
                if(col == null)
                {
                	col = new HashSet<ShiftPattern>();
                	otExtensionAssignments.put(sote, col);
                }
                col.add(sp);
            }
        }
        
        return retVal;
    }
	
	
	/**
	 * Loads the request and asks the manager to accept its withdrawal; the pair is created holding
	 * TRUE and null, so the manager call is made whenever the load succeeds.
	 */
	public static Pair acceptWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment)
    throws Exception
	{
		CustShiftReq request = getCSRequest(requestID);
		Pair pair = new Pair(new Boolean("true"), null);
		if (((Boolean)pair.getFirst()).booleanValue())
		{ 
			getCSRequestManager().acceptWithdrawOfApprovedRequest(request, comment);
		}
		return pair;
	}
	
	/**
	 * Loads the request by ID and passes the object, not the ID, to the manager together with the
	 * comment.
	 */
	public static void rejectWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment)
    throws Exception
	{
		getCSRequestManager().rejectWithdrawOfApprovedRequest(getCSRequest(requestID), comment);
	}

	/**
	 * Follows acceptWithdrawOfApprovedRequest: the pair starts as TRUE and null, and the manager's
	 * cancel call runs once the request is loaded.
	 */
	public static Pair cancelWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment)
    throws Exception
	{
		CustShiftReq request = getCSRequest(requestID);
		Pair pair = new Pair(new Boolean("true"), null);
		if (((Boolean)pair.getFirst()).booleanValue())
		{ 
			getCSRequestManager().cancelWithdrawOfApprovedRequest(request, comment);
		}
		return pair;
	}
	
	/**
	 * Only a request whose status equals "approved" (case-sensitive) goes through the manager's
	 * withdrawal request; any other status is changed through RequestsMH.changeRequestStatus with
	 * the passed type, version and status. The returned pair holds TRUE and an empty string in
	 * both cases.
	 */
	public static Pair<Boolean, String> requestWithdrawOfApprovedRequest(ID requestID, String requestType, String requestVersion, 
			String requestStatus, String comment)
    throws Exception
	{
		Pair<Boolean,String> pair = new Pair<Boolean,String>(new Boolean("true"),"");  
	    CustShiftReq request = getCSRequest(requestID);
	    String status = request.getRequestStatus();

	    if (status.equals("approved"))
	    {
          if (pair.getFirst().booleanValue())
          { 
              getCSRequestManager().requestWithdrawOfApprovedRequest(request, comment);
          }
	    }
	    else
	    {
	    	RequestsMH.changeRequestStatus(requestID, requestType, requestVersion, requestStatus, comment);
	    }

	    return pair;
	}	

	/**
	 * Removes each activity whose hop-queue list is non-empty but lacks this queue; activities
	 * with a null or empty list, or absent from the map, remain. Example: for queue Q2, an
	 * activity hopping to Q1 and Q2 stays, and one hopping only to Q3 is removed. A null map
	 * leaves the collection unchanged.
	 */
	protected static void filterOutQueueHoppingActivitiesThatAreNotLinkedToThisQueue(ID spqQueueID, Collection<ID> activitiesForCurSPQueue, Map activityIDsToHopQueueIDs)
	{
		if(activityIDsToHopQueueIDs !=null) {
		    for(Iterator itHoppers = activityIDsToHopQueueIDs.keySet().iterator(); itHoppers.hasNext();) {
		        ID curActivityID =  (ID)itHoppers.next();
		        Collection curQueueIDs = (Collection)activityIDsToHopQueueIDs.get(curActivityID);
		        if(curQueueIDs == null || curQueueIDs.isEmpty()) {
		            continue;
		        }
				
		        boolean matchedCurSPQ = false;
		        for(Iterator itHoppedQueues = curQueueIDs.iterator(); itHoppedQueues.hasNext();) {
		            ID curQueueID = (ID)itHoppedQueues.next();
		            if(curQueueID.equals(spqQueueID)) 
		            {
		                matchedCurSPQ = true;
		                break;
		            }
		        }
		        if(!matchedCurSPQ) {
		            activitiesForCurSPQueue.remove(curActivityID);
		        }
		    }
		}
	}

	/**
	 * Collects the scheduling-period ID of each queue key in map order; a period with several
	 * queues appears once per queue, and a null or empty map gives an empty list.
	 */
	protected static List<ID> getListOfSPIDSFromSpqAggMap(Map<SPQueue, Double> spqAggMap)
	{
		List<ID> spIDs = new ArrayList<ID>();
		if(spqAggMap!=null && !spqAggMap.isEmpty())
		{
		    for (Map.Entry<SPQueue, Double> spqAggMapEntry : spqAggMap.entrySet())
		    {
		        spIDs.add(spqAggMapEntry.getKey().getSpID());
		    }
		}
		return spIDs;
	}

	protected static boolean isNonCombinedQueueWithNetStaffingDeficiency(ID spqQueueID, double ns)
	{
		// Example: -3.5 on a queue with an ID counts as a deficiency. -3.5 with a null queue ID
		// does not, nor does 0.0, nor Integer.MIN_VALUE + 2 (-2147483646) itself, because the
		// lower bound is strict.
		return ((ns <0 && ns > (Integer.MIN_VALUE + 2)) && spqQueueID!=null);
	}

	/**
	 * Builds one entry per scheduling period, keyed by its ID and holding whether it is
	 * skill-based; null or empty input gives an empty map.
	 */
	protected static Map<ID, Boolean> getSpIsSkilledMap(Collection<SchedulingPeriod> collSchedulingPeriod) throws BbmEJBCreateException, BbmFinderException, RemoteException
	{
		HashMap<ID, Boolean> spSkillMap = new HashMap<ID, Boolean>();
	    if(collSchedulingPeriod!=null && !collSchedulingPeriod.isEmpty())
	    {
	        for(SchedulingPeriod sp: collSchedulingPeriod)
	        {
	            spSkillMap.put(sp.getID(), sp.getSkillBased()? Boolean.TRUE: Boolean.FALSE);
	        }
	    }
		return spSkillMap;
	}

	
	/**
	 * Mutable result holder for the request editor: the enclosing class's static methods write its
	 * private fields directly, and the page reads them through getters. Only the employee, request
	 * and organization setting are fixed at construction, and the option collections stay null
	 * until populateCSDetailData runs.
	 */
	public static class CSDetailData 
	{
		private final ID _empID;
		private final CustShiftReq _csRequest;
		private final OrganizationSetting _orgSetting;
		private Collection _empNameList = Collections.EMPTY_LIST;
		private ShiftAssignment _shiftAssignment = null;
		/**
		 * The gap durations come from overtime-gap events, while the two duration fields below
		 * come from the request's extension durations.
		 */
		private int _gapBeforeDuration = 0;
		private int _gapAfterDuration = 0;
		private int _durationBeforeDuration = 0;
		private int _durationAfterDuration = 0;
		private Date _mainShiftStartTime;
		private Date _mainShiftEndTime;
        /**
         * Set from the last campaign assignment, then from the published assignment's campaign ID
         * when it has one; with full data, populateCSDetailData stops after the SP lookup while
         * this is null.
         */
        private ID _spID;
		/**
		 * Maps a scheduling-period ID to that assignment's start and end; null until an assignment
		 * is found.
		 */
		private Map<ID,Pair<Date,Date>> _spIDMap;
		private Collection<Shift> _shifts = null;
		private Collection<Activity> _activities = null;
		private Collection<ShiftOTExtension> _extBeforeTypes = null;
		private Collection<Activity> _extBeforeActivities = null;
		private Collection<ShiftOTExtension> _extAfterTypes = null;
		private Collection<Activity> _extAfterActivities = null;
        /**
         * Untyped, but filled with ShiftOTExtension and Activity objects respectively.
         */
        private Collection _extDuringGapTypes = null;
        private Collection _extDuringGapActivities = null;
		/**
		 * Picks for the ribbon parts before and after the main shift; null outside a ribbon drag.
		 */
		private Activity  _mostDeficientActivity1 = null;
		private Activity  _mostDeficientActivity2 = null;
	
		public CSDetailData(ID empID, CustShiftReq request, OrganizationSetting orgSetting, Collection empNameList)
		{
			_empID = empID;
			_csRequest = request;
			_orgSetting = orgSetting;
			_empNameList = empNameList;
			// Copies the request's extension durations at construction; a null request leaves both
			// at zero.
			setBeforeAfterDurations();
		}
		
		public ID getEmpID() 
		{ 
			return _empID; 
		}        
		
		public CustShiftReq getCSRequest() 
		{ 
			return _csRequest; 
		}
		
		public OrganizationSetting getOrgSetting()
		{ 
			return _orgSetting; 
		}
		
		public Collection getEmployeeNames()
		{
			return _empNameList;
		}
		
		public ShiftAssignment getShiftAssignment()
		{
			return _shiftAssignment;
		}
		
		public Map<ID,Pair<Date,Date>> getSPIDMap()
		{
			return this._spIDMap;
		}
		
		public int getGapBeforeDuration()
		{
			return _gapBeforeDuration;
		}
		
		public int getGapAfterDuration()
		{
			return _gapAfterDuration;
		}
		
		public int getDurationBeforeDuration()
		{
			return _durationBeforeDuration;
		}
		
		public int getDurationAfterDuration()
		{
			return _durationAfterDuration;
		}
		
		public Date getMainShiftStartTime()
		{
			return _mainShiftStartTime;
		}
		
		public Date getMainShiftEndTime()
		{
			return _mainShiftEndTime;
		}
        
        public ID getSPID()
        {
            return _spID;
        }

		public Collection<Shift> getShifts()
		{
			return _shifts;
		}

		public Collection<Activity> getActivities() 
		{
			return _activities;
		}

		public Collection<ShiftOTExtension> getExtBeforeTypes() 
		{
			return _extBeforeTypes;
		}

		public Collection<Activity> getExtBeforeActivities()
		{
			return _extBeforeActivities;
		}

		public Collection<ShiftOTExtension> getExtAfterTypes() 
		{
			return _extAfterTypes;
		}
		
		public Collection<Activity> getExtAfterActivities()
		{
			return _extAfterActivities;
		}

		public Activity getMostDeficientActivity1() 
		{
			return _mostDeficientActivity1;
		}
		
		public Activity getMostDeficientActivity2() 
		{
			return _mostDeficientActivity2;
		}
		
        /**
         * Public, so it can be called again to copy the durations anew from the held request; it
         * reads the request's current values each time.
         */
        public void setBeforeAfterDurations()
		{
        	if (getCSRequest() != null) {
        		_durationBeforeDuration = _csRequest.getExtBeforeDuration();
        		_durationAfterDuration = _csRequest.getExtAfterDuration();
        	}
		}
        
        public Collection getDuringGapTypes() 
        {
            return _extDuringGapTypes;
        }
        
        public Collection getDuringGapActivities() 
        {
            return _extDuringGapActivities;
        }

	}

	/**
	 * Display holder filled directly by getCSObjectDataForDetailsDialog; each field stays null
	 * when the request lacks the matching ID, and _extDuringGap holds the already localized gap
	 * text.
	 */
	public static class CSObjectData 
	{
		private Shift _shift;
		private Activity _activity;
		private ShiftOTExtension _extBeforeType;
		private Activity _extBeforeActivity;
		private ShiftOTExtension _extAfterType;
		private Activity _extAfterActivity;
		private ShiftOTExtension _extDuringGapType;
		private Activity _extDuringGapActivity;
		private String _extDuringGap;

		public Shift getShift()
		{
			return _shift;
		}

		public Activity getActivity()
		{
			return _activity;
		}

		public ShiftOTExtension getExtBeforeType()
		{
			return _extBeforeType;
		}

		public Activity getExtBeforeActivity() 
		{
			return _extBeforeActivity;
		}

		public ShiftOTExtension getExtAfterType()
		{
			return _extAfterType;
		}

		public Activity getExtAfterActivity() 
		{
			return _extAfterActivity;
		}

		public ShiftOTExtension getExtADuringGapType()
		{
			return _extDuringGapType;
		}

		public Activity getExtDuringGapActivity() 
		{
			return _extDuringGapActivity;
		}
		
		public String getExtDuringGap() 
		{
			return _extDuringGap;
		}
	}
}
