/*
 * Immutable value holding an ID, an activity ID, a length and a gap, set only by the constructor
 * and exposed through getters with no checks.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;

public class ShiftOTEDialogReturn
{
	private ID m_id;
	private ID m_activityID;
	private int m_length;
	private int m_gap;
	
	
	
	public ShiftOTEDialogReturn(ID id, ID activityID, int length, int gap)
	{
		m_id = id;
		m_activityID = activityID;
		m_length = length;
		m_gap = gap;
	}
	
	
	public ID getID()
	{
		return m_id;
	}
	
	public ID getActivityID()
	{
		return m_activityID;
	}
	
	public int getLength()
	{
		return m_length;
	}
	
	public int getGap()
	{
		return m_gap;
	}
}
