/*
 * Stores and loads the calendar events attached to paid time-off interval segments through the
 * DAOBase machinery, which relies on the field info, logging category and value-object factory
 * supplied here. Create and update first validate the event's time range and required IDs. Delete
 * works either by event ID or by calendar event assignment. One finder returns the events whose
 * span intersects a time range.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegmentCalendarEvent;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegmentCalendarEventFieldInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TimeOffIntervalPaidSegmentCalendarEventDAO extends
		DAOBase<TimeOffIntervalPaidSegmentCalendarEvent> {

	/**
	 * A single instance is shared by every DAO object and handed to the base class through
	 * getFieldInfo.
	 */
	private static FieldInfo fieldInfo = new TimeOffIntervalPaidSegmentCalendarEventFieldInfo();
	private static final Category LOG = Log
			.initCategory(TimeOffIntervalPaidSegmentCalendarEventDAO.class
					.getName());

	public TimeOffIntervalPaidSegmentCalendarEventDAO() {
	}

	/**
	 * Passes a caller-supplied Jdmo to the base class instead of relying on the no-argument
	 * constructor's default.
	 */
	public TimeOffIntervalPaidSegmentCalendarEventDAO(Jdmo dmo) {
		super(dmo);
	}

	protected FieldInfo getFieldInfo() {
		return fieldInfo;
	}

	protected Category getCategory() {
		return LOG;
	}

	@Override
	protected TimeOffIntervalPaidSegmentCalendarEvent createValueObject() {
		return new TimeOffIntervalPaidSegmentCalendarEvent();
	}

	public TimeOffIntervalPaidSegmentCalendarEvent findById(ID id)
			throws BbmFinderException {
		return super.getObjectByID(id);
	}

	public ID createTimeOffIntervalPaidSegmentCalendarEvent(
			TimeOffIntervalPaidSegmentCalendarEvent segment)
			throws RmException, BbmCreateException {
		verifyIsValid(segment);
		return super.createObject(segment);
	}

	public void updateTimeOffIntervalPaidSegmentCalendarEvent(
			TimeOffIntervalPaidSegmentCalendarEvent segment) throws RmException,
			MultiUserException, BbmUpdateException {
		verifyIsValid(segment);
		super.updateObject(segment);
	}

	public void deleteTimeOffIntervalPaidSegmentCalendarEvent(ID id)
			throws BbmRemoveException {
		super.deleteObject(id);
	}

	public void deleteTimeOffIntervalsForCalendarEventAssignment(
			ID eventAssignmentID) throws BbmRemoveException {

		// Wraps the single ID in a collection so that both overloads share one delete statement.
		this.deleteTimeOffIntervalsForCalendarEventAssignment(Collections
				.singleton(eventAssignmentID));
	}

	public void deleteTimeOffIntervalsForCalendarEventAssignment(
			Collection<ID> calendarEventAssignmentIDs) throws BbmRemoveException {
		try {

			// The %s placeholder is replaced by the IN list that the Jdmo builds from the given
			// assignment IDs.
			String sql = "delete [TIMEOFFINTPAIDSEGCALEVENT] WHERE [CALENDAREVENTASSIGNMENTID] in %s ";
			sql = String.format(sql, m_dmo.createInClause(calendarEventAssignmentIDs));
			m_dmo.executeCommand(sql);

		} catch (JdmoException e) {
			// The JdmoException is rethrown as BbmRemoveException, matching the exception type of
			// the other delete method.
			throw new BbmRemoveException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<TimeOffIntervalPaidSegmentCalendarEvent> findTimeOffIntervalPaidSegmentCalendarEventIntersectTimeRange(
			TimeRange timeRange) throws BbmFinderException {
		StringBuilder where = new StringBuilder();
		// An empty prefix with overlap false yields STARTTIME <= range end AND ENDTIME > range
		// start; for a 09:00–10:00 range, an 08:00–09:00 event is excluded and a 10:00–11:00 event
		// is included. A null range adds no condition, leaving only the ORDER BY.
		this.appendDateRangeClause(where, timeRange, "", false);
		where.append(" ORDER BY ");
		where.append(
				TimeOffIntervalPaidSegmentCalendarEventFieldInfo
						.getColumnName(3))
				.append(" ");
		// The raw cast turns the result of getObjects into the typed list, which is why the
		// unchecked and rawtypes warnings are suppressed.
		return (List) this.getObjects(where.toString());
	}

	/**
	 * Rejects a missing start or end, or an end before the start, and then a missing calendar
	 * event or employee ID; an equal start and end pass.
	 */
	void verifyIsValid(TimeOffIntervalPaidSegmentCalendarEvent segment)
			throws RmException {
		Date start = segment.getStartTime();
		Date end = segment.getEndTime();
		if (start == null || end == null || end.before(start))
			throw RequestUtil.createRmException("INVALID_TIME_RANGE", start,
					end, LOG);
		if (segment.getCalendarEventID() == null
				|| segment.getEmployeeID() == null)
			throw RequestUtil
					.createRmException(
							"TIMEOFFINTERVALALLOCATIONSEGMENT_CALENDAREVENT_INVALID",
							LOG);

	}

	// Appends a condition matching rows whose time span intersects the given range.
	private void appendDateRangeClause(StringBuilder buf, TimeRange dateRange,
			String appendStr, boolean overlap) {
		if (dateRange != null) {
			if (appendStr != null) {
				buf.append(appendStr);
			}
			buf.append(" STARTTIME <= '")
					.append(JdmoUtil.formatDBString(dateRange.getEndDate()))
					.append("' AND ");
			buf.append(" ENDTIME >");
			// With overlap true the lower bound becomes inclusive, so an event ending exactly at
			// the range start also matches.
			if (overlap) {
				buf.append("=");
			}
			buf.append(" '")
					.append(JdmoUtil.formatDBString(dateRange.getStartDate()))
					.append("' ");
		}
	}

}
