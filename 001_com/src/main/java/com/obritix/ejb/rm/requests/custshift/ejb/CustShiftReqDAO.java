/*
 * Reads and deletes cust-shift request records by building SQL text over the REQUEST and
 * CUSTSHIFTREQ tables. Each query is turned into a list of IDs through DAOUtil, and those IDs are
 * then either loaded as objects or the query is passed to the inherited delete. New value objects
 * are CustShiftReq instances, and the column layout comes from one shared CustShiftReqFieldInfo.
 * Both employee lookups switch to the caller's detail level first and restore it in a finally
 * block, so those two calls must stay paired.
 */
package com.obritix.ejb.rm.requests.custshift.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * DAO for cust-shift request aggregates.
 */
public class CustShiftReqDAO extends RequestAggregateDAO {
    /**
     * Shared by every DAO instance; it is a separate object from the one CustShiftReq holds,
     * though of the same class.
     */
    private static FieldInfo m_fieldInfo = new CustShiftReqFieldInfo();

    private static Category m_cat = Log
            .initCategory(CustShiftReqDAO.class.getName());

    /**
     * Constructor for CustShiftReqDAO.
     * 
     * @param detailLevel
     */
    public CustShiftReqDAO(long detailLevel) {
        super(detailLevel);
    }

    /**
     * Creates a new instance of the appropriate value object.
     * 
     * @return ValueObjectBase
     */
    protected ValueObjectBase createValueObject() {
        // Passes the DAO's current detail level into the new value object.
        return new CustShiftReq(getDetailLevel());
    }

    /**
     * Returns the field definitions for given value object class.
     * 
     * @return FieldInfo
     */
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * We don't have any children...
     * 
     * @see com.obritix.ejb.bbm.dao.DAOBase#createChildDAO(int)
     */
    protected DAOBase createChildDAO(int childType) {
        // Every childType is rejected, and the offending value goes into the exception message.
        throw new IllegalArgumentException("childType = " + childType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO#getRequestsByEmployee
     * (com.obritix.common.datatypes.ID, long)
     */
    public Collection getRequestsByEmployee(ID employeeID, long detailLevel)
            throws Exception {
        Collection requests = Collections.emptyList();
        // Paired with resetDetailLevel in the finally block, which runs even if the query or the
        // object load throws.
        saveAndSetDetailLevel(detailLevel);
        try {
            StringBuffer strQuery = new StringBuffer(512);
            String q1 = "select ID from REQUEST WHERE EMPLOYEEID "
                    + " = "
                    + employeeID;
            // Two steps: the query reads only IDs from the shared REQUEST table, with no filter on
            // request type or expiration, and getObjectsByIDs then loads the objects for those
            // IDs.
            List reqIDsForEmp = DAOUtil.getIDsUsingSQLQuery(getDMO(), q1);
            requests = getObjectsByIDs(reqIDsForEmp);
            return requests;
        } finally {
            resetDetailLevel();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO#getRequestIDsByEmployee
     * (com.obritix.common.datatypes.ID, long)
     */
    public Collection getRequestIDsByEmployee(ID employeeID, long detailLevel)
            throws Exception {
        saveAndSetDetailLevel(detailLevel);

        try {
            StringBuffer strQuery = new StringBuffer(512);
            strQuery.append(
                    "select ID from REQUEST WHERE EMPLOYEEID ").append(
                    " = ").append(employeeID);
            // restrict to requests that have not expired yet
            if ((detailLevel & 0x2000L) != 0L) {
                // The current time is formatted as a database string literal; because the test is
                // >=, a request expiring exactly now still counts.
                strQuery.append(" AND EXPIRATIONDATE >= '").append(
                        JdmoUtil.formatDBString(new Date())).append('\'');
            }
            // Unlike getRequestsByEmployee, this returns the raw ID list and reads the DMO through
            // the field rather than getDMO().
            return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery.toString());

        } finally {
            resetDetailLevel();
        }
    }

    /* (non-Javadoc)
     * @see com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO#getRequestType()
     */
    protected String getRequestType() {
        // Matches the type string that CustShiftReq(long) passes to its superclass.
        return "cust-shift";
    }

    /**
     * @param organizationID
     * @param isForBranch
     * @param range
     * @param subType
     * @throws Exception
     */
    public void deleteRequestsByStartDateRange(ID organizationID,
            boolean isForBranch, TimeRange range, ID subType)
            throws Exception {
        // The organization's employees over the range's start and end dates; isForBranch is passed
        // through unchanged.
        Collection orgEmpIDs = RequestUtil.getEmployeeIDsInOrganization(
                organizationID, isForBranch, range.getStartDate(), range.getEndDate());
        StringBuffer sb = new StringBuffer(128);
        // Joining on REQ.ID = CSR.ID keeps only requests that have a CUSTSHIFTREQ row; BETWEEN
        // includes both ends and tests only STARTTIME, so a request starting exactly at the
        // range's end is removed even if it ends later.
        sb.append(
                "SELECT DISTINCT REQ.ID ").append(
                "FROM   REQUEST REQ, CUSTSHIFTREQ CSR ").append(
                    "WHERE  REQ.EMPLOYEEID IN ").append(
                m_dmo.createInClause(orgEmpIDs)).append(
                "AND REQ.ID = CSR.ID ").append(
                " AND CSR.STARTTIME BETWEEN '").append(
                JdmoUtil.formatDBString(range.getStartDate())).append(
                "' AND '").append(
                JdmoUtil.formatDBString(range.getEndDate())).append(
                        "'");
        if (!StringUtil.isEmpty(sb.toString())) {
            // deleteObjects receives the ID-selecting query text, not a list of IDs.
            deleteObjects(sb.toString());
        }
    }
}
