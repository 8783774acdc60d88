package com.obritix.ejb.bbm.effectivity;

import java.io.Serializable;
import java.util.Date;

public class TimePeriodImpl implements TimePeriod, Serializable
{
	static final long serialVersionUID = -501010871454068191L;

	private Date m_dtStart;
	private Date m_dtEnd;

	/**
	 * The Date objects are stored as given, so later changes to them by the caller change this
	 * period.
	 */
	public TimePeriodImpl(Date dtStart, Date dtEnd)
	{
		m_dtStart = dtStart;
		m_dtEnd = dtEnd;
	}

	/**
	 * Returns the start date/time of the time period.
	 *
	 * @return The start date /time of the time period.
	 */
	public Date getStartTime()
	{
		return m_dtStart;
	}

	/**
	 * Returns the end date/time of the time period.
	 *
	 * @return The end date /time of the time period.
	 */
	public Date getEndTime()
	{
		return m_dtEnd;
	}

	/**
	 * Sets the start date/time of the time period.
	 *
	 * @param dtValue
	 *            The start date /time of the time period.
	 */
	public void setStartTime(Date dtValue)
	{
		m_dtStart = dtValue;
	}

	/**
	 * Sets the end date/time of the time period.
	 *
	 * @param dtValue
	 *            The end date /time of the time period.
	 */
	public void setEndTime(Date dtValue)
	{
		m_dtEnd = dtValue;
	}

	/**
	 * Returns a copy of this TimePeriod.
	 * @return A copy of this TimePeriod.
	 */
	public TimePeriod cloneTimePeriod()
	{
		// an open-ended period keeps its null end
		return new TimePeriodImpl(new Date(m_dtStart.getTime()),
				m_dtEnd == null ? null : new Date(m_dtEnd.getTime()));
	}

      /**
       * Prints the same text as the other branch; the null case is written out explicitly.
       */
      public String toString() {
         if ( m_dtEnd != null ) {
            return "["+m_dtStart+", "+m_dtEnd+"]";
         }
         else {
            return "["+m_dtStart+", null]";
         }
      }
}
