package com.obritix.ejb.bbm.rtaaservice.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * Holds the longest continuous time, in minutes, an activity may run. The value is stored as
 * given, with no range check.
 */
public class ActivityMaxDuration implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param idActivity  activity id 
	 * @param nMinutes  maximum continuous duration of acitivity in minutes
	 */
	public ActivityMaxDuration(ID idActivity, int nMinutes)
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
