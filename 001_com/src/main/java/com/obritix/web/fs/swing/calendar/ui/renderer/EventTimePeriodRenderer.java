/*
 * Formats an event's start and end as one "start - end" label for a table cell. The constructor
 * loads time and date patterns from the form manager's localizer into static fields.
 * getEventTimeText then picks the plain time pattern for an endpoint inside the current day range,
 * or the weekday-prefixed pattern otherwise. Null values show blank, String values show as given,
 * and anything else must be EventTimePeriodData.
 */
package com.obritix.web.fs.swing.calendar.ui.renderer;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTimePeriodData;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class EventTimePeriodRenderer implements TableCellRenderer
{
	
	protected JLabel labelEventTime;
	
	
	/**
	 * These patterns are static, so each constructor call replaces them for every instance; the
	 * literals hold only until the first construction.
	 */
	protected static String m_formatTimeString = "h:mm a";
	protected static String m_formatTimeWithDayString = "EE h:mm a";
	protected static String m_formatDateString = "M/d/yyyy";
	protected static final String m_formatSeparatorString = " ";
	protected static String m_formatFullDate = m_formatDateString + m_formatSeparatorString + m_formatTimeString;
	
	private Color m_colorForeground;
    private Color m_colorBackground;
    private Color m_colorPanelSelectedBackground;
    
    private EventTimePeriodData m_originalEditValue;
    
	protected boolean isFirstClick = false;
	
	public EventTimePeriodRenderer(FormManager fm)
	{
		labelEventTime = new JLabel("");
		
		// Lets get the time format we need:
		m_formatTimeString = fm.getLocalizer().getTimeInputFormat(false);
		
		
		// Prefixes the abbreviated weekday, e.g. pattern "h:mm a" becomes "EE h:mm a".
		m_formatTimeWithDayString = "EE " + m_formatTimeString;
		
		// get the date format
		m_formatDateString = fm.getLocalizer().getDateInputFormat();
		
		m_formatFullDate = m_formatDateString + m_formatSeparatorString + m_formatTimeString;
		
	}
	
	public Component getTableCellRendererComponent(JTable table,
								   Object value,
								   boolean isSelected,
								   boolean hasFocus,
								   int row,
								   int column)
								{
									return getComponent( table,
														   value,
														   isSelected,
														   hasFocus) ;
								}
	
	private Component getComponent(JTable table,
			   Object value,
			   boolean isSelected,
			   boolean hasFocus)
	{
		if (value == null)
		{
			
			labelEventTime.setText("");
		}
		else if (value instanceof String)
		{
			labelEventTime.setText((String)value);
		}
		else
		{
			EventTimePeriodData eventTimePeriodData = (EventTimePeriodData)value;
			
			String eventTimeText = getEventTimeText(eventTimePeriodData);
			labelEventTime.setText(eventTimeText);
			// Selected rows paint the selection background, while unselected rows stay transparent
			// so the table background shows through.
			if (isSelected)
			{
				labelEventTime.setOpaque(true);
				labelEventTime.setBackground(table.getSelectionBackground());
			}
			else
			{
				labelEventTime.setOpaque(false);
			}			
		}
		return labelEventTime;
	}
	
	protected String getEventTimeText(EventTimePeriodData eventTimePeriodData)
	{
		try
		{
			String startDateString;
			// Each endpoint is judged on its own. Example with "h:mm a": a start inside the day
			// and an end outside it give "9:00 AM - Tue 1:30 PM".
			if (eventTimePeriodData.isStartDateWithinCurrentDayRange())
			{
				startDateString = TempUtils.getUserDateStringFromGMTDate(eventTimePeriodData.getStartDate(), m_formatTimeString);
			}
			else
			{
				startDateString = TempUtils.getUserDateStringFromGMTDate(eventTimePeriodData.getStartDate(), m_formatTimeWithDayString);
			}
			
			String endDateString;
			if (eventTimePeriodData.isEndDateWithinCurrentDayRange())
			{
				endDateString = TempUtils.getUserDateStringFromGMTDate(eventTimePeriodData.getEndDate(), m_formatTimeString);
			}
			else
			{
				endDateString = TempUtils.getUserDateStringFromGMTDate(eventTimePeriodData.getEndDate(), m_formatTimeWithDayString);
			}
			
			return startDateString + " - " + endDateString;
		}
		catch (Exception e)
		{
			// Any formatting failure is printed and yields an empty cell rather than breaking the
			// table's painting.
			System.out.println("Exception caught: type=" + e.getClass() + "\n" + e.getMessage());
			e.printStackTrace();
			return "";
		}
	}
	
}
