package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A queue attribute definition (one QUEUEATTRIBUTEDEFINITION row): a named attribute of an
 * organization, of one QueueAttributeType, in a module (DEFAULT_MODULE_ID for queue attributes,
 * EMP_USER_DEFFINED_FIELD_MODULE for employee user-defined fields). A drop-down attribute carries
 * its QueueAttributeDropDown values. The organization name and whether any queue attribute filter
 * uses the attribute are filled in when it is read, not stored.
 */
public class QueueAttributeDefintion extends ValueObjectBase
{
	static final private long serialVersionUID = 1L;

	/**
	 * Values of the MODULEID column that tell queue attributes apart from employee user-defined
	 * fields.
	 */
	public static final ID DEFAULT_MODULE_ID = new ID(1);
	public static final ID EMP_USER_DEFFINED_FIELD_MODULE = new ID(2);

	/**
	 * One layout object is shared by all instances.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFieldInfo();

	/**
	 * These two are not among the QueueAttributeFieldInfo columns. They are set when the attribute
	 * is read.
	 */
	private String m_strOrganizationName;
	private boolean m_bIsFiltered;
	/**
	 * Starts empty, so the getter gives no null unless null is set.
	 */
	private ArrayList<QueueAttributeDropDown> m_alDropDown = new ArrayList<QueueAttributeDropDown>();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public String getName()
	{
		return (String) getFieldValue(QueueAttributeFieldInfo.QA_NAME);
	}

	public void setName(String strName)
	{
		setFieldValue(QueueAttributeFieldInfo.QA_NAME, strName);
	}

	public String getDescription()
	{
		return (String) getFieldValue(QueueAttributeFieldInfo.QA_DESCRIPTION);
	}

	public void setDescription(String strDescription)
	{
		setFieldValue(QueueAttributeFieldInfo.QA_DESCRIPTION, strDescription);
	}

	public ID getOrganizationID()
	{
		return getFieldValueID(QueueAttributeFieldInfo.QA_ORGANIZATIONID);
	}

	public void setOrganizationId(ID idOrganization)
	{
		setFieldValue(QueueAttributeFieldInfo.QA_ORGANIZATIONID, idOrganization);
	}

	/**
	 * The ID of the attribute's QueueAttributeType.
	 */
	public ID getType()
	{
		return getFieldValueID(QueueAttributeFieldInfo.QA_QUEUEATTRIBUTETYPEID);
	}

	public void setType(ID idType)
	{
		setFieldValue(QueueAttributeFieldInfo.QA_QUEUEATTRIBUTETYPEID, idType);
	}

	public ID getModuleId()
	{
		return getFieldValueID(QueueAttributeFieldInfo.QA_MODULEID);
	}

	public void setModuleId(ID idModule)
	{
		setFieldValue(QueueAttributeFieldInfo.QA_MODULEID, idModule);
	}

	public String getOrganizationName()
	{
		return m_strOrganizationName;
	}

	public void setOrganizationName(String strOrganizationName)
	{
		m_strOrganizationName = strOrganizationName;
	}

	/**
	 * Whether a queue attribute filter uses the attribute.
	 */
	public boolean isFiltered()
	{
		return m_bIsFiltered;
	}

	public void setIsFiltered(boolean bIsFiltered)
	{
		m_bIsFiltered = bIsFiltered;
	}

	public ArrayList<QueueAttributeDropDown> getQueueAttributeDropDown()
	{
		// The live list is returned, so changes to it change the attribute.
		return m_alDropDown;
	}

	/**
	 * Keeps the given list itself when it is an ArrayList, else a copy of it.
	 */
	public void setQueueAttributeDropDown(Collection<QueueAttributeDropDown> colDropDown)
	{
		// An ArrayList passed in is kept by reference, so later changes by the caller show here.
		// Null is kept as null, and the getter then returns null.
		m_alDropDown = colDropDown == null || colDropDown instanceof ArrayList ? (ArrayList<QueueAttributeDropDown>) colDropDown
				: new ArrayList<QueueAttributeDropDown>(colDropDown);
	}
}
