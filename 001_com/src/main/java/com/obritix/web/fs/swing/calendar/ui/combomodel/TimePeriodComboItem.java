/*
 * Describes a time period for a combo box: a date range, optionally tied to a SchedulingPeriod, or
 * a caption-only entry with no dates. For ranges the caption is built once from both dates, with
 * the end moved back by one day plus one minute before formatting. Ranges compare and hash by
 * their dates alone; caption-only entries compare and hash by their caption.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePeriodComboItem {
	private final String m_displayCaption;
	private final LocalDate m_startDate;
	private final LocalDate m_endDate;
	private final SchedulingPeriod m_schedulingPeriod;

	/**
	 * Primary constructor; every other constructor ends here with the caption already built.
	 */
	private TimePeriodComboItem(String displayCaption, LocalDate startDate, LocalDate endDate,
			SchedulingPeriod schedulingPeriod) {
		m_displayCaption = displayCaption;

		m_startDate = startDate;
		m_endDate = endDate;

		m_schedulingPeriod = schedulingPeriod;
	}

	private TimePeriodComboItem(LocalDate startDate, LocalDate endDate, SchedulingPeriod schedulingPeriod,
			SimpleDateFormat fmt) {
		this(getDisplayCaptionFromDates(startDate, endDate, fmt), startDate, endDate, schedulingPeriod);
	}

	public TimePeriodComboItem(LocalDate startDate, LocalDate endDate, 
            SimpleDateFormat fmt) {
        this(startDate, endDate, (SchedulingPeriod) null, fmt);
    }

	/**
	 * Takes both dates from the scheduling period and keeps the period for getSchedulingPeriod.
	 */
	public TimePeriodComboItem(SchedulingPeriod schedulingPeriod, SimpleDateFormat fmt) {
		this(schedulingPeriod.getStartTimeLocal(), schedulingPeriod.getEndTimeLocal(), schedulingPeriod, fmt);
	}

	/**
	 * Caption-only entry; both dates and the period are null.
	 */
	public TimePeriodComboItem(String displayCaption) {
		this(displayCaption, null, null, null);
	}

	public LocalDate getStartDate() {
		return m_startDate;
	}

	public LocalDate getEndDate() {
		return m_endDate;
	}

	public SchedulingPeriod getSchedulingPeriod() {
		return m_schedulingPeriod;
	}

	@Override
	public String toString() {
		return m_displayCaption;
	}

	/**
	 * Both dates are formatted in the formatter's time zone and joined as "start - end".
	 */
	private static String getDisplayCaptionFromDates(LocalDate startDate, LocalDate endDate, SimpleDateFormat dtd) {
		String startDateString = dtd.format(startDate.getTime(dtd.getTimeZone()));
		String endDateString = dtd.format(convertPeriodEndFromBackendToUI(endDate).getTime(dtd.getTimeZone()));
		
		return startDateString + " - " + endDateString;
	}

	/**
	 * Clones the calendar so the stored end date is untouched; an end at midnight opening day N
	 * becomes 00:01 on day N-1.
	 */
	private static LocalDate convertPeriodEndFromBackendToUI(LocalDate toDate) {
		Calendar cal = (Calendar)toDate.getCal().clone();
		
		cal.add(Calendar.DATE, -1);
		cal.add(Calendar.MINUTE, 1);
		
		return new LocalDate(cal);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && (obj instanceof TimePeriodComboItem)) {
			TimePeriodComboItem timePeriodComboItem = (TimePeriodComboItem) obj;

			// When neither item has dates, only the captions decide.
			if ((m_startDate == null) && (m_endDate == null)
					&& (timePeriodComboItem.m_startDate == null) && (timePeriodComboItem.m_endDate == null)) {
				return m_displayCaption.equals(timePeriodComboItem.m_displayCaption);
			}

			// Otherwise the captions and scheduling periods are ignored; equal dates alone make
			// items equal.
			return (m_startDate == null ? timePeriodComboItem.m_startDate == null : m_startDate.equals(timePeriodComboItem.m_startDate)) &&
						(m_endDate == null ? timePeriodComboItem.m_endDate == null : m_endDate.equals(timePeriodComboItem.m_endDate));
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Mirrors equals: caption hash for caption-only entries, otherwise a hash of whichever
		// dates are present.
		if ((m_startDate == null) && (m_endDate == null)) {
			return m_displayCaption.hashCode();
		}

		int result = 17;
		
		if (m_startDate != null) {
			result = 37 * result + m_startDate.hashCode();
		}

		if (m_endDate != null) {
			result = 37 * result + m_endDate.hashCode();
		}

		return result;
	}
}
