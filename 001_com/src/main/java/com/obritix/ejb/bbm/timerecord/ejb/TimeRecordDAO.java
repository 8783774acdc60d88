package com.obritix.ejb.bbm.timerecord.ejb;

import com.obritix.common.cache.Cache;
import com.obritix.common.cache.CacheFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.timerecord.model.TimeInterval;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.ejb.bbm.util.DateAdjustmentUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class TimeRecordDAO {
	
	// The column name of a remarker
	static final String REMAKERCOLNAME = "MODIFIERBPUSERID";    
	static final String APPROVERCOLSTR = "A.APPROVEDBY, A.APPROVEDDATE, ";
	static final String APPROVERCOLNAME = "APPROVEDBY";    
	static final String APPROVETIMECOLNAME =  "APPROVEDDATE";
    static final String ENTRYLASTMOFIDIEAT = "LASTMODIFIEDAT";
    private final static String MYTIME_EMP_LAST_ACT_CACHE = "MYTIME_EMP_LAST_ACT_CACHE";
    private static boolean cacheEnabled = true;
	private static boolean m_ignoreFutureData = false;

    public static void setIgnoreFutureData(boolean ignore) {
		TimeRecordDAO.m_ignoreFutureData = ignore;
	}
	
	//********************************************
	// Methods
	//********************************************

	static void approveTimeRecord(ID trID, String approver, boolean vote) throws JdmoException {
		Jdmo jdb = new Jdmo();
		try
		{
			// Five placeholders: ISAPPROVED, last-modified, approval time, approver, ID. The
			// approver and ID are addressed from the end of the array.
			int size = 5;
			StringBuffer pStmt = new StringBuffer();
			pStmt.append("update TIMERECORD set ISAPPROVED=?, " + ENTRYLASTMOFIDIEAT + "=?, ");
			pStmt.append(APPROVETIMECOLNAME).append("=?,");
			pStmt.append(APPROVERCOLNAME).append("=?");
			pStmt.append(" where ISPOSTED=0 and ID=?");
			Object[] param = new Object[size];
			param[0] = JdmoParam.getObject(vote);
			param[1] = new Date(); // The current server date time.
			param[2] = new Date(); // The current server date time.
			if(approver != null) {
				param[size - 2] = approver;
			} else {
				// A null approver is bound as a typed SQL NULL so the driver knows the column
				// type.
				param[size - 2] = new JdmoParam(null, Types.VARCHAR);
			}
			param[size - 1] = trID;
			jdb.executePCommand(pStmt.toString(), param);
		}
		finally
		{
			jdb.cleanUp();
		}
	}
	
	/**
	 * Approves or reject a time record
	 * @param record The time record to be approved.
	 * @param approver The approver.
	 * @param vote The approval vote.
	 * @throws JdmoException Failed to update the time record.
	 */
	static void approveTimeRecord(TimeRecord record, String approver, boolean vote, Jdmo jdb) throws JdmoException
	{		
		// The parameter order must match the placeholder order in the statement; the approver is
		// always second to last and the ID last.
		int size = 7;
		StringBuffer pStmt = new StringBuffer();
		pStmt.append("update TIMERECORD set ISAPPROVED=?, ");
        pStmt.append("CHANGESTATUS =?, CHANGECOUNTER=?, ");
		pStmt.append(ENTRYLASTMOFIDIEAT + "=?, ");
		pStmt.append(APPROVETIMECOLNAME).append("=?,");
		pStmt.append(APPROVERCOLNAME).append("=?");
		pStmt.append(" where ISPOSTED=0 and ID=?");
		Object[] param = new Object[size];
		param[0] = JdmoParam.getObject(vote);
        // A sync status of 0 is written as 1, so the record reads as modified afterwards. Any
        // non-zero status is kept as it is.
        param[1] = new Short(record.getSyncStatus() == 0
                             ? (short) 1
                             : record.getSyncStatus());
        param[2] = new Long(record.getVersion());
		param[3] = new Date(); // The current server date time.
		param[4] = new Date(); // The current server date time.
		if(approver != null) {
			param[size - 2] = approver;
		} else {
			param[size - 2] = new JdmoParam(null, Types.VARCHAR);
		}
		param[size - 1] = record.getID();
		jdb.executePCommand(pStmt.toString(), param);
	}

	/**
	 * Approves or reject a time record
	 * @param record The time record to be approved.
	 * @param approver The approver.
	 * @param vote The approval vote.
	 * @throws JdmoException Failed to update the time record.
	 */
	static void approveTimeRecord(TimeRecord record, String approver, boolean vote) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			approveTimeRecord(record, approver, vote, jdb);			
		}
		finally
		{
			jdb.cleanUp();
		}
	}

	static boolean checkExistingTimeInterval(ID wrID, ID actID, java.sql.Timestamp start,
										  java.sql.Timestamp end) throws JdmoException	
	{
		Jdmo jdb = new Jdmo();
		try
		{
			String pStmt = "select A.ID from TIMERECORD A, TIMERECORDADJUSTMENT B where A.ISPOSTED=0 and " + 
						   "A.EMPLOYEEID=? and A.ID=B.TIMERECORDID and B.STARTTIME<? and " +
						   "B.ENDTIME>? and B.ACTIVITYID=?"; 
			JdmoQuery jQuery1 = jdb.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
			jQuery1.setParID(1, wrID);
			jQuery1.setParTimestamp(2, end);
			jQuery1.setParTimestamp(3, start);
			jQuery1.setParID(4, actID);
			JdmoRowset rs = jdb.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			if(rs.next()) {
				return true;
			} else {
				return false;
			}
		}
		finally
		{
			if(jdb != null) jdb.cleanUp();
		}
	}

	/**
	 * Create a time interval.
	 * @param interval The time interval.
	 * @return The ID of the time interval.
	 * @throws JdmoException Failed to create the time interval.
	 */
	static ID createTimeInterval(TimeInterval interval) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			HashMap map = new HashMap();
			map.put("TIMERECORDID", interval.getParentID());
			map.put("ACTIVITYID", interval.getActivityID());
			map.put("STARTTIME", TimeZoneUtil.toTimestamp(interval.getStartTime()));
			map.put("ENDTIME", TimeZoneUtil.toTimestamp(interval.getEndTime()));
			map.put("COUNTTOWARDSMINUTES", new Integer(interval.getDuration()));
            map.put("TIMESOURCECODE", new Integer(interval.getTimeSourceCode()));
			if(interval.getDescription() != null) {
				map.put("DESCRIPTION", interval.getDescription());
			}
			map.put("ISPAID", JdmoParam.getObject(interval.getPaid()));			
			ID id = jdb.addBatchInsert("TIMERECORDADJUSTMENT", map);
			jdb.executeBatch();
			return id;
		}
		finally
		{
			jdb.cleanUp();
		}
	}

	/**
	 * Create an interval time record together with its first time interval.
	 * @param record The time record.
	 * @return The time record ID, or null if the record is not an interval record.
	 */
	static ID createTimeInterval(TimeRecord record) throws JdmoException
	{
		// Only records of type 16 are stored this way; for any other type nothing is written and
		// null is returned.
		if(record.getType() != 16) {
			return null;
		}
		
		Jdmo jdb = new Jdmo();
		try
		{
			// Insert the time record
			HashMap map = new HashMap();
			map.put("EMPLOYEEID", record.getEmployeeID());
			if(record.getRemarkEmployeeID() != null) {
				map.put(REMAKERCOLNAME, record.getRemarkEmployeeID());
			}
			
			if (record.getLastModifiedTime() == null){
				map.put(ENTRYLASTMOFIDIEAT, new Date());
			} else {
					map.put(ENTRYLASTMOFIDIEAT, record.getLastModifiedTime());
			}
			
			if(record.getDescription() != null) {
				map.put("REMARK", record.getDescription());
			}
			map.put("ISAPPROVED", JdmoParam.getObject(record.getApprove()));
			if(record.getApprove()) {
				map.put(APPROVETIMECOLNAME, new Date());
				if(record.getApproverName() != null) {
					map.put(APPROVERCOLNAME, record.getApproverName());									    
				}
			}
            map.put("ISPOSTED", JdmoParam.getObject(record.isLocked()));
            map.put("CHANGECOUNTER", new Long(record.getVersion()));
            map.put("CHANGESTATUS", new Short(record.getSyncStatus()));
            
            // This repeats the approval block above with the same keys, so the map ends up the
            // same either way.
            if(record.getApprove()) {
                map.put(APPROVETIMECOLNAME, new Date());
                if(record.getApproverName() != null) {
                    map.put(APPROVERCOLNAME, record.getApproverName());                                     
                }
            }            
			ID id = jdb.addBatchInsert("TIMERECORD", map);
			record.setID(id);
			
			// Insert the time interval
			map.clear();
			// Only the first child is inserted; any further children are ignored here. The record
			// must have at least one child.
			TimeInterval interval = (TimeInterval)record.getChild().get(0);
			map.put("TIMERECORDID", id);
			map.put("ACTIVITYID", interval.getActivityID());
			map.put("STARTTIME", TimeZoneUtil.toTimestamp(interval.getStartTime()));
			map.put("ENDTIME", TimeZoneUtil.toTimestamp(interval.getEndTime()));
			map.put("COUNTTOWARDSMINUTES", new Integer(interval.getDuration()));
            map.put("TIMESOURCECODE", new Integer(interval.getTimeSourceCode()));
			if(interval.getDescription() != null) {
				map.put("DESCRIPTION", interval.getDescription());
			}
			map.put("ISPAID", JdmoParam.getObject(interval.getPaid()));						
			jdb.addBatchInsert("TIMERECORDADJUSTMENT", map);
		
			jdb.executeBatch();
			return id;
		}
		finally
		{
			jdb.cleanUp();
		}
	}

	
	/**
	 * Create a time record entry.
	 * @param entry The time record entry.
	 * @throws JdmoException Failed to create the time entry.
	 */
	static ID createTimeRecordEntry(TimeRecordEntry entry,  boolean b_ResetImmidiateToLastActivity) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			ID result = createTimeRecordEntry(entry, jdb);			
			entry.setID(result);
			jdb.executeBatch();
			// The cache is updated only for entries without a data source whose activity is not
			// -4001, and only after the batch has been executed.
			if(b_ResetImmidiateToLastActivity && entry.getDataSourceID() == null &&  entry.getActivityID() != null  &&   entry.getActivityID().toString().compareToIgnoreCase("-4001") != 0){
				setEmpLastActCache(entry.getEmployeeID(), entry.getActivityID() ); 
			}
		return result;
		}		
		catch (Exception e){           
			throw new JdmoException(e);
		}
		finally
		{
			if(jdb!=null) {
			    jdb.cleanUp();
			}
		}
	}

	static ArrayList createTimeRecordEntry(ArrayList entryList,  boolean b_ResetImmidiateToLastActivity) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		ArrayList idList = new ArrayList(entryList.size());
		try
		{
			for(Iterator it = entryList.iterator(); it.hasNext();) 
			{
			TimeRecordEntry entry  =(TimeRecordEntry)it.next();
			 //check for ->auto logged in activity flag 
			if(b_ResetImmidiateToLastActivity ){
				Cache b_cache = CacheFactory.getCache(MYTIME_EMP_LAST_ACT_CACHE,TimeRecordDAO.class.getClassLoader());
				// The cache key is "Emp_Last_Act_" followed by the employee ID; a miss falls back
				// to the database. The database lookup also fills the cache.
				String sValue = ((String) b_cache.get("Emp_Last_Act_"+entry.getEmployeeID()) );
				//cached entry is not found in all server
				if(sValue == null) {
					ID lastactID =  getEmpLastActFromDB(entry.getEmployeeID());	
					if (lastactID!= null ){
					//check with activity
					if (entry.getActivityID().toString().equals("-4101") && lastactID.toString().compareToIgnoreCase("-4001") != 0 )
						entry.setActivityID(lastactID);	
					}

				}
					else {
						//check with activity
						if (entry.getActivityID().toString().equals("-4101")) {
							// A cached value replaces -4101 without the -4001 check, because
							// setEmpLastActCache may have stored -4001.
							entry.setActivityID(new ID(sValue));
						}
					}

					
			} 
			
			ID result = createTimeRecordEntry(entry, jdb);		
			entry.setID(result);
			idList.add(result);
			}
			jdb.executeBatch();
		return idList;
		}
		catch (Exception e){           
			throw new JdmoException(e);
		}
		finally
		{
			if(jdb!=null) {
			    jdb.cleanUp();
			}
		}
	}


	/**
	 * @param entry
	 * @param jdb
	 */
	static ID createTimeRecordEntry(TimeRecordEntry entry, Jdmo jdb) throws JdmoException
	{
		HashMap map = new HashMap(8); //make it small
			map.put("ACTIVITYID", entry.getActivityID());

			if(entry.getRawTimeEntryID() != null) {
				map.put("RAWTIMEENTRYID", entry.getRawTimeEntryID());
			}
			map.put("TIMERECORDID", entry.getParentID());
			map.put("STARTTIME", entry.getStartTime());

			// Set the sort time
			map.put("UPDATETIMESTAMP", BigDecimal.valueOf(entry.getSortTime().getTime()));

			// Set the time source code
			map.put("TIMESOURCECODE", new Integer(entry.getTimeSourceCode()));

			if(entry.getDescription() != null) {
				map.put("DESCRIPTION", entry.getDescription());
			}
			map.put("ISPAID", JdmoParam.getObject(entry.getPaid()));
			map.put("EMPLOYEEID", entry.getEmployeeID());
			// An entry without a last-modified time is stamped with the current time.
			if (entry.getLastUpdateTimestamp()!= null){
					map.put(ENTRYLASTMOFIDIEAT, entry.getLastModifiedTime());
			} else {
				map.put(ENTRYLASTMOFIDIEAT, new Date());
			}
			if(entry.getModifier()!= null) {
				map.put("MODIFIEDBY", entry.getModifier());
			}
			if(entry.getDataSourceID() != null) {
				map.put("DATASOURCEID", entry.getDataSourceID());
			}
			ID result = jdb.addBatchInsert("TIMEENTRYEVENT", map);
			entry.setID(result);
		return result;
	}

	/**
	 * Find time intervals.
	 * @param workResourceID The work resource ID.
	 * @param dtStart Start of the search period.
	 * @param dtEnd End of the search period.
	 * @return The intervals are returned as lists of time records keyed by employee ID.
	 */
	static HashMap findTimeIntervals(Collection workResourceID, java.sql.Timestamp dtStart, 
							               java.sql.Timestamp dtEnd) throws JdmoException
	{
		HashMap timeRecords = new HashMap(workResourceID.size());
		Jdmo jdb = new Jdmo(); 
		try
		{
			// Get the employee in-clause
			String empInClause = jdb.createInClause(workResourceID);

			// Fetch all intervals that satisfy the search period.
			StringBuffer pStmt2 = new StringBuffer(200);
			pStmt2.append("select A.ID, B.ID, C.NAME, D.ID, D.NAME, B.ISPAID, B.DESCRIPTION, A.EMPLOYEEID, ");
			pStmt2.append("B.STARTTIME, B.ENDTIME, FIRSTNAME, LASTNAME, ");
			pStmt2.append(APPROVERCOLSTR);			
			pStmt2.append(REMAKERCOLNAME).append(", a.");
			pStmt2.append(ENTRYLASTMOFIDIEAT).append(", REMARK, ISAPPROVED, ISPOSTED, ");
			pStmt2.append("A.CHANGECOUNTER, CHANGESTATUS, ACTIVITYID, COUNTTOWARDSMINUTES, TIMESOURCECODE FROM TIMERECORD A, TIMERECORDADJUSTMENT B, ");
			pStmt2.append("ACTIVITY").append(" C, ").append("ACTIVITYCATEGORY").append(" D, ");
			pStmt2.append("EMPLOYEEAM").append(" E, PERSON F where A.ID=B.TIMERECORDID and B.ACTIVITYID=C.ID and ");			
			pStmt2.append("A.EMPLOYEEID=E.ID and E.PERSONID=F.ID and D.ID=");
			pStmt2.append("C.ACTIVITYCATEGORYID and A.ID in (select");
			pStmt2.append(" distinct A.ID from TIMERECORD A, TIMERECORDADJUSTMENT B where A.EMPLOYEEID in");
			pStmt2.append(empInClause);
			// Selects records that have any interval overlapping the period: started at or before
			// its end and ended after its start. All intervals of those records are then returned.
			pStmt2.append(" and A.ID=B.TIMERECORDID and B.STARTTIME<=? and B.ENDTIME>?)");
			pStmt2.append(" order by A.EMPLOYEEID, A.ID, B.STARTTIME asc");			
			JdmoQuery jQuery2 = jdb.createQuery(pStmt2.toString(), JdmoQuery.TYPE_PREPARED);
			jQuery2.setParTimestamp(1, dtEnd);	
			jQuery2.setParTimestamp(2, dtStart);
			JdmoRowset rs = jdb.createRowset(jQuery2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			while(rs.next()) 
			{
				// Get the employee ID of this interval.
				ID empID = rs.getID(8);

				// Is the time record ID bucket created for this employee?
				ArrayList trArray = (ArrayList)timeRecords.get(empID);
				// A new list is created only for the first row of an employee; later rows of that
				// employee reuse the stored list.
				if(trArray == null) {
					trArray = new ArrayList(1);
				}		
			
				// Create the time record of this interval
				ID key = rs.getID(1);
				TimeRecord record = new TimeRecord(key, empID, rs.getID(REMAKERCOLNAME),
									 TimeZoneUtil.toDate(rs.getTimestamp(ENTRYLASTMOFIDIEAT)),
									 rs.getString(APPROVERCOLNAME), 
									 TimeZoneUtil.toDate(rs.getTimestamp(APPROVETIMECOLNAME)), 
									 rs.getString("REMARK"), rs.getBoolean("ISAPPROVED"), 
									 rs.getBoolean("ISPOSTED"));
				record.setEmpFirstName(rs.getString("FIRSTNAME"));
				record.setEmpLastName(rs.getString("LASTNAME"));
				record.setType(16);
				
				// Add a the time interval
				TimeInterval interval = new TimeInterval(rs.getID(2), 
														 rs.getID("ACTIVITYID"),
														 TimeZoneUtil.toDate(rs.getTimestamp(9)),
														 TimeZoneUtil.toDate(rs.getTimestamp(10)),
														 rs.getInt("COUNTTOWARDSMINUTES"),
														 rs.getInt("TIMESOURCECODE"),
														 rs.getBoolean(6),
														 rs.getString(7),
														 record);
				interval.setActivityName(rs.getString(3));
				interval.setActivityCategoryID(rs.getID(4));
				interval.setActivityCategoryName(rs.getString(5));
				record.addChild(interval);
				// Each row becomes its own TimeRecord with a single interval, even when it shares
				// a record ID with the previous row.
				trArray.add(record);
				timeRecords.put(empID, trArray);
			}
			return timeRecords;
		}
		finally
		{
			jdb.cleanUp();
		}
	}

	/**
	 * Get the employee ID with a time record ID.
	 * @param trID The time record ID.
	 * @return The employee ID.
	 */
	static ID getEmployeeIDWithTimeRecordID(ID trID) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
        try
        {
			StringBuffer pStmt = new StringBuffer("select EMPLOYEEID from ");
			pStmt.append("TIMERECORD");
			pStmt.append(" where ID=?");
            JdmoQuery jq = jdb.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			jq.setParID(1, trID);
			JdmoRowset rs = jdb.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ID empID = null;
			if(rs.next()) {
				empID = rs.getID(1);
			}
			return empID;
        }
        finally
       	{
            jdb.cleanUp();
        }
	}

	/**
	 * Get the event IDs belong to the same time record and employee and saved in the operation
	 * interval. Note that open time record events should happen within one day boundary.
	 * @param wrID The work resource ID.
	 * @param start The operation interval start time.
	 * @param end The operation interval end time.
	 * @return A list of event IDs for the time record.
	 */
	static ArrayList getEventIDsForWorkResource(ID wrID, Date start, Date end) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		// The end bound may be adjusted by DateAdjustmentUtil depending on the ignore-future-data
		// flag. The window is half-open: from start inclusive to end exclusive.
		Date end1 = DateAdjustmentUtil.adjustEndDateForDemo(end,m_ignoreFutureData);
		try
		{
			String pStmt = "select distinct A2.ID from TIMERECORD A2, TIMEENTRYEVENT B2 " +
						   "where A2.EMPLOYEEID=? and A2.ID=B2.TIMERECORDID and " +
						   "B2.UPDATETIMESTAMP<? and B2.UPDATETIMESTAMP>=?";
			JdmoQuery jQuery1 = jdb.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
			jQuery1.setParID(1, wrID);
			jQuery1.setParLong(2, end1.getTime());
			jQuery1.setParLong(3, start.getTime());
			JdmoRowset rs = jdb.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ArrayList trArray = new ArrayList();
			while(rs.next()) {
				trArray.add(rs.getID(1));
			}
			return trArray;
		}
		finally
		{
			jdb.cleanUp();
		}
	}

	/**
	  * A method to get the time record entry list with time sorted.
	  * @param timeRecordID The time record id.
	  */
	 public static TimeRecord getTimeRecordByID(ID timeRecordID) throws JdmoException
	 {
		 Jdmo jdb = new Jdmo();
		 try
		 {
			 JdmoRowset rs = null;
			 StringBuffer sb = new StringBuffer("SELECT EMPLOYEEID, LASTNAME, FIRSTNAME, ");
			 sb.append(APPROVERCOLSTR);
			 sb.append(REMAKERCOLNAME).append(", a.");
			 sb.append(ENTRYLASTMOFIDIEAT).append(", REMARK, ISAPPROVED, ISPOSTED, CHANGESTATUS, ");
			 sb.append("A.CHANGECOUNTER FROM " + "TIMERECORD" + " A, ");
			 sb.append("EMPLOYEEAM" + " B, PERSON C WHERE ");
			 sb.append("A.EMPLOYEEID=B.ID and B.PERSONID=C.ID and A.ID=?");
			 JdmoQuery jQuery = jdb.createQuery(sb.toString(), JdmoQuery.TYPE_PREPARED);
			 jQuery.setParID(1, timeRecordID);
			 rs = jdb.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			 TimeRecord record = null;
			 if(rs.next())
			 {
				 record  = new TimeRecord(timeRecordID, rs.getID("EMPLOYEEID"),
						 rs.getID(REMAKERCOLNAME),
						 TimeZoneUtil.toDate(rs.getTimestamp(ENTRYLASTMOFIDIEAT)),
						 rs.getString(APPROVERCOLNAME),
						 TimeZoneUtil.toDate(rs.getTimestamp(APPROVETIMECOLNAME)),
						 rs.getString("REMARK"),
						 rs.getBoolean("ISAPPROVED"),
						 rs.getBoolean("ISPOSTED"));
				 record.setEmpFirstName(rs.getString("FIRSTNAME"));
				 record.setEmpLastName(rs.getString("LASTNAME"));
				 record.setVersion(rs.getLong("CHANGECOUNTER"));
				 record.setSyncStatus(rs.getShort("CHANGESTATUS"));
			 }
			 rs.close();

			 // Fetch the entries
			 if(record != null)
			 {
				 StringBuffer buf = new StringBuffer("SELECT B.ID, B.ISPAID, B.DESCRIPTION, C.NAME, D.ID, D.NAME, ");
				 buf.append("B.LASTMODIFIEDAT, B.MODIFIEDBY, B.DATASOURCEID, ");
				 buf.append("RAWTIMEENTRYID, ACTIVITYID, STARTTIME, UPDATETIMESTAMP, TIMESOURCECODE ");
				 buf.append("FROM " + "TIMEENTRYEVENT").append(" B, ");
				 buf.append("ACTIVITY").append(" C, ");
				 buf.append("ACTIVITYCATEGORY").append(" D ");
				 buf.append("WHERE B.TIMERECORDID =? ");
				 buf.append("AND B.ACTIVITYID = C.ID ");
				 buf.append("AND D.ID = C.ACTIVITYCATEGORYID");
 				 // When future data is ignored, events stamped after the current server time are
 				 // left out, and a second parameter is bound for them.
 				 if (m_ignoreFutureData){
				     buf.append(" AND UPDATETIMESTAMP<=?");
				 }
				 buf.append(" ORDER BY B.UPDATETIMESTAMP ASC");
				 
				 
				 jQuery = jdb.createQuery(buf.toString(), JdmoQuery.TYPE_PREPARED);
				 jQuery.setParID(1, timeRecordID);
					if (m_ignoreFutureData) {
						jQuery.setParLong(2, new Date().getTime());
					}
				 rs = jdb.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				 if(rs.next())
				 {
					 // Type 8 marks a record built from events; when no events exist, type 16 is
					 // used for an interval-based record instead.
					 record.setType(8);
					 do
					 {
						 // Map the entry fields
						 Date entryStart = TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME"));
						 TimeRecordEntry entry = 
						     new TimeRecordEntry(rs.getID(1), rs.getID("RAWTIMEENTRYID"),
								 rs.getID("ACTIVITYID"), rs.getID("DATASOURCEID"), entryStart, 
								 entryStart, new Date(rs.getLong("UPDATETIMESTAMP")), 
								 rs.getInt("TIMESOURCECODE"), rs.getBoolean("ISPAID"),
								 rs.getString("DESCRIPTION"), record);
						 entry.setActivityName(rs.getString(4));
						 entry.setActivityCategoryID(rs.getID(5));
						 entry.setActivityCategoryName(rs.getString(6));
						 entry.setLastModifiedTime(TimeZoneUtil.toDate(rs.getTimestamp("LASTMODIFIEDAT")));
						 entry.setModifier(rs.getString("MODIFIEDBY"));
						 
						 // set endtime for the last entry before adding the 
						 // current one
						 ArrayList temp =  record.getChild();
						 if (!temp.isEmpty()){
							 ((TimeRecordEntry)temp.get(temp.size()-1)).setEndTime(entryStart);
						 }						 
						 record.addChild(entry);
					 }while(rs.next());
					 rs.close();
				 }
				 else
				 {
					 // Query the interval
					 String pStmt = "SELECT B.ID, B.ISPAID, B.DESCRIPTION, C.NAME, D.ID, D.NAME, " +
							 "ACTIVITYID, STARTTIME, ENDTIME, COUNTTOWARDSMINUTES, " +
							 "TIMESOURCECODE " +
							 "FROM "+ "TIMERECORDADJUSTMENT" +" B, " +
							 "ACTIVITY" + " C, " + "ACTIVITYCATEGORY" +" D " + 
							 "WHERE B.TIMERECORDID =? " +
							 "AND B.ACTIVITYID = C.ID " +
							 "AND D.ID = C.ACTIVITYCATEGORYID ORDER BY B.STARTTIME ASC";
					 jQuery = jdb.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
					 jQuery.setParID(1, timeRecordID);
					 rs = jdb.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					 if(rs.next())
					 {
						 // Add an interval
						 record.setType(16);
						 do
						 {
							 TimeInterval entry = new TimeInterval(rs.getID(1), 
									 rs.getID("ACTIVITYID"), 
									 TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME")),
									 TimeZoneUtil.toDate(rs.getTimestamp("ENDTIME")),
									 rs.getInt("COUNTTOWARDSMINUTES"),
					                                 rs.getInt("TIMESOURCECODE"),
									 rs.getBoolean(2), rs.getString(3),
									 record);
							 entry.setActivityName(rs.getString(4));
							 entry.setActivityCategoryID(rs.getID(5));
							 entry.setActivityCategoryName(rs.getString(6));
							 record.addChild(entry);
						 }while(rs.next());
						 rs.close();
					 }
				 }
			 }
			 return record;
		 }
		 finally
		 {
			 jdb.cleanUp();
		 }
	 }

	/**
	  * A method to get the time record entry list with time sorted.
	  * @param idCol The ID list.
	  * @return The time record list. The collection is sorted by time in ascending order. 
	  */
	static ArrayList getTimeRecordByIDs(Collection idCol) throws JdmoException
	 {
		Jdmo jdb = new Jdmo();
		try
		{

			StringBuffer pStmt1 = new StringBuffer("select A.ID, B.ID, C.NAME, D.ID, D.NAME, B.ISPAID, ");
			pStmt1.append("B.DESCRIPTION, A.EMPLOYEEID, ");
			pStmt1.append(APPROVERCOLSTR);
			pStmt1.append(" A.").append(REMAKERCOLNAME);
			pStmt1.append(", A.CHANGECOUNTER, a.");
			pStmt1.append(ENTRYLASTMOFIDIEAT);
			pStmt1.append(", REMARK, ISAPPROVED, ISPOSTED, ");
			pStmt1.append("CHANGESTATUS, RAWTIMEENTRYID, ACTIVITYID, STARTTIME, ");
			pStmt1.append("UPDATETIMESTAMP, TIMESOURCECODE, ");
			pStmt1.append("B.LASTMODIFIEDAT BLASTMODIFIEDAT, ");
			pStmt1.append("B.MODIFIEDBY BMODIFIEDBY FROM ").append("TIMERECORD");
			pStmt1.append(" A, ").append("TIMEENTRYEVENT").append(" B, ");
			pStmt1.append("ACTIVITY").append(" C, ");
			pStmt1.append("ACTIVITYCATEGORY").append(" D ");
			pStmt1.append(" where A.ID=B.TIMERECORDID and B.ACTIVITYID=C.ID and ");
			pStmt1.append("D.ID=C.ACTIVITYCATEGORYID and A.ID in ").append(jdb.createInClause(idCol));
			if (m_ignoreFutureData){
			    pStmt1.append(" and B.UPDATETIMESTAMP<=?");
			}
			pStmt1.append(" order by A.EMPLOYEEID, A.ID, B.UPDATETIMESTAMP asc");   
			JdmoQuery jQuery1 = jdb.createQuery(pStmt1.toString(), JdmoQuery.TYPE_PREPARED);
			if (m_ignoreFutureData){
			    jQuery1.setParLong(1, new Date().getTime());
			}
			JdmoRowset rs = jdb.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ArrayList trArray = new ArrayList(idCol.size());	
			while(rs.next()) 
			{
				ID empID = rs.getID(8);
				ID key = rs.getID(1);
				// On the first row a record is created here; the ID check below then matches it
				// and reuses it rather than adding a duplicate.
				TimeRecord record = null, previous = null;

				int last = trArray.size();

				// Check if the time record is already created
				if(last == 0) {
					// Add the last time record
					record = new TimeRecord(key, empID, rs.getID(REMAKERCOLNAME),
										    TimeZoneUtil.toDate(rs.getTimestamp(ENTRYLASTMOFIDIEAT)),
											rs.getString(APPROVERCOLNAME), 
										    TimeZoneUtil.toDate(rs.getTimestamp(APPROVETIMECOLNAME)), 
										    rs.getString("REMARK"), 
										   	rs.getBoolean("ISAPPROVED"),
										   	rs.getBoolean("ISPOSTED"));
					record.setVersion(rs.getLong("CHANGECOUNTER"));
					record.setSyncStatus(rs.getShort("CHANGESTATUS"));
					trArray.add(record);
					previous = record;
				} else {
					previous = (TimeRecord) trArray.get(last - 1);
				}			

				// Compare the current record with the previous one
				if(!previous.getID().equals(key)) {
					// Add the last time record
					record = new TimeRecord(key, empID, rs.getID(REMAKERCOLNAME),
							    TimeZoneUtil.toDate(rs.getTimestamp(ENTRYLASTMOFIDIEAT)),
								rs.getString(APPROVERCOLNAME), 
							    TimeZoneUtil.toDate(rs.getTimestamp(APPROVETIMECOLNAME)), 
							    rs.getString("REMARK"), 
							   	rs.getBoolean("ISAPPROVED"),
							   	rs.getBoolean("ISPOSTED"));
					record.setVersion(rs.getLong("CHANGECOUNTER"));
					record.setSyncStatus(rs.getShort("CHANGESTATUS"));
					trArray.add(record);
				} else {
					record = previous;
				}				
				
				// Add the rest
				Date entryStart = TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME"));
				TimeRecordEntry entry = new TimeRecordEntry(rs.getID(2), rs.getID("RAWTIMEENTRYID"),
													        rs.getID("ACTIVITYID"), entryStart,
														  	entryStart, new Date(rs.getLong("UPDATETIMESTAMP")),
													        rs.getInt("TIMESOURCECODE"),
													        rs.getBoolean("ISPAID"), rs.getString(7),																					
													        record);

				entry.setActivityName(rs.getString(3));
				entry.setActivityCategoryID(rs.getID(4));
				entry.setActivityCategoryName(rs.getString(5));
				entry.setLastModifiedTime(TimeZoneUtil.toDate(rs.getTimestamp("BLASTMODIFIEDAT")));
				entry.setModifier(rs.getString("BMODIFIEDBY"));

				// set endtime for the last entry before adding the current one
				ArrayList temp =  record.getChild();
				// Each entry's end time is the start of the next entry of the same record. The
				// last entry keeps its own start as its end.
				if (!temp.isEmpty()) {
					TimeRecordEntry lastEntry = (TimeRecordEntry)temp.get(temp.size()-1);
					lastEntry.setEndTime(entryStart);
				}						 
				record.addChild(entry);
			}
			return trArray;
		}
		finally
		{
			jdb.cleanUp();
		}
	 }

	/**
	 * A method to get the time record entry list with time sorted and a lock on 
	 * the time record for update.
	 * @param timeRecordID The time record ID.
	 * @return The time record.
	 */
	static TimeRecord getTimeRecordForUpdate(ID timeRecordID) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			// Write a dummy update to get a lock on the row
			Object[] param = new Object[1];
			param[0] = timeRecordID;
			// The no-op update takes a row lock on the time record before reading, so concurrent
			// writers wait until this transaction ends.
			jdb.executePCommand("update TIMERECORD set REMARK=REMARK where ID=?", param);
	
			// Try to get the time record for update 
			JdmoRowset rs = null;
			StringBuffer pStmt = new StringBuffer("select a.EMPLOYEEID, ");
			pStmt.append(APPROVERCOLSTR);
			pStmt.append(REMAKERCOLNAME).append(", a.");
			pStmt.append(ENTRYLASTMOFIDIEAT).append(
				", REMARK, ISAPPROVED, ISPOSTED, CHANGESTATUS, ");
			pStmt.append("CHANGECOUNTER, B.ID, DATASOURCEID, RAWTIMEENTRYID, ACTIVITYID, ");
			pStmt.append("STARTTIME, UPDATETIMESTAMP, TIMESOURCECODE, ISPAID, ");
			pStmt.append("DESCRIPTION, b.LASTMODIFIEDAT BLASTMODIFIEDAT, b.MODIFIEDBY BMODIFIEDBY ");
			pStmt.append("from TIMERECORD a, TIMEENTRYEVENT b where a.ID=? and a.ID=b.TIMERECORDID ");
			if (m_ignoreFutureData){
			pStmt.append("and UPDATETIMESTAMP<=? ");
			}
			pStmt.append("order by b.UPDATETIMESTAMP asc");
			JdmoQuery jQuery = jdb.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			jQuery.setParID(1, timeRecordID);
			if (m_ignoreFutureData){
			    jQuery.setParLong(2,(new Date()).getTime());
			}
			rs = jdb.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			TimeRecord record = null;
			while(rs.next()) 
			{
				// Fetch the time record fields
				if(record == null)
				{
					record = new TimeRecord(timeRecordID, rs.getID("EMPLOYEEID"),
								 			rs.getID(REMAKERCOLNAME), 
								 			TimeZoneUtil.toDate(rs.getTimestamp(ENTRYLASTMOFIDIEAT)),
								 			rs.getString(APPROVERCOLNAME), 
								 			TimeZoneUtil.toDate(rs.getTimestamp(APPROVETIMECOLNAME)), 
								 			rs.getString("REMARK"), 
								 			rs.getBoolean("ISAPPROVED"),
								 			rs.getBoolean("ISPOSTED"));
					record.setVersion(rs.getLong("CHANGECOUNTER"));
					record.setSyncStatus(rs.getShort("CHANGESTATUS"));
				}

				// Fetch the time entry fields				 
				Date entryStart = TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME"));
				TimeRecordEntry entry = new TimeRecordEntry(rs.getID("ID"), rs.getID("RAWTIMEENTRYID"),
													        rs.getID("ACTIVITYID"), rs.getID("DATASOURCEID"),
														  	entryStart, entryStart,
														  	new Date(rs.getLong("UPDATETIMESTAMP")),
														  	rs.getInt("TIMESOURCECODE"),
														  	rs.getBoolean("ISPAID"),
														  	rs.getString("DESCRIPTION"), record);
			 	entry.setLastModifiedTime(TimeZoneUtil.toDate(rs.getTimestamp("BLASTMODIFIEDAT")));
			 	entry.setModifier(rs.getString("BMODIFIEDBY"));
				// set endtime for the last entry before adding the current one
				ArrayList temp =  record.getChild();
				if (!temp.isEmpty()){
					((TimeRecordEntry)temp.get(temp.size()-1)).setEndTime(entryStart);
				}						 
				record.addChild(entry);
			}
			return record;
		}
		finally
		{
			jdb.cleanUp();
		}
	 }
		
	/**
	 * Get an update cursor for time record entry update. 
	 */
	static TimeRecord getTimeRecordForUpdate(ID timeRecordID, long version, boolean interval) throws JdmoException
	{
		TimeRecord record = null;
		Jdmo jdb = new Jdmo(); 
		try
		{
			if(!interval)
			{
				StringBuffer pStmt = new StringBuffer("select a.EMPLOYEEID, ");
				pStmt.append(APPROVERCOLSTR);
				pStmt.append(REMAKERCOLNAME).append(", a.");
				pStmt.append(ENTRYLASTMOFIDIEAT).append(", REMARK, ");
				pStmt.append("ISAPPROVED, ISPOSTED, CHANGESTATUS, b.ID, ");                
				pStmt.append("b.DATASOURCEID, RAWTIMEENTRYID, ACTIVITYID, ");				                		
				pStmt.append("STARTTIME, UPDATETIMESTAMP, TIMESOURCECODE, ");
				pStmt.append("ISPAID, DESCRIPTION, ");				                
				pStmt.append("b.LASTMODIFIEDAT BLASTMODIFIEDAT, b.MODIFIEDBY BMODIFIEDBY ");				                                
				pStmt.append("from TIMERECORD a, TIMEENTRYEVENT b where a.ID=? ");
				// Matching on CHANGECOUNTER returns null when the stored version differs from the
				// caller's. This is how concurrent changes are detected.
				pStmt.append("and a.CHANGECOUNTER=? ");                
                pStmt.append("and a.ID = b.TIMERECORDID ");
				if (m_ignoreFutureData){
				    pStmt.append("and b.UPDATETIMESTAMP<=? ");
				}
				pStmt.append("order by b.UPDATETIMESTAMP asc");
				JdmoQuery jQuery = jdb.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
				jQuery.setParID(1, timeRecordID);
				jQuery.setParLong(2, version);
				if (m_ignoreFutureData){
				    jQuery.setParLong(3,(new Date ()).getTime());
				}
				JdmoRowset rs = jdb.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);				
				while(rs.next()) 
				{
					if(record == null) 
					{
						record = new TimeRecord(timeRecordID, rs.getID("EMPLOYEEID"), rs.getID(REMAKERCOLNAME),
								 				TimeZoneUtil.toDate(rs.getTimestamp(ENTRYLASTMOFIDIEAT)),
								 				rs.getString(APPROVERCOLNAME), 
							 				    TimeZoneUtil.toDate(rs.getTimestamp(APPROVETIMECOLNAME)), 
												rs.getString("REMARK"), rs.getBoolean("ISAPPROVED"),
												rs.getBoolean("ISPOSTED"));
						// The version is taken from the argument, which equals the stored counter
						// because of the query filter.
						record.setVersion(version);
						record.setSyncStatus(rs.getShort("CHANGESTATUS"));
					}
					
					Date entryStart = TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME"));
					TimeRecordEntry entry = new TimeRecordEntry(rs.getID("ID"), rs.getID("RAWTIMEENTRYID"),
														        rs.getID("ACTIVITYID"), rs.getID("DATASOURCEID"),
													            entryStart, entryStart, new Date(rs.getLong("UPDATETIMESTAMP")),
													            rs.getInt("TIMESOURCECODE"), rs.getBoolean("ISPAID"),
													            rs.getString("DESCRIPTION"), record);
					entry.setLastModifiedTime(TimeZoneUtil.toDate(rs.getTimestamp("BLASTMODIFIEDAT")));
					entry.setModifier(rs.getString("BMODIFIEDBY"));
					entry.setEmployeeID(record.getEmployeeID());
					// set endtime for the last entry before adding the current one
					ArrayList temp =  record.getChild();
					if (!temp.isEmpty()) {
						((TimeRecordEntry)temp.get(temp.size()-1)).setEndTime(entryStart);
					}
					record.addChild(entry);
				}
				rs.close();
			}
			else
			{
				StringBuffer pStmt = new StringBuffer("select a.EMPLOYEEID, ");
				pStmt.append(APPROVERCOLSTR);
				pStmt.append(REMAKERCOLNAME).append(", a.");
				pStmt.append(ENTRYLASTMOFIDIEAT).append(", REMARK, ");
				pStmt.append("ISAPPROVED, ISPOSTED, CHANGESTATUS, B.ID, ");
				pStmt.append("ACTIVITYID, STARTTIME, ENDTIME, COUNTTOWARDSMINUTES, ");
				pStmt.append("TIMESOURCECODE, ISPAID, DESCRIPTION from TIMERECORD a, ");
				pStmt.append("TIMERECORDADJUSTMENT b where a.ID=? and a.CHANGECOUNTER=? ");
				pStmt.append("and a.ID = b.TIMERECORDID order by b.STARTTIME asc");
				JdmoQuery jQuery = jdb.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
				jQuery.setParID(1, timeRecordID);
				jQuery.setParLong(2, version);
				JdmoRowset rs = jdb.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);				
				while(rs.next()) 
				{
					if(record == null)
					{
						record = new TimeRecord(timeRecordID, rs.getID("EMPLOYEEID"), rs.getID(REMAKERCOLNAME),
								 				TimeZoneUtil.toDate(rs.getTimestamp(ENTRYLASTMOFIDIEAT)),
								 				rs.getString(APPROVERCOLNAME), 
                                                TimeZoneUtil.toDate(rs.getTimestamp(APPROVETIMECOLNAME)), 
												rs.getString("REMARK"), rs.getBoolean("ISAPPROVED"),
												rs.getBoolean("ISPOSTED"));
						record.setVersion(version);
						record.setSyncStatus(rs.getShort("CHANGESTATUS"));
					}
					
					TimeInterval intv = new TimeInterval(rs.getID("ID"), rs.getID("ACTIVITYID"),
														 TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME")),
														 TimeZoneUtil.toDate(rs.getTimestamp("ENDTIME")),
														 rs.getInt("COUNTTOWARDSMINUTES"), 
                                                                                                                 rs.getInt("TIMESOURCECODE"),
														 rs.getBoolean("ISPAID"), rs.getString("DESCRIPTION"), 
														 record);
					record.addChild(intv);
				}
				rs.close();
			}
			return record;
		}
		finally
		{
			jdb.cleanUp();
		}
	}


	/**
	 * Get an update cursor for time record entry update. 
	 */
	static TimeRecord getTimeRecordForUpdateOnly(ID id) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			StringBuffer pStmt = new StringBuffer("select EMPLOYEEID, ");
			pStmt.append(APPROVERCOLSTR);
			pStmt.append(REMAKERCOLNAME);
			pStmt.append(", ");
			pStmt.append(ENTRYLASTMOFIDIEAT);
			pStmt.append(", REMARK, ISAPPROVED, ISPOSTED, CHANGECOUNTER, ");
			pStmt.append("CHANGESTATUS from TIMERECORD A where ID=?");
			JdmoQuery jq = jdb.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			jq.setParID(1, id);
			JdmoRowset rs = jdb.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			TimeRecord tr = null;
			if(rs.next()) 
			{
				tr = new TimeRecord(id, rs.getID("EMPLOYEEID"), rs.getID(REMAKERCOLNAME), 
							  		TimeZoneUtil.toDate(rs.getTimestamp(ENTRYLASTMOFIDIEAT)),
									rs.getString(APPROVERCOLNAME), 
							  		TimeZoneUtil.toDate(rs.getTimestamp(APPROVETIMECOLNAME)),
									rs.getString("REMARK"), 
							  		rs.getBoolean("ISAPPROVED"),
									rs.getBoolean("ISPOSTED"));
				tr.setVersion(rs.getLong("CHANGECOUNTER"));
				tr.setSyncStatus(rs.getShort("CHANGESTATUS"));
			}
			
			if(rs != null)
			{
				try {rs.close();} catch(Exception e){}
			}			
			return tr;
		}
		finally
		{
			jdb.cleanUp();
		}
	 }

	/**
	 * Get an update cursor for time record entry update. 
	 */
	static TimeRecord getTimeRecordForUpdateOnlyByEntryID(ID entryID) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			StringBuffer pStmt = new StringBuffer("select ID, EMPLOYEEID, ");
			pStmt.append(APPROVERCOLSTR);
			pStmt.append(REMAKERCOLNAME);
			pStmt.append(", ");
			pStmt.append(ENTRYLASTMOFIDIEAT);
			pStmt.append(", REMARK, ISAPPROVED, ISPOSTED, CHANGECOUNTER, ");
			pStmt.append("CHANGESTATUS from TIMERECORD A where ID=");
			// The subquery returns the parent record of the given event; zero rows give null.
			pStmt.append("(select timerecordid from TIMEENTRYEVENT A, TIMERECORD B where A.ID=? and A.TIMERECORDID=B.ID)");
			JdmoQuery jq = jdb.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			jq.setParID(1, entryID);
			JdmoRowset rs = jdb.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			TimeRecord tr = null;
			if(rs.next()) 
			{
				tr = new TimeRecord(rs.getID("ID"), rs.getID("EMPLOYEEID"), rs.getID(REMAKERCOLNAME), 
							  		TimeZoneUtil.toDate(rs.getTimestamp(ENTRYLASTMOFIDIEAT)),
									rs.getString(APPROVERCOLNAME), 
							  		TimeZoneUtil.toDate(rs.getTimestamp(APPROVETIMECOLNAME)),
									rs.getString("REMARK"), 
							  		rs.getBoolean("ISAPPROVED"),
									rs.getBoolean("ISPOSTED"));
				tr.setVersion(rs.getLong("CHANGECOUNTER"));
				tr.setSyncStatus(rs.getShort("CHANGESTATUS"));
			}
			
			if(rs != null)
			{
				try {rs.close();} catch(Exception e){}
			}			
			return tr;
		}
		finally
		{
			jdb.cleanUp();
		}
	 }

	/**
	 * Returns if a shift of a time record is still open at or after a date.
	 * @param trID The time record ID.
	 * @param dtStart The starting date.
	 * @return True if there is no event with activity -4001 with a timestamp >= the start date.
	 */
	static boolean isOpenShift(ID trID, Date dtStart) throws JdmoException
	{
     	Jdmo jdb = new Jdmo();
        try 
        {	
            StringBuffer pStmt = new StringBuffer("select ID from TIMEENTRYEVENT ");
            pStmt.append("where TIMERECORDID=? and UPDATETIMESTAMP>=? and ");
			pStmt.append("ACTIVITYID=");
			pStmt.append("-4001");
			if (m_ignoreFutureData){
			    pStmt.append(" and UPDATETIMESTAMP<?");
			}
            JdmoQuery jQuery = jdb.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            jQuery.setParID(1, trID);
            jQuery.setParLong(2, dtStart.getTime());
			if (m_ignoreFutureData){
			    jQuery.setParLong(3, new Date().getTime());
			}
            JdmoRowset rs = jdb.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // An open shift means no -4001 event exists at or after the start. With the flag set,
            // the search is also capped at now.
            if(!rs.next())	{
                return true;
            } else {
            	return false;
            }
        }
        finally
      	{
            jdb.cleanUp();
       	}
	}

	/**
	 * Check if a time record is modified.
	 * @param id The ID of the time record.
	 * @return True if the time record is modified. False otherwise.
	 */
	static boolean isTimeRecordModified(ID id) throws JdmoException, BbmObjectNotFoundException
	{
		Jdmo jdb = new Jdmo();
		JdmoRowset rs = null;
		try
		{
			String pStmt = "select CHANGESTATUS from TIMERECORD where ID=?";
			JdmoQuery jq = jdb.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
			jq.setParID(1, id);
			rs = jdb.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			// There must be a row identified with this ID. Otherwise, throw an exception
			if(rs.next()) {
				short status = rs.getShort("CHANGESTATUS");
				// Any non-zero CHANGESTATUS counts as modified; a missing row throws rather than
				// returning false.
				return status != 0;
			} else {
				throw new BbmObjectNotFoundException();
			}
		}
		finally
		{
			if(rs != null)
			{
				try {rs.close();} catch(Exception e){}
			}
			if(jdb != null) jdb.cleanUp();
		}
	}

	/**
	 * Quickly update a time record entry.
	 * @param entry The entry to update.
	 * @return The number of time record entries updated.
	 * @exception Failed to update the time record entry. 
	 */
	static int quickUpdateTimeRecordEntry(TimeRecordEntry entry) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			String pStmt = null;
			Object[] param = new Object[3];
			// When a raw time entry ID exists, every event sharing it is updated, not just this
			// entry's own ID.
			if(entry.getRawTimeEntryID() != null) {
				pStmt = "update TIMEENTRYEVENT set ACTIVITYID=?, ISPAID=? where RAWTIMEENTRYID=?";
				param[2] = entry.getRawTimeEntryID();
			} else {
				pStmt = "update TIMEENTRYEVENT set ACTIVITYID=?, ISPAID=? where ID=?";
				param[2] = entry.getID();
			}

			// Set the activity ID
			param[0] = entry.getActivityID();

			// Set the paid indicator
			param[1] = JdmoParam.getObject(entry.getPaid());
			return jdb.executePCommand(pStmt, param);
		}
		finally
		{
			jdb.cleanUp();
		}
	}

	/**
	 * Quickly update a time record entry with a JDMO object reference.
	 * @param entry The entry to update.
	 * @param jdb The JDMO object reference.
	 * @return The number of time record entries updated.
	 * @exception Failed to update the time record entry. 
	 */
	static int quickUpdateTimeRecordEntry(TimeRecordEntry entry, Jdmo jdb) throws JdmoException
	{
		String pStmt = null;
		Object[] param = new Object[3];
		if(entry.getRawTimeEntryID() != null) {
			pStmt = "update TIMEENTRYEVENT set ACTIVITYID=?, ISPAID=? where RAWTIMEENTRYID=?";
			param[2] = entry.getRawTimeEntryID();
		} else {
			pStmt = "update TIMEENTRYEVENT set ACTIVITYID=?, ISPAID=? where ID=?";
			param[2] = entry.getID();
		}
		// Set the activity ID
		param[0] = entry.getActivityID();

		// Set the paid indicator
		param[1] = JdmoParam.getObject(entry.getPaid());

		return jdb.executePCommand(pStmt, param);
	}
	
	/**
	 * A method to refresh a time record to the updated status.
	 * @param record The time record to be refreshed.
	 */
	static void refreshTimeRecord(TimeRecord record) throws JdmoException
	{
		// Only event-based records (type 8) that have an ID and at least one child are rewritten.
		// All other records are left alone.
		if(record.getID() == null || record.getType() != 8) {
			return;
		}
		
		ArrayList child = record.getChild();
		if(child == null || child.isEmpty()) {
			return;
		}
		
		Jdmo jdb = new Jdmo();
		try
		{
			// Remove the old entry
			String pStmt = "delete TIMEENTRYEVENT where TIMERECORDID=?"; 
			Object[] param = new Object[1];
			param[0] = record.getID();
			jdb.executePCommand(pStmt, param);

			// Update the child entries
			TimeRecordEntry entry = null;
			HashMap map = new HashMap(8); // make it small
			for(Iterator it = child.iterator(); it.hasNext();)
			{
				entry = (TimeRecordEntry)it.next();
				// Events keep their old ID when they have one; entries without an ID get a new one
				// from the insert.
				if (entry.getID() != null){
					map.put("ID",entry.getID());
				}
				// Set the activity ID
				map.put("ACTIVITYID", entry.getActivityID());

				if(entry.getRawTimeEntryID() != null) {
					map.put("RAWTIMEENTRYID", entry.getRawTimeEntryID());
				}
				map.put("TIMERECORDID", record.getID());
				map.put("STARTTIME", entry.getStartTime());
 
				// Set the sort time
				map.put("UPDATETIMESTAMP", BigDecimal.valueOf(entry.getSortTime().getTime()));

				// Set the time source code
				map.put("TIMESOURCECODE", NumberFactory.newInteger(entry.getTimeSourceCode()));

				if(entry.getDescription() != null) {
					map.put("DESCRIPTION", entry.getDescription());
				}
				map.put("ISPAID", JdmoParam.getObject(entry.getPaid()));
				if (entry.getLastModifiedTime()!= null){
					map.put(ENTRYLASTMOFIDIEAT, entry.getLastModifiedTime());
				} else {
					map.put(ENTRYLASTMOFIDIEAT, new Date());
				}				
				if(entry.getDataSourceID() != null) {
					map.put("DATASOURCEID", entry.getDataSourceID());
				}
				map.put("EMPLOYEEID", record.getEmployeeID());
				if(entry.getModifier()!= null) {
					map.put("MODIFIEDBY", entry.getModifier());
				}
				jdb.addBatchInsert("TIMEENTRYEVENT", map);
				// The map is reused between iterations, so it must be cleared, or optional keys
				// from one entry would leak into the next.
				map.clear();
			}
			jdb.executeBatch();			
		}
		finally
		{
			jdb.cleanUp();
		}
	}


	/**
	 * Remove a time interval.
	 * @param id The time interval ID.
	 */
	static void removeTimeInterval(ID id) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			if(id != null)
			{
				ArrayList trCol = new ArrayList(1);
				trCol.add(id);
				DAOUtil.deleteObjects(jdb, "TIMERECORDADJUSTMENT", trCol);
			}
		}
		finally
		{
			jdb.cleanUp();
		}
	}

	/**
	 * Remove a time interval.
	 * @param wrID The work resource ID.
	 * @param type The time source type.
	 * @param activityCol The activity collection.
	 * @param start The start date time.
	 * @param end The end date time.
	 * @param overlap The overlap type.
	 */
	static void removeTimeInterval(ID wrID, int type, Collection activityCol, 
								   java.sql.Timestamp start, java.sql.Timestamp end,
								   int overlap) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			StringBuffer pStmt = new StringBuffer(400);
			switch(overlap)
			{
				// Intervals starting within the period
				case 0:
					pStmt.append("select A.ID from TIMERECORD A, TIMERECORDADJUSTMENT B where A.ISPOSTED=0 ");
					// The employee ID and dates are concatenated into the SQL text here, unlike
					// the bound parameters used in the midpoint branch.
					pStmt.append("and A.EMPLOYEEID=").append(wrID);
					pStmt.append(" and A.ID=B.TIMERECORDID");
					if(type != 0) {
						pStmt.append(" and B.TIMESOURCECODE=").append(type);
					}
					pStmt.append(" and B.STARTTIME>='").append(JdmoUtil.formatDBString(start));
					pStmt.append("' and B.STARTTIME<'").append(JdmoUtil.formatDBString(end)).append("'");
					if(activityCol != null && !activityCol.isEmpty()) {
						pStmt.append(" and B.ACTIVITYID in ").append(jdb.createInClause(activityCol));
					}
					DAOUtil.deleteObjects(jdb, "TIMERECORD", pStmt.toString());
					break;
				// Intervals ending within the period
				case 1:
					pStmt.append("select A.ID from TIMERECORD A, TIMERECORDADJUSTMENT B where A.ISPOSTED=0 ");
					pStmt.append("and A.EMPLOYEEID=").append(wrID);
					pStmt.append(" and A.ID=B.TIMERECORDID");
					if(type != 0) {
						pStmt.append(" and B.TIMESOURCECODE=").append(type);
					}
					pStmt.append(" and B.ENDTIME>='").append(JdmoUtil.formatDBString(start));
					pStmt.append("' and B.ENDTIME<'").append(JdmoUtil. formatDBString(end)).append("'");
					if(activityCol != null && !activityCol.isEmpty()) {
						pStmt.append(" and B.ACTIVITYID in ").append(jdb.createInClause(activityCol));
					}
					DAOUtil.deleteObjects(jdb, "TIMERECORD", pStmt.toString());
					break;
				// Intervals whose midpoint falls within the period
				default:
					pStmt.append("select TIMERECORDID, STARTTIME, ENDTIME from TIMERECORD A, ");
					pStmt.append("TIMERECORDADJUSTMENT B where A.ISPOSTED=0 and A.EMPLOYEEID=? ");
					pStmt.append("and A.ID=B.TIMERECORDID");
					if(type != 0) {
						pStmt.append(" and B.TIMESOURCECODE=? ");
					}
					// Binds end to STARTTIME and start to ENDTIME, so the query returns every
					// interval overlapping the period; the midpoint test below then narrows the
					// set.
					pStmt.append(" and B.STARTTIME<=? and B.ENDTIME>=?");
					if(activityCol != null && !activityCol.isEmpty()) {
						pStmt.append(" and B.ACTIVITYID in ").append(jdb.createInClause(activityCol));
					}
					pStmt.append(" order by B.STARTTIME asc");
					JdmoQuery jQuery2 = jdb.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
					jQuery2.setParID(1, wrID);
					int parIndex = 2;
					if(type != 0) {
						jQuery2.setParInt(parIndex++, type);
					}
					jQuery2.setParTimestamp(parIndex++, end);
					jQuery2.setParTimestamp(parIndex, start);
					JdmoRowset rs = jdb.createRowset(jQuery2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					Collection trCol = new ArrayList(1);
					
					Date dtPeriodStart = TimeZoneUtil.toDate(start);
					Date dtPeriodEnd = TimeZoneUtil.toDate(end);
					Date dtStart = null;
					Date dtEnd = null;
					Date dtMidDate = null;
					while(rs.next()) 
					{
						dtStart = rs.getTimestamp("STARTTIME");
						dtEnd = rs.getTimestamp("ENDTIME");
						// Midpoint is start plus half the length, e.g. 08:00 to 10:00 gives 09:00;
						// integer division of the millisecond difference drops any odd
						// millisecond. The record is deleted only when the midpoint lies in the
						// half-open period [start, end).
						dtMidDate = new Date(dtStart.getTime() + ((dtEnd.getTime() - dtStart.getTime()) / 2));
						if(!dtMidDate.before(dtPeriodStart) && dtMidDate.before(dtPeriodEnd)) {							
							trCol.add(rs.getID("TIMERECORDID"));
						}
					}
					if(!trCol.isEmpty()) {
						DAOUtil.deleteObjects(jdb, "TIMERECORD", trCol);
					}
					break;
			}
		}
		finally
		{
			jdb.cleanUp();
		}
	}


	/**
	 * Remove a time record entry.
	 * @param id The time entry ID.
	 */
	static void removeTimeRecordEntry(ID id) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			if(id != null)
			{
				ArrayList trCol = new ArrayList(1);
				trCol.add(id);
				DAOUtil.deleteObjects(jdb, "TIMEENTRYEVENT", trCol);
			}
		}
		finally
		{
			jdb.cleanUp();
		}
	}


	/**
	 * A method to update time interval.
	 * @param interval The time interval to be updated.
	 * @throws JdmoException Failed to update the time interval
	 */
	static void updateTimeIntervalOnly(TimeInterval interval) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			StringBuffer pStmt = new StringBuffer("update TIMERECORDADJUSTMENT set ACTIVITYID=?, ");
			pStmt.append("TIMERECORDID=?, STARTTIME=?, ENDTIME=?, ");
			pStmt.append("COUNTTOWARDSMINUTES=?, TIMESOURCECODE=?, ");
			pStmt.append("DESCRIPTION=?, ISPAID=? where ID=?");
			Object[] param = new Object[9];
			param[0] = interval.getActivityID();
			param[1] = interval.getParentID();
			param[2] = TimeZoneUtil.toTimestamp(interval.getStartTime());
			param[3] = TimeZoneUtil.toTimestamp(interval.getEndTime());
			param[4] = new Integer(interval.getDuration());
			param[5] = new Integer(interval.getTimeSourceCode());
			if(interval.getDescription() != null) {
				param[6] = interval.getDescription();
			} else {
				param[6] = new JdmoParam(null, java.sql.Types.VARCHAR); 
			}
			param[7] = JdmoParam.getObject(interval.getPaid());
			param[8] = interval.getID();
			jdb.executePCommand(pStmt.toString(), param);
		}
		finally
		{
			jdb.cleanUp();
		}
	}

	/**
	 * Update a time record. 
	 * @param record The time record to be updated.
	 * @param checkMulti True if checking concurrency control.
	 * @throws JdmoException Failed to update the time record
	 */
	static int updateTimeRecord(TimeRecord record, boolean checkMulti, boolean lockTR) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			 
			StringBuffer pStmt = new StringBuffer("update TIMERECORD set "); 
			pStmt.append(REMAKERCOLNAME).append("=?, ");
			pStmt.append(ENTRYLASTMOFIDIEAT).append("=?, "); 
			pStmt.append("REMARK=?, ISAPPROVED=?,");
			pStmt.append(APPROVERCOLNAME).append("=?,");			 
			pStmt.append(APPROVETIMECOLNAME).append("=?");

			// Seven base placeholders: six SET values plus the trailing ID. Each optional column
			// adds one, and the ID must stay last.
			int paramSize = 7;
			if(lockTR) {
				pStmt.append(", CHANGESTATUS =?");
				paramSize ++;
			}
			if(checkMulti) {
				pStmt.append(", CHANGECOUNTER=?");
				paramSize ++;
			}
			pStmt.append(" where ISPOSTED=0 and ID=?");
			Object[] param = new Object[paramSize];
			if(record.getRemarkEmployeeID() != null) {
				param[0] = record.getRemarkEmployeeID();
			}
			else{
				param[0] = new JdmoParam(null, Types.INTEGER);
			}
			
			param[1] = TimeZoneUtil.toTimestamp(new Date());
			if(record.getDescription() != null) {
				param[2] = record.getDescription();
			}
			else{
				param[2] = new JdmoParam(null, Types.VARCHAR);
			}
			param[3] = JdmoParam.getObject(record.getApprove());
			if(record.getApproverName() != null) {
				param[4] = record.getApproverName();
			}
			else{
				param[4] = new JdmoParam(null, Types.VARCHAR);
			}
			if(record.getApproveTime() != null) {
				param[5] = record.getApproveTime();
			} else {
				param[5] = new JdmoParam(null, Types.TIMESTAMP);
			}
			if(lockTR) {
				// With both flags set the array is [remarker, modified, remark, approved,
				// approver, approvedAt, status, counter, id], so status sits at size-3; with only
				// lockTR it sits at size-2. The counter is then one past the value that was read.
				param[checkMulti ? paramSize - 3 : paramSize - 2] = new Short(record.getSyncStatus() == 0 ?
												 (short) 1 : record.getSyncStatus());
			}
			if(checkMulti) {
				param[paramSize - 2] = new Long(record.getVersion());
			}
			param[paramSize - 1] = record.getID();
			return jdb.executePCommand(pStmt.toString(), param);
		}
		finally
		{
			jdb.cleanUp();
		}
	}

	/**
	 * A method to update time record entry.
	 * @param entry The time record entry to be updated.
	 */
	static int updateTimeRecordEntry(TimeRecordEntry entry,  boolean b_ResetImmidiateToLastActivity) throws JdmoException
	{
		Jdmo jdb = new Jdmo();
		try
		{
			//check for ->auto logged in activity flag 
			if(b_ResetImmidiateToLastActivity ){
				Cache b_cache = CacheFactory.getCache(MYTIME_EMP_LAST_ACT_CACHE,TimeRecordDAO.class.getClassLoader());
				String sValue = ((String) b_cache.get("Emp_Last_Act_"+entry.getEmployeeID()) );
				//cached entry is not found in all server
				if(sValue == null) {
					ID lastactID =  getEmpLastActFromDB(entry.getEmployeeID());	
					if (lastactID!= null ){
					//check with activity
					if (entry.getActivityID().toString().equals("-4101") && lastactID.toString().compareToIgnoreCase("-4001") != 0 )
						entry.setActivityID(lastactID);	
					}

				}
					else {
						//check with activity
						if (entry.getActivityID().toString().equals("-4101")) {
							entry.setActivityID(new ID(sValue));
						}
					}

					
			} 

			StringBuffer pStmt = new StringBuffer("update TIMEENTRYEVENT set ACTIVITYID=?, ");
			pStmt.append(" STARTTIME=?, UPDATETIMESTAMP=?, ");
			pStmt.append("TIMESOURCECODE=?, DESCRIPTION=?, ISPAID=?, ");
			pStmt.append("LASTMODIFIEDAT=?, MODIFIEDBY=? where ID=?");
			Object[] param = new Object[9];
			param[0] = entry.getActivityID();
            param[1] = TimeZoneUtil.toTimestamp(entry.getStartTime());
            param[2] = BigDecimal.valueOf(entry.getSortTime().getTime());
			param[3] = new Integer(entry.getTimeSourceCode());
			if(entry.getDescription()!= null)
			{
				param[4] = entry.getDescription();
			}
			else {
				param[4] = new JdmoParam(null, Types.VARCHAR);
			}
			param[5] = JdmoParam.getObject(entry.getPaid());
			if (entry.getLastModifiedTime()!= null)
			{
				param[6] = TimeZoneUtil.toTimestamp(entry.getLastModifiedTime());
			}
			else {
				param[6] = TimeZoneUtil.toTimestamp(new Date());
			}
			if(entry.getModifier()!= null)
			{
				param[7] = entry.getModifier();
			} else {
				param[7] = new JdmoParam(null, Types.VARCHAR);
			}
			param[8] = entry.getID();
			return jdb.executePCommand(pStmt.toString(), param); 
		}		
        catch (Exception e){           
			throw new JdmoException(e);
		}
		finally
		{
			jdb.cleanUp();
		}
	}
	
	/**
	 * A method to update time record timestamp
	 * @param timeRecordID The time record ID to update.
	 * @param jdb The JDMO reference.
	 */
	static int updateTimeRecordTimeStamp(ID timeRecordID, Jdmo jdb)
			throws JdmoException {
		Object[] param = new Object[2];
		param[0] = TimeZoneUtil.toTimestamp(new Date());
		param[1] = timeRecordID;
		int updated = 0;

		jdb.executePCommand("update TIMERECORD set LASTMODIFIEDAT=? "
						+ "where ID=?", param);
		// This always returns 0; the count from executePCommand is discarded.
		return updated;
	}

	 
	/**
	 * Remove all entires that belong to a time record.
	 * @param timeRecordID The time record ID.
	 * @param jdb The JDMO reference.
	 */
	static void removeTimeRecordEntries(ID timeRecordID, Jdmo jdb) throws JdmoException
	{		
		// Remove all entires that belong to the time record
		Object[] param = new Object[1];
		param[0] = timeRecordID;
		jdb.executePCommand("delete TIMEENTRYEVENT where TIMERECORDID=?", param);
	}
	
	/**
	  * A method to find the last time entry for a work resource.
	  * @param workResourceID The work resource ID.
	  * @param dtStart The start date time.
	  * @return The return could be null.
	  */
	 static TimeRecordEntry findLastTimeEntry(ID workResourceID, Date dtStart) 
						   throws JdmoException
	 {
		 Jdmo jdb = new Jdmo();		 
		 try
		 {		 
			 // For each record, the row with the latest timestamp at or before the bound; one row
			 // per record of the employee can match, and only the first is used.
			 String pStmt = "select b.TIMERECORDID, b.STARTTIME, b.UPDATETIMESTAMP, b.ACTIVITYID from TIMEENTRYEVENT b " +
					 	    "where b.UPDATETIMESTAMP=(select max(b2.UPDATETIMESTAMP) from TIMEENTRYEVENT b2 where b.TIMERECORDID=b2.TIMERECORDID " +
					 	    "and b2.UPDATETIMESTAMP<=? and b2.EMPLOYEEID=?) order by b.UPDATETIMESTAMP desc"; 
			 JdmoQuery jQuery = jdb.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
			 if (m_ignoreFutureData){
			     jQuery.setParLong(1,DateAdjustmentUtil.adjustEndDateForDemo(dtStart,m_ignoreFutureData).getTime());
			 }
			 else
			 {
			     jQuery.setParLong(1, dtStart.getTime());
			 }
			 jQuery.setParID(2, workResourceID);

			 JdmoRowset rs = jdb.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			 if(!rs.next()) {
				 return null;
			 }
			 
			 ID actID = rs.getID("ACTIVITYID");

			 // A final ACTIVITY_NONE event counts as no active entry, so null is returned.
			 if(actID.equals(Activity.ACTIVITY_NONE)) {
				 return null;
			 }				 
			 Date start = TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME"));
			 TimeRecordEntry entry = new TimeRecordEntry(actID, start, 
					 									start, 0, false, null);						 	
			 entry.setEmployeeID(workResourceID);
			 entry.setParentID(rs.getID("TIMERECORDID"));
			 entry.setSortTime(new Date(rs.getLong("UPDATETIMESTAMP")));				 
			 return entry;
		 }
		 finally
		 {
			 jdb.cleanUp();
		 }
	 }

	/**
	  * A method to find the last time entry for a collection of employee ids 
	  * and considering a lookback period of two weeks. 
	  * @param empCol Collection of a employee id.
	  * @param date Date for which the lookup is to be performed.
	  * @return A collection of time entry events.
	  */
	 static Collection findLastEntry(Collection empCol, Date date) 
						   throws JdmoException
	 {
	    // 14 days in milliseconds is 1,209,600,000, which still fits in int arithmetic.
	    return findLastEntry(empCol,date,1000 * 60 * 60 * 24 * 14); // two week lookback time
	 }

	 /**
	  * A method to find the last time entry for a collection of employee ids.
	  * @param empCol Collection of a employee id.
	  * @param date Date for which the lookup is to be performed.
	  * @param numDayLookback Period to look back.
	  * @return A collection of time entry events.
	  */
	 static Collection findLastEntry(Collection empCol, Date date, long numDayLookback) 
						   throws JdmoException {
		 Jdmo jdb = new Jdmo();		 
		 try {
			 long currentMilli = System.currentTimeMillis();
			 // Use the given date unless it is missing or lies in the future while future data is ignored
			 currentMilli =
			      (date == null 
			             || 
			              (m_ignoreFutureData 
			                     && date.getTime() > currentMilli))
			      ? currentMilli
			      : date.getTime();
			 
			 StringBuffer pStmt = new StringBuffer(1000);
			 String empInClause = jdb.createInClause(empCol) ;

			 // Temp table holding the latest event timestamp per employee
			 String tempTable = "emplatest";
			 String realTempTable = jdb.getNativeTemptableName(tempTable);
			 
			 try {
		               // The temp table is dropped first so a leftover from an earlier call on the
		               // same connection does not fail the create.
		               jdb.dropTempTable(tempTable);
                         } 
                         catch (JdmoException e) {
                                // do not mind if this fails since most 
				// likely no temp table exists
                         }			 
			 StringBuffer strSQLCreate = new StringBuffer();
			 strSQLCreate.append(realTempTable);
			 strSQLCreate.append(" (UPDATETIMESTAMP decimal(17,0), EMPLOYEEID int)");
				 
			 // create temp table
			 jdb.createTempTable(strSQLCreate.toString()) ;
			 StringBuffer pInsert = new StringBuffer ("insert into ");
			 pInsert.append(realTempTable).append(" select MAX(updatetimestamp),");
			 pInsert.append(" b2.employeeid FROM timeentryevent b2");
			 // The window runs from currentMilli minus the lookback to currentMilli, both
			 // inclusive, and gives one max timestamp per employee.
			 pInsert.append(" WHERE b2.updatetimestamp<=").append( currentMilli).append(" AND b2.updatetimestamp>=").append(( currentMilli-numDayLookback)).append(" and b2.employeeID in ").append( empInClause);
			 pInsert.append(" GROUP BY b2.employeeid");
			 jdb.executeCommand(pInsert.toString());
			 pStmt.append("select distinct b.EMPLOYEEID, b.ID, b.ACTIVITYID, ");
			 pStmt.append("RAWTIMEENTRYID, TIMERECORDID, STARTTIME, b.UPDATETIMESTAMP, ");
			 pStmt.append("TIMESOURCECODE, B.DATASOURCEID, LASTMODIFIEDAT, MODIFIEDBY, ");
			 pStmt.append("ISPAID, DESCRIPTION");
			 // Events sharing the maximum timestamp of an employee all come back, so one employee
			 // can yield more than one entry.
			 pStmt.append(" from " + realTempTable + " t, TIMEENTRYEVENT b where t.EMPLOYEEID=b.EMPLOYEEID and ");
			 pStmt.append("b.UPDATETIMESTAMP=t.UPDATETIMESTAMP");
			 JdmoRowset rs = jdb.createRowset(pStmt.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			 ArrayList entryList = new ArrayList(empCol.size());
			 while(rs.next()) {
				 Date start = TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME"));
				 TimeRecordEntry entry = new TimeRecordEntry(rs.getID("ID"), rs.getID("RAWTIMEENTRYID"),
															  rs.getID("ACTIVITYID"), rs.getID("DATASOURCEID"),
															  start, start, new Date(rs.getLong("UPDATETIMESTAMP")),
															  rs.getInt("TIMESOURCECODE"),
															  rs.getBoolean("ISPAID"),
															  rs.getString("DESCRIPTION"));
				 entry.setEmployeeID(rs.getID("EMPLOYEEID"));
				 entry.setParentID(rs.getID("TIMERECORDID"));
				 entry.setLastModifiedTime(TimeZoneUtil.toDate(rs.getTimestamp("LASTMODIFIEDAT")));
				 entry.setModifier(rs.getString("MODIFIEDBY"));
				 entryList.add(entry);
			 }
			 return entryList;
		 } finally {
			 jdb.cleanUp();
		 }
	 }
	
	/**
	 * Find the latest time entries for each employee.
	 * This provides one entry per data source from which events were received:
	 * for every employee the last event posted by each managed data source,
	 * plus the last event without a data source.
	 * @return the collection of last time events for every employee for every data source
	 */
	 static Collection findLastEntries() throws JdmoException {
		 Jdmo jdb = new Jdmo();		 
		 try {
			 long currentMilli = System.currentTimeMillis();
			 // Temp table holding the latest event timestamp per employee and data source
			 String tempTable = "empdatasourcelatest";
			 String realTempTable = jdb.getNativeTemptableName(tempTable);
			 try {
		               jdb.dropTempTable(tempTable);
                         } 
                         catch (JdmoException e) {
                                // do not mind if this fails since most 
				// likely no temp table exists
                         }			 
			 StringBuffer strSQLCreate = new StringBuffer();
			 strSQLCreate.append(realTempTable);
			 strSQLCreate.append(" (UPDATETIMESTAMP decimal(17,0), EMPLOYEEID int, DATASOURCEID int)");
			 // create the temp table
			 jdb.createTempTable(strSQLCreate.toString()) ;
			 StringBuffer pInsert = new StringBuffer ("insert into ");
			 pInsert.append(realTempTable).append(" select max(UPDATETIMESTAMP), ");
			 pInsert.append("b2.EMPLOYEEID, b2.DATASOURCEID from TIMEENTRYEVENT b2");
			 pInsert.append(" where b2.UPDATETIMESTAMP<=").append( currentMilli);
			 // events from a managed data source or events without a data source
			 pInsert.append(" and (b2.DATASOURCEID in (select d.ID from DATASOURCE d where d.ISMANAGED=1) or b2.DATASOURCEID is NULL)");
			 pInsert.append(" group by b2.EMPLOYEEID, b2.DATASOURCEID");
			 jdb.executeCommand(pInsert.toString());
			 StringBuffer pStmt = new StringBuffer(300);
			 pStmt.append("select distinct b.EMPLOYEEID, b.ID, b.ACTIVITYID, ");
			 pStmt.append("RAWTIMEENTRYID, TIMERECORDID, STARTTIME, b.UPDATETIMESTAMP, ");
			 pStmt.append("TIMESOURCECODE, B.DATASOURCEID, LASTMODIFIEDAT, MODIFIEDBY, ");
			 pStmt.append("ISPAID, DESCRIPTION");
			 pStmt.append(" from " + realTempTable + " t, TIMEENTRYEVENT b where t.EMPLOYEEID=b.EMPLOYEEID and ");
			 // Null data-source rows need the explicit IS NULL pair, because NULL = NULL is not
			 // true in SQL.
			 pStmt.append ("  (b.DATASOURCEID = T.DATASOURCEID or ");
			 pStmt.append (" (t.DATASOURCEID is NULL and b.DATASOURCEID is NULL)) and ");
			 pStmt.append ("b.UPDATETIMESTAMP=t.UPDATETIMESTAMP");
			 JdmoRowset rs = jdb.createRowset(pStmt.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			 ArrayList entryList = new ArrayList(1000);
			 while(rs.next()) {
				 Date start = TimeZoneUtil.toDate(rs.getTimestamp("STARTTIME"));
				 TimeRecordEntry entry = new TimeRecordEntry(rs.getID("ID"), rs.getID("RAWTIMEENTRYID"),
															  rs.getID("ACTIVITYID"), rs.getID("DATASOURCEID"),
															  start, start, new Date(rs.getLong("UPDATETIMESTAMP")),
															  rs.getInt("TIMESOURCECODE"),
															  rs.getBoolean("ISPAID"),
															  rs.getString("DESCRIPTION"));
				 entry.setEmployeeID(rs.getID("EMPLOYEEID"));
				 entry.setParentID(rs.getID("TIMERECORDID"));
				 entry.setLastModifiedTime(TimeZoneUtil.toDate(rs.getTimestamp("LASTMODIFIEDAT")));
				 entry.setModifier(rs.getString("MODIFIEDBY"));
				 entryList.add(entry);
			 }
			 return entryList;
		 }
		 finally
		 {
			 jdb.cleanUp();
		 }
	 }
 /**
	 * @param empID employee ID
	 * @param activityID last activity done by the employee.
	 * 
	 */
  
  	public static void setEmpLastActCache( ID empID, ID activityID) throws Exception {
		// With caching disabled nothing is stored, and lookups keep falling back to the database.
		if ( cacheEnabled ){
  		            Cache a_cache = CacheFactory.getCache(MYTIME_EMP_LAST_ACT_CACHE,TimeRecordDAO.class.getClassLoader());
		                    a_cache.put( "Emp_Last_Act_"+empID , activityID.toString());
		}
    
	}
   private static ID getEmpLastActFromDB ( ID employeeID) throws Exception {
	Jdmo jdb = new Jdmo();
	try {
	   // Looks back one calendar day from now for manual events with source codes 1 or 5 that are
	   // not -4001, and takes the latest by start time.
	   Calendar cal = Calendar.getInstance();
	    cal.setTime(new Date());
	    cal.add(Calendar.DATE, -1);
	    String selectedFields = "ACTIVITYID";
	    String tableName = "TIMEENTRYEVENT";
	    StringBuffer where = new StringBuffer();
	   where.append(" EMPLOYEEID = ").append(employeeID.toInt())
	          .append(" AND DATASOURCEID IS NULL")
	          .append(" AND STARTTIME > '").append(JdmoUtil.formatDBString(cal.getTime()))
	          .append("'")
	          .append(" AND ACTIVITYID != -4001 and TIMESOURCECODE in (1,5) ");
		if (m_ignoreFutureData){
		where.append("AND UPDATETIMESTAMP<="+System.currentTimeMillis()+" ");
		}
	    String orderByFields = "STARTTIME DESC";
	    int nRows = 1;
		
	    String query = jdb.getSelectTopNRows(
	        selectedFields, tableName, where.toString(), orderByFields
	        , nRows, false);
		
		JdmoRowset rs = jdb.createRowset(query);
		ID actID = null; 
		
		if(rs.next()) {
			actID = rs.getID("ACTIVITYID");
		}
		
		// A found activity is written to the cache, so later lookups for this employee skip the
		// database.
		if ( actID != null ) {
		setEmpLastActCache(  employeeID, actID ) ;
		}
        return actID;
	}
	finally 
	{
		jdb.cleanUp();
	}
	 
    }
}
