package com.fenlevo.ejb.bbm.daonotifier;

import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * Updated value objects: the old values and the current values, paired by index.
 */
public class ValueObjectPairList
{
	private ValueObjectBase[] m_oldValues;
	private ValueObjectBase[] m_currentValues;

	/**
	 * @throws IllegalArgumentException when both arrays are given and differ in length
	 */
	public ValueObjectPairList(ValueObjectBase[] oldValues, ValueObjectBase[] currentValues)
	{
		// A null array skips the length check, so one side may be null while the other holds
		// values; equal lengths keep old and current paired by index.
		if (oldValues != null && currentValues != null && oldValues.length != currentValues.length) {
			throw new IllegalArgumentException(oldValues.length + " old values, " + currentValues.length + " current values");
		}
		m_oldValues = oldValues;
		m_currentValues = currentValues;
	}

	public ValueObjectBase[] getOldValues()
	{
		return m_oldValues;
	}

	public ValueObjectBase[] getCurrentValues()
	{
		return m_currentValues;
	}
}
