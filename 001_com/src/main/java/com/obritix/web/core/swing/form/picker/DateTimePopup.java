package com.obritix.web.core.swing.form.picker;

import com.obritix.web.core.swing.util.BPBorderFactory;

import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Date popup with an hour and a minute field under the day grid (key "datetime"). The minute
 * field steps by the time interval of the picker's validator; the picked value is the selected
 * day at the chosen time.
 */
public class DateTimePopup extends DatePopup {

	/** Minutes the minute field moves per step. */
	protected int m_timeInterval = 1;
	protected JSpinner m_hour;
	protected JSpinner m_minute;

	/**
	 * The interval is read when the popup is built, so it must be set before initializePopup runs.
	 */
	public void setTimeInterval(int minutes) {
		// Values below 1 become 1, so the spinner step and the modulo in resetToModelValue never
		// see zero.
		m_timeInterval = minutes < 1 ? 1 : minutes;
	}

	protected void initializePopup() {
		super.initializePopup();
		JPanel time = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
		time.setBackground(m_dayColor);
		time.setBorder(BPBorderFactory.DATETIMEPOPUP_TIME_BORDER);
		m_hour = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
		m_hour.setBorder(BPBorderFactory.DATETIMEPOPUP_TEXTFIELD_BORDER);
		// The highest minute is 60 minus the interval, e.g. 45 for 15 minutes. An interval of 60
		// or more leaves only 0.
		m_minute = new JSpinner(new SpinnerNumberModel(0, 0, 60 - m_timeInterval > 0 ? 60 - m_timeInterval : 0,
				m_timeInterval));
		m_minute.setBorder(BPBorderFactory.DATETIMEPOPUP_TEXTFIELD_BORDER);
		time.add(m_hour);
		time.add(new JLabel(":"));
		time.add(m_minute);
		// the time fields go above the button bar
		remove(m_buttonPanel);
		add(time);
		add(m_buttonPanel);
	}

	/**
	 * Also shows the time of the source's value, rounded down to the interval.
	 */
	public void resetToModelValue() {
		super.resetToModelValue();
		// The time fields exist only after initializePopup.
		if (m_hour == null) {
			return;
		}
		Object value = getModelValue();
		Calendar cal = m_formManager.getCalendar();
		if (value instanceof Date) {
			cal.setTime((Date)value);
		}
		m_hour.setValue(Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
		int minute = cal.get(Calendar.MINUTE);
		// Rounds down to the interval: minute 37 with a 15-minute interval shows 30.
		m_minute.setValue(Integer.valueOf(minute - minute % m_timeInterval));
	}

	private Date withTime(Date day) {
		Calendar cal = m_formManager.getCalendar();
		cal.setTime(day);
		// Seconds and milliseconds stay at zero, as getDay left them.
		cal.set(Calendar.HOUR_OF_DAY, ((Number)m_hour.getValue()).intValue());
		cal.set(Calendar.MINUTE, ((Number)m_minute.getValue()).intValue());
		return cal.getTime();
	}

	protected Object getSelectedValue() {
		return withTime((Date)super.getSelectedValue());
	}

	protected Object getTodayValue() {
		return withTime((Date)super.getTodayValue());
	}
}
