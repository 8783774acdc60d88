package com.calbeno.web.core.swing.weekpicker;

import java.awt.Cursor;
import java.awt.Font;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows one day of a picker page as its day-of-month number, painted after its selection model:
 * selected days get the selected background, interesting days are bold.
 */
public class DayView extends JLabel implements ChangeListener
{
	private final DaySelectionModel m_model;
	private final TimeIntervalAtTimePickerStyle m_style;
	private final boolean m_isInShownMonth;

	/**
	 * ctor
	 *
	 * @param model the day's selection model
	 * @param timeZone the zone the day number is read in
	 * @param isInShownMonth whether the day belongs to the month the page shows
	 * @param style the control's style parameters
	 */
	public DayView(final DaySelectionModel model, final TimeZone timeZone, final boolean isInShownMonth, final TimeIntervalAtTimePickerStyle style)
	{
		m_model = model;
		m_style = style;
		m_isInShownMonth = isInShownMonth;

		// The day number depends on the zone, so the same instant can show a different number in
		// another zone.
		final Calendar cal = Calendar.getInstance(timeZone);
		cal.setTime(model.getDay());
		setText(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
		setHorizontalAlignment(SwingConstants.CENTER);
		setOpaque(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Remove this listener with dispose, or the model keeps the view reachable.
		m_model.addChangeListener(this);
		updateAppearance();
	}

	public DaySelectionModel getSelectionModel()
	{
		return m_model;
	}

	public void dispose()
	{
		m_model.removeChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		updateAppearance();
	}

	private void updateAppearance()
	{
		// Selection changes only the background. Being interesting overrides both the shown-month
		// and other-month foreground colours.
		setBackground(m_model.isSelected() ? m_style.getSelectedBackground() : m_style.getDayBackground());
		if (m_model.isInteresting())
		{
			setForeground(m_style.getInterestingForeground());
		}
		else
		{
			setForeground(m_isInShownMonth ? m_style.getDayForeground() : m_style.getOtherMonthForeground());
		}
		// The style's font is preferred over the label's own font. It is derived again on every
		// update, so bold is switched back off when a day stops being interesting.
		final Font font = m_style.getDayFont() != null ? m_style.getDayFont() : getFont();
		if (font != null)
		{
			setFont(font.deriveFont(m_model.isInteresting() ? Font.BOLD : Font.PLAIN));
		}
		repaint();
	}
}
