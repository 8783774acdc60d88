package com.obritix.ejb.bbm.payroll.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.payroll.model.PayrollSummary;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Works out the payroll summaries of the employees for a pay period: for the whole period and for
 * each of its days, whether the employee has time in it (else it is "not in"), and whether the
 * period was already posted (a PAYROLLSUMMARY row stored by PayrollSummarySyncEJB not for an
 * export only).
 *
 * Tables: TIMERECORD (ID, EMPLOYEEID, ISAPPROVED) with TIMERECORDADJUSTMENT (TIMERECORDID,
 * STARTTIME, ENDTIME), PAYROLLSUMMARY (EMPLOYEEID, PAYPERIODID, ISEXPORTONLY) and the pay period
 * read by PayrollQuery.
 */
public class PayrollSummaryManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	private static Category m_cat = Log.initCategory(PayrollSummaryManagerEJB.class.getName());

	public PayrollSummaryManagerEJB()
	{
		super.init(PayrollSummaryManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * For each employee, an ArrayList of its PayrollSummary of the whole pay period followed by
	 * those of the days; with bCheckApprove set only approved time records count.
	 */
	public HashMap getPayrollSummary(ID idUser, Collection colEmployeeIDs, ID idPayPeriod, boolean bCheckApprove) throws BbmFinderException
	{
		methodStart("getPayrollSummary", idUser, colEmployeeIDs, idPayPeriod);
		HashMap result = new HashMap();
		// No employees gives an empty map without looking up the pay period.
		if (colEmployeeIDs == null || colEmployeeIDs.isEmpty())
		{
			methodFinish();
			return result;
		}
		Jdmo dmo = new Jdmo();
		JdmoRowset rs = null;
		try
		{
			Date[] range = PayrollQuery.getPayPeriodRange(dmo, idPayPeriod);
			if (range == null)
			{
				throw new BbmFinderException(new IllegalArgumentException("No pay period " + idPayPeriod));
			}
			String strEmployees = PayrollQuery.inList(colEmployeeIDs);

			// The order must match the placeholders: employee IDs, then the exclusive end for
			// STARTTIME, then the start for ENDTIME.
			List<Object> params = new ArrayList<Object>(colEmployeeIDs);
			params.add(range[1]);
			params.add(range[0]);
			rs = PayrollQuery.createRowset(dmo, "SELECT A.EMPLOYEEID, B.STARTTIME, B.ENDTIME FROM TIMERECORD A, TIMERECORDADJUSTMENT B"
				+ " WHERE A.ID = B.TIMERECORDID AND A.EMPLOYEEID IN " + strEmployees + " AND B.STARTTIME < ? AND (B.ENDTIME IS NULL OR B.ENDTIME > ?)"
				+ (bCheckApprove ? " AND A.ISAPPROVED = 1" : ""), params.toArray());
			HashMap<ID, List<Date[]>> times = new HashMap<ID, List<Date[]>>();
			while (rs.next())
			{
				ID idEmployee = rs.getID(1);
				List<Date[]> list = times.get(idEmployee);
				if (list == null)
				{
					list = new ArrayList<Date[]>();
					times.put(idEmployee, list);
				}
				// A null ENDTIME stays null and counts as open in createSummary.
				list.add(new Date[] { rs.getTimestamp(2), rs.getTimestamp(3) });
			}
			// Closed here because rs is reused; the finally block closes only the last rowset.
			rs.close();

			params = new ArrayList<Object>(colEmployeeIDs);
			params.add(idPayPeriod);
			// Summaries stored for an export only do not mark the period as posted.
			rs = PayrollQuery.createRowset(dmo, "SELECT EMPLOYEEID FROM PAYROLLSUMMARY WHERE EMPLOYEEID IN " + strEmployees
				+ " AND PAYPERIODID = ? AND ISEXPORTONLY = 0", params.toArray());
			Set<ID> posted = new HashSet<ID>();
			while (rs.next())
			{
				posted.add(rs.getID(1));
			}

			// Every requested employee gets an entry, and one with no time is "not in" for the
			// period and every day.
			for (Object id : colEmployeeIDs)
			{
				ID idEmployee = (ID) id;
				List<Date[]> list = times.get(idEmployee);
				result.put(idEmployee, summarize(idEmployee, idPayPeriod, range[0], range[1], list == null ? new ArrayList<Date[]>() : list,
					posted.contains(idEmployee)));
			}
			return result;
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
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

	/**
	 * The summary of the period from dateStart to dateEnd followed by those of its days, given the
	 * employee's time (start and end, a null end being open) in it.
	 */
	static ArrayList summarize(ID idEmployee, ID idPayPeriod, Date dateStart, Date dateEnd, List<Date[]> times, boolean bPosted)
	{
		ArrayList result = new ArrayList();
		result.add(createSummary(idEmployee, idPayPeriod, dateStart, dateEnd, times, bPosted));
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateStart);
		// Steps one calendar day at a time in the JVM default time zone and clips the last piece
		// to dateEnd. With no clock change in that zone, a 14-day period gives 15 entries: the
		// whole period, then 14 days. dateStart not before dateEnd gives no daily entries.
		for (long lDay = dateStart.getTime(); lDay < dateEnd.getTime(); lDay = cal.getTimeInMillis())
		{
			cal.add(Calendar.DAY_OF_MONTH, 1);
			result.add(createSummary(idEmployee, idPayPeriod, new Date(lDay), new Date(Math.min(cal.getTimeInMillis(), dateEnd.getTime())), times, bPosted));
		}
		return result;
	}

	private static PayrollSummary createSummary(ID idEmployee, ID idPayPeriod, Date dateStart, Date dateEnd, List<Date[]> times, boolean bPosted)
	{
		PayrollSummary summary = new PayrollSummary();
		summary.setEmployeeID(idEmployee);
		summary.setPayPeriodID(idPayPeriod);
		summary.setStartTime(dateStart);
		summary.setEndTime(dateEnd);
		summary.setPosted(bPosted);
		boolean bIn = false;
		for (Date[] time : times)
		{
			// The same overlap test as the query: the time starts before the span's end and ends
			// after its start, or is open. Time that only touches a boundary does not count.
			bIn |= time[0].before(dateEnd) && (time[1] == null || time[1].after(dateStart));
		}
		summary.setNotIn(!bIn);
		return summary;
	}
}
