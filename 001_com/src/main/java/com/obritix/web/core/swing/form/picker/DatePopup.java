package com.obritix.web.core.swing.form.picker;

import com.obritix.web.core.l10n.CoreAppletBundleKey;
import com.obritix.web.core.l10n.CoreWebBundleKey;
import com.obritix.web.core.swing.util.BPBorderFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Month calendar for picking one date (key "date"). The Today button picks the current day, the
 * Set button the selected day and Cancel closes the popup; with no Set button a click on a day
 * picks it at once. The picked value is a Date at midnight.
 */
public class DatePopup extends AbstractDatePopup {

	/** Holds the day grid, rebuilt each time the month changes. */
	protected JPanel m_dayContainer;

	public DatePopup() {
		// Indexed by BUTTON_TODAY, BUTTON_SET and BUTTON_CANCEL; all three are shown by default.
		m_buttonValue = new boolean[] {true, true, true};
	}

	/**
	 * Chooses which of the Today, Set and Cancel buttons are shown.
	 */
	public void setButtons(boolean hasToday, boolean hasSet, boolean hasCancel) {
		setButtons(new boolean[] {hasToday, hasSet, hasCancel});
	}

	protected void initButtonStrings() {
		m_buttons = new String[3];
		m_buttons[BUTTON_TODAY] = m_localizer.i18n(m_localizer.getBundle(CoreWebBundleKey.BUNDLE_NAME),
				CoreWebBundleKey.BUTTON_TODAY);
		m_buttons[BUTTON_SET] = m_localizer.i18n(m_bundle, CoreAppletBundleKey.SET_BUTTON_TEXT);
		m_buttons[BUTTON_CANCEL] = m_localizer.i18n(m_bundle, CoreAppletBundleKey.CANCEL_BUTTON_TEXT);
	}

	protected void initializePopup() {
		removeAll();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BPBorderFactory.DATERANGEPOPUP_BORDER);
		setBackground(m_dayColor);
		// Type 0 is the only picker here; DateRangePopup calls addPicker once per picker with its
		// own container.
		addPicker(0, this);
		addToolbar();
	}

	/**
	 * Adds the month header, the weekday names and the day grid of one picker to the container.
	 */
	protected void addPicker(int type, JPanel container) {
		JPanel header = new JPanel(new BorderLayout());
		header.setBackground(m_headerColor);
		header.setBorder(BPBorderFactory.DATERANGEPOPUP_HEADER_BORDER);
		JPanel left = new JPanel(new GridLayout(1, 2));
		left.setOpaque(false);
		// Double arrows move by a year and single arrows by a month, each on this picker's
		// calendar only.
		left.add(createArrow(LEFT_LEFT_ARROW, Calendar.YEAR, -1, type));
		left.add(createArrow(LEFT_ARROW, Calendar.MONTH, -1, type));
		JPanel right = new JPanel(new GridLayout(1, 2));
		right.setOpaque(false);
		right.add(createArrow(RIGHT_ARROW, Calendar.MONTH, 1, type));
		right.add(createArrow(RIGHT_RIGHT_ARROW, Calendar.YEAR, 1, type));
		m_monthLabel[type].setHorizontalAlignment(SwingConstants.CENTER);
		m_monthLabel[type].setForeground(m_headerTextColor);
		m_monthLabel[type].setFont(m_headerFont);
		header.add(left, BorderLayout.WEST);
		header.add(m_monthLabel[type], BorderLayout.CENTER);
		header.add(right, BorderLayout.EAST);
		container.add(header);

		JPanel weekdays = new JPanel(new GridLayout(1, 7));
		weekdays.setBackground(m_subHeaderColor);
		weekdays.setBorder(BPBorderFactory.DATEPOPUP_SUBHEADER_BORDER);
		for (int i = 0; i < m_weekdayValues.length; i++) {
			// m_weekdayValues gives the column order, so the week can start on any day; each value
			// indexes m_weekdayNames.
			JLabel name = new JLabel(m_weekdayNames[m_weekdayValues[i]], SwingConstants.CENTER);
			name.setFont(m_titleFont);
			name.setForeground(m_subHeaderTextColor);
			weekdays.add(name);
		}
		container.add(weekdays);

		JPanel days = new JPanel(new BorderLayout());
		days.setOpaque(false);
		container.add(days);
		// The container must be registered before updateDays here and before any later month
		// change, since both fetch it through getDayContainer.
		setDayContainer(type, days);
		updateMonthLabel(type);
		updateDays(type, days);
	}

	/**
	 * A single container serves every type here; DateRangePopup overrides both methods to keep one
	 * per picker.
	 */
	protected void setDayContainer(int type, JPanel days) {
		m_dayContainer = days;
	}

	protected JPanel getDayContainer(int type) {
		return m_dayContainer;
	}

	private JLabel createArrow(String text, int field, int amount, int type) {
		JLabel arrow = createUpdateButton(new DatePopupMouseAdapter(field, amount, type));
		arrow.setText(text);
		arrow.setFont(m_arrowFont);
		arrow.setForeground(m_headerTextColor);
		arrow.setHorizontalAlignment(SwingConstants.CENTER);
		return arrow;
	}

	/**
	 * Adds the button bar with the buttons switched on through setButtons.
	 */
	protected void addToolbar() {
		m_buttonPanel = new JPanel();
		m_buttonPanel.setLayout(new BoxLayout(m_buttonPanel, BoxLayout.X_AXIS));
		m_buttonPanel.setBackground(m_footerColor);
		m_buttonPanel.setBorder(BPBorderFactory.DATERANGEPOPUP_TOOLBAR_BORDER);
		// Buttons are passed in index order, so their order on the bar follows the BUTTON_
		// constants.
		int[] order = new int[m_buttons.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		createToolbarButtons(order);
		addButtons();
	}

	protected void updateMonthLabel(int type) {
		// Calendar.MONTH counts from 0 for January, which is how m_months is indexed.
		m_monthLabel[type].setText(m_months[m_calendar[type].get(Calendar.MONTH)] + " "
				+ m_calendar[type].get(Calendar.YEAR));
	}

	protected void updateCalendars(int field, int amount, int type) {
		// Calendar.add rolls the year over, e.g. one month back from January gives December of the
		// year before.
		m_calendar[type].add(field, amount);
		updateMonthLabel(type);
		updateDays(type, getDayContainer(type));
		revalidate();
		repaint();
	}

	/**
	 * Shows the month of the source's date with that date selected; without a date the current
	 * month is shown.
	 */
	public void resetToModelValue() {
		if (m_calendar == null) {
			return;
		}
		Object value = getModelValue();
		showDate(0, value instanceof Date ? (Date)value : null);
	}

	protected void showDate(int type, Date date) {
		Calendar now = m_formManager.getCalendar();
		// Without a date the current day is selected. The shown month then follows the selection.
		m_selectedDate[type].setTime(date != null ? date : now.getTime());
		m_calendar[type].setTime(m_selectedDate[type].getTime());
		updateMonthLabel(type);
		updateDays(type, getDayContainer(type));
		revalidate();
		repaint();
	}

	/**
	 * Midnight of the given calendar's day.
	 */
	protected Date getDay(Calendar cal) {
		// Works on a clone, so the caller's calendar keeps its time of day.
		Calendar day = (Calendar)cal.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}

	/**
	 * The value the Set button hands over.
	 */
	protected Object getSelectedValue() {
		return getDay(m_selectedDate[0]);
	}

	/**
	 * The value the Today button hands over.
	 */
	protected Object getTodayValue() {
		return getDay(m_formManager.getCalendar());
	}

	protected PopupSelectDayMouseListener createSelectDayMouseListener(int type, int day, boolean selected) {
		return new PopupSelectDayMouseListener(type, day, selected) {
			protected void selectDay() {
				super.selectDay();
				// without a Set button the clicked day is taken at once
				if (!m_buttonValue[BUTTON_SET]) {
					setPickerValue(getSelectedValue());
					deactivate();
				}
			}
		};
	}

	protected PopupToolbarMouseListener createToolbarButtonMouseListener(final int button) {
		return new PopupToolbarMouseListener(button) {
			protected void handleMouseReleased() {
				buttonPressed(button);
			}
		};
	}

	/**
	 * Acts on a toolbar button: each button but Cancel hands a value over, then the popup closes.
	 */
	protected void buttonPressed(int button) {
		switch (button) {
		case BUTTON_TODAY:
			setPickerValue(getTodayValue());
			break;
		case BUTTON_SET:
			setPickerValue(getSelectedValue());
			break;
		// Cancel lands here: nothing is handed over, but the popup still closes.
		default:
			break;
		}
		deactivate();
	}
}
