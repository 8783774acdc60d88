package com.obritix.bpxCommon.common.MessageQue.EventTypes;

import java.io.Serializable;

/**
 * One field of a payroll export file, as sent to the payroll export service in a
 * {@link PayRollExportRequestMessage}.
 */
public class PayRollExportField implements Serializable
{
	/**
	 * Sent serialized inside the request message, so the sending and receiving sides need matching
	 * fields in this class.
	 */
	private static final long serialVersionUID = 1L;

	private short m_fieldType;
	private int m_sequenceNum;
	private String m_name;
	private String m_value;

	public void setFieldType(short fieldType)
	{
		m_fieldType = fieldType;
	}

	public void setSequenceNum(int sequenceNum)
	{
		m_sequenceNum = sequenceNum;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public void setValue(String value)
	{
		m_value = value;
	}

	public short getFieldType()
	{
		return m_fieldType;
	}

	public int getSequenceNum()
	{
		return m_sequenceNum;
	}

	public String getName()
	{
		return m_name;
	}

	public String getValue()
	{
		return m_value;
	}
}
