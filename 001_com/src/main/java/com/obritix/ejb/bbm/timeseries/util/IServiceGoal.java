/*
 * Strategy that returns the agents needed for an arrival rate and handle time.
 */
package com.obritix.ejb.bbm.timeseries.util;

import java.util.Date;

public interface IServiceGoal {

    int getFteRequirement(Date time, double arrivalRate, double averageHandlingTime);

}
