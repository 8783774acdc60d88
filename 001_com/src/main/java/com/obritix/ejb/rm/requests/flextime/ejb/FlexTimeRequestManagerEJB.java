/*
 * Specialises the time-off request manager for flex-time requests. It supplies its own hard and
 * mandatory soft validator lists, possible states, request type string and privilege IDs, and it
 * turns off waitlisting. When a request is approved, each of its make-up entries is converted into
 * a custom shift request and approved after the base approval. The query hooks add the
 * FLEXREQUESTMAKEUP table (alias FRM) and, depending on the sort code or filter keys, the SHIFT,
 * SA, ACTS and ACT aliases. The select, from, where and order-by additions for a given code must
 * stay consistent with each other.
 */
package com.obritix.ejb.rm.requests.flextime.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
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
import com.obritix.ejb.rm.requests.flextime.validation.FTValidationCache;
import com.obritix.ejb.rm.requests.flextime.validation.FlexTimeMustBeWithinShiftRule;
import com.obritix.ejb.rm.requests.flextime.validation.FlexTimeMustNotOverlapUnpaidCalendarEventRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupDatesOfFlexRequestCannotBeBeforeOrAfterOTBlockRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupDatesOfFlexRequestCannotBeOnSameDayRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupExtensionsMustAdhereToOrgSettingsRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupHoursCannotOverlapCalendarEventsRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupHoursMustMatchAccountedHoursRule;
import com.obritix.ejb.rm.requests.flextime.validation.MakeupMustNotOverlapShiftsRule;
import com.obritix.ejb.rm.requests.flextime.validation.ShiftAssignmentOfFlexRequestIsNotChangedRule;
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
import com.obritix.ejb.rm.requests.timeoff.validation.TimeoffIntervalAllocationPublishedStatusRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeoffIntervalAllocationReferenceScheduleRule;
import com.obritix.ejb.rm.requests.timeoff.validation.ValidTimeOffChoicesValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeValidationRuleHV;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeWithinScheduleTimeOffHV;
import com.obritix.ejb.rm.util.RmFilterUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.Date;
import java.util.List;

/**
 * EJB implementation of flex-time request manager.
 */

public class FlexTimeRequestManagerEJB extends TORequestManagerEJB {

    private static final long serialVersionUID = 1L;

    // FT request Hard validation rules
    private static final ValidatorDescriptor[] FLEX_HARD_VALIDATOR_DESCRIPTOR_ARR = {
            new ValidatorDescriptor(
                    RequestNotExpiredOnCreateHV.class.getName(),
                    1,
                    null,
                    65537L),
            new ValidatorDescriptor(WorkableTimeValidationRuleHV.class.getName(),
                    15,
                    null, 1L),
            new ValidatorDescriptor(
                    WorkableTimeWithinScheduleTimeOffHV.class
                            .getName(),
                    15,
                    null, 1L),
            new ValidatorDescriptor(
                    AgentGoodStandingValidationRuleHV.class
                            .getName(),
                    15,
                    null, 1L),
            new ValidatorDescriptor(
                    ValidTimeOffChoicesValidationRule.class.getName(),
                    15,
                    null, 1L),
            new ValidatorDescriptor(
                    TentativeRequestHardValidationRule.class
                            .getName(),
                    15,
                    null, 1L),
            new ValidatorDescriptor(
                    TimeOffChoiceApprOrTentAppNotZeroLengthHV.class
                            .getName(),
                    4,
                    new String[] { "approved",
                            "tentative" },
                    65537L),
            new ValidatorDescriptor(
                    TimeoffIntervalAllocationPublishedStatusRule.class
                            .getName(),
                    15, null,
                    65537L),
            new ValidatorDescriptor(
                    TimeoffIntervalAllocationReferenceScheduleRule.class
                            .getName(),
                    15,
                    null, 1L),
            new ValidatorDescriptor(
                    TimeOffChoiceHasZeroLengthHV.class.getName(),
                    1, null, 1L),

            // Make up day should not equal the common date of shift assignment
            new ValidatorDescriptor(
                    MakeupDatesOfFlexRequestCannotBeOnSameDayRule.class
                            .getName(),
                    15,
                    null, 268435457L),

            // On edit of request, shift assignment id should not be changed
            new ValidatorDescriptor(
                    ShiftAssignmentOfFlexRequestIsNotChangedRule.class
                            .getName(),
                    15,
                    null, 268435457L),

            // Entered make up hours should not overlap any events (unless its flex or Comp Time)
            new ValidatorDescriptor(
                    MakeupHoursCannotOverlapCalendarEventsRule.class
                            .getName(),
                    15,
                    null, 268435457L),

            //Make up should NOT be before or after the extension block.
            new ValidatorDescriptor(
                    MakeupDatesOfFlexRequestCannotBeBeforeOrAfterOTBlockRule.class
                            .getName(),
                    15,
                    null, 268435457L),

            //Entered make up hours should not overlap any shift
            new ValidatorDescriptor(
                    MakeupMustNotOverlapShiftsRule.class
                            .getName(),
                    15,
                    null, 268435457L),

            //Entered make up hours should match total accounted hours.
            new ValidatorDescriptor(
                    MakeupHoursMustMatchAccountedHoursRule.class
                            .getName(),
                    15,
                    null, 268435457L),

            //On edit of request, flex hours should fall within shift.
            new ValidatorDescriptor(
                    FlexTimeMustBeWithinShiftRule.class
                            .getName(),
                    15,
                    null, 268435457L),

            // Entered flex hours should not overlap any events (unless its make-up)
            new ValidatorDescriptor(
                    FlexTimeMustNotOverlapUnpaidCalendarEventRule.class
                            .getName(),
                    15,
                    null, 268435457L),


            new ValidatorDescriptor(
                    MakeupExtensionsMustAdhereToOrgSettingsRule.class
                            .getName(),
                    15,
                     null, 268435457L)
    };

    // FT request Mandatory Soft validation rules.
    private static final ValidatorDescriptor[] FLEX_MANDATORY_SOFT_VALIDATOR_DESCRIPTOR_ARR = {
            new ValidatorDescriptor(TimeOffChoiceHasZeroLength.class.getName(),
                    2, null,
            4259841L),
new ValidatorDescriptor(
TimeOffChoiceContainsHoliday.class.getName(),
  2, null,
  4259841L),
new ValidatorDescriptor(
TimeOffChoiceContainsOrgChange.class.getName(),
2, null,
  4259841L)
            };

    /**
     * Returns the shared static array itself, so every instance validates against the same
     * descriptors, and changing an element affects all of them.
     */
    @Override
    protected ValidatorDescriptor[] getHardValidatorDescriptors() {
        return FLEX_HARD_VALIDATOR_DESCRIPTOR_ARR;
    }

    /**
     * Also returns the shared static array of three soft rules, each registered with the same
     * numeric arguments.
     */
    @Override
    protected ValidatorDescriptor[] getSoftValidatorDescriptorsMandatory() {
        return FLEX_MANDATORY_SOFT_VALIDATOR_DESCRIPTOR_ARR;
    }

    /**
     * The set of states comes from the flex-time list in RequestAuditTrail instead of the time-off
     * one.
     */
    @Override
    public List getPossibleStates() {
        return RequestAuditTrail.FT_POSSIBLE_STATES;
    }

    /**
     * Resolves the flex-time manager through RequestUtil, passing both arguments as null.
     */
    @Override
    protected IRequestType getRequestManager() throws Exception {
        return RequestUtil.getFlexTimeRequestMgr(null, null);
    }

    /**
     * This string identifies the request kind to the superclass logic that asks for it.
     */
    @Override
    protected String getRequestType() {
        return "flex-time";
    }

    /**
     * This method and the three below it map each inherited privilege check to its flex-time
     * privilege key.
     */
    @Override
    protected ID getPrivIDApprovePending() {
        return PrivilegeKeys.FT_APPROVEPENDINGREQUESTS_ID;
    }

    @Override
    protected ID getPrivIDModifyReqsForEmp() {
        return PrivilegeKeys.FT_MODIFYREQUESTSFOREMPLOYEE_ID;
    }

    @Override
    protected ID getPrivIDModifyPersonalReqs() {
        return PrivilegeKeys.FT_MODIFYPERSONALREQUESTS_ID;
    }

    @Override
    protected ID getPrivIDPurge() {
        return PrivilegeKeys.FT_PURGEREQUESTS_ID;
    }

    /**
     * Flex-time requests are never eligible for the waitlist, whatever the aggregate contains.
     */
    @Override
    public boolean isRequestEligibleForWaitlist(RequestAggregate reqAgg) throws BbmFinderException {
        return false;
    }

    /**
     * Approve the Flex time request and its make-up entries.
     *
     * @param reqAgg
     *            the request to approve
     * @param apprChoiceID
     *            is the ID of the JDMOBase for the approved choice
     * @param comment
     *            the approval comment
     * @param suppressPrivilegeChecking
     *            If true, the caller's privileges will not be checked
     * @param loadedFromDB
     *            If true, the request aggregate has been loaded from the DB
     */
    @Override
    protected void _approveRequest(RequestAggregate reqAgg, ID apprChoiceID, String comment,
            boolean suppressPrivilegeChecking, boolean loadedFromDB)
            throws Exception {
        // Include validation entities in the request's detail level before approving.
        reqAgg.addDetailLevel(268435456L);
        // The base approval runs first. If it throws, the make-up entries below are not approved.
        super._approveRequest(reqAgg, apprChoiceID, comment, suppressPrivilegeChecking, loadedFromDB);

        // The aggregate must be a TORequest, or the cast throws ClassCastException.
        approveMakeup((TORequest) reqAgg);
    }

    /**
     * For each make-up entry, a custom shift request is built and approved through the static
     * approval method of the custom shift manager. An empty list approves nothing. A null list
     * makes the loop throw. If one entry fails, the loop stops and the later entries are left
     * unprocessed.
     */
    private void approveMakeup(TORequest toReq) throws Exception {
        // approve make up request corresponding to flex request
        for (FlexRequestMakeup makeup : toReq.getFlexRequestMakeupList()) {
            // A new FTValidationCache is created for each entry, which builds the request from the
            // make-up and the request's aggregated request.
            CustShiftReq custShiftReq = new FTValidationCache(toReq).createCustShiftReqFromMakeup(makeup,
                    toReq.getAggregatedRequest());
            CustShiftReqMgrEJB._doApproveRequest(custShiftReq);
        }
    }

    /**
     * Add sort columns apart from that see addToSelectColumns() in superclass.
     *
     * @param query
     * @param requestFilter
     * @param sortColumn
     */
    @Override
    public void addToSelectColumns(StringBuffer query, RequestFilter requestFilter,
            int sortColumn) {
        // The superclass's columns come first. Each extra column starts with a comma so that it
        // extends that list, and codes other than 33 to 36 add nothing.
        super.addToSelectColumns(query, requestFilter, sortColumn);

        if (sortColumn == 33) {
            query.append(", SHIFT.NAME ");
        } else if (sortColumn == 34) {
            query.append(", ACTS.NAME ");
        } else if (sortColumn == 35) {
            // The aggregate columns for codes 35 and 36 need the GROUP BY that addOrderByClause
            // appends for the same codes.
            query.append(", min(FRM.STARTTIME) ");
        } else if (sortColumn == 36) {
            query.append(", max(FRM.ENDTIME) ");
        }
    }

    /**
     * Add FLEXREQUESTMAKEUP entity to the FROM clause. refer addToFromClause() doc in super class.
     *
     * @param fromClause
     * @param requestFilter
     * @param sortColumn
     */

    @Override
    public void addToFromClause(StringBuffer fromClause,
            RequestFilter requestFilter, int sortColumn) {
        // FRM is always added as a comma-joined table. Its link to each request comes from the
        // FRM.TIMEOFFREQUESTID=REQ.ID condition in appendFlexTypeWhereClause.
        super.addToFromClause(fromClause, requestFilter, sortColumn);
        fromClause.append(", FLEXREQUESTMAKEUP FRM ");

        // ACTS is joined to the make-up's extension activities for code 34, while codes 39 and 42
        // join it on a single extension activity below; both use the same alias.
        if (sortColumn == 34) {
            fromClause.append(" LEFT JOIN ACTIVITY ACTS on ACTS.ID IN (FRM.EXTBEFOREACTIVITYID, FRM.EXTAFTERACTIVITYID) ");
        }

        // This condition must match the one in appendFlexTypeWhereClause, because the WHERE clause
        // there uses SA.ID and SHIFT.SID whenever this join is present.
        if (sortColumn == 33
                || requestFilter.isKeySet("CS_SHIFTID_KEY")) {
            fromClause
            .append(" LEFT JOIN SHIFTASSIGNMENT SA on FRM.SHIFTASSIGNMENTID = SA.ID ");
            fromClause.append(" LEFT JOIN SHIFT on SHIFT.SID = SA.SHIFTID ");
        }

        // For codes 39 and 42, ACTS is joined on one extension column, chosen by the inner branch.
        if (sortColumn == 39
                || sortColumn == 42) {
            fromClause.append(" LEFT JOIN ACTIVITY ACTS on ACTS.ID = ");
            if (sortColumn == 39) {
                fromClause.append(" EXTBEFOREACTIVITYID ");
            } else if (sortColumn == 42) {
                fromClause.append(" EXTAFTERACTIVITYID ");
            }
        }

        // ACT is a separate alias from ACTS. Its rows are restricted to the requested activity in
        // appendFlexTypeWhereClause.
        if (requestFilter.isKeySet("CS_ACTIVITYID_KEY")) {
            fromClause.append(", ACTIVITY ACT ");
        }

    }

    /**
     * Adds conditions that limit results to requests whose TOR.FLEXTYPE is 1 and ties each request
     * to its make-up rows. It then applies optional shift, activity and make-up date-range
     * filters, using the aliases added in addToFromClause.
     */
    @Override
    protected void appendFlexTypeWhereClause(StringBuffer query,
            RequestFilter requestFilter,
            int sortColumn) {
        query.append(" AND TOR.FLEXTYPE = ").append(1).append(' ');

        // Join each request to its make-up entries
        query.append(" AND FRM.TIMEOFFREQUESTID=REQ.ID ");

        // This pairs with the shift join added under the same condition in addToFromClause.
        if (sortColumn == 33
                || requestFilter.isKeySet("CS_SHIFTID_KEY")) {
            query.append(" AND FRM.SHIFTASSIGNMENTID=SA.ID ");
        }
        // The filter's start and end strings and the current time, formatted for the database, go
        // to RmUtil with the FRM alias, so the range is applied to make-up rows. The clauses
        // appended before this one end with a space, so the bare "AND " joins cleanly.
        if (requestFilter.isKeySet("request_flex_makeup_date_range")) {
            StringsPair dates = RmFilterUtil.getStartAndEndDates(requestFilter, "request_flex_makeup_date_range");
            String rangeStart = dates.getKey();
            String rangeEnd = dates.getValue();

            Date dtNow = new Date();
            String strDtNow = JdmoUtil.formatDBString(dtNow);
            query.append("AND ");

            RmUtil.appendRequestDateRangeClauses(query, "", "FRM", rangeStart, rangeEnd, strDtNow);
            // The trailing space keeps the next appended clause from running into the range
            // clause.
            query.append(" ");
        }
        // The filter value is parsed to a long before it is written into the SQL. For example, "
        // 42 " becomes " AND SHIFT.SID =42", while a non-numeric value throws
        // NumberFormatException.
        if (requestFilter.isKeySet("CS_SHIFTID_KEY")) {
            query.append(" AND SHIFT.SID =").append(
                    toNumericLiteral(requestFilter.getValueForKey("CS_SHIFTID_KEY")));
        }

        // The chosen activity must be one of the make-up's two extension activities and must also
        // equal the parsed filter value.
        if (requestFilter.isKeySet("CS_ACTIVITYID_KEY")) {
            query.append(" AND ACT.ID ");
            query.append(" IN (FRM.EXTBEFOREACTIVITYID, FRM.EXTAFTERACTIVITYID) ");
            query.append(" AND ACT.ID =").append(
                    toNumericLiteral(requestFilter.getValueForKey("CS_ACTIVITYID_KEY")));
        }

    }

    /**
     * String.valueOf turns a null into "null", so a null or non-numeric value, or one outside the
     * long range, throws NumberFormatException. Surrounding whitespace is trimmed first.
     */
    private static long toNumericLiteral(Object value) {
        return Long.parseLong(String.valueOf(value).trim());
    }

    /**
     * Returns the trimmed input only when it equals ASC or DESC, ignoring case and keeping the
     * caller's casing. For example, " desc " gives "desc". Null or any other text gives "", which
     * leaves the database's default ascending order.
     */
    private static String toSortDirection(String sortDir) {
        String dir = sortDir == null ? "" : sortDir.trim();
        if ("ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir)) {
            return dir;
        }
        return "";
    }

    /**
     * Add order by clause so that it can handle the order by clauses for FT requests
     *
     * @param query
     * @param requestFilter
     * @param sortColumn
     * @param sortDir
     */
    @Override
    public void addOrderByClause(StringBuffer query,
            RequestFilter requestFilter, int sortColumn, String sortDir) {
        // The superclass's clause is appended first. Codes 33 to 36 then add their own ordering,
        // and any other code adds nothing here.
        super.addOrderByClause(query, requestFilter, sortColumn, sortDir);
        if (sortColumn == 33) {
            query.append(" ORDER BY SHIFT.NAME ").append(toSortDirection(sortDir));
        } else if (sortColumn == 34) {
            query.append(" ORDER BY ACTS.NAME ").append(toSortDirection(sortDir));
        } else if (sortColumn == 35) {
            // GROUP BY on the request ID is needed because code 35 selects min(FRM.STARTTIME), and
            // code 36 does the same for max(FRM.ENDTIME). Each request then sorts by its earliest
            // make-up start or latest make-up end.
            query.append(" GROUP BY FRM.TIMEOFFREQUESTID ORDER BY min(FRM.STARTTIME) ").append(toSortDirection(sortDir));
        } else if (sortColumn == 36) {
            query.append(" GROUP BY FRM.TIMEOFFREQUESTID ORDER BY max(FRM.ENDTIME) ").append(toSortDirection(sortDir));
        }
    }

    @Override
    public void changeRequestStateByID(ID reqID, String newState, String objectVersionNumber, String comment)
            throws RmHardValidationException, RmException, MultiUserException {
        // Every state change through this entry point reaches _changeRequestStateByID with its
        // last flag set to false.
        _changeRequestStateByID(reqID, newState, objectVersionNumber, comment, false);
    }

    /**
     * The empty body means this hook never marks a flex-time request as invalid, whatever the
     * aggregate contains.
     */
    @Override
    protected void markRequestViolateSpecialRulesAsInValidIfNeeded(RequestAggregate reqAgg,
                                                                   RequestAggregateDAO reqAggDAO)
            throws Exception {
    }

}
