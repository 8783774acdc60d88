/*
 * Presents an Activity as a Swing label for a combo box, showing its name and, when a colour is
 * supplied, a colour swatch. Equality and hashing follow the wrapped activity only. Ordering is by
 * activity name, and these items sort after ShiftDurationComboItem entries in a mixed list.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.web.fs.swing.calendar.toolbar.ColorSwatchIcon;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ActivityComboItem extends JLabel implements Comparable<JLabel> {
	private static final long serialVersionUID = 8867179337510627933L;
	
	protected Activity m_activity = null;
	protected Color m_activityColor = null;
	protected String m_tooltipText = null;
	
	public ActivityComboItem(Activity activity) {
		this(activity, null, null);
	}
	
	public ActivityComboItem(Activity activity, Color activityColor, String tooltipText) {
		// The swatch icon is created only when a colour is given; with a null colour the label
		// shows text alone.
		super(activity.getName(), activityColor == null? null: new ColorSwatchIcon(activityColor, Color.white, 20, 10), SwingConstants.LEFT);
		
		m_activity = activity;
		m_activityColor = activityColor;
		m_tooltipText = tooltipText;
	}
	
	public Activity getActivity() {
		return m_activity;
	}
	
	public Color getActivityColor() {
		return m_activityColor;
	}
	
	public String getTooltipText() {
		return m_tooltipText;
	}
	
	public String toString() {
		return m_activity.getName();
	}
	
	/**
	 * Two items are equal when their activities are equal, or when both hold null; colour and
	 * tooltip are ignored.
	 */
	public boolean equals(ActivityComboItem activityComboItem) {
		return (activityComboItem == null ? false : (m_activity == null ? activityComboItem.m_activity == null : m_activity.equals(activityComboItem.m_activity)));
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ActivityComboItem)
			return equals((ActivityComboItem) obj);
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the activity alone, matching equals, so items with equal activities hash alike.
		return 31 * 17
				+ (m_activity == null ? 0 : m_activity.hashCode());
	}
	
	public int compareTo(ActivityComboItem activityComboItem) {
		return m_activity.getName().compareTo(activityComboItem.m_activity.getName());
	}
	
	/**
	 * A ShiftDurationComboItem always ranks before this item (result 1); any other label must be
	 * an ActivityComboItem for the cast to succeed.
	 */
	@Override
	public int compareTo(JLabel o) {
		if (o instanceof ShiftDurationComboItem)
			return 1;
		return compareTo((ActivityComboItem)o);
	}
}
