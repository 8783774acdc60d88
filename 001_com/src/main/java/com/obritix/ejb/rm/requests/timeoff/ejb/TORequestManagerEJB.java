/*
 * Manages time-off requests on top of the generic request-aggregate workflow by filling in its
 * hooks with time-off checks, state changes and side effects. The create and update hooks validate
 * a request and recompute its expiration. The approve, tentative, deny, undo, withdraw and
 * waitlist paths keep choice ranks, calendar event assignments and publication in step, and only
 * approval also updates net staffing. The create, update and invalidate post-process hooks then
 * refresh hours-per-day and interval allocations. The search helpers emit FROM, WHERE, select and
 * ORDER BY fragments that must agree on which tables are joined for a given filter key. Summary
 * code first gathers per-employee data into keyed maps with getEmployeeData and then turns each
 * map into remaining, carry-over, used, scheduled and pending hours; the report dump repeats this
 * per year and per employee chunk and writes the differences into yearly allotment rows.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.JMSNotifyUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.rtaamanager.model.ReportDumpStatistic;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.EmployeeTimeOffYearlyDAO;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.notification.model.EmpTOAccruedNotificationDetail;
import com.obritix.ejb.rm.notification.model.RequestNotificationDetail;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateManager;
import com.obritix.ejb.rm.requests.common.ejb.RequestDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.param.RequestCountParam;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.model.ValidatorDescriptor;
import com.obritix.ejb.rm.requests.common.validation.RequestNotExpiredOnCreateHV;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffEventSummary;
import com.obritix.ejb.rm.requests.timeoff.validation.AgentGoodStandingValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.AgentGoodStandingValidationRuleHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TOValidationCache;
import com.obritix.ejb.rm.requests.timeoff.validation.TentativeRequestHardValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffBidPeriodPerChoice;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffBidPeriodPerChoiceHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceApprOrTentAppNotZeroLengthHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceContainsHoliday;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceContainsOrgChange;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceHasZeroLength;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceHasZeroLengthHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeoffIntervalAllocationPublishedStatusRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeoffIntervalAllocationReferenceScheduleRule;
import com.obritix.ejb.rm.requests.timeoff.validation.ValidTimeOffChoicesValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeValidationRuleHV;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeWithinScheduleTimeOff;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeWithinScheduleTimeOffHV;
import com.obritix.ejb.rm.requests.timeoff.waitlist.ejb.TOWaitlistManager;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlist;
import com.obritix.ejb.rm.requests.timeoff.withdraw.ejb.TOWithdrawManager;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBidDAO;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmFilterUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TOCalendarUtil;
import com.obritix.ejb.rm.util.TOIntervalCalendarUtil;
import com.obritix.ejb.rm.util.TONotifyMessageClient;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.SuperUserFacade;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Priority;

/**
 * Time-off specialisation of RequestAggregateManager: the base class drives the workflow and calls
 * the protected hooks below, while the public methods add calendar, summary, waitlist, withdraw
 * and report-dump services.
 */
public class TORequestManagerEJB extends RequestAggregateManager {
    /**
     * CLASS_NAME is a static constant, so it is already set when the constructor hands it to the
     * base init.
     */
    public TORequestManagerEJB() {
        super.init(CLASS_NAME);
    }
	private static final String CLASS_NAME = TORequestManagerEJB.class.getName();
    /**
     * Shared by every instance and returned from getCategory, so logging done in the base class
     * also goes to this category.
     */
    private static Category LOG = Log.initCategory(CLASS_NAME);
    /**
     * Only referenced by addToSelectColumns for sort column 22; the FROM fragments built here
     * never declare this alias.
     */
    public static final String TABLE_EMPLOYEEAM_ALIAS = "EMPAM";
    /**
     * Per-instance flag that is false by default and set once in onEjbCreate; the report dump
     * passes it to getEmployeeFilter when it has to load every employee ID itself.
     */
    private boolean WhatIfMode = false;
    /**
     * Static and mutable: dumpTOReportDataWithResult overwrites it from configuration whenever the
     * configured value is above zero, so the change affects every instance in the same class
     * loader.
     */
    private static int REPORTDUMP_MAX_RETRY = 10;
    /**
     * Replaced by dumpTOReportDataWithResult only when the configured value lies between 120 and
     * 1200 inclusive; any other value keeps the current one.
     */
    private static int USERTRANSACTION_TIMEOUT = 600;
    
    /**
     * Reads an optional Boolean environment entry; when the entry is missing or the lookup or cast
     * fails, WhatIfMode keeps its previous value.
     */
    public void onEjbCreate () {
        try {
            Context ctx = new InitialContext();            
            // A value of any type other than Boolean throws ClassCastException here, which the
            // catch below handles in the same way as a failed lookup.
            Boolean wif = (Boolean) ctx.lookup("java:comp/env/WIF");
            if (wif != null) {
                WhatIfMode = wif.booleanValue();
            }
        } catch (Exception ne) {
            // The failure is passed to handleException with a false flag and is not rethrown, so
            // bean creation carries on.
            handleException("onEjbCreate", ne, false);
        }
    }

    // Validator descriptors supplied to the base class (RequestAggregateManager).
    protected static final ValidatorDescriptor[] m_hardValidatorDescriptorArr = new ValidatorDescriptor[] {
            new ValidatorDescriptor(RequestNotExpiredOnCreateHV.class.getName(),
                    1,
                    null,
                    65537L
                    ),
            new ValidatorDescriptor(WorkableTimeValidationRuleHV.class.getName(),
                    15,
                    null,
                    65537L
                    ),             
            new ValidatorDescriptor(WorkableTimeWithinScheduleTimeOffHV.class.getName(),
                    15,
                    null,
                    65537L
                    ),
            new ValidatorDescriptor(AgentGoodStandingValidationRuleHV.class.getName(),
                    15,
                    null,
                    1L
                    ),
                    
            new ValidatorDescriptor(ValidTimeOffChoicesValidationRule.class.getName(),
                    15,
                    null,
                    1L
                    ),
            new ValidatorDescriptor(TentativeRequestHardValidationRule.class.getName(),
                    15,
                    null,
                    1L
                    ),
            
            new ValidatorDescriptor(TimeOffChoiceApprOrTentAppNotZeroLengthHV.class.getName(),
                    4,
                    new String[] {"approved", "tentative"},
                    65537L
                    ),
                    
            new ValidatorDescriptor(TimeOffChoiceHasZeroLengthHV.class.getName(),
                    1,
                    null,
                    1L
                    )    
                    
            };

    /**
     * Used in place of the basic hard list under the advanced license. It gives
     * WorkableTimeWithinScheduleTimeOffHV and AgentGoodStandingValidationRuleHV 13 instead of 15
     * as their second argument, and it adds the two interval-allocation rules and
     * TimeOffBidPeriodPerChoiceHV.
     */
    protected static final ValidatorDescriptor[] m_hardValidatorDescriptorArrWithAdvancedLicense = new ValidatorDescriptor[] {
        new ValidatorDescriptor(RequestNotExpiredOnCreateHV.class.getName(),
                 1,
                 null,
                 65537L
                 ),
         new ValidatorDescriptor(WorkableTimeValidationRuleHV.class.getName(),
                 15,
                 null,
                 65537L
                 ),
        new ValidatorDescriptor(WorkableTimeWithinScheduleTimeOffHV.class.getName(),
                 13,
                 null,
                 65537L
                 ),
         new ValidatorDescriptor(AgentGoodStandingValidationRuleHV.class.getName(),
                 13,
                 null,
                 1L
                 ),                 
         new ValidatorDescriptor(ValidTimeOffChoicesValidationRule.class.getName(),
                 15,
                 null,
                 1L
                 ),
         new ValidatorDescriptor(TentativeRequestHardValidationRule.class.getName(),
                 15,
                 null,
                 1L
                 ),
         
         new ValidatorDescriptor(TimeOffChoiceApprOrTentAppNotZeroLengthHV.class.getName(),
                 4,
                 new String[] {"approved", "tentative"},
                 65537L
                 ),
         new ValidatorDescriptor(TimeoffIntervalAllocationPublishedStatusRule.class.getName(),
                 15,
                 null,
                 65537L
                 ),
         new ValidatorDescriptor(TimeoffIntervalAllocationReferenceScheduleRule.class.getName(),
                 15,
                 null,
                 1L
                 ),             

         
         new ValidatorDescriptor(TimeOffChoiceHasZeroLengthHV.class.getName(),
                 1,
                 null,
                 1L
                 ),
         new ValidatorDescriptor(TimeOffBidPeriodPerChoiceHV.class.getName(),
                 13,
                 null,
                 65537L
                 )                 
    };

    /**
     * Mandatory soft validators for the basic license; all three share the same arguments.
     */
    private static final ValidatorDescriptor[] m_softValidatorDescMandArr =
        new ValidatorDescriptor[] {
            new ValidatorDescriptor(TimeOffChoiceHasZeroLength.class.getName(),
                    2,
                    null,
                    4259841L
                    ),
            new ValidatorDescriptor(TimeOffChoiceContainsHoliday.class.getName(),
                    2,
                    null,
                    4259841L
                    ),
            new ValidatorDescriptor(TimeOffChoiceContainsOrgChange.class.getName(),
                    2,
                    null,
                    4259841L
                    )
                };

    /**
     * Advanced-license mandatory soft list: the three basic validators plus soft versions of the
     * workable-time, good-standing and bid-period checks, all with the same arguments.
     */
    private static final ValidatorDescriptor[] m_softValidatorDescMandArrWithAdvanceLicense =
        new ValidatorDescriptor[] {
            new ValidatorDescriptor(TimeOffChoiceHasZeroLength.class.getName(),
                    2,
                    null,
                    4259841L
                    ),
            new ValidatorDescriptor(TimeOffChoiceContainsHoliday.class.getName(),
                    2,
                    null,
                    4259841L
                    ),
            new ValidatorDescriptor(TimeOffChoiceContainsOrgChange.class.getName(),
                    2,
                    null,
                    4259841L
                    ),
            new ValidatorDescriptor(WorkableTimeWithinScheduleTimeOff.class.getName(),
                    2,
                    null,
                    4259841L
                    ),
            new ValidatorDescriptor(AgentGoodStandingValidationRule.class.getName(),
                    2,
                    null,
                    4259841L
                        ),                  
        new ValidatorDescriptor(TimeOffBidPeriodPerChoice.class.getName(),
                2,
                null,
                4259841L
                )  
                };

    /**
     * Lets the base class log under this class's category rather than its own.
     */
    protected Category getCategory() {
        return LOG;
    }

    
    /**
     * Supplies the base class with the set of states a time-off request may take.
     */
    public List getPossibleStates() {
        return RequestAuditTrail.TO_POSSIBLE_STATES;
    }
    
    /**
     * Supplies the hard validator descriptors, depending on the license.
     */
    protected ValidatorDescriptor[] getHardValidatorDescriptors() {
    	// The license is checked on every call rather than cached, so the base class always
    	// receives whichever fixed array matches the current license.
    	return hasAdvanceLicense() ? m_hardValidatorDescriptorArrWithAdvancedLicense : m_hardValidatorDescriptorArr;
    }

    /**
     * Supplies the mandatory soft validator descriptors, depending on the license.
     */
    protected ValidatorDescriptor[] getSoftValidatorDescriptorsMandatory() {    	
    	// Chooses between the two mandatory soft arrays with the same license test that the hard
    	// validators use.
    	return hasAdvanceLicense() ? m_softValidatorDescMandArrWithAdvanceLicense :
    		m_softValidatorDescMandArr;
    }

    /***************************** CREATE METHODS *****************************************/
    protected RequestAggregateDAO getDAO(long detailLevel) {
        // Returns a new DAO on every call; whoever calls it owns the DAO and must call cleanUp, as
        // updateRequestPreProcess and removeTORequestFromWaitlist do in their finally blocks.
        return new TORequestDAO(detailLevel);
    }

    protected IRequestType getRequestManager() throws Exception {
        // Both arguments are null; the returned manager is the time-off request type handler used
        // by the base class.
        return RequestUtil.getTORequestMgr(null, null);
    }

    protected String getRequestType() {
        // Type string passed to the base workflow and to
        // TORequestDAO.deleteRequestsByStartDateRange.
        return "time-off";
    }

    /**
     * Creation precondition hook: after the base checks it forces the pending state, defaults and
     * checks the debit type, and rejects a request with no employee, no time-off type, no choices,
     * an unknown flex type, or flex type 1 without makeups. Each rejection is an RmException with
     * its own message key. Only after all checks pass is the expiration computed.
     */
    protected void createRequestPreProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO) throws Exception {
        super.createRequestPreProcess(reqAgg, reqAggDAO);
        TORequest tor = (TORequest) reqAgg;
        // Any status supplied by the caller is overwritten, so a new request always starts as
        // pending.
        tor.setRequestStatus("pending");
        String debittype = tor.getTimeOffDebitType();
        // A null debit type becomes "debit" and is written back to the request before it is
        // validated. For example, null becomes "debit", which then passes the VALID_DEBITTYPES
        // check.
        if (debittype == null) {
            debittype = "debit";
            tor.setTimeOffDebitType(debittype);
        }
        // Any non-null value that is not in VALID_DEBITTYPES is rejected and named in the message.
        if (!TORequest.VALID_DEBITTYPES.contains(debittype)) {
            throw RequestUtil.createRmException("INVALID_DEBIT_TYPE", new Object[] {debittype}, LOG);
        }
        if (tor.getEmployeeID() == null) {
            throw RequestUtil.createRmException("REQUESTED_FOR_NULL", LOG);
        }
        if (tor.getTimeOffType() == null) {
            throw RequestUtil.createRmException("ACTIVITY_NULL", LOG);
        }
        Collection choices = tor.getRequestChoiceList();
        // An empty choice list fails creation; without at least one choice there is nothing to
        // approve and no start date from which to derive an expiration.
        if (choices.isEmpty()) {
            throw RequestUtil.createRmException("INVALID_CHOICE_LIST", null, LOG);
        }
        // The flex type is boxed so it can be looked up in VALID_FLEXTYPES; an unknown value is
        // rejected and named in the message.
        int flextype = tor.getFlexType();
        if (!TORequest.VALID_FLEXTYPES.contains(new Integer(flextype))) {
            throw RequestUtil.createRmException("INVALID_FLEX_TYPE", new Object[] {new Integer(flextype)}, LOG);
        }
        // Only flex type 1 requires a non-empty makeup list; other valid flex types skip this
        // check.
        if (flextype == 1) {
            Collection makeups = tor.getFlexRequestMakeupList();
            if (makeups.isEmpty()) {
                throw RequestUtil.createRmException("INVALID_FLEXMAKEUP_LIST", null, LOG);
            }
        }
        // Runs last because updateExpiration walks the choice list that has just been checked to
        // be non-empty.
        updateExpiration(tor);
    }

    /**
     * Runs after requests are loaded. Requests that report no need for post-processing are
     * skipped, choice lengths are filled only when the detail level carries that flag, and
     * withdraw soft validations run only for requests on which an accept or reject withdraw action
     * can still be taken.
     */
    protected void getRequestPostProcess(Collection reqAggs, long detailLevel) throws Exception {
        Iterator iter = reqAggs.iterator();
        while (iter.hasNext()) {
            TORequest toReq = (TORequest) iter.next();
            // Requests whose flag is off leave both the length fill and the withdraw validation
            // untouched.
            if (!toReq.isGetRequestPostProcNeeded()) continue;
            if ((detailLevel & 0x400000L) != 0) {
                TORequestUtil.fillTOChoicesLengthIfNecess(toReq, false);
            }
            // Either eligibility is enough; each matching request gets its own call into the
            // withdraw manager.
            if (toReq.isEligibleForAcceptWithdrawAction() ||
                    toReq.isEligibleForRejectWithdrawAction()
                    ) {
            	getTOWithdrawManager().runSoftValidationsForTOWithdrawRequest(toReq);
            }
        }
    }

    /***************************** GET METHODS *****************************************/
    protected void getRequestPreValidationProcess(Collection reqAggs, long detailLevel) throws Exception {
        // Loads hours-per-day for the whole batch in a single call before each request is handled
        // on its own.
        getTOHoursPerDayManager().getTOHoursPerDaysByTimeOffRequestIds(reqAggs);
        Iterator iter = reqAggs.iterator();
        while (iter.hasNext()) {
            TORequest toReq = (TORequest) iter.next();
            // Computing this runs the auto-process rules for each choice (see
            // isRequestEligibleForWaitlist), so the cost grows with the number of requests times
            // the number of choices.
            toReq.setEligibleForWaitlist(isRequestEligibleForWaitlist(toReq));            
        }
    }

	/********************** ACTION BASED METHODS ***********************************/
    protected void _approveRequestWorkFlow(RequestAggregate reqAgg, ID choiceID, String comment,
            boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception { 
        // Resolves a missing choice before the base workflow runs, so the base class never sees a
        // null choice ID.
        if (choiceID == null) {
            choiceID = getApprChoiceIDIfNull(reqAgg, choiceID);
        }
        super._approveRequestWorkFlow( reqAgg, choiceID, comment, suppressPrivilegeChecking, loadedFromDB);
    }
    
    protected void _approveRequest(RequestAggregate reqAgg, ID apprChoiceID, String comment,
            boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {        
        // Resolved again because callers may reach this method without going through
        // _approveRequestWorkFlow.
        apprChoiceID = getApprChoiceIDIfNull(reqAgg, apprChoiceID);

        LOG.debug(RmUtil.dumpEnterMethod( "_approveRequest", apprChoiceID, comment,
                new Boolean(suppressPrivilegeChecking)));

        final String methodName = "_approveRequest";
        LOG.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, apprChoiceID, comment,
                new Boolean(suppressPrivilegeChecking)));

        // Flex-time requests always pass false for skipSomeHardRulesWhenUpdate; other requests
        // skip those rules only under the advanced license.
        if (reqAgg.isFlexTimeRequest()) {
            approveTORequest(reqAgg, apprChoiceID, comment, suppressPrivilegeChecking, loadedFromDB, false);
        } else {
            approveTORequest(reqAgg, apprChoiceID, comment, suppressPrivilegeChecking, loadedFromDB, hasAdvanceLicense());
        }
        LOG.debug(RmUtil.dumpExitMethod(methodName));
    }

    /**
     * Writes the approval through updateRequestWithApprovedChoice, then creates or updates the
     * calendar event assignment, adjusts net staffing when staffing data exists, and publishes the
     * approved choice's time range for the employee. skipSomeHardRulesWhenUpdate is passed
     * straight through to _updateRequest.
     */
    private void approveTORequest(
			RequestAggregate reqAgg,
			ID apprChoiceID,
			String comment,
			boolean suppressPrivilegeChecking,
			boolean loadedFromDB,
			boolean skipSomeHardRulesWhenUpdate
			) throws Exception {
        TORequest toReq = (TORequest) reqAgg;
        // Read before the update because the update changes the status; the old value decides
        // whether a new calendar event is created or the tentative one is reused.
        String oldStatus = toReq.getRequestStatus();
        // Two detail-level flags are added before the update so that validation and the later
        // reads run at the needed detail.
        toReq.addDetailLevel(4194304L);
        toReq.addDetailLevel(2L);  
        // Points the validators at the choice that is being approved rather than at the whole
        // request.
        toReq.setTOChoiceForValidation(toReq.getTOChoice(apprChoiceID));
        // After this call the request is "approved" and the chosen choice holds rank 1; the choice
        // returned is the one later used for events, staffing and publishing.
        TOChoice apprChoice = updateRequestWithApprovedChoice(toReq, apprChoiceID, "approved",
                comment, "approved", suppressPrivilegeChecking, loadedFromDB, skipSomeHardRulesWhenUpdate);

        TOValidationCache cache = (TOValidationCache) toReq.getValidationCache(); 
        // A request that was not tentative gets a new calendar event assignment here (flag true).
        // A tentative request already got one in _approveRequestTentatively (flag false), so only
        // that event is touched.
        if (!oldStatus.equals("tentative")) {
            RequestUtil.createCalendarEventAssignment(toReq, apprChoice, true);
        } else {
            // updating the tentative calEventAssign
            CalendarEventAssignment event = TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq, apprChoice, false, null);
            // The existing event is updated only when it matches the approved choice exactly in
            // start, end and activity; in any other case nothing is changed here.
            if (event != null &&
                event.getStartTime().equals(apprChoice.getStartDate()) &&
                event.getEndTime().equals(apprChoice.getEndDate()) &&
                event.getActivityID().equals(toReq.getTimeOffType())
                ) 
            {
            	// update description
                String auditTrailStr = RequestUtil.getAuditTrailStr((TORequest) reqAgg);
                event.setDescription(auditTrailStr);
                ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
                sam.updateCalendarEventAssignment(event);
            }
        }
        // Staffing is considered only when net-staffing updates for time-off are not disabled and
        // the validation cache reports staffing data for the choice's period.
        boolean stafingExists = RequestUtil.isNetStaffingUpdateForTOMDisabled() ? 
                false : cache.doesStaffingExistForPeriod(toReq, apprChoice);
        Map postTracecubes = null;
        if (stafingExists) {
            // postTracecubes stays null unless the cube exists and has a non-empty predict trace
            // map, and the second update below is skipped in that case.
            NetStaffingCube nsCube = cache.getPostTOApprovalNetStaffingCube(toReq, apprChoice);
            if (nsCube != null && !nsCube.getPredictTraceCubeMap().isEmpty()) {
                postTracecubes = cache.getPostTOReqTraceCube(toReq, apprChoice, nsCube.getTimeRange());
                cache.getTimeSeriesManager().updateAdjustedFTEAndStaffing(postTracecubes);
            }
        }
        // Publishes the time-off events in the approved choice's range for this single employee.
        // The adjusted FTE and staffing update is applied both before and after this call, with
        // the same trace-cube map.
        publishTOChoiceTimeRange(reqAgg, apprChoice);
        if (stafingExists && postTracecubes != null) {
            cache.getTimeSeriesManager().updateAdjustedFTEAndStaffing(postTracecubes);
        }
 
    }
    
    /**
     * Left empty on purpose: approval side effects already happen inside approveTORequest.
     */
    protected void _approveRequestPostProcess(
            RequestAggregate reqAgg,
            ID choiceID, 
            String comment
        ) {
        // nothing to-do here
    }

    /**
     * Tentative approval: it is refused with a hard-validation exception when calendar events
     * already overlap the chosen choice. Otherwise it ranks and saves the choice as "tentative"
     * and creates a calendar event assignment with flag false. Nothing is published and staffing
     * is not touched.
     */
    protected void _approveRequestTentatively(RequestAggregate reqAgg, ID apprChoiceID,
			String comment, boolean loadedFromDB) throws Exception {
		apprChoiceID = getApprChoiceIDIfNull(reqAgg, apprChoiceID);

		final String methodName = "_approveRequestTentatively";
		LOG.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, apprChoiceID, comment));
		TORequest toReq = (TORequest) reqAgg;
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        // The overlap check runs before any change to the request, so a refusal leaves it
        // unchanged.
        Collection overlapEvents = TORequestUtil.getCalEventAssignsForTOChoiceOverlapped(toReq, toReq.getTOChoice(apprChoiceID), false, sam);
        if (overlapEvents != null && !overlapEvents.isEmpty()) {            
            throw RequestUtil.createRmHardValidationException("TO_UNABLE_TO_UNDO_TENTAPPR",LOG);
        }
		// The same two detail-level flags as in approveTORequest, added before the update.
		toReq.addDetailLevel(4194304L);
		toReq.addDetailLevel(2L);
		TOChoice apprChoice = null;
        // Flex requests pass false for skipSomeHardRulesWhenUpdate; other requests pass the
        // license result, as on the approve path.
        if (reqAgg.isFlexTimeRequest()) {
            apprChoice = updateRequestWithApprovedChoice(toReq, apprChoiceID, "tentative", 
                    comment, "tentative", false, loadedFromDB, false);        
                          } else {
        	            apprChoice = updateRequestWithApprovedChoice(toReq, apprChoiceID, "tentative", 
        	                    comment, "tentative", false, loadedFromDB, hasAdvanceLicense());
                      }
		// Uses flag false, unlike the true used on a direct approval; approveTORequest later finds
		// and updates this same event.
		RequestUtil.createCalendarEventAssignment(toReq, apprChoice, false);
		// no staffing for Tentative...
		LOG.debug(RmUtil.dumpExitMethod(methodName));
	}

    /**
     * Resolves the choice in a fixed order: the given ID, then the request's approved choice ID,
     * then the first choice. For example, a null argument on a request that has no approved choice
     * gives the first choice's ID.
     */
    private ID getApprChoiceIDIfNull(RequestAggregate reqAgg, ID givenApprChoiceID) {
        if (givenApprChoiceID != null) {
            return givenApprChoiceID;
        }
        TORequest toReq = (TORequest) reqAgg;
        givenApprChoiceID = toReq.getApprovedChoiceID();
        if (givenApprChoiceID == null) {
            // fall back to the first choice
            givenApprChoiceID = toReq.getFirstTOChoice().getID();
        }
        return givenApprChoiceID;
    }
    
    /**
     * Writes the "denied" state, using the shorter _updateRequest form for flex requests and the
     * license-dependent form for others. When the request was tentative, it then deletes the
     * calendar event assignment made during tentative approval.
     */
    protected void _denyRequest(RequestAggregate reqAgg, String comment, 
            boolean suppressPrivilegeChecking, boolean loadedFromDB)
            throws Exception {
        // Captured before the update because the update replaces the status.
        String oldStatus = reqAgg.getRequestStatus();
        if (reqAgg.isFlexTimeRequest()) {
            _updateRequest(reqAgg, "denied", comment, null, suppressPrivilegeChecking, loadedFromDB);
        } else {
            _updateRequest(reqAgg, "denied", comment, null, false, suppressPrivilegeChecking, loadedFromDB, hasAdvanceLicense());
        }
        
        // Only tentative requests own a calendar event at this point; the approved choice is read
        // after the status has been written.
        if (oldStatus.equals("tentative")) {
            TORequest toReq = (TORequest) reqAgg;
    		TOChoice apprChoice = toReq.getApprovedChoice();
            TORequestUtil.deleteCalendarEventAssignment(toReq, apprChoice);
        }
    }
    
    protected void _denyRequestPostProcess(
            RequestAggregate reqAgg,
            String comment
        ) {
        // nothing to-do here
        
    }

    /**
     * Reverts a tentative approval to pending. The request is reloaded at validation detail, the
     * optional version number is applied, hard validations run, the approved choice ID is cleared,
     * the pending state is written, and the calendar event of the former choice is deleted.
     */
    protected RequestAggregate _undoTentativeApprovalByID(ID reqID, String objectVersionNumber, String comment) 
            throws Exception {
        final String methodName = "_undoTentativeApprovalByID";
        LOG.debug(RmUtil.dumpEnterMethod(methodName, reqID, objectVersionNumber, comment));
        // The request is always reloaded from storage at validation detail; any caller-side copy
        // is not used.
        RequestAggregate reqAgg = _getRequestByID(reqID, false, true, false, getDetailLevelForValidation());
        // A null version number keeps the version that was just loaded.
        if (objectVersionNumber != null)
            reqAgg.setObjectVersionNumber(objectVersionNumber);
        TORequest toReq = (TORequest) reqAgg;
        // hard validation only, no soft validation needed here
        doHardValidationsRaiseException(reqAgg, 4, null, false);
        // Captured before the approved choice ID is cleared, so the event to delete is still
        // known.
        TOChoice oldApprChoice = toReq.getApprovedChoice();
        toReq.setApprovedChoiceID(null);
        // Writes "pending" with the approved choice ID already cleared, so the stored request no
        // longer points at an approved choice.
        _updateRequest(toReq, "pending", comment, null, true, false, true);
        TORequestUtil.deleteCalendarEventAssignment(toReq, oldApprChoice);
        LOG.debug(RmUtil.dumpExitMethod(methodName, reqAgg));
        return reqAgg;
    }

    /**
     * Update precondition hook: loads the stored request and rejects any change of employee, then
     * recomputes the expiration from the incoming choices.
     */
    protected RequestAggregate updateRequestPreProcess(RequestAggregate reqAgg, 
            RequestAggregateDAO reqAggDAO, 
            boolean loadedFromDB) throws Exception {
        // Records whether this method creates the DAO, so the finally block releases only a DAO it
        // made itself.
        boolean needToAllocDAO = reqAggDAO == null;
        try {
            TORequest tor = (TORequest) reqAgg;
            long detailLevel = getDetailLevelForValidation();
            reqAggDAO = (reqAggDAO == null) ? getDAO(detailLevel) : reqAggDAO;
            
            // The stored copy is read at validation detail and used only for the employee
            // comparison.
            TORequest TOReqFromDB = (TORequest) reqAggDAO.getRequestByID(tor.getID(), detailLevel);
            // the employee of a request cannot be changed
            if (!tor.getEmployeeID().equals(TOReqFromDB.getEmployeeID())) {
                throw RequestUtil.createRmException("CANNOT_CHANGE_EMPLOYEEID",
                        new Object[] {tor.getID(), tor.getEmployeeID(), TOReqFromDB.getEmployeeID()}, LOG);
            }
            // Runs on every update, so changes to choices or to the approved choice move the
            // expiration date.
            updateExpiration(tor);

        } finally {
            // A DAO supplied by the caller stays open for the caller to reuse and release.
            if (needToAllocDAO && reqAggDAO != null) {
                reqAggDAO.cleanUp();
                reqAggDAO = null;
            }            
        }
        return reqAgg;
    }

    /**
     * Reverses the scheduling side effects of approval. Approved and tentative requests both lose
     * their calendar event assignment; only approved requests, the ones that were published, are
     * unpublished. Requests in any other state are left alone.
     */
    protected void _undoSchedule(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, 
            Object[] optionalUndoData) 
            throws Exception {
        TORequest toReq = (TORequest) reqAgg;
        if (toReq.isApproved() || toReq.isTentative()) {
    		TOChoice apprChoice = toReq.getApprovedChoice();
            // delete the cal assignment; if approved, also unpublish
            TORequestUtil.deleteCalendarEventAssignment(toReq, apprChoice);
            // Tentative approval never published, so unpublishing is limited to approved requests.
            if (toReq.isApproved()) unPublishTOChoiceTimeRange(toReq, apprChoice); 
        }
    }
    
    /**
     * Sets the expiration date from the request's choices, starting from the largest Date value.
     * With a valid approved choice, the date is that choice's start, or RequestUtil.MAX_DATE when
     * the choice is for a past date. Otherwise the choices are scanned as described below, and any
     * waitlist info that has no expiry date gets the result as its expiry.
     */
    protected void updateExpiration(TORequest toReq) throws Exception {
        // Start value that any real choice start replaces.
        Date expDate = new Date(Long.MAX_VALUE);
        ID apprChoiceID = toReq.getApprovedChoiceID();
        // An approved choice ID that matches no choice is treated as if there were no approved
        // choice.
        if (apprChoiceID == null || toReq.getTOChoice(apprChoiceID) == null) {
	        Iterator iter = toReq.getRequestChoiceList().iterator();
	        while (iter.hasNext()) {
	            TOChoice choice = (TOChoice) iter.next();
            	// When the request has waitlist info, the first waitlist choice met ends the scan
            	// and its start becomes the expiration, even if an earlier choice started sooner.
            	if (choice.isWaitlist() && toReq.getWaitlistInfo() != null){
                	 expDate = choice.getStartDate();                	 
                	 break;
                }
                
	            // Keeps the earliest start seen so far. For example, choices that start on a later
	            // day and then on an earlier day leave the earlier start.
	            Date start = choice.getStartDate();
	            if (start.before(expDate)) {
	                expDate = start;
	            } 
                // Fills a missing submittedOn from storage, at most once since the value is then
                // set; isTimeOffChoiceForPastDate reads it on the next line.
                if ( toReq.getSubmittedOn() == null) {
                    RequestAggregate reqFromDB = getRequestByID(toReq.getID(), true, false, 1L);
                    toReq.setSubmittedOn(reqFromDB.getSubmittedOn());
                }
                // Once a choice is for a past date, the expiration becomes MAX_DATE and no further
                // choices are checked.
                if (TORequestUtil.isTimeOffChoiceForPastDate(toReq, choice) ) {
                    expDate = new Date(RequestUtil.MAX_DATE.getTime());
              	    break;	
                }
            }	        
            // An expiry already set on the waitlist info is kept; only a missing one takes the
            // computed date.
            if (toReq.getWaitlistInfo()!= null && toReq.getWaitlistInfo().getTOWaitlistExpiryDate() == null) {
            	toReq.getWaitlistInfo().setTOWaitlistExpiryDate(expDate);
            }
        } else {
            // The approved choice is known to exist here because the first branch covers a missing
            // one.
            TOChoice approvedTOChoice = toReq.getTOChoice(apprChoiceID);
            if ( TORequestUtil.isTimeOffChoiceForPastDate(toReq, approvedTOChoice) ) {
                expDate = new Date(RequestUtil.MAX_DATE.getTime());
    	    } else {
    	    	expDate = approvedTOChoice.getStartDate();
    	    }
        }
        
        toReq.setExpirationDate(expDate);
       
    }

    /**
     * Marks the given choice as approved, re-ranks the choices, writes the request in the new
     * state, and returns the approved choice as read after the update.
     */
    private TOChoice updateRequestWithApprovedChoice(TORequest toReq, ID apprChoiceID,
	                                           String newState, String comment, String methodSubType,
	                                           boolean suppressPrivilegeChecking, boolean loadedFromDB, 
	                                           boolean skipSomeHardRulesWhenUpdate) throws Exception {
	        // Set before ranking and before the update, so both the ranks and the stored state
	        // refer to the same choice.
	        toReq.setApprovedChoiceID(apprChoiceID);
	        Collection<TOChoice> col = toReq.getRequestChoiceList();
	        // With more than one choice, the approved one gets rank 1 and every other choice gets
	        // rank 0, and each is pushed back through updateChildObject. A single choice keeps the
	        // rank it already has.
	        if (col != null && col.size() > 1) {
	            Iterator<TOChoice> iterator = col.iterator();
	            while (iterator.hasNext()) {
	                TOChoice choice = iterator.next();            
	                if (choice.getID().equals(apprChoiceID)) {
	                    choice.setRank(1);
	                    toReq.updateChildObject(0, choice);
	                } else {
	                    choice.setRank(0);
	                    toReq.updateChildObject(0, choice);                
	                }
	            }
	        }
	
	        // The sixth argument is fixed at false; the privilege, loaded-from-storage and
	        // skip-rule flags come from the caller.
	        _updateRequest(toReq, newState, comment, methodSubType, false, 
	        		suppressPrivilegeChecking, loadedFromDB, skipSomeHardRulesWhenUpdate);
	        TOChoice apprChoice = toReq.getApprovedChoice();
	        return apprChoice;
	    }

    /**
     * The six getPrivID methods give the base class the time-off privilege keys it checks for each
     * action.
     */
    protected ID getPrivIDApproveEscalated() {
        return PrivilegeKeys.TOM_APPROVEESCALATEDREQUESTS_ID;
    }
    protected ID getPrivIDApprovePending() {
        return PrivilegeKeys.TOM_APPROVEPENDINGREQUESTS_ID;
    }
    protected ID getPrivIDEscalate() {
        return PrivilegeKeys.TOM_ESCALATEDENIEDREQUESTS_ID;
    }
    protected ID getPrivIDModifyReqsForEmp() {
        return PrivilegeKeys.TOM_MODIFYREQUESTSFOREMPLOYEE_ID;
    }
    protected ID getPrivIDModifyPersonalReqs() {
        return PrivilegeKeys.TOM_MODIFYPERSONALREQUESTS_ID;
    }
    protected ID getPrivIDPurge() {
        return PrivilegeKeys.TOM_PURGEREQUESTS_ID;
    }

    /**
     * Publishes time-off events for this single employee over the approved choice's start to end
     * range.
     */
    private void publishTOChoiceTimeRange(RequestAggregate reqAgg, TOChoice apprChoice) throws Exception {
        LOG.debug("Publishing TOReq, apprvChoice: " + reqAgg + '\n' + apprChoice);
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        sam.publishTimeOffEvents(Collections.singleton(reqAgg.getEmployeeID()),  
                apprChoice.getStartDate(), apprChoice.getEndDate());
    }

    /**
     * Inverse of publishTOChoiceTimeRange over the same employee and range; called from
     * _undoSchedule only for approved requests.
     */
    private void unPublishTOChoiceTimeRange(RequestAggregate reqAgg, TOChoice apprChoice) throws Exception {
        LOG.debug("Un-Publishing TOReq, apprvChoice: " + reqAgg + '\n' + apprChoice);
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        sam.unPublishTimeOffEvents(Collections.singleton(reqAgg.getEmployeeID()),  
                apprChoice.getStartDate(), apprChoice.getEndDate());
    }


    /***************************** SEARCH CRITERIA METHODS *****************************************/
	public void addToSelectColumns(StringBuffer query, RequestFilter requestFilter, int sortColumn) {
		// For sort columns 35 and 36, FLEXTYPE is selected through max(); for all other columns it
		// is selected plain.
		if (35 == sortColumn ||
        		36 == sortColumn) {
		    query.append(", max(TOR.FLEXTYPE) AS FLEXTYPE ");
		} else {
		    query.append(", TOR.FLEXTYPE ");
		}
		// Each of sort columns 9 to 12 and 22 adds its sort field to the select list. Columns 9 to
		// 12 match the ORDER BY expressions in addOrderByClause; column 22 only adds
		// EMPAM.STARTTIME here.
		if (sortColumn == 9) {
            query.append(", TOR.ACTIVITYID ");
        } else if (sortColumn == 10) {
            query.append(", TOR.DEBITTYPE ");
        } else if (sortColumn == 11) {
            query.append(", TORC1.STARTTIME ");
        } else if (sortColumn == 12) {
            query.append(", TORC1.ENDTIME ");
        } else if (sortColumn == 22) {
            query.append(", " + TABLE_EMPLOYEEAM_ALIAS + ".STARTTIME ");
        }
	}
    
	/**
	 * The three time-off tables are always joined. The employee time-off table, the withdrawal
	 * table and the bid tables are added under the same filter tests that addToWhereClause uses to
	 * add their join conditions, so both methods must change together.
	 */
	public void addToFromClause(StringBuffer query, RequestFilter requestFilter, int sortColumn) {
		query.append(", TIMEOFFREQUEST TOR, TIMEOFFREQUESTCHOICE TORC1, V_TIMEOFFREQUESTCHOICE TORC2 ");
		// ET is added only when a full or partial day filter is set, which is exactly when
		// addToWhereClause emits the ET conditions.
		if (requestFilter.isKeySet("to-full-or-partial-day")) {
			query.append(", EMPLOYEETIMEOFF ET ");
		}
        if (RequestAuditTrail.isRequestForWithdrawalStates((String)requestFilter.getValueForKey("status"))) {
            query.append(", TIMEOFFWITHDRAWALREQUEST TWR ");
        }
        
        // The four bid tables come with the "tobid" key; their join conditions are appended at the
        // end of addToWhereClause.
        if (requestFilter.isKeySet("tobid")) {
            query.append(", TIMEOFFBID TOB, TIMEOFFBIDDER TOBD, TIMEOFFBIDACTIVITY TBA, ACTIVITY ACT");
        }
	}
    

	/**
	 * Appends the time-off WHERE conditions. The date range comes from the selected bid's request
	 * window, or from the request_date_range filter when there is no bid or it cannot be loaded.
	 * The conditions join the request tables, limit choices to the range, and add status,
	 * choice-count, day-length, activity, flex-type and bid conditions according to the filter
	 * keys.
	 */
	public void addToWhereClause(StringBuffer query, RequestFilter requestFilter, int sortColumn) {
		Jdmo dmo = new Jdmo();
		StringsPair dates = null;
		String rangeStart = "";
		String rangeEnd = "";
		ID bidID = null;
		try {
			// With a bid filter, the bid's request start and end times replace the filter's date
			// range.
			if(requestFilter.isKeySet("tobid")) {
			    TimeOffBidDAO dao = new TimeOffBidDAO();
                try {
                    bidID = new ID(requestFilter.getValueForKey("tobid").toString());
    			    TimeOffBid bid = (TimeOffBid)dao.getObjectByID(bidID);
    	            rangeStart = JdmoUtil.formatDBString(bid.getRequestStartTime());
    	            rangeEnd = JdmoUtil.formatDBString(bid.getRequestEndTime());
                } catch (Exception e) {
                    // Any failure while parsing the ID or loading the bid falls back to the
                    // request_date_range filter; bidID keeps whatever value was set before the
                    // failure and is still used in the bid clause.
                    dates = RmFilterUtil.getStartAndEndDates(requestFilter, "request_date_range");
                    rangeStart = dates.getKey();
                    rangeEnd = dates.getValue();
                    LOG.debug("Unable to retrieve Bid for ID ");
                }finally {
                    if (dao != null) {
                        dao.cleanUp();
                    }
                }
			} else {	
	    		dates = RmFilterUtil.getStartAndEndDates(requestFilter, "request_date_range");
	    		rangeStart = dates.getKey();
	    		rangeEnd = dates.getValue();
			}
			// The current time, formatted for the database, is passed on for the date-range
			// clauses.
			Date dtNow = new Date();
			String strDtNow = JdmoUtil.formatDBString(dtNow);
			// TORC1 is fixed to the rank 1 choice and supplies the sort fields, while TORC2 covers
			// every choice through the view. The statement ends with "AND " so the date-range
			// clauses follow at once.
			query.append(" AND TOR.ID=REQ.ID ")
				.append(" AND TORC1.TIMEOFFREQUESTID=REQ.ID ")
				.append(" AND TORC2.TIMEOFFREQUESTID=REQ.ID ")
				.append(" AND TORC1.RANK=1 ")
				.append("AND ");
			// The range is applied to TORC2, so a request matches when any of its choices falls in
			// the range.
			RmUtil.appendRequestDateRangeClauses(query, "", "TORC2", rangeStart, rangeEnd, strDtNow);
			query.append(" ");
			// Add where clause for Request withdrawal State 
			String filterStatus = (String)requestFilter.getValueForKey("status");
			// For withdrawal states, requests must have a withdrawal row whose status equals the
			// filter status.
			if (RequestAuditTrail.isRequestForWithdrawalStates(filterStatus)) {
			    query.append(" AND TWR.TIMEOFFREQUESTID = REQ.ID ");
                query.append(" AND TWR.REQUESTSTATUS=")
                    .append("'").append(filterStatus).append("' ");
			}
            
            // "first-only-to-choice" also fixes TORC2 to rank 1, so only the top choice is tested
            // against the range.
            String numChoicesFromFilter
                = (String)requestFilter.getValueForKey("to-number-of-choices");
            if ("first-only-to-choice".equals(numChoicesFromFilter)) {
                query.append(" AND TORC2.RANK=1 ");
            }
            //check for full day
			if (requestFilter.isKeySet("to-full-or-partial-day")) {
				// Ties the employee time-off row to the request's employee and activity; its
				// HOURSPERDAY is the bar for a full day.
				query.append(" AND ET.EMPLOYEEID=REQ.EMPLOYEEID AND ET.ACTIVITYID=TOR.ACTIVITYID ");
				String  fullOrPartial = (String) requestFilter.getValueForKey("to-full-or-partial-day");
				// Only "partial-day" selects durations below HOURSPERDAY; any other value selects
				// durations of at least HOURSPERDAY.
				if("partial-day".equals(fullOrPartial)){
					query.append(" AND TORC2.DURATIONHOURS <  ET.HOURSPERDAY ");
				} else {
					query.append(" AND TORC2.DURATIONHOURS >= ET.HOURSPERDAY ");
				}	
			}

			// The activity ID is written into the SQL text through its string form.
			if (requestFilter.isKeySet("to-activity-id")) {
			    ID activityID = (ID) requestFilter.getValueForKey("to-activity-id");
			    query.append(" AND TOR.ACTIVITYID = ").append(activityID).append(' ');
			}
            
            // flexType conditional-clause 
            appendFlexTypeWhereClause(query, requestFilter, sortColumn);

            // TOBid conditional-clause 
            if (requestFilter.isKeySet("tobid")) {
                // A request matches the bid when its activity belongs to the bid, its employee is
                // a bidder, it was submitted within the bid window, and the TORC2 choice lies
                // fully inside the bid's request window.
                query.append(" AND ACT.ID = TOR.ACTIVITYID AND TBA.ACTIVITYID = ACT.ID AND TOB.ID = TBA.TIMEOFFBIDID")
                     .append(" AND TOB.ID = TOBD.TIMEOFFBIDID AND (TOB.BIDSTARTTIME<=REQ.SUBMITTEDON and REQ.SUBMITTEDON<=TOB.BIDENDTIME)")
                     .append(" AND (TOB.REQUESTSTARTTIME<=TORC2.STARTTIME and TORC2.ENDTIME<=TOB.REQUESTENDTIME)")
                     .append(" AND TOBD.EMPLOYEEID = REQ.EMPLOYEEID")
                     .append(" AND TOB.ID = ").append(JdmoUtil.asSqlLiteral(bidID)).append(" ");
            }
            
		}
		finally {
			if (dmo != null) {
				dmo.cleanUp();
			}
		}
	}

     /**
     * Append flexType where clause into query 
     */
    protected void appendFlexTypeWhereClause(StringBuffer query, RequestFilter requestFilter, int sortColumn) {
    	// by default, we only care about regular requests.
    	query.append(" AND TOR.FLEXTYPE = ").append(0).append(' ');
    }

    /**
     * Only sort columns 9 to 12 add an ORDER BY here, using the same expressions that
     * addToSelectColumns put in the select list; any other column adds nothing.
     */
    public void addOrderByClause(StringBuffer query, RequestFilter requestFilter, int sortColumn, String sortDir) {
        if (sortColumn == 9) {
            query.append(" ORDER BY TOR.ACTIVITYID ").append(sortDir);
        } else if (sortColumn == 10) {
            query.append(" ORDER BY TOR.DEBITTYPE ").append(sortDir);
        } else if (sortColumn == 11) {
            query.append(" ORDER BY TORC1.STARTTIME ").append(sortDir);
        } else if (sortColumn == 12) {
            query.append(" ORDER BY TORC1.ENDTIME ").append(sortDir);
        }
    }
    
    /**
     * Returns the names of employees with time-off hours on the given date. The employees come
     * from the organization and its children (with privileges suppressed) or from the given
     * time-off pool, scheduled hours are gathered over a five-day window around the date, and
     * names are looked up for the entries on that exact date. mgrEmpID is only logged.
     */
    public Collection getEmpNamesForScheduledTO(ID mgrEmpID, ID orgID, ID pTOPoolID, Date date) throws BbmFinderException {
        methodStart("getEmpNamesForScheduledTO", mgrEmpID, orgID, date);
        try {
            Map nameMap = new HashMap();
            Organization org = ValidationUtil.getOrganizationByID(orgID);
            
            Collection allotmentList = TOCalendarUtil.getListOfAllAllotmentActivities();
            Date start = null;
            Date end = null;            
            HashSet empIds = new HashSet();
            // Employees are taken from one year before the date, so people who have since left the
            // set are still found.
            Date empStartDate = TOCalendarUtil.getBackAyearforDate(date);
            // The window runs from two days before to two days after the date; for example, a date
            // on day 10 gives day 8 to day 12. The second add counts from the already-shifted
            // time.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_MONTH, -2); // start 2 days before the date
            start = cal.getTime();
            cal.add(Calendar.DAY_OF_MONTH, 4); // end 2 days after the date
            end =  cal.getTime();            
            Collection childOrgs = Collections.emptyList();
            // With no pool, employees come from the organization subtree and the subtree IDs are
            // passed on; with a pool, childOrgs stays empty.
            if (pTOPoolID == null) {
                Pair pair = getEmpIdsInOrgForMgr(null, orgID, true, empStartDate, end);
                empIds.addAll((Collection) pair.getFirst());
                childOrgs = (Collection) pair.getSecond();
            } else {
                // Pool membership over the same span, from one year back to the window end.
                CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
                empIds.addAll(toCalFacade.getEmployeeIDsForTOPool(pTOPoolID, empStartDate, end));
            }
            // The window range is also passed to the debug formatter below.
            TimeRange range = new TimeRange(start, end);
            DailyHoursBuckets bkts = TOCalendarUtil.getTOScheduledData(pTOPoolID, org, childOrgs, empIds,
                    range, allotmentList, true);
            
            // Only entries for the requested date count; the other days of the window only feed
            // the data fetch.
            List toHrsPerDayCol = bkts.getTOHoursPerDayForDate(date);
            double totalHrsForTheDate = bkts.getBucketHours(date);

            // With no entries for the date, nameMap stays empty and an empty collection is
            // returned.
            if (toHrsPerDayCol != null && !toHrsPerDayCol.isEmpty()) {
                // get the Employees involved
                Set empIdsSet = new HashSet();
                empIdsSet.addAll(ValueObjectUtil.getFieldObjectCol(1, toHrsPerDayCol)); 
                WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
                nameMap = wrm.getEmployeeNamesByIDs(empIdsSet);
                
                if (RequestUtil.isRMDebugEnabled()) {
                    TORequestUtil.formatEmpNames(date, empIds, orgID, nameMap, range, allotmentList, totalHrsForTheDate);
                }
                
            }
            // Returns only the names; the employee IDs used as keys are dropped.
            return RequestUtil.getMapValues(nameMap);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, LOG);
        } finally {
            methodFinish();
        }
    }
    
    
    /**
     * Bulk form: data for every employee is fetched in one pass, then a summary array is built per
     * employee. Any exception is handled and swallowed, so the caller gets the map as filled so
     * far, which may be empty.
     */
    public HashMap getTOActivitySummaryData(Collection empIDs, int year, ID activityID, 
            Date dt, boolean requestableOnly, boolean withAllotmentOnly) throws BbmFinderException {
        HashMap empSummaryMap =  new HashMap();
		try {
            long startTime = new Date().getTime();
            ReportDumpStatistic statistic = new ReportDumpStatistic();
            HashMap dataForAllEmps = this.getEmployeeData(statistic, empIDs, activityID, year, dt, requestableOnly, withAllotmentOnly, null, null);
            Iterator iterator = dataForAllEmps.keySet().iterator();
            TimeOffActivitySummary[] summary =  null;
            while (iterator.hasNext()) {
                ID empId = (ID) iterator.next();
                HashMap empData = (HashMap) dataForAllEmps.get(empId);
                // The final true also fills pending, scheduled and used hours.
                summary =  getTOActivitySummaryData(statistic, empId, empData, true);
                empSummaryMap.put(empId, summary);               
            }
            if (RequestUtil.isRMDebugEnabled()) {
                LOG.info("getTOActivitySummaryData Total Time for " + empIDs.size() + " Emps = " + (new Date().getTime() - startTime) + "MSecs");
            }
		} catch (Exception ex) {
			// Not rethrown: the BbmFinderException in the signature is never raised from this
			// path.
			handleException(ex);
		}
		return empSummaryMap;
	}

	/**
	 * Builds one employee's summaries from the map made by getEmployeeData, which must supply the
	 * year calendars, employee, organization, activity and category maps, and accrual data.
	 * Remaining and carry-over come first, then pending, scheduled and used hours when asked; the
	 * time spent on each step is added to statistic.
	 */
	private TimeOffActivitySummary[] getTOActivitySummaryData(ReportDumpStatistic statistic, ID empID, HashMap empData, boolean computeSchedAndPending) throws BbmFinderException {
		final String _method_ = "getTOActivitySummaryData";
		methodStart(_method_, empID);
        final long timeStart = System.currentTimeMillis();
		try {
			Calendar empTOYearStCal = (Calendar)empData.get("empTOYearStCal");
			Calendar empTOYearEnCal = (Calendar)empData.get("empTOYearEnCal");
			Employee emp = (Employee) empData.get("Employee");
			Organization org = (Organization) empData.get("Organization");
			HashMap orgActivityMap = (HashMap) empData.get("ActivityMap");
			HashMap actCatMap = (HashMap) empData.get("ActivityCatMap");
			// An organization without matching activities gives an empty array rather than null.
			if (orgActivityMap.isEmpty()) {
				LOG.debug("No activities found with the attributes: (requestable, timeoff, withallotment) for orgID: " +  org.getID());
				return new TimeOffActivitySummary[0];
			}

			Map actIDToTOActSummMap = new HashMap();
			// Fills actIDToTOActSummMap with one summary per activity and one per allotment
			// category, each with remaining and carry-over set.
			setTOActSummWithColorAndYearlyAlloc(empID, empTOYearStCal.getTime(), empTOYearEnCal.getTime(), orgActivityMap.values(), actIDToTOActSummMap, actCatMap, empData);
	        long timeAfterGetRemaining = System.currentTimeMillis();
	        statistic.add("m_TimeSpentOnGetRemaining", timeAfterGetRemaining - timeStart);

            // Runs after the summaries exist, because it adds hours to them and recomputes the
            // category totals.
            if (computeSchedAndPending) {
                fillPendingAndScheduledHoursForSummary(empData, 
                        actIDToTOActSummMap
                    );
            }
	        long timeAfterGetPendAndSched = System.currentTimeMillis();
            statistic.add("m_TimeSpentOnGetPendAndSched", timeAfterGetPendAndSched - timeAfterGetRemaining);
			// The order of the array follows the hash map and is not stable.
			return (TimeOffActivitySummary[]) actIDToTOActSummMap.values().toArray(new TimeOffActivitySummary[actIDToTOActSummMap.values().size()]);
		} catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createBbmFinderExceptionWrapper(ex, LOG);
		} finally {
			methodFinish();
		}
	}
	
	/**
	 * Batch-loads everything the summary methods need and returns a map from employee ID to a
	 * per-employee map under fixed string keys. Each employee's time-off year window is set from
	 * the given date or year, and shared lookups for balances, accruals, yearly allotments and
	 * hours-per-day run once for all employees over the widest years seen. Time spent on each
	 * stage is added to statistic.
	 */
	private HashMap getEmployeeData(ReportDumpStatistic statistic, Collection empIDs, ID activityID, int year, Date date, boolean requestableOnly, boolean withAllotmentOnly, HashMap orgActivityMap, HashMap orgActCatMap) throws Exception {
		long timeStart = System.currentTimeMillis();
        HashMap dataForAllEmps = new HashMap();
        WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        ActivityManager actMgr = WfmManagerFactory.getActivityManager();
		// Employees are loaded as of now at detail level 1; each one's current organization comes
		// from getEmpOrgIDs.
		Collection emps = wrm.getEmployeesByIDs(empIDs, new Date(), 1L);
		long timeAfterGetEmps = System.currentTimeMillis();
        statistic.add("m_TimeSpentOnGetEmps", timeAfterGetEmps - timeStart);
		// The TreeSet removes duplicate organization IDs, so each organization is loaded once.
		HashMap empOrgMap = getEmpOrgIDs(wrm, empIDs);
        Set<ID> orgIDSet = new TreeSet(empOrgMap.values());
		HashMap orgIDMap = ValueObjectUtil.getIDObjectMap(wrm.getOrganizationsByIDs(orgIDSet));
        
        // Activity and category maps are loaded here only when no single activity is given and the
        // caller passed none; the report dump passes prebuilt maps to avoid reloading them for
        // every chunk and year.
        if (activityID == null) {
            // the org activity and category maps are only loaded when no activity is given
            if (orgActivityMap == null) {
                orgActivityMap = getOrgActivitiesMap(orgIDSet, requestableOnly, withAllotmentOnly);
            }
            if (orgActCatMap == null) {
                orgActCatMap = getOrgActivityCategoryMap(orgIDSet);
            }
        }
        
        // Non-null only for a single-activity request; it limits the balance, accrual and
        // allotment lookups below, and null means all activities.
        Collection singActivityList = (activityID != null? Collections.singleton(activityID) : null);
        
		Organization empCurrentOrg = null;		
		HashMap empTOYearStDateMap = new HashMap();
		HashMap empTOYearEnDateMap = new HashMap();
		int[] timeOffYrStArr;
		HashMap empData;
		Calendar empTOYearStCal = null;
		Calendar empTOYearEnCal = null;
        int stYear = 0;
        int enYear = 0;
		Employee emp = null;
        Calendar now = Calendar.getInstance();
        TreeSet empIdsRequestingCurYear = new TreeSet();
        long timeAfterGetActivity = System.currentTimeMillis();
        statistic.add("m_TimeSpentOnGetActivity", timeAfterGetActivity - timeAfterGetEmps);
		// One pass per employee sets the time-off year window and fills the fixed keys of that
		// employee's map.
		for (Iterator iterator = emps.iterator(); iterator.hasNext();) {
			emp = (Employee)iterator.next();
            empCurrentOrg = (Organization) orgIDMap.get(empOrgMap.get(emp.getID()));
            // With a single activity, the maps are rebuilt for each employee and hold only that
            // activity under the employee's organization, and the category map is emptied, so no
            // category summaries are produced.
            if (activityID != null) {
                // Add the activity to the current org.
                Activity act = WfmManagerFactory.getActivityManager().findActivityById(activityID);
                orgActivityMap = new HashMap();
                HashMap actIDMap = new HashMap();
                actIDMap.put(act.getID(), act);
                orgActivityMap.put(empCurrentOrg.getID(), actIDMap);
                orgActCatMap = new HashMap();
            }
            // Per-employee start values for the time-off year, derived from the employee and
            // organization and also stored under "AnniverseryMonthYear".
            timeOffYrStArr = RequestUtil.getEmployeeTimeOffYearStart(emp, empCurrentOrg);				 
			empData = new HashMap();
			empData.put("AnniverseryMonthYear", timeOffYrStArr);			
			// A date picks the time-off year that contains it; without one, the year is built from
			// the year argument.
			if (date != null) {
				empTOYearStCal = RequestUtil.getEmployeeTimeOffYearStart(date, empCurrentOrg, timeOffYrStArr);
				empTOYearEnCal = RequestUtil.getEmployeeTimeOffYearEnd(date, empCurrentOrg, timeOffYrStArr);
			} else {
                // Start calendar from the year and the two start values in the org time zone,
                // shifted by the org's day-boundary offset in minutes; the end calendar is one
                // year on with the same shift.
                empTOYearStCal = RequestUtil.getCalendar(year, timeOffYrStArr[0], timeOffYrStArr[1], empCurrentOrg.getTimeZone());
				if (empCurrentOrg.getDayBoundaryOffset() != 0) {
                    empTOYearStCal.add(Calendar.MINUTE, empCurrentOrg.getDayBoundaryOffset());
				}
				empTOYearEnCal = RequestUtil.getCalendarForwardOneYear(year, timeOffYrStArr[0], timeOffYrStArr[1], empCurrentOrg.getTimeZone());
                if (empCurrentOrg.getDayBoundaryOffset() != 0) {
                    empTOYearEnCal.add(Calendar.MINUTE, empCurrentOrg.getDayBoundaryOffset());
				}
			}
            // Collects employees whose current time-off year ends after now.
            if (empTOYearEnCal.after(now)) {
                empIdsRequestingCurYear.add(emp.getID());
            }
			empData.put("empTOYearStCal", empTOYearStCal);
			empTOYearStDateMap.put(emp.getID(), empTOYearStCal);
            // stYear tracks the earliest start year and enYear the latest end year across all
            // employees, with 0 meaning unset. For example, windows starting in Y and Y-1 give
            // stYear Y-1.
            if (stYear == 0 || stYear > empTOYearStCal.get(Calendar.YEAR)) {
                stYear = empTOYearStCal.get(Calendar.YEAR);
            }
			empData.put("empTOYearEnCal", empTOYearEnCal);
			empTOYearEnDateMap.put(emp.getID(), empTOYearEnCal);
            if (enYear == 0 || enYear < empTOYearEnCal.get(Calendar.YEAR)) {
                enYear = empTOYearEnCal.get(Calendar.YEAR);
            }
			empData.put("Employee", emp);
			empData.put("Organization", empCurrentOrg);
            // A missing activity map is only logged; the employee's "ActivityMap" entry is then
            // null.
            if (orgActivityMap.get(empCurrentOrg.getID()) == null) {
                LOG.info("orgActivityMap null for org= " + empCurrentOrg.getID());
            }
            empData.put("ActivityMap", orgActivityMap.get(empCurrentOrg.getID()));
            // In the single-activity case this map was just emptied, so the lookup yields null.
            if (orgActCatMap != null) {
                empData.put("ActivityCatMap", orgActCatMap.get(empCurrentOrg.getID()));
            }
			dataForAllEmps.put(emp.getID(), empData);			
		}
        long timeAfterGetTOYearRange = System.currentTimeMillis();
        statistic.add("m_timeForGetTOYearRange", timeAfterGetTOYearRange - timeAfterGetActivity);

        HashMap minDateMap = new HashMap();
        minDateMap.putAll(empTOYearStDateMap);
        // One call returns activity balances for every employee.
        HashMap empActTOBalMap = actMgr.getActivityTOBalanceMap(empIDs, singActivityList, null);        
        
        HashMap empTOAccruedMap = new HashMap();
        // Accruals as of each employee's year end feed the remaining hours.
        empTOAccruedMap.putAll(wrm.getLastUpdatedTOAccrued(empTOYearEnDateMap, singActivityList, null));
        // Accruals as of each year start feed the carry-over and can move the hours-per-day start
        // earlier.
        HashMap empTOAccruedForStBalMap = wrm.getLastUpdatedTOAccrued(empTOYearStDateMap,
                singActivityList, null);        

        // Every employee handled in the loop above has an entry in the start-date map, so each one
        // gets the three maps below, empty when the lookup found nothing.
        Iterator empStIterator = empTOYearStDateMap.keySet().iterator();
        while (empStIterator.hasNext()) {
            ID empID = (ID) empStIterator.next();
            HashMap accruedMap = (HashMap) empTOAccruedForStBalMap.get(empID);
            // Employees with start-of-year accruals move their hours-per-day start to the earliest
            // accrual date when that date comes before the year start.
            if (accruedMap != null && !accruedMap.isEmpty()) {
                // move the start to the earliest accrued date
                Calendar minDateCal = (Calendar) empTOYearStDateMap.get(empID);
                // A copy, so the calendar kept in empTOYearStDateMap is not changed; the minimum
                // only moves earlier.
                Date minDate = new Date(minDateCal.getTime().getTime());
                Iterator accruedIterator = accruedMap.values().iterator();
                while (accruedIterator.hasNext()) {
                    EmployeeTimeOffAccrued accrued = (EmployeeTimeOffAccrued) accruedIterator.next();
                    // minDate can never be null here, so only the date comparison decides.
                    if (minDate == null || accrued.getAccruedAtDate().before(minDate)) {
                        minDate = accrued.getAccruedAtDate();
                    }
                }
                minDateCal = Calendar.getInstance();
                minDateCal.setTime(minDate);
                minDateMap.put(empID, minDateCal);
                if (stYear == 0 || stYear > minDateCal.get(Calendar.YEAR)) {
                    stYear = minDateCal.get(Calendar.YEAR);
                }           
            }
            // The three accrual and balance maps are stored even when empty, so the summary code
            // always finds a map.
            empData = (HashMap) dataForAllEmps.get(empID);
            HashMap actTOBalMap = (HashMap) empActTOBalMap.get(empID);
            if (actTOBalMap == null) {
                actTOBalMap = new HashMap();
            }
            empData.put("actTOBalMap", actTOBalMap);
            HashMap tOAccruedMap = (HashMap) empTOAccruedMap.get(empID);
            if (tOAccruedMap == null) {
                tOAccruedMap = new HashMap();
            }
            empData.put("tOAccruedMap", tOAccruedMap);
            HashMap tOAccruedStBalMap = (HashMap) empTOAccruedForStBalMap.get(empID); 
            if (tOAccruedStBalMap == null) {
                tOAccruedStBalMap = new HashMap();
            }
            empData.put("tOAccruedStBalMap", tOAccruedStBalMap);
        }
        long timeAfterGetSTBal = System.currentTimeMillis();
        statistic.add("m_timeForGetSTBal", timeAfterGetSTBal-timeAfterGetTOYearRange);

        // Yearly allotment rows are fetched from two years before the earliest start year up to
        // the latest end year. For example, stYear Y-1 and enYear Y+1 fetch Y-3 to Y+1.
        HashMap empToYearlyAllotmentMap = wrm.getEmployeeTimeOffYearlyMap(empIDs,
                singActivityList, null, stYear - 2,
                enYear); 
        long timeAfterYrlyAllotMap = System.currentTimeMillis();
        statistic.add("m_timeForYrlyAllotMap", timeAfterYrlyAllotMap-timeAfterGetSTBal);

        // Hours-per-day run from each employee's earliest date (year start or earlier accrual) to
        // the year end, limited to the single activity when one was given.
        HashMap empHrsPerDayMap =  getTOHoursPerDayManager().getHoursPerDayForRange(
                minDateMap, empTOYearEnDateMap,
                (activityID != null ? singActivityList : null));
        // now get the hours per day
		HashMap yearlyAllotmentMap;
		Collection hrsPerDayCol;
		// An employee with no hours-per-day or no yearly allotments gets an empty collection or
		// map instead of null.
		for (Iterator empIdIterator = empIDs.iterator(); empIdIterator.hasNext();) {
		    ID empID = (ID) empIdIterator.next();
            empData = (HashMap) dataForAllEmps.get(empID);                    
            hrsPerDayCol = (Collection) empHrsPerDayMap.get(empID);
            if (hrsPerDayCol == null) {
                hrsPerDayCol = new ArrayList();
            }
            empData.put("hrsPerDayCol", hrsPerDayCol);

            yearlyAllotmentMap = (HashMap) empToYearlyAllotmentMap.get(empID);
            if (yearlyAllotmentMap == null) {
                yearlyAllotmentMap = new HashMap();
            }
            empData.put("yearlyAllotmentMap", yearlyAllotmentMap);
		}
        long timeAfterHrsPerDay = System.currentTimeMillis();
		statistic.add("m_timeForHrsPerDay", timeAfterHrsPerDay - timeAfterYrlyAllotMap);
		return dataForAllEmps;
	}
    
    /**
     * Maps each organization ID to a map of its time-off activities keyed by activity ID, with the
     * same requestable and allotment filters as getTimeOffActs.
     */
    public HashMap getOrgActivitiesMap(Collection orgIDs, boolean requestableOnly, boolean withAllotmentOnly) throws Exception {
        HashMap orgActMap = new HashMap();
        for (Iterator iterator = orgIDs.iterator(); iterator.hasNext();) {
            ID orgId = (ID) iterator.next();
            orgActMap.put(orgId, ValueObjectUtil.getIDObjectMap(
                    getTimeOffActs(orgId, requestableOnly, withAllotmentOnly)));
        }
        return orgActMap;
    }
    
    /**
     * Maps each organization ID to its activity categories that carry an allotment, keyed by
     * category ID.
     */
    public HashMap getOrgActivityCategoryMap(Collection orgIDs) throws Exception {
        HashMap orgActCatMap = new HashMap();
        for (Iterator iterator = orgIDs.iterator(); iterator.hasNext();) {
            ID orgId = (ID) iterator.next();
            orgActCatMap.put(orgId, getActivityCategoryWithAlloc(orgId));
        }
        return orgActCatMap;
    }
	
	/**
	 * Maps each employee ID to an organization from the first valid work resource assignment for
	 * today, or to the root organization when there is none. A null manager is replaced by the
	 * factory one.
	 */
	public HashMap getEmpOrgIDs(WorkResourceManager wrm, Collection empIDs) throws Exception {
		HashMap empOrgMap = new HashMap();
        if (wrm == null) {
            wrm = BbmManagerFactory.getWorkResourceManager();
        }
		// Today is used as both start and end, so only assignments valid right now count.
		Map wrOrgMap = wrm.getValidWorkResourceAssignments(empIDs, new LocalDate(new Date()), new LocalDate(new Date()), false);
        ID orgId = null;
        for (Iterator iterator = empIDs.iterator(); iterator.hasNext();) {
            ID empId = (ID) iterator.next();
            orgId = null;
            Collection wrOrg = (Collection) wrOrgMap.get(empId);
            // When several assignments are valid, the first one the collection returns wins.
            if (wrOrg != null && !wrOrg.isEmpty()) {
                WorkResourceAssignment wra = (WorkResourceAssignment) wrOrg.iterator().next();
                orgId = wra.getOrganizationID();
            }
            // Employees without a current assignment fall back to the root organization, so every
            // ID always gets an entry.
            if(orgId == null) {
                orgId = Organization.ROOT_ORG_ID_OBJ;
            }
            empOrgMap.put(empId, orgId);
        }
		return empOrgMap;
	}
	
	/**
	 * Adds each hours-per-day entry that overlaps the time-off year to its activity summary as
	 * pending, used or scheduled, splitting entries that span now, and then rebuilds the category
	 * totals. Hours are float values derived from minutes or from daily buckets.
	 */
	private void fillPendingAndScheduledHoursForSummary(HashMap empData,
	        Map actIDToTOActSummMap
        ) throws Exception {
        Calendar empTOYearStCal = (Calendar)empData.get("empTOYearStCal");
        Calendar empTOYearEnCal = (Calendar)empData.get("empTOYearEnCal");
        Employee emp = (Employee) empData.get("Employee");
        Organization org = (Organization) empData.get("Organization");        
        Collection hrsPerDayCol = (Collection) empData.get("hrsPerDayCol");
        // "Now" is taken in the organization's time zone once, before the loop.
        Calendar nowCal = Calendar.getInstance(org.getTimeZone());
        
        if (hrsPerDayCol != null) {     
            float duration = 0;
            TimeOffActivitySummary summary;
            ID timeOffEvtActID;
            Date nowOrgStartDate, nextOrgStartDate;
            DailyHoursBuckets dailyBuckets, usedDailyBuckets, schedDailyBuckets;
            boolean isToEvtStartBeforeStart;
            boolean isToEvtEndAfterEnd;
            for (Iterator it = hrsPerDayCol.iterator(); it.hasNext();) {
                TOHoursPerDay hoursPerDay = (TOHoursPerDay)it.next();
                // Only entries that overlap the window count: start before the year end and end
                // after the year start.
                if (hoursPerDay.getStartTime().before(empTOYearEnCal.getTime()) &&
                	    hoursPerDay.getEndTime().after(empTOYearStCal.getTime())){
                    
                    duration = 0;
                    isToEvtStartBeforeStart = 
                        hoursPerDay.getStartTime().before(empTOYearStCal.getTime());
                    isToEvtEndAfterEnd = hoursPerDay.getEndTime().after(empTOYearEnCal.getTime());
                    // An entry wholly inside the year counts in full. For example, 480 minutes
                    // gives 8.0 hours.
                    if (!isToEvtStartBeforeStart && !isToEvtEndAfterEnd) {
                        duration += hoursPerDay.getTotalMinutes()/60.0f;
                    } else {
                        // get the partial hours within the time off year from the daily buckets
                        dailyBuckets = null;
                        try {
							// An entry that crosses a year edge is clipped to the year and
							// measured by daily buckets; a failure there is printed and counts as
							// 0 hours.
							dailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null,
							        hoursPerDay, isToEvtStartBeforeStart ? empTOYearStCal.getTime() :
							            hoursPerDay.getStartTime(),
					                isToEvtEndAfterEnd ? empTOYearEnCal.getTime() : hoursPerDay.getEndTime());
						} catch (Exception e) {
							e.printStackTrace();
						}
                        duration += (dailyBuckets == null) ? 0.0f : dailyBuckets.getTotalHours();
                    }
                    
                    timeOffEvtActID = hoursPerDay.getActivityID();					    
                    // The lookup key has no category, which matches the key that
                    // setTOActSummWithColorAndYearlyAlloc uses for per-activity summaries.
                    summary = (TimeOffActivitySummary) actIDToTOActSummMap.get(Activity.getActivity_ActCategoryComb(timeOffEvtActID, null));
                    // Hours for activities without a summary are dropped, and category-level
                    // summaries, which have no activity ID, are never credited directly.
                    if (summary == null || summary.getActivityID() == null) {
                        continue;
                    }
                    // A request-backed entry whose expiry is still ahead is pending, whatever its
                    // dates.
                    if (hoursPerDay.getTOChoiceID() != null && hoursPerDay.getExpiryDate().after(nowCal.getTime())) {
                        summary.addToPending(duration);
                    } else if (!hoursPerDay.getEndTime().after(nowCal.getTime())) {
                        summary.addToUsed(duration);
                    } else if (!hoursPerDay.getStartTime().before(nowCal.getTime())) {
                        summary.addToScheduled(duration);
                    } else {
                        // split into the used portion (up to now) and the scheduled portion
                        usedDailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null,
                                hoursPerDay,
                                hoursPerDay.getStartTime(),
                                nowCal.getTime());
                        // The part from the entry start up to now is used.
                        summary.addToUsed(usedDailyBuckets.getTotalHours());
                        // --- Get the amount from tomorrow to end
                        org = TOHoursPerDayUtil.getOrganization(hoursPerDay);
                        // Scheduled hours start at the next org day boundary after now, taken from
                        // the entry's own organization and its day-boundary offset.
                        nowOrgStartDate = TOCalcUtil.getDateForOrgDayStart(org.getTimeZone(), org.getDayBoundaryOffset(), nowCal.getTime());
                        nextOrgStartDate = TOCalcUtil.getDateForwardOneDay(nowOrgStartDate, org.getTimeZone()); 
                        // If the entry ends before the next org day starts, no scheduled part is
                        // added.
                        if (nextOrgStartDate.before(hoursPerDay.getEndTime())) {
	                        schedDailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null,
	                                hoursPerDay,
	                                nextOrgStartDate,
	                                hoursPerDay.getEndTime());
	                        summary.addToScheduled(schedDailyBuckets.getTotalHours());
                        }
                    }
                }
            }
        }
		// now adjust the total for the category summary totals
		for (Iterator iterator = actIDToTOActSummMap.values().iterator(); iterator.hasNext();) {
			// Category summaries are recognised by a null activity ID and are filled from their
			// member activities below.
			TimeOffActivitySummary summary = (TimeOffActivitySummary)iterator.next();
			if (summary.getActivityID() == null) {
				float usedHrs = 0, schedHrs = 0, pendHrs = 0;
				TimeOffActivitySummary activitySummary;
				for (Iterator summaryIterator = actIDToTOActSummMap.values().iterator(); summaryIterator.hasNext();) {
					activitySummary = (TimeOffActivitySummary)summaryIterator.next();
					// Adds every summary whose category ID matches, including the category summary
					// itself, which holds no direct hours.
					if (activitySummary.getActivityCategory() != null && activitySummary.getActivityCategory().getID().equals(summary.getActivityCategory().getID())) {
						usedHrs += activitySummary.getUsed();
						schedHrs += activitySummary.getScheduled();
						pendHrs += activitySummary.getPending();
					}
				}
				summary.setPending(pendHrs);
				summary.setScheduled(schedHrs);
				summary.setUsed(usedHrs);
				// For example, members with 8 and 4 used hours and a category remaining of 20 give
				// used 12 and total 32.
				summary.setTotal(usedHrs + schedHrs + summary.getRemaining());				
			}
            // Stand-alone activities without a category get the same total rule; member activities
            // of a category are left without a total here.
            if (summary.getActivityCategory() == null) {
                summary.setTotal(summary.getUsed() + summary.getScheduled() + summary.getRemaining());                
            }
		}
	}
    
	/**
	 * Returns the time off activity summaries of a single employee, or null if none.
	 */
    public TimeOffActivitySummary[] getTOActivitySummaryData(ID empID, int year, ID activityID, boolean requestableOnly, boolean withAllotmentOnly) throws BbmFinderException {
		TimeOffActivitySummary[] summary = null;
		// A null date makes getEmployeeData build the window from the year argument.
		HashMap summaryMap = getTOActivitySummaryData(Collections.singleton(empID), year, activityID, null, requestableOnly, withAllotmentOnly);
		// An empty map, including one left empty after a swallowed failure, yields null.
		if (!summaryMap.isEmpty()) {
			summary = (TimeOffActivitySummary[])summaryMap.values().iterator().next();
		}
		return summary;
	}

	

	/**
	 * Lists time-off events for one employee between start and end as event summaries with start,
	 * end, activity name and hours. All time-off activities of the employee's current organization
	 * count, requestable or not.
	 */
	public Collection getTOActivities(ID empID, Date start, Date end) throws BbmFinderException {
		final String _method_ = "getTOActivities";		
        methodStart(_method_, empID, start, end);
		TORequestDAO toDAO = null;
		ArrayList toActivities = new ArrayList();
		String setterID = CLASS_NAME + '.' + _method_;
		try {	
            // The organization is the employee's current one, even when the range is in the past.
            ID orgID = TOCalcUtil.getCurrentOrgIDForEmployeeID(empID);
			TOHoursPerDayManager hoursPerDayManager = getTOHoursPerDayManager();
			ArrayList empIds = new ArrayList(1);
			empIds.add(empID);
            // Both filters are off, so every time-off activity of the organization is included.
            Collection orgActivities = getTimeOffActs(orgID, false, false);
            ArrayList activityIds = new ArrayList();
            for (Iterator it = orgActivities.iterator(); it.hasNext();) {
                Activity activity = (Activity) it.next();
                activityIds.add(activity.getID());                
            }
			// Returns hours-per-day entries; a null result yields an empty list.
			Collection scheduleOrTakenTimeOffEvents = hoursPerDayManager.getHoursPerDayForCalendar(empIds, start, end, activityIds, true);
			if(scheduleOrTakenTimeOffEvents != null){
                HashMap actNameMap = getActivityNameMap(scheduleOrTakenTimeOffEvents);
				Iterator eventIterator = scheduleOrTakenTimeOffEvents.iterator();
				while(eventIterator.hasNext()){
                    TOHoursPerDay hoursPerDay = (TOHoursPerDay) eventIterator.next();
                    // Minutes become hours; for example, 90 minutes gives 1.5.
                    float duration = hoursPerDay.getTotalMinutes() / 60.0f;
					toActivities.add(new TimeOffEventSummary(hoursPerDay.getStartTime(), hoursPerDay.getEndTime(), (String) actNameMap.get(hoursPerDay.getActivityID()),  duration));
				}
			}
			return toActivities;
		} catch (BbmFinderException ex) {
			handleException(ex);
			throw ex;
		} catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createBbmFinderExceptionWrapper(ex, LOG);
		} finally {
			if (toDAO != null) {
				toDAO.cleanUp();
			}			
			methodFinish();
		}
	}
    
    /**
     * Maps activity ID to name for the events, using a single findActivities call on the distinct
     * activity IDs; an activity that is not found has no name in the map.
     */
    private HashMap getActivityNameMap(Collection scheduleOrTakenTimeOffEvents) throws Exception {
        ArrayList actList = new ArrayList();
        for (Iterator it = scheduleOrTakenTimeOffEvents.iterator(); it.hasNext();) {
            TOHoursPerDay timeoffEvt = (TOHoursPerDay) it.next();
            // The contains test on a list keeps the IDs distinct.
            if (!actList.contains(timeoffEvt.getActivityID())) {
                actList.add(timeoffEvt.getActivityID());
            }
        }
        Collection activityColl = WfmManagerFactory.getActivityManager().findActivities(
            actList);
        HashMap activityNameMap = new HashMap(activityColl.size());
        Activity act;
        for (Iterator actIt = activityColl.iterator(); actIt.hasNext();) {
            act = (Activity) actIt.next();
            activityNameMap.put(act.getID(), act.getName());
        }
        return activityNameMap;        
    }
    
    /**
     * Set the TimeOff Activity Summary for the given activities.
	 * @param empID
	 * @param stDate start of the time off year
	 * @param asOfDate end of the time off year
	 * @param orgActivities the activities of the organization
	 * @param actIDToTOActSummMap Map of Activity Id to the time off summary.
	 * @param actCatMap the mapping of the activity category ID to the category
	 * @param empDataMap 
     * @throws Exception
     */
    private void setTOActSummWithColorAndYearlyAlloc(ID empID, Date stDate, Date asOfDate, Collection orgActivities, 
    		Map actIDToTOActSummMap, HashMap actCatMap, HashMap empDataMap) throws Exception {
        // Creates one summary per organization activity and, for allotment categories, one shared
        // category summary; each summary carrying an allotment gets remaining hours from accrual
        // up to asOfDate and carry-over from accrual in the first second of the year.
        Date now = new Date();
		Date adjustedStartDate = null;
        Calendar cal = Calendar.getInstance();
		cal.setTime(stDate);
		// Carry-over is measured from stDate to one second later. For example, a year start at
		// midnight gives 00:00:01.
		cal.add(Calendar.SECOND, 1);
		Date nextDate = cal.getTime();
		boolean calculateAccrued = true;
        // Only for years already over: the accrual start becomes the later of the employee start
        // and the year start. For current and future years adjustedStartDate stays null.
        if (asOfDate.before(now)) {
            // ignore the start date, if it is before the employee start date.
            Employee emp = (Employee)empDataMap.get("Employee");
            adjustedStartDate = emp.getStartTime().after(stDate) ? emp.getStartTime() : stDate;
			// An employee who started after the year start has no carry-over for that year, so the
			// carry-over lookup is switched off.
			if(emp.getStartTime().after(stDate)) {
				nextDate=null;
			}
            // An employee who started after the year ended accrues nothing for that year, and
            // remaining stays 0.
            calculateAccrued =  !(emp.getStartTime().after(asOfDate));
        }

		EmployeeTimeOffAccrued accruedTO = null;
		HashMap tOAccruedMap = (HashMap)empDataMap.get("tOAccruedMap");
        HashMap tOAccruedStBalMap = (HashMap)empDataMap.get("tOAccruedStBalMap");
        Activity orgAct;
        ActivityCategory aCat;
		TimeOffActivitySummary summary;
		for (Iterator it = orgActivities.iterator(); it.hasNext();) {
			orgAct = (Activity)it.next();
			summary = new TimeOffActivitySummary();
			// Without a category map, every activity is treated as stand-alone.
			aCat = (actCatMap != null ?(ActivityCategory) actCatMap.get(orgAct.getActivityCategoryId()) : null);
			// Activities in an allotment category share one category summary that holds remaining
			// and carry-over, and get their own summary without accrual.
			if (aCat != null && aCat.isTOAllotment()) {
				summary = new TimeOffActivitySummary(null, aCat, aCat.getName(), null);
				// The category summary is built once, by the first member activity; later members
				// skip straight to their own summaries.
				if (!actIDToTOActSummMap.containsKey(summary.getActivity_ActCategoryComb())) {
	                TOAccrual accrual = null;
	                accruedTO = null;
	                if (calculateAccrued) {
                        if (tOAccruedMap != null && !tOAccruedMap.isEmpty()) {
                            accruedTO = (EmployeeTimeOffAccrued) tOAccruedMap.get(
                                    summary.getActivity_ActCategoryComb());
                        }
	                    // Remaining hours for the category as of asOfDate, starting from the last
	                    // recorded accrual when one exists.
	                    accrual = calculateAccruedTO(empID, null, aCat.getID(),
	                            adjustedStartDate, asOfDate, accruedTO, empDataMap);
	                }               
	                else {
	                    LOG.debug("Skipping this ActivityCategory:" + aCat.getID() + " ; " + adjustedStartDate + " ; " + asOfDate);
	                }
	                summary.setRemaining((accrual != null) ? (float) accrual.getEstimatedAccrHrs() : 0.0f);
					summary.setEmployeeTimeOffAccrued(accrual != null ? accrual.getAccruedTO() : null);
					accrual = null;
					accruedTO = null;
					// nextDate is null only when the employee started after the year start, and
					// carry-over then stays 0.
					if(nextDate!=null){
						if(tOAccruedStBalMap != null){
	    			        accruedTO = (EmployeeTimeOffAccrued) tOAccruedStBalMap.get(summary.getActivity_ActCategoryComb());
						} 
	    			    // Carry-over comes from the accrual within the first second of the year,
	    			    // seeded with the start-of-year accrual record.
	    			    accrual = TOAccrualCalculator.getTOAccrdForGivenDtWthOverlapTOAtStofYr(empID, null,
	                            aCat.getID(), stDate, nextDate, accruedTO, empDataMap);
					}
					summary.setCarryOver((accrual != null) ? (float) accrual.getEstimatedAccrHrs() : 0.0f);
					actIDToTOActSummMap.put(summary.getActivity_ActCategoryComb(), summary);
				} 
				// add the activities for the specific type
                summary = new TimeOffActivitySummary(orgAct.getID(), aCat, orgAct.getName(), orgAct.getColor());
                // Keyed by activity alone (null category), which is the key the pending/scheduled
                // code and the dump look up.
                actIDToTOActSummMap.put(Activity.getActivity_ActCategoryComb(orgAct.getID(), null), summary);
			} else {
                // A stand-alone activity gets accrual only when it has an allotment of its own;
                // otherwise remaining and carry-over stay at their defaults.
                summary = new TimeOffActivitySummary(orgAct.getID(), null, orgAct.getName(), orgAct.getColor());
				if (orgAct.isTimeoffWithAllotment()) {
					TOAccrual accrual = null;
					accruedTO = null;
					if (calculateAccrued) {
                        if (tOAccruedMap != null) {
                            accruedTO = (EmployeeTimeOffAccrued) tOAccruedMap.get(
                                    summary.getActivity_ActCategoryComb());
                        }
					    accrual = calculateAccruedTO(empID, orgAct.getID(), null,
					            adjustedStartDate, asOfDate, accruedTO, empDataMap);
					} 
                    else {
                        LOG.debug("Skipping this activityID" + orgAct.getID() + " ; " + adjustedStartDate + " ; " + asOfDate);
                    }					
					summary.setRemaining((accrual != null) ? (float) accrual.getEstimatedAccrHrs() : 0.0f);
					summary.setEmployeeTimeOffAccrued(accrual != null ? accrual.getAccruedTO() : null);

					accrual = null;
					accruedTO = null;
					if(nextDate!=null){
						if(tOAccruedStBalMap != null){
							accruedTO = (EmployeeTimeOffAccrued) tOAccruedStBalMap.get(summary.getActivity_ActCategoryComb());
						}
						// Same first-second carry-over as for categories, keyed by the activity
						// instead.
						accrual = TOAccrualCalculator.getTOAccrdForGivenDtWthOverlapTOAtStofYr(empID, orgAct.getID(), null,
                            stDate, nextDate, accruedTO, empDataMap);
					}
					summary.setCarryOver((accrual != null) ? (float) accrual.getEstimatedAccrHrs() : 0.0f);
				}
				// Stored under the summary's own combination key.
				actIDToTOActSummMap.put(summary.getActivity_ActCategoryComb(), summary);
			}
		}
	}

	/**
	 * Time-off activities are always required; the requestable and allotment filters are added
	 * only when asked.
	 */
	private Collection getTimeOffActs(ID orgID, boolean requestableOnly, boolean withAllotmentOnly) throws BbmEJBCreateException, BbmFinderException, RemoteException {
		ActivityFilter activityFilter = new ActivityFilter();
        activityFilter.setTimeoff(true);
		if (withAllotmentOnly) {
			activityFilter.setTimeoffWithAllotment(true);
		}
		if (requestableOnly) {
			activityFilter.setRequestable(true);
		}
		ActivityManager activityMgr = WfmManagerFactory.getActivityManager();
		Collection orgActivities = activityMgr.findOrganizationActivities(orgID, activityFilter);
		return orgActivities;
	}
    /**
     * Allotment-bearing categories of one organization, keyed by category ID.
     */
    private HashMap getActivityCategoryWithAlloc(ID orgID) throws BbmEJBCreateException, BbmFinderException, RemoteException {
        ActivityManager activityMgr = WfmManagerFactory.getActivityManager();
        ActivityCategoryFilter filter = new ActivityCategoryFilter();
        filter.setTimeoffWithAllotment(true);
        ArrayList list = new ArrayList();
        list.add(orgID);
        return ValueObjectUtil.getIDObjectMap(activityMgr.findOrganizationActivityCategories(list, filter, true));
    }
    
    /**
     * Delegates wholly to TOCalendarUtil.
     */
    public TOCalendarDayData[] getTOCalendarDetailData(ID empID, Date startDate, Date endDate, boolean isTOPoolView, Organization currentTimeZoneEmpOrg)  throws BbmFinderException{
        return TOCalendarUtil.getTOCalendarForEmp(empID, startDate, endDate, isTOPoolView, currentTimeZoneEmpOrg);
    }

    /**
     * @param empID empID is the scheduling agent 
     * @param startDate startDate of the calendar
     * @param endDate endDate of the calender
     * @param timeZone the timeZone of the user who requested this calendar
     * @param isTOPoolView 
     * @return
     * @throws BbmFinderException
     */
    public TOIntervalCalendar getTOIntervalCalendarForEmp(ID empID, Date startDate, Date endDate 
            , TimeZone timeZone, boolean isTOPoolView)
            throws BbmFinderException {
        
        return TOIntervalCalendarUtil.getTOIntervalCalendarForEmp(empID, startDate, endDate, timeZone, isTOPoolView);
        
    }
    /**
     * @param mgrEmpID
     * @param orgID
     * @param pTOPoolID if pTOPoolID is null, supress all priviledges
     * @param startDate 
     * @param endDate 
     */
    public TOCalendarDayData[] getTOCalendarDetailDataForManager(ID mgrEmpID, ID orgID, ID pTOPoolID, 
    		Date startDate, Date endDate) throws BbmFinderException {
        // Any failure, including one from the delegate, is wrapped as a BbmFinderException.
        try {
        	// Null when a pool is given, so the calendar utility works from the pool instead.
        	Collection empIds = getTOCalendarEmpIdsInOrgForMgr(orgID, pTOPoolID, startDate, endDate);
                return TOCalendarUtil.getTOCalendarForManager(orgID, pTOPoolID, empIds, startDate, endDate);
        		
        } catch (Exception e) {
            throw RequestUtil.createBbmFinderExceptionWrapper(e, LOG);
        }
    }

    /**
     * Only without a pool: employees of the organization subtree who were present from one year
     * before the start to the end.
     */
    private Collection getTOCalendarEmpIdsInOrgForMgr(ID orgID, ID pTOPoolID, Date startDate,
            Date endDate) throws Exception {
        Collection empIds = null;
        // With a pool the result is null.
        if (pTOPoolID == null) {
            Date empStartDate = TOCalendarUtil.getBackAyearforDate(startDate);
            Pair pair = getEmpIdsInOrgForMgr(null, orgID, true, empStartDate, endDate);
            empIds = ((Collection) pair.getFirst());
        }
        return empIds;
    }    
    
    /**
     * @param mgrEmpID
     * @param orgID
     * @param suppressPrivilege suppress all priviledges
     * @param startDate 
     * @param endDate 
     *  
     */
    private Pair getEmpIdsInOrgForMgr(ID mgrEmpID, ID orgID, boolean suppressPrivilege,
            Date startDate, Date endDate) throws Exception {
        // Returns a Pair of employee IDs and the organization IDs searched (the organization plus
        // its children). Employees are selected by an organization filter and, when mgrEmpID is
        // given, a supervisor filter, combined into one filter limited to the date range when both
        // dates are set.
        ArrayList alParameters = new ArrayList();
        Collection colOrganizationIDs = new ArrayList();
        colOrganizationIDs.add(orgID);
        // Child organizations are added after the organization itself and are returned as the
        // pair's second value.
        colOrganizationIDs.addAll(BbmManagerFactory.getWorkResourceManager()
                .getOrganizationsChildrenByIDs(Collections.singleton(orgID)));
        alParameters.add(colOrganizationIDs);

        ArrayList filters = new ArrayList();
        // add organization in filter
        ArrayList parms = new ArrayList(1);
        parms.add(orgID);
        // Filter on the single organization ID; its privilege is cleared when privileges are
        // suppressed.
        Filter orgFilter = new Filter(12, -2, parms);
        if (suppressPrivilege) {
            orgFilter.setPriviledge(null);
        }
        // The time-period settings apply only when both dates are non-null; otherwise no time
        // bound is set.
        if (startDate != null && endDate != null) {
            orgFilter.setTimePeriodType(-15);
            orgFilter.setStartTime(startDate);
            orgFilter.setEndTime(endDate);
        }        
        filters.add(orgFilter);

        // A supervisor filter is added only for a non-null manager; callers in this class pass
        // null.
        if (mgrEmpID != null) {
            ArrayList sups = new ArrayList(1);
            sups.add(mgrEmpID);
            Filter supFilter = new Filter(11, -2, sups);
            if (suppressPrivilege) {
                supFilter.setPriviledge(null);
            }
            filters.add(supFilter);
        }

        // Composite of the organization and, if present, supervisor filters, with the same
        // privilege and time settings.
        Filter cmpFltr = new Filter(0, -1, filters);
        if (suppressPrivilege) {
            cmpFltr.setPriviledge(null);
        }
        if (startDate != null && endDate != null) {
            cmpFltr.setTimePeriodType(-15);
            cmpFltr.setStartTime(startDate);
            cmpFltr.setEndTime(endDate);
        }        

        Collection empIds = null;
        EmployeeFilter empFltr = BbmManagerFactory.getEmployeeFilter();
        // Without a logged-in user the super-user facade is used, so background callers still get
        // results.
        User user = RequestUtil.getLoginUser(m_sessionContext);
        // without a logged-in user, fall back to the super user
        if (user == null) {
            user = new SuperUserFacade();
        }
        // All rows are asked for, from 0 up to Integer.MAX_VALUE.
        empIds = empFltr.getEmployeeIDs(cmpFltr, user, Collections.emptyList(), 
                false, 0, Integer.MAX_VALUE);
        // A null or empty result becomes an empty set, so callers can use addAll without a null
        // check.
        if (empIds == null || empIds.isEmpty()) {
            LOG.debug(">>>getEmployeesInOrganization: No users in organizations!.");
            empIds = Collections.emptySet();
        }
        return new Pair(empIds , colOrganizationIDs);
    }
    
    
    /**
     * Delegates to TOIntervalCalendarUtil and wraps any failure as a BbmFinderException.
     */
    public TOIntervalCalendar getTOIntervalCalendarForManager(ID orgID, ID toPoolID,
            Date startDate, Date endDate) throws BbmFinderException {
        try {

            return TOIntervalCalendarUtil.getTOIntervalCalendarForManager(orgID, toPoolID,
                    startDate, endDate);

        } catch (Exception e) {
            throw RequestUtil.createBbmFinderExceptionWrapper(e, LOG);
        }
    }

    /**
     * Only the requestable flag is set here, so the result is the organization's requestable
     * activities as the activity manager filters them.
     */
    public Collection getTimeOffTypes(ID pOrganizationId) throws BbmFinderException {
        final String _method_ = "getTimeOffTypes";		
        methodStart(_method_, pOrganizationId);
        ActivityFilter filter = new ActivityFilter();
        filter.setRequestable(true);
        try {
            ActivityManager am = WfmManagerFactory.getActivityManager();
            return am.findOrganizationActivities(pOrganizationId, filter);
        } catch (Exception ex) {
            handleException(ex);
            throw RequestUtil.createBbmFinderExceptionWrapper(ex, LOG);
        } finally {            
            methodFinish();
        }
    }
    
    /**
     * Same filter as the single-argument form, with flexType passed through to the activity
     * manager.
     */
    public Collection getTimeOffTypes(ID pOrganizationId, int flexType) throws BbmFinderException {
        final String methodName = "getTimeOffTypes";
        methodStart(methodName, pOrganizationId, new Integer(flexType));
        ActivityFilter filter = new ActivityFilter();
        filter.setRequestable(true);
        try {
            ActivityManager am = WfmManagerFactory.getActivityManager();
            return am.findOrganizationActivities(pOrganizationId, filter, flexType);
        } catch (Exception ex) {
            handleException(ex);
            throw RequestUtil.createBbmFinderExceptionWrapper(ex, LOG);
        } finally {
            methodFinish();
        }
    }
    
    /**
     * Activities of the organization that carry a time-off allotment, fetched with a thread-local
     * cache enabled for the duration of the call.
     */
    public Collection getAccruableTimeOffTypes(ID pOrganizationId) throws BbmFinderException {
        final String _method_ = "getAccruableTimeOffTypes";		
        methodStart(_method_, pOrganizationId);
        ActivityFilter filter = new ActivityFilter();
        filter.setTimeoffWithAllotment(true);
        // turn on the thread-local cache for this call
        String setterID = CLASS_NAME + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            // Returns true only when this call turned the cache on; a cache already enabled by an
            // outer caller is left alone.
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            ActivityManager am = WfmManagerFactory.getActivityManager();
            return am.findOrganizationActivities(pOrganizationId, filter);
        } catch (BbmFinderException ex){
            LOG.error(ex, ex);
            handleException(ex);
            throw ex;
        } catch (Exception ex) {
            handleException(ex);
            throw RequestUtil.createBbmFinderExceptionWrapper(ex, LOG);
        } finally {
            // Only the caller that turned the cache on, identified by setterID, turns it off.
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }                
            methodFinish();
        }
    }	
	
	/**
	 * A new lookup on every call; the factory instance is fetched with true.
	 */
	public TOWaitlistManager getTOWaitlistManager() throws BbmCreateException {
        return RmManagerFactory.getInstance(true).getTOWaitlistManager(null, null);
    }
    public void createTOWaitlistRequest(TOWaitlist pTOWaitlist) throws Exception {
        getTOWaitlistManager().createTOWaitlistRequest(pTOWaitlist);
    }
    
    /**
     * Moves a waitlisted request back to pending and always deletes its waitlist setting; requests
     * in other states only lose the setting. Failures are rethrown unchecked.
     */
    public void removeTORequestFromWaitlist(ID toReqID){
        RequestAggregateDAO reqAggDao = null;
        long detailLevel = 1L;
        try {
	        reqAggDao = getDAO(detailLevel);
	        RequestAggregate reqAgg = reqAggDao.getRequestByID(toReqID, detailLevel);
	        // Only the "waitlist" state is reset; other states keep their status and are not
	        // updated.
	        if (reqAgg.getRequestStatus().equals("waitlist")){
	        	reqAgg.setRequestStatus("pending");
	        	updateRequest(reqAgg, "Removed Request from Waitlist");
	        }
	        // Runs whatever the status, so a non-waitlisted request also loses any leftover
	        // setting.
	        deleteTOWaitlistRequestSetting(toReqID);
        }catch(Exception ex){
        	handleException(ex);
        	// Wrapped in RuntimeException because the method declares no checked exceptions.
        	throw new RuntimeException(ex);
        } finally {
            if (reqAggDao != null) {
                reqAggDao.cleanUp();
            }
        }
    }
    /**
     * Any failure is logged, handled and rethrown as BbmRemoveException.
     */
    public void deleteTOWaitlistRequestSetting(ID toRequestId) throws BbmRemoveException {
        try {
            getTOWaitlistManager().deleteTOWaitlistRequestSetting(toRequestId);
        } catch (Exception e) {
            LOG.error(e, e);
            handleException(e);
            throw new BbmRemoveException(e);
        }
    }
    
    /**
     * Puts a request on the waitlist with the given or default expiry. A manager adding a request
     * that does not meet the waitlist rules goes through the manual waitlist workflow on the first
     * choice, with a localized prefix on the comment. Otherwise a denied request is reset to
     * pending and saved through the time-off request manager.
     */
    public void addRequestTOWaitlist(ID userID, TORequest request, String comment, Date expiryDate, boolean isManager) throws RmException {
    	final String _method_ = "waitlistRequest";		
        methodStart(_method_, userID, request, comment, expiryDate);        
    	//expiry Date is given by the user
    	try {
    		TOWaitlist waitlist = request.getWaitlistInfo();
    		// New waitlist info records the caller as creator and the current time; existing info
    		// keeps its creator.
    		if (waitlist == null) {
    			waitlist = new TOWaitlist();
    			waitlist.setTOWaitlistCreatorID(userID);
	            waitlist.setTOWaitlistCreationDate(new Date());  
    		} 
    		// A null expiry falls back to the request's expiration date.
    		if(expiryDate == null) expiryDate = request.getExpirationDate();
    		waitlist.setTOWaitlistExpiryDate(expiryDate);
    		request.setWaitlistInfo(waitlist);    		
    		String oldStatus = request.getRequestStatus();
    		// Only managers can force a request that does not meet the waitlist rules onto the
    		// waitlist.
    		if (isManager && !isRequestEligibleForWaitlist(request)) {
    		    // Inside this branch the rules check fails, so the manual flag is set exactly when
    		    // the old status was "denied".
    		    waitlist.setManuallyAdded(!isRequestEligibleForWaitlist( request) && "denied".equals(oldStatus));
    			// The localized text is taken in the application default locale, not the user's.
    			comment = RequestUtil.getLocalizedMsgInAppDefLocale("MANUALLY_WAITLISTED") + " "
    					+ comment;
    			_waitlistRequestWorkFlow(request, request.getFirstTOChoice().getID(), comment, true, true);
    		}else{
    			// Outside the manual path, a denied request is reopened as pending before it is
    			// saved.
    			if("denied".equals(request.getRequestStatus())){
    				request.setRequestStatus("pending");
    			}
    			// Saved through the factory's time-off request manager rather than this instance.
    			RmManagerFactory.getInstance().getTimeOffRequestManager().updateRequest(request, comment);
    		}
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        } finally {
			methodFinish();
        }
    }

	
    /**
     * For waitlist-status filters only: with a time-off pool, the waitlist manager sorts the
     * requests and sets their priority. When the sort column has a sort method, the requests are
     * loaded if needed and sorted with the waitlist comparator. Returns a Pair of ordered IDs and
     * request objects; other filters get the input IDs back with a null second.
     */
    public Pair applyFilterAndSortCriteriaForReqIDs(ID mgrEmpID, List reqIDsSorted,
            RequestFilter reqFilter, int sortColumn, int sortDirection, boolean inclExpired,
            long detailLevel, boolean runSoftValids, boolean runNetStaffingSoftVal) 
            		throws RmException, RmHardValidationException {    
    	// A sortDirection of 1 gives DESC; any other value gives ASC.
    	String sortDirStr = (sortDirection == 1) ? 
                " DESC " : " ASC ";
        final String _method_ = "applyFilterAndSortCriteriaForRequests";
        methodStart(_method_, reqIDsSorted, reqFilter, new Integer(sortColumn), sortDirStr);
        Pair returnPair = new Pair(reqIDsSorted, null);
        try {
        	if ("waitlist".equals(reqFilter
					.getValueForKey("status"))) {
	            // The pool step may already fill the pair's second value with request objects.
	            if (reqFilter.isKeySet("topool")) {
	                ID pTOPoolID = (ID)reqFilter.getValueForKey("topool");
	                returnPair = getTOWaitlistManager().sortAndSetPriortyOrderForWaitlists(reqIDsSorted, pTOPoolID, sortColumn, 
	        				sortDirStr, detailLevel, runSoftValids);
	            }
	            // Columns without a sort method keep whatever order the pool step produced.
	            if (Request.getMethodForSortOrderColumn(sortColumn) != null) {
	                Pair[] sortSeqPairArray = new Pair[1];
	                sortSeqPairArray[0] = new Pair("" + sortColumn, sortDirStr);
	                List sbReqsList = (List)returnPair.getSecond();
	                // When no requests came back from the pool step, they are loaded by ID with
	                // extra detail-level flags ORed in.
	                if(sbReqsList == null || sbReqsList.isEmpty()) {
	                	detailLevel = detailLevel | 0x4410002L;
	                	Collection sbReqs =  getRequestsById(reqIDsSorted, inclExpired, runSoftValids, runNetStaffingSoftVal, detailLevel);
	                	sbReqsList = RequestUtil.getListFromCollection(sbReqs);
	                }
	                // A list of one needs no sorting.
	                if (sbReqsList.size() > 1) {
	                	 Collections.sort(sbReqsList, new TORequestUtil.TOWailistComparator(sortSeqPairArray));
	                }
	                
	                // An empty result keeps the pair from the pool step, or the initial one.
	                if (sbReqsList != null && !sbReqsList.isEmpty()) {
	                	returnPair = new Pair(RequestUtil.getListOfIDsFromVOBases(sbReqsList), sbReqsList);	
	                }
	            
	            }
            }
        } catch (Exception ex) {
			handleException(ex);
			throw RequestUtil.createRmExceptionWrapper(ex, LOG);
		} finally {
				methodFinish();
		}
		return returnPair;
	}

	
	/**
	 * Moves a request into the waitlist state on one choice. An already waitlisted request is left
	 * alone and false is returned. Otherwise the chosen choice gets rank 1 and the waitlist mark,
	 * other choices lose both, and the request is saved.
	 */
	protected boolean _waitlistRequest(RequestAggregate reqAgg, ID toChoiceID, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
    	boolean result = false;
    	try{
    		// The early check makes repeat calls harmless.
    		if(!"waitlist".equals(reqAgg.getRequestStatus())){
				TOChoice toChoice = null;
    			// Set on the object before the choice updates; it is saved by the _updateRequest
    			// call below.
    			reqAgg.setRequestStatus("waitlist");
	            TORequest toRequest = (TORequest) reqAgg;
				// A null choice ID falls back to the request's waitlist choice.
				if (toChoiceID == null) {
					toChoice = toRequest.getWaitlistTOChoice();
					toChoiceID = toChoice.getID();
				}
    			Collection col = toRequest.getRequestChoiceList();        
		        Iterator iterator = col.iterator();
		        // Every choice is visited; only the chosen one is marked.
		        while (iterator.hasNext()) {
		            toChoice = (TOChoice) iterator.next();            
		            if (toChoice.getID().equals(toChoiceID)) {
		            	toChoice.setRank(1);
		                toChoice.setIsWaitlist(true);
		                toRequest.updateChildObject(0, toChoice);
		            } else {
		            	// Only choices that held rank 1 or the waitlist mark are reset and pushed
		            	// back, so untouched choices are not rewritten.
		            	if (toChoice.getRank() == 1 || toChoice.isWaitlist()){
			                toChoice.setRank(0);
			                toChoice.setIsWaitlist(false);
			                toRequest.updateChildObject(0, toChoice);
		            	}               
		            }
		        }
    			// The state passed is the one just set, so the request is saved as "waitlist".
    			_updateRequest( reqAgg, reqAgg.getRequestStatus(), comment, null, suppressPrivilegeChecking, loadedFromDB);
    			result = true;
    		}
		return result;
        } catch (Exception e) {
            handleException(e);
            // Only the message survives the rethrow; the cause is not attached.
            throw new BbmUpdateException(e.getMessage());
        } 
		
    }
    
    /**
     * Non-time-off requests always answer false; time-off requests answer true when a waitlist
     * record exists for their ID.
     */
    public boolean areWaitlistPreferencesSetForRequest(RequestAggregate reqAgg) throws BbmException{
    	try {
            if (!reqAgg.isTimeOffRequest()) {
                return false;
            }
    		TOWaitlist toWaitlist = getTOWaitlistManager().getTOWaitlistByTimeOffRequestId(((TORequest) reqAgg).getID());
    		return (toWaitlist != null);
    	} catch (Exception e) {
            handleException(e);
            throw new BbmException(e);
        }
    }
    
    /**
     * Decides from the auto-process results whether a request may be waitlisted. Fewer than three
     * results, a waitlist result of 8 or 9, or no waitlist validation results give false. Any
     * waitlist result other than 7 gives true. With 7, the deny validation results decide, as
     * below.
     */
    public boolean canRequestBeWaitlistedBasedOnValidations(int[] apprDenyResult,
            Collection[] apprDenyValResults) throws BbmException {
        try {
            if (apprDenyResult.length < 3 ||
                    apprDenyResult[ARRAY_INDEX_FOR_AUTO_WAITLIST] == 8 ||
                    apprDenyResult[ARRAY_INDEX_FOR_AUTO_WAITLIST] == 9 ||
                    (apprDenyValResults[ARRAY_INDEX_FOR_AUTO_WAITLIST] == null ||
                    apprDenyValResults[ARRAY_INDEX_FOR_AUTO_WAITLIST].isEmpty())
                    ) {
                return false;
            } else if (
                    apprDenyResult[ARRAY_INDEX_FOR_AUTO_WAITLIST] != 7
            ) {
                // Reached only when the waitlist result differs from 7, 8 and 9 and waitlist
                // validation results exist.
                return true;
            } else {
                // With no deny validation results, nothing blocks the waitlist.
                if (apprDenyValResults[ARRAY_INDEX_FOR_AUTO_DENY] == null
                        || apprDenyValResults[ARRAY_INDEX_FOR_AUTO_DENY].isEmpty())
                {
                    return true;
                }
                // More deny results than waitlist results means at least one deny validator cannot
                // also be a waitlist validator, so the answer is false without comparing names.
                if (apprDenyValResults[ARRAY_INDEX_FOR_AUTO_DENY].size()
                        > apprDenyValResults[ARRAY_INDEX_FOR_AUTO_WAITLIST].size()) {
                    // more deny results than waitlist results: cannot decide, leave it to manual processing
                    return false;
                }

                // every deny validator must also be a waitlist validator
                HashSet denySet = new HashSet(
                        apprDenyValResults[ARRAY_INDEX_FOR_AUTO_DENY].size());
                // Names are compared as a set, so repeated names count once.
                Iterator iterator = apprDenyValResults[ARRAY_INDEX_FOR_AUTO_DENY].iterator();
                ValidationResult validationResult;
                while (iterator.hasNext()) {
                    validationResult = (ValidationResult) iterator.next();
                    denySet.add(validationResult.getValidatorName());
                }
                Iterator waitlistIterator = apprDenyValResults[ARRAY_INDEX_FOR_AUTO_WAITLIST].iterator();
                while (waitlistIterator.hasNext()) {
                    validationResult = (ValidationResult) waitlistIterator.next();
                    denySet.remove(validationResult.getValidatorName());
                }
                // For example, deny {A} and waitlist {A, B} give true, while deny {A, C} and
                // waitlist {A, B} give false.
                return denySet.isEmpty();
            }
        } catch (Exception e) {
            handleException(e);
            throw new BbmException(e);
        }
    }
    
    /**
     * Always false, so ambiguous auto-process results are never ignored.
     */
    public boolean ignoreAmbiguousAutoProcessResults(RequestAggregate reqAgg) {
        return false;      // default fall back to manual check just in case.
    }

    /**
     * True when waitlisting is enabled for the request, its state allows a waitlist, and the
     * auto-process rules for one of its choices, tried in order, decide "waitlist"; that choice is
     * then marked as the one eligible. The first choice decided as "pending" ends the search with
     * false.
     */
    public boolean isRequestEligibleForWaitlist(RequestAggregate reqAgg) throws BbmFinderException {
    	final String _method_ = "isRequestEligibleForWaitlist";
		methodStart(_method_, reqAgg);
		boolean checkForWaitlist = true;
		try {		            
    		// Waitlisting disabled, a null request, or a state outside WAITLIST_ELIGIBLE_STATES
    		// gives false at once.
    		if(reqAgg != null && 
    		        TORequestUtil.isTOWaitlistEnabled(reqAgg) && 
    		        RequestAuditTrail.WAITLIST_ELIGIBLE_STATES.contains(reqAgg.getRequestStatus())) {
	    		// run the automatic rules for each choice
                Pair pair = ((TORequest) reqAgg).getAllEmpIDTimeRangePairs();
                // The time-range pairs and the choice list run side by side and are matched
                // through counter.
                Collection empIDTimeRangePairs  = (Collection) pair.getFirst();
                ArrayList toChoiceList = (ArrayList) pair.getSecond();
		    	Iterator iter = empIDTimeRangePairs.iterator();
                int counter = 0;
		    	while (iter.hasNext()) {
                      Collection[] apprDenyValResults = new Collection[3];
                      Map ruleNameToValResultsMap = new HashMap(19);
                      Pair empIDTimeRangePair = (Pair) iter.next();
                      ID empID = (ID) empIDTimeRangePair.getFirst();
                      TimeRange timeRange = (TimeRange) empIDTimeRangePair.getSecond();
                      // The choice at the same index as the current pair.
                      TOChoice toChoice = (TOChoice) toChoiceList.get(counter);
                      ((TORequest) reqAgg).setTOChoiceForValidation(toChoice);
                      // Each choice is checked with fresh result holders.
                      int[]  apprDenyResult = runAutoProcessForTimeRange(empID,
                        timeRange, true, true, apprDenyValResults, reqAgg, ruleNameToValResultsMap);
                      // checkForWaitlist is always true here.
                      String requestStatus = getDecisionBasedOnAutProcessRuleEngineResult(reqAgg,
                              apprDenyResult, apprDenyValResults, checkForWaitlist);
                      ((TORequest) reqAgg).setTOChoiceForValidation(null);
                      // The choice for validation is cleared before returning, so no choice is
                      // left set on the request.
                      if (requestStatus.equals("waitlist")) {
                          ((TORequest) reqAgg).setTOChoiceEligibleForWaitlist(toChoice);
                          return true;
                      }
                      // A "pending" decision stops the search and later choices are not tried; any
                      // other decision moves on to the next choice.
                      if (requestStatus.equals("pending")) {
                          break;
                      }
                      counter++;
                    }
                }
            return false;
		} catch(Exception e){
			// Failures become BbmFinderException without a handleException call.
			throw new BbmFinderException(e);
		} finally {
			methodFinish();
		}
    }
    
    
// Add functions for TOWithdraw    
    public TOWithdrawManager getTOWithdrawManager() throws BbmCreateException {
        // A new lookup on every call, as for the waitlist manager.
        return RmManagerFactory.getInstance(true).getTOWithdrawManager(null, null);
    }
    
    /**
     * Accepts a withdrawal. The scheduling of the approved request is undone first, the withdrawal
     * record is marked accepted, an audit trail entry is added, the request is saved as
     * "withdrawn", the withdrawal record is saved, and a notification is sent. The waitlist is
     * then scanned with the freed choice.
     */
    protected boolean _acceptWithdrawOfApprovedRequest(
            RequestAggregate reqAgg,
            String comment, 
            boolean suppressPrivilegeChecking, 
            boolean loadedFromDB
        ) throws Exception {
        final String methodName = "_acceptWithdrawOfApprovedRequest";
        LOG.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));
        try {
            // The modifier is recorded only when a user is logged in.
            User user = RequestUtil.getLoginUserBasic(m_sessionContext);
            TORequest toRequest = (TORequest) reqAgg;
            // Captured first, so the waitlist scan at the end still knows which time range was
            // freed.
            TOChoice apprChoice = toRequest.getApprovedChoice();
            // reverse what the system did when the request was approved
            _undoSchedule(reqAgg, null, null);
            // update Withdraw req
            TOWithdraw toWithdraw = toRequest.getWithdrawInfo();
            // The withdrawal status is also the audit trail status and the notification status.
            toWithdraw.setRequestStatus("withdraw-accept");
            toWithdraw.setLastModifiedDate(new Date());
            if (user != null) {
                toWithdraw.setModifierID(user.getID());
            }
            // The false flag differs from the reject and cancel paths, which pass true.
            this.setAuditTrail(reqAgg, comment, toWithdraw.getRequestStatus(), false);
            // update the request
            _updateRequest(reqAgg, "withdrawn", comment, null, false, 
                    suppressPrivilegeChecking, loadedFromDB, true);
            // update withdraw child
            getTOWithdrawManager().updateTOWithdrawRequest(toWithdraw);
            // send notification
            JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(reqAgg, toWithdraw.getRequestStatus()));
            // Runs after the request is withdrawn, so waitlisted requests can compete for the
            // freed range.
            TONotifyMessageClient.scanTOWaitlist(toRequest, apprChoice);
            return true;
        } catch (Exception e) {
            handleException(e);
            throw new BbmUpdateException(e.getMessage());
        } finally {
            LOG.debug(RmUtil.dumpExitMethod(methodName));
        }
    }

    /**
     * Rejects a withdrawal: the withdrawal record is marked rejected and audited, the request
     * keeps its current status and is saved, the withdrawal record is saved, and a notification is
     * sent; scheduling is not touched.
     */
    protected boolean _rejectWithdrawOfApprovedRequest(
            RequestAggregate reqAgg,
            String comment, 
            boolean suppressPrivilegeChecking, 
            boolean loadedFromDB
        ) throws Exception {
        final String methodName = "_rejectWithdrawOfApprovedRequest";
        LOG.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));
        try {
            User user = RequestUtil.getLoginUserBasic(m_sessionContext);
            TORequest toRequest = (TORequest) reqAgg;

            // update Withdraw req
            TOWithdraw toWithdraw = toRequest.getWithdrawInfo();
            toWithdraw.setRequestStatus("withdraw-reject");
            toWithdraw.setLastModifiedDate(new Date());
            if (user != null) {
                toWithdraw.setModifierID(user.getID());
            }
            // Audited with flag true; the request state itself is unchanged.
            this.setAuditTrail(reqAgg, comment, toWithdraw.getRequestStatus(), true);
            // update the request
            if (reqAgg.isFlexTimeRequest()) {
            	// Flex requests use the shorter update form; other requests pass the license flag
            	// as on the other paths.
            	_updateRequest(reqAgg, reqAgg.getRequestStatus(), comment, null, suppressPrivilegeChecking, loadedFromDB);
            } else {
               _updateRequest(reqAgg, reqAgg.getRequestStatus(), comment, null, false,
                		   suppressPrivilegeChecking, loadedFromDB, hasAdvanceLicense());
            }
            
            // update withdraw child
            getTOWithdrawManager().updateTOWithdrawRequest(toWithdraw);
            // send notification
            JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(reqAgg, toWithdraw.getRequestStatus()));
            return true;
        } catch (Exception e) {
            handleException(e);
            throw new BbmUpdateException(e.getMessage());
        } finally {
            LOG.debug(RmUtil.dumpExitMethod(methodName));
        }
    }
    
    /**
     * Non-time-off requests are never eligible.
     */
    public boolean isEligibleForAcceptWithdrawOfApprovedRequest(RequestAggregate reqAgg)
            throws BbmFinderException {
        return reqAgg.isTimeOffRequest() && ((TORequest) reqAgg).isEligibleForAcceptWithdrawAction();
    }
    
    /**
     * Returns true with no message unless an approved request fails the withdraw validation. In
     * that case it returns false with the localized message, and marks the request invalid for
     * every failure except a missing underlying event in the unpublished schedule.
     */
    public Pair<Boolean, String> isEligibleForRequestWithdrawOfApprovedRequest(RequestAggregate reqAgg)
    throws BbmFinderException {
        Pair<Boolean, String> pair = new Pair(new Boolean("true"), null);
	    // Only approved requests are validated; other states keep the default answer.
	    if (reqAgg.getRequestStatus().equals("approved")) {
			try{
                ValidationResult result = TORequestUtil
						.validateApprovedRequestForWithdraw(reqAgg);
				// A null result means the request may be withdrawn.
				if ( result != null) {
                    // mark the timeOff request as Invalid
                    if(!result.getMessageResource().equals("TIMEOFF_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB")) {
                        // Marked invalid with no DAO argument.
                        markRequestAsInvalid(reqAgg, result, null);   
                    }
                    // The message uses the application default locale and the organization's time
                    // zone from the validation cache.
                    String hardValLocalizedMsg = result.getLocalizedMessage(RequestUtil
                            .getLocalizerForAppDefLocale(), reqAgg.getValidationCache()
                            .getTimeZoneForOrg());
                    pair = new Pair(new Boolean("false"), hardValLocalizedMsg);
                }
            	
			} catch (Exception e) {
				// A failure during validation is printed and the default (true, null) is returned.
				e.printStackTrace();
			}
		}
		
        return pair;
    }

    public boolean isEligibleForRejectWithdrawOfApprovedRequest(RequestAggregate reqAgg)
            throws BbmFinderException {
        return reqAgg.isTimeOffRequest() && ((TORequest) reqAgg).isEligibleForRejectWithdrawAction();
    }

    
    /**
     * Opens a withdrawal for an approved request: a new withdrawal record with the creator and
     * time is attached and audited, the request is saved in its current status, reloaded so that
     * it carries the stored withdrawal, a notification is sent, and the withdraw auto-process
     * rules run on the reloaded request.
     */
    public boolean requestWithdrawOfApprovedRequest(
            RequestAggregate reqAgg,
	        String comment
	        ) throws BbmUpdateException {
	    final String methodName = "requestWithdrawOfApprovedRequest";
	    LOG.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));
	    try {
		    TORequest request = (TORequest)(reqAgg);
		    // A new withdrawal record is always created and attached, replacing any earlier one on
		    // the object.
		    TOWithdraw withdraw = new TOWithdraw();
		    withdraw.setTORequestID(request.getID());
		    withdraw.setRequestStatus("withdraw-request");
		    User user = RequestUtil.getLoginUserBasic(m_sessionContext);
		    // Requires a logged-in user, as the creator ID is taken from it.
		    withdraw.setCreatorID(user.getID());
		    withdraw.setCreationDate(new Date());
		    request.setWithdrawInfo(withdraw);
		    this.setAuditTrail(reqAgg, comment, withdraw.getRequestStatus(), true);
            // Flex requests pass false for the skip flag; other requests pass the license result.
            if (reqAgg.isFlexTimeRequest()) {
	            _updateRequest(reqAgg, reqAgg.getRequestStatus(), comment, null, false,
	            		false, false, false);
            } else {
            	_updateRequest(reqAgg, reqAgg.getRequestStatus(), comment,
                        null, false, false, false, hasAdvanceLicense());
            }
              
		    // get the withdrawal object
		    reqAgg = getRequestByID(request.getID(), false, false, reqAgg.getDetailLevel());          
		    // send notification.
		    JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(reqAgg, withdraw.getRequestStatus()));
		    // run TO Withdraw Autoprocess rules
		    _autoProcessWithdraw(reqAgg, "auto-process", true);
		    // Returns true only when every step succeeded; failures are rethrown as
		    // BbmUpdateException.
		    return true;
	    } catch (Exception e) {
	        handleException(e);
	        throw new BbmUpdateException(e.getMessage());
	    } finally {
	        LOG.debug(RmUtil.dumpExitMethod(methodName));
	    }
	}
    
    protected boolean isEligibleForCancelWithdrawOfApprovedRequest(RequestAggregate reqAgg)
            throws BbmFinderException {
        return reqAgg.isTimeOffRequest() && ((TORequest) reqAgg).isEligibleForCancelWithdrawAction();
    }
    
    /**
     * Cancels a pending withdrawal: the withdrawal record is marked cancelled and audited, the
     * request is saved in its current status with the license flag, the withdrawal record is
     * saved, and a notification is sent.
     */
    protected boolean _cancelWithdrawOfApprovedRequest(
            RequestAggregate reqAgg,
            String comment, 
            boolean suppressPrivilegeChecking, 
            boolean loadedFromDB
        ) throws Exception {
        final String methodName = "requestWithdrawOfApprovedRequest";
        LOG.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));
        try {
            User user = RequestUtil.getLoginUserBasic(m_sessionContext);
            TORequest toRequest = (TORequest) reqAgg;

            // update Withdraw req
            TOWithdraw toWithdraw = toRequest.getWithdrawInfo();
            toWithdraw.setRequestStatus("withdraw-cancel");
            toWithdraw.setLastModifiedDate(new Date());
            if (user != null) {
                toWithdraw.setModifierID(user.getID());
            }
            // Audited with flag true, as on the reject path.
            this.setAuditTrail(reqAgg, comment, toWithdraw.getRequestStatus(), true);
            // update the request
            _updateRequest(reqAgg, reqAgg.getRequestStatus(), comment,
                null, false, suppressPrivilegeChecking, loadedFromDB, hasAdvanceLicense());
            
           // update withdraw child
            getTOWithdrawManager().updateTOWithdrawRequest(toWithdraw);
            // send notification
            JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(reqAgg, toWithdraw.getRequestStatus()));
            return true;
        } catch (Exception e) {
            handleException(e);
            throw new BbmUpdateException(e.getMessage());
        } finally {
            LOG.debug(RmUtil.dumpExitMethod(methodName));
        }
    }

    /**
     * Attaches a status-change audit trail entry stamped now with the logged-in user, or the super
     * user when none, and records whether the audit trail counts as set.
     */
    public void setAuditTrail(
        RequestAggregate request, 
        String comment, 
        String status, 
        boolean setAuditTrailState
        ) throws Exception {
    	User user = RequestUtil.getLoginUserBasic(m_sessionContext); 
    	// without a logged-in user, fall back to the super user
    	if (user == null) {
    	    user = new SuperUserFacade();
    	}
    	// The entry type is always "UPDATED"; the status argument carries the actual transition.
    	RequestAuditTrail raTrail = RequestDAO.createAuditTrailObject(status, new Date(), comment, "UPDATED", user.getID());
        raTrail.setIsStatusChange(true);
        request.setAuditTrail(raTrail);
        // Callers choose the flag: accept-withdraw passes false and the reject, cancel and
        // request-withdraw paths pass true.
        request.setAuditTrailSet(setAuditTrailState);
    }
  
    /**
     * After any update, hours-per-day are rebuilt and the interval allocation manager is told of
     * the change.
     */
    protected void updateRequestPostProcess(RequestAggregate reqAgg, 
            RequestAggregateDAO reqAggDAO, 
            boolean loadedFromDB,
            String origState
        ) throws Exception {
        // The flag is true unless the original state was "approved".
        getTOHoursPerDayManager().updateTOHoursPerDayForTORequest((TORequest) reqAgg, !"approved".equals(origState));
        // Runs after the hours-per-day refresh.
        getTimeOffIntervalAllocationManager().onUpdateTORequest((TORequest) reqAgg);
    }
    
    /**
     * A newly created request always passes true to the hours-per-day refresh, then the allocation
     * manager is told of the creation.
     */
    protected void createRequestPostProcess(RequestAggregate reqAgg, 
            RequestAggregateDAO reqAggDAO) throws Exception {
        getTOHoursPerDayManager().updateTOHoursPerDayForTORequest((TORequest) reqAgg, true);
        getTimeOffIntervalAllocationManager().onCreateTORequest((TORequest) reqAgg);
    }    
    
    /**
     * Deletes the requests of this type whose start falls in the range, for an organization or its
     * whole branch. It does nothing when canDeleteRequest refuses. Hard-validation and removal
     * failures are rethrown as they are, and any other failure is wrapped as a removal exception.
     */
    public void deleteRequestsByStartDateRange(ID organizationId, boolean isForBranch, 
            TimeRange range, ID subType) throws BbmRemoveException, RmHardValidationException {
        final String _method_ = "deleteRequestsByDateRange";        
        methodStart(_method_, organizationId, new Boolean(isForBranch), range, subType);
        TORequestDAO toReqDao = null;
        String setterID = CLASS_NAME + '.' + _method_;
        try {
			// A refused delete returns quietly rather than throwing.
			if (!canDeleteRequest(organizationId)) {
				return;
			}
            // The DAO is released in finally whatever the outcome.
            toReqDao = new TORequestDAO(65537L);
            toReqDao.deleteRequestsByStartDateRange(organizationId, isForBranch, range, getRequestType(), subType);
        } catch (RmHardValidationException rhvex){
            handleException(Priority.DEBUG, rhvex);
            throw rhvex;
        } catch (BbmRemoveException brex){
            LOG.error(brex, brex);
            handleException(brex);
            throw brex;
        } catch (Exception ex) {
            handleException(ex);
            throw RequestUtil.createBbmRemoveExceptionWrapper(ex, LOG);
        } finally {
            if (toReqDao != null) {
                toReqDao.cleanUp();
                toReqDao = null;
            }            
            methodFinish();
        }
    }
 
    /**
     * Refreshes hours-per-day (flag false) and interval allocations before the base post-process;
     * when the refresh fails, the base post-process is not reached.
     */
    protected void invalidateRequestPostProcess(Jdmo jdmo, RequestAggregate reqAgg, 
            String comment) throws BbmUpdateException {
        try {
            getTOHoursPerDayManager().updateTOHoursPerDayForTORequest((TORequest) reqAgg, false);
            getTimeOffIntervalAllocationManager().onUpdateTORequest((TORequest) reqAgg);
        } catch (Exception e) {
            handleException(e);
            throw new BbmUpdateException(e);
        }
        // Runs only after both refreshes have succeeded.
        super.invalidateRequestPostProcess(jdmo, reqAgg, comment);
    }

    /**
     * Public form with no start date and no prefetched data, so the calculator looks everything up
     * itself.
     */
    public TOAccrual calculateAccruedTO(ID empID, ID activityID, ID actCatID, Date asOfDate) throws RmException {
        return TOAccrualCalculator.getTOAccruedForGivenDate(empID, activityID, actCatID, 
                null, asOfDate, null, null);
    }
    
    /**
     * Summary form that passes the start date, the last recorded accrual and the per-employee map
     * from getEmployeeData so the calculator can use data already loaded.
     */
    private TOAccrual calculateAccruedTO(ID empID, ID activityID, ID actCatID, Date startDate, 
            Date asOfDate, EmployeeTimeOffAccrued accruedTO, HashMap empActivityDataMap) {
        return TOAccrualCalculator.getTOAccruedForGivenDate(empID, activityID, actCatID, 
                startDate, asOfDate, accruedTO, empActivityDataMap);
    }
    
    /**
     * Rewrites yearly time-off allotment rows for the given employees, or for all employees when
     * ids is null, in chunks with retries. It returns the IDs of chunks that still failed after
     * the retries, or the failures so far when a stop is requested. Look-back and look-forward
     * years come from the arguments, from configuration, or from the start and end years.
     */
    public Collection dumpTOReportDataWithResult(Collection ids, int threadID, int lBack, 
            int lForward, Date start, Date end) throws BbmUpdateException {
        methodStart("dumpTOReportDataWithResult", ids, new Integer(threadID),  
                new Integer(lBack), new Integer(lForward));
        long starttime = System.currentTimeMillis();
        ReportDumpStatistic statistic = new ReportDumpStatistic();
        
        // Starts at -1 so that configuration supplies the chunk size.
        int chunkSize = -1; 
        // Debug output is decided once for the whole dump and passed to every chunk.
        final boolean bShowPrintln = RequestUtil.isRMDebugEnabled(); 
        LOG.info("TOReportDump threadID=" + threadID +
				 " chunkSize=" + chunkSize +
				 " lookBack=" + lBack +
				 " lookForward=" + lForward);
        
        int nMaxRetry;
        int nRetry;
        int nTotalEmployees;
        int nNumEmployeesDumped;        
        try {
            EmployeeFilter employeeFilter;
            Collection colEmployeeIDs = null;

            // Without explicit IDs, every employee is loaded through the super-user filter with
            // WhatIfMode.
            if (ids == null) {
                employeeFilter = BbmManagerFactory.getEmployeeFilter(WhatIfMode);
                colEmployeeIDs = employeeFilter.getEmployeeIDs(Filter.createAllFilter(
                        User.SUPER_USERID),
                        -1, true, 0, 
                        Integer.MAX_VALUE);
            } else {
                colEmployeeIDs = ids;
            }

            // get all relevant config values
            try {
                // Configuration read failures are logged and the dump carries on with the values
                // it already has.
                DBConfigManager m_dbConfigManager = BbmManagerFactory.getDBConfigManager();
                // A negative argument means "use configuration", and a negative configured value
                // falls back to 1 year.
                if (lBack < 0) {
                    lBack = m_dbConfigManager.getIntValue("obritix/report/TimeOffLookBackYears");
                }
                if (lBack < 0) {
                    lBack = 1;
                }
                if (lForward < 0) {
                    lForward = m_dbConfigManager.getIntValue("obritix/report/TimeOffLookForwardYears");
                }
                if (lForward < 0) {
                    lForward = 1;
                }        
                // With both dates given, the years are derived from them against the current GMT
                // year. For example, current year Y, start in Y-2 and end in Y+1 give lBack 2 and
                // lForward 1.
                if(start != null && end != null) {
                    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    cal.setTime(new Date());
                    int curYear = cal.get(Calendar.YEAR);
                    cal.setTime(start);
                    int startYear = cal.get(Calendar.YEAR);
                    cal.setTime(end);
                    int endYear = cal.get(Calendar.YEAR);
                    lBack = (curYear - startYear);
                    lForward= (endYear - curYear);
                }
                int nUserTransactionTimeOut = m_dbConfigManager
                        .getIntValue("obritix/reportdump/usertransactiontimeout");
                // Values outside 120 to 1200 are ignored.
                if (nUserTransactionTimeOut>=120 && nUserTransactionTimeOut<=1200) {
                    USERTRANSACTION_TIMEOUT = nUserTransactionTimeOut;
                }
                // A configured value of 0 or less keeps the current retry limit.
                int nReportDumpMaxRetry = m_dbConfigManager.getIntValue("obritix/report/Dump Max Retry");
                if (nReportDumpMaxRetry > 0) {
                    REPORTDUMP_MAX_RETRY = nReportDumpMaxRetry;
                }
                // A negative configured chunk size falls back to 100. If configuration fails
                // before this point, chunkSize stays -1 and every employee forms its own chunk.
                if (chunkSize <= 0) {
                    chunkSize = m_dbConfigManager.getIntValue("obritix/report/Dump Chunk Size3");
                    if (chunkSize < 0) {
                        chunkSize = 100;                
                    }
                }            
            } catch (Exception e) {
                LOG.error(e);
            }            

            Collection colEmployeeIDsChunk = new LinkedList();
            Collection colEmployeeIDsFailed = new LinkedList();
            nTotalEmployees = colEmployeeIDs.size();
            nNumEmployeesDumped = 0;

            // Sync the time off allotments before dumping
            syncTOAllocation();
            
            // Organizations for the shared activity and category maps: the root and all its
            // children.
            WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
            // A HashSet, so a child listed twice is loaded once.
            HashSet orgIDSet = new HashSet();
            orgIDSet.add(Organization.ROOT_ORG_ID_OBJ);
            orgIDSet.addAll(wrm.getOrganizationsChildrenByIDs(Collections.singleton(Organization.ROOT_ORG_ID_OBJ)));
            HashMap orgActCatMap = null;
            HashMap orgActivityMap = null;      
            // IDs collect into a chunk that is dumped once it reaches chunkSize or the last ID.
            // For example, 250 IDs with a size of 100 give chunks of 100, 100 and 50.
            for (Iterator empIdIterator = colEmployeeIDs.iterator(); empIdIterator.hasNext();) {
                final ID idEmployee = (ID) empIdIterator.next();
                colEmployeeIDsChunk.add(idEmployee);
                // Keeps collecting until the chunk is full, unless this is the last ID.
                if (colEmployeeIDsChunk.size() < chunkSize &&
                    empIdIterator.hasNext()) {
                    continue;
                }

                // Each chunk gets a fresh retry count.
                nMaxRetry = REPORTDUMP_MAX_RETRY;
                nRetry = 0;
                // Leaves through break after success or once retries run out, or returns early on
                // a stop request.
                while (true) {
                    try {
                        // check the orgactivitymap and the orgactcatmap
                        if (orgActivityMap == null) {
                            // Built once for the first chunk and reused by every later chunk and
                            // year; a failure here counts as a chunk failure and is retried.
                            orgActivityMap = getOrgActivitiesMap(orgIDSet, false, false);
                        }

                        if (orgActCatMap == null) {
                            orgActCatMap = getOrgActivityCategoryMap(orgIDSet);
                        }
                                                
                        // A stop request ends the whole dump and returns the failures collected so
                        // far.
                        if (isTemporarilyStopReportDump()) {
                            return colEmployeeIDsFailed;
                        }
                        
                        // The whole chunk is retried after any failure, including rows already
                        // batched in the failed attempt.
                        dumpTOReportDataForChunk(statistic, 
                                 colEmployeeIDsChunk, lBack, lForward, bShowPrintln, orgActivityMap, orgActCatMap);

                    } catch (Exception e) {
                        handleException(e);
                        
                        // Retries the same chunk until nRetry reaches nMaxRetry.
                        if (nRetry < nMaxRetry) {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Exception in dumpTOReportDataChunk: retry count = " + new Integer(nRetry));
                            }
                            nRetry++;
                            continue;
                        }

                        // Once retries run out, the whole chunk is recorded as failed.
                        colEmployeeIDsFailed.addAll(colEmployeeIDsChunk);
                        LOG.info("TO ReportChunk failed for EmployeeIDs: " + colEmployeeIDsChunk);
                    }

                    if (nRetry < nMaxRetry) {
                        nNumEmployeesDumped += colEmployeeIDsChunk.size();
                    }
                    
                    LOG.info("Stats: TO Chunk Dumped"+
                             ", Size = " + nTotalEmployees +   
                             "Dumped: " + nNumEmployeesDumped +  " Failed Emps: " +
                             RmUtil.dumpCommaSeparated(colEmployeeIDsFailed));
                    // Cleared only after success or final failure, so a retry sees the same IDs.
                    colEmployeeIDsChunk.clear();
                    break;
                }//end while
            }// end for

            // Total time in milliseconds; every stage statistic below is shown as a share of it.
            long lTotalTime = System.currentTimeMillis() - starttime;
            
            // Each stage time is shown as a percentage of the total with one decimal.
            LOG.info("Stats: TOReportDump Complete; Total time=" + lTotalTime/(1000*60) + " Mins" +
                    ": Total="+nTotalEmployees+": Dumped="+nNumEmployeesDumped+": Failed="+colEmployeeIDsFailed.size() +
                    "\n\t\tTimeSpentOnGetRemaining: " + decFormat.format((((double)((Long)statistic.get("m_TimeSpentOnGetRemaining")).longValue()/(double)lTotalTime)*100)) +
                    "\n\t\tTimeSpentOnGetPendAndSched: " + decFormat.format((((double)((Long)statistic.get("m_TimeSpentOnGetPendAndSched")).longValue()/(double)lTotalTime)*100)) +
                    "\n\t\tTimeSpentOnGetEmps: " + decFormat.format((((double)((Long)statistic.get("m_TimeSpentOnGetEmps")).longValue()/(double)lTotalTime)*100)) + 
                    "\n\t\tTimeSpentOnGetActivity: " + decFormat.format((((double)((Long)statistic.get("m_TimeSpentOnGetActivity")).longValue()/(double)lTotalTime)*100)) +
                    "\n\t\ttimeForGetTOYearRange: " + decFormat.format((((double)((Long)statistic.get("m_timeForGetTOYearRange")).longValue()/(double)lTotalTime)*100)) +
                    "\n\t\ttimeForGetSTBal: " + decFormat.format((((double)((Long)statistic.get("m_timeForGetSTBal")).longValue()/(double)lTotalTime)*100)) + 
                    "\n\t\ttimeForYrlyAllotMap: " + decFormat.format((((double)((Long)statistic.get("m_timeForYrlyAllotMap")).longValue()/(double)lTotalTime)*100)) + 
                    "\n\t\ttimeForHrsPerDay: " + decFormat.format((((double)((Long)statistic.get("m_timeForHrsPerDay")).longValue()/(double)lTotalTime)*100)) +
                    "\n\t\ttimeForExecuteBatch: " + decFormat.format((((double)((Long)statistic.get("m_timeForExecuteBatch")).longValue()/(double)lTotalTime)*100)));
            // An empty collection means every chunk was dumped.
            return colEmployeeIDsFailed;
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            handleException(ex, false);            
            throw new BbmUpdateException(ex);
        } finally {
            methodFinish();
        }

    }
    /**
     * One decimal place, used for the stage percentages.
     */
    private static DecimalFormat decFormat = new DecimalFormat("#.#");
    /**
     * Runs the stored command that inserts missing employee allotment rows, so the dump finds rows
     * to update; a failure aborts the dump before any chunk.
     */
    private void syncTOAllocation() throws BbmFinderException {
        Jdmo jdmo= null;
        try {
            jdmo = new Jdmo();
            // Released in finally whatever the outcome.
            jdmo.executeCommand("ins_miss_empallotment");

        } catch (Exception e) {
            throw new BbmFinderException(e);
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }
        
    }

    /**
     * A failure to read the stop flag is logged and the dump continues.
     */
    private boolean isTemporarilyStopReportDump() {
        try {
            return BbmManagerFactory.getDBConfigManager().isTemporarilyStopReportDump();
        } catch (Exception ex) {
            LOG.error(ex, ex);
            return false;
        }
    }


    /**
     * Dumps one chunk: for each year from the current year minus lBack to the current year plus
     * lForward, the employee data is rebuilt and summaries are computed. Every summary that
     * differs from its yearly row adds an UPDATE to a batch, and a summary with no row creates a
     * new row. The batch and the inserts run once, after all years.
     */
    public void dumpTOReportDataForChunk(ReportDumpStatistic statistic
    		, Collection empIDs, int lBack, int lForward,
            boolean bShowPrintln, HashMap orgActivityMap, HashMap orgActCatMap) throws BbmUpdateException {
        methodStart("dumpTOReportDataForEmployee", empIDs, new Integer(lBack), new Integer(lForward));
        // A stop request makes the chunk return at once without writing anything.
        if (isTemporarilyStopReportDump()) {
            return;
        }
        if (bShowPrintln) {
            LOG.info("dumpTOReportDataForEmployee empID=" + RmUtil.dumpCommaSeparated(empIDs) +
					 	" lookBack=" + lBack +
					 	" lookForward=" + lForward);
        }
		TimeOffActivitySummary[] toActSummaries;
        Jdmo jdmo = null;
		long starttime = System.currentTimeMillis();
		long timeForFetch = 0;
		long timeForCompare = 0;
		long timeForExecuteBatch = 0;
		long timeBeforeFetch;
		long timeBeforeCompare;
		long timeBeforeExecuteBatch;
        EmployeeTimeOffYearlyDAO dao =null;
        int updateCounter = 0;
        ArrayList empTOYrlyList = new ArrayList();
        EmployeeTimeOffYearly yrly;
        HashMap yearlyMap;
        String lookupKeyForActivityComb = null;
        try {
			dao = new EmployeeTimeOffYearlyDAO();
        	 // The batch goes through the DAO's own Jdmo, which is released with the DAO.
        	 jdmo = dao.getDMO();  
            Calendar nowCal = Calendar.getInstance();
            // Years follow the server's default calendar.
            int curYear = nowCal.get(Calendar.YEAR); 
            int startYear = curYear - lBack;
            int endYear = curYear + lForward;
            HashMap dataForAllEmps;
            
            // Both ends are included. For example, lBack 1 and lForward 1 dump three years.
            for (int yeartoDump = startYear; yeartoDump <= endYear; ++yeartoDump) {
                int count = 0;
    		    timeBeforeFetch = System.currentTimeMillis();
                // Rebuilt for each year, so the lookups in getEmployeeData run once per year for
                // each chunk; the prebuilt activity maps are reused.
                dataForAllEmps = getEmployeeData(statistic, empIDs, null, yeartoDump, null, false, false, orgActivityMap, orgActCatMap);
                timeForFetch += (System.currentTimeMillis()-timeBeforeFetch);
                timeBeforeCompare = System.currentTimeMillis();
                
                HashMap yearlyAllotmentMap;
                for (Iterator iterator = dataForAllEmps.keySet().iterator(); iterator.hasNext();) {
                    ID empId = (ID) iterator.next();
                    HashMap empData = (HashMap) dataForAllEmps.get(empId);
                    // Yearly rows keyed first by activity or category combination, then by year as
                    // a string.
                    yearlyAllotmentMap = (HashMap)empData.get("yearlyAllotmentMap");
                    count++;
                    // The final true also computes pending, scheduled and used hours.
                    toActSummaries = getTOActivitySummaryData(statistic, empId, empData, true);
                    for (int i = 0; toActSummaries != null && i < toActSummaries.length; i++) {
                        TimeOffActivitySummary sumry = toActSummaries[i];
                        // An activity inside a category is looked up by its activity-only key;
                        // stand-alone activities and category summaries use their own key.
                        if(sumry.getActivityID() != null && sumry.getActivityCategory() != null) {
                            lookupKeyForActivityComb = Activity.getActivity_ActCategoryComb(sumry.getActivityID(), null);
                        } else {
                            lookupKeyForActivityComb = sumry.getActivity_ActCategoryComb();
                        }
                        yearlyMap =  (HashMap) yearlyAllotmentMap.get(lookupKeyForActivityComb);
                        // The year is looked up as a string, such as "" + yeartoDump.
                        yrly = (yearlyMap != null ? (EmployeeTimeOffYearly) yearlyMap.get("" + yeartoDump): null); 
                        // Rows that already match the summary are skipped, so only changed rows
                        // are written.
                        if (yrly != null && !sumry.compareWithTimeOffYearly(yrly)) {
        					updateCounter++;
                        	// The statement is built from the summary's numbers and the row ID.
                        	String strQuery = "UPDATE EMPLOYEETIMEOFFALLOTMENT SET remaining=" + sumry.getRemaining() +
								        		", carryover=" + sumry.getCarryOver() +
								        		",USED=" + sumry.getUsed() +
								        		",SCHEDULED=" + sumry.getScheduled() +
								        		", PENDING=" + sumry.getPending() +
                        					" WHERE ID=" + yrly.getID(); 
							if (bShowPrintln) {
	                            LOG.info("strQuery for batch=" + strQuery + "\t YRLY=" + yrly);
	                        }
	                        jdmo.addBatch(strQuery);
        				} else if (yrly == null && sumry != null) {
        				    // A missing row is logged and a new one is queued for insertion.
        				    LOG.info("EmployeeTimeOffYearly Not found; EMPID=" + empId + ":ACT=" + sumry.getActivity_ActCategoryComb() + " :year=" + yeartoDump + ": summary="  + sumry);
        				    // time off yearly not found, so we create a new one.
        				    yrly = new EmployeeTimeOffYearly();
                            // Category summaries store the category ID; activity summaries store
                            // the activity ID.
                            if (sumry.getActivityID() == null) {
                                yrly.setActivityCategoryID(sumry.getActivityCategory().getID());
                            } else {
                                yrly.setActivityID(sumry.getActivityID());                                
                            }
        				    yrly.setCalendarYear(yeartoDump);
        				    yrly.setEmployeeID(empId);
        				    yrly.setPending(sumry.getPending());
        				    yrly.setUsed(sumry.getUsed());
        				    yrly.setScheduled(sumry.getScheduled());
        				    yrly.setRemaining(sumry.getRemaining());
        				    yrly.setCarryover(sumry.getCarryOver());
        				    empTOYrlyList.add(yrly);
                        }                         
                    }
                }
                timeForCompare += (System.currentTimeMillis()-timeBeforeCompare);
            }            
    		timeBeforeExecuteBatch = System.currentTimeMillis();

            // All updates for every year in the chunk run together.
            jdmo.executeBatch();
            // Inserts run after the updates.
            if (empTOYrlyList != null && !empTOYrlyList.isEmpty()) {
                dao.createObjects(empTOYrlyList);
            }
            timeForExecuteBatch = System.currentTimeMillis()-timeBeforeExecuteBatch;
    		statistic.add("m_timeForExecuteBatch", timeForExecuteBatch);
			
        } catch (Exception ex) {
        	ex.printStackTrace();
            handleException(ex);
            throw new BbmUpdateException(ex);
        } finally {
            methodFinish();
            if (dao != null){
                dao.cleanUp();
                dao = null;
            }
            // Logged after every chunk, successful or not, with update and insert counts and the
            // timing breakdown.
            LOG.info("dumpTOReportDataForChunk EMPSIZE ="+(empIDs != null ? empIDs.size() : 0) +",updates="+updateCounter+",ins=" + empTOYrlyList.size() +
            ",TOTALTime=" + (System.currentTimeMillis() - starttime)/1000  + "," +timeForFetch+ "," + timeForCompare+"," + timeForExecuteBatch);
		}
        
    }
    
    
    /**
     * Sends a notification for the given accrual records; failures are handled and not rethrown.
     */
    public void notifyOnChangeInEmpTOAccrued(Collection colEmpTOAccrued){
    	try{
    		JMSNotifyUtil.notifyOnUserAction(new EmpTOAccruedNotificationDetail(colEmpTOAccrued));
    	}catch(Exception ex){
    		handleException(ex);
    	}
    }
    
	/**
	 * Get the number of requests per period for the given count parameters.
	 */
	public Map<ID, Integer> getNumberOfRequestPerPeriod(RequestCountParam countParam) throws RmException {
		final String methodName = "countNumberOfRequest";
		methodStart(methodName, countParam);
		RequestDAO requestDAO = null;
		try {
			// The DAO is created for the request type in the parameter, not this manager's type,
			// and is released in finally.
			requestDAO = new RequestDAO(countParam.getRequestType(), 1L);
			return requestDAO.getNumberOfRequestPerPeriod(countParam);
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, LOG);
		} finally {
			if (requestDAO != null) {
				requestDAO.cleanUp();
			}
		}
	}
	
	/**
	 * Read on every call; every license-dependent choice in this class goes through it, apart from
	 * markRequestViolateSpecialRulesAsInValidIfNeeded, which calls LicenseUtil directly.
	 */
	private boolean hasAdvanceLicense() {
		return LicenseUtil.isAdvancedRMLicense();
	}
	
	/**
	 * Passes the license result as the final flag of the base state change.
	 */
	@Override	
    public void changeRequestStateByID(ID reqID, String newState, String objectVersionNumber, String comment)
                                    throws RmHardValidationException, RmException, MultiUserException {
    	_changeRequestStateByID(reqID, newState, objectVersionNumber, comment, hasAdvanceLicense());
    }
	
	/**
	 * Approves whichever choice the utility finds approvable; when there is none, nothing happens.
	 */
	protected void _approveRequestChoice(RequestAggregate reqAgg, ID apprChoiceID,
			String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
		final String methodName = "_approveRequestChoice";
        LOG.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment,
                new Boolean(suppressPrivilegeChecking)));
        TORequest toReq = (TORequest) reqAgg;
        // Chosen by TORequestUtil from the request's choices; a null result means no choice
        // qualifies.
        ID apprValidChoiceID = TORequestUtil.getValidChoiceIdCanBeApproved(toReq);
        // Uses the same approval path as _approveRequest, with the license deciding the skip flag.
        if (apprValidChoiceID != null) {
        	approveTORequest(reqAgg, apprValidChoiceID, comment, suppressPrivilegeChecking, loadedFromDB, hasAdvanceLicense());
        }        
        LOG.debug(RmUtil.dumpExitMethod(methodName));
	}
	
	/**
	 * Under the advanced license, marks the request invalid when every choice has validation
	 * results and at least one of those results breaks one of the specific hard rules. For
	 * example, three choices that all have results, one of them such a rule, mark the request;
	 * results on only two of the three do not.
	 */
	protected void markRequestViolateSpecialRulesAsInValidIfNeeded(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO) throws Exception {
        // Without the advanced license nothing is marked.
        if (LicenseUtil.isAdvancedRMLicense()) {
            TORequest toReq =  (TORequest)reqAgg;
        	List<TOChoice> choiceList = toReq.getRequestChoiceList();
        	int numOfChoices = choiceList.size();
        	int numOfViolations = 0;
        	boolean checkHasSomeSpecificHardRulesViolated = false;
        	ValidationResult hardValResult = null;
        	for (Iterator<TOChoice> iter = choiceList.iterator();iter.hasNext();) {
        		TOChoice choice =  iter.next();
        		// Each choice's validation results, fetched with the true flag.
        		Collection<ValidationResult> listValidator = choice.getValidationResults(true);
        		// A choice counts as violating as soon as it has any result.
        		if (!listValidator.isEmpty()) {
        			numOfViolations++;
        			for (Iterator<ValidationResult> vIter = listValidator.iterator();vIter.hasNext();) {
        				ValidationResult vResult = vIter.next();
        				// The first specific hard-rule result of a choice ends the inner scan;
        				// later choices can replace it, and a choice without one does not clear
        				// it.
        				checkHasSomeSpecificHardRulesViolated = TORequestUtil.checkHasSomeSpecificHardRulesViolated(vResult);
        				if (checkHasSomeSpecificHardRulesViolated) {
        					hardValResult = vResult;
        					break;
        				}
        			}
        		} 
        	}
        	// The marking uses the last specific hard-rule result found.
        	if (numOfViolations == numOfChoices && hardValResult != null) {
        		super.markRequestAsInvalid(reqAgg,hardValResult,reqAggDAO);
        	}
        }
	}
}
