/*
 * Writes payroll summaries and their daily details, and deletes both per employee and pay period.
 * createPayrollSummary and createPayrollSummaryForExport share create and differ only in the
 * ISEXPORTONLY flag. Each insert writes the generated ID back into the PayrollSummary it was
 * given. createDailyPayrollSummaryDetail takes the ID returned by one of these as the parent key
 * of its rows, so details are stored after their summary. Each call opens its own Jdmo and cleans
 * it up in finally.
 */
package com.obritix.ejb.bbm.payroll.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.payroll.model.PayrollSummary;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the payroll summaries. A posted summary marks its employee's pay period as posted
 * (PayrollSummaryManagerEJB); one stored for an export only does not.
 *
 * Tables (assumed, after the model): PAYROLLSUMMARY (ID, EMPLOYEEID, PAYPERIODID, STARTTIME,
 * ENDTIME, ISNOTIN, ISEXPORTONLY) and PAYROLLSUMMARYDETAIL (ID, PAYROLLSUMMARYID, STARTTIME,
 * ENDTIME, ISNOTIN), one detail row per day.
 */
public class PayrollSummarySyncEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	private static Category m_cat = Log.initCategory(PayrollSummarySyncEJB.class.getName());

	public PayrollSummarySyncEJB()
	{
		super.init(PayrollSummarySyncEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	public ID createPayrollSummary(PayrollSummary summary) throws BbmCreateException
	{
		return create("createPayrollSummary", summary, false);
	}

	public ID createPayrollSummaryForExport(PayrollSummary summary) throws BbmCreateException
	{
		return create("createPayrollSummaryForExport", summary, true);
	}

	public void createDailyPayrollSummaryDetail(ArrayList colDailySummaries, ID idPayrollSummary) throws BbmCreateException
	{
		methodStart("createDailyPayrollSummaryDetail", colDailySummaries, idPayrollSummary);
		Jdmo dmo = new Jdmo();
		try
		{
			// colDailySummaries is iterated without a null check, so it must not be null. An empty
			// list inserts no rows, and each element is cast to PayrollSummary.
			for (Iterator it = colDailySummaries.iterator(); it.hasNext();)
			{
				PayrollSummary daily = (PayrollSummary) it.next();
				HashMap values = new HashMap();
				values.put("PAYROLLSUMMARYID", idPayrollSummary);
				values.put("STARTTIME", toTimestamp(daily.getStartTime()));
				values.put("ENDTIME", toTimestamp(daily.getEndTime()));
				values.put("ISNOTIN", Boolean.valueOf(daily.isNotIn()));
				// The generated detail ID is set on each daily object as soon as its row is
				// inserted.
				daily.setID(dmo.executeInsert("PAYROLLSUMMARYDETAIL", values));
			}
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public void removePayrollSummary(Collection colEmployeeIDs, ID idPayPeriod) throws BbmRemoveException
	{
		methodStart("removePayrollSummary", colEmployeeIDs, idPayPeriod);
		// A null or empty collection returns before any statement runs, so nothing is deleted.
		if (colEmployeeIDs == null || colEmployeeIDs.isEmpty())
		{
			methodFinish();
			return;
		}
		Jdmo dmo = new Jdmo();
		try
		{
			// One parameter array, the employees followed by the pay period, serves both
			// statements. The subquery and the second DELETE have the same placeholders in the
			// same order.
			List<Object> params = new ArrayList<Object>(colEmployeeIDs);
			params.add(idPayPeriod);
			String strSummaries = "SELECT S.ID FROM PAYROLLSUMMARY S WHERE S.EMPLOYEEID IN " + PayrollQuery.inList(colEmployeeIDs)
				+ " AND S.PAYPERIODID = ?";
			// Details are deleted first, while the PAYROLLSUMMARY rows chosen by the subquery
			// still exist. If the summaries were deleted first, the subquery would match nothing
			// and the detail rows would stay behind.
			dmo.executePCommand("DELETE FROM PAYROLLSUMMARYDETAIL WHERE PAYROLLSUMMARYID IN (" + strSummaries + ")", params.toArray());
			dmo.executePCommand("DELETE FROM PAYROLLSUMMARY WHERE EMPLOYEEID IN " + PayrollQuery.inList(colEmployeeIDs) + " AND PAYPERIODID = ?",
				params.toArray());
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmRemoveException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	private ID create(String strMethod, PayrollSummary summary, boolean bExportOnly) throws BbmCreateException
	{
		methodStart(strMethod, summary);
		Jdmo dmo = new Jdmo();
		try
		{
			HashMap values = new HashMap();
			values.put("EMPLOYEEID", summary.getEmployeeID());
			values.put("PAYPERIODID", summary.getPayPeriodID());
			values.put("STARTTIME", toTimestamp(summary.getStartTime()));
			values.put("ENDTIME", toTimestamp(summary.getEndTime()));
			values.put("ISNOTIN", Boolean.valueOf(summary.isNotIn()));
			// PayrollSummaryManagerEJB counts only rows with ISEXPORTONLY = 0 as posted. The
			// export variant therefore stores a summary without marking the period posted.
			values.put("ISEXPORTONLY", Boolean.valueOf(bExportOnly));
			ID id = dmo.executeInsert("PAYROLLSUMMARY", values);
			summary.setID(id);
			return id;
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * A null date becomes a null Timestamp, so a summary without a start or an end inserts a null
	 * column.
	 */
	private static Timestamp toTimestamp(Date date)
	{
		return date == null ? null : new Timestamp(date.getTime());
	}
}
