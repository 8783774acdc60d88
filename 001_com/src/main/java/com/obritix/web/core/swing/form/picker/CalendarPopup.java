/*
 * Popup wrapping a CalendarComponent with localized Set and Cancel buttons. setManager builds the
 * components on its first call and, on every call, clears the calendar's date and limits;
 * resetToModelValue later loads the field's date and date limits. Both buttons end in
 * actionPerformed, where Set copies the calendar's selected date to the picker, and either button
 * closes the popup.
 */
package com.obritix.web.core.swing.form.picker;

import com.obritix.web.core.l10n.CoreAppletBundleKey;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.BPBorderFactory;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Date popup of the read-only date check boxes (key "calendar"): a CalendarComponent with Set and
 * Cancel buttons. Days outside the range given by setDefaultRange or by the field's DateValidator
 * can't be picked.
 */
public class CalendarPopup extends Popup {

	protected CalendarComponent m_calendar;

	public void setManager(FormManager manager) {
		super.setManager(manager);
		// A null calendar marks the first call; later calls reuse the built components.
		if (m_calendar == null) {
			removeAll();
			setLayout(new BorderLayout());
			setBorder(BPBorderFactory.DATERANGEPOPUP_BORDER);
			m_calendar = new CalendarComponent();
			add(m_calendar, BorderLayout.CENTER);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
			buttons.setBackground(Color.decode("0xEFEBEF"));
			ResourceBundle bundle = manager.getLocalizer().getBundle(CoreAppletBundleKey.BUNDLE_NAME);
			buttons.add(createButton(manager.getLocalizer().i18n(bundle, CoreAppletBundleKey.SET_BUTTON_TEXT), OK));
			buttons.add(createButton(manager.getLocalizer().i18n(bundle, CoreAppletBundleKey.CANCEL_BUTTON_TEXT),
					CANCEL));
			add(buttons, BorderLayout.SOUTH);
		}
		// Each new manager clears the date, the range and the disabled weekdays.
		m_calendar.initValues(manager, null, null, null, null);
	}

	private JButton createButton(String text, String command) {
		JButton button = new JButton(text);
		button.setFont(FontFactory.CALENDAR_BUTTON_FONT);
		button.setActionCommand(command);
		// Both buttons report here and are told apart by their OK or CANCEL command.
		button.addActionListener(this);
		return button;
	}

	/**
	 * Shows the field's date in the calendar, limited to the default range or else to the range of
	 * the field's validator.
	 */
	public void resetToModelValue() {
		// Nothing can be shown until setManager has built the calendar and set the manager.
		if (m_calendar == null || m_formManager == null) {
			return;
		}
		Object value = getModelValue();
		Date min = null;
		Date max = null;
		int[] disabledDays = null;
		Validator validator = m_editorField != null ? m_editorField.getValidator() : null;
		if (validator instanceof DateValidator) {
			min = ((DateValidator)validator).getMinimumDate();
			max = ((DateValidator)validator).getMaximumDate();
			disabledDays = ((DateValidator)validator).getDisabledDayOfWeek();
		}
		// A default range replaces both of the validator's limits, even where one of its ends is
		// null. The validator's disabled weekdays still apply.
		if (m_defaultRange != null) {
			min = m_defaultRange.getStartDate();
			max = m_defaultRange.getEndDate();
		}
		// A value that isn't a Date shows the calendar with no date.
		m_calendar.initValues(m_formManager, value instanceof Date ? (Date)value : null, min, max, disabledDays);
		m_calendar.repaint();
	}

	public void actionPerformed(ActionEvent e) {
		if (OK.equals(e.getActionCommand())) {
			Date date = m_calendar.getSelectedValue();
			// With no day selected the value stays as it was, and the popup still closes.
			if (date != null) {
				setPickerValue(date);
			}
		}
		deactivate();
	}
}
