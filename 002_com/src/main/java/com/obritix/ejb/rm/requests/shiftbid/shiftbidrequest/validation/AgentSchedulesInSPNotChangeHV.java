/*
 * Hard rule for multi-shift bidding: when the request's auction has multi-shift enabled, it loads
 * the agent's unpublished and published shift assignments over the auction's start-to-end range.
 * It sorts both with the same comparator and rejects the request if the two lists differ. A pass
 * is signalled by returning null, and a failure by the hard result keyed
 * SBR_MULTI_SHIFTS_BIDDING_SCHEDULES_CHANGED. Each helper re-reads the auction from the request,
 * so the two range lookups use the same range only while getShiftBidAuction keeps returning the
 * same auction.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Priority;

/**
 * Hard validation to ensure multi-shift bidding is not allowed when agent
 * schedules changed
 * in the bid schedule period.
 */
public class AgentSchedulesInSPNotChangeHV
        implements Validator {
    private static final Priority TRACEPRIORITY = RequestUtil.m_defaultTracePriority;

    private static final String CLASS_NAME = AgentSchedulesInSPNotChangeHV.class
            .getName();

    private static final Category LOG = Log
            .initCategory(CLASS_NAME);

    /**
     * {@inheritDoc}
     */
    public ValidationResult validate(Validatable validatable)
            throws Exception {
        LOG.log(TRACEPRIORITY, "Validation Rule: "
                + CLASS_NAME + " started");

        try {
            // A non-ShiftBidRequest argument fails here with ClassCastException, which still
            // passes through the finally block's end log line.
            ShiftBidRequest sbr = (ShiftBidRequest) validatable;
            // With multi-shift off the rule does not apply, so null (no violation) is returned
            // before any schedule lookup.
            boolean isMultiShiftBlocksBidding = getShiftBidAuction(sbr).getIsMultiShift();

            // if indicator is turned off, return
            if (!isMultiShiftBlocksBidding)
                return null;

            // Copied into ArrayLists so they can be sorted without touching the collections the
            // lookups returned.
            List<ShiftAssignment> pubShiftAssignments = new ArrayList<>(
                    getPublishedSchedules(sbr));
            List<ShiftAssignment> unPubShiftAssignments = new ArrayList<>(
                    getUnPublishedSchedules(sbr));

            // now compare the lists
            ShiftBidAuctionUtil.ShiftAssignmentComparator comparator = new ShiftBidAuctionUtil.ShiftAssignmentComparator();
            // List.equals compares position by position, so both lists must be in the same order;
            // sorting each with one comparator makes the check independent of retrieval order.
            // Example: published [B, A] and unpublished [A, B] both become [A, B] and compare
            // equal.
            Collections.sort(pubShiftAssignments, comparator);
            Collections.sort(unPubShiftAssignments, comparator);

            // Equal lists, including two empty ones, mean the unpublished schedule matches the
            // published one, so the rule passes.
            if (pubShiftAssignments.equals(unPubShiftAssignments))
                return null;

            // set the validation result
            return ValidationUtil
                    .setHardValidationResult(
                            sbr,
                            "SBR_MULTI_SHIFTS_BIDDING_SCHEDULES_CHANGED",
                            AgentSchedulesInSPNotChangeHV.CLASS_NAME);
        } finally {
            LOG.log(TRACEPRIORITY, "Validation Rule: "
                + CLASS_NAME + " ended");
        }
    }

    protected ShiftBidAuction getShiftBidAuction(
            ShiftBidRequest sbr) {
        return sbr.getOptMethods().getShiftBidAuction();
    }

    /**
     * Reads the agent's unpublished shift assignment events across the auction's start to end time;
     * getPublishedSchedules must use the same type and range or the comparison is meaningless.
     */
    protected Collection<ShiftAssignment> getUnPublishedSchedules(
            ShiftBidRequest sbReq) throws Exception {
        ShiftBidAuction sba = getShiftBidAuction(sbReq);
        TimeRange spTimeRange = new TimeRange(sba.getStartTime(), sba
                .getEndTime());
        return ValidationUtil.getEventsForWorkResourceByType(
                Event.EVENT_TYPE_SHIFT_ASSIGNMENT, sbReq.getEmployeeID(),
                spTimeRange.getStartDate(), spTimeRange.getEndDate());
    }

    /**
     * Counterpart of getUnPublishedSchedules: same event type, employee and auction range, but
     * read through the published-events lookup.
     */
    protected Collection<ShiftAssignment> getPublishedSchedules(
            ShiftBidRequest sbReq) throws Exception {
        ShiftBidAuction sba = getShiftBidAuction(sbReq);
        TimeRange spTimeRange = new TimeRange(sba.getStartTime(), sba
                .getEndTime());
        return ValidationUtil.getPublishedEventsForWorkResourceByType(
                Event.EVENT_TYPE_SHIFT_ASSIGNMENT, sbReq.getEmployeeID(),
                spTimeRange.getStartDate(), spTimeRange.getEndDate());
    }
}
