/*
 * Creates plain TOIntervalAllocation objects with a start and end time already set.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import java.util.Date;

public class TOIntervalAllocationFactory implements ITOIntervalAllocationFactory<TOIntervalAllocation> {

	public TOIntervalAllocation newInstance(Date startTime, Date endTime) {	
		return new TOIntervalAllocation(startTime, endTime);
	}
	
	
}
