/*
 * Goal series item for deadline goals, holding two numbers in one row.
 */
package com.calbeno.ejb.bbm.servicegoals.model;

import java.util.Date;

public class DeadlineGoalsTimeSeriesDataItem extends ServiceGoalsTimeSeriesDataItem {

	private static final long serialVersionUID = -4231139415966940115L;

	// The deadline goal is kept in the SLPERCENT column and the deadline time in the ASA column
	public DeadlineGoalsTimeSeriesDataItem (Date time, double deadlineGoal, double deadlineTime) {
		// The base constructor sends deadlineGoal through setValue, which writes SLPERCENT; the
		// deadline time is set only afterwards.
		super (time, deadlineGoal);
		setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_ASA, deadlineTime);
	}

	public double getValue () {
		return getFieldValueDouble(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_SLPERCENT);
	}

	/**
	 * setValue and setDeadlineGoal write the same column, and getValue returns the goal, not the
	 * deadline time.
	 */
	public void setValue (double value) {
		setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_SLPERCENT, value);
	}

	public void setDeadlineGoal (double value) {
		setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_SLPERCENT, value);
	}
	
	public void setDeadlineTime (double value) {
		setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_ASA, value);
	}	
}
