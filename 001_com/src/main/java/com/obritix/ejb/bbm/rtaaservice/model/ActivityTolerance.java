package com.obritix.ejb.bbm.rtaaservice.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * Holds the tolerance in minutes within an activity's boundary for one activity. The value is
 * stored unchecked.
 */
public class ActivityTolerance implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param idActivity the activity ID
	 * @param nMinutes tolerance minutes whithin the activity boundary
	 */

	public ActivityTolerance(ID idActivity, int nMinutes)
	{
		m_nMinutes = nMinutes;
		m_idActivity = idActivity;
	}
	
	public int getMinutes()
	{
		return(m_nMinutes);
	}
	
	public ID getActivityID()
	{
		return(m_idActivity);
	}

	int m_nMinutes;
	ID m_idActivity;
	
}
