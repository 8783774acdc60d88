package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Date;

/**
 * Value object for one SPEMPTEMPLATE row. Its field layout and table name come from a single
 * shared SPEmpTemplateFieldInfo.
 */
public final class SPEmpTemplate extends ValueObjectNode
{
	private static final long serialVersionUID = -9217226417696253428L;

	/**
	 * One static instance serves every SPEmpTemplate, because the metadata holds no per-row state.
	 */
	private static FieldInfo m_fieldInfo = new SPEmpTemplateFieldInfo();

	/**
	 * The base class uses this to map the SPET_* indices used below to column names and types.
	 */
	@Override
	protected FieldInfo getFieldInfo() { return m_fieldInfo; }

	/**
	 * No fields are preset, so every field starts in whatever state the base class gives a new
	 * node.
	 */
	public SPEmpTemplate() { super(); }


	/**
	 * Gets the value of the ID field
	 *
	 * @return ID
	 */
	@Override
	public ID getID() { return getFieldValueID(SPEmpTemplateFieldInfo.SPET_SID); }

	/**
	 * Gets the value of the DEID field
	 *
	 * @return ID
	 */
	public ID getDEID() { return getFieldValueID(SPEmpTemplateFieldInfo.SPET_ID); }

	/**
	 * Gets the value of the EmpTemplateID field
	 *
	 * @return ID
	 */
	public ID getEmpTemplateID() { return getFieldValueID(SPEmpTemplateFieldInfo.SPET_EMPTEMPLATEID); }

	/**
	 * Gets the value of the SPID field
	 *
	 * @return ID
	 */
	public ID getSPID() { return getFieldValueID(SPEmpTemplateFieldInfo.SPET_SPID); }

	/**
	 * Gets the value of the MinAllocation field
	 *
	 * @return int
	 */
	public int getMinAllocation() { return getFieldValueInt(SPEmpTemplateFieldInfo.SPET_MINALLOCATIONPERCENTAGE); }

	/**
	 * Gets the value of the MaxAllocation field
	 *
	 * @return int
	 */
	public int getMaxAllocation() { return getFieldValueInt(SPEmpTemplateFieldInfo.SPET_MAXALLOCATIONPERCENTAGE); }

	/**
	 * Gets the value of the MinNumEmployees field
	 *
	 * @return int
	 */
	public int getMinNumEmployees() { return getFieldValueInt(SPEmpTemplateFieldInfo.SPET_MINNUMOFEMPLOYEES); }

	/**
	 * Gets the value of the MaxNumEmployees field
	 *
	 * @return int
	 */
	public int getMaxNumEmployees() { return getFieldValueInt(SPEmpTemplateFieldInfo.SPET_MAXNUMOFEMPLOYEES); }

	/**
	 * Gets the value of the UseAllocPercentage field
	 *
	 * @return int
	 */
	public int getUseAllocPercentage() { return getFieldValueInt(SPEmpTemplateFieldInfo.SPET_USEALLOCATIONPERCENTAGE); }

	/**
	 * Gets the value of the BPTimeStamp field
	 *
	 * @return String
	 */
	public String getBPTimeStamp() { return getFormattedFieldValue(SPEmpTemplateFieldInfo.SPET_BPTIMESTAMP); }

	/**
	 * Gets the value of the ConnectionID field
	 *
	 * @return int
	 */
	public int getConnectionID() { return getFieldValueInt(SPEmpTemplateFieldInfo.SPET_CONNECTIONID); }

	/**
	 * Gets the value of the Created field
	 *
	 * @return Date
	 */
	public Date getCreated() { return getFieldValueDate(SPEmpTemplateFieldInfo.SPET_CREATED); }

	/**
	 * Gets the value of the CreatedBy field
	 *
	 * @return String
	 */
	public String getCreatedBy() { return getFormattedFieldValue(SPEmpTemplateFieldInfo.SPET_CREATEDBY); }

	/**
	 * Gets the value of the Modified field
	 *
	 * @return Date
	 */
	public Date getModified() { return getFieldValueDate(SPEmpTemplateFieldInfo.SPET_MODIFIED); }

	/**
	 * Gets the value of the ModifiedBy field
	 *
	 * @return String
	 */
	public String getModifiedBy() { return getFormattedFieldValue(SPEmpTemplateFieldInfo.SPET_MODIFIEDBY); }

	/**
	 * Sets the value of the ID field
	 *
	 * @param id The new id value
	 */
	@Override
	public void setID(ID id) { setFieldValue(SPEmpTemplateFieldInfo.SPET_SID, id); }

	/**
	 * Sets the value of the DEID field
	 *
	 * @param id The new id value
	 */
	public void setDEID(ID id) { setFieldValue(SPEmpTemplateFieldInfo.SPET_ID, id); }

	/**
	 * Sets the value of the EmpTemplateID field
	 *
	 * @param id The new id value
	 */
	public void setEmpTemplateID(ID id) { setFieldValue(SPEmpTemplateFieldInfo.SPET_EMPTEMPLATEID, id); }

	/**
	 * Sets the value of the SPID field
	 *
	 * @param id The new id value
	 */
	public void setSPID(ID id) { setFieldValue(SPEmpTemplateFieldInfo.SPET_SPID, id); }

	/**
	 * Sets the value of the MinAllocation field
	 *
	 * @param val The new int value
	 */
	public void setMinAllocation(int val) { setFieldValue(SPEmpTemplateFieldInfo.SPET_MINALLOCATIONPERCENTAGE, val); }

	/**
	 * Sets the value of the MaxAllocation field
	 *
	 * @param val The new int value
	 */
	public void setMaxAllocation(int val) { setFieldValue(SPEmpTemplateFieldInfo.SPET_MAXALLOCATIONPERCENTAGE, val); }

	/**
	 * Sets the value of the MinNumEmployees field
	 *
	 * @param val The new int value
	 */
	public void setMinNumEmployees(int val) { setFieldValue(SPEmpTemplateFieldInfo.SPET_MINNUMOFEMPLOYEES, val); }

	/**
	 * Sets the value of the MaxNumEmployees field
	 *
	 * @param val The new int value
	 */
	public void setMaxNumEmployees(int val) { setFieldValue(SPEmpTemplateFieldInfo.SPET_MAXNUMOFEMPLOYEES, val); }

	/**
	 * Sets the value of the UseAllocPercentage field
	 *
	 * @param val The new int value
	 */
	public void setUseAllocPercentage(int val) { setFieldValue(SPEmpTemplateFieldInfo.SPET_USEALLOCATIONPERCENTAGE, val); }

	/**
	 * Sets the value of the BPTimeStamp field
	 *
	 * @param timeStamp The new String value
	 */
	public void setBPTimeStamp(String timeStamp) { setFieldValue(SPEmpTemplateFieldInfo.SPET_BPTIMESTAMP, timeStamp); }

	/**
	 * Sets the value of the ConnectionID field
	 *
	 * @param val The new int value
	 */
	public void setConnectionID(int val) { setFieldValue(SPEmpTemplateFieldInfo.SPET_CONNECTIONID, val); }

	/**
	 * Sets the value of the Created field
	 *
	 * @param date The new Date value
	 */
	public void setCreated(Date date) { setFieldValue(SPEmpTemplateFieldInfo.SPET_CREATED, date); }

	/**
	 * Sets the value of the CreatedBy field
	 *
	 * @param createdBy The new String value
	 */
	public void setCreatedBy(String createdBy) { setFieldValue(SPEmpTemplateFieldInfo.SPET_CREATEDBY, createdBy); }

	/**
	 * Sets the value of the Modified field
	 *
	 * @param date The new Date value
	 */
	public void setModified(Date date) { setFieldValue(SPEmpTemplateFieldInfo.SPET_MODIFIED, date); }

	/**
	 * Sets the value of the ModifiedBy field
	 *
	 * @param modifiedBy The new String value
	 */
	public void setModifiedBy(String modifiedBy) { setFieldValue(SPEmpTemplateFieldInfo.SPET_MODIFIEDBY, modifiedBy); }
}
