package com.calbeno.web.core.swing.weekpicker;

import com.obritix.web.core.swing.form.FormManager;

import java.awt.Component;

/**
 * Popup whose picker selects a single day; the day-picking TimeIntervalAtTimePicker of its parent
 * is the picker it creates.
 */
public class DayPickerPopup extends TimeIntervalAtTimePickerPopup
{
	/**
	 * @param parent the owner of the DayPickerPopup
	 * @param formManager the FormManager instance
	 * @param selectionModel the current selection model
	 * @param style the control's style parameters
	 */
	public DayPickerPopup(final Component parent, final FormManager formManager, final TimeIntervalAtTimeSelectionModel selectionModel, final TimeIntervalAtTimePickerStyle style)
	{
		// This adds nothing to the superclass; all arguments are passed through unchanged.
		super(parent, formManager, selectionModel, style);
	}
}
