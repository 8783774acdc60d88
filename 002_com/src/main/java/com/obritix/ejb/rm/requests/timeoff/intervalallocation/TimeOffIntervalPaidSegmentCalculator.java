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

/**
 * Responsible for creating {@link TimeOffIntervalPaidSegment} in TOChoices from a TORequest.
 * 
 * For a TORequest, paid shifts within start date to end date of TOChoice are retrieved using
 * following methods. a) If schedule of employee is published, published schedules are used to create
 * time off interval allocation paid segments. b) Else reference schedules are used.
 * 
 */
public class TimeOffIntervalPaidSegmentCalculator {

    private static final Category LOG = Log.initCategory(TimeOffIntervalPaidSegmentCalculator.class
        .getName());

    private TORequest toRequest = null;
    private ID empId = null;
    /**
     * Starts empty and is replaced by setEmployeeOrg, which runs before any per-choice work.
     */
    private Map<Object, Object> empOrgAssignments = Collections.emptyMap();
    private Organization employeeOrg = null;
    /**
     * Replaced with a fresh list on every generateTimeOffIntervalPaidSegmentsForTORequest call, so
     * segments never carry over between requests on one instance.
     */
    private List<TimeOffIntervalPaidSegment> listOfSegments = new ArrayList<>();
    private PublishingPeriodStatus publishingPeriodStatus = null;
    /**
     * Null means every choice is processed; generateTimeOffIntervalPaidSegmentsForTORequest called
     * directly leaves any earlier value in place.
     */
    private List<ID> listTimeOffChoiceIDsToUpdate = null;
    /**
     * Never cleared, so entries from earlier requests on the same instance stay. A published
     * choice is stored with a null value.
     */
    private final Map<ID, ID> mapTOChoiceReferenceScheduleID = new HashMap<>();

    /**
     * Built anew per request by initializeReferenceScheduleLoader and only read for fully
     * unpublished choices.
     */
    ReferenceScheduleLoader loader;

    /**
     * Update the TimeOffIntervalPaidSegments for given TO request. The list of segments can be
     * persisted.
     * 
     * @param request the request for which TimeoffIntervalPaidSegments are created.
     * @param listOfTimeOffChoiceIDs IDs of Time off choices to be updated. Null or empty yields an
     *        empty result.
     * @return a list of TimeOffIntervalPaidSegments for all the changed TOChoices in the request.
     * @throws Exception exception from called methods.
     */
    public List<TimeOffIntervalPaidSegment> updateTimeOffIntervalPaidSegmentsChoices(
        TORequest request, List<ID> listOfTimeOffChoiceIDs) throws Exception {
        // Stored before the empty check, so an empty list still replaces any filter left from an
        // earlier call.
        listTimeOffChoiceIDsToUpdate = listOfTimeOffChoiceIDs;

        if ((listTimeOffChoiceIDsToUpdate == null) || listTimeOffChoiceIDsToUpdate.isEmpty()) {
            return Collections.emptyList();
        }

        return generateTimeOffIntervalPaidSegmentsForTORequest(request);
    }

    /**
     * Creates all PaidSegments for all choices of the given TORequest.
     * 
     * @param request a TORequest where TimeOffIntervalPaidSegment needs to be created.
     * @return a list of TimeOffIntervalPaidSegmentChoices
     * @throws Exception from internal methods being called
     */
    public List<TimeOffIntervalPaidSegment> generateTimeOffIntervalPaidSegmentsForTORequest(
        TORequest request) throws Exception {
        this.toRequest = request;
        this.empId = toRequest.getEmployeeID();
        this.listOfSegments = new ArrayList<>();

        // Checked before validateRequest, so a dont-debit request returns an empty list even with
        // no choices. The debit type must not be null, or this throws.
        if (toRequest.getTimeOffDebitType().equals("dont-debit")) {
            LOG.info("Ignoring TO Request since it is of TYPE DONT-DEBIT:" + toRequest);
            return listOfSegments;
        }

        // Validation must come before setEmployeeOrg, which reads the first choice without a null
        // check.
        validateRequest();
        setEmployeeOrg();

        // Publishing status is computed once for the whole request and then queried per choice,
        // both in the loader setup and in segment generation.
        publishingPeriodStatus = TimeOffIntervalAllocationUtil
            .initPublishedPeriodStatusForTimeoffRequest(toRequest);

        // This is to load the reference schedules.
        final List<TOChoice> choiceList = toRequest.getRequestChoiceList();
        // The loader must be filled before the loop, because reference lookups read it for every
        // fully unpublished choice.
        initializeReferenceScheduleLoader(choiceList);

        for (TOChoice toChoice : choiceList) {
            // The same filter is applied in initializeReferenceScheduleLoader; the two must match,
            // or a reference choice would hit an uninitialized loader.
            if ((listTimeOffChoiceIDsToUpdate != null)
                && !listTimeOffChoiceIDsToUpdate.contains(toChoice.getID()))
                continue;

            generateTimeOffIntervalPaidSegmentsForTOChoice(toChoice);
        }

        return getListOfSegments();
    }

    /**
     * Initialize reference schedule loader. The loader is initialized with the start date of every
     * fully unpublished TOChoice that is to be updated; if there is none, it is left uninitialized.
     * 
     * @param choiceList list of time off choice
     * @throws BbmFinderException exception from finding reference schedules for employee.
     */
    void initializeReferenceScheduleLoader(final List<TOChoice> choiceList) throws BbmFinderException {
        // A new loader is made even when none of the choices needs reference schedules.
        loader = new ReferenceScheduleLoader();

        final List<EmployeeDate> employeeDates = new ArrayList<>();
        for (TOChoice choice : choiceList) {
            if ((listTimeOffChoiceIDsToUpdate != null)
                && !listTimeOffChoiceIDsToUpdate.contains(choice.getID()))
                continue;

            final PublishingPeriodStatus.Status publishedStatus = TimeOffIntervalAllocationUtil
                .getPublishedPeriodStatusForTimeoffChoice(publishingPeriodStatus, empId, choice);
            if (publishedStatus == PublishingPeriodStatus.Status.FULLY_UNPUBLISHED) {
                // Create an employee-date object to load
                // reference schedules
                employeeDates.add(new EmployeeDate(empId, choice.getStartDate()));
            }
        }

        // If every selected choice is published or has gaps, the loader stays uninitialized; it is
        // then never used, because only fully unpublished choices read it.
        if (employeeDates.isEmpty()) {
            return;
        }

        loader.initialize(employeeDates);
    }

    /**
     * Creates TimeOffIntervalPaidSegments for given choice for published and reference schedules.
     * For published schedules, paid shifts are fetched from published schedules. For reference
     * schedules, paid shifts are fetched from reference schedules. For partially published
     * schedules, a hard validation exception is thrown if the request uses the interval TO pool;
     * otherwise no segments are created.
     * 
     * One TimeOffIntervalPaidSegment is created per each paid ShiftEvent returned by the above two
     * methods.
     * 
     * @param toChoice the choice for which segments are created
     * @throws Exception from the called methods or when schedules are partly published
     */
    void generateTimeOffIntervalPaidSegmentsForTOChoice(TOChoice toChoice) throws Exception {
        final PublishingPeriodStatus.Status publishedStatus = TimeOffIntervalAllocationUtil
            .getPublishedPeriodStatusForTimeoffChoice(publishingPeriodStatus, empId, toChoice);
        // A status outside the three named ones, or gaps without the interval TO pool, yields no
        // segments and no map entry for the choice.
        if (publishedStatus == PublishingPeriodStatus.Status.FULLY_PUBLISHED) {
            generateSegmentsForTOChoiceFromPublished(toChoice);
        } else if (publishedStatus == PublishingPeriodStatus.Status.FULLY_UNPUBLISHED) {
            generateSegmentsForTOChoiceFromReference(toChoice);
        } else if ((publishedStatus == PublishingPeriodStatus.Status.HAS_GAPS_IN_PUBLISHING)
            && TORequestUtil.isUseIntervalTOPool(toRequest)) {
            // One partly published choice aborts the whole request, and segments already collected
            // for earlier choices are not returned.
            throw RequestUtil.createAndLogRmHardValidationException(
                "TIMEOFFINTERVALALLOCATIONSEGMENT_SCHEDULES_PARTLY_PUBLISHED",
                "TIMEOFFINTERVALALLOCATIONSEGMENT_SCHEDULES_PARTLY_PUBLISHED", null, LOG);
        }
    }

    /**
     * Validates the TORequest being passed in is not null. Also calls
     * {@link TORequest#getFirstTOChoice} on toRequest to load choices. validates the choiceList is
     * not null or empty.
     * 
     * @throws RmException when there is an invalid state of toRequest.
     */
    void validateRequest() throws RmException {
        if (toRequest == null) {
            throw RequestUtil.createRmException("TIMEOFFINTERVALALLOCATIONSEGMENT_TOREQUEST_INVALID",
                LOG);
        }

        // getFirstTOChoice is called before getRequestChoiceList so choices are loaded; the order
        // matters here.
        if (toRequest.getFirstTOChoice() == null) {
            throw RequestUtil.createRmException("TIMEOFFINTERVALALLOCATIONSEGMENT_TOCHOICE_INVALID",
                LOG);
        }

        final List<TOChoice> choiceList = toRequest.getRequestChoiceList();
        if ((choiceList == null) || choiceList.isEmpty()) {
            throw RequestUtil.createRmException("INVALID_CHOICE_LIST", LOG);
        }
    }

    private void generateSegmentsForTOChoiceFromReference(TOChoice toChoice) throws Exception {
        generateSegmentsForTOChoice(toChoice, false);
    }

    private void generateSegmentsForTOChoiceFromPublished(TOChoice toChoice) throws Exception {
        generateSegmentsForTOChoice(toChoice, true);
    }

    /**
     * Gets employee organization for the first TOChoice of the request and stores it in
     * {@link #employeeOrg}.
     * 
     * @throws Exception exception from fetching the employee organization assignments.
     * @see #employeeOrg
     */
    void setEmployeeOrg() throws Exception {
        // Get time zone from the organisation of the employee
        final TOChoice theFirstChoice = toRequest.getFirstTOChoice();

        // We fetch the employee organization for the first day of time off.
        // This can be an issue if the employee is moved from one organization
        // to another during the time off period. In that case, the time zone
        // will change located in other organization.
        // The system will calculate timings based on the time zone from other
        // org.
        empOrgAssignments = TimeOffIntervalAllocationUtil
            .getEmpOrgAssignments(Collections.singletonList(empId), theFirstChoice.getStartDate(),
                theFirstChoice.getEndDate());
        // employeeOrg may come back null for a date with no assignment; getReferenceShiftEvents
        // would then fail and the error is logged.
        employeeOrg = TimeOffIntervalAllocationUtil.getEmpOrgForDate(empOrgAssignments, empId,
            theFirstChoice.getStartDate());
    }

    /**
     * fetch the shiftAssignment from BBM. Create TimeOffIntervalPaidSegment from each shiftEvent and
     * choice and add to the internal container.
     * 
     * @param toChoice the specific TimeOffChoice where the paid shift events are retrieved.
     * @param usePublishedSchedules if usePublishedSchedules is true, published schedules are used,
     *        otherwise reference schedules are used.
     * @throws Exception exception from retrieving published schedules or creating segments.
     */
    private void generateSegmentsForTOChoice(TOChoice toChoice, boolean usePublishedSchedules)
        throws Exception {
        if (toChoice == null) {
            return;
        }
        if (usePublishedSchedules) {
            generateSegmentsForPublishedSchedules(toChoice);
        } else {
            generateSegmentsForReferenceSchedules(toChoice);
        }
    }

    /**
     * Generates Segments for TO Choice for fully published schedules. Published schedules in the
     * period are retrieved along with paid periods in them. For each published paid
     * ShiftAssignment, one TimeOffIntervalPaidSegment is created.
     * 
     * @param toChoice a TOChoice where segments of paid shifts are created.
     * @throws Exception exception from retrieving published schedules or creating segments.
     */
    void generateSegmentsForPublishedSchedules(TOChoice toChoice) throws Exception {
        Date startDay = toChoice.getStartDate();
        Date endDay = toChoice.getEndDate();
        // The null is recorded before fetching, so a choice with no published shifts still shows
        // as computed from published schedules.
        mapTOChoiceReferenceScheduleID.put(toChoice.getID(), null);

        // 1. get publishedShiftAssigns
        final Collection<SimpleEvent> publishedShiftEvents = getPublishedShiftEvents(startDay,
            endDay);
        // Null and empty both mean no paid shifts, so the choice gets no segments and no error.
        if ((publishedShiftEvents == null) || publishedShiftEvents.isEmpty()) {
            return;
        }

        // 2. Convert multi day shifts into single day shifts.
        final Collection<SimpleEvent> listSimpleEvent = EventUtils
            .convertEventsToTimelineForSingleEmployee(publishedShiftEvents, startDay, endDay, null);

        // 3. Create segments from SimpleEvents.
        for (SimpleEvent simpleEvent : listSimpleEvent) {
            // Unpaid parts, such as unpaid breaks, produce no segment.
            if (simpleEvent.getPaid()) {
                final TimeOffIntervalPaidSegment segment = TimeOffIntervalAllocationUtil
                    .createTimeOffIntervalPaidSegmentFromSimpleEvent(toChoice, simpleEvent);
                listOfSegments.add(segment);
            }
        }
    }

    /**
     * Generates Segments for TO Choice for reference schedules, used when the schedules are fully
     * unpublished. Reference shift assignment is retrieved and for each paid shift assignment
     * retrieved, one segment is created.
     * 
     * If there is any exception while retrieving shift assignment, it is logged and no further
     * segments are created.
     * 
     * @param toChoice a TOChoice where segemnts of paid shifts are created.
     */
    void generateSegmentsForReferenceSchedules(TOChoice toChoice) {
        Date startDay = toChoice.getStartDate();
        Date endDay = toChoice.getEndDate();

        // Any failure, including a null employeeOrg or loader problems, is logged and swallowed,
        // so this choice silently yields no segments while others go on.
        try {
            // 1. get unpublishedShifts
            final Collection<ShiftAssignment> referencedShiftEvents = getReferenceShiftEvents(
                startDay, endDay, toChoice);
            if ((referencedShiftEvents == null) || referencedShiftEvents.isEmpty()) {
                return;
            }

            // 2. Convert multi day shifts into single day shifts.
            final Collection<SimpleEvent> listSimpleEvent = EventUtils
                .convertEventsToTimelineForSingleEmployee(referencedShiftEvents, startDay, endDay,
                    null);

            // 3. Create segments from SimpleEvents.
            for (SimpleEvent simpleEvent : listSimpleEvent) {
                if (simpleEvent.getPaid()) {
                    final TimeOffIntervalPaidSegment segment = TimeOffIntervalAllocationUtil
                        .createTimeOffIntervalPaidSegmentFromSimpleEvent(toChoice, simpleEvent);
                    listOfSegments.add(segment);
                }
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Retrieves collection of simpleEvents for shift assignments for a given period for given
     * employee. The assigns retrieved are published shift assigns.
     * 
     * @param startDay start date from which the assigns are fetched
     * @param endDay end date until which assigns are fetched
     * @return Collection of simple events which are retrieved
     */
    Collection<SimpleEvent> getPublishedShiftEvents(Date startDay, Date endDay) throws Exception {
        ScheduleAccessManager scheduleAccessManager = RequestUtil.getScheduleAccessManager();
        return RequestUtil.getShiftAssignsDuringPeriod(empId, startDay, endDay, true, scheduleAccessManager);
    }

    /**
     * Gets collection of shiftAssignments for a given date range for the employee.
     * 
     * @param startDay start date from which the shiftAssignments are fetched
     * @param endDay end date until which shiftAssignments are fetched
     * @param toChoice the choice for which described by period [startDay, endDay]. Used to save its
     *        reference scheduleID
     * @return Collection of shiftAssignements which are referenced for the given choice period.
     */
    Collection<ShiftAssignment> getReferenceShiftEvents(
        Date startDay, Date endDay, TOChoice toChoice) {
        // Uses the single org chosen for the first choice, even for later choices.
        TimeZone tz = employeeOrg.getTimeZone();
        // Remember the reference schedule used for this choice
        ID referenceScheduleID = loader.getRefrenceScheduleID(empId, startDay);
        // Recorded before loading schedules, so the map holds the ID even if fetching the
        // schedules fails.
        mapTOChoiceReferenceScheduleID.put(toChoice.getID(), referenceScheduleID);

        return loader.getReferenceSchedules(empId, startDay, endDay, tz);
    }

    /**
     * Gets segments computed
     * 
     * @return Gets lists of segments computed for TO choices
     */
    public List<TimeOffIntervalPaidSegment> getListOfSegments() {
        // The live internal list is returned, so changes by the caller affect this instance.
        return listOfSegments;
    }

    /**
     * Gets map of TO choice id to the reference schedule id used for it. Choices computed from
     * published schedules map to null.
     * 
     * @return Map containing scheduleid corresponding to TO choice id.
     */
    public Map<ID, ID> getMapTOChoiceReferenceScheduleID() {
        // The live map is returned and keeps entries from every request run on this instance.
        return mapTOChoiceReferenceScheduleID;
    }
}
