/*
 * Stores and reads payroll export requests, as one PAYROLLSTATUS row per request plus one
 * PAYROLLSTATUSEMPLOYEE row per employee, linked by PAYROLLSTATUSID. Each method opens its own
 * Jdmo, runs its statements and calls cleanUp in a finally block, so no connection or state is
 * shared between calls. The reads join the status row to its pay period, pay period type, data
 * source and user rows. They then add an employee count and the error messages fetched through
 * PayrollExportErrorDAO. createPayrollStatus assigns the request ID that updateStatus,
 * removeStatus and getStatusByID key on.
 */
package com.obritix.ejb.am.payrollmanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.am.payrollmanager.model.PayrollStatus;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>Title: PayrollStatusDAO</p>
 * <p>Description: DAO class for Payroll status</p>
 */
class PayrollStatusDAO {
    /**
     * Every method is static, so an instance carries no state.
     */
    public PayrollStatusDAO() {

    }

    /**
     * Create Payroll Status in DB
     * @param status payroll status to persist
     * @return request id
     * @throws JdmoException
     */
    public static ID createPayrollStatus(PayrollStatus status) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("BPUSERID", status.getUserID());
            map.put("DESTINATIONFILE", status.getDestination());
            map.put("PAYPERIODID", status.getPayPeriodID());
            map.put("REQUESTTIME", TimeZoneUtil.toTimestamp(status.getRequestTime()));
            map.put("STATUS", new Integer(status.getStatus()));
            map.put("ISFORPOST", JdmoParam.getObject(status.isForPost()));
            map.put("DATASOURCEID", status.getDataSourceID());
            // The parent row is inserted and its batch executed before any child row is queued, so
            // the returned ID exists when the child rows reference it through PAYROLLSTATUSID.
            ID id = jdmo.addBatchInsert("PAYROLLSTATUS", map);
            jdmo.executeBatch();
            // The new ID is written back into the caller's PayrollStatus, so the argument is
            // changed as a side effect as well as the ID being returned.
            status.setRequestID(id);

            Collection col = status.getEmployee();
            Iterator it = col.iterator();
            while (it.hasNext()) {
                // The map still holds the parent's seven columns, so it is cleared before each
                // child row and only the two link columns are put back.
                map.clear();
                map.put("EMPLOYEEID", it.next());
                map.put("PAYROLLSTATUSID", id);
                jdmo.addBatchInsert("PAYROLLSTATUSEMPLOYEE", map);
            }
            // All employee link rows go in this second batch; an empty employee collection queues
            // no child rows.
            jdmo.executeBatch();
            return id;
        } finally {
            if (jdmo != null)
                jdmo.cleanUp();
        }
    }

    /**
     * Update the running status of the payroll export
     * @param requestID
     * @param status
     * @throws JdmoException
     */
    public static void updateStatus(ID requestID, int status) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            // STATUS is a plain integer state; getLatestRequestStatus treats 0 as its filter
            // value.
            String pStmt = "update PAYROLLSTATUS set STATUS=? where ID=?";
            Object[] param = new Object[2];
            param[0] = new Integer(status);
            param[1] = requestID;
            jdmo.executePCommand(pStmt, param);
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }
    }

    /**
     * Remove one payroll status from the db
     * @param requestID
     * @throws JdmoException
     */
    public static void removeStatus(ID requestID) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            Object[] param = new Object[1];
            param[0] = requestID;
            // Link rows are deleted before the parent row, so no PAYROLLSTATUSEMPLOYEE row is left
            // pointing at an ID that no longer exists.
            String pStmt1 = "delete PAYROLLSTATUSEMPLOYEE where PAYROLLSTATUSID=?";
            String pStmt2 = "delete PAYROLLSTATUS where ID=?";
            jdmo.executePCommand(pStmt1, param);
            jdmo.executePCommand(pStmt2, param);
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }
    }

    /**
     * Get status of the last <code>number</code> requests.
     * @param number the number of last requests
     * @return the collection of PayrollStatus
     * @throws JdmoException
     */
    public static Collection pollStatus(int number) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            // Rows come newest first, so the first rows read are the latest requests. The inner
            // joins leave out any request whose pay period, type, data source or user row is
            // missing.
            String pStmt1 = "select c.NAME, b.STARTDATE, b.ENDDATE, d.NAME, a.ID, BPUSERID, e.USERNAME, DATASOURCEID, PAYPERIODID, REQUESTTIME, DESTINATIONFILE, STATUS, ISFORPOST from PAYROLLSTATUS a, PAYPERIOD b, PAYPERIODTYPE c, DATASOURCE d, BPUSER e where b.ID=a.PAYPERIODID and b.PAYPERIODTYPEID=c.ID and a.DATASOURCEID=d.ID and a.BPUSERID=e.ID order by a.REQUESTTIME desc";
            JdmoQuery jQuery1 = jdmo.createQuery(pStmt1, JdmoQuery.TYPE_PREPARED);
            JdmoRowset rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // The map gives lookup by ID when the counts arrive later, while idCol keeps the
            // newest-first order that the HashMap loses.
            HashMap<ID, PayrollStatus> result = new HashMap<ID, PayrollStatus>(number);
            ArrayList idCol = new ArrayList(number);
            // rs.next() runs before the decrement, so at most number rows are read. For example,
            // number 2 reads a row at 1 and a row at 0, then stops at -1. A number of 0 or less
            // reads nothing and returns an empty list.
            while (rs.next() && (--number >= 0)) {
                ID id = rs.getID("ID");
                PayrollStatus pStatus = new PayrollStatus(id, rs.getID("BPUSERID"),
                        rs.getID("PAYPERIODID"), rs.getID("DATASOURCEID"), rs.getString("DESTINATIONFILE"),
                        TimeZoneUtil.toDate(rs.getTimestamp("REQUESTTIME")), rs.getBoolean("ISFORPOST"), rs
                                .getInt("STATUS"));
                pStatus.setUserName(rs.getString("USERNAME"));
                // Columns 1 to 4 are read by position because c.NAME and d.NAME share the label
                // NAME.
                pStatus.setPayPeriodType(rs.getString(1));
                pStatus.setPayPeriodStartDate(TimeZoneUtil.toLocalDate(rs.getTimestamp(2)));
                pStatus.setPayPeriodEndDate(TimeZoneUtil.toLocalDate(rs.getTimestamp(3)));
                pStatus.setDataSourceName(rs.getString(4));
                // Error messages are fetched with one extra query for each request row.
                pStatus.setErrorMessages(PayrollExportErrorDAO.getPayrollExportErrorForStatus(id));
                idCol.add(id);
                result.put(id, pStatus);
            }
            rs.close();

            // When no rows were read, no IN clause is built and an empty list is returned.
            if (!idCol.isEmpty()) {
                String pStmt2 = "select PAYROLLSTATUSID, count(*) from PAYROLLSTATUSEMPLOYEE where PAYROLLSTATUSID in ";
                pStmt2 += jdmo.createInClause(idCol);
                pStmt2 += " group by PAYROLLSTATUSID";
                JdmoQuery jQuery2 = jdmo.createQuery(pStmt2, JdmoQuery.TYPE_PREPARED);
                JdmoRowset rs2 = jdmo.createRowset(jQuery2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                while (rs2.next()) {
                    // Only requests that have employee rows come back from the grouped count, so
                    // requests without employees are not touched here.
                    PayrollStatus pStatus = result.get(rs2.getID(1));
                    pStatus.setEmployeeNumber(rs2.getInt(2));
                }
                rs2.close();
                // The result list is rebuilt from idCol so it keeps the REQUESTTIME descending
                // order.
                ArrayList statusCol = new ArrayList(idCol.size());
                Iterator it = idCol.iterator();
                while (it.hasNext()) {
                    statusCol.add(result.get(it.next()));
                }
                return statusCol;
            } else
                return Collections.emptyList();
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }
    }

    /**
     * get a payroll status by its request ID
     * 
     * @param requestID the id of the request
     * @return the payroll status object
     * @throws JdmoException
     */
    public static PayrollStatus getStatusByID(ID requestID) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            // This is the same join as pollStatus filtered by a.ID; a.ID is not selected because
            // requestID is already known.
            String pStmt1 = "select c.NAME, b.STARTDATE, b.ENDDATE, d.NAME, BPUSERID, e.USERNAME, DATASOURCEID, PAYPERIODID, REQUESTTIME, DESTINATIONFILE, STATUS, ISFORPOST from PAYROLLSTATUS a, PAYPERIOD b, PAYPERIODTYPE c, DATASOURCE d, BPUSER e where b.ID=a.PAYPERIODID and b.PAYPERIODTYPEID=c.ID and a.DATASOURCEID=d.ID and a.BPUSERID=e.ID and a.ID=?";
            JdmoQuery jQuery1 = jdmo.createQuery(pStmt1, JdmoQuery.TYPE_PREPARED);
            jQuery1.setParID(1, requestID);
            JdmoRowset rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            PayrollStatus pStatus = null;
            // Only the first row is used, and null is returned when no joined row matches.
            if (rs.next()) {
                pStatus = new PayrollStatus(requestID, rs.getID("BPUSERID"), rs.getID("PAYPERIODID"),
                        rs.getID("DATASOURCEID"), rs.getString("DESTINATIONFILE"), TimeZoneUtil.toDate(rs
                                .getTimestamp("REQUESTTIME")), rs.getBoolean("ISFORPOST"), rs.getInt("STATUS"));
                pStatus.setUserName(rs.getString("USERNAME"));
                pStatus.setPayPeriodType(rs.getString(1));
                pStatus.setPayPeriodStartDate(TimeZoneUtil.toLocalDate(rs.getTimestamp(2)));
                pStatus.setPayPeriodEndDate(TimeZoneUtil.toLocalDate(rs.getTimestamp(3)));
                pStatus.setDataSourceName(rs.getString(4));
            }
            rs.close();

            if (pStatus != null) {
                // count(*) without grouping returns one row, giving 0 for a request with no
                // employees.
                String pStmt2 = "select count(*) from PAYROLLSTATUSEMPLOYEE where PAYROLLSTATUSID=?";
                JdmoQuery jQuery2 = jdmo.createQuery(pStmt2, JdmoQuery.TYPE_PREPARED);
                jQuery2.setParID(1, requestID);
                JdmoRowset rs2 = jdmo.createRowset(jQuery2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                if (rs2.next()) {
                    pStatus.setEmployeeNumber(rs2.getInt(1));
                }
                rs2.close();

                // Errors are fetched only after the status row is found.
                pStatus.setErrorMessages(PayrollExportErrorDAO.getPayrollExportErrorForStatus(requestID));
            }
            return pStatus;
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }
    }

    /**
     * Get the employees of requests made within the last given minutes
     * for the given pay period that still have status 0
     * 
     * @param minutes the minutes to check for
     * @return the set of employee IDs
     * @throws JdmoException
     */
    public static Set getLatestRequestStatus(int minutes, boolean isForPost, ID payPeriodID) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            String pStmt1 = "select distinct(b.EMPLOYEEID) from PAYROLLSTATUS a, " + "PAYROLLSTATUSEMPLOYEE b where a.STATUS = 0 "
                    + "and a.REQUESTTIME>=? and a.ISFORPOST=? and a.PAYPERIODID=? and b.PAYROLLSTATUSID=a.ID";
            JdmoQuery jQuery1 = jdmo.createQuery(pStmt1, JdmoQuery.TYPE_PREPARED);
            // The cutoff is now minus minutes times 60000 ms; for example, 5 minutes gives a
            // cutoff 300000 ms before now.
            Date time = new Date(System.currentTimeMillis() - 60000 * minutes);
            jQuery1.setParTimestamp(1, TimeZoneUtil.toTimestamp(time));
            jQuery1.setParBoolean(2, isForPost);
            jQuery1.setParID(3, payPeriodID);
            JdmoRowset rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // distinct and the HashSet list each employee once even when several matching requests
            // contain them.
            Set empSet = new HashSet();
            while (rs.next()) {
                empSet.add(rs.getID(1));
            }
            rs.close();
            return empSet;
        } finally {
            // jdmo is always assigned by its constructor here, so cleanUp is called without a null
            // check.
            jdmo.cleanUp();
        }
    }
}
