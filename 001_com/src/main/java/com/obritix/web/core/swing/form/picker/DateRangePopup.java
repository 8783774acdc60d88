/*
 * Extends the single-date popup to two pickers, index 0 for the range start and 1 for its end,
 * each with its own day grid, and wraps the picked days in a DateRangeValuePair. An optional time
 * zone is applied to both pickers' calendars when the popup is built, or at once if it already
 * exists, and now() uses it for the quick buttons. buttonPressed handles Tomorrow, This week and
 * Next week itself and passes Today, Set and Cancel on to DatePopup.
 */
package com.obritix.web.core.swing.form.picker;

import com.obritix.web.core.l10n.CoreAppletBundleKey;
import com.obritix.web.core.l10n.CoreWebBundleKey;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.util.BPBorderFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Two month calendars side by side for picking a date range (key "daterange"); the value is a
 * DateRangeValuePair. Besides Today, Set and Cancel the popup can offer Tomorrow, This week and
 * Next week, each picking the whole range at once.
 */
public class DateRangePopup extends DatePopup {

	/**
	 * These index m_buttons and m_buttonValue after the three inherited buttons, so both arrays
	 * here have six entries.
	 */
	protected static final int BUTTON_TOMORROW = 3;
	protected static final int BUTTON_THIS_WEEK = 4;
	protected static final int BUTTON_NEXT_WEEK = 5;

	protected JPanel[] m_dayContainers;
	protected TimeZone m_timeZone;

	public DateRangePopup() {
		m_numPickers = 2;
		// Two pickers, with the Tomorrow, This week and Next week buttons off by default.
		m_buttonValue = new boolean[] {true, true, true, false, false, false};
	}

	/**
	 * Time zone of the picked dates; null keeps the FormManager's.
	 */
	public void setTimeZone(TimeZone tz) {
		m_timeZone = tz;
		// Before the calendars exist, the zone is applied later in initializePopup.
		if (m_calendar != null) {
			applyTimeZone();
		}
	}

	private void applyTimeZone() {
		// A null zone changes nothing, so the calendars keep whatever zone they have.
		if (m_timeZone != null) {
			for (int i = 0; i < m_numPickers; i++) {
				m_calendar[i].setTimeZone(m_timeZone);
				m_selectedDate[i].setTimeZone(m_timeZone);
			}
		}
	}

	private Calendar now() {
		Calendar cal = m_formManager.getCalendar();
		if (m_timeZone != null) {
			cal.setTimeZone(m_timeZone);
		}
		return cal;
	}

	protected void initButtonStrings() {
		ResourceBundle web = m_localizer.getBundle(CoreWebBundleKey.BUNDLE_NAME);
		m_buttons = new String[6];
		m_buttons[BUTTON_TODAY] = m_localizer.i18n(web, CoreWebBundleKey.BUTTON_TODAY);
		m_buttons[BUTTON_SET] = m_localizer.i18n(m_bundle, CoreAppletBundleKey.SET_BUTTON_TEXT);
		m_buttons[BUTTON_CANCEL] = m_localizer.i18n(m_bundle, CoreAppletBundleKey.CANCEL_BUTTON_TEXT);
		m_buttons[BUTTON_TOMORROW] = m_localizer.i18n(web, CoreWebBundleKey.BUTTON_TOMORROW);
		m_buttons[BUTTON_THIS_WEEK] = m_localizer.i18n(web, CoreWebBundleKey.BUTTON_THIS_WEEK);
		m_buttons[BUTTON_NEXT_WEEK] = m_localizer.i18n(web, CoreWebBundleKey.BUTTON_NEXT_WEEK);
	}

	protected void initializePopup() {
		applyTimeZone();
		removeAll();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BPBorderFactory.DATERANGEPOPUP_BORDER);
		setBackground(m_dayColor);
		// addPicker calls setDayContainer for each picker, so the array must exist before the
		// loop.
		m_dayContainers = new JPanel[m_numPickers];
		JPanel pickers = new JPanel();
		pickers.setLayout(new BoxLayout(pickers, BoxLayout.X_AXIS));
		pickers.setOpaque(false);
		for (int i = 0; i < m_numPickers; i++) {
			JPanel picker = new JPanel();
			picker.setLayout(new BoxLayout(picker, BoxLayout.Y_AXIS));
			picker.setBorder(BPBorderFactory.DATERANGEPOPUP_PICKER_BORDER);
			picker.setOpaque(false);
			addPicker(i, picker);
			pickers.add(picker);
		}
		add(pickers);
		addToolbar();
	}

	/**
	 * Each picker keeps its own grid, so updateCalendars and showDate redraw only the picker that
	 * changed.
	 */
	protected void setDayContainer(int type, JPanel days) {
		m_dayContainers[type] = days;
	}

	protected JPanel getDayContainer(int type) {
		return m_dayContainers[type];
	}

	/**
	 * Shows the start and end of the source's range; without one both show today.
	 */
	public void resetToModelValue() {
		if (m_calendar == null) {
			return;
		}
		Object value = getModelValue();
		Date start = null;
		Date end = null;
		if (value instanceof DateRangeValuePair) {
			start = ((DateRangeValuePair)value).getStartDate();
			end = ((DateRangeValuePair)value).getEndDate();
		}
		// A missing start or end makes that picker show today.
		showDate(0, start);
		showDate(1, end);
	}

	protected Object getSelectedValue() {
		// Start and end are taken as they are from the two pickers, each cut to midnight.
		return new DateRangeValuePair(m_formManager, getDay(m_selectedDate[0]), getDay(m_selectedDate[1]));
	}

	protected Object getTodayValue() {
		// Today is a one-day range that starts and ends on the same day.
		Date today = getDay(now());
		return new DateRangeValuePair(m_formManager, today, today);
	}

	/**
	 * The week (first day of week to last) that lies the given number of weeks from this one.
	 */
	private Object getWeek(int weeksAhead) {
		Calendar cal = now();
		// This moves to the first day of the current week. If that lands after now, it steps back
		// seven days, so the start is never later than today. For example, on a Wednesday with
		// weeks starting on Monday, it goes back two days to Monday.
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		if (cal.after(now())) {
			cal.add(Calendar.DATE, -7);
		}
		// A weeksAhead of 0 gives this week and 1 gives next week.
		cal.add(Calendar.DATE, 7 * weeksAhead);
		Date start = getDay(cal);
		// Six more days reach the last day of the week, e.g. Monday to Sunday.
		cal.add(Calendar.DATE, 6);
		return new DateRangeValuePair(m_formManager, start, getDay(cal));
	}

	protected void buttonPressed(int button) {
		switch (button) {
		case BUTTON_TOMORROW: {
			Calendar cal = now();
			cal.add(Calendar.DATE, 1);
			Date tomorrow = getDay(cal);
			// Tomorrow is a one-day range.
			setPickerValue(new DateRangeValuePair(m_formManager, tomorrow, tomorrow));
			deactivate();
			break;
		}
		case BUTTON_THIS_WEEK:
			setPickerValue(getWeek(0));
			deactivate();
			break;
		case BUTTON_NEXT_WEEK:
			setPickerValue(getWeek(1));
			deactivate();
			break;
		default:
			// DatePopup handles Today, Set and Cancel but calls this class's getTodayValue and
			// getSelectedValue, so those buttons also hand over ranges.
			super.buttonPressed(button);
		}
	}
}
