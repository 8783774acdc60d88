package com.obritix.ejb.bbm.effectivity;

import java.util.Date;

/**
 * An end of null stands for an open-ended period.
 */
public interface TimePeriod
{
	/**
	 * Returns the start date/time of the time period.
	 *
	 * @return The start date /time of the time period.
	 */
	public Date getStartTime();

	/**
	 * Returns the end date/time of the time period.
	 *
	 * @return The end date /time of the time period.
	 */
	public Date getEndTime();

	/**
	 * Sets the start date/time of the time period.
	 *
	 * @param dtValue
	 *            The start date /time of the time period.
	 */
	public void setStartTime(Date dtValue);

	/**
	 * Sets the end date/time of the time period.
	 *
	 * @param dtValue
	 *            The end date /time of the time period.
	 */
	public void setEndTime(Date dtValue);

	/**
	 * Returns a copy of this TimePeriod.
	 *
	 * @return A copy of this TimePeriod, but a new object entirely.
	 */
	public TimePeriod cloneTimePeriod();
}
