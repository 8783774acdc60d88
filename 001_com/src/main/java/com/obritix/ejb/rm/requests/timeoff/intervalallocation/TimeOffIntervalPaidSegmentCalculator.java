/*
 * Builds the paid time-off interval segments for one time-off request. It reads published shifts
 * for choices whose dates are fully published and reference schedules for choices that are fully
 * unpublished, and turns the paid events of each timeline into segments. The instance is stateful,
 * and one generate call fixes the request and employee, checks the request, looks up the
 * employee's organization and loads publishing status once before handling each choice in turn.
 * The segments gathered and the reference schedule ID recorded per choice stay in fields that the
 * two getters return. updateTimeOffIntervalPaidSegmentsChoices first sets a choice-ID filter and
 * then runs the same path.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.EmployeeDate;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.PublishingPeriodStatus;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.ReferenceScheduleLoader;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegment;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TimeOffIntervalPaidSegmentCalculator {
    /**
     * Log output goes under TimeOffIntervalAllocationUtil's category, not this class's.
     */
    private static final Category LOG = Log
            .initCategory(TimeOffIntervalAllocationUtil.class.getName());

    private TORequest toRequest = null;
    private ID empId = null;
    /**
     * Stays an empty map until setEmployeeOrg replaces it.
     */
    private Map<Object, Object> empOrgAssignments = Collections.emptyMap();
    /**
     * Stays null until setEmployeeOrg runs. getReferenceShiftEvents reads its time zone, so the
     * org must be set before any reference lookup.
     */
    private Organization employeeOrg = null;

    private List<TimeOffIntervalPaidSegment> listOfSegments = new ArrayList<TimeOffIntervalPaidSegment>();
    private PublishingPeriodStatus publishingPeriodStatus = null;

    /**
     * A null value means every choice is processed. Only updateTimeOffIntervalPaidSegmentsChoices
     * sets it, and the value then persists for later generate calls on the same instance.
     */
    private List<ID> listTimeOffChoiceIDsToUpdate = null;

    /**
     * Maps each choice ID to its reference schedule ID, or to null when published schedules were
     * used. Unlike the segment list, it is never cleared between calls.
     */
    private Map<ID, ID> mapTOChoiceReferenceScheduleID = new HashMap<ID, ID>();

    public List<TimeOffIntervalPaidSegment> updateTimeOffIntervalPaidSegmentsChoices(
            TORequest request, List<ID> listOfTimeOffChoiceIDsToUpdate)
            throws Exception {

        listTimeOffChoiceIDsToUpdate = listOfTimeOffChoiceIDsToUpdate;

        // we should use the list of ChoiceIDs to find the choices to update.
        if (listTimeOffChoiceIDsToUpdate == null
                || listTimeOffChoiceIDsToUpdate.isEmpty()) {
            return Collections.emptyList();
        }

        return generateTimeOffIntervalPaidSegmentsForTORequest(request);
    }

    public List<TimeOffIntervalPaidSegment> generateTimeOffIntervalPaidSegmentsForTORequest(
            TORequest request) throws Exception {
        toRequest = request;
        empId = toRequest.getEmployeeID();
        // A new list for each call, so segments from an earlier call on this instance are not
        // mixed into this result.
        listOfSegments = new ArrayList<TimeOffIntervalPaidSegment>();

        // Nothing to do for requests that don't debit
        if (toRequest.getTimeOffDebitType().equals("dont-debit")) {
            LOG.info("Ignoring TO Request since it is of TYPE DONT-DEBIT:"
                    + toRequest);
            return listOfSegments;
        }

        // Validation must come before setEmployeeOrg, which dereferences the first choice.
        validateRequest();

        setEmployeeOrg();

        // Publishing status is loaded once for all choices. Each choice is then looked up in this
        // shared object.
        publishingPeriodStatus = TimeOffIntervalAllocationUtil
                .initPublishedPeriodStatusForTimeoffRequest(toRequest);

        List<TOChoice> choiceList = toRequest.getRequestChoiceList();

        for (TOChoice toChoice : choiceList) {

            // When a filter is set, choices whose IDs are not in it add no segments.
            if (listTimeOffChoiceIDsToUpdate != null
                    && !listTimeOffChoiceIDsToUpdate.contains(toChoice.getID())) {
                continue;
            }

            generateTimeOffIntervalPaidSegmentsForTOChoice(toChoice);

        }

        return getListOfSegments();
    }

    /**
     * 
     * Generate segments from published or reference schedules.
     * 
     * 
     * 1) hours using published schedule
     * 
     * 2) hours using reference schedule
     * 
     * 3) fail if publishing is in partial state and the interval pool is used
     * 
     * @param toChoice
     * @throws Exception
     */
    void generateTimeOffIntervalPaidSegmentsForTOChoice(TOChoice toChoice)
            throws Exception {
        // Any other outcome adds nothing for the choice, for example partly published dates when
        // the interval pool is not used. In that case the choice is skipped silently rather than
        // rejected.
        PublishingPeriodStatus.Status publishedStatus = TimeOffIntervalAllocationUtil
                .getPublishedPeriodStatusForTimeoffChoice(
                        publishingPeriodStatus, empId, toChoice);
        if (publishedStatus == PublishingPeriodStatus.Status.FULLY_PUBLISHED) {
            generateSegmentsForTOChoiceFromPublished(toChoice);
        } else if (publishedStatus == PublishingPeriodStatus.Status.FULLY_UNPUBLISHED) {
            generateSegmentsForTOChoiceFromReference(toChoice);
        } else if ((publishedStatus == PublishingPeriodStatus.Status.HAS_GAPS_IN_PUBLISHING)
                && (TORequestUtil.isUseIntervalTOPool(toRequest))) {
            throw RequestUtil
                    .createAndLogRmHardValidationException(
                            "TIMEOFFINTERVALALLOCATIONSEGMENT_SCHEDULES_PARTLY_PUBLISHED",
                            "TIMEOFFINTERVALALLOCATIONSEGMENT_SCHEDULES_PARTLY_PUBLISHED",
                            null, LOG);
        }
    }

    private void generateSegmentsForTOChoiceFromReference(TOChoice toChoice)
            throws Exception {
        generateSegmentsForTOChoice(toChoice, false);
    }

    private void generateSegmentsForTOChoiceFromPublished(TOChoice toChoice)
            throws Exception {
        generateSegmentsForTOChoice(toChoice, true);
    }

    /**
     * Org assignments are loaded only for the first choice's date range. The org valid on the
     * first choice's start date is then used for every choice's reference schedule time zone.
     */
    void setEmployeeOrg() throws Exception {
        TOChoice theFirstChoice = toRequest.getFirstTOChoice();

        this.empOrgAssignments = TimeOffIntervalAllocationUtil
                .getEmpOrgAssignments(Collections.singletonList(empId),
                        theFirstChoice.getStartDate(),
                        theFirstChoice.getEndDate());

        // Figure out which organization the employee is assigned to
        this.employeeOrg = TimeOffIntervalAllocationUtil.getEmpOrgForDate(
                empOrgAssignments, empId, theFirstChoice.getStartDate());
    }

    /**
     * The checks run in order: null request, then null first choice, then null or empty choice
     * list. Each one throws an RmException with its own key.
     */
    void validateRequest() throws RmException {
        if (toRequest == null) {
            throw RequestUtil.createRmException(
                    "TIMEOFFINTERVALALLOCATIONSEGMENT_TOREQUEST_INVALID", LOG);
        }

        if (toRequest.getFirstTOChoice() == null) {
            throw RequestUtil.createRmException(
                    "TIMEOFFINTERVALALLOCATIONSEGMENT_TOCHOICE_INVALID", LOG);
        }
        List<TOChoice> choiceList = toRequest.getRequestChoiceList();

        if (choiceList == null || choiceList.isEmpty()) {
            throw RequestUtil.createRmException("INVALID_CHOICE_LIST", LOG);
        }
    }

    private void generateSegmentsForTOChoice(TOChoice toChoice,
            boolean usePublishedSchedules) throws Exception {
        // A null choice is skipped. This can happen when no filter is set, because the main loop
        // does not remove null choices.
        if (toChoice == null) {
            return;
        }

        // Load the schedules from published or reference
        if (usePublishedSchedules) {
            generateSegmentsForPublishedSchedules(toChoice);
        } else {
            generateSegmentsForReferenceSchedules(toChoice);
        }
    }

    /**
     * Generate segments using published schedules
     * 
     * @param toChoice
     * @throws Exception
     */
    void generateSegmentsForPublishedSchedules(TOChoice toChoice)
            throws Exception {
        Date startDay = toChoice.getStartDate();
        Date endDay = toChoice.getEndDate();

        // The null entry is recorded before loading any shifts, so the choice appears in the map
        // even when no published shifts are found.
        mapTOChoiceReferenceScheduleID.put(toChoice.getID(), null);

        Collection<SimpleEvent> publishedShiftEvents = getPublishedShiftEvents(
                startDay, endDay);

        if (publishedShiftEvents == null || publishedShiftEvents.isEmpty()) {
            return;
        }

        // Shifts are flattened into a single-employee timeline limited to the choice's dates, and
        // only the events marked paid become segments. Any exception here goes to the caller,
        // unlike in the reference path.
        Collection<SimpleEvent> listSimpleEvent = EventUtils
                .convertEventsToTimelineForSingleEmployee(publishedShiftEvents,
                        startDay, endDay, null);

        for (SimpleEvent simpleEvent : listSimpleEvent) {
            if (simpleEvent.getPaid()) {
                TimeOffIntervalPaidSegment segment = TimeOffIntervalAllocationUtil
                        .createTimeOffIntervalPaidSegmentFromSimpleEvent(
                                toChoice, simpleEvent);
                listOfSegments.add(segment);
            }
        }

    }

    void generateSegmentsForReferenceSchedules(TOChoice toChoice) {
        Date startDay = toChoice.getStartDate();
        Date endDay = toChoice.getEndDate();

        // Any failure is logged and swallowed, and the choice then adds no segments. A reference
        // ID already stored by getReferenceShiftEvents remains in the map.
        try {
            Collection<ShiftAssignment> referencedShiftEvents = getReferenceShiftEvents(
                    startDay, endDay, toChoice);

            if (referencedShiftEvents == null
                    || referencedShiftEvents.isEmpty()) {
                return;
            }

            Collection<SimpleEvent> listSimpleEvent = EventUtils
                    .convertEventsToTimelineForSingleEmployee(
                            referencedShiftEvents, startDay, endDay, null);
            for (SimpleEvent simpleEvent : listSimpleEvent) {
                if (simpleEvent.getPaid()) {
                    TimeOffIntervalPaidSegment segment = TimeOffIntervalAllocationUtil
                            .createTimeOffIntervalPaidSegmentFromSimpleEvent(
                                    toChoice, simpleEvent);
                    listOfSegments.add(segment);
                }
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

    }

    /**
     * getPublishedShiftEvents
     * 
     * @param startDay
     * @param endDay
     * @return shift assignments
     * @throws Exception
     */
    Collection<SimpleEvent> getPublishedShiftEvents(Date startDay, Date endDay)
            throws Exception {
        ScheduleAccessManager scheduleAccessManager = RequestUtil
                .getScheduleAccessManager();

        return RequestUtil.getShiftAssignsDuringPeriod(empId, startDay,
                endDay, true, scheduleAccessManager);
    }

    /**
     * getReferenceShiftEvents
     * 
     * @param startDay
     * @param endDay
     * @param toChoice
     * @return shiftAssignments
     * @throws BbmFinderException
     */
    Collection<ShiftAssignment> getReferenceShiftEvents(Date startDay,
            Date endDay, TOChoice toChoice) throws BbmFinderException {
        TimeZone tz = employeeOrg.getTimeZone();

        // The loader is initialized for the start date only, and the reference schedule ID is
        // taken for that date. The schedules themselves are then fetched for the whole range, in
        // the employee org's time zone.
        List<EmployeeDate> employeeDates = Collections
                .singletonList(new EmployeeDate(empId, startDay));

        ReferenceScheduleLoader loader = new ReferenceScheduleLoader();
        loader.initialize(employeeDates);
        ID referenceScheduleID = loader.getRefrenceScheduleID(empId, startDay);
        mapTOChoiceReferenceScheduleID.put(toChoice.getID(),
                referenceScheduleID);

        return loader.getReferenceSchedules(empId, startDay, endDay, tz);
    }

    /**
     * Returns the live field, not a copy.
     */
    public List<TimeOffIntervalPaidSegment> getListOfSegments() {
        return listOfSegments;
    }

    /**
     * Returns the live field, not a copy.
     */
    public Map<ID, ID> getMapTOChoiceReferenceScheduleID() {
        return mapTOChoiceReferenceScheduleID;
    }

}
