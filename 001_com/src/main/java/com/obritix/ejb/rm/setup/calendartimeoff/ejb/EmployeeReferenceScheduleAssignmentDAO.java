/*
 * Reads and updates employees' reference-schedule assignments through one Jdmo connection object
 * owned by each DAO instance. The two getValidAssignments overloads build SQL text with formatted
 * date literals and an IN clause, and rowSetToList turns the rows into assignment objects. Filler
 * assignments come from two stored procedures: one finds a scheduling-period ID common to all the
 * employees, and the other lists the filler intervals. cleanUp must be the last call, because it
 * nulls the connection that every other method uses.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.calbeno.ejb.wfm.util.DAOUtil;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EmployeeReferenceScheduleAssignmentDAO {

	/**
	 * Created in the constructor and shared by every query; cleanUp releases it and sets it to
	 * null.
	 */
	private Jdmo dmo = null;

	public EmployeeReferenceScheduleAssignmentDAO() {

		dmo = new Jdmo(false);
	}

	/**
	 * Repeated calls do nothing, because the null check skips an already released connection.
	 */
	public void cleanUp() {
		if (dmo != null) {

			dmo.cleanUp();
			dmo = null;
		}
	}

	public List<EmployeeReferenceScheduleAssignment> getValidAssignments(Collection<ID> empIDs, Date dtStart, Date dtEnd) throws JdmoException {
		if (empIDs == null || empIDs.isEmpty()) {
			return Collections.emptyList();
		}

		String sqlStart = JdmoUtil.formatDBString(dtStart);
		// Keeps assignments that overlap the range: the start is strictly before dtEnd, the end is
		// after dtStart, and the employee's end is on or after dtStart. The CASE clips the end at
		// the employee's end only when both are non-null; if either is null, the comparison is not
		// true and A.ENDTIME is returned. Example: an assignment ending on day 30 for an employee
		// ending on day 20 yields day 20.
		final String sql = "SELECT A.ID , A.SPID,  A.WORKRESOURCEID, A.STARTTIME, case when EAM.ENDTIME < A.EndTIme then EAM.ENDTIME else A.ENDTIME END as EndTime " +
				"FROM WORKRESOURCEREFSCHEDULE A inner join SP on SP.ID = A.SPID inner join EMPLOYEEAM EAM on EAM.ID = A.WORKRESOURCEID where \t" +
				"(EAM.EndTime is null or EAM.EndTime >= '%s') and A.StartTime < '%s' and (A.EndTime is null or A.EndTime > '%s' ) " +
				"AND A.WORKRESOURCEID IN %s order by A.STARTTIME ";
		// sqlStart fills both the first and the third placeholder.
		final String str = String.format(sql, sqlStart, JdmoUtil.formatDBString(dtEnd), sqlStart, dmo.createInClause(empIDs));
		return rowSetToList(str);
	}

	public List<EmployeeReferenceScheduleAssignment> getValidAssignments(Collection<ID> empIDs, Date dt) throws JdmoException {
		if (empIDs == null || empIDs.isEmpty()) {
			return Collections.emptyList();
		}

		String sqlDate = JdmoUtil.formatDBString(dt);
		// Unlike the range overload, this uses <= on the start, so an assignment starting exactly
		// at dt is included.
		final String sql = "SELECT A.ID , A.SPID,  A.WORKRESOURCEID, A.STARTTIME, case when EAM.ENDTIME < A.EndTIme then EAM.ENDTIME else A.ENDTIME END as EndTime " +
				"FROM WORKRESOURCEREFSCHEDULE A inner join SP on SP.ID = A.SPID inner join EMPLOYEEAM EAM on EAM.ID = A.WORKRESOURCEID where \t" +
				"(EAM.EndTime is null or EAM.EndTime >= '%s') and A.StartTime <= '%s' and (A.EndTime is null or A.EndTime > '%s' ) " +
				"AND A.WORKRESOURCEID IN %s order by A.STARTTIME ";
		final String str = String.format(sql, sqlDate, sqlDate, sqlDate, dmo.createInClause(empIDs));
		return rowSetToList(str);
	}

	private List<EmployeeReferenceScheduleAssignment> rowSetToList(String sql) throws JdmoException {

		JdmoRowset res = dmo.createRowset(sql);
		List<EmployeeReferenceScheduleAssignment> assignments = new ArrayList<EmployeeReferenceScheduleAssignment>();
		EmployeeReferenceScheduleAssignment assignment = null;
		while (res.next()) {
			assignment = new EmployeeReferenceScheduleAssignment();
			assignment.setID(res.getID("ID"));
			assignment.setSchedulingPeriodDEID(res.getID("SPID"));
			assignment.setWorkResourceID(res.getID("WORKRESOURCEID"));
			assignment.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
			// Reads the CASE alias, so the returned end times are already clipped.
			assignment.setEndTime(TimeZoneUtil.toDate(res.getTimestamp("EndTime")));
			assignments.add(assignment);
		}
		return assignments;
	}

	/**
	 * 
	 * @param employeeIds
	 * @param limitListSize maximum number of IDs to return
	 * @return List<ID> common SPDEID List for all given employees
	 */
	public List<ID> getCommonSchedulingPeriodDEIDs(Collection<ID> employeeIds, int limitListSize) throws JdmoException
	{
		if (employeeIds == null || employeeIds.isEmpty())
		{
			return Collections.emptyList();
		}

		// The procedure takes the employee IDs as XML, followed by the row limit.
		JdmoQuery jdmoQuery = dmo.createQuery("RM_GET_COMMON_SPDEID_FOR_EMPLOYEES", JdmoQuery.TYPE_PROCEDURE_ROWS);
		String xml = DAOUtil.converIdsToXml(employeeIds);
		jdmoQuery.setParSqlXml(1, xml);
		jdmoQuery.setParInt(2, limitListSize);
		JdmoRowset res = dmo.createRowset(jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		// limitListSize is also the initial capacity, so it must not be negative, or ArrayList
		// throws.
		List<ID> result = new ArrayList<ID>(limitListSize);
		while (res.next())
		{
			result.add(res.getID("SPID"));
		}

		return result;
	}

	public List<EmployeeReferenceScheduleAssignment> getFillerAssignments(Collection<ID> empIDs, Date dt) throws JdmoException {
		if (empIDs == null || empIDs.isEmpty())
		{
			return Collections.emptyList();
		}
		List<EmployeeReferenceScheduleAssignment> fillers = new ArrayList<EmployeeReferenceScheduleAssignment>();
		// Only one common ID is needed. If there is none, the second procedure is never called and
		// an empty list is returned.
		List<ID> validFillerSpDEIDs = getCommonSchedulingPeriodDEIDs(empIDs, 1);
		if (validFillerSpDEIDs.isEmpty())
		{
			return fillers;
		}

		JdmoQuery jdmoQuery = dmo.createQuery("RM_GET_FILLER_REF_SCHEDULE_ASSIGNMENTS", JdmoQuery.TYPE_PROCEDURE_ROWS);
		String xml = DAOUtil.converIdsToXml(empIDs);
		jdmoQuery.setParSqlXml(1, xml);
		// dt must be non-null, because getTime is called on it.
		jdmoQuery.setParTimestamp(2, new Timestamp(dt.getTime()));
		JdmoRowset res = dmo.createRowset(jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		// Every filler row gets this same scheduling-period ID; the assignment ID is left unset.
		ID fillerSpDEID = validFillerSpDEIDs.get(0);
		while (res.next())
		{
			EmployeeReferenceScheduleAssignment assignment = new EmployeeReferenceScheduleAssignment();
			assignment.setSchedulingPeriodDEID(fillerSpDEID);
			assignment.setWorkResourceID(res.getID("EmployeeID"));
			assignment.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("StartTime")));
			assignment.setEndTime(TimeZoneUtil.toDate(res.getTimestamp("EndTime")));
			fillers.add(assignment);
		}
		return fillers;
	}

	public void updateEmployeeReferenceScheduleEffectivity(Collection<ID> empIDs, Date asOfDate, EmployeeReferenceScheduleAssignmentUpdateParameters assignmentsToUpdate)
			throws JdmoException {
		if (empIDs == null || empIDs.isEmpty()) {
			return;
		}

		// Bitmask of the fields to update: start is 1, end is 2 and SP is 4. For example, updating
		// the start and the SP gives 5.
		int option = (assignmentsToUpdate.isUpdateStartTime() ? 0x01 : 0)
				| (assignmentsToUpdate.isUpdateEndTime() ? 0x02 : 0)
				| (assignmentsToUpdate.isUpdateSpID() ? 0x04 : 0);
		String xml = DAOUtil.converIdsToXml(empIDs);

		// A stored procedure with six parameters; the start and end times may be
		// null and are passed as given.
		JdmoQuery jdmoQuery = dmo.createQuery("RM_UPDATE_REF_SCHEDULE_ASSIGNMENTS", JdmoQuery.TYPE_PROCEDURE);
		jdmoQuery.setParSqlXml(1, xml);
		// asOfDate must be non-null; the start and end times go through TimeZoneUtil and may be
		// null.
		jdmoQuery.setParTimestamp(2, new Timestamp(asOfDate.getTime()));
		jdmoQuery.setParID(3, assignmentsToUpdate.getSchedulingPeriodDEID());
		jdmoQuery.setParTimestamp(4, TimeZoneUtil.toTimestamp(assignmentsToUpdate.getStartTime()));
		jdmoQuery.setParTimestamp(5, TimeZoneUtil.toTimestamp(assignmentsToUpdate.getEndTime()));
		jdmoQuery.setParInt(6, option);
		dmo.execute(jdmoQuery);
	}
}
