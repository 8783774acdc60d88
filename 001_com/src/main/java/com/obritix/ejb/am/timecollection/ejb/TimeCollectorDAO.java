/*
 * Stores and changes raw punch records in the RAWTIMEENTRY table through the Jdmo database helper,
 * and reads TIMEENTRYEVENT to tell whether a time record has ended. Each public method creates its
 * own Jdmo, builds either a column-to-value map or SQL text with parameters, runs it, and releases
 * the Jdmo in a finally block, so no database state is shared between calls. Inserts are queued as
 * batch inserts and run together by executeBatch, and the generated IDs are set on the entries. A
 * helper rounds a date to the nearest minute.
 */
package com.obritix.ejb.am.timecollection.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.am.timecollection.model.RawTimeEntry;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.dao.DAOUtil;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * DAO for TimeCollector EJB.
 *
 */
public class TimeCollectorDAO {

    /**
     * One minute in milliseconds, 60,000.
     */
    private static final int MINUTES = 60 * 1000;
    /**
     * One hour in milliseconds, 3,600,000.
     */
    private static final int HOURS = MINUTES * 60;
    /**
     * Half a minute, 30,000 ms, added before truncating so that roundMinutes rounds to the nearest
     * minute instead of down.
     */
    private static final int HALFMINUTE = MINUTES / 2;


	/**
	 * Inserts a single entry as a one-element batch; the ID from addBatchInsert is set on the
	 * entry before the batch is executed.
	 */
	public static ID createRawTimeEntry(RawTimeEntry rte) throws JdmoException {
		Jdmo jdmo = new Jdmo();
		try {
			HashMap i = new HashMap(10);
			createInsertMapForRawTimeEntry(rte, i);
			ID id = jdmo.addBatchInsert("RAWTIMEENTRY", i);
			rte.setId(id);
			jdmo.executeBatch();
			return id;
		} finally {
			jdmo.cleanUp();
			jdmo = null;
		}
	}

	/**
	 * Fills the map with one value per RAWTIMEENTRY column; REMARK is put only when non-null, so
	 * otherwise that column is left out of the insert.
	 */
	private static void createInsertMapForRawTimeEntry(RawTimeEntry rte, HashMap i) {
		i.put("EMPLOYEEID", rte.getEmployeeID());
		i.put("ACTIVITYID", rte.getActivityId());
		i.put("TIMERECORDID", rte.getTimeRecordID());
		i.put("DATASOURCEID", rte.getDataSourceId());
		i.put("PUNCHTYPECODE", NumberFactory.newInteger(rte.getPunchTimeCode()));
		i.put("PUNCHTIME", rte.getPunchDate());
		i.put("PUNCHSTATUS", new Integer(rte.getPunchStatus()));
		i.put("TIMESOURCECODE", new Integer(rte.getTimeSourceCode()));
		long punchTimeStamp = rte.getPunchTimestamp();
		// A zero timestamp counts as unset and is taken from the punch date, so a punch date of
		// 90,000 ms after the epoch stores 90000; the punch date must then be non-null.
		if (punchTimeStamp == 0) { // set it from punchdate
			punchTimeStamp = rte.getPunchDate().getTime();
		}
		i.put("PUNCHTIMESTAMP", new Long(punchTimeStamp));
		if (rte.getRemark() != null) {
			i.put("REMARK", rte.getRemark());
		}
	}

	/**
	 * Queues every entry into one batch and runs it once; the returned IDs follow the collection's
	 * iteration order.
	 */
	public static Collection createRawTimeEntries(Collection rtes) throws JdmoException {
		ArrayList ids = new ArrayList(rtes.size());
		Jdmo jdmo = new Jdmo();
		try {
			HashMap i = new HashMap(10);
			Iterator rtesIt = rtes.iterator();
			while (rtesIt.hasNext()) {
				// The map is reused across entries, so clearing it keeps columns such as REMARK
				// from one entry from leaking into the next entry that has no remark.
				i.clear();
				RawTimeEntry rte = (RawTimeEntry) rtesIt.next();
				TimeCollectorDAO.createInsertMapForRawTimeEntry(rte, i);
				ID id = jdmo.addBatchInsert("RAWTIMEENTRY", i);
				rte.setId(id);
				ids.add(id);
			}
			jdmo.executeBatch();
			return ids;
		} finally {
			jdmo.cleanUp();
			jdmo = null;
		}
	}
	
	public static void deleteUnknownActivities(Date punchDate) throws JdmoException {
		Jdmo jdmo = new Jdmo();
		try {
			// PUNCHTIME must equal this formatted date exactly; the resulting select of IDs is
			// handed to DAOUtil.deleteObjects, which removes the matching rows.
			String strPunchDate = JdmoUtil.formatDBString(punchDate);
			StringBuffer deleteStatement = new StringBuffer("select id from RAWTIMEENTRY where ACTIVITYID=");
			deleteStatement.append(Activity.ACTIVITY_UNKNOWN).append(" and PUNCHTIME='").append(strPunchDate).append("'");
			DAOUtil.deleteObjects(jdmo, "RAWTIMEENTRY", deleteStatement.toString());
		} finally {
			jdmo.cleanUp();
			jdmo = null;
		}
	}

	/**
	 * Deletes rows whose activity is ACTIVITY_NONE for the given employees, with PUNCHTIMESTAMP
	 * between the two dates' millisecond values, both ends included.
	 */
	public static void deleteUnknownActivities(Collection empIDCol, Date startDate, Date endDate) throws JdmoException {
		Jdmo jdmo = new Jdmo();
		try {
			StringBuffer pStmt = new StringBuffer("delete RAWTIMEENTRY where ACTIVITYID=");
			pStmt.append(Activity.ACTIVITY_NONE).append(" and EMPLOYEEID in ").append(jdmo.createInClause(empIDCol));
			pStmt.append(" and PUNCHTIMESTAMP<=").append(endDate.getTime()).append(" and PUNCHTIMESTAMP>=").append(startDate.getTime());
			jdmo.executeCommand(pStmt.toString());
		} finally {
			jdmo.cleanUp();
			jdmo = null;
		}
	}

	/**
	 * Returns true only when the query finds no event for the time record that has activity -4001
	 * or was updated after dateInWeek.
	 */
	public static boolean lastEntryAndEndShift(ID timeRecordID, Date dateInWeek) throws JdmoException {
		Jdmo jdmo = new Jdmo();
		boolean ignoreFutureData = false;
		try {
			// the setting is read but not applied, so future data is never ignored
			DBConfigManager dbConfigManager = BbmManagerFactory.getDBConfigManager();
			dbConfigManager.getBooleanValue("system/IgnoreFutureData");
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Parameter positions must match the set calls below: 1 is the time record ID, 2 is
		// dateInWeek in milliseconds.
		StringBuffer query = new StringBuffer("select ID from TIMEENTRYEVENT where TIMERECORDID=?");
		query.append(" and (ACTIVITYID=-4001 or UPDATETIMESTAMP>?)");
		if( ignoreFutureData )
		  query.append(" and UPDATETIMESTAMP<=?");
		JdmoQuery jQuery = jdmo.createQuery(query.toString(), JdmoQuery.TYPE_PREPARED);
		jQuery.setParID(1, timeRecordID);
		jQuery.setParLong(2, dateInWeek.getTime());
		if( ignoreFutureData )
		  jQuery.setParLong(3, new Date().getTime());
		try {
			JdmoRowset jRowset = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// Only the presence of a first row matters; any single match yields false.
			if (!jRowset.next())
					return true;
			else
					return false;
		} finally {
			jdmo.cleanUp();
			jdmo = null;
		}
	}	

	/**
	 * PUNCHTIME is set from getStartTime, and PUNCHTIMESTAMP is written as given, without the zero
	 * fallback used on insert.
	 */
	public static void updateRawTimeEntry(RawTimeEntry rte ) throws JdmoException {
		Jdmo jdmo = new Jdmo();
		try {
		    String pStmt = "update RAWTIMEENTRY set ACTIVITYID=?, PUNCHTYPECODE=?, TIMESOURCECODE=?, REMARK=?, PUNCHTIME=?, PUNCHTIMESTAMP=? where ID=?";
			Object[] params = new Object[7];
			params[0] = rte.getActivityID();
			params[1] = NumberFactory.newInteger(rte.getPunchTimeCode());
			params[2] = NumberFactory.newInteger(rte.getTimeSourceCode());
			if (rte.getRemark() != null) {
				params[3] = rte.getRemark();
			} else {
				// A null remark is bound as a typed VARCHAR null, so REMARK is cleared in the row.
				params[3] = new JdmoParam(null, Types.VARCHAR);
			}
			params[4] = rte.getStartTime();
			params[5] = new Long(rte.getPunchTimestamp());
			params[6] = rte.getID();
			jdmo.executePCommand(pStmt, params);
		} finally {
			jdmo.cleanUp();
			jdmo = null;
		}
		
	}

	/**
	 * Sets the entry's activity to ACTIVITY_MERGE, its punch type code to 0 and its time source
	 * code to 4.
	 */
	public static void updateRawTimeEntryForMerge(ID rteID ) throws JdmoException {
		Jdmo jdmo = new Jdmo();
		try {
		    String pStmt = "update RAWTIMEENTRY set ACTIVITYID=?, PUNCHTYPECODE=?, TIMESOURCECODE=? where ID=?";
			Object[] params = new Object[4];
			params[0] = Activity.ACTIVITY_MERGE;
			params[1] = NumberFactory.newInteger(0);
			params[2] = NumberFactory.newInteger(4);
			params[3] = rteID;
			jdmo.executePCommand(pStmt, params);
		} finally {
			jdmo.cleanUp();
			jdmo = null;
		}
		
	}

	/**
	 * Updates each entry's activity with its own statement on one shared Jdmo; a failing update
	 * does not stop the loop, and that entry's ID is added to the returned collection instead, so
	 * an empty result means every update succeeded.
	 */
	public static Collection updateRawTimeEntryActivities(Collection rawTimeEntries) throws JdmoException {
		Collection updateErrors = new ArrayList();
		Jdmo jdmo = new Jdmo();
		try {
			Iterator i = rawTimeEntries.iterator();
			while (i.hasNext()) {
				RawTimeEntry rte = (RawTimeEntry)i.next();
	    	String pStmt = "update RAWTIMEENTRY set ACTIVITYID= ? where ID = ?";
				Object[] params = new Object[2];
				params[0] = rte.getActivityID();
				params[1] = rte.getID();
				try {
	    		jdmo.executePCommand(pStmt, params);
				} catch (Exception e) {
					updateErrors.add(rte.getId());
				}
			}
		} finally {
			jdmo.cleanUp();
			jdmo = null;
		}
		return updateErrors;
	}

	/**
	 * Adds half a minute, then drops the remainder: 89,999 ms becomes 119,999, minus 59,999 gives
	 * 60,000, while 29,999 ms rounds down to 0.
	 */
	public static Date roundMinutes(Date d) {
		long t = d.getTime() + HALFMINUTE;
		long rt = t - (t % MINUTES);
		return new Date(rt);
	}
}
