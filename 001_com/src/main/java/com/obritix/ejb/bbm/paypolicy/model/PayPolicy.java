package com.obritix.ejb.bbm.paypolicy.model;

import com.obritix.common.datatypes.ID;
import java.io.Serializable;

/**
 * A pay policy: its pay period type, the rounding applied to time record entries (a RoundingMethod type and the step in minutes) and the paid minutes a day defaults to.
 */
public class PayPolicy implements Serializable
{
	static final private long serialVersionUID = 1L;

	private ID m_id;
	private String m_strName;
	private ID m_idParent;
	private ID m_idPayPeriodType;
	private int m_nRoundingMethod;
	private int m_nRoundingMinutes;
	private int m_nDailyDefaultPaidMinutes;

	public PayPolicy()
	{
	}

	public ID getID()
	{
		return m_id;
	}

	public void setID(ID value)
	{
		m_id = value;
	}

	public String getName()
	{
		return m_strName;
	}

	public void setName(String value)
	{
		m_strName = value;
	}

	public ID getParentID()
	{
		return m_idParent;
	}

	public void setParentID(ID value)
	{
		m_idParent = value;
	}

	public ID getPayPeriodType()
	{
		return m_idPayPeriodType;
	}

	public void setPayPeriodType(ID value)
	{
		m_idPayPeriodType = value;
	}

	public int getRoundingMethod()
	{
		return m_nRoundingMethod;
	}

	public void setRoundingMethod(int value)
	{
		m_nRoundingMethod = value;
	}

	public int getRoundingMinutes()
	{
		return m_nRoundingMinutes;
	}

	public void setRoundingMinutes(int value)
	{
		m_nRoundingMinutes = value;
	}

	public int getDailyDefaultPaidMinutes()
	{
		return m_nDailyDefaultPaidMinutes;
	}

	public void setDailyDefaultPaidMinutes(int value)
	{
		m_nDailyDefaultPaidMinutes = value;
	}

}
