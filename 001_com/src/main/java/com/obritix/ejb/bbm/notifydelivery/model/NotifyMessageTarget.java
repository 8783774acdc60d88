package com.obritix.ejb.bbm.notifydelivery.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;

/**
 * Who a delivery of a rule goes to: the employees concerned, their managers, the holders of a
 * role, listed users and special targets (such as mail addresses).
 */
public class NotifyMessageTarget implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean m_employeeNotified;
	private boolean m_managerNotified;
	private ID m_roleID;
	private Collection m_userIDs;
	private String m_specialTargets;

	public NotifyMessageTarget(boolean employeeNotified, boolean managerNotified, ID roleID,
							   Collection userIDs, String specialTargets)
	{
		m_employeeNotified = employeeNotified;
		m_managerNotified = managerNotified;
		m_roleID = roleID;
		m_userIDs = userIDs;
		m_specialTargets = specialTargets;
	}

	public boolean isEmployeeNotified()
	{
		return m_employeeNotified;
	}

	public boolean isManagerNotified()
	{
		return m_managerNotified;
	}

	public ID getRoleID()
	{
		return m_roleID;
	}

	public Collection getUserIDs()
	{
		return m_userIDs;
	}

	public String getSpecialTargets()
	{
		return m_specialTargets;
	}
}
