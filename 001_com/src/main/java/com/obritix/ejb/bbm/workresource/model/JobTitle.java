/*
 * Value object for one job title row. It reads and writes name, description, owning organization
 * ID and name, and a deleted flag through field slots defined by JobTitleFieldInfo. The class
 * holds no state of its own beyond the base fields, and all instances share one layout object.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectSimpleRoot;

public class JobTitle extends ValueObjectSimpleRoot {
	private static final long serialVersionUID = 1L;

	/**
	 * Object type for JobTitle
	 */
	public static final String OBJECT_TYPE_JOBTITLE =  "JOBTITLE";

	/**
	 * This single layout instance is shared by every JobTitle and returned to the base class for
	 * all slot lookups.
	 */
	private static FieldInfo m_fieldInfo = new JobTitleFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public JobTitle() {
	}

	public String getName() {
		return getFormattedFieldValue(JobTitleFieldInfo.JOBTITLE_NAME);
	}

	public String getDescription() {
		return getFormattedFieldValue(JobTitleFieldInfo.JOBTITLE_DESCRIPTION);
	}

	public ID getOrganizationID() {
		// The slot value is cast to ID, so a value of another type stored in this slot would throw
		// ClassCastException here.
		return (ID) getFieldValue(JobTitleFieldInfo.JOBTITLE_ORGANIZATIONID);
	}

	/**
	 * The organization-name slot is the only entry built with an extra false argument in
	 * JobTitleFieldInfo, unlike the other columns.
	 */
	public String getOrganizationName() {
		return getFormattedFieldValue(JobTitleFieldInfo.JOBTITLE_ORGANIZATIONNAME);
	}

	public boolean isDeleted() {
		return getFieldValueBoolean(JobTitleFieldInfo.JOBTITLE_ISDELETED);
	}

	public void setName(String strName) {
		setFieldValue(JobTitleFieldInfo.JOBTITLE_NAME, strName);
	}

	public void setDescription(String strDescription) {
		setFieldValue(JobTitleFieldInfo.JOBTITLE_DESCRIPTION, strDescription);
	}

	public void setOrganizationID(ID id) {
		setFieldValue(JobTitleFieldInfo.JOBTITLE_ORGANIZATIONID, id);
	}

	public void setOrganizationName(String strValue) {
		setFieldValue(JobTitleFieldInfo.JOBTITLE_ORGANIZATIONNAME, strValue);
	}

	/**
	 * The boolean goes into the ISDELETED slot that isDeleted reads back.
	 */
	public void setDeleted(boolean bValue) {
		setFieldValue(JobTitleFieldInfo.JOBTITLE_ISDELETED, bValue);
	}
}
