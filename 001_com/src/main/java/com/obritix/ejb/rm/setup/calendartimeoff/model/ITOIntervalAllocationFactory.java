/*
 * Builds an allocation of type T for a given start and end time.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import java.util.Date;

public interface ITOIntervalAllocationFactory<T extends TOIntervalAllocation> {

	public T newInstance(Date startTime, Date endTime);
}
