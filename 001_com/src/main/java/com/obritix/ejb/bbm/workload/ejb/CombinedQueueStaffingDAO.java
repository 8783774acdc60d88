/*
 * Reads and writes staffing values keyed by queue ID and time interval in the
 * SPCOMBINEDQUEUESTAFFING table, using SQL text built by concatenation.
 * updateCombinedQueueStaffing(ID, ID, float, Date) ties the rest together: it finds the matching
 * queue, asks getCombinedQueueStaffing whether a row exists for that interval, then calls the
 * update or the insert method. Each public method opens its own Jdmo and releases it in finally,
 * so nested calls run on separate Jdmo instances.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workload.model.CombinedQueueStaffing;
import com.obritix.ejb.bbm.workload.model.CombinedQueueStaffingFieldInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class CombinedQueueStaffingDAO
{
	private static FieldInfo m_fieldInfo = new CombinedQueueStaffingFieldInfo();
	
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * Returns one CombinedQueueStaffing per row for the given queue IDs at exactly the given
     * interval, and an empty list when no row matches.
     */
    public static Collection getCombinedQueueStaffing(Collection spqueueColl,Date interval) throws JdmoException
    {
    	Jdmo jdmo = new Jdmo();
    	
    	try
    	{
    		StringBuffer pStmt = new StringBuffer( "select A.SPQUEUEID, A.TIMEINTERVAL, A.STAFFING from SPCOMBINEDQUEUESTAFFING A " + 
                     "where A.SPQUEUEID in (" );
    		Iterator iter = spqueueColl.iterator();
    		// Each queue ID is escaped and quoted, with commas only between entries, so IDs A and
    		// B give ('A','B').
    		while( iter.hasNext() )
    		{
    			Object obj = iter.next();
    			pStmt.append("'");
    			pStmt.append(escapeLiteral(obj));
    			pStmt.append("'");
    			if(iter.hasNext())
    				pStmt.append(",");
    		}
    		pStmt.append(")");
    		pStmt.append(" and A.TIMEINTERVAL = ");
    		pStmt.append("'");
    		pStmt.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(interval)));
    		pStmt.append("'");
    		
    		JdmoQuery jq = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ArrayList retVal = new ArrayList();
            while(rs.next())
            {
            	CombinedQueueStaffing que = new CombinedQueueStaffing();
            	// The ID is trimmed so it matches the trimmed IDs that the update path passes back
            	// in.
            	que.setSPQueueID(rs.getString("SPQUEUEID").trim());
            	que.setStaffing(rs.getFloat("STAFFING"));
            	que.setTimeInterval(TimeZoneUtil.toDate(rs.getTimestamp("TIMEINTERVAL")));
            	retVal.add(que);
            	
            }
            return retVal;
    	}
    	finally {jdmo.cleanUp();}
    }
    
    /**
     * Stores a staffing value for the first queue under the SP whose media matches mediaID, where
     * a null mediaID matches only a queue with no MEDIAID. If no queue matches, it returns without
     * writing. Otherwise it updates the existing row for that queue and interval, or inserts a new
     * one.
     */
    public static void updateCombinedQueueStaffing(ID spID,ID mediaID, float staffing,Date timeInterval) throws JdmoException
    {
    	Jdmo jdmo = new Jdmo();
  
    	try
    	{
    		StringBuffer pStmt = new StringBuffer();
    		pStmt.append("select ID, MEDIAID from spqueue q where q.spid in ( select ID from sp where SID = ");
    		pStmt.append(spID);
    		pStmt.append(" ) and queueid is null");
    		
    		JdmoQuery jq = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ArrayList retVal = new ArrayList();
            // One object is reused across rows, and the loop stops at the first match, so the
            // fields it holds when written below are those set while reading the matching row.
            CombinedQueueStaffing staff = new CombinedQueueStaffing();
            
            while(rs.next())
            {
            	staff.setSPQueueID(rs.getString("ID").trim());
            	staff.setTimeInterval(timeInterval);
            	ID media = null;
            	String idStr = rs.getString("MEDIAID");
            	if(idStr != null)
            	{
            		// The media ID is built from the hash code of the trimmed MEDIAID string, so a
            		// match needs mediaID to equal an ID built the same way.
            		media = new ID(idStr.trim().hashCode());
            		staff.setMediaID(media);
            	}
            	if((media == null && mediaID == null)||
            	   (media != null && mediaID != null && media.equals(mediaID)))
            	{
            		staff.setStaffing(staffing);
	            	retVal.add(staff.getSPQueueID());
	            	// Stopping here keeps retVal to at most one queue ID.
	            	break;
            	}
            }
            
            // When nothing matched, nothing is written, and getCombinedQueueStaffing is never
            // called with an empty ID list.
            if(retVal.size() <= 0)
            	return;
            
            Collection cqColl = getCombinedQueueStaffing(retVal,timeInterval);
            
            // An existing row for this queue and interval means update, and no row means insert.
            if(cqColl != null && cqColl.size() > 0)
            {
            	updateCombinedQueueStaffing(staff);
            }
            else
            {
            	createCombinedQueueStaffing(staff);	
            }   
    	}
    	finally {jdmo.cleanUp();}
    }
    
    /**
     * Takes the current time from a GMT calendar and formats it the same way as interval values,
     * for use as LASTMODIFIEDAT.
     */
    private static String getCurrentDBTime()
    {
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    	LocalDate date = new LocalDate(cal);
    	return JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(date));
    }
    
    /**
     * Doubles each single quote so the value stays inside its quoted SQL literal, so it's becomes
     * it''s, and a null value becomes the text null.
     */
    private static String escapeLiteral(Object value)
    {
    	return String.valueOf(value).replace("'", "''");
    }
    
    public static void createCombinedQueueStaffing(CombinedQueueStaffing obj) throws JdmoException
    {
    	Jdmo jdmo = new Jdmo();
    	
    	try
    	{
    		StringBuffer pStmt = new StringBuffer();
    		pStmt.append("insert into spcombinedqueuestaffing (SPQUEUEID,TIMEINTERVAL,STAFFING,LASTMODIFIEDAT)  values (");
    		pStmt.append("'");
    		pStmt.append(escapeLiteral(obj.getSPQueueID()));
    		pStmt.append("'");
    		pStmt.append(",");
    		pStmt.append("'");
    		pStmt.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(obj.getTimeInterval())));
    		pStmt.append("'");
    		pStmt.append(",");
    		pStmt.append(obj.getStaffing());
    		pStmt.append(",");
    		pStmt.append("'");
    		pStmt.append(getCurrentDBTime());
    		pStmt.append("'");
    		pStmt.append(")");
    		jdmo.executeCommand(pStmt.toString());
    	}
    	finally {jdmo.cleanUp();}
    }
    
    public static void updateCombinedQueueStaffing(CombinedQueueStaffing obj) throws JdmoException
    {
    	Jdmo jdmo = new Jdmo();

    	try
    	{
    		StringBuffer pStmt = new StringBuffer();
    		pStmt.append("update spcombinedqueuestaffing set staffing = " );
    		pStmt.append(obj.getStaffing());
    		pStmt.append(", lastmodifiedat = ");
    		pStmt.append("'");
    		pStmt.append(getCurrentDBTime());
    		pStmt.append("'");
    		pStmt.append(" where spqueueid = ");
    		pStmt.append("'");
    		pStmt.append(escapeLiteral(obj.getSPQueueID()));
    		pStmt.append("'");
    		pStmt.append(" and timeinterval = ");
    		pStmt.append("'");
    		pStmt.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(obj.getTimeInterval())));
    		pStmt.append("'");
    		jdmo.executeCommand(pStmt.toString());
    	}
    	finally {jdmo.cleanUp();}
    }
}
