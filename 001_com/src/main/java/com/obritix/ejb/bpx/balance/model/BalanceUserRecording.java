/*
 * Serializable pair of an employee ID and a user ID, both set once by the constructor and only
 * read afterwards, so it can be passed across remote calls.
 */
package com.obritix.ejb.bpx.balance.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * A recording a user has running of an employee.
 */
public class BalanceUserRecording implements Serializable
{
	private static final long serialVersionUID = 1L;

	private ID m_employeeID;
	private ID m_userID;

	public BalanceUserRecording(ID employeeID, ID userID)
	{
		m_employeeID = employeeID;
		m_userID = userID;
	}

	public ID getEmployeeID()
	{
		return m_employeeID;
	}

	public ID getUserID()
	{
		return m_userID;
	}
}
