/*
 * Extends the basic row data with an event, its colors, its start and end time data and an
 * optional comment label. Each constructor also builds a period object from the two times so the
 * within-day flags are computed once, and compareTo sorts series by start time, then end time,
 * then label text.
 */
package com.obritix.web.fs.swing.calendar.ui.eventtextcellseries;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventColorData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTimeData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTimePeriodData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.StringData;

import java.util.Date;

/**
 * Class used to encapsulate data needed for display of an item in an EventTextCell.
 * It stores values for data associated with an Event.
 */
public class EventCellSeries extends BasicCellSeries implements Comparable {

	protected EventColorData m_colorData;
	protected EventTimeData m_eventTimeStart;
	protected EventTimeData m_eventTimeEnd;
	protected Event m_event;
	protected EventTimePeriodData m_eventTimePeriodData;
    /**
     * Set only by the seven-argument constructor; the shorter one leaves it null, so getComment
     * can return null.
     */
    protected StringData m_stringDataComment;

    public EventCellSeries(Event event, ClickableIconData iconData, EventColorData colorData, StringData stringData, EventTimeData eventTimeStart, EventTimeData eventTimeEnd) {
        // No employee-type icon is passed, and the employee ID stays null for event rows.
        super(iconData, null, stringData);
        m_event = event;
        m_colorData = colorData;
        m_eventTimeStart = eventTimeStart;
        m_eventTimeEnd = eventTimeEnd;

        // The day bounds come from the start time data only; the end time data's own bounds are
        // not read, so both dates are tested against the start's day.
        m_eventTimePeriodData = new EventTimePeriodData(
            m_eventTimeStart.getTime(),
            m_eventTimeEnd.getTime(),
            new Date(m_eventTimeStart.getStartMillisCurrentDay()),
            new Date(m_eventTimeStart.getEndMillisCurrentDay()));
    }

	public EventCellSeries(Event event, ClickableIconData iconData, EventColorData colorData, StringData stringData, EventTimeData eventTimeStart, EventTimeData eventTimeEnd, StringData stringDataComment) {
		super(iconData, null, stringData);
		m_event = event;
		m_colorData = colorData;
		m_eventTimeStart = eventTimeStart;
		m_eventTimeEnd = eventTimeEnd;

		m_eventTimePeriodData = new EventTimePeriodData(
				m_eventTimeStart.getTime(),
				m_eventTimeEnd.getTime(),
				new Date(m_eventTimeStart.getStartMillisCurrentDay()),
				new Date(m_eventTimeStart.getEndMillisCurrentDay()));
		m_stringDataComment = stringDataComment;
	}

    public StringData getComment() {
        return m_stringDataComment;
    }

    public Event getEvent() {
		return m_event;
	}

	public EventColorData getColorData() {
		return m_colorData;
	}

	public EventTimeData getEventTimeStart() {
		return m_eventTimeStart;
	}

	public EventTimeData getEventTimeEnd() {
		return m_eventTimeEnd;
	}
	
	public EventTimePeriodData getEventTimePeriodData() {
		return m_eventTimePeriodData;
	}
	
	/**
	 * Time comparison uses only the stored Date values. Example: two series that both run from
	 * 08:00 to 12:00 fall through to the label text, so "Early" sorts before "Late"; a null label
	 * text throws NullPointerException.
	 */
	public int compareTo(EventCellSeries compareECS) {
		int compStart = getEventTimeStart().compareTo(compareECS.getEventTimeStart());
		if (compStart != 0) return compStart;

		int compEnd = getEventTimeEnd().compareTo(compareECS.getEventTimeEnd());
		if (compEnd != 0) return compEnd;
		
		return getStringData().getText().compareTo(compareECS.getStringData().getText());
	}
	public int compareTo(Object o) {
		return compareTo((EventCellSeries)o);
	}
}
