/*
 * Computes one month's bounds in GMT: startDate is midnight on the first day, and endDate is the
 * instant exactly one month later, an exclusive bound. pMonth uses Calendar's zero-based months,
 * so 1 gives February 1 to March 1.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MonthRange {

	public Date startDate;
	public Date endDate;
	
	public MonthRange(int pMonth, int pYear )
	
	{
	 Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	 // Clearing first zeroes the milliseconds and every other field left unset.
	 c.clear();
		
	 c.set(Calendar.YEAR, pYear);
	 c.set(Calendar.MONTH, pMonth);
	 c.set(Calendar.DAY_OF_MONTH, c.getMinimum(Calendar.DAY_OF_MONTH));
	 c.set(Calendar.HOUR_OF_DAY, c.getMinimum(Calendar.HOUR_OF_DAY));
	 c.set(Calendar.MINUTE, c.getMinimum(Calendar.MINUTE));
	 c.set(Calendar.SECOND, c.getMinimum(Calendar.SECOND));
	 
	 startDate = c.getTime();
	 
	 c.add(Calendar.MONTH, 1);
	 endDate = c.getTime();
	}

}
