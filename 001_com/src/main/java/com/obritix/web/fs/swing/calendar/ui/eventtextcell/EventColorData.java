/*
 * Bundles an event's key with its display color and lock flag; the extra indicator color is the
 * only value that can change after construction and stays null until set.
 */
package com.obritix.web.fs.swing.calendar.ui.eventtextcell;

import java.awt.Color;

public class EventColorData {
	Object m_eventID;
	Color m_eventColor;
	boolean m_isLocked;
	Color m_extraIndicatorColor;

	public EventColorData(Object eventID, Color eventColor, boolean isLocked) {
		m_eventID = eventID;
		m_eventColor = eventColor;
		m_isLocked = isLocked;
	}
	public Object getEventID() {
		return m_eventID;
	}
	public Color getEventColor() {
		return m_eventColor;
	}
	public boolean isLocked() {
		return m_isLocked;
	}
	public void setShowExtraIndicator(Color color) {
		m_extraIndicatorColor = color;
	}
	public Color getExtraIndicatorColor() {
		return m_extraIndicatorColor;
	}
}
