/*
 * Session bean behind the staffing remote interface. getSLWaitingTime runs one prepared SQL query
 * through a Jdmo helper to read a service-level answer waiting time for a queue and start time. It
 * wraps any exception in FacadeException and cleans up the helper in a finally block. The
 * calculateStaffing overloads fill in defaults and chain to the full form, which hands the work to
 * a new StaffingCalculator built with this bean's logging category.
 */
package com.obritix.ejb.facade.staffing.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.facade.Log;
import com.obritix.ejb.facade.base.FacadeException;
import com.obritix.ejb.facade.staffing.util.StaffingCalculator;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

public class StaffingFacadeEJB extends SessionEJBBase {
    private static final long serialVersionUID = 1L;

    private static Category m_cat = Log.initCategory(StaffingFacadeEJB.class.getName());

    @Override
    protected Category getCategory() {
        return m_cat;
    }

    public Integer getSLWaitingTime(ID queID, Date startDate) throws FacadeException, RemoteException {
    	Integer retVal = null;
        Jdmo jdmo = new Jdmo();

        try {
            StringBuffer sql = new StringBuffer();
            // A period row matches through its queue in one of three ways: the parent of the queue
            // whose sid is queID (or that queue itself when it has no parent), if that queue has
            // type 2 and the period is skill-based; the queue whose sid is queID, in a skill-based
            // period; or a queue-less phone row in a non-skill-based period.
            sql.append("select sp.SLANSWERWAITINGTIME from sp s,SPQUEUE sp where (sp.queueid=");
            sql.append("(select q1.id from queue q1 where q1.id =(select isnull(q.parentqueueid, q.id) from Queue q where q.sid =");
            sql.append(queID);
            sql.append(" ) and q1.queuetype=2 and s.isskillbased=1)");
            sql.append(" or sp.queueid=(select q.ID from Queue q where q.sid =");
            sql.append(queID);
            sql.append(" and s.ISSKILLBASED =1)");
            sql.append(" or (sp.queueid is NULL and MEDIAID='ID_PHONE') and s.ISSKILLBASED =0) and ");
            sql.append("SPID = s.id  and s.FROMDATE <= ?").append(" AND TODATE >= ?").append(" order by s.FROMDATE ");
            JdmoQuery jq1 = jdmo.createQuery(sql.toString(), JdmoQuery.TYPE_PREPARED);
            Timestamp newStartDate = new Timestamp(startDate.getTime());
            // query window of 15 minutes from the start date
            Timestamp newEndDate = new Timestamp(startDate.getTime() + 15 * 60 * 1000);
            // The period must cover the whole window, with FROMDATE at or before the start and
            // TODATE at or after start plus 15 minutes; for example, a start of 10:00 needs TODATE
            // at 10:15 or later.
            jq1.setParTimestamp(1, newStartDate);
            jq1.setParTimestamp(2, newEndDate);
            JdmoRowset rs = jdmo.createRowset(jq1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // Only the first row is read, which under the FROMDATE ordering is the
            // earliest-starting matching period; when there are no rows, retVal stays null.
            if (rs.next()) {
            	retVal	= new Integer(rs.getInt(1));
            }
            rs.close();

        } catch (Exception ex) {
            throw new FacadeException(ex);
        } finally {
            jdmo.cleanUp();
        }
        
        return retVal;
    }
    
    public void calculateStaffing(Collection dsColl, Date startDate, Date endDate, long lookBackDays, long empChunkSize) throws FacadeException, RemoteException {
      // startDate doubles as lastQueryDate here.
      calculateStaffing(dsColl, startDate,endDate,startDate, lookBackDays, empChunkSize);
    }


    public void calculateStaffing(Collection dsColl, Date startDate, Date endDate, Date lastQueryDate,
    		long lookBackDays, long empChunkSize) throws FacadeException, RemoteException {
       calculateStaffing(dsColl, startDate, endDate, lastQueryDate, lookBackDays, empChunkSize, false);
    }

    public void calculateStaffing(Collection dsColl, Date startDate, Date endDate, Date lastQueryDate,
    		long lookBackDays, long empChunkSize, boolean enableProfiling) throws FacadeException, RemoteException {
        try { 
            StaffingCalculator calc = new StaffingCalculator(getCategory());
            calc.calculateStaffing(dsColl, startDate, endDate, lastQueryDate, lookBackDays, empChunkSize, enableProfiling);
        } catch (com.obritix.ejb.bbm.base.FacadeException fexp) {
        	// Converts the business-layer FacadeException into the facade package's
        	// FacadeException that this method declares.
        	throw new FacadeException(fexp);
        }  
    }

}
