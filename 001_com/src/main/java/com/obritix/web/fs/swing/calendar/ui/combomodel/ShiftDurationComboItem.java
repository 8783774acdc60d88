/*
 * Shows a shift together with a duration as a Swing label with a colour swatch, for a combo box;
 * with no shift it is a custom entry. Equality and hashing use the shift's ID and the duration.
 * Ordering puts custom entries first, then sorts by shift name and, for equal names, by duration;
 * against any non-ShiftDurationComboItem it ranks first.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.toolbar.ColorSwatchIcon;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Raw Comparable so that items of other types can be compared against, as ActivityComboItem does.
 */
public class ShiftDurationComboItem extends JLabel implements Comparable {
	private static final long serialVersionUID = 8358974933983577555L;

	protected Shift m_shift = null;
	protected int m_duration =0;
	protected Color m_shiftColor = null;
		
	public ShiftDurationComboItem(Shift shift, int duration) {
		this(shift, duration, null);
	}
	
	public ShiftDurationComboItem(Shift shift, int duration, Color shiftColor) {
		// Label text is built the same way as toString, e.g. the shift name followed by
		// TempUtils.getDurationString(duration) in parentheses; the swatch is created even when
		// shiftColor is null.
		super((shift == null ? "<Custom shift>" : shift.getName() + " (" + TempUtils.getDurationString(duration) + ")"), 
				new ColorSwatchIcon(shiftColor, Color.white, 20, 10), SwingConstants.LEFT);
		
		m_shift = shift;
		m_duration = duration;
		m_shiftColor = shiftColor;
	}
	
	public Shift getShift() {
		return m_shift;
	}
	
	public int getDuration() {
		return m_duration;
	}
	
	public Color getShiftColor() {
		return m_shiftColor;
	}
	
	/**
	 * Tooltip text equals the label text.
	 */
	public String getTooltipText() {
		return toString();
	}
	
	public String toString() {
		return (m_shift == null ? "<Custom shift>" : m_shift.getName() + " (" + TempUtils.getDurationString(m_duration) + ")");
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ShiftDurationComboItem))
			return false;
		
		ShiftDurationComboItem shiftComboItem = (ShiftDurationComboItem) obj;
		
		// Rejects a pairing of one custom entry with one real shift, so that when this shift is
		// non-null below, the other item's shift is non-null too.
		if ((m_shift == null) != (shiftComboItem.m_shift == null))
			return false;
		
		if (m_duration != shiftComboItem.m_duration)
			return false;
		
		// Shifts are matched by ID, not by Shift equality, so separate instances with one ID
		// match.
		if (m_shift != null && !m_shift.getID().equals(shiftComboItem.m_shift.getID()))
			return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		int result = 17;
        // Hashes the shift's ID (0 when missing) with the duration, matching equals.
        result = 31 * result + ((m_shift != null && m_shift.getID() != null) ? m_shift.getID().hashCode() : 0);
        result = 31 * result + m_duration;
        return result;
	}

	public int compareTo(ShiftDurationComboItem shiftComboItem) {
		// Two custom entries order by duration; a custom entry ranks before any real shift.
		if (m_shift == null) {
			if (shiftComboItem.m_shift == null)
				return m_duration - shiftComboItem.m_duration;
			
			return -1;
		}
		
		if (shiftComboItem.m_shift == null)
			return 1;
		
		// Same shift name falls back to duration: 240 against 480 gives -240, so the shorter one
		// comes first.
		if (m_shift.getName().equals(shiftComboItem.m_shift.getName()))
			return m_duration - shiftComboItem.m_duration;
		
		return m_shift.getName().compareTo(shiftComboItem.m_shift.getName());
	}

	@Override
	public int compareTo(Object o) {
		if (o instanceof ShiftDurationComboItem)
			return compareTo((ShiftDurationComboItem)o);
		// Any other object ranks after this item.
		return -1;
	}
}
