/*
 * Hard rule for multi-shift bidding that every shift starting on a given org day uses one
 * activity. It maps each unpublished scheduled shift's org-day start date to its activity, then
 * walks the bid request's shifts. It rejects the first shift whose day already maps to a different
 * activity, and otherwise records that shift's activity for its day. Because bid shifts are added
 * to the same map, they are checked against each other as well as against the schedule.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Priority;

/**
 * This validator will ensure that the shifts of a phantom
 * biddable schedule starting on the same org day as another shift
 * are of the same activity.
 */
public class BiddableScheduleSingleActivityShiftAssignmentsHV implements
        Validator {

    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    private static final String m_className = BiddableScheduleSingleActivityShiftAssignmentsHV.class
            .getName();

    private static final Category m_cat = Log.initCategory(m_className);

    public ValidationResult validate(Validatable validatable) throws Exception {

        m_cat.log(m_tracePriority, "Validation Rule: " + m_className
                + " started");

        try {
            ShiftBidRequest sbr = (ShiftBidRequest) validatable;

            ShiftBidAuction shiftBidAuction = sbr.getOptMethods()
                    .getShiftBidAuction();
            // This check only applies when multi-shift blocks bidding is
            // enabled.
            if (!shiftBidAuction.getIsMultiShift() )
                return null;

            // The cache gives the unpublished shifts in the period and the employee's organization
            // for the org-day calculation.
            ShiftBidRequestValidationCache sbrValidationCache = sbr
                    .getValidationCacheSBR();
            List<ShiftAssignment> sbrShiftAssns = sbr.getOptMethods().getShiftAssignments();
            Collection<ShiftAssignment> schedShiftAssns = sbrValidationCache
                    .getShiftsUnpubDuringPeriod();
            Organization empOrg = sbrValidationCache.getOrg();

            Map<Date, ID> dateStrToActivityIdMap = new HashMap<>();
            // When several scheduled shifts share an org day, the last one iterated sets that
            // day's activity.
            for (ShiftAssignment shift : schedShiftAssns) {
                Date orgDayStartForShift = getDateForOrgDayStart(empOrg, shift.getStartTime());
                dateStrToActivityIdMap.put(orgDayStartForShift, shift.getActivityID());
            }
            for (ShiftAssignment shift : sbrShiftAssns) {
                Date orgDayStartForShift = getDateForOrgDayStart(empOrg, shift.getStartTime());
                // A nonzero compareTo means the two activity IDs differ. Example: the schedule has
                // activity X on day D and the bid has shifts D:X then D:Y, so D:X passes and D:Y
                // fails. With no scheduled shift on day E, bid shifts E:Y then E:Z fail on E:Z
                // because E:Y was recorded first.
                if (dateStrToActivityIdMap.containsKey(orgDayStartForShift) 
                        && dateStrToActivityIdMap.get(orgDayStartForShift).compareTo(shift.getActivityID()) != 0)
                {
                    // Message arguments are the day, the bid shift's activity name, then the
                    // activity name already mapped to that day.
                    return ValidationUtil
                    .setHardValidationResult(sbr,
                            "SBR_TWO_SAS_ACT_SAME_DAY", orgDayStartForShift, this
                                    .getActivity( shift
                                            .getActivityID()), this
                                            .getActivity( dateStrToActivityIdMap.get(orgDayStartForShift)),
                                            m_className);
                } else {
                    // Recording the passing shift lets later bid shifts on the same day be
                    // compared against it.
                    dateStrToActivityIdMap.put(orgDayStartForShift, shift.getActivityID());
                }
            }
            return null;

        } finally {
            m_cat.log(m_tracePriority, "Validation Rule: " + m_className
                    + " done");
        }
    }

    /**
     * Looks up the activity display name for the message; subclasses can override it.
     */
    public String getActivity(ID activityID) throws Exception {
        return RequestUtil.getActivityNameByID(activityID);
    }

    /**
     * Every org-day key in both loops comes through this method, so overriding it changes which
     * shifts count as the same day.
     */
    public Date getDateForOrgDayStart(Organization o, Date d) {
        return TOCalcUtil.getDateForOrgDayStart(o, d);
    }
}
