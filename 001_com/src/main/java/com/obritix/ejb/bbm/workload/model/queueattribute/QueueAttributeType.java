/*
 * Value object for a queue attribute type; besides its ID it stores only the name, read and
 * written by the index from QueueAttributeTypeFieldInfo.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * A type a queue attribute may have (one QUEUEATTRIBUTETYPE row); the type IDs are fixed.
 */
public class QueueAttributeType extends ValueObjectBase
{
	static final private long serialVersionUID = 1L;

	/**
	 * Fixed IDs of the type rows, as QueueAttributeDefintion.getType returns them; TYPE_DROPDOWN
	 * is the type of attributes that carry QueueAttributeDropDown values.
	 */
	public static final ID TYPE_TEXT = new ID(1);
	public static final ID TYPE_NUMERIC = new ID(2);
	public static final ID TYPE_DROPDOWN = new ID(3);
	public static final ID TYPE_DATE = new ID(4);

	private static FieldInfo m_fieldInfo = new QueueAttributeTypeFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public String getName()
	{
		return (String) getFieldValue(QueueAttributeTypeFieldInfo.QAT_NAME);
	}

	public void setName(String strName)
	{
		setFieldValue(QueueAttributeTypeFieldInfo.QAT_NAME, strName);
	}
}
