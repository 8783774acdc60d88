/*
 * Stores and reads the audit trail rows of requests. Notes longer than 400 characters are moved
 * into the JDMO large-string store on insert, leaving an empty note and a handle in the row, and
 * getObjects puts the text back on read. The two delete paths look up those handles and delete the
 * large strings, so they are not left behind. Queries are sorted by modification time.
 */
package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrailFieldInfo;

/**
 * DAO for the Request Audit Trail model.  This class takes care of inserts and selects of the audit trail for a request.
 * 
 */
public class RequestAuditTrailDAO extends DAOBase {


	private static Category m_cat = Log.initCategory(RequestAuditTrailDAO.class.getName());
/**
 * Default constructor.
 */
public RequestAuditTrailDAO() {}
public RequestAuditTrailDAO(Jdmo dmo) { super(dmo); }
protected FieldInfo getFieldInfo()
{
    	return m_fieldInfo;
}

/**
 * Static and shared by all instances; it supplies the table name for the hand-built SQL below.
 */
private static final FieldInfo m_fieldInfo = new RequestAuditTrailFieldInfo();
protected ValueObjectBase createValueObject()
{
        return new RequestAuditTrail();
}
/**
 * Adds A.MODIFIEDAT ASC as the sort. If the upper-cased query already contains "ORDER" anywhere,
 * the column is added after a comma as a secondary key. Otherwise a new ORDER BY clause is
 * started.
 */
protected StringBuffer getQuerySQL(StringBuffer strWhere)
{
    StringBuffer strBuf = super.getQuerySQL(strWhere);

    // Get the qry buffer as a string so we can search for the ORDER keyword
    String qry = strBuf.toString().toUpperCase();

	// Is the ORDER keyword in the query?
	if ( qry.indexOf("ORDER") < 0 )
    {
		// No, so add it
		return strBuf.append( " ORDER BY A.MODIFIEDAT ASC"); 
	}
	else
	{
    	return strBuf.append(", A.MODIFIEDAT ASC"); 
	}
}

/**
 * A null value returns null and inserts nothing.
 */
public ID createObject(ValueObjectBase objValue, boolean bBatched) throws BbmCreateException {
    if (objValue == null) return null;
    RequestAuditTrail auditTrail = (RequestAuditTrail)objValue;
    String note = auditTrail.getNote();
	// long notes are stored as a large string referenced by a handle
	if(note.length() > 400){
	    try{
			ID stringHandle = m_dmo.insertLargeString(note);
        	auditTrail.setNote("");
        	auditTrail.setStringHandle(stringHandle);
		}
		catch(JdmoException ex){
			// A large-string failure is rethrown as a BbmCreateException, so no row is inserted.
			throw RequestUtil.createBbmCreateExceptionWrapper(ex, m_cat);

		}
	}
	return super.createObject(objValue, bBatched);
} 
 
/**
 * Rows that have a string handle get their note text back through one large-string read per row.
 * Rows with an inline note are left unchanged. The asserts only run when assertions are enabled.
 */
public java.util.Collection getObjects(String strWhere) throws BbmFinderException {
    java.util.Collection objs =  super.getObjects(strWhere); 
    java.util.Iterator itr = objs.iterator();
    while(itr.hasNext()){
        RequestAuditTrail auditTrail = (RequestAuditTrail)itr.next();
        ID strHandle = auditTrail.getStringHandle();
        String note = auditTrail.getNote();
        boolean noteIsEmpty = StringUtil.isEmpty(note);
        if(strHandle != null){
            assert(noteIsEmpty) : "Note is not empty when StringHandle != null";     
            try{
                note = m_dmo.getLargeString(strHandle);
                auditTrail.setNote(note);
            }
            catch(JdmoException ex){
                throw RequestUtil.createBbmFinderExceptionWrapper(ex, m_cat);
            }
        }
        else if(!noteIsEmpty){
            assert strHandle == null : "StringHandle != null when Note is not empty";
        }
    }
    return objs;
}

/**
 * Filters on the audit rows' own IDs.
 */
private java.util.Collection getStringHandles(java.util.Collection colIDs) throws JdmoException {
    
    StringBuffer inClause = new StringBuffer();
    inClause.append("ID in ").append(m_dmo.createInClause(colIDs));

    return getStringHandlesWithInClause(inClause.toString());
}

/**
 * requestSelect must be a SQL select of request IDs. It is nested as a subquery, so it matches
 * every audit row of those requests.
 */
private java.util.Collection getStringHandles(String requestSelect) throws JdmoException {

    StringBuffer inClause = new StringBuffer();
    inClause.append("REQUESTID IN (").append(requestSelect).append(")");

    return getStringHandlesWithInClause(inClause.toString());
}

private java.util.Collection getStringHandlesWithInClause(String inClause) throws JdmoException {
    java.util.ArrayList strHandles = new java.util.ArrayList();
    StringBuffer sqlBuf = new StringBuffer();
    // Null handles are excluded, so the result holds only notes that were moved out of the row.
    sqlBuf.append("SELECT STRINGHANDLE ").append("FROM ").append(m_fieldInfo.getTableName()).append(" WHERE ").append(inClause).append(" AND STRINGHANDLE IS NOT NULL");

    JdmoRowset rs = m_dmo.createRowset(sqlBuf.toString());
    while(rs.next()){
        ID strHandle = rs.getID("STRINGHANDLE");
        strHandles.add(strHandle);
    }
    
    return strHandles;
}
/**
 * The handles are read and their strings deleted before the rows, because the rows hold the only
 * reference to each handle. A JdmoException from any of the three steps becomes a
 * BbmRemoveException.
 */
public void deleteObjects(java.util.Collection colIDs) throws BbmRemoveException {
    try{
        java.util.Collection strHandles = getStringHandles(colIDs);
        m_dmo.deleteLargeStrings(strHandles);
        super.deleteObjects(colIDs);
    }
    catch(JdmoException ex){
        throw RequestUtil.createBbmRemoveExceptionWrapper(ex, m_cat);
    }

}

/**
 * Get all Request IDs that have the status changes after a given date.
 * @param date The date on which the statuses are compared
 */

public java.util.Collection getRequestIDsByStatusChangeAndType(java.util.Date date) throws JdmoException {
	
	java.util.ArrayList requestIDs = new java.util.ArrayList();	
    StringBuffer sqlBuf = new StringBuffer();
	
	sqlBuf.append("select distinct requestid ").append("FROM ").append(m_fieldInfo.getTableName()).append
		(" WHERE modifiedat > '").append(JdmoUtil.formatDBString(date)).append("'")
		.append(" AND ISSTATUSCHANGE = 1");
 	
   	JdmoRowset rs = m_dmo.createRowset(sqlBuf.toString());
    while(rs.next()){
        ID requestID = rs.getID("REQUESTID");
        requestIDs.add(requestID);
    }
	
	return requestIDs;
	
}

/**
 * Deletes only the large strings of the selected requests' audit rows. The rows themselves stay,
 * so callers must delete them in a separate step.
 */
public void deleteLargeStrings(String strSQL  ) throws BbmRemoveException{
    try{
        java.util.Collection strHandles = getStringHandles(strSQL);
        m_dmo.deleteLargeStrings(strHandles);
    }
    catch(JdmoException ex){
        throw RequestUtil.createBbmRemoveExceptionWrapper(ex, m_cat);
    }
}

}
