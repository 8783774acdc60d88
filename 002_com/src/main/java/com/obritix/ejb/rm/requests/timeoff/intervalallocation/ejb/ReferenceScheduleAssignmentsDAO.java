/*
 * Reads reference-schedule data for time-off processing through one Jdmo connection, which the
 * constructor opens and cleanUp releases, so cleanUp should be the last call. Lookups for several
 * employee/date or employee/SP pairs first bulk-insert the pairs into a session temp table
 * (#EmployeeDates or #EmployeeSpID) and then join against it. A single pair instead goes through a
 * prepared statement with bound parameters. Shift rows and shift-event rows are read separately,
 * combined by ScheduleUtil.buildShiftAssignment and grouped by employee and SP. Reference schedule
 * and organization rows with a null ENDTIME count as open until 20700101.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoBatchExecute;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.RmScheduleUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ReferenceScheduleAssignmentsDAO {
	/**
	 * Every query and temp-table insert in this class uses this connection; cleanUp sets it to
	 * null.
	 */
	private Jdmo dmo = null;

	public ReferenceScheduleAssignmentsDAO(){
		this.dmo = new Jdmo(false);
	}

	public void cleanUp(){
		if(dmo != null){
			dmo.cleanUp();
			dmo = null;
		}
	}

	/**
	 * Returns the IDs of time-off request choices that start inside a reference schedule row of
	 * one of the given employees. Only schedule rows active at asOfDate count, with a start at or
	 * before asOfDate and an end after it. A null or empty collection returns an empty list
	 * without querying.
	 */
	public List<ID> getAffectedRequestChoices(Collection<ID> employeeIDs,Date asOfDate) throws BbmFinderException{
		if(employeeIDs == null || employeeIDs.isEmpty()){
			return Collections.emptyList();
		}
		String sql = "select TRC.ID  " +
				"from WORKRESOURCEREFSCHEDULE RefSch  "+
				"inner join REQUEST R on R.EMPLOYEEID = RefSch.WORKRESOURCEID "+
				"inner join TIMEOFFREQUESTCHOICE TRC on TRC.TIMEOFFREQUESTID = R.ID "+
				"where TRC.STARTTIME >= RefSch.STARTTIME "+
				"and TRC.STARTTIME < isNull(RefSch.ENDTIME,'20700101') "+
				"and '%s' >= RefSch.STARTTIME and '%s' < isNull(RefSch.ENDTIME,'20700101') "+
				"and RefSch.WORKRESOURCEID in %s";
		try {
			String asOfDateSql = JdmoUtil.formatDBString(asOfDate);
			// This query is not prepared. The formatted date fills both date placeholders, and dmo
			// builds the IN list from the employee IDs.
			sql = String.format(sql, asOfDateSql,asOfDateSql,dmo.createInClause(employeeIDs));
			JdmoRowset res = dmo.createRowset(sql);
			List<ID> result = new ArrayList<ID>();
			while(res.next()){
				ID choiceID = res.getID("ID");
				result.add(choiceID);
			}
			return result;
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Maps each employee/date pair to the SPID of the reference schedule row that covers that
	 * date; pairs with no covering row are missing from the map. The key is rebuilt from the
	 * returned columns, not taken from the input. A lookup therefore hits only if EmployeeDate
	 * compares equal for the same employee and date. If two rows cover one pair, put keeps the
	 * SPID read last.
	 */
	public Map<EmployeeDate,ID>  getReferenceScheduleSPDEID(Collection<EmployeeDate> employeeDates) throws JdmoException {

		if(employeeDates == null || employeeDates.isEmpty()){
			return Collections.emptyMap();
		}

		Map<EmployeeDate,ID> result = new HashMap<>();
		String sql = "select EmpDates.EmployeeID,EmpDates.asOfDate, RSCH.SPID from  WORKRESOURCEREFSCHEDULE RSCH " +
				" inner join #EmployeeDates EmpDates on EmpDates.employeeID = RSCH.WORKRESOURCEID and "+
				" EmpDates.asOfDate  >= RSCH.STARTTIME and  EmpDates.asOfDate <  isNull(RSCH.ENDTIME,'20700101')";

		// The temp table must be filled before the join below runs against it.
		insertIntoTempEmployeeDate(employeeDates);
		JdmoRowset res = dmo.createRowset(sql);
		while(res.next()){
			int employeeID = res.getInt("EmployeeID");
			Date asOfDate =  TimeZoneUtil.toDate(res.getTimestamp("asOfDate"));
			ID spDEID = res.getID("SPID");
			EmployeeDate key =new EmployeeDate(employeeID,asOfDate);
			result.put(key, spDEID);
		}
		return result;

	}

	/**
	 * Unlike getReferenceScheduleSPDEID, a null collection is not checked here. An empty
	 * collection returns an empty list. A single pair goes to the prepared-statement overload, and
	 * larger sets use the temp-table join. That join selects EmployeeID and asOfDate, so nulls are
	 * passed and getEmployeeSPTimeZone reads both values from each row.
	 */
	public List<EmployeeSPTimeZone>  getReferenceScheduleTimeZones(Collection<EmployeeDate> employeeDates) throws JdmoException {

		if(employeeDates.isEmpty()){
			return Collections.emptyList();
		}else if(employeeDates.size() == 1){
			EmployeeDate employeeDate = employeeDates.iterator().next();
			return getReferenceScheduleTimeZones(employeeDate.employeeID, employeeDate.date);
		}

		insertIntoTempEmployeeDate(employeeDates);
		String sql = "select EmpDates.EmployeeID, SP.SID,TIMEZONEMAP.JAVATZIDENT,WRO.ORGANIZATIONID,EmpDates.asOfDate from  WORKRESOURCEREFSCHEDULE RSCH " +
				" inner join SP on SP.ID = RSCH.SPID " +
				" inner join CAMPAIGN C on SP.CAMPAIGNID = C.ID " +
				" inner join TIMEZONE on TIMEZONE.ID = C.TIMEZONEID " +
				" inner join TIMEZONEMAP on TIMEZONEMAP.WINTZSTDNAME = TIMEZONE.STANDARDNAME " +
				" inner join #EmployeeDates EmpDates on EmpDates.employeeID = RSCH.WORKRESOURCEID and "+
				"       EmpDates.asOfDate  >= RSCH.STARTTIME and  EmpDates.asOfDate <  isNull(RSCH.ENDTIME,'20700101')"+
				" inner join WORKRESOURCEORGANIZATION WRO on WRO.WORKRESOURCEID = EmpDates.EmployeeID and  "+
				"     EmpDates.asOfDate  >= WRO.STARTTIME and  EmpDates.asOfDate <  isNull(WRO.ENDTIME,'20700101')";

		JdmoRowset res = dmo.createRowset(sql);
		return getEmployeeSPTimeZone(res, null, null);

	}

	/**
	 * The date is bound four times: twice for the reference schedule range and twice for the
	 * organization range. Both ranges must contain dt for a row to match.
	 */
	public List<EmployeeSPTimeZone>  getReferenceScheduleTimeZones(int employeeID, Date dt) throws JdmoException {

		String sql = "select SP.SID,TIMEZONEMAP.JAVATZIDENT,WRO.ORGANIZATIONID from  WORKRESOURCEREFSCHEDULE RSCH "+
		    "    inner join SP on SP.ID = RSCH.SPID "+
		    "    inner join CAMPAIGN C on SP.CAMPAIGNID = C.ID "+
		    "  inner join TIMEZONE on TIMEZONE.ID = C.TIMEZONEID "+
		    " inner join TIMEZONEMAP on TIMEZONEMAP.WINTZSTDNAME = TIMEZONE.STANDARDNAME "+
		    "  inner join WORKRESOURCEORGANIZATION WRO on WRO.WORKRESOURCEID = RSCH.WORKRESOURCEID where "+
		    "	RSCH.WORKRESOURCEID = ? and "+
		    "	?  >= RSCH.STARTTIME and  ? <  isNull(RSCH.ENDTIME,'20700101') and "+
		    "	?  >= WRO.STARTTIME and  ? <  isNull(WRO.ENDTIME,'20700101') ";


		JdmoRowset res = JdmoPreparedStatement.createRowset(dmo, sql, employeeID,dt,dt,dt,dt);
		return getEmployeeSPTimeZone(res, employeeID, dt);
	}

	/**
	 * Builds one EmployeeSPTimeZone per row. If singleEmployeeID or singleAsOfDate is null, that
	 * value is read from the EmployeeID or asOfDate column. The single-employee query does not
	 * select those columns, so its caller must pass both. For example, (42, dt) gives every row
	 * employee 42 and date dt.
	 */
	private List<EmployeeSPTimeZone>  getEmployeeSPTimeZone(JdmoRowset res, Integer singleEmployeeID, Date singleAsOfDate) throws JdmoException {

		List<EmployeeSPTimeZone> result = new ArrayList<>();
		while(res.next()){
			int employeeID = singleEmployeeID==null? res.getInt("EmployeeID") : singleEmployeeID;
			int spID = res.getInt("SID");
			String timezone = res.getString("JAVATZIDENT");
			int orgID = res.getInt("ORGANIZATIONID");
			Date asOfDate = singleAsOfDate==null? TimeZoneUtil.toDate(res.getTimestamp("asOfDate")):singleAsOfDate;
			EmployeeSPTimeZone spTimeZone = new EmployeeSPTimeZone(employeeID, spID, timezone, orgID,asOfDate);
			result.add(spTimeZone);
		}
		return result;
	}

	/**
	 * The insert has no column list, so parameter 1 (employee) and parameter 2 (date) must follow
	 * the temp table's column order: employeeId, then asOfDate.
	 */
	private void insertIntoTempEmployeeDate(Collection<EmployeeDate> employeeDates) throws JdmoException {
		DAOUtil.createTempTable(dmo, "EmployeeDates", "employeeId int, asOfDate datetime");

		JdmoBatchExecute<EmployeeDate> batchExecute = new JdmoBatchExecute<EmployeeDate>(dmo) {
			@Override
			public void set(Map<Integer, Object> param, EmployeeDate value) {
				param.put(1, value.employeeID);
				param.put(2, value.date);
			}
		};
		batchExecute.executeBatch("insert into #EmployeeDates values (?,?)", employeeDates);
	}

	/**
	 * As for #EmployeeDates, the parameter order must match the column order employeeID, spID.
	 */
	private void insertIntoTempEmployeeSpID(Collection<EmployeeSpID> employeeDates) throws JdmoException {
		DAOUtil.createTempTable(dmo, "EmployeeSpID", "employeeID int, spID int");

		JdmoBatchExecute<EmployeeSpID> batchExecute = new JdmoBatchExecute<EmployeeSpID>(dmo) {
			@Override
			public void set(Map<Integer, Object> param, EmployeeSpID value) {
				param.put(1, value.employeeID);
				param.put(2, value.spID);
			}
		};
		batchExecute.executeBatch("insert into #EmployeeSpID values (?,?)", employeeDates);
	}

	/**
	 * Loads the published shift rows of the choice's employee in the choice's reference SP. It
	 * also reads the time zone of the organization active at the choice start and the Java time
	 * zone of the SP's campaign. Only shift rows are read here; no shift events are attached. If
	 * no row matches, the result holds an empty list and both time zones are null.
	 */
	public ReferenceScheduleAssignments getReferenceScheduleAssignmentForChoice(ID timeOffChoiceID) throws BbmFinderException{
		String sql = ""+
		"select O.TIMEZONE as EmpTZ,  SPTZM.JAVATZIDENT as SpTZ, SAP.* from TIMEOFFREQUESTCHOICE TOC"+
			" inner join REQUEST R on TOC.TIMEOFFREQUESTID = R.ID"+
			" inner join SP on SP.SID = TOC.REFERENCESPID "+
			" inner join CAMPAIGN C on C.ID = SP.CAMPAIGNID "+
			" inner join TimeZone SPTZ on  SPTZ.ID = C.TIMEZONEID"+
			" inner join TIMEZONEMAP SPTZM  on SPTZM.WINTZSTDNAME = SPTZ.STANDARDNAME"+
			" inner join SHIFTASSIGNMENTPUB SAP on SAP.WORKRESOURCEID = R.EMPLOYEEID and SAP.SPID = TOC.REFERENCESPID "+
			" inner join WORKRESOURCEORGANIZATION EMPORG on EMPORG.WORKRESOURCEID = R.EMPLOYEEID "+
			"  and TOC.STARTTIME >= EMPORG.STARTTIME and  TOC.STARTTIME < isnull(EMPORG.ENDTIME,'20700101')"+
			" inner join ORGANIZATION O on O.ID = EMPORG.ORGANIZATIONID "+
			" where TOC.ID = ? ";
		try{
			JdmoQuery query = dmo.createQuery(sql, JdmoQuery.TYPE_PREPARED);
			query.setParID(1, timeOffChoiceID);
			JdmoRowset rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			TimeZone empTZ = null;
			TimeZone spTZ = null;
			List<ShiftAssignment> shifts = new ArrayList<>();
			while(rs.next()){
				// Both time zones are taken from the first row only; later rows' values are
				// ignored.
				if(empTZ==null){
					empTZ = TimeZone.getTimeZone(rs.getString("EmpTZ"));
					spTZ = TimeZone.getTimeZone(rs.getString("SpTZ"));
				}
				ShiftAssignment shift = RmScheduleUtil.shiftAssignmentFromRowset(rs);
				shifts.add(shift);
			}
			return new ReferenceScheduleAssignments(shifts, spTZ, empTZ);

		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		}

	}

	/**
	 * An empty collection returns an empty map, and a single pair uses the prepared overload. A
	 * null collection is not checked. Larger sets are loaded through the #EmployeeSpID join, and
	 * the results are grouped by buildMap. Pairs that have no shifts do not appear in the map.
	 */
	public Map<EmployeeSpID,List<ShiftAssignment>> getReferenceScheduleAssignments(Collection<EmployeeSpID> employeeSpIDs) throws BbmFinderException{
		if(employeeSpIDs.isEmpty()){
			return Collections.emptyMap();
		}else if(employeeSpIDs.size() == 1){
			EmployeeSpID employeeSpID = employeeSpIDs.iterator().next();
			return getReferenceScheduleAssignments(employeeSpID.employeeID,employeeSpID.spID);
		}

		// The %s is replaced by a table name, so one join serves both the shift-event query and
		// the shift query.
		String sqlAssignments = "select A.* from %s A"+
		" inner join #EmployeeSpID EmpSP on EmpSP.SPID = A.SPID and EmpSP.employeeID = A.WORKRESOURCEID";
		try{
			insertIntoTempEmployeeSpID(employeeSpIDs);
			String sql = String.format(sqlAssignments, "shifteventassignmentpub");
			List<ShiftEventAssignment> shiftEvents = getShiftEvents(sql);
			sql = String.format(sqlAssignments, "shiftassignmentpub");
			List<ShiftAssignment> shifts = getShifts(sql);
			// Both lists must be fully read before ScheduleUtil combines them, and grouping
			// happens after that.
			ScheduleUtil.buildShiftAssignment(shifts, shiftEvents);

			return buildMap(shifts);
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * The same flow as the batch version, but the employee and SP are bound as prepared parameters
	 * instead of being loaded into a temp table.
	 */
	private Map<EmployeeSpID,List<ShiftAssignment>> getReferenceScheduleAssignments(int employeeID, int spID) throws BbmFinderException{
		String sqlAssignments = "select A.* from %s A"+
		" where  A.WORKRESOURCEID = ? and  A.SPID = ? ";
		try{
			String sql = String.format(sqlAssignments, "shifteventassignmentpub");
			List<ShiftEventAssignment> shiftEvents = getShiftEvents(sql, employeeID,spID);
			sql = String.format(sqlAssignments, "shiftassignmentpub");
			List<ShiftAssignment> shifts = getShifts(sql,employeeID,spID);
			ScheduleUtil.buildShiftAssignment(shifts, shiftEvents);

			return buildMap(shifts);
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		}

	}

	private List<ShiftEventAssignment> getShiftEvents(String sql, int employeeID, int spID) throws JdmoException {

		JdmoRowset res = JdmoPreparedStatement.createRowset(dmo, sql, employeeID,spID);
		return getShiftEvents(res);

	}

	private List<ShiftAssignment> getShifts(String sql, int employeeID, int spID) throws JdmoException {

		JdmoRowset res = JdmoPreparedStatement.createRowset(dmo, sql, employeeID,spID);
		return getShifts(res);

	}

	/**
	 * Groups shifts by work resource ID and campaign ID; the campaign ID serves as the SP part of
	 * the key. For example, shifts for (7,3), (7,3) and (8,3) give two keys, with lists of two and
	 * one shift. Each list keeps the order of the input.
	 */
	private static Map<EmployeeSpID,List<ShiftAssignment>> buildMap(List<ShiftAssignment> shifts){
		Map<EmployeeSpID,List<ShiftAssignment>> map = new HashMap<>(shifts.size());
		for(ShiftAssignment shift:shifts){
			int employeeID = shift.getWorkResourceID().toInt();
			int spID = shift.getCampaignID().toInt();

			EmployeeSpID key = new EmployeeSpID(employeeID, spID);
			List<ShiftAssignment> value = map.get(key);
			if(value==null){
				value = new ArrayList<>();
				map.put(key, value);
			}
			value.add(shift);

		}
		return map;
	}

	private List<ShiftEventAssignment> getShiftEvents(String sql) throws JdmoException {

		JdmoRowset res = dmo.createRowset(sql);
		return getShiftEvents(res);

	}

	/**
	 * Turns each row into a ShiftEventAssignment with RmScheduleUtil and keeps the rowset order.
	 */
	private List<ShiftEventAssignment> getShiftEvents(JdmoRowset res) throws JdmoException{

		List<ShiftEventAssignment> events = new ArrayList<>();
		while(res.next()){
			ShiftEventAssignment event =  RmScheduleUtil.shiftEventAssignmentFromRowset(res);
			events.add(event);
		}
		return events;

	}

	private List<ShiftAssignment> getShifts(String sql) throws JdmoException {

		JdmoRowset res = dmo.createRowset(sql);
		return getShifts(res);

	}

	/**
	 * Turns each row into a ShiftAssignment with RmScheduleUtil and keeps the rowset order.
	 */
	private List<ShiftAssignment> getShifts(JdmoRowset res) throws JdmoException{
		List<ShiftAssignment> shifts = new ArrayList<>();
		while(res.next()){
			ShiftAssignment shift =  RmScheduleUtil.shiftAssignmentFromRowset(res);
			shifts.add(shift);
		}
		return shifts;
	}

}
