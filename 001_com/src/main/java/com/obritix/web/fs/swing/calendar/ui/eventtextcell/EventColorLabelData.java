/*
 * Read-only holder pairing a label text with two colors, one for ordinary events and one for
 * time-off events; the constructor stores whatever it is given, null included.
 */
package com.obritix.web.fs.swing.calendar.ui.eventtextcell;

import java.awt.Color;

public class EventColorLabelData {
	
	private Color m_eventColor = null;
	private Color m_timeoffEventColor = null;
	private String m_text = null;

	public EventColorLabelData(Color eventColor, Color timeOffEventColor, String text) {
		m_eventColor = eventColor;
		m_timeoffEventColor = timeOffEventColor;
		m_text = text;
	}

	public Color getEventColor() {
		return m_eventColor;
	}

	public Color getTimeoffEventColor() {
		return m_timeoffEventColor;
	}

	public String getText() {
		return m_text;
	}

}
