/*
 * Persists custom shift requests as request aggregates. It creates CustShiftReq value objects and
 * hands their gap children to a CustShiftReqGapDAO that shares this DAO's m_dmo. The per-employee
 * lookups and the bulk delete each build SQL text against the REQUEST table and run it through
 * DAOUtil or deleteObjects; getRequestsByEmployee then loads objects by the IDs returned. Both
 * employee lookups swap in the caller's detail level with saveAndSetDetailLevel and restore it in
 * a finally block, so the level is put back even when the query throws.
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

public class CustShiftReqDAO extends RequestAggregateDAO {
     
    /**
     * One field layout shared by every instance of this DAO; getFieldInfo hands it to the base
     * class.
     */
    private static FieldInfo m_fieldInfo = new CustShiftReqFieldInfo(); 
    private static Category m_cat = Log.initCategory(CustShiftReqDAO.class.getName());
    /**
     * Prefix that getRequestIDsByEmployee completes with " = " and the employee ID.
     */
    private final static String m_requestIDsForEmpQuery = "select ID from REQUEST WHERE EMPLOYEEID ";

    public CustShiftReqDAO(long detailLevel) {
        super(detailLevel);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new CustShiftReq(getDetailLevel());
    }

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    /**
     * Maps a child type index from CustShiftReqFieldInfo to its DAO. Only the gap child type (0)
     * is known, and any other value throws IllegalArgumentException. The gap DAO receives m_dmo,
     * so child rows go through the same data access object as the parent.
     */
    protected DAOBase createChildDAO(int childType) {
        if (childType == CustShiftReqFieldInfo.CUSTREQGAP_CHILD_TYPE)
            return new CustShiftReqGapDAO(m_dmo);
        else {
            throw new IllegalArgumentException("childType = " + childType);
        }
    }

	@Override
	public Collection getRequestsByEmployee(ID id, long detailLevel)
			throws Exception {
		 Collection requests = Collections.emptyList();
        saveAndSetDetailLevel(detailLevel);
        try {       
             StringBuffer strQuery = new StringBuffer(512); 
             // The ID is appended in its string form, so for an ID that prints as 42 the text ends
             // in "EMPLOYEEID  = 42". The matching IDs are then loaded as objects at the detail
             // level set above.
             List reqIDsForEmp = DAOUtil.getIDsUsingSQLQuery(getDMO(),"select ID from REQUEST WHERE EMPLOYEEID  = "+ id);
             requests = getObjectsByIDs(reqIDsForEmp);
             return requests; 
        } finally {
            resetDetailLevel();
        }	

	}
	
	
	 @Override
	 public Collection getRequestIDsByEmployee(ID id, long detailLevel) throws Exception { 	        
		 	saveAndSetDetailLevel(detailLevel);
	        try {       
	             StringBuffer strQuery = new StringBuffer(512); 
	             // Only IDs are returned here and no objects are loaded. The detailLevel argument
	             // itself is tested for the 0x2000L bit that decides whether the date bound below
	             // is appended.
	             strQuery.append(m_requestIDsForEmpQuery).append(" = ").append(id);
	             // restrict to requests that have not expired yet
	             if ((detailLevel & 0x2000L) != 0)
	                 strQuery.append(" AND EXPIRATIONDATE >= '").append(JdmoUtil.formatDBString(new Date())).append('\'');
	             return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery.toString());
	        } finally {
	            resetDetailLevel();
	        }
	        
	     
	    }

	@Override
    protected String getRequestType() {
	    // Type key for the RequestAggregate base; it matches the literal the single-argument
	    // CustShiftReq constructor passes.
	    return "cust-shift";
    }
	
    /**
     * Deletes the custom shift requests of the organization's employees (branch employees when
     * isForBranch is set) over the range's dates. A request is deleted when its start time falls
     * inside the same range.
     */
    public void deleteRequestsByStartDateRange(ID organizationID, boolean isForBranch, TimeRange range, ID subType)
    throws Exception
    {
        Collection orgEmpIDs = 
        RequestUtil.getEmployeeIDsInOrganization(organizationID, isForBranch,range.getStartDate(), range.getEndDate());
        
        StringBuffer sb=new StringBuffer(128);
        // Joining REQUEST to CUSTSHIFTREQ on ID restricts the selection to requests that have a
        // custom shift row. The employee filter is the IN clause m_dmo builds from the
        // organization's employee IDs.
        sb.append("SELECT DISTINCT REQ.ID ").append("FROM   REQUEST REQ, CUSTSHIFTREQ CSR ").append("WHERE  REQ.EMPLOYEEID IN ").append(m_dmo.createInClause(orgEmpIDs)).append("AND REQ.ID = CSR.ID ");
        
        // BETWEEN includes both ends, so a start time exactly equal to the range start or end is
        // deleted too.
        sb.append(" AND CSR.STARTTIME BETWEEN '")
        .append(JdmoUtil.formatDBString(range.getStartDate()))
        .append("' AND '")
        .append(JdmoUtil.formatDBString(range.getEndDate()))
        .append("'");
        
        if (!StringUtil.isEmpty(sb.toString()))
        	deleteObjects(sb.toString());
    }

    
}
