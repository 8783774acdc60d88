package com.obritix.ejb.bbm.util;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Bounds queries of time data when data stamped in the future is to be ignored (demo data
 * loaded ahead of time): the end of a window is then held at the current time.
 */
public class DateAdjustmentUtil
{
	/**
	 * With ignoreFutureData, an end that is missing or after now becomes now; otherwise the end is
	 * returned as given.
	 */
	public static Date adjustEndDateForDemo(Date dtEnd, boolean ignoreFutureData)
	{
		if (ignoreFutureData) {
			// Each call reads the clock, so two calls made for one query can give different ends.
			Date now = new Date();
			if (dtEnd == null || dtEnd.after(now)) {
				return now;
			}
		}
		return dtEnd;
	}

	/**
	 * adjustEndDateForDemo as a Timestamp (null stays null).
	 */
	public static Timestamp adjustEndTimeForDemo(Date dtEnd, boolean ignoreFutureData)
	{
		Date end = adjustEndDateForDemo(dtEnd, ignoreFutureData);
		// A Timestamp is returned as it is; a plain Date is rebuilt from its milliseconds.
		if (end == null || end instanceof Timestamp) {
			return (Timestamp) end;
		}
		return new Timestamp(end.getTime());
	}
}
