package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.util.RmScheduleUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;

import org.apache.log4j.Priority;

/**
 * Validation to disallow overtime if bidding
 * multiple shifts.
 */
public class BiddableScheduleDoesNotAllowOvertimeHV implements Validator {
    private final static Priority TRACEPRIORITY = RequestUtil.m_defaultTracePriority;
    private final static String CLASSNAME = BiddableScheduleDoesNotAllowOvertimeHV.class.getName();
    private final static Category CAT = Log.initCategory(CLASSNAME);

    public ValidationResult validate(Validatable request) throws Exception {
        CAT.log(TRACEPRIORITY, "Validation Rule: " + CLASSNAME + " started");

        // The cast happens before the try, so a wrong request type throws before the
        // "started"/"done" pairing is guaranteed.
        ShiftBidRequest shiftBidderRequest = (ShiftBidRequest) request;
        ValidationResult result = null;

        try {
            boolean isMultiShiftBlocksBidding = this.getShiftBidAuction(shiftBidderRequest).getIsMultiShift();

            // Only do these validations if multiple shifts are allowed to be bid.
            if (isMultiShiftBlocksBidding ) {
                Collection<ShiftAssignment> shiftAssignments = this
                        .getShiftAssignmentsFromBiddableSchedules(shiftBidderRequest);
                result = this.validateShiftAssignmentsFromBiddableSchedules(shiftBidderRequest,
                        shiftAssignments);

                // Conflict checking runs only when no biddable shift carries overtime itself, so
                // the first error found wins.
                if (result == null) {
                    // We have to replace the phantom ID in a cloned copy
                    // of all the SA and SEA children in order to check if
                    // they are conflicting with existing schedules.
                    this.repacePhantomeIDByEmployeeID(shiftBidderRequest, shiftAssignments);
                    Collection<BbmScheduleConflict> conflicts = this
                            .getConflictsForNewScheduleObjects(shiftAssignments);
                    result = this.validateConflictedShiftAssignments(shiftBidderRequest, conflicts);
                }
            }
        } finally {
            CAT.log(TRACEPRIORITY, "Validation Rule: " + CLASSNAME + " done");
        }

        return result;
    }

    /**
     * This function validates all shift assignments that are provided.
     * 
     * @param shiftBidderRequest
     * 
     * @param shiftAssignments
     * @return
     * @throws Exception
     */
    private ValidationResult validateShiftAssignmentsFromBiddableSchedules(
            ShiftBidRequest shiftBidderRequest,
            Collection<ShiftAssignment> shiftAssignments) throws Exception {
        ValidationResult result = null;

        // Stops at the first shift that has overtime; the remaining shifts are not checked.
        for (ShiftAssignment shift : shiftAssignments) {
            result = this.validateShiftAssignments(shiftBidderRequest, shift);

            if (result != null) {
                break;
            }
        }

        return result;
    }

    /**
     * This validates shift assignments that are in conflict with either another
     * shift or existing schedule.
     * 
     * @param shiftBidderRequest
     * @param conflicts
     */
    private ValidationResult validateConflictedShiftAssignments(
            ShiftBidRequest shiftBidderRequest,
            Collection<BbmScheduleConflict> conflicts) throws Exception {
        ValidationResult result = null;

        if (conflicts == null || conflicts.isEmpty()) {
            return result;
        }

        for (BbmScheduleConflict conflict : conflicts) {
            // Only conflict types 1 and 8 are examined; conflicts of all other types are ignored
            // by this rule.
            if (conflict.getConflictType() == 1
                    || conflict.getConflictType() == 8) {
                // Both sides of a conflict are checked, since either the new shift or the existing
                // one may carry the overtime extension.
                ShiftAssignment first = (ShiftAssignment) conflict
                        .getFirstObject();
                ShiftAssignment second = (ShiftAssignment) conflict
                        .getSecondObject();
                result = this.validateShiftAssignments(shiftBidderRequest,
                        first);

                if (result == null) {
                    result = this.validateShiftAssignments(shiftBidderRequest,
                            second);
                }

                if (result != null) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * This function validates shift assignments for overtime.
     * 
     * @param shiftBidderRequest
     * @param shift
     * @return
     */
    private ValidationResult validateShiftAssignments(
            ShiftBidRequest shiftBidderRequest, ShiftAssignment shift) {
        ValidationResult result = null;

        // A shift with an overtime extension before or after it is not
        // allowed; if found, we will add an error to the result.
        if (shift.getOTExtensionBeforeActivityID() != null
                && shift.getExtensionBefore() > 0
                || shift.getOTExtensionAfterActivityID() != null
                && shift.getExtensionAfter() > 0) {
            result = ValidationUtil.setHardValidationResult(shiftBidderRequest,
                    "SBR_MULTI_SHIFTS_BIDDING_NOT_ALLOWED_OT", shift
                            .getStartTime(), shift.getEndTime(), CLASSNAME);
        }

        return result;
    }

    /**
     * This function replaces the work resource ID, currently the phantom ID,
     * by the employee ID in the shift assignments and their events.
     * 
     * @param shiftBidderRequest
     * @param shiftAssignments
     */
    private void repacePhantomeIDByEmployeeID(
            ShiftBidRequest shiftBidderRequest,
            Collection<ShiftAssignment> shiftAssignments) throws Exception {
        // We have to replace the phantom ID in a cloned copy
        // of all the SA and SEA children in order to check if
        // they are conflicting with existing schedules.
        ID empID = shiftBidderRequest.getEmployeeID();

        // Each shift's children are detached and added back after their work resource ID is
        // changed; this keeps the shift's child map consistent with the new IDs.
        for (ShiftAssignment shift : shiftAssignments) {
            shift.addWorkResourceID(empID);
            Collection<ShiftEventAssignment> shiftEventAssns = shift
                    .getChildren();
            // The children collection was fetched before the clear, so the loop below still
            // iterates over the old events.
            shift.clearChildObjectMap(0);

            for (ShiftEventAssignment shiftEvent : shiftEventAssns) {
                shiftEvent.addWorkResourceID(empID);
                shift.addShiftEventAssignment(shiftEvent);
            }
        }
    }

    protected ShiftBidAuction getShiftBidAuction(ShiftBidRequest sbr) {
        return sbr.getOptMethods().getShiftBidAuction();
    }

    protected Collection<ShiftAssignment> getShiftAssignmentsFromBiddableSchedules(
            ShiftBidRequest sbr) {
        // A deep clone, so the ID replacement done later never alters the request's model objects.
        return RmScheduleUtil.deepCloneShiftAssignments(sbr.getOptMethods()
                .getShiftAssignments());
    }

    protected Collection<BbmScheduleConflict> getConflictsForNewScheduleObjects(
            Collection<ShiftAssignment> shiftAssignments)
            throws BbmEJBCreateException, Exception {
        return WfmManagerFactory.getScheduleAccessManager()
                .getConflictsForNewScheduleObjects(shiftAssignments);
    }

}
