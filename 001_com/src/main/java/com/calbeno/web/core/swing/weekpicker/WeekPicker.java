package com.calbeno.web.core.swing.weekpicker;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;

import java.util.Collection;
import java.util.Date;

/**
 * Picker whose clicks select a whole week rather than a single day.
 */
public class WeekPicker extends TimeIntervalAtTimePicker
{
	/**
	 * @param formManager the FormManager instance
	 * @param selectionModel the current selection model
	 * @param style the control's style parameters
	 */
	public WeekPicker(final FormManager formManager, final TimeIntervalAtTimeSelectionModel selectionModel, final TimeIntervalAtTimePickerStyle style)
	{
		super(formManager, selectionModel, style);
	}
	
	/**
	 * Moves the whole week represented by the specified day to the currently selected state and 
	 * broadcasts the new selection to the selection model.
	 *
	 * @param day the date corresponding to the day label under the user's mouse
	 */
	@Override
	protected void selectPeriod(final Date day)
	{
		try
		{
			// Previous days are cleared first so only one week is highlighted at a time.
			unselectPreviousDays();
			// Marks the per-day selection calls below as part of a week selection; the finally
			// block resets it even if a lookup throws.
			m_isSelecting = true;
			
			// Throws if the day has no week mapping, because a null index cannot unbox into the
			// field.
			m_weekIndex = m_dayToWeekMappings.get(day);
			final Collection<DayView> dayLabels = m_weekDayViewMappings.get(m_weekIndex);
			for (final DayView dayLabel : dayLabels)
			{
				final DaySelectionModel model = dayLabel.getSelectionModel();
				if (!model.isSelected())
				{
					dayLabel.getSelectionModel().setIsSelected(true);
				}
			}
			m_isSelecting = false;
			
			// Takes the first day view of the week's collection as the week start, so the
			// collection's order must begin with that day.
			final Date firstDayInWeek = dayLabels.iterator().next().getSelectionModel().getDay(); // 1st in list
			m_selectionModel.setSelectedTimeIntervalAtTime(new TimeIntervalAtTime(firstDayInWeek, m_weekDuration));

		}
		finally
		{
			m_isSelecting = false;
		}
		
	}	
}
