package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Validates the approved choice of a tentative request against the calendar event assignments.
 * A) If the approved choice overlaps any published calendar event assignment, a hard validation result
 *    is set on the request (marked as approve) and no further checks are made.
 * B) Otherwise, if no aligned unpublished calendar event assignment exists for the approved choice, or the
 *    aligned one has a different activity than the request's time off type, a hard error is returned.
 */
public class TentativeRequestHardValidationRule implements Validator {

    private static final String CLASS_NAME = TentativeRequestHardValidationRule.class.getName();

    /**
     * Class logger.
     */
    private static final Category logger = Log.initCategory(CLASS_NAME);

    /**
     * @see Validator#validate(Validatable)
     */
    @Override
    public ValidationResult validate(Validatable pValidatable) throws Exception {
        String methodName = "validate";

        if (logger.isDebugEnabled()) {
            logger.debug(RmUtil.dumpEnterMethod(methodName, pValidatable));
        }

        ValidationResult res = null;

        TORequest toReq = (TORequest) pValidatable;

        // Non-tentative requests are not checked at all and the method returns null.
        if (toReq.isTentative()) {

            TOChoice apprChoice = toReq.getTOChoice(toReq.getApprovedChoiceID());

            ScheduleAccessManager sam = getScheduleAccessManager();

            // A published overlap short-circuits: the unpublished alignment check runs only when
            // no published assignment overlaps the approved choice.
            if (!checkIfCalEventAssignPublished(toReq, apprChoice, sam)) {
                res = checkIfCalEventAssignExistsInUnpub(toReq, apprChoice, sam);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(RmUtil.dumpExitMethod(methodName, res));
        }

        // Null means either no problem or that a published overlap was found; in the latter case
        // the hard result has already been set on the request itself.
        return res;
    }

    /**
     * Checks the aligned unpublished calendar event assignment of the approved choice.
     *
     * @return Hard Error, or null if the assignment exists and matches the time off type
     * @throws Exception
     */
    protected ValidationResult checkIfCalEventAssignExistsInUnpub(TORequest toReq, TOChoice apprChoice, ScheduleAccessManager sam) throws Exception {
        CalendarEventAssignment event = getCalEventAssignForTOChoiceAligned(toReq, apprChoice, false, sam);

        // No assignment with the same start and end as the approved choice in the unpublished
        // schedule.
        if (event == null) {
            ValidationResult result = ValidationUtil.setHardValidationResult(
                toReq,
                "TO_CAL_EVENT_ASSN_NOT_FOUND_FOR_CHOICE",
                apprChoice.getStartDate(),
                apprChoice.getEndDate(),
                getEmployeeID(toReq),
                apprChoice.getID(),
                CLASS_NAME);

            return result;
        }

        // still exist, but wrong type - possible to approve other request
        if (!toReq.getTimeOffType().equals(event.getActivityID())) {
            ValidationResult result = ValidationUtil.setHardValidationResult(
                toReq,
                "TO_CALEVENT_NOT_IN_SYNC_WITH_CHOICE",
                event.getID(),
                event.getStartTime(),
                event.getEndTime(),
                apprChoice.getTimeOffRequestID(),
                apprChoice.getID(),
                CLASS_NAME);

            return result;
        }

        return null;
    }

    /**
     * Sets a hard validation result on the request if the approved choice overlaps a published
     * calendar event assignment.
     *
     * @return true if an overlapping published assignment was found
     * @throws Exception
     */
    protected boolean checkIfCalEventAssignPublished(TORequest toReq, TOChoice apprChoice, ScheduleAccessManager sam) throws Exception {
        Collection events = getCalEventAssignsForTOChoiceOverlapped(toReq, apprChoice, true, sam);

        if (events.size() == 0) {
            return false;
        }

        // The employee name is looked up only once an overlap has been found, so the remote lookup
        // is skipped in the common case.
        String dispName = getDisplayEmployeeName(toReq);

        ValidationResult result = ValidationUtil.setHardValidationResult(
            toReq,
            "TENTATIVE_APPROVED_REQUEST_HAS_PUBLISHED",
            dispName,
            apprChoice.getStartDate(),
            apprChoice.getEndDate(),
            CLASS_NAME);

        // Marking the result as approve sets it apart from the other hard errors, which stop
        // approval; this one is reported while the request is still treated as approvable.
        result.setApprove(true);

        return true;
    }

    protected ScheduleAccessManager getScheduleAccessManager() throws BbmEJBCreateException {
        return WfmManagerFactory.getScheduleAccessManager();
    }

    /**
     * Get CalendarEventAssignment which has same start/end with TOChoice
     */
    protected CalendarEventAssignment getCalEventAssignForTOChoiceAligned(TORequest toReq, TOChoice apprChoice, boolean published,
                                                                          ScheduleAccessManager sam) throws Exception {
        // The published argument is ignored; this always looks in the unpublished schedule,
        // whatever the caller passes.
        return toReq.getCache().getCalEventAssignForTOChoiceAligned(toReq, apprChoice, false, sam);
    }

    /**
     * Get CalendarEventAssignments which have overlap with TOChoice
     */
    protected Collection getCalEventAssignsForTOChoiceOverlapped(TORequest toReq, TOChoice apprChoice, boolean published,
                                                                 ScheduleAccessManager sam) throws Exception {
        // The published argument is ignored; this always looks in the published schedule.
        return toReq.getCache().getCalEventAssignsForTOChoiceOverlapped(toReq, apprChoice, true, sam);
    }

    protected ID getEmployeeID(TORequest toReq) {
        return toReq.getEmployeeID();
    }

    /**
     * Returns the display name of the request's employee, localized for the application default locale.
     */
    protected String getDisplayEmployeeName(TORequest toReq) throws BbmEJBCreateException, BbmObjectNotFoundException, BbmFinderException, RemoteException {
        WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();

        EmployeeName empName = wrm.getEmployeeNameByID(toReq.getEmployeeID());

        return empName.getDisplayName(RequestUtil.getLocalizerForAppDefLocale());
    }
}
