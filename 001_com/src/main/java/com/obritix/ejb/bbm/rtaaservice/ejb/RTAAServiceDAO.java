package com.obritix.ejb.bbm.rtaaservice.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.rtaaservice.model.ActivityMapping;
import com.obritix.ejb.bbm.rtaaservice.model.AdheranceOverride;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.TreeSet;

public class RTAAServiceDAO {
	private static Jdmo getJdmo() {
		return new Jdmo();
	}

	/**
	 * Returns an empty list right away for an empty input, so no query with an empty IN clause is
	 * built.
	 */
	public Collection getActivityMappingsByID(Collection colActivityIDs) throws JdmoException {
		HashMap hmActivityMappings = new HashMap();

		// Check in.
		Jdmo jdmo = getJdmo();

		// Execute.
		try {
			// Nothing to look up.
			if (colActivityIDs.isEmpty()) {
				return new LinkedList();
			}

			// Build query.
			String strQuery = "SELECT ACTIVITYID, MAPPEDACTIVITYID, LASTMODIFIEDAT FROM ACTIVITYMAPPING WHERE ACTIVITYID IN ";
			strQuery += jdmo.createInClause(colActivityIDs);
			strQuery += " ORDER BY ACTIVITYID";

			// Get rowset for activity ids.
			JdmoRowset r = jdmo.createRowset(strQuery);

			// Initialize.
			ActivityMapping activityMapping = null;

			// Grouping depends on the ORDER BY ACTIVITYID above. All rows for one activity must be
			// adjacent, or the same ID would start a new mapping and overwrite the earlier one in
			// the hash.
			while (r.next()) {
				// Get current IDs.
				ID idActivity = r.getID("ACTIVITYID");
				ID idMappedActivity = r.getID("MAPPEDACTIVITYID");

				// The first row opens a mapping. Each later change of ACTIVITYID stores the
				// finished mapping and opens a new one.
				if (activityMapping == null) {
					// Start with this activity id.
					activityMapping = new ActivityMapping(idActivity);
				} else if (!activityMapping.getActivityID().equals(idActivity)) {
					// New row.  Save to hash before moving to next.
					hmActivityMappings.put(activityMapping.getActivityID(), activityMapping);

					// Start with this activity id.
					activityMapping = new ActivityMapping(idActivity);
				}

				// Add mapped activity id.
				activityMapping.getMappedActivityIDs().add(idMappedActivity);
			}

			// Save last mapping to hash.
			if (activityMapping != null)
				hmActivityMappings.put(activityMapping.getActivityID(), activityMapping);

			// Instead of returning those found in the database, we want to return
			// what's in the hash for each of the passed activity IDs.
			LinkedList llActivityMappings = new LinkedList();

			// The result follows the order of the input collection and has one entry per input ID,
			// including duplicates. IDs with no rows get an empty mapping instead of being left
			// out.
			Iterator i = colActivityIDs.iterator();
			while (i.hasNext()) {
				ID idActivity = (ID)i.next();

				// Grab the mapping we built up if there was one.
				activityMapping = (ActivityMapping)hmActivityMappings.get(idActivity);

				// If none in the hash (because none in the database), add it now.
				if (activityMapping == null)
					activityMapping = new ActivityMapping(idActivity);

				llActivityMappings.add(activityMapping);
			}

			return llActivityMappings;
		} finally {
			// Cleanup.
			jdmo.cleanUp();
		}
	}

	public void updateActivityMapping(ActivityMapping activityMapping) throws JdmoException {
		// Check in.
		Jdmo jdmo = getJdmo();

		// Execute.
		try {
			// Delete any existing.
			String strQuery = "DELETE FROM ACTIVITYMAPPING WHERE ACTIVITYID = ";
			// The old mapping rows are deleted in the same batch as the inserts. An empty
			// mapped-ID set therefore just removes the activity's mapping.
			strQuery += activityMapping.getActivityID().toString();
			jdmo.addBatch(strQuery);

			// Add new rows individually.
			Iterator i = activityMapping.getMappedActivityIDs().iterator();
			while (i.hasNext()) {
				ID idMappedActivity = (ID)i.next();
				HashMap hm = new HashMap();
				hm.put("ACTIVITYID", activityMapping.getActivityID().toString());
				hm.put("MAPPEDACTIVITYID", idMappedActivity.toString());
				Calendar.getInstance().getTime();
				jdmo.addBatchInsert("ACTIVITYMAPPING", hm);
			}
			jdmo.executeBatch();
		} finally {
			// Cleanup.
			jdmo.cleanUp();
		}
	}

	public void deleteActivityMappingsByID(Collection colActivityIDs) throws JdmoException {
		// Check in.
		Jdmo jdmo = getJdmo();

		// Execute.
		try {
			// Build delete.
			String strQuery = "DELETE FROM ACTIVITYMAPPING WHERE ACTIVITYID IN ";
			strQuery += jdmo.createInClause(colActivityIDs);

			// Execute.
			jdmo.executeCommand(strQuery);
		} finally {
			// Cleanup.
			jdmo.cleanUp();
		}
	}

	public void createAdheranceOverride(Collection colEmployeeIDs, Timestamp tsStartDate, Timestamp tsEndDate, String approveBy, String strComment)
		throws JdmoException {
		updateAdheranceOverride(colEmployeeIDs, tsStartDate, tsEndDate, false, approveBy, strComment);
	}

	public void deleteAdheranceOverride(Collection colEmployeeIDs, Timestamp tsStartDate, Timestamp tsEndDate)
		throws JdmoException {
		updateAdheranceOverride(colEmployeeIDs, tsStartDate, tsEndDate, true, null, null);
	}

	/**
	 * Shared by create and delete. Both clear the window first and then insert one row per
	 * employee, with ISDELETED telling the two apart. A delete is therefore recorded as a flagged
	 * row, not as removal.
	 */
	private void updateAdheranceOverride(Collection colEmployeeIDs, Timestamp tsStartDate, Timestamp tsEndDate, boolean bDelete, String approveBy, String strComment)
		throws JdmoException {
		// Check in.
		Jdmo jdmo = getJdmo();

		// Execute.
		try {
			Timestamp tsStartDateCopy = new Timestamp(tsStartDate.getTime());
			Timestamp tsEndDateCopy = new Timestamp(tsEndDate.getTime());

			// Delete any from coming editing interval that are overlapped by new override.  If
			// they are totally encompassed, we need to split into two later with the differing delete flag.
			deleteOverlappingOverrides(colEmployeeIDs, tsStartDate, tsEndDate, jdmo);

			// create last modified date.
			Date dateLastModified = Calendar.getInstance().getTime();
			Timestamp tsLastModified = new Timestamp(dateLastModified.getTime());

			// Create insert fields.
			String[] arrFieldNames = {"ID", "EMPLOYEEID", "STARTTIME", "ENDTIME", "LASTMODIFIEDAT", "ISDELETED", "APPROVEDBY", "ADHERENCEOVRCOMMENT"};
			int[] arrFieldTypes = {Types.INTEGER, Types.INTEGER, Types.TIMESTAMP, Types.TIMESTAMP, Types.TIMESTAMP, Types.BOOLEAN, Types.VARCHAR, Types.VARCHAR};
			ArrayList colFieldValues = new ArrayList();

			Iterator itEmployeeID = colEmployeeIDs.iterator();
			while(itEmployeeID.hasNext()) {
				ID idEmployee = (ID)itEmployeeID.next();
				// ID is left null in each row.
				Object[] arrFieldValues = {null, idEmployee, tsStartDate, tsEndDate, tsLastModified, new Boolean(bDelete), approveBy, strComment};
				colFieldValues.add(arrFieldValues);
			}

			// Issue insert.
			jdmo.insertBatchAndExecute("ADHERENCEOVERRIDE", arrFieldNames, arrFieldTypes, colFieldValues);
		} finally {
			// Cleanup.
			jdmo.cleanUp();
		}
	}

	public HashMap getAdheranceOverrides(Collection colEmployeeIDs, Timestamp tsStartDate, Timestamp tsEndDate)
		throws JdmoException {
		// Check in.
		Jdmo jdmo = getJdmo();

		// Execute.
		try {
			HashMap hmAdheranceOverrides = new HashMap();

			// Initialize Hash with colls.
			Iterator i = colEmployeeIDs.iterator();
			while (i.hasNext()) {
				ID idEmployee = (ID)i.next();
				hmAdheranceOverrides.put(idEmployee, new LinkedList());
			}

			// With a missing bound, every employee still maps to an empty list and no query is
			// run.
			if (tsStartDate == null || tsEndDate == null) {
				return hmAdheranceOverrides;
			}

			// Build query.
			String strQuery = "SELECT EMPLOYEEID, STARTTIME, ENDTIME, LASTMODIFIEDAT, ISDELETED, APPROVEDBY, ADHERENCEOVRCOMMENT FROM ADHERENCEOVERRIDE WHERE ";
			// Selects any row that touches the range, including rows that end exactly at the start
			// or begin exactly at the end.
			strQuery += "ENDTIME >= '" + JdmoUtil.formatDBString(tsStartDate) + "' ";
			strQuery += "AND STARTTIME <= '" + JdmoUtil.formatDBString(tsEndDate) + "' ";
			strQuery += "AND EMPLOYEEID IN " + jdmo.createInClause(colEmployeeIDs);

			strQuery += " ORDER BY STARTTIME";

			// Get rowset.
			JdmoRowset r = jdmo.createRowset(strQuery);
			while (r.next()) {
				// Get current.
				ID idEmployee = r.getID("EMPLOYEEID");
				Timestamp tsEntryStartDate = r.getTimestamp("STARTTIME");
				Timestamp tsEntryEndDate = r.getTimestamp("ENDTIME");
				Timestamp tsLastModified = r.getTimestamp("LASTMODIFIEDAT");
				boolean bIsDeleted = r.getBoolean("ISDELETED");
				String approvedBy = r.getString("APPROVEDBY");
				if (r.wasNull())
					approvedBy = null;
				String strComment = r.getString("ADHERENCEOVRCOMMENT");
				if (r.wasNull())
					strComment = null;

				// Clip.
				if (tsEntryStartDate.before(tsStartDate))
					tsEntryStartDate = tsStartDate;
				if (tsEntryEndDate.after(tsEndDate))
					tsEntryEndDate = tsEndDate;

				AdheranceOverride adheranceOverride = new AdheranceOverride(idEmployee, tsEntryStartDate, tsEntryEndDate, tsLastModified, bIsDeleted, approvedBy, strComment);
				// The map was pre-filled from colEmployeeIDs, and the IN clause limits rows to
				// those employees, so a list is always present here.
				Collection colAdheranceOverrides = (Collection)hmAdheranceOverrides.get(idEmployee);
				colAdheranceOverrides.add(adheranceOverride);
			}

			return hmAdheranceOverrides;
		} finally {
			// Cleanup.
			jdmo.cleanUp();
		}
	}

	public void updateAdheranceExceptions(Collection colAdheranceExceptions, Date dateStart, Date dateEnd) throws JdmoException {
		// Check in.
		Jdmo jdmo = getJdmo();

		// Execute.
		try {
			// Figure out which employees and pay periods this covers so we can delete all currents and replace with exceptions.
			Collection colEmployeeIDs = new TreeSet();
			Collection colPayPeriodIDs = new TreeSet();
			boolean bIncludeNullPayPeriodID = false;
			Iterator i = colAdheranceExceptions.iterator();
			while (i.hasNext()) {
				RTAAException rtaaException = (RTAAException)i.next();

				// Employee.
				colEmployeeIDs.add(rtaaException.getEmployeeID());

				// Pay Period.
				if (rtaaException.getPayPeriodID() == null)
					bIncludeNullPayPeriodID = true;
				else
					colPayPeriodIDs.add(rtaaException.getPayPeriodID());
			}

			// Delete current exceptions for those employees/pay period listed.
			String strQuery = "DELETE FROM ADHERENCEEXCEPTION WHERE EMPLOYEEID IN " + jdmo.createInClause(colEmployeeIDs);
			// Deletes cover exactly the pay periods present in the input, where a null pay period
			// ID matches rows whose PAYPERIODID IS NULL. When the input has no pay period at all,
			// the delete is limited by employee only.
			if (bIncludeNullPayPeriodID) {
				if (colPayPeriodIDs.isEmpty())
					strQuery += " AND PAYPERIODID IS NULL";
				else
					strQuery += " AND (PAYPERIODID IN " + jdmo.createInClause(colPayPeriodIDs) + " OR PAYPERIODID IS NULL)";
			} else if (!colPayPeriodIDs.isEmpty())
				strQuery += " AND PAYPERIODID IN " + jdmo.createInClause(colPayPeriodIDs);
			jdmo.addBatch(strQuery);

			// Add all rows, one execute per table.
			i = colAdheranceExceptions.iterator();
			while (i.hasNext()) {
				RTAAException rtaaException = (RTAAException)i.next();

				HashMap hm = new HashMap();
				hm.put("EMPLOYEEID", rtaaException.getEmployeeID());
				hm.put("PLANNEDACTIVITYID", rtaaException.getPlannedActivityID());
				// PAYPERIODID is left out of the insert map when null instead of being set to
				// null.
				if (rtaaException.getPayPeriodID() != null)
					hm.put("PAYPERIODID", rtaaException.getPayPeriodID());
				hm.put("ISAPPROVED", JdmoParam.getObject(rtaaException.isApproved()));
				hm.put("STARTTIME", JdmoUtil.formatDBString(new Timestamp(rtaaException.getStartTime().getTime())));
				hm.put("ENDTIME", JdmoUtil.formatDBString(new Timestamp(rtaaException.getEndTime().getTime())));

				jdmo.addBatchInsert("ADHERENCEEXCEPTION", hm);
			}
			jdmo.executeBatch();
		} finally {
			// Cleanup.
			jdmo.cleanUp();
		}
	}

	public HashMap getAdheranceExceptionsByPayPeriodID(Collection colEmployeeIDs, ID idPayPeriod)
		throws JdmoException {
		// Check in.
		Jdmo jdmo = getJdmo();

		// Execute.
		try {
			HashMap hmAdheranceExceptions = new HashMap();

			// Build query.
			String strQuery = "SELECT EMPLOYEEID, PLANNEDACTIVITYID, STARTTIME, ENDTIME, ISAPPROVED FROM ADHERENCEEXCEPTION WHERE EMPLOYEEID IN " + jdmo.createInClause(colEmployeeIDs) + " AND PAYPERIODID ";
			// A null idPayPeriod selects the rows with no pay period, not all rows.
			if (idPayPeriod == null)
				strQuery += "IS NULL";
			else
				strQuery += "= " + idPayPeriod.toString();
			strQuery += " ORDER BY STARTTIME";

			// Get rowset.
			JdmoRowset r = jdmo.createRowset(strQuery);
			while (r.next()) {
				// Get current.
				ID idEmployee = r.getID("EMPLOYEEID");
				ID idPlannedActivity = r.getID("PLANNEDACTIVITYID");
				Timestamp tsStart = r.getTimestamp("STARTTIME");
				Timestamp tsEnd = r.getTimestamp("ENDTIME");
				boolean bIsApproved = r.getBoolean("ISAPPROVED");

				RTAAException rtaaException = new RTAAException(idEmployee, tsStart, tsEnd, idPlannedActivity, bIsApproved, false);
				rtaaException.setPayPeriodID(idPayPeriod);

				// Unlike getAdheranceOverrides, only employees with rows get a map entry, so
				// callers must handle a missing key.
				Collection colAdheranceExceptions = (Collection)hmAdheranceExceptions.get(idEmployee);
				if (colAdheranceExceptions == null) {
					colAdheranceExceptions = new LinkedList();
					hmAdheranceExceptions.put(idEmployee, colAdheranceExceptions);
				}

				colAdheranceExceptions.add(rtaaException);
			}

			return hmAdheranceExceptions;
		} finally {
			// Cleanup.
			jdmo.cleanUp();
		}
	}
		
	private String formatDBString(Timestamp timeStamp, Jdmo jdmo) {
		return "'" + JdmoUtil.formatDBString(timeStamp) + "'";
	}

	/**
	 * Clears the window [tsStart, tsEnd] of existing overrides for the given employees so the
	 * caller can insert its own row there. Rows that span the whole window are split around it,
	 * rows inside it are removed, and rows crossing one edge are trimmed to that edge. The work
	 * runs on the caller's jdmo, and this method does not clean it up.
	 */
	private void deleteOverlappingOverrides(Collection colEmployeeIDs, Timestamp tsStart, Timestamp tsEnd, Jdmo jdmo) throws JdmoException {
		// Create insert fields.
		String[] arrFieldNames = {"ID", "EMPLOYEEID", "STARTTIME", "ENDTIME", "LASTMODIFIEDAT", "ISDELETED", "APPROVEDBY", "ADHERENCEOVRCOMMENT"};
		int[] arrFieldTypes = {Types.INTEGER, Types.INTEGER, Types.TIMESTAMP, Types.TIMESTAMP, Types.TIMESTAMP, Types.BOOLEAN, Types.VARCHAR, Types.VARCHAR};
		ArrayList colFieldValues = new ArrayList();

		// Find, and add to insert list.
		String strQuery = "SELECT EMPLOYEEID, STARTTIME, ENDTIME, LASTMODIFIEDAT, ISDELETED, APPROVEDBY, ADHERENCEOVRCOMMENT FROM ADHERENCEOVERRIDE WHERE STARTTIME < " + formatDBString(tsStart, jdmo) + " AND ENDTIME > " + formatDBString(tsEnd, jdmo) + " AND EMPLOYEEID IN " + jdmo.createInClause(colEmployeeIDs);
		JdmoRowset r = jdmo.createRowset(strQuery);
		while (r.next()) {
			// Get current data prior to deletion.
			ID idEmployee = r.getID("EMPLOYEEID");
			Timestamp tsEntryStart = r.getTimestamp("STARTTIME");
			Timestamp tsEntryEnd = r.getTimestamp("ENDTIME");
			Timestamp tsLastModified = r.getTimestamp("LASTMODIFIEDAT");
			boolean bIsDeleted = r.getBoolean("ISDELETED");
			String approveBy = r.getString("APPROVEDBY");
			String strComment = r.getString("ADHERENCEOVRCOMMENT");
			if (r.wasNull())
				strComment = null;

			// Add to list for reinsertion.
			Object[] arrFieldValues = {null, idEmployee, tsEntryStart, tsStart, tsLastModified, new Boolean(bIsDeleted), approveBy, strComment};
			colFieldValues.add(arrFieldValues);

			// Right piece starts at tsEnd and keeps the original end, flag and last-modified time.
			Object[] arrFieldValues2 = {null, idEmployee, tsEnd, tsEntryEnd, tsLastModified, new Boolean(bIsDeleted), approveBy, strComment};
			colFieldValues.add(arrFieldValues2);
		}

		// This entry completely overlaps requested.  Need to split into two.
		strQuery = "DELETE FROM ADHERENCEOVERRIDE WHERE STARTTIME < " + formatDBString(tsStart, jdmo) + " AND ENDTIME > " + formatDBString(tsEnd, jdmo) + " AND EMPLOYEEID IN " + jdmo.createInClause(colEmployeeIDs);
		// This batch is executed on its own so the delete is applied before the reinsert, which
		// runs as a separate batch.
		jdmo.addBatch(strQuery);
		jdmo.executeBatch();

		// Reinsert split pieces.
		jdmo.insertBatchAndExecute("ADHERENCEOVERRIDE", arrFieldNames, arrFieldTypes, colFieldValues);

		// Delete those wholly encompassed.
		strQuery = "delete from ADHERENCEOVERRIDE where EMPLOYEEID in " + jdmo.createInClause(colEmployeeIDs) + " and STARTTIME >= " + formatDBString(tsStart, jdmo) + " and ENDTIME <= " + formatDBString(tsEnd, jdmo);
		jdmo.addBatch(strQuery);

		// Alter intersecting ends.
		strQuery = "update ADHERENCEOVERRIDE set ENDTIME = " + formatDBString(tsStart, jdmo) + "where EMPLOYEEID in " + jdmo.createInClause(colEmployeeIDs) + " and STARTTIME < " + formatDBString(tsStart, jdmo) + " and ENDTIME > " + formatDBString(tsStart, jdmo) + " and ENDTIME <= " + formatDBString(tsEnd, jdmo);
		jdmo.addBatch(strQuery);

		// Alter intersecting starts.
		strQuery = "update ADHERENCEOVERRIDE set STARTTIME = " + formatDBString(tsEnd, jdmo) + "where EMPLOYEEID in " + jdmo.createInClause(colEmployeeIDs) + " and STARTTIME >= " + formatDBString(tsStart, jdmo) + " and STARTTIME < " + formatDBString(tsEnd, jdmo) + " and ENDTIME > " + formatDBString(tsEnd, jdmo);
		jdmo.addBatch(strQuery);

		jdmo.executeBatch();
	}

	public void updatePlannedEventsTimeline(Collection colPlannedEvents, ID idPayPeriod) throws JdmoException {
		// Check in.
		Jdmo jdmo = getJdmo();

		// Execute.
		try {
			// Find unique employees we're deleting for.
			Collection colEmployeeIDs = new LinkedList();
			Iterator i = colPlannedEvents.iterator();
			while (i.hasNext()) {
				Event event = (Event)i.next();

				// Only concerned about first one, if present.
				if (event.getWorkResourceIDs().iterator().hasNext()) {
					ID idWorkResource = event.getWorkResourceIDs().iterator().next();

					colEmployeeIDs.add(idWorkResource);
				}
			}

			// Delete existing.
			String strQuery = "DELETE FROM PLANNEDEVENTTIMELINE WHERE WORKRESOURCEID IN " + jdmo.createInClause(colEmployeeIDs);
			if (idPayPeriod == null)
				strQuery += " AND PAYPERIODID IS NULL";
			else
				strQuery += " AND (PAYPERIODID = " + idPayPeriod.toString() + " OR PAYPERIODID IS NULL)";
			jdmo.addBatch(strQuery);

			// Add back new ones.
			i = colPlannedEvents.iterator();
			while (i.hasNext()) {
				Event event = (Event)i.next();

				// Only concerned about first one, if present.
				if (!event.getWorkResourceIDs().iterator().hasNext())
					continue;

				// Get first work resource ID.
				ID idWorkResource = event.getWorkResourceIDs().iterator().next();

				// Add.
				HashMap hm = new HashMap();
				hm.put("WORKRESOURCEID", idWorkResource);
				hm.put("IMPORTEDEVENTID", event.getID());
				hm.put("ACTIVITYID", event.getActivityID());
				if (idPayPeriod != null)
					hm.put("PAYPERIODID", idPayPeriod);
				hm.put("STARTTIME", JdmoUtil.formatDBString(new Timestamp(event.getStartTime().getTime())));
				hm.put("ENDTIME", JdmoUtil.formatDBString(new Timestamp(event.getEndTime().getTime())));
				jdmo.addBatchInsert("PLANNEDEVENTTIMELINE", hm);
			}

			// Execute.
			jdmo.executeBatch();
		} finally {
			// Cleanup.
			jdmo.cleanUp();
		}
	}

	public void updateActualEventsTimeline(Collection colActualEvents, ID idPayPeriod) throws JdmoException {
		// Check in.
		Jdmo jdmo = getJdmo();

		// Execute.
		try {
			// Find unique employees we're deleting for.
			Collection colEmployeeIDs = new LinkedList();
			Iterator i = colActualEvents.iterator();
			while (i.hasNext()) {
				Event event = (Event)i.next();

				// Only concerned about first one, if present.
				if (event.getWorkResourceIDs().iterator().hasNext()) {
					ID idWorkResource = event.getWorkResourceIDs().iterator().next();

					colEmployeeIDs.add(idWorkResource);
				}
			}

			// Delete existing.
			String strQuery = "DELETE FROM ACTUALEVENTTIMELINE WHERE EMPLOYEEID IN " + jdmo.createInClause(colEmployeeIDs);
			if (idPayPeriod == null)
				strQuery += " AND PAYPERIODID IS NULL";
			else
				strQuery += " AND (PAYPERIODID = " + idPayPeriod.toString() + " OR PAYPERIODID IS NULL)";
			jdmo.addBatch(strQuery);

			// Add back new ones.
			i = colActualEvents.iterator();
			while (i.hasNext()) {
				Event event = (Event)i.next();

				// Only concerned about first one, if present.
				if (!event.getWorkResourceIDs().iterator().hasNext())
					continue;

				// Get first work resource ID.
				ID idWorkResource = event.getWorkResourceIDs().iterator().next();

				// Add.
				HashMap hm = new HashMap();
				hm.put("EMPLOYEEID", idWorkResource);
				hm.put("TIMEENTRYEVENTID", event.getID());
				hm.put("ACTIVITYID", event.getActivityID());
				if (idPayPeriod != null)
					hm.put("PAYPERIODID", idPayPeriod);
				hm.put("STARTTIME", JdmoUtil.formatDBString(new Timestamp(event.getStartTime().getTime())));
				hm.put("ENDTIME", JdmoUtil.formatDBString(new Timestamp(event.getEndTime().getTime())));
				jdmo.addBatchInsert("ACTUALEVENTTIMELINE", hm);
			}

			// Execute.
			jdmo.executeBatch();
		} finally {
			// Cleanup.
			jdmo.cleanUp();
		}
	}

	public void updateOrganizationDays() throws JdmoException {
		// Check in.
		Jdmo jdmo = new Jdmo();

		// Execute.
		try {
			// Collect organizations that already have day rows.
			Collection colOrganizationIDsWithData = new LinkedList();

			String strQuery = "SELECT ORGANIZATIONID FROM ORGANIZATIONDAY";
			JdmoRowset r = jdmo.createRowset(strQuery);
			while (r.next()) {
				// Get current.
				ID idOrganization = r.getID("ORGANIZATIONID");

				colOrganizationIDsWithData.add(idOrganization);
			}

			// Get all organizations.
			Collection colOrganizations = new LinkedList();
			strQuery = "SELECT ID, TIMEZONE, DAYBOUNDARYOFFSET FROM ORGANIZATION";
			r = jdmo.createRowset(strQuery);
			int nInsertCount = 0;
			while (r.next()) {
				// Get current.
				ID idOrganization = r.getID("ID");
				String strTimeZoneID = r.getString("TIMEZONE");
				int nDayBoundaryOffset = r.getInt("DAYBOUNDARYOFFSET");

				// Organizations that already have any day rows are skipped completely, so this
				// only seeds organizations that have none.
				if (!colOrganizationIDsWithData.contains(idOrganization)) {
					// This is an organization without data.  Get data for all time in a forward and backward year span.

					// Create timezones and get current time.
					TimeZone tzLocal = TimeZone.getTimeZone(strTimeZoneID);
					Calendar cal = Calendar.getInstance(tzLocal);

					// Go back to the day boundary.
					cal.set(Calendar.HOUR_OF_DAY, 0);
					// Setting HOUR_OF_DAY to 0 and MINUTE to the offset places the anchor at
					// today's day boundary in the organization's zone. For example, an offset of
					// 90 gives 01:30 local. Seconds and milliseconds are left as they were.
					cal.set(Calendar.MINUTE, nDayBoundaryOffset);

					// Get from a year ago to a year ahead.
					Date dateStart = new Date(cal.getTime().getTime() - ((60L * 60L * 24L * 365L) * 1000L));
					Date dateEnd = new Date(cal.getTime().getTime() + ((60L * 60L * 24L * 365L) * 1000L));

					// Add a row for each organization day.
					Date date = dateStart;
					while (date.before(dateEnd)) {
						// Get day start/end in GMT.
						Timestamp tsStart = new Timestamp(date.getTime());
						// Each interval is a fixed 86,400,000 ms, so boundaries do not follow
						// local DST shifts.
						Date dateIntervalEnd = new Date(date.getTime() + (60L * 60L * 24L * 1000L));
						Timestamp tsEnd = new Timestamp(dateIntervalEnd.getTime());
	
						// Get local startTime as well.
						Calendar calLocalDay = new GregorianCalendar();
						calLocalDay.setTimeZone(tzLocal);
						calLocalDay.setTime(date);
						// LOCALDAY is the local calendar date of the interval start, stored as
						// midnight GMT of that date.
						LocalDate localDate = new LocalDate(calLocalDay.get(Calendar.YEAR), calLocalDay.get(Calendar.MONTH), calLocalDay.get(Calendar.DAY_OF_MONTH), 0, 0);
						Timestamp tsLocalDay = new Timestamp(localDate.getTime(TimeZone.getTimeZone("GMT")).getTime());
	
						// Add to add jdmo.
						HashMap hm = new HashMap();
						hm.put("ORGANIZATIONID", idOrganization);
						hm.put("STARTTIME", JdmoUtil.formatDBString(tsStart));
						hm.put("ENDTIME", JdmoUtil.formatDBString(tsEnd));
						hm.put("LOCALDAY", JdmoUtil.formatDBString(tsLocalDay));
		
						jdmo.addBatchInsert("ORGANIZATIONDAY", hm);
		
						// Increment for next record.
						date = dateIntervalEnd;

						// If we've over 50, execute.
						if (nInsertCount++ > 50) {
							jdmo.executeBatch();
							nInsertCount = 0;
						}
					}
				}
			}

			// Execute rest.
			if (nInsertCount > 0)
				jdmo.executeBatch();
		} finally {
			// Cleanup.
			jdmo.cleanUp();
		}
	}
}
