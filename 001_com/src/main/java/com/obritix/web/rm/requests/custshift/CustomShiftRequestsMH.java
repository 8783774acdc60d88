/*
 * Loads and assembles the data behind the custom shift request form and its details dialog, and
 * passes request actions to the custom shift request manager: approve, deny, create, update and
 * the withdrawal steps. The main path runs from the get…DetailData entry points, which build a
 * CSDetailData and hand it to populateCSDetailData. That method finds the scheduling period and
 * picks the employee's published shift assignment from schedule events. With full data it also
 * collects the shifts, activities and overtime extensions the employee's shift patterns allow, and
 * on the ribbon path narrows the activity lists to those of understaffed queues. It then adds the
 * assignment's own selections and gap durations. The static helpers write CSDetailData's private
 * fields directly, and manager lookups follow the context's what-if flag.
 */
package com.obritix.web.rm.requests.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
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
 *  This class is responsible for communication with the RM backend for custom shift requests
 */
public class CustomShiftRequestsMH extends RequestsMH
{
    //
    // Implementation functions
    //
    protected static CustShiftReqMgr getCSRequestManager() throws BbmCreateException
    {
        // Uses the factory inherited from RequestsMH, and every request action in this class goes
        // through this call; the lookup runs on each call and nothing is cached here.
        return m_managerFactory.getCustShiftReqMgr();
    }

    protected static ScheduleAccessManager getScheduleAccessManager(RequestContext context) throws BbmEJBCreateException
    {
        // The request context's what-if flag picks the schedule access manager, so schedule reads
        // follow the mode of the current request, as the other manager lookups in this class do.
        return WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode());
    }

    public static void approveCSRequest(ID requestID, ID toChoiceID, String requestVersion, String comment)
        throws RemoteException, 
               MultiUserException, 
               RmHardValidationException, 
               BbmCreateException, 
               RmException 
    {
        // A plain pass-through: the version string goes to the manager with the IDs, and any
        // failure comes back as one of the declared exceptions, since nothing is caught here.
        getCSRequestManager().approveRequestByID(requestID, toChoiceID, requestVersion, comment);
    }


    public static void tentativelyApproveCSRequest(ID requestID, ID toChoiceID, String requestVersion, String comment)
        throws MultiUserException, 
               BbmCreateException, 
               RmHardValidationException, 
               RemoteException, 
               RmException 
    {
        // Same arguments as approveCSRequest, but routed to the manager's tentative approval call.
        getCSRequestManager().approveRequestTentativelyByID(requestID, toChoiceID, requestVersion, comment);
    }


    public static void denyCSRequest(ID requestID, String requestVersion, String comment)
        throws MultiUserException, 
               BbmCreateException, 
               RmHardValidationException, 
               RemoteException, 
               RmException 
    {
        // Denial takes no target choice ID, only the request ID, its version and the comment.
        getCSRequestManager().denyRequestByID(requestID, requestVersion, comment);
    }


    public static ID createCSRequest(CustShiftReq request, String comment) throws Exception
    {
        // Returns the ID the manager assigns to the new request; any exception from the manager
        // propagates unchanged.
        return getCSRequestManager().createRequest(request, comment);
    }


    public static void updateCSRequest(CustShiftReq request, String comment)
        throws BbmUpdateException, 
               MultiUserException, 
               BbmCreateException, 
               RmHardValidationException, 
               RemoteException 
    {
        // Hands the whole request object to the manager; nothing is checked or changed here first.
        getCSRequestManager().updateRequest(request, comment);
    }


    public static CustShiftReq getCSRequest(ID requestID)
        throws BbmFinderException, 
               BbmCreateException, 
               RemoteException, 
               RmHardValidationException 
    {
        // The two flags and the long are passed as fixed values, and the result is cast to
        // CustShiftReq, so the manager must return that type for this ID.
        return (CustShiftReq) getCSRequestManager().getRequestByID(requestID, true, true, 3L);
    }


    public static Collection getRequestsByEmployee(ID empID, boolean incExpired) throws RemoteException, BbmException, RmHardValidationException
    {
        // Passes incExpired through and uses the same fixed trailing arguments as getCSRequest.
        return getCSRequestManager().getRequestsByEmployee(empID, incExpired, true, 3L);
    }


    /**
     An inner class to hold all data required to render the custom shift request form.
     */
    public static class CSDetailData
    {
        /**
         * The employee whose form is rendered; it can be null when the manager path found no
         * employee to default to.
         */
        private final ID empID;
        private final CustShiftReq csRequest;
        private final OrganizationSetting orgSetting;
        /**
         * The initializer is always overwritten by the constructor argument, so this holds
         * whatever the caller passed and is never reassigned afterwards.
         */
        private Collection empNameList = Collections.emptyList();
        /**
         * Set to the published assignment that populateCSDetailData found. It stays null when no
         * assignment matched, and clearInvalidExtensions edits this same object.
         */
        private ShiftAssignment _shiftAssignment = null;

        /**
         * Duration of the latest overtime gap event that starts at or before the main shift start;
         * it stays 0 unless the assignment has a positive extension before.
         */
        private int gapBeforeDuration = 0;

        /**
         * Duration of the earliest overtime gap event that starts after the main shift start; it
         * stays 0 unless the assignment has a positive extension after.
         */
        private int _gapAfterDuration = 0;

        /**
         * The assignment start moved later by its extension-before minutes, as computed by
         * getMainShiftTimeRange.
         */
        private Date _mainShiftStartTime;

        private Date _mainShiftEndTime;
        /**
         * Set first from campaign assignments and replaced by the published shift's campaign ID
         * when that is non-null; with full data requested, population stops early while this is
         * null.
         */
        private ID _spID;
        /**
         * Maps each scheduling period ID to the start and end time of its campaign assignment;
         * null unless the lookup returned at least one assignment.
         */
        private Map<ID, Pair<Date, Date>> _spIDMap;
        /**
         * These six collections stay null until populateCSDetailData replaces them with fresh
         * sets, and the getters return them as they are.
         */
        private Collection<Shift> shifts = null;
        private Collection<Activity> _activities = null;
        private Collection<ShiftOTExtension> _extBeforeTypes = null;
        private Collection<Activity> _extBeforeActivities = null;
        private Collection<ShiftOTExtension> _extAfterTypes = null;
        private Collection<Activity> _extAfterActivities = null;
        /**
         * Filled only on the ribbon path of mergeActivities. The first comes from the window
         * before the main shift, or the whole ribbon when there is no assignment; the second comes
         * from the window after it.
         */
        private Activity mostDeficientActivity1 = null;
        private Activity mostDeficientActivity2 = null;

        /**
         * Only the identity fields are set here; every other field is filled by the outer class's
         * static populate helpers, which write the private fields directly.
         */
        public CSDetailData(ID aEmpID, CustShiftReq request, OrganizationSetting aOrgSetting, Collection aEmpNameList)
        {
            empID = aEmpID;
            csRequest = request;
            orgSetting = aOrgSetting;
            empNameList = aEmpNameList;
        } // end of method CSDetailData


        public ID getEmpID()
        {
            return empID;
        }

        public CustShiftReq getCSRequest()
        {
            return csRequest;
        } // end of method getCSRequest


        public OrganizationSetting getOrgSetting()
        {
            return orgSetting;
        } // end of method getOrgSetting


        public Collection getEmployeeNames()
        {
            return empNameList;
        } // end of method getEmployeeNames


        public ShiftAssignment getShiftAssignment()
        {
            return _shiftAssignment;
        } // end of method getShiftAssignment


        /**
         * Returns the field itself, which is null when no campaign assignments were found.
         */
        public Map<ID, Pair<Date, Date>> getSPIDMap()
        {
            return _spIDMap;
        } // end of method getSPIDMap


        public int getGapBeforeDuration()
        {
            return gapBeforeDuration;
        } // end of method getGapBeforeDuration


        public int getGapAfterDuration()
        {
            return _gapAfterDuration;
        } // end of method getGapAfterDuration

        public Date getMainShiftStartTime()
        {
            return _mainShiftStartTime;
        } // end of method getMainShiftStartTime


        public Date getMainShiftEndTime()
        {
            return _mainShiftEndTime;
        } // end of method getMainShiftEndTime

        public ID getSPID()
        {
            return _spID;
        } // end of method getSPID


        /**
         * Returns the set held in data, so a caller that modifies it changes what later steps and
         * the form see.
         */
        public Collection<Shift> getShifts()
        {
            return shifts;
        } // end of method getShifts


        public Collection<Activity> getActivities()
        {
            return _activities;
        } // end of method getActivities


        public Collection<ShiftOTExtension> getExtBeforeTypes()
        {
            return _extBeforeTypes;
        } // end of method getExtBeforeTypes


        public Collection<Activity> getExtBeforeActivities()
        {
            return _extBeforeActivities;
        } // end of method getExtBeforeActivities


        public Collection<ShiftOTExtension> getExtAfterTypes()
        {
            return _extAfterTypes;
        } // end of method getExtAfterTypes


        public Collection<Activity> getExtAfterActivities()
        {
            return _extAfterActivities;
        } // end of method getExtAfterActivities
        
        /**
         * Null off the ribbon path, when the first window was not used, or when no eligible
         * deficient queue was found in it.
         */
        public Activity getMostDeficientActivity1()
        {
            return mostDeficientActivity1;            
        }
        
        /**
         * Null unless the ribbon extended past the main shift end and an eligible deficient queue
         * was found in that later window.
         */
        public Activity getMostDeficientActivity2()
        {
            return mostDeficientActivity2;    
        }

    }
    
    /**
     * Holds the objects resolved from the IDs stored on one request. Only
     * getCSObjectDataForDetailsDialog fills it, and a field stays null when the request's matching
     * ID is null.
     */
    public static class CSObjectData {

        private Shift _shift;
        private Activity _activity;
        private ShiftOTExtension _extBeforeType;
        private Activity _extBeforeActivity;
        private ShiftOTExtension _extAfterType;
        private Activity _extAfterActivity;
        
        public Shift getShift(){
            return _shift;
        }
        
        public Activity getActivity(){
            return _activity;
        }
        
        public ShiftOTExtension getExtBeforeType(){
            return _extBeforeType;
        }

        public Activity getExtBeforeActivity(){
            return _extBeforeActivity;
        }
        
        public ShiftOTExtension getExtAfterType(){
            return _extAfterType;
        }
        
        public Activity getExtAfterActivity(){
            return _extAfterActivity;
        }
        
    }

    /**
     Read the data required to render the details portion of the custom shift request form.
     NOTE: this is only possible if the employee doing or about to do the request already has a SP assigned over the selected date range.
     */
    public static CSDetailData getCSDetailData(RequestContext context,
                                               ID empID,
                                               CustShiftReq request,
                                               Date fromDate,
                                               Date toDate,
                                               Date ribbonStartDate,
                                               Date ribbonEndDate,
                                               boolean isRibbonApplicable, 
                                               ResourceBundle bundle,
                                               TimeZone tz) throws Exception
    {
        // The org setting comes from the requesting employee's own organization, whereas the
        // manager variant uses the logged-in manager's organization.
        ID orgID = getEmpOrgID(context, empID);
        OrganizationSetting orgSetting = getOrgSetting(orgID);

        // The employee-facing form gets no employee name list.
        CSDetailData data = new CSDetailData(empID, request, orgSetting, Collections.emptyList());
        // True asks for full data: the scheduling period lookup, the shift pattern options and the
        // none options.
        populateCSDetailData(data, context, empID, fromDate, toDate, ribbonStartDate, ribbonEndDate, isRibbonApplicable, bundle, tz, true);
        return data;
    } // end of method getCSDetailData


    /**
     * Read the data required to render the details portion of the custom shift request form for the manager.
     */
    public static CSDetailData getCSDetailDataForManager(RequestContext context,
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
                                                         TimeZone tz) throws RemoteException, BbmException, FacadeException, RmHardValidationException, RmBaseException
    {
        try
        {
            // For an existing request passed without an employee, the request's own employee is
            // used.
            if (empID == null && request != null)
            {
                empID = request.getEmployeeID();
            }

            Collection empNameList = Collections.emptyList();

            if (isNewRequest)
            {
                // Only employees in the organizations where the user holds this permission are
                // offered; the permission string and the short flag are passed as fixed values.
                Collection orgIDs = user.getAuthorizedScopes("CS.MODIFYREQUESTSFOREMPLOYEE", (short) 2);
                empNameList = EmployeeModelHandler.getEmployeeNamesForOrgs(context, orgIDs, null);

                if (empID == null && !empNameList.isEmpty())
                {
                    // Copied into a list because sorting needs a List, which also leaves the
                    // handler's collection untouched.
                    List sortedENames = new ArrayList(empNameList);
                    PersonNameUtil.sort(sortedENames, true, context.getLocaleContext());

                    // Defaults to the first name in locale-sorted order; for example, names
                    // sorting as B, A, C resolve to A's ID.
                    EmployeeName eName = (EmployeeName) sortedENames.iterator().next();
                    empID = eName.getID();
                }
            }
            else
            {
                if (request != null)
                {
                    // Only the request's own employee is looked up, so the list holds at most that
                    // one name.
                    List ids = new ArrayList(1);
                    ids.add(request.getEmployeeID());
                    HashMap eNameMap = EmployeeModelHandler.getEmployeeNamesByIDs(context, ids);
                    empNameList = eNameMap.values();
                }
            }

            // When the manager may act on no employee, this returns data with a null org setting
            // and runs no population, so the shift, activity and extension collections stay null.
            if (isNewRequest && empNameList.isEmpty())
            {
                return new CSDetailData(empID, request, null, Collections.emptyList());
            }

            // Uses the logged-in user's own employee organization, not the selected employee's.
            ID managerOrgID = getEmpOrgID(context, context.getUser().getEmployeeID());
            OrganizationSetting orgSetting = getOrgSetting(managerOrgID);

            CSDetailData data = new CSDetailData(empID, request, orgSetting, empNameList);
            populateCSDetailData(data, context, empID, fromDate, toDate, ribbonStartDate, ribbonEndDate, isRibbonApplicable, bundle, tz, true);
            return data;
        }
        catch (Exception e)
        {
            // Any failure, including one during population, yields null instead of an exception,
            // so callers must handle a null result.
            return null;
        }
    }


    /**
     * Read the data required to render the details dialog for an existing request.
     */
    public static CSDetailData getCSDetailDataForDetailsDialog(RequestContext context,
                                                               ID empID,
                                                               CustShiftReq request,
                                                               Date fromDate,
                                                               Date toDate, 
                                                               ResourceBundle bundle,
                                                               TimeZone tz) throws Exception
    {

        // No org setting and no names are given. getFullData false below skips the scheduling
        // period lookup, the pattern options and the none options, leaving only the assignment's
        // current shift, activities and extensions.
        CSDetailData data = new CSDetailData(empID, request, null, Collections.emptyList());
        // The ribbon dates are null and the ribbon flag is false, so the plain search for an
        // assignment starting in the range is used.
        populateCSDetailData(data, context, empID, fromDate, toDate, null, null, false, bundle, tz, false);
        return data;
    }
    
    /**
     * Read the data required to render the details dialog for an existing request.
     */
    public static CSObjectData getCSObjectDataForDetailsDialog(RequestContext context, CustShiftReq request) throws Exception{
        
        // Each lookup is independent, and a null ID on the request simply leaves the matching
        // field null.
        CSObjectData data = new CSObjectData();
        WorkRuleManager workRuleManager = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
        if(request.getShiftID() != null){
            ID shiftID = request.getShiftID();
            data._shift = workRuleManager.getShift(shiftID);
        }
        if(request.getActivityID() != null){
            ID activityID = request.getActivityID();
            data._activity = ActivityModelHandler.getActivityByID(context, activityID);
        }
        if(request.getExtBeforeID() != null){
            ID extID = request.getExtBeforeID();
            // The ID is wrapped in a singleton list because the manager lookup takes a collection.
            Collection<ShiftOTExtension> exts = workRuleManager.getShiftOTExtensionsByIDs(Collections.singletonList(extID));
            
            if(exts != null && !exts.isEmpty()){
                // The loop keeps the last element the iteration yields.
                for (ShiftOTExtension item : exts) {
                    data._extBeforeType = item;
                }
            }
        }
        
        if(request.getExtBeforeActivityID() != null){
            ID activityID = request.getExtBeforeActivityID();
            data._extBeforeActivity = ActivityModelHandler.getActivityByID(context, activityID);
        }
        
        if(request.getExtAfterID() != null){
            ID extID = request.getExtAfterID();
            // Resolved the same way as the before-extension lookup above.
            Collection<ShiftOTExtension> exts = workRuleManager.getShiftOTExtensionsByIDs(Collections.singletonList(extID));
            
            if(exts != null && !exts.isEmpty()){
                for (ShiftOTExtension item : exts) {
                    data._extAfterType = item;
                }
            }
        }
        
        if(request.getExtAfterActivityID() != null){
            ID activityID = request.getExtAfterActivityID();
            data._extAfterActivity = ActivityModelHandler.getActivityByID(context, activityID);
        }
        
        return data;
    }

    /**
     * Does the actual reading and updating of the CS detail data object.
     */
    public static void populateCSDetailData(CSDetailData data,
                                            RequestContext context,
                                            ID empID,
                                            Date fromDate,
                                            Date toDate,
                                            Date ribbonStartDate,
                                            Date ribbonEndDate,
                                            boolean isRibbonApplicable,
                                            ResourceBundle bundle,
                                            TimeZone tz,
                                            boolean getFullData) throws Exception
    {
        
        // Fresh sets on every call keep results from an earlier population of the same object from
        // carrying over; the most-deficient fields are reset for the same reason.
        data.shifts = new HashSet<Shift>();
        data._activities = new HashSet<Activity>();
        data._extBeforeTypes = new HashSet<ShiftOTExtension>();
        data._extBeforeActivities = new HashSet<Activity>();
        data._extAfterTypes = new HashSet<ShiftOTExtension>();
        data._extAfterActivities = new HashSet<Activity>();
        data.mostDeficientActivity1 = null;
        data.mostDeficientActivity2 = null;
        
        
        if(getFullData) {
            // Fills _spID and _spIDMap from the employee's campaign assignments over fromDate to
            // toDate.
            addSPIDToCSDetailData(data, context, fromDate, toDate);
        }
        // With full data, nothing below runs unless a scheduling period was found, which leaves
        // empty sets and no shift assignment. The details dialog path skips that requirement.
        if (data._spID != null || !getFullData)
        {
            WorkRuleManager workRuleManager = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
            EmpWorkRuleManager empWorkRuleManager = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
            // Published and unpublished events of the same type and range are both read: the
            // published events supply the shift, and the unpublished events supply only its ID.
            Collection scheduleEvents = getScheduleAccessManager(context).getPublishedEventsForWorkResourceByType(128, empID, fromDate, toDate);
            Collection unpubEvents = getScheduleAccessManager(context).getEventsForWorkResourceByType(128, empID, fromDate, toDate);
            ShiftAssignment pubShift = null;
            // The ribbon variant chooses between at most two assignments by where the drag lies,
            // while the plain variant takes the first assignment that starts in the range.
            if(isRibbonApplicable){
                pubShift = getShiftAssignment(scheduleEvents, fromDate, toDate, ribbonStartDate, ribbonEndDate);                
            } else {
            pubShift = getShiftAssignment(scheduleEvents, fromDate, toDate);
            }
            if (pubShift != null)
            {
                ShiftAssignment unpubShift = null;
                if(isRibbonApplicable){
                    unpubShift = getShiftAssignment(unpubEvents, fromDate, toDate, ribbonStartDate, ribbonEndDate);
                }else {
                unpubShift = getShiftAssignment(unpubEvents, fromDate, toDate);
                }
                // The published assignment is passed on carrying the ID of the matching
                // unpublished assignment, or null when none matches.
                pubShift.setID((unpubShift == null ? null : unpubShift.getID()));
                ID pubShiftSpId = pubShift.getCampaignID();
                // The published shift's scheduling period takes precedence over the one from
                // campaign assignments, and a null campaign ID keeps the earlier value.
                if (pubShiftSpId != null)
                {
                    data._spID = pubShiftSpId;
                }
            }
            
            if(getFullData){
                // Holds the IDs of activities that have media; every activity considered below
                // must appear in it.
                Collection activitiesWithMedia = ActivityModelHandler.getActivitiesWithMedia(context);
                // These are the patterns that apply to the employee over the range. When there are
                // none, no shifts, activities, extensions or ribbon filtering are added, and only
                // the none options follow.
                HashMap shiftPatterns = ValidationUtil.getEmpWorkPatterns(empWorkRuleManager, workRuleManager, empID, fromDate, toDate);
                if (!shiftPatterns.isEmpty())
                {
                    Collection<ID> activityIDs = new HashSet<ID>();
                    ArrayList<ID> extBeforeActivityIDs = new ArrayList<ID>();
                    ArrayList<ID> extAfterActivityIDs = new ArrayList<ID>();
                    for (Iterator it = shiftPatterns.values().iterator(); it.hasNext();)
                    {
                        ShiftPattern shiftPattern = (ShiftPattern) it.next();
                        // A shift is offered only if at least one activity, from its events or its
                        // own, has media; a shift whose event activities and own activity all lack
                        // media is left out.
                        for (Shift shift : shiftPattern.getShiftPatternShiftAttributes().keySet())
                        {
                            Collection<ID> curShiftActivityIDs = new HashSet<ID>();
                            // include the activities of the shift events (breaks too)
                            getActivityIdsFromShiftEvents(activitiesWithMedia, curShiftActivityIDs, shift);
                            
                            if (shift.getActivityID() != null && verifyForMedia(activitiesWithMedia, shift.getActivityID()))
                            {
                                curShiftActivityIDs.add(shift.getActivityID());
                            }
    
                            if (!curShiftActivityIDs.isEmpty())
                            {
                                data.shifts.add(shift);
                            }
                            // Activity IDs from all shifts are pooled in one set, so an activity
                            // shared by several shifts is fetched once.
                            activityIDs.addAll(curShiftActivityIDs);
                        }
                    }
                    getActivityObjectsFromIdsAndAddToData(data, context, activityIDs);                                        
    
                    // Each extension maps to every start-time kind any pattern gives it, so one
                    // extension can land in both the before and after lists.
                    HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>> shiftOTExtensions = getOTExtensionsFromSelectedShiftPatterns(shiftPatterns.values(), fromDate);
                    for (Iterator it = shiftOTExtensions.entrySet().iterator(); it.hasNext();)
                    {
                        Map.Entry<ShiftOTExtension, Set<ShiftPattern.StartTime>> entry = (Map.Entry<ShiftOTExtension, Set<ShiftPattern.StartTime>>) it.next();
                        ShiftOTExtension shiftOTExtension = entry.getKey();
                        Set<ShiftPattern.StartTime> startTimes = entry.getValue();
                        for (ShiftPattern.StartTime startTime : startTimes)
                        {
                            // StartOfShift puts the extension in the before list, EndOfShift in
                            // the after list, and StartOrEndOfShift in both.
                            if (startTime.equals(ShiftPattern.StartTime.StartOfShift) || startTime.equals(ShiftPattern.StartTime.StartOrEndOfShift))
                            {
                                data._extBeforeTypes.add(shiftOTExtension);
                                if (shiftOTExtension.getActivityID() != null && verifyForMedia(activitiesWithMedia, shiftOTExtension.getActivityID()))
                                {
                                    // These ID lists allow duplicates, but the fetched activities
                                    // are added to the data's sets.
                                    extBeforeActivityIDs.add(shiftOTExtension.getActivityID());
                                }
                            }
                            if (startTime.equals(ShiftPattern.StartTime.EndOfShift) || startTime.equals(ShiftPattern.StartTime.StartOrEndOfShift))
                            {
                                data._extAfterTypes.add(shiftOTExtension);
                                if (shiftOTExtension.getActivityID() != null && verifyForMedia(activitiesWithMedia, shiftOTExtension.getActivityID()))
                                {
                                    extAfterActivityIDs.add(shiftOTExtension.getActivityID());
                                }
                            }
                        }
                    }
    
                    if (!extBeforeActivityIDs.isEmpty())
                    {
                        Collection<Activity> activities = ActivityModelHandler.getActivitiesByIDs(context, extBeforeActivityIDs);
                        data._extBeforeActivities.addAll(activities);
                    }
                    if (!extAfterActivityIDs.isEmpty())
                    {
                        Collection<Activity> activities = ActivityModelHandler.getActivitiesByIDs(context, extAfterActivityIDs);
                        data._extAfterActivities.addAll(activities);
                    }
    
                    // add activities to the extension activity drop down list...
                    mergeActivities(empID, fromDate, toDate, ribbonStartDate, ribbonEndDate, isRibbonApplicable, pubShift, data, context, tz);
                }
                // Must run after mergeActivities, because the ribbon path replaces the extension
                // activity sets with new copies and earlier none entries would be lost. Since
                // those copies are separate, the none activity also stays out of the main activity
                // set.
                addNoneExtensionOptionsToCSDetailData(data, context, bundle);
            }
            
            // Runs after the option lists are built, so the assignment's current shift, activities
            // and extensions are added even when patterns or deficiencies did not offer them; it
            // also clears extensions on the assignment that lack an activity or minutes.
            addShiftAssignmentToCSDetailData(data, pubShift, context, bundle, tz);
            // Must follow the line above, since it reads _mainShiftStartTime and the extension
            // minutes that clearInvalidExtensions may have reset to 0.
            addGapDurationsToCSDetailData(data, scheduleEvents);
        }
    } // end of method populateCSDetailData


    protected static void getActivityObjectsFromIdsAndAddToData(CSDetailData data, RequestContext context, Collection<ID> activityIDs)
                                                                                                                                     throws RemoteException,
                                                                                                                                     BbmException
    {
        // Skips the remote lookup for an empty ID set; the activities found are added to those
        // already held.
        if (!activityIDs.isEmpty())
        {
            Collection<Activity> activities = ActivityModelHandler.getActivitiesByIDs(context, activityIDs);
            data._activities.addAll(activities);
        }
    }


    private static void getActivityIdsFromShiftEvents(Collection activitiesWithMedia, Collection<ID> activityIDs, Shift shift) throws Exception
    {
        // Break events are included, so any event activity with media counts toward the shift.
        Collection<ShiftEvent> shiftEvents = shift.getShiftEvents();
        for (ShiftEvent se : shiftEvents)
        {
            ID seActID = se.getActivityID();
            if (seActID != null && verifyForMedia(activitiesWithMedia, seActID))
            {
                activityIDs.add(seActID);
            }
        }
    }

    /**
     * With a ribbon, replaces the three activity lists with the deficient activities found in the
     * ribbon's windows outside the main shift. Without one, makes each activity list the union of
     * all three.
     */
    private static void mergeActivities(ID empID,
                                        Date fromDate,
                                        Date toDate,
                                        Date ribbonStartDate,
                                        Date ribbonEndDate,
                                        boolean isRibbonApplicable,
                                        ShiftAssignment sa,
                                        CSDetailData data,
                                        RequestContext context,
                                        TimeZone tz) throws BbmEJBCreateException, BbmFinderException, RemoteException, BbmException, Exception
    {

        if (isRibbonApplicable)
        {
            // Window 1 defaults to the whole ribbon and window 2 to nothing. This is the result
            // kept when there is no assignment, or when the ribbon lies wholly before or wholly
            // inside the main shift.
            Date dragStartTimeToUse = ribbonStartDate;
            Date dragEndTimeToUse = ribbonEndDate;
            Date dragStartTimeToUse2 = null;
            Date dragEndTimeToUse2 = null;

            // first detect whether the entire ribbon falls inside/outside of the hours available to drag...
            if (sa != null)
            {
                TimeRange mainShiftTimeRange = getMainShiftTimeRange(sa, tz);
                Date mainShiftStartTime = mainShiftTimeRange.getStartDate();
                Date mainShiftEndTime = mainShiftTimeRange.getEndDate();

                // Worked examples for a main shift of 09:00–17:00: a ribbon of 08:00–18:00 gives
                // windows 08:00–09:00 and 17:00–18:00, and 08:00–12:00 gives only 08:00–09:00. A
                // ribbon of 16:00–18:00 gives only window 2 at 17:00–18:00, and 18:00–19:00 gives
                // only window 2 at 18:00–19:00.
                if ((!ribbonStartDate.before(mainShiftStartTime) || ribbonEndDate.after(mainShiftStartTime))
                    && (ribbonStartDate.before(mainShiftStartTime) || ribbonEndDate.after(mainShiftEndTime)))
                {
                    // ..unless the ribbon lies entirely before or entirely inside the main shift, clip start/end times around the main shift time...
                    if (!ribbonStartDate.before(mainShiftEndTime) && ribbonEndDate.after(mainShiftEndTime))
                    {
                        // ..the entire ribbon lies after the main shift...
                        dragStartTimeToUse2 = ribbonStartDate;
                        dragEndTimeToUse2 = ribbonEndDate;
                        dragStartTimeToUse = null;
                        dragEndTimeToUse = null;
                    }
                    else if (ribbonStartDate.before(mainShiftStartTime) && !ribbonEndDate.after(mainShiftEndTime))
                    {
                        // ..the start of the ribbon is outside the hours available to drag
                        dragEndTimeToUse = mainShiftStartTime;
                    }
                    else if (ribbonStartDate.before(mainShiftStartTime) && ribbonEndDate.after(mainShiftEndTime))
                    {
                        // ..the start and end of the ribbon is outside the hours available to drag
                        dragEndTimeToUse = mainShiftStartTime;
                        dragStartTimeToUse2 = mainShiftEndTime;
                        dragEndTimeToUse2 = ribbonEndDate;
                    }
                    else if (ribbonStartDate.before(mainShiftEndTime) && ribbonEndDate.after(mainShiftEndTime))
                    {
                        // ..the end of the ribbon is outside the hours available to drag
                        dragStartTimeToUse2 = mainShiftEndTime;
                        dragEndTimeToUse2 = ribbonEndDate;
                        dragStartTimeToUse = null;
                        dragEndTimeToUse = null;
                    }
                }
            }

            // next get the net staffing cube for the selected time window and start checking for deficiencies...
            TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());
            // The cube is read once for the whole ribbon and then sliced per window inside
            // getDeficientActivitiesFromNetStaffingCube.
            NetStaffingCube nsCube = timeSeriesManager.getNetStaffing(empID, ribbonStartDate, ribbonEndDate);

            Collection allDeficientActivities1 = new HashSet();
            Collection allDeficientActivities2 = new HashSet();
            Activity mostDeficientActivity1 = null;
            Activity mostDeficientActivity2 = null;

            // Both windows are judged against the lists as they stood on entry, because data is
            // only overwritten after both calls.
            if (dragStartTimeToUse != null)
            {
                // The result map can be empty, in which case the empty set above is kept.
                HashMap deficiencyMap = getDeficientActivitiesFromNetStaffingCube(nsCube, empID, fromDate, toDate, dragStartTimeToUse, dragEndTimeToUse, data, context);
                if (deficiencyMap.get("allDeficientActivities") != null)
                    allDeficientActivities1 = (Collection) deficiencyMap.get("allDeficientActivities");
                mostDeficientActivity1 = (Activity) deficiencyMap.get("mostDeficientActivity");
            }
            if (dragStartTimeToUse2 != null)
            {
                HashMap deficiencyMap = getDeficientActivitiesFromNetStaffingCube(nsCube, empID, fromDate, toDate, dragStartTimeToUse2, dragEndTimeToUse2, data, context);
                if (deficiencyMap.get("allDeficientActivities") != null)
                    allDeficientActivities2 = (Collection) deficiencyMap.get("allDeficientActivities");
                mostDeficientActivity2 = (Activity) deficiencyMap.get("mostDeficientActivity");
            }

            // merge any deficient activities together...
            allDeficientActivities1.addAll(allDeficientActivities2);
            data._activities = allDeficientActivities1;
            // Separate copies keep later additions to one extension list, such as the none option
            // or the assignment's extension activity, out of the other lists.
            data._extBeforeActivities = cloneCollection(allDeficientActivities1);
            data._extAfterActivities = cloneCollection(allDeficientActivities1);
            data.mostDeficientActivity1 = mostDeficientActivity1;
            data.mostDeficientActivity2 = mostDeficientActivity2;
        }
        else
        {
            // ...since the ribbon can be considered as covering the entire shift, simply include all activities together here...
            data._activities.addAll(data._extBeforeActivities);
            data._activities.addAll(data._extAfterActivities);
            data._extBeforeActivities.addAll(data._activities);
            data._extAfterActivities.addAll(data._activities);
        }
    }


    /**
     * Finds the activities the employee could cover in one window where a queue is understaffed.
     * Key allDeficientActivities holds all of them, and mostDeficientActivity holds one activity
     * of the queue with the lowest net staffing.
     */
    private static HashMap getDeficientActivitiesFromNetStaffingCube(NetStaffingCube nsCube,
                                                                     ID empID,
                                                                     Date fromDate,
                                                                     Date toDate,
                                                                     Date ribbonStartDate,
                                                                     Date ribbonEndDate,
                                                                     CSDetailData data,
                                                                     RequestContext context) throws BbmEJBCreateException,
                                                                                            BbmFinderException,
                                                                                            RemoteException,
                                                                                            BbmException,
                                                                                            Exception
    {
        // Slice the cube for the time window that user is dragging
        HashMap resultMap = new HashMap(2);
        // A window that starts outside fromDate to toDate yields an empty map, and the caller
        // keeps its empty set; for example, a 06:00 window with fromDate 08:00.
        if ((ribbonStartDate == null || ribbonStartDate.before(fromDate) || ribbonStartDate.after(toDate)))
        {
            return resultMap;
        }
        // The end is moved back one millisecond before slicing, so 17:00:00.000 becomes
        // 16:59:59.999; a new Date is assigned to the parameter, so the caller's date is
        // unchanged.
        ribbonEndDate = new Date(ribbonEndDate.getTime() - 1L);
        Map<SPQueue, Double> spqAggMap = nsCube.getNetStaffingForDateRange(ribbonStartDate, ribbonEndDate);

        // The scheduling period ID of every queue in the slice, used to learn which periods are
        // skill based.
        List<ID> spIDs = getListOfSPIDSFromSpqAggMap(spqAggMap);
        CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
        Collection<SchedulingPeriod> schedulingPeriodLst = campaignManager.getSchedulingPeriodsByID(spIDs);
        Map<ID, Boolean> spSkillMap = getSpIsSkilledMap(schedulingPeriodLst);
        // Initialize the most deficient queue and its corresponding net staffing
        SPQueue mostDeficientSPQueue = null;
        // Although this starts at 0, the null check on the queue makes the first deficient queue
        // the starting candidate.
        Double mostDeficientNS = 0d;

        Set<ID> allDeficientActivityIDs = new HashSet<ID>();

        Collection mostDeficientActivityIDs = null;

        // Eligible activities are those already in the three lists of data, which come from the
        // shift patterns; a deficient queue counts only through activities in this set.
        HashSet allElligibleActivities = new HashSet();
        allElligibleActivities.addAll(data.getActivities());
        allElligibleActivities.addAll(data.getExtBeforeActivities());
        allElligibleActivities.addAll(data.getExtAfterActivities());
        HashSet allElligibleActivityIDs = convertActivitiesToIDs(allElligibleActivities);

        ActivityManager activityManager = WfmManagerFactory.getActivityManager(context.isInWhatIfMode());

        Map<ID, Collection<ID>> mediaIdToActivityIdMap = null;

        for (Iterator<Map.Entry<SPQueue, Double>> it = spqAggMap.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<SPQueue, Double> entry = it.next();
            SPQueue spq = entry.getKey();

            ID spqQueueID = spq.getQueueID();
            // if(combined queue, it's value doesn't matter because it would represent a deficiency elsewhere even if it has a positive net staffing)
            // if any of the net staffing of the selected queues is below 0, the queue with the lowest net staffing determines the most deficient
            // activities, while the activities of all deficient queues are still shown.
            if (isNonCombinedQueueWithNetStaffingDeficiency(spqQueueID, entry.getValue()))
            {

                // The returned collection is edited in place by the filter and retainAll below,
                // and for the lowest queue it is kept as mostDeficientActivityIDs.
                Collection<ID> activitiesForCurSPQueue = findActivitiesIDLinkTotheQueue(mediaIdToActivityIdMap, activityManager, spq);

                filterOutQueueHoppingActivities(spSkillMap, activityManager, spq, spqQueueID, activitiesForCurSPQueue);

                if (activitiesForCurSPQueue == null || activitiesForCurSPQueue.isEmpty())
                {
                    // if no activities linked to selected queues - we actually shouldn't throw an error because an activity might have been unlinked from queue. So,
                    // successfully open the custom shift dialog
                    continue;
                }

                // ..now reduce 'activities' to only include elligible ones...
                activitiesForCurSPQueue.retainAll(allElligibleActivityIDs);
                if (activitiesForCurSPQueue.isEmpty())
                {
                    continue;
                }

                // ..now that we know what activity(ies) the user would be deficient at during this time window..
                allDeficientActivityIDs.addAll(activitiesForCurSPQueue);

                // Pick out the queue with lowest net staffing
                if (mostDeficientSPQueue == null || (entry.getValue() < (Double) mostDeficientNS))
                {
                    mostDeficientSPQueue = spq;
                    mostDeficientNS = entry.getValue();
                    mostDeficientActivityIDs = activitiesForCurSPQueue;

                }
            }
            // else combined queues don't signify which queue is hopping, assuming no queue hopping allowed for combined queues.
        }

        // ..now return all the deficient activities found...

        Collection allDeficientActivities = ActivityModelHandler.getActivitiesByIDs(context, allDeficientActivityIDs);
        // This key is put even when no deficiency was found, while the most deficient activity is
        // put only when one exists.
        resultMap.put("allDeficientActivities", allDeficientActivities);
        if (mostDeficientActivityIDs != null && !mostDeficientActivityIDs.isEmpty())
        {
            // The most deficient activity is simply the first ID that queue's collection yields,
            // so with several activities the choice follows that collection's iteration order.
            Iterator<ID> mostDefIt = mostDeficientActivityIDs.iterator();
            if (mostDefIt.hasNext())
            {
                resultMap.put("mostDeficientActivity", ActivityModelHandler.getActivityByID(context, (ID) mostDefIt.next()));
            }
        }
        return resultMap;
    }


    /**
     * Looks up the activity IDs linked to the media of the given queue.
     */
    private static Collection<ID> findActivitiesIDLinkTotheQueue(Map<ID, Collection<ID>> mediaIdToActivityIdMap, ActivityManager activityManager, SPQueue spq) throws BbmFinderException, RemoteException
    {   
        Collection<ID> activitiesForCurSPQueue;
        Map<ID,Collection<ID>> mediaIdToActivityIdMapTemp = mediaIdToActivityIdMap;    
        // Calls the activity manager for this queue's media only when the map is absent or lacks
        // that media ID; the fetched map serves only this lookup.
        if(mediaIdToActivityIdMapTemp == null || !mediaIdToActivityIdMapTemp.containsKey(spq.getMediaID())){
            mediaIdToActivityIdMapTemp = activityManager.findActivitiesForMedia(Collections.singletonList(spq.getMediaID()));
        }
        // Can return null when the media has no linked activities, and the caller treats null as
        // no activities.
        activitiesForCurSPQueue = mediaIdToActivityIdMapTemp.get(spq.getMediaID());
        return activitiesForCurSPQueue;
    }


    /**
     * For skill based scheduling periods, removes the activities that hop to other queues but not to this one.
     */
    private static void filterOutQueueHoppingActivities(Map<ID, Boolean> spSkillMap, ActivityManager activityManager, SPQueue spq, ID spqQueueID, Collection<ID> activitiesForCurSPQueue) throws BbmFinderException, RemoteException
    {
        // Only skill-based scheduling periods are filtered; for the others, every activity linked
        // to the queue's media counts.
        if (isSPSkilled(spSkillMap, spq.getSpID()))
        {
            // Maps activity IDs to the queue IDs they hop to, in the form the helper below reads.
            Map activityIDsToHopQueueIDs = activityManager.findQueueForActivities(activitiesForCurSPQueue);
            filterOutQueueHoppingActivitiesThatAreNotLinkedToThisQueue(spqQueueID, activitiesForCurSPQueue, activityIDsToHopQueueIDs);
        }
    }


    private static Boolean isSPSkilled(Map<ID, Boolean> spSkillMap, ID spID)
    {
        // Returns the stored flag, or null for a scheduling period ID that is not in the map.
        return spSkillMap.get(spID);
    }


    protected static Map<ID, Boolean> getSpIsSkilledMap(Collection<SchedulingPeriod> collSchedulingPeriod) throws BbmEJBCreateException, BbmFinderException, RemoteException
    {
        HashMap<ID, Boolean> spSkillMap = new HashMap<ID, Boolean>();
        if(collSchedulingPeriod != null && !collSchedulingPeriod.isEmpty()){
            for(SchedulingPeriod sp : collSchedulingPeriod){
                // A repeated scheduling period ID overwrites the earlier flag, and null or empty
                // input gives an empty map.
                spSkillMap.put(sp.getID(), (sp.getSkillBased() ? Boolean.TRUE: Boolean.FALSE));
            }
        }
        return spSkillMap;        
    }


    protected static List<ID> getListOfSPIDSFromSpqAggMap(Map<SPQueue, Double> spqAggMap)
    {
        // Adds one entry per queue, so a scheduling period with several queues appears several
        // times in the list sent to the campaign lookup.
        List<ID> spIDs = new ArrayList<ID>();
        if(spqAggMap != null && !spqAggMap.isEmpty()){
            for(Map.Entry<SPQueue, Double> spqAggMapEntry : spqAggMap.entrySet()){
                spIDs.add(spqAggMapEntry.getKey().getSpID());     
            }
        }
        return spIDs;
    }


    protected static CampaignManager getCampaignManager(boolean isWhatIf) throws BbmEJBCreateException
    {
        return WfmManagerFactory.getCampaignManager(isWhatIf);
    }


    protected static void filterOutQueueHoppingActivitiesThatAreNotLinkedToThisQueue(ID spqQueueID, Collection<ID> activitiesForCurSPQueue, Map activityIDsToHopQueueIDs)
    {
        if (activityIDsToHopQueueIDs != null)
        {

            // Example: activity X hops to Q1 and Q2, Y hops to Q3, and Z has no entry. For queue
            // Q1, Y is removed while X and Z stay; activities with a null or empty hop list are
            // never removed.
            for (Iterator itHoppers = activityIDsToHopQueueIDs.keySet().iterator(); itHoppers.hasNext();)
            {
                ID curActivityID = (ID)itHoppers.next();
                Collection curQueueIDs = (Collection) activityIDsToHopQueueIDs.get(curActivityID);
                if (curQueueIDs != null && !curQueueIDs.isEmpty())
                {
                    boolean matchedCurSPQ = false;
                    for (Iterator itHoppedQueues = curQueueIDs.iterator(); itHoppedQueues.hasNext();)
                    {
                        ID curQueueID = (ID) itHoppedQueues.next();
                        if (curQueueID.equals(spqQueueID))
                        {
                            matchedCurSPQ = true;
                            break;
                        }
                    }

                    if (!matchedCurSPQ)
                    {
                        // remove this activity from list, its not relevent!
                        activitiesForCurSPQueue.remove(curActivityID);
                    }
                }

            }
        }
    }


    protected static boolean isNonCombinedQueueWithNetStaffingDeficiency(ID spqQueueID, double ns)
    {
        // True only for a negative value above the given lower bound with a queue ID present;
        // queues without an ID never count.
        return ns < 0 && ns > -2.147483646E09 && spqQueueID != null;
    }


    private static HashSet cloneCollection(Collection items)
    {
        if (items != null)
        {
            // A shallow copy: the elements are shared and only the set is new, while null input
            // gives null.
            HashSet result = new HashSet(items.size());
            for (Iterator it = items.iterator(); it.hasNext();)
            {
                result.add(it.next());
            }
            return result;
        }
        else
        {
            return null;
        }
    }


    private static HashSet convertActivitiesToIDs(HashSet activities)
    {
        // Activities become their IDs so they can be compared with the ID collections linked to
        // each queue.
        HashSet ids = new HashSet(activities.size());
        for (Iterator it = activities.iterator(); it.hasNext();)
        {
            ids.add(((Activity) it.next()).getID());
        }
        return ids;
    }


    private static void addSPIDToCSDetailData(CSDetailData data, RequestContext context, Date fromDate, Date toDate) throws Exception
    {
        CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
        Collection assignments = campaignManager.getWorkResourceCampaignAssignments(data.getEmpID(), fromDate, toDate);
        if (assignments != null && !assignments.isEmpty())
        {
            // The map is created only when assignments exist; otherwise _spIDMap is left
            // untouched.
            data._spIDMap = new HashMap<ID, Pair<Date, Date>>();
            for (Iterator it = assignments.iterator(); it.hasNext();)
            {
                CampaignWorkResource assignment = (CampaignWorkResource) it.next();
                if (assignment != null && assignment.getSPID() != null)
                {
                    // The first assignment with a scheduling period sets _spID, and later ones
                    // only add map entries.
                    if (data._spID == null)
                    {
                        data._spID = assignment.getSPID();
                    }
                    Pair<Date, Date> datePair = new Pair<Date, Date>();
                    datePair.setFirst(assignment.getStartTime());
                    datePair.setSecond(assignment.getEndTime());
                    // A scheduling period that appears in several assignments keeps the dates of
                    // the last one.
                    data._spIDMap.put(assignment.getSPID(), datePair);
                }
            }
        }
    }


    private static ShiftAssignment getShiftAssignment(Collection scheduleEvents, Date fromDate, Date toDate) throws Exception
    {
        // Returns the first ShiftAssignment that starts in [fromDate, toDate) and skips other
        // event types. With a range from 00:00 to 00:00 the next day, a shift starting at 23:30
        // qualifies but one starting at the next day's 00:00 does not.
        for (Iterator it = scheduleEvents.iterator(); it.hasNext();)
        {
            Object obj = it.next();
            if (obj != null && obj instanceof ShiftAssignment)
            {
                Date eventStart = ((ShiftAssignment) obj).getStartTime();
                if ((!eventStart.before(fromDate) && eventStart.before(toDate)))
                {
                    return (ShiftAssignment) obj;
                }
            }
        }
        return null;
    }
    
    private static ShiftAssignment getShiftAssignment(Collection scheduleEvents, Date fromDate, Date toDate, Date ribbonStartDate, Date ribbonEndDate) throws Exception
    {
        // The events are used as a list of assignments; only one or two are handled, and any other
        // count yields null.
        List<ShiftAssignment> shiftAssignments = (List<ShiftAssignment>) scheduleEvents; 
        ShiftAssignment rtnSa = null;
        int shiftAssnsSize = shiftAssignments.size();
        if ( shiftAssnsSize == 1) {
            rtnSa = getShiftAssignmentForSingleSA(fromDate, toDate, ribbonStartDate, shiftAssignments);            
        }
        else if ( shiftAssnsSize == 2) {
            rtnSa = getClosestShiftToRibbonDrag(shiftAssignments, ribbonStartDate, ribbonEndDate);
        }
        return rtnSa;
    }

    /**
     * Returns the single shift assignment if it starts within the date range, the ribbon starts before its end,
     * or the ribbon starts less than four hours after its end.
     */
    protected static ShiftAssignment getShiftAssignmentForSingleSA(Date fromDate, Date toDate, Date ribbonStartDate, List<ShiftAssignment> shiftAssignments)
    {
        // Four hours in milliseconds, 14,400,000, which fits in int range before widening to long.
        final long FOURHRS = 1000*60*60*4; // 4 hrs
        ShiftAssignment rtnSa = null;
        ShiftAssignment sa = shiftAssignments.get(0);
        Date eventEnd = sa.getEndTime(); 
        Date eventStart = sa.getStartTime();
        // Example with a 09:00–17:00 shift: it is returned if it starts in the range, or if the
        // ribbon starts at 16:00, before its end. A ribbon at 20:00 is 3 hours after the end and
        // still returns it, but at 21:00 the gap is exactly 4 hours and null results.
        if (!eventStart.before(fromDate) && eventStart.before(toDate))
        {
            rtnSa = sa;
        }
        else if(ribbonStartDate.before(eventEnd))
        {
            rtnSa = sa;
        }
        else {
            // check for 4 hrs limit...
            long msBetweenEndOfShiftAndStartOfRibbon = ribbonStartDate.getTime() - eventEnd.getTime();            
            rtnSa = (msBetweenEndOfShiftAndStartOfRibbon < FOURHRS ) ? sa : null;
        }
        return rtnSa;
    }


    /**
     * Picks the one of two shift assignments that lies closest to the ribbon drag.
     */
    protected static ShiftAssignment getClosestShiftToRibbonDrag(List<ShiftAssignment> shiftAssignments, Date ribbonStartDate, Date ribbonEndDate) throws Exception
    {
        ShiftAssignment sa1 = shiftAssignments.get(0);
        ShiftAssignment sa2 = shiftAssignments.get(1);
        // If either entry is null the other is returned, and null if both are.
        if(sa1 == null){
            return sa2 != null ? sa2 : null;
        } else if (sa2 == null){
            return sa1;
        }
        
        // else we are in the case where there are 2 main shifts in the view port of the time line
        Date sa1StartTime = sa1.getStartTime();
        Date sa2StartTime = sa2.getStartTime();
        
        //order the shifts!
        ShiftAssignment firstShift = sa1;
        ShiftAssignment secondShift = sa2;
        // Ordering by start time lets the checks below treat firstShift as the earlier shift
        // whatever the list order.
        if(sa2StartTime.before(sa1StartTime)){
            firstShift = sa2;
            secondShift = sa1;
        }
        
        // we need to verify drag times to make sure the activity drag is possible.
        if(!ribbonStartDate.after(firstShift.getEndTime()) && !ribbonEndDate.before(secondShift.getStartTime()))
        {
            // Reached when the ribbon starts no later than the first shift's end and ends no
            // earlier than the second shift's start. For example, shifts 09:00–17:00 and
            // 18:00–22:00 with a ribbon of 16:00–19:00.
            throw new RmBaseException("com.obritix.web.rm.l10n.RmWebBundle", "CSR_ERROR_RIBBON_OVERLAPS_BOTH_SHIFTS", null);
        }
        
        // figure out what gap size from each of the first shift and second shift to the drag areas...
        long msFromSa1ToStartOfRibbon;
        // -1 marks a ribbon that starts inside the first shift, which makes that distance the
        // minimum.
        if(ribbonStartDate.before(firstShift.getEndTime())){
            msFromSa1ToStartOfRibbon = -1;
        } else {
            msFromSa1ToStartOfRibbon = ribbonStartDate.getTime() - firstShift.getEndTime().getTime();
        }
        long msFromSa2ToEndOfRibbon;
        if(ribbonEndDate.after(secondShift.getStartTime())){
            msFromSa2ToEndOfRibbon = -1;
        } else{
            msFromSa2ToEndOfRibbon = secondShift.getStartTime().getTime() - ribbonEndDate.getTime();            
        }
        
        // Example: the first shift ends at 17:00, the second starts at 09:00 the next day, and the
        // ribbon is 18:00–19:00, so 1 hour beats 14 hours and the first shift is chosen. On equal
        // distances the second shift wins.
        long shortestDistance =  Math.min(msFromSa1ToStartOfRibbon,msFromSa2ToEndOfRibbon); 
        return shortestDistance == msFromSa2ToEndOfRibbon ? secondShift : firstShift;
    }


    public static TimeRange getMainShiftTimeRange(ShiftAssignment sa, TimeZone tz)
    {
        if (sa != null)
        {
            // Strips the extension minutes from both ends, so 08:00–18:00 with 60 minutes before
            // and 30 after gives a main shift of 09:00–17:30.
            Calendar cal = Calendar.getInstance(tz);
            cal.setTime(sa.getStartTime());
            cal.add(Calendar.MINUTE, sa.getExtensionBefore());
            Date mainShiftStartTime = cal.getTime();
            cal.setTime(sa.getEndTime());
            cal.add(Calendar.MINUTE, -sa.getExtensionAfter());
            Date mainShiftEndTime = cal.getTime();
            return new TimeRange(mainShiftStartTime, mainShiftEndTime);
        }
        else
            return null;
    }


    private static void addShiftAssignmentToCSDetailData(CSDetailData data, ShiftAssignment sa, RequestContext context,  ResourceBundle bundle, TimeZone tz) throws Exception
    {
        if (sa != null)
        {
            // The objects are added before clearing, so the lists can still show an extension that
            // the assignment no longer carries afterwards.
            addShiftAssignmentObjectsToCSDetailData(sa, data, context, bundle, tz);
            clearInvalidExtensions(data);
        }
    }


    /**
     * Checks whether the activity ID is among the activities with media.
     */
    private static boolean verifyForMedia(Collection activitiesWithMedia, ID activityID) throws Exception
    {
        // A linear scan whose elements are cast to ID; it runs once per candidate activity, so the
        // cost grows with both counts.
        for (Iterator iterator = activitiesWithMedia.iterator(); iterator.hasNext();)
        {
            ID actID = (ID) iterator.next();
            if (actID.equals(activityID))
            {
                return true;
            }
        }
        return false;
    }


    private static void addShiftAssignmentObjectsToCSDetailData(ShiftAssignment shiftAssignment, CSDetailData data, RequestContext context,  ResourceBundle bundle, TimeZone tz) throws Exception
    {
        WorkRuleManager workRuleManager = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
        // Stored first because the rest of this method, clearInvalidExtensions and the gap step
        // all read the assignment from data.
        data._shiftAssignment = shiftAssignment;
        ID shiftID = data._shiftAssignment.getShiftID();
        ID mainActivityID = data._shiftAssignment.getActivityID();
        ID extBeforeID = data._shiftAssignment.getOTExtensionBeforeID();
        ID extBeforeActivityID = data._shiftAssignment.getOTExtensionBeforeActivityID();
        ID extAfterID = data._shiftAssignment.getOTExtensionAfterID();
        ID extAfterActivityID = data._shiftAssignment.getOTExtensionAfterActivityID();

        Collection<ID> mainActivityIdsToGet = new ArrayList<ID>();
        Collection<ShiftEventAssignment> shiftAssignmentList = data._shiftAssignment.getChildren();

        Collection activitiesWithMedia = ActivityModelHandler.getActivitiesWithMedia(context);
        // The activities of the assignment's own events that have media are offered, so scheduled
        // activities stay selectable.
        for (Iterator iterator = shiftAssignmentList.iterator(); iterator.hasNext();)
        {
            ShiftEventAssignment seAssignment = (ShiftEventAssignment) iterator.next();
            ID curActivityID = seAssignment.getActivityID();
            if (curActivityID != null && verifyForMedia(activitiesWithMedia, curActivityID))
            {
                mainActivityIdsToGet.add(curActivityID);
            }
        }

        if (shiftID != null)
        {
            Shift shift = workRuleManager.getShift(shiftID);
            if (shift != null)
            {
                // A shift from the work rules is added only when it has an activity.
                if (shift.getActivityID() != null)
                {
                    data.shifts.add(shift);
                }
            }
        }
        else
        {
            // Without a shift ID, the assignment shows as a custom shift: a placeholder Shift with
            // the custom ID, a localized name in angle brackets and the assignment's main
            // activity.
            Shift shift = new Shift();
            shift.setID(CustomShiftRequestFormPopupPM.CUSTOM_ID);
            shift.setName("<" + context.getLocalizer().i18n(bundle, "CSR_CUSTOM_SHIFT") + ">");
            shift.setActivityID(mainActivityID);
            data.shifts.add(shift);
        }

        if (mainActivityID != null && verifyForMedia(activitiesWithMedia, mainActivityID))
        {
            mainActivityIdsToGet.add(mainActivityID);
        }

        getActivityObjectsFromIdsAndAddToData(data, context, mainActivityIdsToGet);

        if (extBeforeID != null)
        {
            // Adds the assignment's current extension type, so it is in the before list even when
            // no pattern offers it.
            Collection<ShiftOTExtension> exts = workRuleManager.getShiftOTExtensionsByIDs(Collections.singletonList(extBeforeID));
            if (exts != null && !exts.isEmpty())
            {
                data._extBeforeTypes.addAll(exts);
            }
        }

        if (extBeforeActivityID != null)
        {
            Activity activity = ActivityModelHandler.getActivityByID(context, extBeforeActivityID);
            if (activity != null)
            {
                data._extBeforeActivities.add(activity);
            }
            
            /*
             * If the shift assignment has an Extension before, but no corresponding extension,
             * we need to construct a new (temporary) Extension object to represent it.
             */            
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
            // Adds the assignment's current after-extension type, so it is in the after list even
            // when no pattern offers it.
            Collection<ShiftOTExtension> exts = workRuleManager.getShiftOTExtensionsByIDs(Collections.singletonList(extAfterID));
            if (exts != null && !exts.isEmpty())
            {
                data._extAfterTypes.addAll(exts);
            }
        }

        if (extAfterActivityID != null)
        {
            Activity activity = ActivityModelHandler.getActivityByID(context, extAfterActivityID);
            if (activity != null)
            {
                data._extAfterActivities.add(activity);
            }
            
            /*
             * If the shift assignment has an Extension after, but no corresponding extension,
             * we need to construct a new (temporary) Extension object to represent it.
             */            
            if (extAfterID == null && data._shiftAssignment.getExtensionAfter() > 0)
            {
                ShiftOTExtension ext = new ShiftOTExtension();
                ext.setID(CustomShiftRequestFormPopupPM.CUSTOM_ID);
                ext.setName("<" + context.getLocalizer().i18n(bundle, "CSR_CUSTOM_EXTENSION") + ">");
                ext.setActivityID(extAfterActivityID);
                data._extAfterTypes.add(ext);
            }        
        }

        // Computed from the extension minutes before clearInvalidExtensions may zero them, so the
        // main times reflect the assignment as read.
        TimeRange mainShiftTimeRange = getMainShiftTimeRange(data._shiftAssignment, tz);
        data._mainShiftStartTime = (mainShiftTimeRange == null ? null : mainShiftTimeRange.getStartDate());
        data._mainShiftEndTime = (mainShiftTimeRange == null ? null : mainShiftTimeRange.getEndDate());
        
    } // end of method addShiftAssignmentObjectsToCSDetailData


    private static void clearInvalidExtensions(CSDetailData data) throws Exception
    {
        ShiftAssignment sa = data._shiftAssignment;
        // since we may be asking for this data to save a request -
        // we don't want to use ids if we won't use names
        if (sa.getOTExtensionBeforeActivityID() == null || sa.getExtensionBefore() == 0)
        {
            // An extension without an activity or with zero minutes is removed entirely, clearing
            // its type ID, activity ID and minutes on the shared assignment; 30 minutes with no
            // activity becomes 0 with no IDs.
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


    private static void addGapDurationsToCSDetailData(CSDetailData data, Collection scheduleEvents)
    {

        // Gap durations stay 0 when there is no assignment, or when neither extension is positive
        // after clearing.
        if (data._shiftAssignment != null)
        {
            boolean hasExtBefore = data._shiftAssignment.getExtensionBefore() > 0;
            boolean hasExtAfter = data._shiftAssignment.getExtensionAfter() > 0;

            if (hasExtBefore || hasExtAfter)
            {
                Date earliestGapAfterDate = null;
                Date latestGapBeforeDate = null;

                // The raw events are replaced by their timeline form before scanning, and only
                // SimpleEvent entries with the overtime gap activity are used.
                scheduleEvents = EventUtils.convertEventsToTimelineForSingleEmployee(scheduleEvents);

                for (Iterator it = scheduleEvents.iterator(); it.hasNext();)
                {
                    Object obj = it.next();
                    if (obj != null && obj instanceof SimpleEvent)
                    {
                        SimpleEvent event = (SimpleEvent) obj;
                        if (event.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP))
                        {
                            // Example with a main start of 09:00: gaps at 07:30 and 08:30 count as
                            // before, and 08:30 wins as the latest. Gaps at 17:30 and 18:00 count
                            // as after, and 17:30 wins as the earliest; a gap at exactly 09:00
                            // counts as before.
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
                                    data.gapBeforeDuration = event.getDuration();
                                }
                            }
                        }
                    }
                }
            }
        }
    } // end of method addGapDurationsToCSDetailData


    private static void addNoneExtensionOptionsToCSDetailData(CSDetailData data, RequestContext context, ResourceBundle bundle) throws Exception
    {

        // One localized label is shared by the none extension type and the none activity.
        String none = "<" + context.getLocalizer().i18n(bundle, "CSR_NONE") + ">";

        ShiftOTExtension ext = new ShiftOTExtension();
        ext.setID(CustomShiftRequestFormPopupPM.NONE_ID);
        ext.setName(none);
        // The same object goes into both the before and after sets, and likewise the activity
        // below.
        data._extBeforeTypes.add(ext);
        data._extAfterTypes.add(ext);

        Activity activity = new Activity();
        activity.setID(CustomShiftRequestFormPopupPM.NONE_ID);
        activity.setName(none);
        data._extBeforeActivities.add(activity);
        data._extAfterActivities.add(activity);
    } // end of method addNoneExtensionOptionsToCSDetailData


    private static java.util.HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>> getOTExtensionsFromSelectedShiftPatterns(Collection<ShiftPattern> shiftPatterns, Date asOfDate)
    {
        java.util.HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>> retVal = new java.util.HashMap<ShiftOTExtension, Set<ShiftPattern.StartTime>>();
        java.util.HashMap<ShiftOTExtension, java.util.HashSet<ShiftPattern>> otExtensionAssignments = new java.util.HashMap<ShiftOTExtension, java.util.HashSet<ShiftPattern>>();
        for (ShiftPattern sp : shiftPatterns)
        {
            for (ShiftOTExtension sote : sp.getOTExtensionStartTimes().keySet())
            {
                // could happen if (a) we just deleted it from a shift pattern (b) we are soft deleting it (c) quick time between begin/end window
                if (sote.getDeleteOnDate() != null && sote.getDeleteOnDate().before(asOfDate))
                {
                    // Example: an extension whose delete date falls before asOfDate is skipped,
                    // while one deleted on asOfDate or later is kept.
                    continue;
                }
                Set<ShiftPattern.StartTime> startTimes = retVal.get(sote);
                if (startTimes == null)
                {
                    startTimes = new java.util.HashSet<ShiftPattern.StartTime>();
                    retVal.put(sote, startTimes);
                }
                // The start-time kind is read per pattern, so the set gathers every kind the
                // extension has across patterns.
                startTimes.add(sp.getOTExtensionStartTime(sote));
                java.util.HashSet<ShiftPattern> col = otExtensionAssignments.get(sote);
                if (col == null)
                {
                    col = new java.util.HashSet<ShiftPattern>();
                    otExtensionAssignments.put(sote, col);
                }
                col.add(sp);
            }
        }
        return retVal;
    }


    public static Pair acceptWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment) throws Exception
    {
        // The request is fetched first so the manager receives the full object rather than just
        // its ID.
        CustShiftReq request = getCSRequest(requestID);
        // The pair is built with TRUE first and null second, and it is returned as is after the
        // manager call below.
        Pair pair = new Pair(new Boolean("true"), null);
        if ((Boolean) pair.getFirst())
        {
            getCSRequestManager().acceptWithdrawOfApprovedRequest(request, comment);
        }
        return pair;
    }


    public static void rejectWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment) throws Exception
    {
        // Fetches the full request by ID and hands it to the manager with the comment.
        getCSRequestManager().rejectWithdrawOfApprovedRequest(getCSRequest(requestID), comment);
    }


    public static Pair cancelWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment) throws Exception
    {
        // Same sequence as the accept variant, but ends with the manager's cancel call.
        CustShiftReq request = getCSRequest(requestID);
        Pair pair = new Pair(new Boolean("true"), null);
        if ((Boolean) pair.getFirst())
        {
            getCSRequestManager().cancelWithdrawOfApprovedRequest(request, comment);
        }
        return pair;
    }


    public static Pair<Boolean, String> requestWithdrawOfApprovedRequest(ID requestID, String requestType, String requestVersion, String requestStatus, String comment) throws Exception
    {
        Pair<Boolean, String> pair = new Pair<Boolean, String>(new Boolean("true"), "");
        CustShiftReq request = getCSRequest(requestID);
        // Only an approved request goes through the manager's withdrawal call; any other status
        // goes to changeRequestStatus from RequestsMH. TRUE and an empty string are returned
        // either way.
        if (request.getRequestStatus().equals("approved"))
        {
            if (pair.getFirst())
            {
                getCSRequestManager().requestWithdrawOfApprovedRequest(request, comment);
            }
        }
        else
        {
            changeRequestStatus(requestID, requestType, requestVersion, requestStatus, comment);
        }
        return pair;
    }
    
}
