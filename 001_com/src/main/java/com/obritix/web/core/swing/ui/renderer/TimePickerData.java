/*
 * Carries a cell's time together with its lower and upper bounds; the cell renderer shows the time
 * and sets the bounds as the picker validator's range.
 */
package com.obritix.web.core.swing.ui.renderer;

import java.util.Date;

public class TimePickerData {

	Date m_timeValue;
	Date m_minTimeValue;
	Date m_maxTimeValue;

	public TimePickerData(Date timeValue, Date minTimeValue, Date maxTimeValue) {
		m_timeValue = timeValue;
		m_minTimeValue = minTimeValue;
		m_maxTimeValue = maxTimeValue;
	}

	public Date getTimeValue() {
		return m_timeValue;
	}

	public Date getMinTimeValue() {
		return m_minTimeValue;
	}

	public Date getMaxTimeValue() {
		return m_maxTimeValue;
	}	
}
