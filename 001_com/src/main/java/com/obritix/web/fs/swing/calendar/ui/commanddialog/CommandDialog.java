/*
 * Serves as the base for calendar command dialogs. It loads localized date, time, separator and
 * duration formats, then builds the dialog page in a fixed order. It keeps the current start date,
 * start time and duration, and updateEndDate turns these into end date and end time texts in the
 * cache's current time zone. Subclasses supply showDialog, which returns a CommandDialogReturn.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.text.ParseException;
import java.util.Date;

public abstract class CommandDialog extends BaseDialog {
	protected static final int MINUTES_PER_DAY = 24 * 60;

	protected String m_formatTimeString;

	protected String m_formatDateString;

	protected String m_formatDateTimeString;

	protected String m_formatSeparatorString;

	protected String m_formatFullDate;

	protected String m_formatDurationString;

	protected Date m_currentStartDate;

	/**
	 * Formatted text rather than a Date. updateEndDate fills this field and m_currentEndTime with
	 * end values in the current time zone, or with empty strings when there is no start date.
	 */
	protected String m_currentEndDate;

	protected String m_currentEndTime;

	/**
	 * Passed to FormUtils.getTimeFromMinOffset as a minute offset.
	 */
	protected int m_currentStartTime;

	/**
	 * Minutes. updateEndDate multiplies it by 60,000 to get milliseconds.
	 */
	protected int m_currentDuration;

	protected CalendarViewCache m_cache = null;

	public CommandDialog(FormManager formManager, CalendarViewCache cache) {
		super(formManager);
		m_cache = cache;
	}

	public abstract CommandDialogReturn showDialog();

	@Override
	protected void initMemberVariables() {
		super.initMemberVariables();
		m_formatTimeString = m_formManager.getLocalizer().getTimeInputFormat(false);
		m_formatDateString = m_formManager.getLocalizer().getDateInputFormat();
		m_formatDateTimeString = m_formManager.getLocalizer().getDateTimeInputFormat(false);
		m_formatSeparatorString = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_FORMATSEPARATOR");
		// Uses the same separator that updateEndDate puts between the date and time text, so that
		// text can be parsed back with this combined pattern.
		m_formatFullDate = m_formatDateString + m_formatSeparatorString + m_formatTimeString;
		m_formatDurationString = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_DURATIONFORMAT");

	}

	public String getTimeFormatString() {
		return m_formatTimeString;
	}

	public String getDateFormatString() {
		return m_formatDateString;
	}

	public String getFullDateFormatString() {
		return m_formatFullDate;
	}

	public String getFormatStringSeparator() {
		return m_formatSeparatorString;
	}

	@Override
	protected void initComponents() {
		FormGroupModel formGroupModel = createFormGroupModel();

		m_page = createPageComponent(formGroupModel);

		setTitle(m_page);

		initToolbar(m_page);

		// Page components are fetched only after initComponentsForPage has run with the same form
		// group model. The FormComponent holding them becomes the page content before the page is
		// added to the content pane.
		initComponentsForPage(formGroupModel);

		m_formComponent = new FormComponent(m_formManager);
		Component[] components = getComponentsForPage();
		m_formComponent.setComponents(components);
		m_page.setContent(m_formComponent);
		getContentPane().add(m_page);
	}

	/**
	 * Returns false and leaves the end fields unchanged when the combined start text fails to
	 * parse. Otherwise it returns true, including when no start date is set.
	 */
	protected boolean updateEndDate() {
		if (m_currentStartDate == null) {
			m_currentEndDate = "";
			m_currentEndTime = "";
		} else {
			// date and time are joined with the localized separator
			String newStartDate = TempUtils.getUserDateStringFromGMTDate(m_currentStartDate, m_formatDateString, m_cache.getCurrentTimeZone()) + m_formatSeparatorString
					+ FormUtils.getTimeFromMinOffset(m_currentStartTime, m_formManager.getDateTimeDisplay(), m_cache.getCurrentTimeZone(), m_formatTimeString);
			Date newStartTime = null;
			try {
				newStartTime = TempUtils.getGMTDateFromUserDateString(newStartDate, m_formatFullDate, m_cache.getCurrentTimeZone());
			} catch (ParseException e) {
				// the date was invalid; prevent an update.
				return false;
			}
			// Example: 90 minutes adds 5,400,000 ms, so a 23:00 start ends at 00:30 and the end
			// date moves to the next day. The product uses int arithmetic, so it holds only for
			// durations up to 35,791 minutes.
			Date newEndDate = new Date(newStartTime.getTime() + m_currentDuration * 60 * 1000);
			m_currentEndDate = TempUtils.getUserDateStringFromGMTDate(newEndDate, m_formatDateString, m_cache.getCurrentTimeZone());
			m_currentEndTime = TempUtils.getUserDateStringFromGMTDate(newEndDate, m_formatTimeString, m_cache.getCurrentTimeZone());
		}
		return true;

	}

}
