/*
 * Reads the ACTIVITY and TIMEENTRYEVENT tables with SQL built as strings and run through the
 * inherited m_dmo. One method resolves an activity ID from a name. The other turns an employee's
 * time-entry events into intervals, each running from one event's start to the next event's start,
 * limited to a category and a date window, and then adds an interval for the latest event if that
 * event is still open.
 */
package com.obritix.ejb.am.timecollection.gtcc.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GTCCImportAssistDAO extends DAONode {
	public GTCCImportAssistDAO() {
		super();
	}

	public GTCCImportAssistDAO(Jdmo jdmo) {
		super(jdmo);
	}

	/**
	 * None of the DAONode hooks are used: this method and the two at the end supply no child DAO,
	 * value object or field info.
	 */
	protected DAOBase createChildDAO(int iType) {
		return null;
	}

	/**
	 * @param workResourceID
	 * @param activityID
	 * @param start
	 * @param end
	 * @return - cell[rowCt][0] = start time , cell[rowCt][1] = end time   cell[rowCt][2] = next node event
	 * @throws RemoteException
	 */
	public Date[][] getActivityEventsForWorkResource(ID workResourceID,	ID activityID, Date start, Date end) throws RemoteException {
		JdmoRowset rs = null;

		try {
			StringBuffer pStmt1 = new StringBuffer();
			// Both subqueries number the same employee's events by start time; joining row n of T
			// to row n+1 of X pairs each event's start with the following event's start as its
			// end. Example: events at 09:00, 10:00 and 11:00 give 09:00–10:00 and 10:00–11:00,
			// while 11:00 has no successor and is left to the second query.
			pStmt1.append("SELECT T.STARTTIME, X.ENDTIME, ");
			// LASTNODE is the interval's start when the next event's activity is -4001, and the
			// interval's end otherwise.
			pStmt1.append("LASTNODE = CASE WHEN X.ACTIVITYID = -4001 THEN T.STARTTIME ELSE X.ENDTIME END ");

			pStmt1.append(" FROM ");
			pStmt1.append("(SELECT ROW_NUMBER() OVER (ORDER BY starttime ASC) AS ROWID, STARTTIME, ACTIVITYID,  EMPLOYEEID FROM timeentryevent WHERE EMPLOYEEID = ").append(workResourceID).append(") AS T ");
			pStmt1.append(" INNER JOIN ( ");
			pStmt1.append(" SELECT ROW_NUMBER() OVER (ORDER BY starttime ASC) AS XROWID, STARTTIME AS ENDTIME, EMPLOYEEID, ACTIVITYID FROM timeentryevent WHERE EMPLOYEEID = ").append(workResourceID).append(") AS X ON T.ROWID = (X.XROWID - 1) ");
			// activityID is compared with ACTIVITYCATEGORYID, so it selects every activity in that
			// category; the date test keeps intervals that contain start or that begin between
			// start and end inclusive.
			pStmt1.append(" WHERE T.ACTIVITYID IN (SELECT ID from ACTIVITY WHERE ACTIVITYCATEGORYID = ").append(activityID).append(")");
			pStmt1.append(" AND ((T.STARTTIME <= '").append(JdmoUtil.formatDBString(start)).append("'");
			pStmt1.append(" AND X.ENDTIME > '")	.append(JdmoUtil.formatDBString(start)).append("')");
			pStmt1.append(" OR (T.STARTTIME >= '").append(JdmoUtil.formatDBString(start)).append("'");
			pStmt1.append(" AND T.STARTTIME <= '").append(JdmoUtil.formatDBString(end)).append("'))");

			JdmoQuery jQuery1 = m_dmo.createQuery(pStmt1.toString(), JdmoQuery.TYPE_PREPARED);
			rs = m_dmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			ArrayList startDates = new ArrayList();
			ArrayList endDates = new ArrayList();
			ArrayList lastNodes = new ArrayList();

			while (rs.next()) {
				startDates.add(TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME")));
				endDates.add(TimeZoneUtil.toDate(rs.getTimestamp("ENDTIME")));
				lastNodes.add(TimeZoneUtil.toDate(rs.getTimestamp("LASTNODE")));

			}
			rs.close();

			pStmt1 = new StringBuffer();
			// Sorting by STARTTIME descending makes TOP 1 return the employee's latest event,
			// which the pairing query cannot close.
			pStmt1.append("SELECT TOP 1 T.ACTIVITYID, T.STARTTIME, A.ACTIVITYCATEGORYID FROM TIMEENTRYEVENT T INNER JOIN ACTIVITY A ON T.ACTIVITYID = A.ID ");
			pStmt1.append(" WHERE EMPLOYEEID = ").append(workResourceID);
			pStmt1.append(" ORDER BY STARTTIME DESC");

			jQuery1 = m_dmo.createQuery(pStmt1.toString(), JdmoQuery.TYPE_PREPARED);
			rs = m_dmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// an event of this category that is still open runs until now
			if (rs.next()) {
				ID openActID = rs.getID("ACTIVITYCATEGORYID");
				if (openActID.equals(activityID)) {
					startDates.add(TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME")));
					// This row's third cell is null, unlike the rows from the first query.
					endDates.add(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime());
					lastNodes.add(null);
				}
			}
			rs.close();

			// The three lists grow in step, so index i across them forms row i, and any open
			// interval is the last row.
			Date[][] dates = new Date[startDates.size()][3];
			for (int index = 0; index < startDates.size(); index++) {
				dates[index][0] = (Date) startDates.get(index);
				dates[index][1] = (Date) endDates.get(index);
				dates[index][2] = (Date) lastNodes.get(index);
			}

			return dates;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception, which is printed; rows already collected are dropped.
		return new Date[0][0];
	}

	/**
	 * @param activityName name of the activity to look up
	 * @return the ID of the last matching activity, or null if none matches
	 */
	public ID getActivityID(String activityName) {
		if (activityName == null || activityName.trim().length() < 1) {
			return null;
		}

		JdmoRowset rs = null;
		ID activityId = null;

		try {
			StringBuffer pStmt1 = new StringBuffer();
			// LIKE makes % and _ in activityName act as wildcards; each single quote is doubled so
			// the name stays one SQL string literal.
			pStmt1.append("SELECT ID FROM ACTIVITY WHERE NAME LIKE ('").append(activityName.replace("'", "''")).append("')");

			JdmoQuery jQuery1 = m_dmo.createQuery(pStmt1.toString(), JdmoQuery.TYPE_PREPARED);
			rs = m_dmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			// Each row overwrites activityId, so with several matches the last row returned wins;
			// no match, a blank name or an exception gives null.
			while (rs.next()) {
				activityId = rs.getID("ID");
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return activityId;
	}

	protected ValueObjectBase createValueObject() {
		return null;
	}

	protected FieldInfo getFieldInfo() {
		return null ;
	}
}
