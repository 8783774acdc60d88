/*
 * Reads and writes per-day time-off hour rows, each tied to an employee and to either a time-off
 * event or a request choice. Most finders build a condition with a StringBuffer or a
 * JdmoPreparedStatementBuilder, extend it through shared helpers for date-range overlap, activity
 * IDs and employee IDs, and pass it to the base-class readers; queries that join other tables go
 * through getObjectsFromFullSqlQuery instead. The bulk writers compare incoming rows with stored
 * ones by event ID, by choice ID, or by an employee/event/choice key staged in a temporary table,
 * then update the matches and create the rest. Other methods maintain one last-published-date row
 * per employee, count or remove rows that are out of step with published events and choices, and
 * build the ordered waitlist query for a pool.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDPair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPCommand;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDayFieldInfo;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;
import com.obritix.ejb.rm.util.RmDAOBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Data access over the table named by m_fieldInfo, which most conditions here refer to under the
 * alias A; the three overrides below supply RmDAOBase with field metadata, the log category and
 * empty value objects.
 */
public class TOHoursPerDayDAO extends RmDAOBase<TOHoursPerDay> {


	/**
	 * Shared by all instances; it supplies the table name used in the hand-built SQL and is what
	 * getFieldInfo hands to the base class.
	 */
	private static FieldInfo m_fieldInfo = new TOHoursPerDayFieldInfo();
	/**
	 * Shared logger; query text is logged at debug only when RequestUtil.isRMDebugEnabled is true,
	 * and most methods check that flag before building the log message.
	 */
	private static Category m_cat = Log.initCategory(TOHoursPerDayDAO.class.getName());

	public TOHoursPerDayDAO() {
	}

	public TOHoursPerDayDAO(Jdmo dmo) {
		super(dmo);
	}

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}


	protected Category getCategory() {
		return m_cat;
	}

	/**
	 * Supplies a fresh, empty TOHoursPerDay whenever RmDAOBase needs a value object to fill.
	 */
	@Override
	protected TOHoursPerDay createValueObject() {
		return new TOHoursPerDay();
	}

	/**
	 * find a particular VO
	 * 
	 * @param pTOHoursPerDayId
	 * @throws BbmFinderException
	 */
	public TOHoursPerDay getTOHoursPerDayRequestById(ID pTOHoursPerDayId) throws BbmFinderException {
		return getObjectByID(pTOHoursPerDayId);
	}

	/**
	 * create
	 * 
	 * @param pTOHoursPerDay
	 * @throws RmException
	 * @throws BbmCreateException
	 */
	public ID createTOHoursPerDayRequest(TOHoursPerDay pTOHoursPerDay) throws RmException, BbmCreateException {

		// A row must reference a time-off choice or a time-off event; with both null, the
		// REQUEST_ID_NULL error is thrown before anything is written. A row with both set passes
		// this check.
		if (pTOHoursPerDay.getTOChoiceID() == null && pTOHoursPerDay.getTOEventID() == null) {
			throw RequestUtil.createRmException("REQUEST_ID_NULL", m_cat);
		}

		return createObject(pTOHoursPerDay);
	}

	/**
	 * update
	 * 
	 * @param pTOHoursPerDay
	 * @throws BbmUpdateException
	 * @throws MultiUserException
	 */
	public void updateTOHoursPerDay(TOHoursPerDay pTOHoursPerDay) throws BbmUpdateException, MultiUserException {

		updateObject(pTOHoursPerDay);
	}

	/**
	 * remove
	 * 
	 * @param pTOHoursPerDayID
	 * @throws BbmRemoveException
	 */
	public void deleteTOHoursPerDayRequest(ID pTOHoursPerDayID) throws BbmRemoveException {

		deleteObject(pTOHoursPerDayID);
	}


	public Collection findEligibleTOHoursPerDay(ID orgID, TimeRange dateRange) throws Exception {

		return new ArrayList();

	}

	public Collection findEligibleTOHoursPerDay(ID empID, ID TOActivityID) throws Exception {
		return new ArrayList();
	}

	/**
	 * Returns IDs of the employee's rows lying wholly inside dateRange, starting at or after its
	 * start and ending at or before its end, which is stricter than the overlap test used
	 * elsewhere. dateRange must be non-null because both ends are read directly. The three
	 * ColumnMetaData entries describe the three bound parameters in order: the employee ID, then
	 * the two dates.
	 */
	public Collection findEligibleTOHoursPerDayForEmp(ID empID, TimeRange dateRange) throws Exception {
		StringBuffer query = new StringBuffer(256);
		query.append("SELECT A.ID FROM ");
		query.append(getFieldInfo().getTableName()).append(" A ");
		query.append("WHERE A.EMPLOYEEID=? and STARTTIME >= ? and ENDTIME<= ? ");
		return DAOUtil.getIDsUsingSQLQuery(getDMO(), query.toString(), new Object[] { empID, dateRange.getStartDate(), dateRange.getEndDate() }, new DAOUtil.ColumnMetaData[] { DAOUtil.ColumnMetaData.getColMetaDataForID(), DAOUtil.ColumnMetaData.getColMetaDataForDate(), DAOUtil.ColumnMetaData.getColMetaDataForDate() });
	}

	/**
	 * IDs of every flagged row for all employees; the query has no placeholders, so empty
	 * parameter and metadata arrays are passed.
	 */
	public Collection getAllDirtyTOHoursPerDay() throws Exception {
		StringBuffer query = new StringBuffer(256);
		query.append("SELECT A.ID FROM ");
		query.append(getFieldInfo().getTableName()).append(" A ");
		query.append("WHERE A.ISDIRTY = 1");
		return DAOUtil.getIDsUsingSQLQuery(getDMO(), query.toString(), new Object[0], new DAOUtil.ColumnMetaData[0]);
	}

	/**
	 * Synchronises stored rows with a map of new rows keyed by event ID. It first deletes rows
	 * whose event ID is in delTOEventIDs, then loads the stored rows for the map's keys, merges
	 * each new row into its stored counterpart and writes those as updates. Whatever remains in
	 * the map has no stored row and is created. The map is emptied of matched entries in place,
	 * and newTOEvents must be non-null because its keySet is read.
	 */
	@SuppressWarnings("unchecked")
	public void updateTOEventsForEmp(Collection delTOEventIDs, HashMap newTOEvents) throws Exception {
		if (delTOEventIDs != null && !delTOEventIDs.isEmpty()) {
			// The delete runs before the lookup, so a key that is both in the delete list and in
			// the map is not found afterwards and is recreated from the map.
			deleteTOHoursPerDay(delTOEventIDs, 2, null);
		}
		// Index 2 is the column compared with the map's keys here, the same index the delete above
		// uses for the event IDs.
		Collection existingObjects = getObjects(newTOEvents.keySet(), 2, null);
		Iterator iterator = existingObjects.iterator();
		while (iterator.hasNext()) {
			TOHoursPerDay toHoursPerDayToBeUpdated = (TOHoursPerDay) iterator.next();
			// remove rather than get, so that after the loop the map holds only keys that had no
			// stored row.
			TOHoursPerDay toHoursPerDayNew = (TOHoursPerDay) newTOEvents.remove(toHoursPerDayToBeUpdated.getTOEventID());
			// The stored object, which carries the database ID, is the one that goes on to
			// updateObjects, with the new values merged into it.
			TOHoursPerDayUtil.updateTOEventToHoursPerDay(toHoursPerDayToBeUpdated, toHoursPerDayNew);
		}
		if (existingObjects != null && !existingObjects.isEmpty()) {
			updateObjects(existingObjects);
		}
		if (newTOEvents != null && !newTOEvents.isEmpty()) {
			createObjects(newTOEvents.values());
		}
	}

	/**
	 * Same flow as updateTOEventsForEmp but keyed by choice ID through column index 4. Here a
	 * stored row whose choice ID is not in the map stops the call with BbmUpdateException before
	 * any update or create; deletions already issued above are not reversed by this method.
	 */
	@SuppressWarnings("unchecked")
	public void updateTOChoicesForEmp(Collection delTOChoiceIDs, HashMap newTOChoices) throws Exception {
		if (delTOChoiceIDs != null && !delTOChoiceIDs.isEmpty()) {
			deleteTOHoursPerDay(delTOChoiceIDs, 4, null);

		}
		Collection existingObjects = getObjects(newTOChoices.keySet(), 4, null);
		Iterator iterator = existingObjects.iterator();
		while (iterator.hasNext()) {
			TOHoursPerDay toHoursPerDayToBeUpdated = (TOHoursPerDay) iterator.next();
			TOHoursPerDay toHoursPerDayNew = (TOHoursPerDay) newTOChoices.remove(toHoursPerDayToBeUpdated.getTOChoiceID());
			// Example: two stored rows share choice ID 7; the first removes the map entry for 7,
			// the second then gets null and the exception is thrown.
			if (toHoursPerDayNew == null) {
				throw new BbmUpdateException(toHoursPerDayToBeUpdated + " not found in new Objects");
			}
			TOHoursPerDayUtil.updateTOEventToHoursPerDay(toHoursPerDayToBeUpdated, toHoursPerDayNew);
		}

		if (existingObjects != null && !existingObjects.isEmpty()) {
			updateObjects(existingObjects);
		}

		if (newTOChoices != null && !newTOChoices.isEmpty()) {
			createObjects(newTOChoices.values());
		}
	}

	/**
	 * Deletes every row whose columnId column holds one of the IDs in col, optionally narrowed to
	 * rows overlapping dateRange. The text built here is a SELECT of row IDs, handed to the
	 * base-class deleteObjects, and the IDs are rendered into a literal list by createInClause
	 * rather than bound.
	 */
	public void deleteTOHoursPerDay(Collection col, int columnId, TimeRange dateRange) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT ID FROM ");
		buf.append(m_fieldInfo.getTableName());
		buf.append(" WHERE ");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(columnId)).append(" in ").append(m_dmo.createInClause(col));
		// With a null dateRange nothing is appended and the ID match alone decides.
		appendDateRangeClause(buf, dateRange, " AND ");

		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("deleteTOHoursPerDay QRY=" + buf.toString());
		}

		deleteObjects(buf.toString());
	}

	/**
	 * Deletes rows one (event, employee) pair at a time in a single batch: each IDPair's first
	 * value binds to column index 2 and its second to column index 1. Null or empty input returns
	 * before any statement is built. Any failure, including a ClassCastException from an element
	 * that is not an IDPair, is rethrown as BbmUpdateException.
	 */
	public void deleteTOHoursPerDayForTOEventEmpPairs(Collection toEventEmpPairs) throws BbmUpdateException {
		Jdmo jdmo = null;
		try {
			jdmo = getDMO();
			if (toEventEmpPairs == null || toEventEmpPairs.isEmpty()) {
				return;
			}

			StringBuffer buf = new StringBuffer();
			buf.append("DELETE ").append(m_fieldInfo.getTableName());
			buf.append(" WHERE ").append(TOHoursPerDayFieldInfo.getColumnName(2)).append(" = ? AND ");
			buf.append(TOHoursPerDayFieldInfo.getColumnName(1)).append(" = ? ");
			// One prepared command is reused for every pair and sent as a single batch after the
			// loop.
			JdmoPCommand pc = jdmo.createPCommand(buf.toString());

			IDPair pair;

			for (Iterator iterator = toEventEmpPairs.iterator(); iterator.hasNext();) {
				pair = (IDPair) iterator.next();
				jdmo.addBatchPCommand(pc, new Object[] { pair.getFirst(), pair.getSecond() });
			}
			jdmo.executeBatchPCommand(pc);
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		}
	}

	/**
	 * Sets column index 10 to 1 and column index 11 to the current time on every row whose
	 * columnId column holds one of the IDs in col, optionally limited to rows overlapping
	 * dateRange. It runs as one direct UPDATE statement rather than through the base-class object
	 * writers.
	 */
	public void markTOHoursPerDayAsDirty(Collection col, int columnId, TimeRange dateRange) throws Exception {
		Jdmo dmo = getDMO();
		StringBuffer buf = new StringBuffer();
		buf.append(" UPDATE ");
		buf.append(m_fieldInfo.getTableName());
		buf.append(" SET ");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(10));
		buf.append("= 1 , ");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(11));
		// The time is taken once per call and formatted into a quoted literal, so every row
		// touched by this statement gets the same value.
		buf.append("= '").append(JdmoUtil.formatDBString(new Date())).append("' ");
		buf.append(" WHERE ");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(columnId)).append(" in ").append(m_dmo.createInClause(col));
		appendDateRangeClause(buf, dateRange, " AND ");
		dmo.executeCommand(buf.toString());
	}

	/**
	 * Finds event-backed rows of the same employee whose start and end equal the given object's,
	 * compared as formatted timestamp literals; rows with a null TIMEOFFEVENTID are excluded. Like
	 * the other getObjects(String) callers here, the text is only a condition with no WHERE
	 * keyword, and the employee ID must be non-null because toInt is called on it.
	 */
	public Collection getObjectsWithExactMatch(TOHoursPerDay hoursPerDay) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(" TIMEOFFEVENTID is not null AND EMPLOYEEID= ").append(hoursPerDay.getEmployeeID().toInt());
		buf.append(" AND STARTTIME ='").append(JdmoUtil.formatDBString(hoursPerDay.getStartTime())).append("' ");
		buf.append(" AND ENDTIME ='").append(JdmoUtil.formatDBString(hoursPerDay.getEndTime())).append("' ");
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getObjects QRY= " + buf.toString());
		}
		return getObjects(buf.toString());
	}

	/**
	 * Prepared form of the ID-list lookup: col is bound as one parameter through the builder's "
	 * in ? " form, and the overlap clause binds dateRange's end and start. The two update*ForEmp
	 * methods call it with a null range to load the existing rows.
	 */
	public Collection getObjects(Collection col, int columnId, TimeRange dateRange) throws Exception {
		JdmoPreparedStatementBuilder where = new JdmoPreparedStatementBuilder();
		where.add(TOHoursPerDayFieldInfo.getColumnName(columnId));
		where.add(" in ? ", col);
		appendDateRangeClausePrepared(where, dateRange, " AND ");
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getObjects QRY= " + where.toString());
		}
		return getObjectsWhere(where);
	}

	/**
	 * Rows with a value in column index 4 that overlap dateRange and belong to the listed
	 * employees; each filter is dropped when its argument is null, and the employee filter also
	 * when validIds rejects the list.
	 */
	public Collection getTOHoursPerDayForTORequests(Collection empIDs, TimeRange dateRange) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(TOHoursPerDayFieldInfo.getColumnName(4)).append(" IS NOT NULL ");
		appendDateRangeClause(buf, dateRange, " AND ");
		appendEmpIdsClause(buf, empIDs, " AND ");
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getTOHoursPerDayForTORequests QRY= " + buf.toString());
		}

		return getObjects(buf.toString());
	}

	/**
	 * The builder starts with the non-null test on column index 2, so each filter added in
	 * getObjectsUsingPrepared can open with AND.
	 */
	public Collection getHoursPerDayForTOevents(Collection empIDs, Collection activityIDs, TimeRange dateRange) throws Exception {
		JdmoPreparedStatementBuilder where = new JdmoPreparedStatementBuilder();
		where.add(TOHoursPerDayFieldInfo.getColumnName(2)).add(" IS NOT NULL ");
		return getObjectsUsingPrepared(empIDs, activityIDs, dateRange, where);
	}

	/**
	 * Appends three optional filters in a fixed order, date overlap, then activity IDs, then
	 * employee IDs, each prefixed with AND, so the builder passed in must already hold a complete
	 * condition. A filter whose argument is null, or for the ID lists fails validIds, is left out;
	 * with all three left out the caller's condition stands alone.
	 */
	private Collection<TOHoursPerDay> getObjectsUsingPrepared(Collection empIDs, Collection activityIDs, TimeRange dateRange, JdmoPreparedStatementBuilder where) throws BbmFinderException {
		appendDateRangeClausePrepared(where, dateRange, " AND ");
		appendActivityIdsClausePrepared(where, activityIDs, " AND ");
		appendEmpIdsClausePrepared(where, empIDs, " AND ");
		return getObjectsWhere(where);
	}

	/**
	 * schedOrPending picks one of two conditions: true keeps rows with column index 2 set; false
	 * keeps rows with column index 4 set, column 5 equal to 1, column 12 among the pending status
	 * values and column 15 later than now. The builder's constructor opens a parenthesis that is
	 * closed after the chosen branch, so the AND filters appended next apply to it as a whole.
	 * Results are grouped by field 10 through TOHoursPerDayUtil.groupByField.
	 */
	public HashMap getHoursPerDayForCalendar(Collection empIDs, Collection activityIDs, TimeRange dateRange, boolean schedOrPending) throws Exception {
		JdmoPreparedStatementBuilder where = new JdmoPreparedStatementBuilder("(");
		if (schedOrPending) {
			where.add(TOHoursPerDayFieldInfo.getColumnName(2)).add(" IS NOT NULL ");
		} else {
			where.add("(").add(TOHoursPerDayFieldInfo.getColumnName(4)).add(" is not NULL AND ");
			where.add(TOHoursPerDayFieldInfo.getColumnName(5)).add("=1 AND ");
			where.add(TOHoursPerDayFieldInfo.getColumnName(12)).add(" in ");
			where.add(getInClauseTOPendingStatuses()).add(") AND ");
			where.add(TOHoursPerDayFieldInfo.getColumnName(15)).add(">'");
			where.add(JdmoUtil.formatDBString(new Date())).add("' ");
		}
		where.add(") ");

		Collection<TOHoursPerDay> toHoursPerDays = getObjectsUsingPrepared(empIDs, activityIDs, dateRange, where);

		return TOHoursPerDayUtil.groupByField(10, toHoursPerDays);
	}

	/**
	 * Cached text of the pending-status IN list, built on first use and shared by all instances
	 * because it depends only on TORequest.PENDING_HOUR_STATUSES.
	 */
	private static String pendingStatusInClause = null;

	/**
	 * Builds "(x,y,...)" from each pending status passed through convertStatusToIntVal, writing
	 * "(" before the first value and "," before each later one; two statuses converting to x and y
	 * give "(x,y)".
	 */
	private String getInClauseTOPendingStatuses() {
		if (pendingStatusInClause == null) {
			StringBuffer sbPendingClause = new StringBuffer();
			for (int i = 0; i < TORequest.PENDING_HOUR_STATUSES.length; i++) {
				sbPendingClause.append(i == 0 ? "(" : ",");
				sbPendingClause.append(TOHoursPerDay.convertStatusToIntVal(TORequest.PENDING_HOUR_STATUSES[i]));
			}
			sbPendingClause.append(")");
			pendingStatusInClause = sbPendingClause.toString();
		}
		return pendingStatusInClause;
	}

	private void appendDateRangeClausePrepared(JdmoPreparedStatementBuilder where, TimeRange dateRange, String appendStr) {
		appendDateRangeClausePrepared(where, dateRange, appendStr, true);
	}

	/**
	 * Adds the overlap test STARTTIME <= range end AND ENDTIME >= range start, both dates bound as
	 * parameters. overlap false makes the second test a strict >, so a row ending exactly at the
	 * range start no longer matches: for a 09:00–17:00 range, a 07:00–09:00 row matches only with
	 * overlap true. A null dateRange adds nothing, not even appendStr.
	 */
	private void appendDateRangeClausePrepared(JdmoPreparedStatementBuilder where, TimeRange dateRange, String appendStr, boolean overlap) {
		if (dateRange == null) {
			return;
		}
		if (appendStr != null) {
			where.add(appendStr);
		}
		where.add(" STARTTIME <= ?  AND ", dateRange.getEndDate());
		where.add(" ENDTIME >");
		if (overlap) {
			where.add("=");
		}
		where.add(" ?", dateRange.getStartDate());
	}

	private void appendDateRangeClause(StringBuffer buf, TimeRange dateRange, String appendStr) {
		appendDateRangeClause(buf, dateRange, appendStr, true);
	}

	/**
	 * String-literal counterpart of appendDateRangeClausePrepared with the same inclusive or
	 * strict end test, the dates being formatted into quoted literals by JdmoUtil.formatDBString.
	 * Only getHoursPerDayForRange passes overlap false.
	 */
	private void appendDateRangeClause(StringBuffer buf, TimeRange dateRange, String appendStr, boolean overlap) {
		if (dateRange != null) {
			if (appendStr != null) {
				buf.append(appendStr);
			}
			buf.append(" STARTTIME <= '").append(JdmoUtil.formatDBString(dateRange.getEndDate())).append("' AND ");
			buf.append(" ENDTIME >");
			if (overlap) {
				buf.append("=");
			}
			buf.append(" '").append(JdmoUtil.formatDBString(dateRange.getStartDate())).append("' ");
		}
	}

	/**
	 * An ID collection is usable only when it is non-null, non-empty and not a single null
	 * element; [null] gives false, while [null, 5] gives true because only the one-element case is
	 * checked.
	 */
	private static boolean validIds(Collection<?> ids) {
		if (ids != null && !ids.isEmpty()) {
			if (ids.size() == 1 && ids.iterator().next() == null) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds "A.<column 3> in (...)" with the IDs rendered by createInClause, preceded by appendStr,
	 * only when validIds accepts the list; the A prefix requires the surrounding query to alias
	 * the table as A.
	 */
	private void appendActivityIdsClause(StringBuffer buf, Collection activityIDs, String appendStr) throws Exception {
		if (validIds(activityIDs)) {
			if (appendStr != null) {
				buf.append(appendStr);
			}
			buf.append(" A.").append(TOHoursPerDayFieldInfo.getColumnName(3));
			buf.append(" in ").append(m_dmo.createInClause(activityIDs));
		}
	}

	/**
	 * Same as appendActivityIdsClause but for column index 1, matched against employee IDs.
	 */
	private void appendEmpIdsClause(StringBuffer buf, Collection empIDs, String appendStr) throws Exception {
		if (validIds(empIDs)) {
			if (appendStr != null) {
				buf.append(appendStr);
			}
			buf.append(" A.").append(TOHoursPerDayFieldInfo.getColumnName(1));
			buf.append(" in ").append(m_dmo.createInClause(empIDs));
		}
	}

	/**
	 * Prepared form of appendActivityIdsClause: the whole list is bound as one " in ? " parameter
	 * instead of being written into the text.
	 */
	private void appendActivityIdsClausePrepared(JdmoPreparedStatementBuilder where, Collection activityIDs, String appendStr) {
		if (validIds(activityIDs)) {
			if (appendStr != null) {
				where.add(appendStr);
			}
			where.add(" A.").add(TOHoursPerDayFieldInfo.getColumnName(3));
			where.add(" in ? ", activityIDs);
		}
	}

	/**
	 * Prepared form of appendEmpIdsClause, binding the employee list as one parameter.
	 */
	private void appendEmpIdsClausePrepared(JdmoPreparedStatementBuilder where, Collection empIDs, String appendStr) {
		if (validIds(empIDs)) {
			if (appendStr != null) {
				where.add(appendStr);
			}
			where.add(" A.").add(TOHoursPerDayFieldInfo.getColumnName(1));
			where.add(" in ? ", empIDs);
		}
	}

	/**
	 * The status condition comes first, so it is built without a leading AND; the debug log shows
	 * only that part because the optional filters are appended afterwards inside
	 * getObjectsUsingPrepared.
	 */
	public Collection getValidHoursPerDayForEmpIds(Collection empIDs, Collection activityIDs, TimeRange dateRange) throws Exception {
		JdmoPreparedStatementBuilder where = new JdmoPreparedStatementBuilder();
		where.add(getValidHoursPerDayClause(false));
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getHoursPerDayForEmpIds QRY= " + where.toString());
		}
		return getObjectsUsingPrepared(empIDs, activityIDs, dateRange, where);
	}

	/**
	 * Builds the status clause matching pending, approved and denied hours.
	 */
	private String getValidHoursPerDayClause(boolean addAnd) {
		// Produces " A.<column 12> IN (p1,...,pn,a,d) ", where the p values are the converted
		// pending statuses and a and d the converted "approved" and "denied"; addAnd true prefixes
		// " AND " for use after other conditions.
		StringBuilder validStatusClause = new StringBuilder();
		if (addAnd) {
			validStatusClause.append(" AND ");
		}
		validStatusClause.append(" A.").append(TOHoursPerDayFieldInfo.getColumnName(12));
		for (int i = 0; i < TORequest.PENDING_HOUR_STATUSES.length; i++) {
			validStatusClause.append(i == 0 ? " IN (" : ",");
			validStatusClause.append(TOHoursPerDay.convertStatusToIntVal(TORequest.PENDING_HOUR_STATUSES[i]));
		}
		validStatusClause.append(",").append(TOHoursPerDay.convertStatusToIntVal("approved"));
		validStatusClause.append(",").append(TOHoursPerDay.convertStatusToIntVal("denied"));
		validStatusClause.append(") ");

		return validStatusClause.toString();
	}

	/**
	 * Rows of one employee ending at or after pubDate, optionally narrowed to the given
	 * activities; a row ending exactly at pubDate is included because the test is >=.
	 */
	public Collection getHoursPerDayForEmpAfterGivenDate(ID empID, Collection activityIDs, Date pubDate, boolean activeOnly) throws Exception {
		StringBuffer buf = new StringBuffer(" ");
		buf.append(" ENDTIME >= '").append(JdmoUtil.formatDBString(pubDate)).append("' ");
		appendActivityIdsClause(buf, activityIDs, " AND ");
		// The employee ID is wrapped in a singleton, so a null empID makes validIds reject it and
		// the employee filter is left out altogether.
		appendEmpIdsClause(buf, Collections.singleton(empID), " AND ");
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getHoursPerDayForEmpAfterGivenDate QRY= " + buf.toString());
		}
		return getObjects(buf.toString());
	}

	public void refershTOEventsHavingFixedMinutes(HashMap toEventIDHrsPerDayMap) throws Exception {
		// Intentionally empty
	}

	/**
	 * Full objects of flagged rows, restricted to the given employees when validIds accepts the
	 * list, otherwise for all employees.
	 */
	public Collection getAllDirtyTOHoursPerDay(Collection empIDs) throws Exception {
		StringBuffer buf = new StringBuffer(256);
		buf.append(" A.ISDIRTY = 1 ");
		appendEmpIdsClause(buf, empIDs, " AND ");
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getAllDirtyTOHoursPerDay QRY= " + buf.toString());
		}
		return getObjects(buf.toString());
	}
	
	/**
	 * appendFromWhereStatement supplies the FROM part and this method adds its own WHERE. A COUNT
	 * without GROUP BY returns one row, so -1 is only the value kept when the rowset yields no
	 * row.
	 */
	public int getCountOfAllDirtyTOHoursPerDay() throws Exception {
		StringBuffer buf = new StringBuffer(256);
		buf.append("Select Count(1)  ");
		appendFromWhereStatement(buf);
		buf.append(" WHERE A.ISDIRTY = 1 ");
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getCountOfAllDirtyTOHoursPerDay QRY= " + buf.toString());
		}
		JdmoRowset rs =m_dmo.createRowset(buf.toString());
		int count=-1;
		if (rs.next()){
			count=rs.getInt(1);
		}
		return count;
	}


	/**
	 * @param empIDs
	 * @param jdmo
	 * @throws JdmoException
	 */
	public void insertLastPublishedDate(Collection empIDs, Jdmo jdmo) throws JdmoException {
		// Inserts one EMPLOYEELASTPUBDATE row per employee, all stamped with the same current
		// time, as a single batch on the given Jdmo or on this DAO's m_dmo when jdmo is null. Null
		// or empty input returns before any batch is started.
		if (jdmo == null) {
			jdmo = m_dmo;
		}

		if (empIDs == null || empIDs.isEmpty()) {
			return;
		}

		Date date = new Date();
		ID empID;

		for (Iterator iterator = empIDs.iterator(); iterator.hasNext();) {
			empID = (ID) iterator.next();
			// Each statement carries the employee ID and the date as literals, so every element
			// must be a non-null ID.
			jdmo.addBatch(" INSERT INTO EMPLOYEELASTPUBDATE (ID,LASTPUBLISHEDDATE) VALUES (" + empID.toInt() + ",'" + JdmoUtil.formatDBString(date) + "')");
		}
		jdmo.executeBatch();
	}

	/**
	 * Sets each listed employee's stored date to the latest STARTTIME that employee has in
	 * SHIFTASSIGNMENTPUB. The outer WHERE keeps only employees with at least one such row, so the
	 * correlated MAX never yields null here, and employees without shifts keep their previous
	 * date.
	 */
	public void refreshLastPublishedDate(Collection empIDs) throws JdmoException {
		StringBuffer buf = new StringBuffer(256);
		buf.append(" UPDATE EMPLOYEELASTPUBDATE SET LASTPUBLISHEDDATE =  ");
		buf.append(" (SELECT MAX(STARTTIME) LASTPUBLISHEDDATE FROM SHIFTASSIGNMENTPUB WHERE WORKRESOURCEID= EMPLOYEELASTPUBDATE.ID) ");
		buf.append(" WHERE EMPLOYEELASTPUBDATE.ID IN (SELECT WORKRESOURCEID FROM SHIFTASSIGNMENTPUB WHERE ");
		buf.append(" WORKRESOURCEID IN ").append(m_dmo.createInClause(empIDs)).append(")");

		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("refreshLastPublishedDate QRY= " + buf.toString());
		}

		m_dmo.executeCommand(buf.toString());
	}

	/**
	 * @param empIDs
	 * @throws JdmoException
	 */
	public void lockEmployees(Collection empIDs) throws JdmoException {
		// The update sets ID to itself, so no value changes, but the statement still takes the
		// database's write locks on the listed EMPLOYEELASTPUBDATE rows for the rest of the
		// current transaction.
		StringBuffer buf = new StringBuffer(256);
		buf.append("UPDATE EMPLOYEELASTPUBDATE SET ID=ID WHERE ID IN ").append(m_dmo.createInClause(empIDs));

		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("lockEmployees QRY= " + buf.toString());
		}
		m_dmo.executeCommand(buf.toString());
	}

	/**
	 * @param empIDs
	 * @param activityIDs
	 * @param endDate
	 * @throws Exception
	 */
	public Collection getHoursPerDayForEmpsBetweenLastPubDateAndGivenDate(Collection empIDs, Collection activityIDs, Date endDate) throws Exception {
		// Joins hour rows (alias A) to EMPLOYEELASTPUBDATE (alias B) by employee and keeps rows
		// ending at or after that employee's last published date, optionally filtered by activity
		// and employee, capped by column index 8 when endDate is given, and limited to pending,
		// approved or denied status. The join table is appended right after
		// appendFromWhereStatement, which stops before any WHERE, as
		// getCountOfAllDirtyTOHoursPerDay shows by adding its own.
		StringBuffer buf = new StringBuffer(256);
		buf.append(getSelectStatement());
		appendFromWhereStatement(buf);
		buf.append(" , EMPLOYEELASTPUBDATE B ");

		buf.append("  WHERE ENDTIME >=  B.LASTPUBLISHEDDATE  AND B.ID = A.");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(1));
		appendActivityIdsClause(buf, activityIDs, " AND ");
		appendEmpIdsClause(buf, empIDs, " AND ");
		// With a null endDate there is no upper cap and every row after the last published date
		// qualifies.
		if (endDate != null) {
			buf.append(" AND ").append(TOHoursPerDayFieldInfo.getColumnName(8));
			buf.append("<= '").append(JdmoUtil.formatDBString(endDate)).append("' ");
		}

		// getValidHoursPerDayClause(true) brings its own leading AND.
		buf.append(getValidHoursPerDayClause(true));

		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getHoursPerDayForEmpsBetweenLastPubDateAndGivenDate QRY= " + buf.toString());
		}

		return getObjectsFromFullSqlQuery(buf.toString());
	}

	/**
	 * @param empIDs
	 * @param activityIDs
	 * @param dateRange
	 */
	public Collection getValidHoursPerDayForDateRangeOnlyAfterLastPubDate(Collection empIDs, Collection activityIDs, TimeRange dateRange) throws Exception {
		// Same join and status filter as getHoursPerDayForEmpsBetweenLastPubDateAndGivenDate, but
		// bounded by overlap with dateRange instead of an end cap; a null dateRange leaves only
		// the last-published-date bound.
		StringBuffer buf = new StringBuffer(256);
		buf.append(getSelectStatement());
		appendFromWhereStatement(buf);
		buf.append(" , EMPLOYEELASTPUBDATE B ");
		buf.append("  WHERE ENDTIME >=  B.LASTPUBLISHEDDATE  AND B.ID = A.");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(1));
		appendActivityIdsClause(buf, activityIDs, " AND ");
		appendEmpIdsClause(buf, empIDs, " AND ");
		buf.append(getValidHoursPerDayClause(true));
		appendDateRangeClause(buf, dateRange, " AND ");
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getValidHoursPerDayForDateRangeOnlyAfterLastPubDate QRY= " + buf.toString());
		}
		return getObjectsFromFullSqlQuery(buf.toString());
	}

	/**
	 * @param strSql
	 */
	private Collection getObjectsFromFullSqlQuery(String strSql) throws BbmFinderException {

		// Runs a complete SQL text and maps each row with readObjectFromDB, reading at most
		// m_lRecords rows. The counter stops the loop when it reaches zero, so 0 returns an empty
		// list, while a negative limit never reaches zero by decrementing and every row is read.
		// Any failure from the query or the mapping is rethrown as BbmFinderException.
		ArrayList arrItems = new ArrayList();

		try {
			JdmoRowset rs = m_dmo.createRowset(strSql);
			ValueObjectBase item;
			long lCount = this.m_lRecords;
			while (rs.next() && (lCount != 0)) {
				item = readObjectFromDB(rs);
				arrItems.add(item);
				lCount--;
			}
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
		return arrItems;
	}

	/**
	 * @param empIDs
	 * @param startDate
	 * @param endDate
	 * @throws JdmoException
	 */
	public void deleteTOHoursPerDayOnUnPublish(Collection empIDs, Date startDate, Date endDate) throws JdmoException {
		// Deletes event-backed rows of the listed employees that overlap startDate to endDate with
		// strict bounds on both sides, and only when no CALENDAREVENTATTENDEEPUB row still links
		// that employee to that event. With a window from day 1 to day 8, a row from day 7 to day
		// 9 is deleted if its attendee link is gone, while a row ending exactly at the start of
		// day 1 is kept.
		StringBuffer buf = new StringBuffer(256);
		buf.append(" DELETE FROM TIMEOFFHOURSPERDAY WHERE TIMEOFFEVENTID IS NOT NULL AND ");
		buf.append(" STARTTIME < '").append(JdmoUtil.formatDBString(endDate)).append("' AND ");
		buf.append(" ENDTIME > '").append(JdmoUtil.formatDBString(startDate)).append("' AND ");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(1));
		buf.append(" in ").append(m_dmo.createInClause(empIDs));
		buf.append(" AND NOT EXISTS (SELECT ID FROM CALENDAREVENTATTENDEEPUB ");
		buf.append(" WHERE WORKRESOURCEID=EMPLOYEEID AND\tCALENDAREVENTASSIGNMENTID= TIMEOFFEVENTID) ");
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("deleteTOHoursPerDayOnUnPublish QRY= " + buf.toString());
		}
		m_dmo.executeCommand(buf.toString());
	}

	/**
	 * Runs one UNION query whose eight branches each return a label and a count: event rows with
	 * no published attendee, choice rows whose choice no longer exists, rows with neither or both
	 * of event and choice set, attendee rows of EVENTTYPE 512 assignments with no hour row,
	 * choices with no hour row, employees with no last-published-date row, and duplicated event
	 * and choice rows. Nothing is repaired; the result is false when any count is above zero.
	 */
	public boolean checkHealth() throws JdmoException {
		boolean retVal = true;
		StringBuffer buf = new StringBuffer(1024);
		buf.append(" SELECT 'ORPHANED TO-EVENTS, Need to be DELETED' REASON,COUNT(*) COUNT ");
		buf.append("   FROM TIMEOFFHOURSPERDAY  ");
		buf.append(" WHERE TIMEOFFEVENTID IS NOT NULL AND ");
		buf.append(" NOT EXISTS (SELECT ID FROM CALENDAREVENTATTENDEEPUB  ");
		buf.append(" WHERE WORKRESOURCEID=EMPLOYEEID AND CALENDAREVENTASSIGNMENTID= TIMEOFFEVENTID) ");

		buf.append(" UNION ");
		buf.append(" SELECT  'ORPHANED TO-CHOICES, Need to be DELETED' REASON,  COUNT(*) COUNT FROM TIMEOFFHOURSPERDAY  ");
		buf.append(" WHERE TIMEOFFCHOICEID IS NOT NULL AND ");
		buf.append(" NOT EXISTS (SELECT ID from TIMEOFFREQUESTCHOICE C where C.id= TIMEOFFCHOICEID) ");

		buf.append(" UNION ");
		buf.append(" SELECT  'INVALID ROWS, Need to be DELETED' REASON,  COUNT(*) COUNT FROM TIMEOFFHOURSPERDAY  ");
		buf.append(" WHERE (TIMEOFFCHOICEID IS  NULL and TIMEOFFEVENTID is null) OR ( TIMEOFFCHOICEID IS  NOT NULL and TIMEOFFEVENTID is NOT null) ");

		buf.append(" UNION ");
		buf.append(" SELECT  'MISSING TO-EVENTS, Need to be ADDED' REASON,  COUNT(*) COUNT FROM CALENDAREVENTATTENDEEPUB A,CALENDAREVENTASSIGNMENTPUB P  ");
		buf.append(" WHERE P.EVENTTYPE=512 AND P.ID= A.CALENDAREVENTASSIGNMENTID AND ");
		buf.append(" NOT EXISTS (SELECT ID FROM TIMEOFFHOURSPERDAY WHERE EMPLOYEEID=WORKRESOURCEID AND\tCALENDAREVENTASSIGNMENTID= TIMEOFFEVENTID) ");

		buf.append(" UNION ");
		buf.append(" select  'MISSING TO-CHOICES, Need to be ADDED' REASON,  COUNT(*) COUNT from TIMEOFFREQUESTCHOICE c ");
		buf.append(" where NOT EXISTS (SELECT ID FROM TIMEOFFHOURSPERDAY WHERE TIMEOFFCHOICEID = c.id)  ");

		buf.append(" UNION SELECT 'MISSING Entries in last pub date, Need to be ADDED' REASON,  COUNT(*) COUNT FROM EMPLOYEEAM ");
		buf.append(" WHERE not EXISTS (SELECT ID FROM EMPLOYEELASTPUBDATE WHERE EMPLOYEELASTPUBDATE.ID=EMPLOYEEAM.ID) ");

		buf.append(" UNION ");
		// Counts every row whose event ID appears in some (event, employee) group of more than one
		// row: if event 40 has two rows for employee 1 and one for employee 2, all three are
		// counted.
		buf.append(" SELECT 'DUPLICATE TOEVENTS  , Need to be Deleted', COUNT(*) COUNT FROM TIMEOFFHOURSPERDAY WHERE TIMEOFFEVENTID IN  ");
		buf.append(" (SELECT TIMEOFFEVENTID \tFROM TIMEOFFHOURSPERDAY WHERE TIMEOFFEVENTID IS NOT NULL  ");
		buf.append(" GROUP BY TIMEOFFEVENTID ,EMPLOYEEID HAVING COUNT(*) >1 \t) ");
		buf.append(" UNION  ");
		buf.append(" SELECT 'DUPLICATE TOCHOICES, Need to be Deleted', COUNT(*) COUNT FROM TIMEOFFHOURSPERDAY WHERE TIMEOFFCHOICEID IN  ");
		buf.append(" (SELECT TIMEOFFCHOICEID \tFROM TIMEOFFHOURSPERDAY WHERE TIMEOFFCHOICEID IS NOT NULL  ");
		buf.append(" GROUP BY TIMEOFFCHOICEID ,EMPLOYEEID HAVING COUNT(*) >1 \t) ");

		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("checkHealth QRY= " + buf.toString());
		}

		JdmoRowset rs = m_dmo.createRowset(buf.toString());
		StringBuffer sb = new StringBuffer();
		while (rs.next()) {
			// Column 2 holds the count and column 1 the label, in the order each branch selects
			// them.
			int intVal = rs.getInt(2);
			sb.append("\n" + rs.getString(1) + "\t = " + intVal);
			if (intVal > 0) {
				retVal = false;
			}
		}

		// The summary is logged at info on every call, whatever the debug setting.
		m_cat.info("Check Health Status=" + retVal + " : TOHoursPerDay=" + sb.toString());
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("Check Health Status=" + retVal + " : TOHoursPerDay=" + sb.toString());
		}

		return retVal;
	}

	/**
	 * Replaces in memory the status of each row with the current REQUESTSTATUS of the request its
	 * choice belongs to; the map keys from field 4 are matched against TIMEOFFREQUESTCHOICE.ID.
	 * Nothing is written to the database and the same collection is returned, so callers see the
	 * changes on their own objects. When the map is null or empty the collection is returned
	 * without a query.
	 */
	@SuppressWarnings("unchecked")
	public Collection refreshStatusForTOChoices(Collection toHrsPerDayCol) throws JdmoException {
		HashMap toChoiceHrsPerDayMap = ValueObjectUtil.getFieldObjectMap(4, toHrsPerDayCol);
		if (toChoiceHrsPerDayMap == null || toChoiceHrsPerDayMap.isEmpty()) {
			return toHrsPerDayCol;
		}
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT C.ID,R.REQUESTSTATUS FROM REQUEST R, TIMEOFFREQUESTCHOICE C WHERE R.ID=C.TIMEOFFREQUESTID and C.ID  in  ");
		strSQL.append((m_dmo.createInClause(toChoiceHrsPerDayMap.keySet())));
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("refreshStatusForTOChoices QRY= " + strSQL.toString());
		}
		JdmoRowset rs = m_dmo.createRowset(strSQL.toString());
		TOHoursPerDay hrsPerDay;
		ID choiceID;
		String status;
		while (rs.next()) {
			choiceID = rs.getID(1);
			hrsPerDay = (TOHoursPerDay) toChoiceHrsPerDayMap.get(choiceID);
			status = rs.getString(2);
			// Every returned choice ID was one of the map's keys, so the lookup finds its row;
			// only a differing status is set, and getStatus must be non-null for the comparison.
			if (!hrsPerDay.getStatus().equals(status)) {
				if (RequestUtil.isRMDebugEnabled()) {
					m_cat.debug("chaning status for choiceid= " + choiceID + " : hrsPerDay Status=" + hrsPerDay.getStatus() + ": orig status=" + status);
				}
				hrsPerDay.setStatus(status);
			}
		}

		return toHrsPerDayCol;
	}

	/**
	 * @param activitySummaryMap
	 * @param empID
	 * @param startDate
	 * @param endDate
	 */
	public void getHoursPerDayContainedInDateRange(HashMap activitySummaryMap, ID empID, Date startDate, Date endDate, boolean schedOrPending) throws Exception {
		// Sums TOTALMINUTES per activity for one employee over rows lying wholly between startDate
		// and endDate, both ends inclusive, using the same two conditions as
		// getHoursPerDayForCalendar. Each sum is written into the TimeOffActivitySummary the map
		// holds for that activity, as scheduled hours when schedOrPending is true and as pending
		// hours otherwise. Activities without matching rows receive no call, and the map's
		// summaries are the only output.
		StringBuffer buf = new StringBuffer("SELECT ACTIVITYID , SUM(TOTALMINUTES) TOTAL_MINUTES FROM ").append(m_fieldInfo.getTableName()).append(" A WHERE (");
		if (schedOrPending) {
			buf.append(TOHoursPerDayFieldInfo.getColumnName(2)).append(" IS NOT NULL ");
		} else {
			buf.append("(").append(TOHoursPerDayFieldInfo.getColumnName(4)).append(" is not NULL AND ");
			buf.append(TOHoursPerDayFieldInfo.getColumnName(5)).append("=1 AND ");
			buf.append(TOHoursPerDayFieldInfo.getColumnName(12)).append(" in ");
			buf.append(getInClauseTOPendingStatuses()).append(") AND ");
			buf.append(TOHoursPerDayFieldInfo.getColumnName(15)).append(">'");
			buf.append(JdmoUtil.formatDBString(new Date())).append("' ");
		}
		buf.append(") AND");
		buf.append(" STARTTIME >= '").append(JdmoUtil.formatDBString(startDate)).append("' AND ");
		buf.append(" ENDTIME <= '").append(JdmoUtil.formatDBString(endDate)).append("' ");
		// The activity filter uses the map's keys, which are the activity IDs the results are
		// looked up by.
		appendActivityIdsClause(buf, activitySummaryMap.keySet(), " AND ");
		appendEmpIdsClause(buf, Collections.singleton(empID), " AND ");
		buf.append("GROUP BY ").append(" A.").append(TOHoursPerDayFieldInfo.getColumnName(3));

		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getHoursPerDayForCalendar QRY= " + buf.toString());
		}
		JdmoRowset rs = m_dmo.createRowset(buf.toString());
		ID activityID;
		TimeOffActivitySummary activitySummary;
		float hours;
		while (rs.next()) {
			activityID = rs.getID(1);
			activitySummary = (TimeOffActivitySummary) activitySummaryMap.get(activityID);
			// The sum is read as a double and divided by 60.0 so fractional hours survive: 450
			// minutes become 7.5 hours.
			hours = (float) (rs.getDouble(2) / 60.0);
			if (schedOrPending) {
				activitySummary.setScheduled(hours);
			} else {
				activitySummary.setPending(hours);
			}
		}
	}

	public void updateStatusAndRankForTOChoices(Collection toHrsPerDayList) {
		// Intentionally empty
	}

	/**
	 * @param empIDs
	 * @throws Exception
	 */
	public boolean isLastPublishedDateChanged(Collection empIDs) throws Exception {
		// Compares each listed employee's stored date with the latest STARTTIME that employee has
		// in SHIFTASSIGNMENTPUB and returns true when at least one differs. Employees with no
		// shift or no stored row drop out of the join and never count as changed; a missing result
		// row leaves count at -1, which also gives false.
		StringBuffer buf = new StringBuffer();
		buf.append("  SELECT count(1) FROM EMPLOYEELASTPUBDATE P,  ");
		buf.append("  (SELECT MAX(STARTTIME) LASTPUBDATE,WORKRESOURCEID WORKRESOURCEID ");
		buf.append("  FROM SHIFTASSIGNMENTPUB WHERE WORKRESOURCEID IN ").append(m_dmo.createInClause(empIDs));
		buf.append(" group by WORKRESOURCEID)A  ");
		buf.append("  WHERE P.ID = A.WORKRESOURCEID AND P.LASTPUBLISHEDDATE != A.LASTPUBDATE ");

		JdmoRowset rs = m_dmo.createRowset(buf.toString());
		int count = -1;
		if (rs.next()) {
			count = rs.getInt(1);
		}
		boolean result = count > 0;
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("isLastPublishedDateChanged result=" + result + " :QRY= " + buf.toString());
		}
		return result;
	}

	/**
	 * Returns the span from the earliest start to the latest end among one employee's rows with
	 * column index 2 set that overlap dateRange and match the activity filter.
	 */
	public TimeRange findMinMaxTimeRangeOfApprovedTOEvents(ID empID, Collection activityIDs, TimeRange dateRange) throws Exception {

		StringBuffer buf = new StringBuffer(256);
		buf.append(" SELECT MIN(STARTTIME), MAX(ENDTIME) FROM ").append(getFieldInfo().getTableName()).append(" A WHERE ");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(2)).append(" IS NOT NULL ");
		appendDateRangeClause(buf, dateRange, " AND ");
		appendActivityIdsClause(buf, activityIDs, " AND ");
		appendEmpIdsClause(buf, Collections.singleton(empID), " AND ");

		JdmoRowset rs = m_dmo.createRowset(buf.toString());
		TimeRange range = null;
		if (rs.next()) {
			Date startDate = rs.getTimestamp(1);
			Date endDate = rs.getTimestamp(2);
			// MIN and MAX over no matching rows still return one row of nulls, so the range stays
			// null in that case.
			if (startDate != null && endDate != null) {
				range = new TimeRange(startDate, endDate);
			}
		}
		return range;
	}

	/**
	 * Returns true only when the number of CALENDAREVENTASSIGNMENTPUB rows whose ID is in eventIDs
	 * equals the collection's size and the collection is non-empty. A duplicate ID in the
	 * collection is found once in the table but counted twice in size, so it yields false.
	 */
	public boolean checkIfNewTOEventsAreCommited(Collection eventIDs) throws Exception {
		StringBuffer buf = new StringBuffer(256);
		buf.append(" select count(ID) from CALENDAREVENTASSIGNMENTPUB where ID ").append(" in ").append(m_dmo.createInClause(eventIDs));

		JdmoRowset rs = m_dmo.createRowset(buf.toString());
		int eventsInDB = -1;
		if (rs.next()) {
			eventsInDB = rs.getInt(1);
		}
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("checkIfNewTOEventsAreCommited eventsInDB=" + eventsInDB + " :eventIDs= " + eventIDs.size() + " QRY=" + buf.toString());
		}
		return eventIDs != null && !eventIDs.isEmpty() && eventsInDB == eventIDs.size() ? true : false;
	}

	/**
	 * Lists (event assignment ID, employee ID) pairs for published attendee rows of EVENTTYPE 512
	 * assignments that lack an hour row for that employee and event, the same set the "MISSING
	 * TO-EVENTS" branch of checkHealth counts. The event comes first and the employee second, the
	 * order deleteTOHoursPerDayForTOEventEmpPairs reads them in.
	 */
	public Collection getMissingTOEventsToBeSynced() throws Exception {
		ArrayList arrItems = new ArrayList();

		StringBuffer buf = new StringBuffer(256);
		buf.append(" SELECT CALENDAREVENTASSIGNMENTID,WORKRESOURCEID ");
		buf.append(" FROM CALENDAREVENTATTENDEEPUB A,CALENDAREVENTASSIGNMENTPUB P ");
		buf.append(" WHERE P.EVENTTYPE=512 AND P.ID= A.CALENDAREVENTASSIGNMENTID AND ");
		buf.append(" NOT EXISTS (SELECT ID FROM TIMEOFFHOURSPERDAY ");
		buf.append(" WHERE EMPLOYEEID=WORKRESOURCEID AND CALENDAREVENTASSIGNMENTID= TIMEOFFEVENTID)");

		JdmoRowset rs = m_dmo.createRowset(buf.toString());
		while (rs.next()) {
			arrItems.add(new IDPair(rs.getID("CALENDAREVENTASSIGNMENTID"), rs.getID("WORKRESOURCEID")));
		}
		return arrItems;
	}

	/**
	 * IDs from EMPLOYEEAM that have no EMPLOYEELASTPUBDATE row, the set counted by the
	 * last-published-date branch of checkHealth; the result is a collection of IDs as
	 * insertLastPublishedDate takes.
	 */
	public Collection getMissingEntriesInLastPubDate() throws Exception {
		ArrayList arrItems = new ArrayList();
		StringBuffer buf = new StringBuffer(256);
		buf.append(" SELECT ID FROM EMPLOYEEAM WHERE NOT EXISTS ( SELECT ID ");
		buf.append(" FROM EMPLOYEELASTPUBDATE WHERE EMPLOYEELASTPUBDATE.ID=EMPLOYEEAM.ID) ");

		JdmoRowset rs = m_dmo.createRowset(buf.toString());
		while (rs.next()) {
			arrItems.add(rs.getID("ID"));
		}
		return arrItems;
	}

	/**
	 * Creates a temporary table of (employee, start, end) and fills it in one batch with a row for
	 * each key of empIDStDateMap, the start taken from that map and the end from empIDEnDateMap
	 * under the same key. Both values must be Calendar objects, and the end map must hold every
	 * key of the start map. Returns the native table name for use in a FROM clause.
	 */
	private String createTempTableToQueryTOHrPerDayForRange(Jdmo dmo, HashMap empIDStDateMap, HashMap empIDEnDateMap) throws JdmoException, Exception {
		StringBuffer strSQL = new StringBuffer();
		String strTableName = "EMPTOHOURSPERDAYDATERANGE";
		String strNativeTempName = dmo.getNativeTemptableName(strTableName);
		try {
			// The drop uses the logical name while creation uses the native name; any error from
			// the drop, such as the table not existing yet, is ignored so the rebuild goes on.
			dmo.dropTempTable(strTableName);
		} catch (Exception e) {
		}
		strSQL.append(strNativeTempName);
		strSQL.append(" (EMPLOYEEID int, STARTTIME DATETIME , ENDTIME DATETIME )");
		dmo.createTempTable(strSQL.toString());
		JdmoPCommand pc = dmo.createPCommand("insert into " + strNativeTempName + " values (?,?,?)");
		HashMap param = new HashMap();
		ID empId;

		for (Iterator iter = empIDStDateMap.keySet().iterator(); iter.hasNext();) {
			empId = ((ID) iter.next());
			param.clear();
			// Parameters are keyed by their 1-based position, matching the three placeholders of
			// the insert in order; the same map is cleared and refilled for each employee.
			param.put(new Integer(1), new Integer(empId.toInt()));
			param.put(new Integer(2), ((Calendar) empIDStDateMap.get(empId)).getTime());
			param.put(new Integer(3), ((Calendar) empIDEnDateMap.get(empId)).getTime());
			pc.setParams(param);
			pc.addBatch();
		}

		dmo.executeBatchPCommand(pc);

		return strNativeTempName;
	}

	/**
	 * Loads rows overlapping a window per employee, restricted to rows with column index 2 set or
	 * rows meeting the pending condition, optionally by activity, and groups them by field 10.
	 * With more than one employee the windows come from a temporary table joined on employee; with
	 * exactly one, its window becomes an ordinary date clause plus an employee filter. A null or
	 * empty map returns an empty map without a query.
	 */
	public HashMap getHoursPerDayForRange(HashMap empStDateMap, HashMap empEnDateMap, Collection activityIDs) throws Exception {

		if (empStDateMap == null || empStDateMap.isEmpty() || empEnDateMap == null || empEnDateMap.isEmpty()) {
			m_cat.debug("one of  the Maps is empty");
			return new HashMap();
		}

		StringBuffer buf = getSelectStatement();
		appendFromWhereStatement(buf);

		if (empStDateMap != null && empStDateMap.size() > 1) {

			String tmpTable = createTempTableToQueryTOHrPerDayForRange(getDMO(), empStDateMap, empEnDateMap);

			buf.append(", ").append(tmpTable).append(" C WHERE ");
			// STARTTIME <= window end and ENDTIME > window start is the same strict form the
			// single-employee branch gets by passing overlap false, so both branches select rows
			// alike.
			buf.append("  A.STARTTIME <= C.ENDTIME AND A.ENDTIME > C.STARTTIME AND A.EMPLOYEEID = C.EMPLOYEEID ");
		} else {

			// With one entry in the start map, its only value is the start; the end is the first
			// value of the end map.
			TimeRange dateRange = new TimeRange(((Calendar) empStDateMap.values().iterator().next()).getTime(), ((Calendar) empEnDateMap.values().iterator().next()).getTime());
			appendDateRangeClause(buf, dateRange, " WHERE ", false);
			appendEmpIdsClause(buf, empStDateMap.keySet(), " AND ");

		}

		// Both branches leave a complete WHERE condition, so the status test joins with AND;
		// unlike getHoursPerDayForCalendar, the column 2 test and the pending test are combined
		// with OR here.
		buf.append("AND ( ");

		buf.append(TOHoursPerDayFieldInfo.getColumnName(2)).append(" IS NOT NULL ");
		buf.append("OR (").append(TOHoursPerDayFieldInfo.getColumnName(4)).append(" is not NULL AND ");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(5)).append("=1 AND ");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(12)).append(" in ");
		buf.append(getInClauseTOPendingStatuses()).append(" AND ");
		buf.append(TOHoursPerDayFieldInfo.getColumnName(15)).append(">'");
		buf.append(JdmoUtil.formatDBString(new Date())).append("')) ");

		appendActivityIdsClause(buf, activityIDs, " AND ");

		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("getHoursPerDayForCalendar QRY= " + buf.toString());
		}
		return TOHoursPerDayUtil.groupByField(10, getObjectsFromFullSqlQuery(buf.toString()));
	}

	/**
	 * Upserts rows by their employee/event/choice key: the keys go into a temporary table, which
	 * is joined to the stored table with a null event or choice treated as 0. Each match gets the
	 * stored ID set on the incoming object and is queued for update; everything else is created.
	 * The map lookup relies on getUniqueKey producing the same text as the UNIQ_KEY column.
	 */
	@SuppressWarnings("unchecked")
	public void insertOrUpdateObjects(Collection toHoursPerDayToIns) throws Exception {

		Collection toHoursPerDayToUpdate = new ArrayList();
		ID id;
		StringBuffer buf = new StringBuffer(256);
		HashMap hrsPerDayMap = new HashMap();
		TOHoursPerDay hoursPerDay;

		for (Iterator iterator = toHoursPerDayToIns.iterator(); iterator.hasNext();) {
			hoursPerDay = (TOHoursPerDay) iterator.next();
			// Incoming objects sharing a unique key collapse to the last one put into the map, so
			// only that one is written.
			hrsPerDayMap.put(hoursPerDay.getUniqueKey(), hoursPerDay);
		}

		// UNIQ_KEY joins the three IDs as text with "_" between them, 0 standing in for a null ID:
		// employee 12, event 40 and no choice give "12_40_0".
		buf.append(" SELECT H.ID, CAST(ISNULL( H.EMPLOYEEID,0) AS VARCHAR(15))+'_' + ");
		buf.append(" CAST (ISNULL(H.TIMEOFFEVENTID,0)AS VARCHAR(15))+'_'+");
		buf.append(" CAST ( ISNULL(H.TIMEOFFCHOICEID,0)AS VARCHAR(15)) UNIQ_KEY FROM ");
		buf.append(createTempTableTOCheckForUniqueKey(toHoursPerDayToIns));

		buf.append(" T, TIMEOFFHOURSPERDAY H WHERE T.EMPLOYEEID= H.EMPLOYEEID ");
		buf.append(" AND ISNULL(T.TIMEOFFEVENTID,0)= ISNULL(H.TIMEOFFEVENTID,0) ");
		buf.append(" AND ISNULL(T.TIMEOFFCHOICEID,0)=ISNULL(H.TIMEOFFCHOICEID,0)");

		JdmoRowset rs = m_dmo.createRowset(buf.toString());
		while (rs.next()) {
			// remove means that when several stored rows match one key only the first updates the
			// object; later matches get null and are skipped, and whatever remains in the map is
			// created afterwards.
			hoursPerDay = (TOHoursPerDay) hrsPerDayMap.remove(rs.getString("UNIQ_KEY"));
			if (hoursPerDay == null) {
				continue;
			}
			id = rs.getID("ID");
			hoursPerDay.setID(id);
			toHoursPerDayToUpdate.add(hoursPerDay);
		}

		// Updates run before creates, and each step is skipped when it has nothing to write.
		if (toHoursPerDayToUpdate != null && !toHoursPerDayToUpdate.isEmpty()) {
			updateObjects(toHoursPerDayToUpdate);
		}

		if (hrsPerDayMap != null && !hrsPerDayMap.values().isEmpty()) {
			createObjects(hrsPerDayMap.values());
		}

	}

	/**
	 * Same temporary-table pattern as createTempTableToQueryTOHrPerDayForRange, holding one
	 * (employee, event, choice) row per incoming object; every object needs a non-null employee ID
	 * because toInt is called on it.
	 */
	@SuppressWarnings("unchecked")
	private String createTempTableTOCheckForUniqueKey(Collection toHoursPerDayToIns) throws JdmoException, Exception {
		StringBuffer strSQL = new StringBuffer();
		String strTableName = "NEWTOHOURSPERDAY";
		Jdmo dmo = getDMO();
		String strNativeTempName = dmo.getNativeTemptableName(strTableName);
		try {
			dmo.dropTempTable(strTableName);
		} catch (Exception e) {
		}
		strSQL.append(strNativeTempName);
		strSQL.append(" (EMPLOYEEID int, TIMEOFFEVENTID INT , TIMEOFFCHOICEID INT )");
		dmo.createTempTable(strSQL.toString());
		JdmoPCommand pc = dmo.createPCommand("insert into " + strNativeTempName + " values (?,?,?)");
		HashMap param = new HashMap();
		TOHoursPerDay hoursPerDay;

		for (Iterator iterator = toHoursPerDayToIns.iterator(); iterator.hasNext();) {
			hoursPerDay = (TOHoursPerDay) iterator.next();
			param.clear();
			param.put(new Integer(1), new Integer(hoursPerDay.getEmployeeID().toInt()));
			// A missing event or choice is stored as 0, which lines up with the ISNULL(...,0)
			// comparisons in insertOrUpdateObjects.
			param.put(new Integer(2), new Integer(hoursPerDay.getTOEventID() != null ? hoursPerDay.getTOEventID().toInt() : 0));
			param.put(new Integer(3), new Integer(hoursPerDay.getTOChoiceID() != null ? hoursPerDay.getTOChoiceID().toInt() : 0));
			pc.setParams(param);
			pc.addBatch();
		}

		dmo.executeBatchPCommand(pc);

		return strNativeTempName;
	}

	/**
	 * @param pool
	 * @param empIds
	 * @param stDate
	 * @param enDate
	 */
	public String getOrderedTOWaitlistsQry(TOPool pool, Collection empIds, Date stDate, Date enDate) throws Exception {
		// Builds, but does not run, SQL selecting distinct hour rows with their request ID for
		// requests of employees assigned to the pool at the row's start, limited to
		// TIMEOFFCHOICERANK 1, STATUS 8, an expiry after now and overlap with stDate to enDate.
		// The ORDER BY follows the pool's priority settings, each a pair of a numeric column code
		// and a direction, read until the first unusable entry.
		Date now = new Date();
		// now is captured once and reused as a literal in every time comparison, so all of them
		// use the same instant.
		final String nowStr = " '" + JdmoUtil.formatDBString(now) + "' ";
		final StringBuffer selectClause = new StringBuffer();
		selectClause.append(" SELECT DISTINCT A.*,C.TIMEOFFREQUESTID ");
		StringBuffer fromClause = new StringBuffer();
		fromClause.append(" FROM WORKRESOURCETOPOOL WRO , TIMEOFFREQUESTCHOICE C, TIMEOFFHOURSPERDAY A ,REQUEST REQ ");
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(" WHERE REQ.EMPLOYEEID = WRO.WORKRESOURCEID AND C.TIMEOFFREQUESTID=REQ.ID ");
		whereClause.append(" AND A.TIMEOFFCHOICEID=C.ID AND A.TIMEOFFCHOICERANK=1 AND A.STATUS=8 ");
		// A null WRO.ENDTIME means open-ended membership; otherwise the row must start within the
		// half-open interval from WRO.STARTTIME to WRO.ENDTIME.
		whereClause.append(" AND (A.STARTTIME<WRO.ENDTIME OR WRO.ENDTIME IS NULL) AND A.STARTTIME>=WRO.STARTTIME ");
		whereClause.append(" AND A.STARTTIME < '").append(JdmoUtil.formatDBString(enDate)).append("'");
		whereClause.append(" AND A.ENDTIME > '").append(JdmoUtil.formatDBString(stDate)).append("' ");

		whereClause.append(" AND WRO.TOPOOLID  = ").append(pool.getID().toInt());
		appendEmpIdsClause(whereClause, empIds, " AND ");

		whereClause.append(" AND A.EXPIRYDATE >").append(nowStr);

		StringBuffer sortClause = new StringBuffer();

		Pair[] wlPriorityorder = pool.getTOWaitlistPriortyOrderSettings();
		boolean addWltable = false;
		boolean addRanktable = false;
		boolean addEMPAMtable = false;

		int sortCol;
		String sorDirStr;
		for (int i = 0; i < wlPriorityorder.length; i++) {
			sortCol = -1;
			sorDirStr = null;
			try {
				Pair pair = wlPriorityorder[i];
				if (pair == null) {
					break;
				}
				String sortColStr = (String) pair.getFirst();

				sorDirStr = (String) pair.getSecond();

				// A null pair, an empty or whitespace value, the code "NA" or an unparsable code
				// ends the list rather than skipping that one entry, so every later setting is
				// ignored.
				if (StringUtil.isEmptyOrWhiteSpace(sortColStr) || StringUtil.isEmptyOrWhiteSpace(sorDirStr) || sortColStr.equals("NA")) {
					break;
				}
				sortCol = Integer.parseInt(sortColStr);
			} catch (Exception e) {
				break;
			}

			String str = null;

			// Codes map to sort expressions: 7 submission time, 19 the employee's current rank, 22
			// EMPAM.STARTTIME, 26 waitlist creation time, 25 days from waitlist creation to now,
			// 29 total minutes, 28 duration in seconds, 30 start time. Codes 19, 22, 25 and 26
			// also flag the extra table they need, and any other code ends the loop.
			if (sortCol == 7) {
				str = "REQ.SUBMITTEDON";
			} else if (sortCol == 19) {
				addRanktable = true;
				str = "EMPRANK.RANK";
			} else if (sortCol == 22) {
				addEMPAMtable = true;
				str = "EMPAM.STARTTIME ";
			} else if (sortCol == 26) {
				addWltable = true;
				str = "TOW.CREATEDON ";
				// the sort direction is inverted for this column
				sorDirStr = " DESC ".trim().equalsIgnoreCase(sorDirStr == null ? null : sorDirStr.trim()) ? " ASC " : " DESC ";
			} else if (sortCol == 25) {
				addWltable = true;
				str = "DATEDIFF(D,TOW.CREATEDON," + nowStr + ")";
			} else if (sortCol == 29) {
				str = "A.TOTALMINUTES";
			} else if (sortCol == 28) {
				str = "DATEDIFF(ss,A.STARTTIME,A.ENDTIME)";
			} else if (sortCol == 30) {
				str = "A.STARTTIME";
			}

			if (str == null) {
				break;
			}

			// Each sort expression is also added to the select list, since a SELECT DISTINCT query
			// can only be ordered by expressions it selects.
			selectClause.append(" , " + str);

			// Because every exit from the loop is a break, the entries written here are
			// consecutive from index 0, so i > 0 reliably tells whether ORDER BY has already been
			// written.
			sortClause.append(i > 0 ? " ," : " ORDER BY ").append(str).append(" ").append(sorDirStr);

		}

		// always order by request ID last to keep the ordering stable
		sortClause.append(sortClause.length() > 5 ? " ," : " ORDER BY ").append(" C.TIMEOFFREQUESTID ASC ");

		// The rank table is LEFT JOINed, so employees with no current rank still appear with a
		// null rank; the waitlist and EMPLOYEEAM tables are inner-joined through extra WHERE
		// conditions.
		if (addRanktable) {
			fromClause.append(" LEFT JOIN (SELECT EMPLOYEEID, RANK FROM EMPLOYEERANK WHERE STARTTIME< ").append(nowStr);
			fromClause.append(" AND (ENDTIME>").append(nowStr).append(" OR ENDTIME IS NULL)");
			fromClause.append(")EMPRANK ON EMPRANK.EMPLOYEEID=REQ.EMPLOYEEID ");
		}

		if (addWltable) {
			fromClause.append(", TIMEOFFWAITLIST TOW");
			whereClause.append(" AND TOW.TIMEOFFREQUESTID=REQ.ID ");
		}
		if (addEMPAMtable) {
			fromClause.append(", EMPLOYEEAM EMPAM");
			whereClause.append(" AND EMPAM.ID= A.EMPLOYEEID ");
		}

		selectClause.append(fromClause.toString()).append(whereClause.toString()).append(sortClause.toString());

		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.info(selectClause.toString());
		}

		return selectClause.toString();
	}

	/**
	 * Returns hour rows whose choice references, through TRC.REFERENCESPID, an SP row with
	 * FROMDATE equal to start and TODATE equal to end, for requests of the listed employees still
	 * "pending" or "waitlist" and for choices ending after now. A null or empty list returns an
	 * immutable empty list without a query.
	 */
	public Collection<TOHoursPerDay> getHoursPerDayGeneratedByReferenceSchedule(Collection<ID> empIDs, Date start, Date end) throws BbmFinderException {

		if (empIDs == null || empIDs.isEmpty()) {
			return Collections.emptyList();
		}
		String sql = "select THD.*  " + "from TIMEOFFHOURSPERDAY THD " + "inner join TIMEOFFREQUESTCHOICE TRC on TRC.ID = THD.TIMEOFFCHOICEID " + "inner join REQUEST R on TRC.TIMEOFFREQUESTID = R.ID " + "inner join SP on SP.SID = TRC.REFERENCESPID "
				+ "where R.EMPLOYEEID in %s " + "and R.REQUESTSTATUS in ( 'pending' , 'waitlist' ) " + "and SP.FROMDATE = '%s' and SP.TODATE = '%s'   and TRC.ENDTIME > '%s' ";
		Date now = new Date();
		try {
			// The four %s slots are filled in order with the employee IN list, start, end and now,
			// each date formatted by JdmoUtil.formatDBString; a failure building the IN list
			// becomes BbmFinderException.
			sql = String.format(sql, this.m_dmo.createInClause(empIDs), JdmoUtil.formatDBString(start), JdmoUtil.formatDBString(end), JdmoUtil.formatDBString(now));
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
		return this.getObjectsGivenFullSqlQueryStr(sql);
	}

	/**
	 * Loads every row whose TIMEOFFCHOICEID is in the list; the condition uses the A alias like
	 * the other getObjects(String) callers. Null or empty input returns an immutable empty list,
	 * and a failure building the IN list becomes BbmFinderException.
	 */
	@SuppressWarnings("unchecked")
	public Collection<TOHoursPerDay> getHoursPerDayFromTOChoiceList(Collection<ID> toChoiceList) throws BbmFinderException {
		if (toChoiceList == null || toChoiceList.isEmpty()) {
			return Collections.emptyList();
		}
		try {
			String sql = " A.TIMEOFFCHOICEID in " + this.m_dmo.createInClause(toChoiceList);

			return getObjects(sql);
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
	}
}
