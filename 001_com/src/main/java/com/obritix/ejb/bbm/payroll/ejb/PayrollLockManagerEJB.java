/*
 * Keeps payroll locks as PAYROLLLOCK rows keyed by employee and pay period: a row that is present
 * means the period is locked. isPeriodLocked looks for that pair. lockPayPeriod inserts the pair
 * and unLockPayPeriod deletes it, both through execute, which opens its own Jdmo, runs one
 * parameterized command and wraps any failure in BbmUpdateException.
 */
package com.obritix.ejb.bbm.payroll.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.SessionEJBBase;

/**
 * Locks and unlocks the pay periods of the employees.
 *
 * Table: PAYROLLLOCK (assumed: EMPLOYEEID, PAYPERIODID), one row per locked pay period of an
 * employee.
 */
public class PayrollLockManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	private static Category m_cat = Log.initCategory(PayrollLockManagerEJB.class.getName());

	public PayrollLockManagerEJB()
	{
		super.init(PayrollLockManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	public boolean isPeriodLocked(ID idEmployee, ID idPayPeriod) throws BbmFinderException
	{
		methodStart("isPeriodLocked", idEmployee, idPayPeriod);
		Jdmo dmo = new Jdmo();
		JdmoRowset rs = null;
		try
		{
			// Binds the employee, then the pay period, to the two placeholders; only whether a row
			// exists matters, not its value.
			rs = PayrollQuery.createRowset(dmo, "SELECT EMPLOYEEID FROM PAYROLLLOCK WHERE EMPLOYEEID = ? AND PAYPERIODID = ?", idEmployee,
				idPayPeriod);
			return rs.next();
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			// A close failure is only logged, so it cannot hide the answer or the wrapped
			// exception.
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch (JdmoException e)
			{
				m_cat.warn(e.getMessage(), e);
			}
			dmo.cleanUp();
			methodFinish();
		}
	}

	public void lockPayPeriod(ID idEmployee, ID idPayPeriod) throws BbmUpdateException
	{
		execute("lockPayPeriod", "INSERT INTO PAYROLLLOCK (EMPLOYEEID, PAYPERIODID) VALUES (?, ?)", idEmployee, idPayPeriod);
	}

	public void unLockPayPeriod(ID idEmployee, ID idPayPeriod) throws BbmUpdateException
	{
		execute("unLockPayPeriod", "DELETE FROM PAYROLLLOCK WHERE EMPLOYEEID = ? AND PAYPERIODID = ?", idEmployee, idPayPeriod);
	}

	/**
	 * strMethod only names the call for methodStart, so each command is logged under its public
	 * method's name.
	 */
	private void execute(String strMethod, String strSQL, ID idEmployee, ID idPayPeriod) throws BbmUpdateException
	{
		methodStart(strMethod, idEmployee, idPayPeriod);
		Jdmo dmo = new Jdmo();
		try
		{
			dmo.executePCommand(strSQL, new Object[] { idEmployee, idPayPeriod });
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmUpdateException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}
}
