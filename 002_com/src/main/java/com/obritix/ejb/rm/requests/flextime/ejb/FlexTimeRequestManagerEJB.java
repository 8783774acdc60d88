/*
 * Runs flex-time requests by specializing the time-off request manager. It supplies flex-specific
 * hard and soft validator lists, states, request type text and purge privilege, and it never
 * allows waitlisting. Approval first runs the base approval and then approves each makeup of the
 * request as a custom-shift request, saving the resulting shift assignment on the makeup row. The
 * query hooks extend SQL that the base class has already built: each override calls super first
 * and then appends. Sort columns and filter keys decide which joins are added, and the WHERE
 * clause refers to aliases (FRM, FRMG, SA, SHIFT, ACT) that the FROM hook introduced under the
 * same conditions.
 */
package com.obritix.ejb.rm.requests.flextime.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.model.ValidatorDescriptor;
import com.obritix.ejb.rm.requests.common.validation.RequestNotExpiredOnCreateHV;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.custshift.ejb.CustShiftReqMgrEJB;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.flextime.validation.AllowConsecFlexRequestsMustAdhereToOrgSettingsRule;
import com.obritix.ejb.rm.requests.flextime.validation.FTValidationCache;
import com.obritix.ejb.rm.requests.flextime.validation.FlexTimeMustBeAtBeginningShiftBlockRule;
import com.obritix.ejb.rm.requests.flextime.validation.FlexTimeMustBeWithinShiftRule;
import com.obritix.ejb.rm.requests.flextime.validation.FlexTimeMustNotOverlapUnpaidCalendarEventRule;
import com.obritix.ejb.rm.requests.flextime.validation.FlexTimeUnpublishedAndPublishedMustInSyncRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupDatesOfFlexRequestCannotBeOnSameDayRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupExtensionsMustAdhereToOrgSettingsRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupGapBlocksNotChangedRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupHoursCannotOverlapCalendarEventsRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupHoursCannotOverlapFlexHoursRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupHoursMustMatchAccountedHoursRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupHoursMustNotOverlapShiftsRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupMainShiftNotChangedRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupOTBlocksNotChangedRule;
import com.obritix.ejb.rm.requests.timeoff.ejb.FlexRequestMakeupDAO;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestDAO;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManagerEJB;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.AgentGoodStandingValidationRuleHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TentativeRequestHardValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceApprOrTentAppNotZeroLengthHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceContainsHoliday;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceContainsOrgChange;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceHasZeroLength;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceHasZeroLengthHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffRequestsPerQuarterValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeoffIntervalAllocationPublishedStatusRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeoffIntervalAllocationReferenceScheduleRule;
import com.obritix.ejb.rm.requests.timeoff.validation.ValidTimeOffChoicesValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeValidationRuleHV;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeWithinScheduleTimeOffHV;
import com.obritix.ejb.rm.util.RmFilterUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The base manager drives the request lifecycle and query building; each override here either
 * returns flex-specific data or extends a base step.
 */
public class FlexTimeRequestManagerEJB extends TORequestManagerEJB {

    private static final long serialVersionUID = 1L;

    /**
     * Each descriptor pairs a validator class name with an int, an optional string array and a
     * long value. The makeup and flex-time rules at the end all share the same int 15 and the same
     * long value. The zero-length rule for approved or tentative choices is the only entry with a
     * non-null string array.
     */
    private static final ValidatorDescriptor[] FLEX_HARD_VALIDATOR_DESCRIPTOR_ARR =
    { new ValidatorDescriptor(RequestNotExpiredOnCreateHV.class.getName(), 1,
            null, 65537L), new ValidatorDescriptor(
            WorkableTimeValidationRuleHV.class.getName(), 15, null,
            1L), new ValidatorDescriptor(
            WorkableTimeWithinScheduleTimeOffHV.class.getName(), 15, null,
            1L), new ValidatorDescriptor(
            AgentGoodStandingValidationRuleHV.class.getName(), 15, null,
            1L), new ValidatorDescriptor(
            ValidTimeOffChoicesValidationRule.class.getName(), 15, null,
            1L), new ValidatorDescriptor(
            TentativeRequestHardValidationRule.class.getName(), 15, null,
            1L), new ValidatorDescriptor(
            TimeOffChoiceApprOrTentAppNotZeroLengthHV.class.getName(), 4,
            new String[] {"approved","tentative"}, 65537L), new ValidatorDescriptor(
        	TimeoffIntervalAllocationPublishedStatusRule.class.getName(), 15,
        	null, 65537L), new ValidatorDescriptor(
        	TimeoffIntervalAllocationReferenceScheduleRule.class.getName(), 15,
        	null, 1L), new ValidatorDescriptor(
        	TimeOffChoiceHasZeroLengthHV.class.getName(), 1, null,
        	1L), new ValidatorDescriptor(
            TimeOffRequestsPerQuarterValidationRule.class.getName(), 1, null,
            1L), new ValidatorDescriptor(
            MakeupDatesOfFlexRequestCannotBeOnSameDayRule.class.getName(), 15,
            null, 268435457L),
            new ValidatorDescriptor(MakeupExtensionsMustAdhereToOrgSettingsRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(MakeupMainShiftNotChangedRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(MakeupOTBlocksNotChangedRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(MakeupGapBlocksNotChangedRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(MakeupHoursCannotOverlapCalendarEventsRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(MakeupHoursMustNotOverlapShiftsRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(MakeupHoursMustMatchAccountedHoursRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(MakeupHoursCannotOverlapFlexHoursRule.class.getName(), 15,
            null, 268435457L), 
            new ValidatorDescriptor(FlexTimeMustBeWithinShiftRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(FlexTimeMustNotOverlapUnpaidCalendarEventRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(FlexTimeUnpublishedAndPublishedMustInSyncRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(FlexTimeMustBeAtBeginningShiftBlockRule.class.getName(),
            15, null, 268435457L),
            new ValidatorDescriptor(AllowConsecFlexRequestsMustAdhereToOrgSettingsRule.class.getName(),
            15, null, 268435457L)
            };
    /**
     * These three mandatory soft checks all share the same int 2 and the same long value; the base
     * class reads them through getSoftValidatorDescriptorsMandatory.
     */
    private static final ValidatorDescriptor[] FLEX_MANDATORY_SOFT_VALIDATOR_DESCRIPTOR_ARR =
    { 
    	new ValidatorDescriptor(TimeOffChoiceHasZeroLength.class.getName(),
        2, null, 4259841L), 
        new ValidatorDescriptor(TimeOffChoiceContainsHoliday.class.getName(),
        2, null, 4259841L), new ValidatorDescriptor(
        TimeOffChoiceContainsOrgChange.class.getName(), 2,
        null, 4259841L) };

    @Override
    protected ValidatorDescriptor[] getHardValidatorDescriptors() {
        // Returns the static array itself, so every instance and caller receives the same array
        // object.
        return FLEX_HARD_VALIDATOR_DESCRIPTOR_ARR;
    }

    @Override
    protected ValidatorDescriptor[] getSoftValidatorDescriptorsMandatory() {
        return FLEX_MANDATORY_SOFT_VALIDATOR_DESCRIPTOR_ARR;
    }

    @Override
    public List getPossibleStates() {
        // The set of states a flex-time request may take comes from the audit trail constants, not
        // from the time-off list.
        return RequestAuditTrail.FT_POSSIBLE_STATES;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected IRequestType getRequestManager() throws Exception {
        // Looks the flex-time manager up through RequestUtil with both arguments null; the call is
        // deprecated, which is why the warning is suppressed.
        return RequestUtil.getFlexTimeRequestMgr(null, null);
    }

    @Override
    protected String getRequestType() {
        // Gives base-class code the request type as text.
        return "flex-time";
    }

    @Override
    protected ID getPrivIDPurge() {
        // Purging flex-time requests is checked against the flex-time purge privilege rather than
        // the time-off one.
        return PrivilegeKeys.FT_PURGEREQUESTS_ID;
    }

    @Override
    public boolean isRequestEligibleForWaitlist(RequestAggregate reqAgg) throws BbmFinderException {
        // Flex requests are never waitlisted, whatever the aggregate contains.
        return false;
    }

    @Override
    protected void _approveRequest(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment,
            boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
        // The detail level is added before the base approval runs, and the same aggregate is later
        // read by approveMakeup through getFlexRequestMakeupList. The aggregate must be a
        // TORequest. If it is not, the cast below fails only after the base approval has already
        // completed.
        reqAgg.addDetailLevel(268435456L);
        super._approveRequest(reqAgg, choiceIDs, comment, suppressPrivilegeChecking, loadedFromDB);
        // approve all the makeup Cust Shift Requests for this request
        approveMakeup((TORequest) reqAgg);
    }

    /**
     * Runs only if the base approval returned without throwing. An empty makeup list approves
     * nothing. If one makeup fails, the makeups handled before it keep their saved shift
     * assignment IDs, the exception propagates, and the DAO is still cleaned up.
     */
    private void approveMakeup(TORequest toReq) throws Exception {
        // for each FlexRequestMakeup, approve the matching Cust Shift Request and store the resulting shift assignment
        FlexRequestMakeupDAO makeupDao = new FlexRequestMakeupDAO();
        try {
            for (FlexRequestMakeup makeup : toReq.getFlexRequestMakeupList()) {

                // A fresh FTValidationCache is built from the request on each iteration and turns
                // the makeup into a custom-shift request.
                CustShiftReq custShiftReq = new FTValidationCache(toReq).createCustShiftReqFromMakeup(makeup, toReq);
                // Approves the custom-shift request through the custom-shift manager and returns
                // the ID of the shift assignment it produced.
                ID shiftAssnID = CustShiftReqMgrEJB._doApproveRequest(custShiftReq, true);

                // Links the makeup to its new shift assignment in memory, then writes that link to
                // the database.
                makeup.setShiftAssignmentID(shiftAssnID);
                makeupDao.updateFlexRequestMakeup(makeup);
            }

        } finally {
            // Runs whether or not an approval throws, so the DAO is released on both paths.
            makeupDao.cleanUp();
        }
    }

    @Override
    public void addToSelectColumns(StringBuffer query, RequestFilter requestFilter, int sortColumn) {
        // Only sort columns 33 to 36 add a column; any other value leaves the base select list
        // unchanged.
        super.addToSelectColumns(query, requestFilter, sortColumn);

        if (sortColumn == 33) {
            query.append(", SHIFT.NAME ");
        } else if (sortColumn == 34) {
            query.append(", ACTS.NAME ");
        } else if (sortColumn == 35) {
            // Columns 35 and 36 select aggregates, which is why addOrderByClause adds a GROUP BY
            // on FRM.TIMEOFFREQUESTID for them. For example, column 35 yields ",
            // min(FRM.STARTTIME) " here and "GROUP BY FRM.TIMEOFFREQUESTID ORDER BY
            // min(FRM.STARTTIME)" followed by the direction there.
            query.append(", min(FRM.STARTTIME) ");
        } else if (sortColumn == 36) {
            query.append(", max(FRM.ENDTIME) ");
        }
    }

    @Override
    public void addToFromClause(StringBuffer fromClause, RequestFilter requestFilter, int sortColumn) {
        super.addToFromClause(fromClause, requestFilter, sortColumn);

        // The makeup table is always joined with a comma, and the WHERE hook ties it to the
        // request through FRM.TIMEOFFREQUESTID=REQ.ID. The gap table is left-joined, so makeups
        // without gaps still produce rows.
        fromClause.append(", FLEXREQUESTMAKEUP FRM LEFT JOIN FLEXREQMAKEUPGAP FRMG ON FRM.ID = FRMG.FLEXREQUESTMAKEUPID ");

        // this is for flexTime requests
        if (sortColumn == 34) {
            // Matches an activity on either the before or the after extension; the ACTS alias
            // feeds the select column and ORDER BY for column 34.
            fromClause.append(" LEFT JOIN ACTIVITY ACTS on ACTS.ID IN (FRM.EXTBEFOREACTIVITYID, FRM.EXTAFTERACTIVITYID) ");
        }

        // Uses the same condition as the WHERE hook, so the SA and SHIFT aliases exist whenever
        // that hook refers to SA.ID or SHIFT.SID.
        if (sortColumn == 33
                || requestFilter.isKeySet("CS_SHIFTID_KEY")) {
            fromClause.append(" LEFT JOIN SHIFTASSIGNMENT SA on FRM.SHIFTASSIGNMENTID = SA.ID ");
            fromClause.append(" LEFT JOIN SHIFT on SHIFT.SID = SA.SHIFTID ");
        }

        // Columns 39 and 42 join ACTS on just one extension activity column: before for 39, after
        // for 42.
        if (sortColumn == 39 || sortColumn == 42) {
            fromClause.append(" LEFT JOIN ACTIVITY ACTS on ACTS.ID = ");
            if (sortColumn == 39) {
                fromClause.append(" EXTBEFOREACTIVITYID ");
            } else if (sortColumn == 42) {
                fromClause.append(" EXTAFTERACTIVITYID ");
            }
        }
        // for filters
        if (requestFilter.isKeySet("CS_ACTIVITYID_KEY")) {
            // This comma join is narrowed in the WHERE hook, where ACT must match one of the three
            // extension activity columns and the filter's activity ID.
            fromClause.append(", ACTIVITY ACT ");
        }

    }

    @Override
    protected void appendFlexTypeWhereClause(StringBuffer query, RequestFilter requestFilter, int sortColumn) {
        // Limits results to requests whose FLEXTYPE is 1. The REQ and TOR aliases come from the
        // base query.
        query.append(" AND TOR.FLEXTYPE = ").append(1).append(' ');
        // append frm.TIMEOFFREQUESTID=req.ID
        query.append(" AND FRM.TIMEOFFREQUESTID=REQ.ID ");

        if (sortColumn == 33
                || requestFilter.isKeySet("CS_SHIFTID_KEY")) {
            query.append(" AND FRM.SHIFTASSIGNMENTID=SA.ID ");
        }

        // The makeup date range filter keeps a request when any of its extension intervals
        // overlaps the filter range.
        if (requestFilter.isKeySet("request_flex_makeup_date_range")) {
            StringsPair dates = RmFilterUtil.getStartAndEndDates(requestFilter,
                    "request_flex_makeup_date_range");
            String rangeStart = dates.getKey();
            String rangeEnd = dates.getValue();
            Date dtNow = new Date();
            // The current time is formatted for the database and used only for the manager
            // restriction appended at the end of the date-range clause.
            String strDtNow = JdmoUtil.formatDBString(dtNow);
            query.append("AND ");
            appendMakeupDateRangeClauses(query, rangeStart, rangeEnd, strDtNow);
            query.append(" ");
        }
        if (requestFilter.isKeySet("CS_SHIFTID_KEY")) {
            // The filter value is appended as raw text after the shift ID comparison.
            query.append(" AND SHIFT.SID =").append(requestFilter.getValueForKey("CS_SHIFTID_KEY"));
        }
        if (requestFilter.isKeySet("CS_ACTIVITYID_KEY")) {
            // ACT may match the before, after or gap extension activity, and it must also equal
            // the filtered activity ID.
            query.append(" AND ACT.ID  IN (FRM.EXTBEFOREACTIVITYID, FRM.EXTAFTERACTIVITYID, FRMG.EXTGAPACTIVITYID) ");
            query.append(" AND ACT.ID =").append(requestFilter.getValueForKey("CS_ACTIVITYID_KEY"));
        }
    }

    /**
     * Builds three alternatives, one each for the before-extension, after-extension and
     * gap-extension intervals, with times shifted in minutes. Each alternative tests for strict
     * overlap: interval start before rangeEnd and interval end after rangeStart. For example, a
     * shift starting at 09:00 with a before-gap of 15 and a duration of 60 gives the interval
     * 07:45 to 08:45. A range of 08:00 to 12:00 matches it, because 07:45 < 12:00 and 08:45 >
     * 08:00.
     */
    private static void appendMakeupDateRangeClauses(StringBuffer whereClause, String rangeStart, String rangeEnd,
            String strDtNow) {
        whereClause.append(" (");

        whereClause
                .append(" (DATEADD(minute, - FRM.EXTBEFOREGAP - FRM.EXTBEFOREDURATION, FRM.SHIFTSTARTTIME) < '"
                        + rangeEnd + "') AND (DATEADD(minute, - FRM.EXTBEFOREGAP, FRM.SHIFTSTARTTIME) > '" + rangeStart
                        + "') ");

        whereClause.append(" OR");
        // The after interval begins EXTAFTERGAP minutes past the shift end and lasts
        // EXTAFTERDURATION minutes.
        whereClause.append(" (DATEADD(minute, FRM.EXTAFTERGAP, FRM.SHIFTENDTIME) < '" + rangeEnd
                + "') AND (DATEADD(minute, FRM.EXTAFTERGAP + FRM.EXTAFTERDURATION, FRM.SHIFTENDTIME) > '"
                + rangeStart + "') ");

        whereClause.append(" OR");
        // A gap interval begins EXTGAPGAP minutes after the gap start and lasts EXTGAPDURATION
        // minutes.
        whereClause.append(" (DATEADD(minute, FRMG.EXTGAPGAP, FRMG.EXTGAPSTARTTIME) < '" + rangeEnd
                + "') AND (DATEADD(minute, FRMG.EXTGAPGAP + FRMG.EXTGAPDURATION, FRMG.EXTGAPSTARTTIME) > '" + rangeStart
                + "') ");

        // The outer parentheses keep the three alternatives together, so the caller's leading AND
        // applies to all of them.
        whereClause.append(" ) ");

        // Appends the manager restriction, keyed on the makeup start time and the current time.
        RmUtil.appendCurrentMgrRestrictions(whereClause, "FRM.STARTTIME", strDtNow);
    }

    @Override
    public void addOrderByClause(StringBuffer query, RequestFilter requestFilter, int sortColumn, String sortDir) {
        // The base ORDER BY text comes first, and the flex sort column text is appended after it.
        super.addOrderByClause(query, requestFilter, sortColumn, sortDir);

        if (sortColumn == 33) {
            query.append(" ORDER BY SHIFT.NAME ").append(sortDir);
        } else if (sortColumn == 34) {
            query.append(" ORDER BY ACTS.NAME ").append(sortDir);
        } else if (sortColumn == 35) {
            // The GROUP BY is needed here because the select list uses min for this column and max
            // for the next.
            query.append(" GROUP BY FRM.TIMEOFFREQUESTID ORDER BY min(FRM.STARTTIME) ").append(sortDir);
        } else if (sortColumn == 36) {
            query.append(" GROUP BY FRM.TIMEOFFREQUESTID ORDER BY max(FRM.ENDTIME) ").append(sortDir);
        }
    }

    @Override
    public void changeRequestStateByID(ID reqID, String newState, String objectVersionNumber, String comment)
            throws Exception {
        // The privilege check runs before any state change, so a failed check leaves the request
        // untouched.
        checkChangeRequestStatePrivilege(reqID, newState);
        _changeRequestStateByID(reqID, newState, objectVersionNumber, comment, false);
    }

    /**
     * Flex time requests are not marked invalid by special rules.
     */
    @Override
    protected void markRequestViolateSpecialRulesAsInValidIfNeeded(RequestAggregate reqAgg,
            RequestAggregateDAO reqAggDAO) throws Exception {

    }

    /**
     * Opens a DAO with the given long value, delegates the finder query to it and returns its
     * result. The DAO is cleaned up in finally, so it is released even when the finder throws.
     */
    public Collection<ID> getApprovedFlexRequestIDs(ID employeeID, TimeRange timeOffRange, boolean includeLimit)
            throws BbmFinderException {
        TORequestDAO toReqDao = new TORequestDAO(65537L);
        try {
            return toReqDao.getApprovedFlexRequestIDs(employeeID, timeOffRange, includeLimit);
        } finally {
            toReqDao.cleanUp();
        }
    }
}
