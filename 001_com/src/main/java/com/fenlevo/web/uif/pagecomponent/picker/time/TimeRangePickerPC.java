package com.fenlevo.web.uif.pagecomponent.picker.time;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Two time pickers for the start and the end of a range of times, posted under the range's name
 * followed by "_startTime" and "_endTime".
 */
public class TimeRangePickerPC extends CompositePC
{
	/**
	 * The two child pickers; every setter below applies to both so they stay matched.
	 */
	private final TimePickerPC m_startTimePC;
	private final TimePickerPC m_endTimePC;

	/**
	 * The children are named from the range's name, e.g. "shift" posts "shift_startTime" and
	 * "shift_endTime", so the name must be unique on the page.
	 */
	public TimeRangePickerPC(RequestContext context, String name)
	{
		super(context, name);
		setUseWrapper(false);
		m_startTimePC = new TimePickerPC(context, name + "_startTime");
		m_endTimePC = new TimePickerPC(context, name + "_endTime");
		addChildComponent(m_startTimePC);
		addChildComponent(m_endTimePC);
	}

	public TimePickerPC getStartTimePickerPC()
	{
		return m_startTimePC;
	}

	public TimePickerPC getEndTimePickerPC()
	{
		return m_endTimePC;
	}

	public void reset()
	{
		m_startTimePC.reset();
		m_endTimePC.reset();
	}

	public void setTimeInterval(int minutes)
	{
		m_startTimePC.setTimeInterval(minutes);
		m_endTimePC.setTimeInterval(minutes);
	}

	public void setOnChangeJS(String js)
	{
		m_startTimePC.setOnChangeJS(js);
		m_endTimePC.setOnChangeJS(js);
	}

	/**
	 * Both pickers get the same index.
	 */
	public void setTimeInputIndex(int index)
	{
		m_startTimePC.setInputIndex(index);
		m_endTimePC.setInputIndex(index);
	}

	public void setTitles(String startTitle, String endTitle)
	{
		m_startTimePC.setTitle(startTitle);
		m_endTimePC.setTitle(endTitle);
	}

	/**
	 * Sets the labels screen readers read for the start and the end time.
	 */
	public void setAriaLabels(String startLabel, String endLabel)
	{
		setTitles(startLabel, endLabel);
	}

	public String getHtmlDisplay()
	{
		return "<span class=\"timeRangePicker\">" + m_startTimePC.getHtmlDisplay() + " - " + m_endTimePC.getHtmlDisplay() + "</span>";
	}
}
