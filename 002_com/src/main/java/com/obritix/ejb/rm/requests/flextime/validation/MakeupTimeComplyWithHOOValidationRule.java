package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.vo.HOOPeriod;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.validation.CustShiftValidationCache;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This rule check that time of the make-up comply with HOO.
 * In other world the make-up is performed in the Active hours of operation for the employee.
 *
 * @see HOOPeriod
 * @see Organization
 */
public class MakeupTimeComplyWithHOOValidationRule implements Validator {
    public static final String MAKEUP_TIME_COMPLY_HOO = "MAKEUP_TIME_COMPLY_HOO";
    public static final ID RULE_ID = new ID(-194069);

    private static final String CLASS_NAME = MakeupTimeComplyWithHOOValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(MakeupTimeComplyWithHOOValidationRule.CLASS_NAME);


    public MakeupTimeComplyWithHOOValidationRule() {
        super();
    }


    /**
     * Validate TO request make-ups against the HOO of the employee organization.
     * If the make-up is performed in the Non HOO time for the employee organization, a soft
     * validation result is returned, otherwise null.
     *
     * @param validatable the TO request
     * @see Validatable
     */

    public ValidationResult validate(Validatable validatable)
            throws Exception {
        // Soft rule: a warning that the request itself can still override.
        LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));
        TORequest tor = (TORequest) validatable;
        ValidationResult result = null;
        if (!validate(tor))
            result = ValidationUtil.setSoftValidationResult(tor, "FLEX_REQ_MAKE_UP_MUST_BE_WITHIN_HOO", CLASS_NAME);

        LOG.debug(RmUtil.dumpExitMethod("validate", result));
        return result;
    }


    /**
     * Valid TO request for make-up requests
     *
     * @param toReq to request for validation
     * @return true if valid otherwise false
     */
    private boolean validate(TORequest toReq) throws Exception {
        boolean valid = true;
        List<TimeRange> makeupTimeRanges = getMakeupDurations(toReq);
        for (TimeRange makeupTimeRange : makeupTimeRanges) {
            Date makeupStartRange = makeupTimeRange.getStartDate();
            Date makeupEndRange = makeupTimeRange.getEndDate();
            // The organization is looked up separately for each make-up range, so a change of
            // organization between make-ups is respected.
            Organization org = getOrganization(toReq, makeupStartRange, makeupEndRange);
            HOOPeriod orgHOOs = getHOOPeriod(org.getID(), makeupStartRange, makeupEndRange);
            // Having no HOO period at all counts as invalid, not as unrestricted.
            if (orgHOOs != null) {
                // we have to consider only closed HOO period
                Collection<TimePeriod> pClosedTimes = orgHOOs.getClosePeriods(makeupStartRange, makeupEndRange);
                for (TimePeriod closedTime : pClosedTimes) {
                    // Any overlap longer than zero with a closed period fails; a make-up that only
                    // touches a closed period at one edge passes.
                    if (makeupTimeRange.getOverlapDuration(new TimeRange(closedTime.getStartTime(), closedTime.getEndTime())) > 0) {
                        valid = false;
                        break;
                    }
                }
            } else {
                valid = false;
            }
            // Stops at the first invalid make-up; with no make-ups the result is true.
            if (!valid){
                break;
            }
        }
        return valid;
    }

 /**
     * Obtain start-end durations for the make-up request
     * It is possible to return some makeups for the one request
     * @param toReq to Request to obtain make-up durations
     * @return list of make-up durations
     */
    protected List<TimeRange> getMakeupDurations(TORequest toReq) throws Exception {
        return getFTValidationCache(toReq).getMakeupDurations();
    }

    /**
     * Obtain HOO periods for the specified organization id and time range
     *
     * @param orgId  Organization
     * @param start  start time of the HOO period
     * @param end    end time of the HOO period
     * @return HOO period of the organization, or null if there is none
     */
    protected HOOPeriod getHOOPeriod(ID orgId, Date start, Date end) throws Exception {
        WorkResourceManager wrm = getWorkResourceManager();
        HOOPeriod result;
        Map<ID, HOOPeriod> mapOrgHOOs = wrm.getHOOPeriod(Collections.singleton(orgId), start, end);
        // Null is returned both when the key is missing and when it maps to null.
        if (mapOrgHOOs != null && mapOrgHOOs.containsKey(orgId) && mapOrgHOOs.get(orgId) != null) {
            result = mapOrgHOOs.get(orgId);
        } else {
            result = null;
        }
        return result;
    }


    /**
     * Obtain Organization for the employee of the to request
     */

    protected Organization getOrganization(TORequest toReq, Date start, Date end) throws Exception {
        WorkResourceManager wrm = getWorkResourceManager();
        Map<ID, List<WorkResourceAssignment>> empOrgAssignments =
                wrm.getValidWorkResourceAssignments(Collections.singleton(toReq.getEmployeeID()),
                        new LocalDate(start, TimeZone.getTimeZone("GMT")), new LocalDate(end, TimeZone.getTimeZone("GMT")), false);
        // Falls back to the root organization when the employee has no assignment; only the first
        // one is used if there are several.
        ID orgId = Organization.ROOT_ORG_ID_OBJ;
        if (empOrgAssignments.containsKey(toReq.getEmployeeID())) {
            List<WorkResourceAssignment> assgns = empOrgAssignments.get(toReq.getEmployeeID());
            if (assgns != null && !assgns.isEmpty()) {
                orgId = assgns.get(0).getOrganizationID();
            }
        }

        return getFTValidationCache(toReq).getOrganizationByID(orgId);
    }


    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }

    protected CustShiftValidationCache getCustShiftValidationCache(CustShiftReq custShiftReq) {
        return new CustShiftValidationCache(custShiftReq);
    }


    protected WorkResourceManager getWorkResourceManager() throws BbmEJBCreateException {
        return BbmManagerFactory.getWorkResourceManager(false);
    }

    protected ScheduleAccessManager getScheduleAccessManager() throws BbmEJBCreateException {
        return WfmManagerFactory.getScheduleAccessManager();
    }
}
