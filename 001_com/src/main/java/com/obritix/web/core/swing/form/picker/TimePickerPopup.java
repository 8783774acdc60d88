/*
 * Shows a scrolling list of the times of one day, spaced by the interval the source's
 * DateTimeValidator gives or by 30 minutes, and hands a clicked time to the edited source as a
 * Date. setManager builds the list once. resetToModelValue refills it from the source's current
 * value and selects the slot at or before that value. Rendering and filling both read the same
 * source validator, so times show in that validator's format, or as minutes of the day through the
 * localizer when there is none.
 */
package com.obritix.web.core.swing.form.picker;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PickerFE;
import com.obritix.web.core.swing.util.BPBorderFactory;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * List of the times of one day (key "time"), a step of the field's time interval apart (30
 * minutes when the field gives none). A click on a time hands it to the picker as a Date on the
 * day of the field's current value (today when it has none).
 */
public class TimePickerPopup extends Popup {

	/**
	 * An interval of zero or less is never used, since the fill loop needs each step to move the
	 * time forward.
	 */
	private static final int DEFAULT_INTERVAL = 30;

	private JList m_list;
	private DefaultListModel m_times;
	/**
	 * Step in minutes of the current list; -1 until the first fill.
	 */
	private int m_interval = -1;

	public void setManager(FormManager manager) {
		super.setManager(manager);
		// Components are built only on the first call, so setting the manager again keeps the same
		// list.
		if (m_list == null) {
			setLayout(new BorderLayout());
			setBorder(BPBorderFactory.DATERANGEPOPUP_BORDER);
			m_times = new DefaultListModel();
			m_list = new JList(m_times);
			m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			m_list.setCellRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					// The model holds only Dates, so the cast holds; the text comes from format.
					return super.getListCellRendererComponent(list, format((Date)value), index, isSelected,
							cellHasFocus);
				}
			});
			m_list.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// Any release while a row is selected picks that value, hands it on and closes
					// the popup.
					Object value = m_list.getSelectedValue();
					if (value != null) {
						setPickerValue(value);
						deactivate();
					}
				}
			});
			JScrollPane scroll = new JScrollPane(m_list);
			scroll.setPreferredSize(new Dimension(100, 150));
			add(scroll, BorderLayout.CENTER);
		}
	}

	/**
	 * Cell editors give no validator here, so a table cell gets the default interval and format.
	 */
	private Validator getSourceValidator() {
		if (m_pickerSource instanceof PickerFE) {
			return ((PickerFE)m_pickerSource).getValidator();
		}
		if (m_editorField != null) {
			return m_editorField.getValidator();
		}
		return null;
	}

	private String format(Date time) {
		Validator validator = getSourceValidator();
		if (validator != null) {
			return validator.convertToString(time);
		}
		Calendar cal = m_formManager.getCalendar();
		cal.setTime(time);
		// Minutes since midnight: 14:30 gives 14 * 60 + 30 = 870.
		return m_formManager.getLocalizer().formatTimeInMins(cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
	}

	/**
	 * Fills the list with the times of the value's day and selects the time of the value.
	 */
	public void resetToModelValue() {
		// setEditorField and setCellEditor call this, so it can run before setManager has built
		// the list.
		if (m_list == null) {
			return;
		}
		Validator validator = getSourceValidator();
		int interval = DEFAULT_INTERVAL;
		if (validator instanceof DateTimeValidator && ((DateTimeValidator)validator).getTimeInterval() > 0) {
			interval = ((DateTimeValidator)validator).getTimeInterval();
		}
		Object value = getModelValue();
		Calendar cal = m_formManager.getCalendar();
		if (value instanceof Date) {
			cal.setTime((Date)value);
		}
		// Kept before truncating to midnight so the loop can find the slot at or before the value.
		long selected = cal.getTimeInMillis();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		int day = cal.get(Calendar.DAY_OF_YEAR);
		m_interval = interval;
		m_times.clear();
		int selectedIndex = -1;
		// Stepping stops once the day of year changes; on a 24-hour day with 30 minutes this gives
		// 48 slots, from 0:00 to 23:30.
		while (cal.get(Calendar.DAY_OF_YEAR) == day) {
			// Keeps overwriting with the latest slot not after the value: for 10:45 and 30
			// minutes, 10:30 at index 21 ends up selected.
			if (cal.getTimeInMillis() <= selected) {
				selectedIndex = m_times.size();
			}
			m_times.addElement(cal.getTime());
			cal.add(Calendar.MINUTE, m_interval);
		}
		// Without a Date value, the list shows the day the manager's calendar holds and nothing is
		// selected.
		if (value instanceof Date && selectedIndex >= 0) {
			m_list.setSelectedIndex(selectedIndex);
			m_list.ensureIndexIsVisible(selectedIndex);
		} else {
			m_list.clearSelection();
		}
	}
}
