package com.obritix.ejb.bbm.timeseries.model;

import java.util.Date;
import java.util.HashMap;

/**
 * Both methods return raw HashMaps whose keys and values this interface does not fix.
 */
public interface INetStaffingCube 
{
	/**
	 * Identifies interval in which all queue net staffing is over or under 
	 */
	public HashMap getOverUnder(Date startDate, Date endDate);
	
	public HashMap getNetStaffingForDateRange(Date startDate, Date endDate);
}
