package com.obritix.ejb.bbm.notifydelivery.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.notifydelivery.model.NotifyMessageInternal;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The messages of one delivery run, by employee ID and by special target. A later message for
 * the same recipient replaces the earlier one.
 */
public class NotifyMessageMap implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Recipients keep the order of their first message; a replacing message does not move its key.
	 */
	private LinkedHashMap m_byEmployee = new LinkedHashMap();
	private LinkedHashMap m_bySpecialTarget = new LinkedHashMap();

	public void put(ID employeeID, NotifyMessageInternal message)
	{
		m_byEmployee.put(employeeID, message);
	}

	/**
	 * Special targets are kept apart from employee IDs.
	 */
	public void put(String specialTarget, NotifyMessageInternal message)
	{
		m_bySpecialTarget.put(specialTarget, message);
	}
}
