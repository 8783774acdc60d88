/*
 * Marks or unmarks as posted the time records of the given employees that have an adjustment
 * overlapping the pay period. Both public methods go through setPosted, which reads the period
 * bounds through PayrollQuery and then runs one parameterized UPDATE. Its placeholders must line
 * up with a parameter list that is built in a fixed order.
 */
package com.obritix.ejb.bbm.payroll.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Locks the time that went into the payroll summaries: the time records (TIMERECORD: ID,
 * EMPLOYEEID, ISPOSTED) of the employees whose adjustments (TIMERECORDADJUSTMENT: TIMERECORDID,
 * STARTTIME, ENDTIME) touch the pay period are marked posted, and unmarked again by the unlock.
 */
public class PayrollSummaryAdjSyncEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	private static Category m_cat = Log.initCategory(PayrollSummaryAdjSyncEJB.class.getName());

	public PayrollSummaryAdjSyncEJB()
	{
		super.init(PayrollSummaryAdjSyncEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	public void lockPayrollSummaryAdj(Collection colEmployeeIDs, ID idPayPeriod) throws BbmUpdateException
	{
		setPosted("lockPayrollSummaryAdj", colEmployeeIDs, idPayPeriod, true);
	}

	public void unLockPayrollSummaryAdj(Collection colEmployeeIDs, ID idPayPeriod) throws BbmUpdateException
	{
		setPosted("unLockPayrollSummaryAdj", colEmployeeIDs, idPayPeriod, false);
	}

	private void setPosted(String strMethod, Collection colEmployeeIDs, ID idPayPeriod, boolean bPosted) throws BbmUpdateException
	{
		methodStart(strMethod, colEmployeeIDs, idPayPeriod);
		// The method returns before any Jdmo is opened, so a null or empty collection updates
		// nothing.
		if (colEmployeeIDs == null || colEmployeeIDs.isEmpty())
		{
			methodFinish();
			return;
		}
		Jdmo dmo = new Jdmo();
		try
		{
			Date[] range = PayrollQuery.getPayPeriodRange(dmo, idPayPeriod);
			// An unknown pay period is thrown as a BbmUpdateException that wraps an
			// IllegalArgumentException. It is not a JdmoException, so it skips handleException but
			// still passes through the finally block.
			if (range == null)
			{
				throw new BbmUpdateException(new IllegalArgumentException("No pay period " + idPayPeriod));
			}
			// The parameter order follows the placeholders: the flag, then one value per employee,
			// then the period end and the period start. With three employees the IN list is "(?,
			// ?, ?)" and six values are bound.
			List<Object> params = new ArrayList<Object>();
			params.add(Boolean.valueOf(bPosted));
			params.addAll(colEmployeeIDs);
			params.add(range[1]);
			params.add(range[0]);
			// An adjustment overlaps when it starts before the exclusive period end and either has
			// no end or ends after the period start.
			dmo.executePCommand("UPDATE TIMERECORD SET ISPOSTED = ? WHERE EMPLOYEEID IN " + PayrollQuery.inList(colEmployeeIDs)
				+ " AND ID IN (SELECT B.TIMERECORDID FROM TIMERECORDADJUSTMENT B WHERE B.STARTTIME < ? AND (B.ENDTIME IS NULL OR B.ENDTIME > ?))",
				params.toArray());
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmUpdateException(e);
		}
		finally
		{
			// cleanUp and methodFinish run on every path, the unknown-period throw included.
			dmo.cleanUp();
			methodFinish();
		}
	}
}
