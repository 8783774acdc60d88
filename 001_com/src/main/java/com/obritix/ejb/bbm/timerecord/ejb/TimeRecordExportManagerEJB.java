/*
 * Sets the ISPOSTED flag of time records to 1 (lock) or 0 (unlock) for export. handleTimeRecord
 * updates the given record IDs directly. lockTimeRecord and unLockTimeRecord resolve a pay period
 * and fetch each work resource's valid records over the period widened by a day on each side. They
 * then keep the records that fall in time spans derived from the resource's assignments and pay
 * policies, and flag those. Manager references and the overlap setting are fetched once in
 * ejbCreate and reused by every call.
 */
package com.obritix.ejb.bbm.timerecord.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmTimePeriodOverlapException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPeriodTypeManager;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPolicyManager;
import com.obritix.ejb.bbm.paypolicy.model.PayPeriod;
import com.obritix.ejb.bbm.paypolicy.model.PayPolicy;
import com.obritix.ejb.bbm.payroll.util.RulesTimeSpan;
import com.obritix.ejb.bbm.payroll.util.TimeSpanNarrower;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicy;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class TimeRecordExportManagerEJB extends SessionEJBBase {
    private static final long serialVersionUID = 1L;

    public TimeRecordExportManagerEJB() {
        super.init(TimeRecordExportManagerEJB.class.getName());
    }

    private static Category m_cat = Log.initCategory (TimeRecordExportManagerEJB.class.getName ());
    private PayPeriodTypeManager m_PayPeriodTypeManager;
    private WorkResourceManager m_WorkResourceManager;
    private TimeRecordManager m_TimeRecordManager;
    private PayPolicyManager m_PayPolicyManager;
    /**
     * Pay-period dates are turned into instants in GMT before querying records.
     */
    private static TimeZone m_gmtTZ=TimeZone.getTimeZone("GMT");
    /**
     * Period-overlap setting from DB config, passed to WorkRuleUtil.isInPeriod when matching
     * records to spans.
     */
    private int m_Overlap;

    @Override
    protected Category getCategory() {
        return m_cat;
    }

    /**
     * A lookup failure is passed to handleException; any manager not yet assigned stays null for
     * later calls.
     */
    @Override
    public void ejbCreate ()
    {
        try
        {
            m_PayPeriodTypeManager = BbmManagerFactory.getPayPeriodTypeManager();
            m_WorkResourceManager = BbmManagerFactory.getWorkResourceManager();
            m_TimeRecordManager = WfmManagerFactory.getTimeRecordManager();
            m_PayPolicyManager = BbmManagerFactory.getPayPolicyManager();
            DBConfigManager dbcm = BbmManagerFactory.getDBConfigManager();            
            m_Overlap = dbcm.getPeriodOverlap();
        } catch (Exception e)
        {
            handleException ("ejbCreate", e);
        }
    }

    /**
     * Issues one UPDATE over all given IDs, with ISPOSTED 1 when lock is true and 0 otherwise. Any
     * failure is logged and rethrown wrapped in BbmUpdateException.
     */
    public void handleTimeRecord (Collection timeRecordID, boolean lock) throws BbmUpdateException
    {
        methodStart ("handleTimeRecord", timeRecordID, JdmoParam.getObject(lock));

        try
        {
            Jdmo jdmo = new Jdmo();
            // Only the 1 or 0 literal is concatenated; the ID list goes through createInClause.
            StringBuffer pStmt = new StringBuffer("update TIMERECORD set ISPOSTED=" + (lock? 1:0) + " where ID in ");
            pStmt.append(jdmo.createInClause(timeRecordID));
            jdmo.executeCommand(pStmt.toString());
        }
        catch (Exception e)
        {
            handleException (e);
            throw new BbmUpdateException (e);
        }
        finally
        {
            methodFinish ();
        }
    }

    public void lockTimeRecord (Collection workResourceID, ID payPeriodID) throws BbmUpdateException
    {
        methodStart ("lockTimeRecord", workResourceID, payPeriodID);
        try
        {
            // Both lock entry points share updateTimeRecordForLock and differ only in the flag
            // passed.
            PayPeriod pp = m_PayPeriodTypeManager.getPayPeriod(payPeriodID);
            updateTimeRecordForLock(workResourceID, pp, true);
        } catch (Exception e)
        {
            handleException (e);
            throw new BbmUpdateException (e);
        } finally
        {
            methodFinish ();
        }
    }

    public void unLockTimeRecord (Collection workResourceID, ID payPeriodID) throws BbmUpdateException
    {
        methodStart ("unLockTimeRecord", workResourceID, payPeriodID);

        try
        {
            PayPeriod pp = m_PayPeriodTypeManager.getPayPeriod(payPeriodID);
            updateTimeRecordForLock(workResourceID, pp, false);
        } catch (Exception e)
        {
            handleException (e);
            throw new BbmUpdateException (e);
        } finally
        {
            methodFinish ();
        }
    }

    private void updateTimeRecordForLock(Collection workResourceID, PayPeriod pp, boolean lock) throws BbmUpdateException
    {
        try
        {            
            LocalDate start=pp.getStartDate();
            LocalDate end=pp.getEndDate();
            // Widens the query range by one day on each side. A period of days 1 to 14 is queried
            // from the day before day 1 through day 15, so records crossing the period edges are
            // fetched.
            start.add(Calendar.DAY_OF_MONTH,-1);
            end.add(Calendar.DAY_OF_MONTH,1);
            HashMap map=null;            
            try
            {
                map=m_TimeRecordManager.getValidEventsForWorkResource(workResourceID,
                        start.getTime(m_gmtTZ),end.getTime(m_gmtTZ));
            } catch (BbmTimePeriodOverlapException oe)
            {
                // An overlap among records does not abort the operation; the records carried by
                // the exception are used instead.
                map=(HashMap)oe.getContent();                
            }
            if (map==null || map.isEmpty())
            {
                return;
            }
            // Undoes the widening so assignments and pay policies are looked up for the pay period
            // itself.
            start.add(Calendar.DAY_OF_MONTH,1);
            end.add(Calendar.DAY_OF_MONTH,-1);
            for (Iterator it=workResourceID.iterator();it.hasNext();)
            {
                ID wrID=(ID)it.next();
                Collection wra=m_WorkResourceManager.getValidWorkResourceAssignments(wrID,start,end);
                Collection ppa=m_WorkResourceManager.getValidWorkResourcePayPolicies(wrID,start,end);
                // Fetches each distinct pay policy ID once per work resource before the narrowing
                // step.
                HashMap payPolicy=new HashMap(1);
                for (Iterator itWRP=ppa.iterator();itWRP.hasNext();)
                {
                    WorkResourcePayPolicy wrpp=(WorkResourcePayPolicy)itWRP.next();
                    ID policyID=wrpp.getPayPolicyID();
                    if (!payPolicy.containsKey(policyID))
                    {
                        PayPolicy policy=m_PayPolicyManager.getPayPolicyByID(policyID);
                        payPolicy.put(policyID,policy);
                    }
                }
                // Produces the payroll time spans for this resource; with none, its records are
                // left unchanged.
                Collection ts=TimeSpanNarrower.payrollNarrower(wra,ppa,payPolicy,
                        null,null,pp.getPayPeriodTypeID());
                if (ts==null || ts.isEmpty())
                {
                    continue;
                }                
                ArrayList timeRecords=(ArrayList)map.get(wrID);
                if (timeRecords==null || timeRecords.isEmpty())
                {
                    continue;
                }
                ArrayList trID=new ArrayList(timeRecords.size());
                TimeRecord tr;
                for (Iterator itTR=timeRecords.iterator();itTR.hasNext();)
                {
                    tr=(TimeRecord)itTR.next();
                                        
                    // A record is checked against every span, so a record matching two spans is
                    // added to trID twice.
                    for (Iterator itTS=ts.iterator();itTS.hasNext();)
                    {
                        RulesTimeSpan rts=(RulesTimeSpan)itTS.next();
                        
                        if (WorkRuleUtil.isInPeriod(tr.getStartTime(),tr.getEndTime(),rts.getStartDate(),
                                rts.getEndDate(),m_Overlap))
                        {
                            trID.add(tr.getID());
                        }
                    }
                }
                if (!trID.isEmpty())
                {                    
                    // One UPDATE per work resource, covering that resource's matching records.
                    handleTimeRecord(trID,lock);
                }
            }
        } catch (Exception ex)
        {
            handleException ("updateTimeRecordForLock", ex);
            throw new BbmUpdateException (ex);
        }
    }
}
