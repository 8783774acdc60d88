package com.obritix.ejb.bbm.rtaamanager.ejb;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.rtaamanager.model.ReportDumpStatistic;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class RTAAManagerEJB extends SessionEJBBase  {
    //Following collection will be used to store the failed employeeIDs, 
    //after a chunk is dumped, it will be added to this collection
    private Collection m_colFailedEmployeeIDs = null;
    private Collection m_colFailedEmployeeFilterIDs = null;

	private WorkResourceManager m_workResourceManager;
	private ActivityManager m_activityManager;
	private DBConfigManager m_dbConfigManager;
	HashMap m_hmLastShiftAssignments = null;
	
	/**
	 * Groups employees whose last dump time falls in the same 12-hour bucket, so they can share
	 * one set of dump windows.
	 */
	private static class EmployeeLastUpdatedGroup {
		/*
		 * A collection for employeeIDs that share the same last dump
		 * timestamp window
		 */
		private Collection m_colEmployeeIDs = new LinkedList();

		/*
		 * The earliest lastUpdated date of the grouped employeeIDs
		 */
		private Date m_dateLastUpdated = null;

		/**
		 * Constructor
		 * 
		 * @param dateLastUpdated
		 *            last updated date/time for the employeeIDs
		 */
		public EmployeeLastUpdatedGroup(Date dateLastUpdated) {
			m_dateLastUpdated = dateLastUpdated;
		}

		/**
		 * Method to update the grouped last updated date if the dateLastUpdated
		 * passed in is earlier than the grouped date time
		 * 
		 * @param dateLastUpdated
		 *            last updated timestamp for an employeeID
		 */
		public void updateLastUpdatedDate(Date dateLastUpdated) {
			if (dateLastUpdated != null
					&& dateLastUpdated.before(m_dateLastUpdated)) {
				m_dateLastUpdated = dateLastUpdated;
			}
		}

		/**
		 * Method to return the earliest updated date that has been kept for the
		 * grouped employeeIDs
		 * 
		 * @return the earliest updated date for this lastUpdatedGroup
		 */
		public Date getLastUpdatedDate() {
			return m_dateLastUpdated;
		}

		/**
		 * Method to add an employeeID into this group
		 * 
		 * @param idEmployee
		 *            the employeeID to be added
		 */
		public void addEmployee(ID idEmployee) {
			m_colEmployeeIDs.add(idEmployee);
		}

		/**
		 * Method to retrieve all the employeeIDs' of the employeeIDs grouped
		 * 
		 * @return all the employeeIDs of the employeeIDs group
		 */
		public Collection getEmployeeIDs() {
			return m_colEmployeeIDs;
		}
	}


	
	private static Category m_cat = Log.initCategory(RTAAManagerEJB.class
			.getName());
	
    /** number of times to retry if an unexpected exception occurs */
	private static int REPORTDUMP_MAX_RETRY = 10;
	private ReportDumpStatistic statistic = new ReportDumpStatistic();
	// static set collecting the employeeIDs of failed chunks
	public static HashSet failed = null;


	/**
	 * The main routine where does the dump work
	 * 
	 * @param colEmployeeIDs
	 * @param dateStart
	 * @param dateEnd
	 * @param jdmo
	 * @param bFullDump
	 * @throws BbmFinderException
	 * @throws BbmUpdateException
	 * @throws BbmException
	 * @throws JdmoException
	 * @throws BbmException
	 * @throws RemoteException
	 */
	private
	void dumpReportData(Collection colEmployeeIDs
						, Date dateStart
						, Date dateEnd
						, Jdmo jdmo
						, boolean bFullDump
						) throws BbmFinderException, BbmUpdateException, BbmException, JdmoException, BbmException, java.rmi.RemoteException
	{
		super.methodStart("dumpReportData", new Object[] {colEmployeeIDs, dateStart, dateEnd});
		int nReportDumpChunkSize2 = 14;
		try 
		{
			// round the end up to a year boundary at least one year later
			Date dateAbsEnd = new Date( ((dateEnd.getTime()+63072000000L) / 31536000000L) * 31536000000L);
			m_hmLastShiftAssignments = new HashMap();
			
			m_colFailedEmployeeIDs = new LinkedList();
			m_colFailedEmployeeFilterIDs = new LinkedList();

			Date dateCurrent = getCurrentTime();

			Date dateStartTiming = Calendar.getInstance().getTime();

			// remove terminated employees without planned events in this timeframe
			Collection colTerminatedEmployeeIDs = getTerminatedEmployees(colEmployeeIDs, new Timestamp(dateStart.getTime()), jdmo);
			Collection colTerminatedEmployeesWithoutPlannedEvents = getEmployeesWithoutPlannedEvents(colTerminatedEmployeeIDs, new Timestamp(dateStart.getTime()), new Timestamp(dateEnd.getTime()), jdmo);
			// This mutates the caller's collection. The terminated IDs are computed as of
			// dateStart, and only those with no planned events in [dateStart, dateEnd) are
			// dropped.
			colEmployeeIDs.removeAll(colTerminatedEmployeesWithoutPlannedEvents);
			//initialize reportdump timeline employees			
			initializeDumpTimelineLastUpdatedDate(colEmployeeIDs, jdmo);
			Collection colActivityIDs = m_activityManager.findActivitiesIds(new ActivityFilter(0));
			loadActivities(colActivityIDs);			
			Date dateEndTiming = Calendar.getInstance().getTime();
			statistic.add("m_lTimeSpentPerCatInitialize",dateEndTiming.getTime() - dateStartTiming.getTime());

			//Collection for keeping track of employeeIDs which failed to dump
			Collection colFailedEmployeeIDs = new LinkedList();

			// The purpose of these few lines are:
			// 1) For those employeeIDs in the timeline table we will need to
			//    retrieve their last updated date/time
			// 2) For those employeeIDs that are not yet in the timeline table
			//    we can simply assume they will need a full dump
			HashMap hmLastUpdatedWindows = getDumpTimelineLastUpdatedWindows(colEmployeeIDs, new Timestamp(dateStart.getTime()), new Timestamp(dateEnd.getTime()), jdmo);
			HashMap hmEmployeeLastUpdatedGroups = new HashMap();
			Iterator itEmployeeID = colEmployeeIDs.iterator();
			while (itEmployeeID.hasNext())
			{
				// For each employeeID, get its last updated date/time, and if
				// the last updated date/time is the same as the key, then
				// group the employeeID with others by including it into the
				// map's colEmployeeIDs
				ID idEmployee = (ID) itEmployeeID.next();
				LastUpdatedWindow lastUpdatedWindow = (LastUpdatedWindow) hmLastUpdatedWindows.get(idEmployee);
				Date dateLastUpdated = null;
				if (lastUpdatedWindow != null)
				{
					dateLastUpdated = lastUpdatedWindow.getLastUpdatedDate();
				}
				else {
					
					m_cat.info("lastUpdatedWindow = null for employeeid: "+idEmployee);
					
				}
				if (dateLastUpdated == null)
				{
					
					m_cat.info("dateLastUpdated = null for employeeid: "+idEmployee);
					// Employees that have no timeline row, or have a null timestamp, are given the
					// epoch. They all fall into the epoch group, and their incremental dump later
					// starts at dateStart.
					dateLastUpdated = new Date(0);
				}
				// Assign this employee into a group with similar last updated date/time
				Date dateEmployeeLastUpdatedGroupKey = null;
				// group key: last updated date rounded down to 12 hours
				dateEmployeeLastUpdatedGroupKey = new Date(((dateLastUpdated.getTime()) / (1000L*60*60*12)) * (1000L*60*60*12));
				EmployeeLastUpdatedGroup employeeLastUpdatedGroup = null;
				if (hmEmployeeLastUpdatedGroups.containsKey(dateEmployeeLastUpdatedGroupKey))
				{
					employeeLastUpdatedGroup = (EmployeeLastUpdatedGroup) hmEmployeeLastUpdatedGroups.get(dateEmployeeLastUpdatedGroupKey);
					// The group keeps the earliest timestamp of its members. Dumping from that
					// point covers every member, at the cost of re-dumping some data for the later
					// ones.
					employeeLastUpdatedGroup.updateLastUpdatedDate(dateLastUpdated);
				}
				else
				{
					employeeLastUpdatedGroup = new EmployeeLastUpdatedGroup(dateLastUpdated);
					hmEmployeeLastUpdatedGroups.put(dateEmployeeLastUpdatedGroupKey, employeeLastUpdatedGroup);
				}
				employeeLastUpdatedGroup.addEmployee(idEmployee);
			}

			new LinkedList();
			
			//Dump the employees group by group, where each group contains those employees that
			//require a similar fragment of data to be dumped
			
			Collection colEmployeeLastUpdatedGroupKeys = hmEmployeeLastUpdatedGroups.keySet();
			Iterator itEmployeeLastUpdatedGroupKey = colEmployeeLastUpdatedGroupKeys.iterator();
			while (itEmployeeLastUpdatedGroupKey.hasNext())
			{
				Date dateEmployeeLastUpdatedGroupKey = (Date) itEmployeeLastUpdatedGroupKey.next();
				EmployeeLastUpdatedGroup employeeLastUpdatedGroup = (EmployeeLastUpdatedGroup) hmEmployeeLastUpdatedGroups.get(dateEmployeeLastUpdatedGroupKey);
				Collection colEmployeeIDsWithSameLastUpdatedDate = employeeLastUpdatedGroup.getEmployeeIDs();
				
				Collection colEmployeeIDsChunk = colEmployeeIDsWithSameLastUpdatedDate;
				
				Date dateLastUpdated = employeeLastUpdatedGroup.getLastUpdatedDate();				
				//CASE 1: If the end date has already passed, 
				//then it will be dumping only data for specified startDate & EndDate and no incremental and future dump
				if (dateEnd != null && dateCurrent.after(dateEnd)) {
					// When the config flag is set, the method returns before any dumping and
					// before the timeline update.
					if(m_dbConfigManager.isTemporarilyStopReportDump()){
						return;
					}
					m_cat.info("As endDate is not null, it will be dumping only data for specified startDate & EndDate and no incremental and future dump");
					colFailedEmployeeIDs.addAll(dumpReportDataInner(colEmployeeIDsChunk,dateStart,dateEnd,new Date(0),jdmo,dateCurrent));
					m_cat.info("Stats: Size = " + new Integer(colEmployeeIDsChunk.size()) + 
						", Failed = " + new Integer(colFailedEmployeeIDs.size()));
					return;
					
				}else {
					//CASE 2: Perform incremental and future dumps
					//Employees whose default time off hours changed get a dump
					//from the start date to current time.
					Collection dumpToCur = new ArrayList(colEmployeeIDsChunk);
					// This is checked against the group's earliest timestamp. The employees it
					// returns get one dump from dateStart up to now and are removed from
					// dumpToCur, so the incremental and backward dumps below skip them.
					Collection empDefaultTimeOffHourCountChanged =  getEmployeesWhosDefaultTimeOffHourCountChanged(dumpToCur, dateLastUpdated, jdmo);
					if (!empDefaultTimeOffHourCountChanged.isEmpty()){
						m_cat.info("Time Off hours have changed, full dump to current time");
						
						colFailedEmployeeIDs.addAll(dumpReportDataInner(empDefaultTimeOffHourCountChanged,dateStart,dateCurrent,dateLastUpdated,jdmo,dateCurrent));
						//removed, because this dump covers dateStart to dateCurrent
						dumpToCur.removeAll(empDefaultTimeOffHourCountChanged);
					}				
					//The incremental dump starts no earlier than the starting date
					Date dateLast = dateLastUpdated;
					// The incremental dump never starts before dateStart.
					if ( dateLast.before(dateStart)) {
						dateLast = dateStart;
					}
					
					if (dateLast.before(dateCurrent)) {
						m_cat.info("Begin incremental dump to current time: ");
						// The extra boolean argument selects an overload of dumpReportDataInner.
						// Only this incremental call uses it.
						colFailedEmployeeIDs.addAll(dumpReportDataInner(dumpToCur,dateLast,dateCurrent,dateLastUpdated,jdmo,true,dateCurrent));
					}
				
					
					// This is a copy so that dateLast is left alone. The loop below moves date
					// backwards in place, and dateWinStart aliases it, so the clamp on the next
					// line must rebind the local rather than change date.
					Date date = new Date(dateLast.getTime());
					
					//dump backwards to the start date in chunks of nReportDumpChunkSize2 days
					while (date.after(dateStart)) {
				
						Date dateWinEnd = new Date(date.getTime());
						// The window is 14 days. For example, with dateLast = June 30 and
						// dateStart = June 1, the windows are June 16 to June 30, then June 1 to
						// June 16 (clamped). The loop ends when date is no longer after dateStart.
						date.setTime(date.getTime() - 86400000L*nReportDumpChunkSize2);
						Date dateWinStart =  date;
						if ( dateWinStart.before(dateStart) ) {
							dateWinStart = dateStart;
						}
						colFailedEmployeeIDs.addAll(dumpReportDataInner(dumpToCur,dateWinStart,dateWinEnd,dateLastUpdated,jdmo,dateCurrent));
						
					}
					
					m_cat.info("Begin incremental dump from current time to future");
					
					//dump forward to the end date in chunks of nReportDumpChunkSize2 days
					Date dateFutureCursor = new Date(dateCurrent.getTime());
					while (dateFutureCursor.before(dateEnd)) {
				
						Date dateWinStart = new Date(dateFutureCursor.getTime());
						// dateWinEnd aliases the cursor, so the window object passed on is the
						// same Date that the next iteration advances.
						dateFutureCursor.setTime(dateFutureCursor.getTime() + 86400000L*nReportDumpChunkSize2);
						Date dateWinEnd = dateFutureCursor;
						if ( dateWinEnd.after(dateEnd) ) {
							dateWinEnd = dateEnd;
						}
						colFailedEmployeeIDs.addAll(dumpReportDataInner(colEmployeeIDsChunk,dateWinStart,dateWinEnd,dateLastUpdated,jdmo,dateCurrent));
					}

					//	see if we should dump even further into future
			        if (bFullDump) {
						// A full dump also covers dateEnd to the rounded year boundary that
						// dateAbsEnd holds.
						colFailedEmployeeIDs.addAll(dumpReportDataInner(colEmployeeIDsChunk,dateEnd,dateAbsEnd,dateLastUpdated,jdmo,dateCurrent));
			        }


					// Prepare and post the statistical result for each group by lastUpdated date/time
					m_cat.info("Stats: Last updated group passed"
							+ " - lastUpdated = " + dateLastUpdated
							+ ", Size = " + new Integer(colEmployeeIDsChunk.size())
							+ ", Failed = " + new Integer(colFailedEmployeeIDs.size()));
				}
				
				
			}

			// update all the passed employees' reportdump timeline last updated date
			// begin
			if (bFullDump)	{
				try {
					// Only employees that never appear in a failed chunk get their timeline
					// advanced. Failed ones keep their old timestamp, so their next run regroups
					// them as earlier and re-dumps.
					Collection colPassedEmployeeIDs = new LinkedList(colEmployeeIDs);
					colPassedEmployeeIDs.removeAll(colFailedEmployeeIDs);
					updateDumpTimelineLastUpdatedDate(colPassedEmployeeIDs, new Timestamp(dateStart.getTime()), new Timestamp(dateAbsEnd.getTime()),jdmo,dateCurrent);
				} catch (Exception e) {
					m_cat.info("ERROR: failed to update reportdump timestamp");
				}
			} //end, update all the passed employees' reportdump timeline last updated date

		}
		finally
		{
			super.methodFinish();
		}
	}
	/**
	 * Dumps the employees in chunks, retrying each failing chunk.
	 *    
	 * @return the employeeIDs of the chunks that finally failed
	 * @throws BbmFinderException
	 */

	
	private  Collection dumpReportDataInnerInner(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Jdmo jdmo,Date dateCurrent) throws BbmFinderException, BbmUpdateException, JdmoException,BbmException
	{
		super.methodStart("dumpReportDataInnerInner", new Object[] { colEmployeeIDs, dateStart, dateEnd });
		int nReportDumpChunkSize1 = 100;		
		try {
			// Any failure while reading the config is swallowed, which leaves the default of 100.
			// A negative configured value picks 50 for more than one thread and 100 otherwise. A
			// configured zero is kept, and it makes every employee its own chunk.
			nReportDumpChunkSize1 = m_dbConfigManager.getIntValue("obritix/report/Dump Chunk Size1");
			// a negative configured size falls back to a default depending on the thread count
			if (nReportDumpChunkSize1 < 0)
			{
				int i_reportDumpThreads = m_dbConfigManager.getIntValue("obritix/report/NumberOfThread");
				if (i_reportDumpThreads > 1) {
					nReportDumpChunkSize1 = 50;
				} else {
					nReportDumpChunkSize1 = 100;
				}
			}
		} catch (Exception e) {}
		
		try {
			Collection colEmployeeIDsChunk = new LinkedList();
			Collection colEmployeeIDsFailed = new LinkedList();
			int nTotalEmployees = colEmployeeIDs.size();
			int nNumEmployeesDumped = 0;
			Iterator itEmployeeID = colEmployeeIDs.iterator();
			while (itEmployeeID.hasNext()) {
				ID idEmployee = (ID)itEmployeeID.next();
				colEmployeeIDsChunk.add(idEmployee);
				// A chunk is flushed when it reaches the size limit or when the input runs out, so
				// the last chunk may be smaller.
				if ((colEmployeeIDsChunk.size() < nReportDumpChunkSize1) && itEmployeeID.hasNext()) {
					continue;
				}
				//The policy here is to retry the chunk REPORTDUMP_MAX_RETRY times;
				//if it still hits an error, give up and mark all the employeeIDs of that chunk
				//as a failure 
				int nMaxRetry = REPORTDUMP_MAX_RETRY;
				// The loop breaks on success or after the final failure. That gives one attempt
				// plus REPORTDUMP_MAX_RETRY retries, which is 11 calls when the value is 10.
				for (int nRetry = 0; ; nRetry++) {
					try {
						dumpReportDataChunk(colEmployeeIDsChunk, dateStart, dateEnd, null, jdmo,dateCurrent);
					} catch (Exception e) {
						handleException(e);
						if (nRetry < nMaxRetry) {
							if (m_cat.isDebugEnabled()) {
								m_cat.debug("Exception in dumpReportDataChunk: retry count = "+ new Integer(nRetry));
							}
							continue;
						}
						colEmployeeIDsFailed.addAll(colEmployeeIDsChunk);
						m_cat.info("ReportChunk failed for EmployeeIDs: "+colEmployeeIDsChunk);
					}

				
					// nRetry reaches nMaxRetry only on the path that gave up. Every earlier break
					// is a success, so only successful chunks are counted as dumped.
					if (nRetry < nMaxRetry) {
						nNumEmployeesDumped += colEmployeeIDsChunk.size();
					}
					break;
				}
				//collect the failures in the shared static set
			    failed.addAll(colEmployeeIDsFailed);
				m_cat.info("Stats: Chunk Dumped, Size = " + new Integer(nTotalEmployees) + 
					"Dumped: "+new Integer(nNumEmployeesDumped)+
					" Failed: "+new Integer(colEmployeeIDsFailed.size()));
				// Clearing lets the chunk list be reused. The failed list has already copied the
				// IDs by addAll.
				colEmployeeIDsChunk.clear();
			}
			return colEmployeeIDsFailed;
		}
		finally {
			// The shared jdmo is cleaned up after this method and after each helper query. Callers
			// should not expect rowsets to survive across these calls.
			jdmo.cleanUp();
			super.methodFinish();
		}

	}

		
	
	private String formatDBString(Timestamp timeStamp, Jdmo jdmo) {
		return ("'"+JdmoUtil.formatDBString(timeStamp)+"'");
	}

	
	/**
	 * Holds the timeline row read for one employee: its ID and LASTMODIFIEDAT, which may be null.
	 */
	private static class LastUpdatedWindow {
		/*
		 * employeeID
		 */
		private ID m_idEmployee = null;

		/*
		 * The lastUpdated date of the employeeID
		 */
		private Date m_dateLastUpdated = null;

		/**
		 * Constructor
		 * 
		 * @param idEmployee
		 *            the employeeID
		 * @param dateLastUpdated
		 *            last updated date/time for the employeeID
		 */
		public LastUpdatedWindow(ID idEmployee, Date dateLastUpdated) {
			m_idEmployee = idEmployee;
			m_dateLastUpdated = dateLastUpdated;
		}

		/**
		 * Method to return the last updated date of the employeeID
		 * 
		 * @return the last updated date for this window
		 */
		public Date getLastUpdatedDate() {
			return m_dateLastUpdated;
		}

		ID getEmployeeID() {
			return m_idEmployee;
		}
	}

	private HashMap getDumpTimelineLastUpdatedWindows(Collection colEmployeeIDs, Timestamp tsStart, Timestamp tsEnd, Jdmo jdmo) throws JdmoException {
		super.methodStart("getDumpTimelineLastUpdatedDate", new Object[] {colEmployeeIDs, tsStart, tsEnd});
		try {
			HashMap hmLastUpdatedWindows = new HashMap();
			// An empty input returns an empty map without running a query, so the query is never
			// built with an empty IN clause.
			if (colEmployeeIDs.isEmpty()) {
				return hmLastUpdatedWindows;
			}
			// select all employeeIDs that are currently in dump timeline table
			// between the report dump's start and end dates
			String strQuery = "select WORKRESOURCEID, LASTMODIFIEDAT from REPORTDUMPLASTUPDATED where (STARTDATE <= " + formatDBString(tsStart, jdmo) + " or STARTDATE is null)"
		    					    + " and (ENDDATE > " + formatDBString(tsEnd, jdmo) + " or ENDDATE is null)";
			strQuery += " and WORKRESOURCEID in " + jdmo.createInClause(colEmployeeIDs);
			JdmoRowset r = jdmo.createRowset(strQuery);
			while (r.next()) {
				ID idEmployee = r.getID("WORKRESOURCEID");
				Date dateLastModified = r.getTimestamp("LASTMODIFIEDAT");
				LastUpdatedWindow lastUpdatedWindow = new LastUpdatedWindow(idEmployee, dateLastModified);
				hmLastUpdatedWindows.put(idEmployee, lastUpdatedWindow);
			}
			return hmLastUpdatedWindows;
		}
		finally {
			jdmo.cleanUp();
			super.methodFinish();
		}
	}
	private Collection getEmployeesWithoutPlannedEvents(Collection colEmployeeIDs, Timestamp tsStart, Timestamp tsEnd, Jdmo jdmo) throws JdmoException {
		super.methodStart("getEmployeesWithoutPlannedEvents", new Object[] {colEmployeeIDs, tsStart, tsEnd});
		m_cat.info("Begin: getEmployeesWithoutPlannedEvents(" + colEmployeeIDs.size() + ")" + " Start: " + tsStart + ", End: " + tsEnd);
		Collection colEmployeeIDsWithoutPlannedEvents = new LinkedList();
		try {
			// An empty input returns early so that no query is built with an empty IN clause.
			if (colEmployeeIDs.isEmpty()) {
				return colEmployeeIDsWithoutPlannedEvents;
			}
			String arrFieldNames[] = {"ID"};

			String strQuery = 
				"\tselect EMPLOYEEAM.ID from EMPLOYEEAM " +
				"\twhere   EMPLOYEEAM.ID in " + jdmo.createInClause(colEmployeeIDs) +
				"  and not exists " +
				"\t\t( select 1 from PLANNEDEVENTTIMELINE " +
				"\t\t\twhere PLANNEDEVENTTIMELINE.WORKRESOURCEID = EMPLOYEEAM.ID" +
				" \t\tAND PLANNEDEVENTTIMELINE.ACTIVITYID <> -4001 " +
				"\t\t\tand (PLANNEDEVENTTIMELINE.ENDTIME > " + formatDBString(tsStart, jdmo) +
				"\t\t\tor PLANNEDEVENTTIMELINE.ENDTIME is null) " +
				"\t\t\tand (PLANNEDEVENTTIMELINE.STARTTIME < " + formatDBString(tsEnd, jdmo) +
				"\t\t\tor PLANNEDEVENTTIMELINE.STARTTIME is null) " +
				"     ) " ;
			JdmoRowset r = jdmo.createRowset(strQuery);
			while (r.next()) {
				ID idEmployee = r.getID("ID");
				colEmployeeIDsWithoutPlannedEvents.add(idEmployee);
			}
			m_cat.info("End: getEmployeesWithoutPlannedEvents(" + colEmployeeIDsWithoutPlannedEvents.size() + ")");
			return colEmployeeIDsWithoutPlannedEvents;
		}
		finally {
			jdmo.cleanUp();
			super.methodFinish();
		}
	}

	/**
	 * Returns those employees of the given list that are terminated as of tsStart.
	 * @param colEmployeeIDs
	 * @param tsStart
	 * @param jdmo
	 * @return
	 * @throws BbmFinderException 
	 * @throws RemoteException 
	 */
	private HashSet getTerminatedEmployees(Collection colEmployeeIDs,
			Timestamp tsStart, Jdmo jdmo) throws BbmFinderException, RemoteException {
		Collection ids = m_workResourceManager.getTerminatedEmployeeIDs(tsStart);
		// This mutates the collection returned by the manager. The result holds only IDs that are
		// present in colEmployeeIDs.
		ids.retainAll(colEmployeeIDs);
			
		return new HashSet(ids);
	}

}
