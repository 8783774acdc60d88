package com.obritix.ejb.bbm.rtaamanager;

import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManager;

import java.util.Collection;
import java.util.Date;

/**
 * Dumps the adherence report data (timelines and adherence exceptions) through the RTAA manager.
 */
public class DumpAdheranceExceptions
{
	/**
	 * Without a time range the report data is dumped up to now, for all employees when
	 * colEmployeeIDs is null; with a range, the given employees are dumped over it.
	 */
	public void dump(Collection colEmployeeIDs, Date dateStart, Date dateEnd) throws Exception
	{
		RTAAManager mgr = BbmManagerFactory.getRTAAManager();
		// The report data is dumped up to now only when both dates are null. A single given date
		// goes to the ranged dump with the other bound null.
		if (dateStart == null && dateEnd == null)
		{
			// 0 is the threadID argument.
			mgr.dumpReportData(colEmployeeIDs, 0);
		}
		else
		{
			mgr.dumpReportDataForEmployees(colEmployeeIDs, dateStart, dateEnd);
		}
	}
}
