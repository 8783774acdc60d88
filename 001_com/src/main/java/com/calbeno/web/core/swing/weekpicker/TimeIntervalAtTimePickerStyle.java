/*
 * Mutable set of day-view colours and a font, with defaults set at construction; the picker hands
 * one instance to every day view it builds and reads the day background only once, when it is
 * built, so a later change to that colour leaves an existing grid's background as it was.
 */
package com.calbeno.web.core.swing.weekpicker;

import com.obritix.web.core.swing.util.FontFactory;

import java.awt.Color;
import java.awt.Font;

/**
 * Colours and fonts of a picker's day views. A picker given no style uses the default one.
 */
public class TimeIntervalAtTimePickerStyle
{
	/**
	 * Same font the picker uses for its row of weekday names, so both match by default.
	 */
	private Font m_dayFont = FontFactory.TEXT_FONT;
	private Color m_dayForeground = Color.BLACK;
	private Color m_dayBackground = Color.WHITE;
	private Color m_otherMonthForeground = Color.GRAY;
	private Color m_selectedBackground = new Color(0x99, 0xCC, 0xFF);
	private Color m_interestingForeground = new Color(0x00, 0x33, 0x99);

	public Font getDayFont()
	{
		return m_dayFont;
	}

	/**
	 * No check is made here: any font, null included, is stored as given.
	 */
	public void setDayFont(final Font font)
	{
		m_dayFont = font;
	}

	public Color getDayForeground()
	{
		return m_dayForeground;
	}

	public void setDayForeground(final Color color)
	{
		m_dayForeground = color;
	}

	public Color getDayBackground()
	{
		return m_dayBackground;
	}

	public void setDayBackground(final Color color)
	{
		m_dayBackground = color;
	}

	public Color getOtherMonthForeground()
	{
		return m_otherMonthForeground;
	}

	public void setOtherMonthForeground(final Color color)
	{
		m_otherMonthForeground = color;
	}

	public Color getSelectedBackground()
	{
		return m_selectedBackground;
	}

	public void setSelectedBackground(final Color color)
	{
		m_selectedBackground = color;
	}

	/**
	 * @return the colour of interesting days; they are also shown in bold
	 */
	public Color getInterestingForeground()
	{
		return m_interestingForeground;
	}

	public void setInterestingForeground(final Color color)
	{
		m_interestingForeground = color;
	}
}
