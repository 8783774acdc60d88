/*
 * Concrete DAO for service-level-percent series; the blank value object it hands the base class
 * holds the current time and 0.0.
 */
package com.calbeno.ejb.bbm.servicegoals.ejb;

import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;

import java.util.Date;

public class ServiceLevelPercentTimeSeriesDAO extends ServiceGoalsTimeSeriesDAO <ServiceLevelPercentTimeSeriesDataItem> {
	@Override
	protected ServiceLevelPercentTimeSeriesDataItem createValueObject() {
		return new ServiceLevelPercentTimeSeriesDataItem (new Date (System.currentTimeMillis()), 0.0);
	}
}
