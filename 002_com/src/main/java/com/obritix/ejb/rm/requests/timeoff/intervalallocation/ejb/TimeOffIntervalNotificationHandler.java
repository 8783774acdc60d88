/*
 * Reacts to time-off notification messages by finding the time-off request choices that a schedule
 * change touches and recalculating their paid interval segments. onTONotifyMessage is the entry
 * point: schedule-change messages go to onScheduleChange, reference-schedule-change messages go to
 * onReferenceScheduleChange, and any other kind is ignored. Each path asks a DAO for the affected
 * choice IDs, releasing the DAO in a finally block, and then hands the IDs to
 * TimeOffIntervalAllocationUtil. The reference path first lets the injected hours-per-day manager
 * react to the same message and choices.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalAllocationUtil;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.PerformanceLog;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TimeOffIntervalNotificationHandler {
	private static final Category LOG = Log
			.initCategory(TimeOffIntervalNotificationHandler.class.getName());

	/**
	 * Only the reference-schedule path uses this manager; it comes from the constructor and is not
	 * checked for null.
	 */
	TOHoursPerDayManager toHourPerDayManager;

	public TimeOffIntervalNotificationHandler(TOHoursPerDayManager mgr) {
		toHourPerDayManager = mgr;
	}

	private void onReferenceScheduleChange(
			TONotifyMessage referenceScheduleChangeMessage) throws Exception {
		PerformanceLog perf = new PerformanceLog();
		Date asOfDate = referenceScheduleChangeMessage.getStartDate();
		Collection<ID> employeeIDs = referenceScheduleChangeMessage
				.getEmployeeIDs();
		List<ID> choiceIDs = getAffectedRequestChoicesForRefScheduleChange(
				employeeIDs, asOfDate);
		// Nothing is done when no choice is affected; otherwise the hours-per-day manager is told
		// about the change before the segments are recalculated.
		if (choiceIDs != null && !choiceIDs.isEmpty()) {
			toHourPerDayManager.onReferenceScheduleChange(
					referenceScheduleChangeMessage, choiceIDs);
			reprocessTimeOffChoices(choiceIDs);
		}
		perf.logDuration("onReferenceScheduleChange");
	}

	private List<ID> getAffectedRequestChoicesForRefScheduleChange(
			Collection<ID> employeeIDs, Date asOfDate)
 throws BbmFinderException {
		// Declared outside the try so that finally can release it; the null check covers a
		// constructor that throws.
		ReferenceScheduleAssignmentsDAO dao = null;
		try {
			dao = new ReferenceScheduleAssignmentsDAO();
			return dao.getAffectedRequestChoices(employeeIDs, asOfDate);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
	}

	/**
	 * Any exception from either path is logged and swallowed, so the caller never sees a failure;
	 * a schedule-change message without details is dropped silently.
	 */
	public void onTONotifyMessage(TONotifyMessage notifyMessage) {
		try {
			if (notifyMessage.isScheduleChangeMessage()) {
				ScheduleChangeDetails changeDetails = notifyMessage
						.getScheduleChangeDetails();
				if (changeDetails == null)
					return;
				this.onScheduleChange(changeDetails);
				return;
			}

			if (!notifyMessage.isReferenceScheduleChangeMessage())
				return;
			onReferenceScheduleChange(notifyMessage);

		} catch (Exception e) {
			LOG.error("Error when handling time off notification", e);
		}
	}

	public void onScheduleChange(ScheduleChangeDetails changeDetails)
			throws BbmException {
		// Without the advanced license, schedule changes are ignored entirely; the
		// reference-schedule path has no such check.
		if (!LicenseUtil.isAdvancedRMLicense())
			return;
		PerformanceLog perf = new PerformanceLog();
		Date start = changeDetails.getStartDate();
		Date end = changeDetails.getEndDate();
		Collection<ID> employeeIDs = changeDetails.getWorkResourceIDs();
		List<ID> choiceIDs = getAffectedRequestChoicesForScheduleChange(
				employeeIDs, start, end);
		reprocessTimeOffChoices(choiceIDs);
		// Runs even when no choice was affected, because it works from the change details rather
		// than from the choice list.
		reprocessCalendarEvents(changeDetails);

		perf.logDuration("onPublishUnPublishSchedules");

	}

	private void reprocessCalendarEvents(ScheduleChangeDetails changeDetails) {
		try {
			TimeOffIntervalAllocationUtil
					.updateTimeOffIntervalPaidSegmentsCalendarEventsForTimeoffChoices(changeDetails);
		} catch (Exception e) {
			// Errors here are only logged, so a calendar-event failure neither stops
			// onScheduleChange nor reaches its caller.
			LOG.error(e.getMessage(), e);
		}
	}

	private List<ID> getAffectedRequestChoicesForScheduleChange(
			Collection<ID> employeeIDs, Date start, Date end)
 throws BbmFinderException {
		TimeOffIntervalPaidSegmentDAO dao = null;
		try {
			dao = new TimeOffIntervalPaidSegmentDAO();
			return dao.getAffectedRequestChoices(employeeIDs, start, end);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
	}

	private void reprocessTimeOffChoices(List<ID> timeOffChoiceIDs)
			throws BbmUpdateException {

		// A null or empty list is a no-op, so callers need not check before calling.
		if (timeOffChoiceIDs == null || timeOffChoiceIDs.isEmpty())
			return;
		TimeOffIntervalAllocationUtil
				.updateTimeOffIntervalPaidSegmentsForTimeoffChoices(timeOffChoiceIDs);
	}

}
