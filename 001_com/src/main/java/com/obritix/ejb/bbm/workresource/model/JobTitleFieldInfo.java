package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Column map for the JOBTITLE table. Unlike the other maps here it does not override
 * getParentIDFieldIndex.
 */
public final class JobTitleFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * ID of the job title.
	 */
	public static final int JOBTITLE_ID = 0;

	/**
	 * User friendly name of the job title.
	 */
	public static final int JOBTITLE_NAME = 1;

	/**
	 * Description of the job title.
	 */
	public static final int JOBTITLE_DESCRIPTION = 2;

	/**
	 * Organization to which this job title belongs.
	 */
	public static final int JOBTITLE_ORGANIZATIONID = 3;

	/**
	 * Organization name.
	 */
	public static final int JOBTITLE_ORGANIZATIONNAME = 4;

	/**
	 * Reflects whether the job title is marked as deleted.
	 */
	public static final int JOBTITLE_ISDELETED = 5;

	/** Number of total fields */
	private static final int JOBTITLE_NUMOFFIELDS = 6;

	/** The field information. */
	private static FieldInfoEntry[] m_arrFieldInfo;

	/** The table name. */
	private static String m_strTableName;

	/**
	 * The static initializer.
	 */
	static {
		m_arrFieldInfo = new FieldInfoEntry[JOBTITLE_NUMOFFIELDS];
		m_strTableName = "JOBTITLE";

		m_arrFieldInfo[JOBTITLE_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[JOBTITLE_NAME] = new FieldInfoEntry("NAME", 6);
		m_arrFieldInfo[JOBTITLE_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION", 6);
		m_arrFieldInfo[JOBTITLE_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
		// The only entry built with the extra false argument; JobTitle still reads and writes it
		// like any other field.
		m_arrFieldInfo[JOBTITLE_ORGANIZATIONNAME] = new FieldInfoEntry("ORGANIZATIONNAME", 6, false);
		m_arrFieldInfo[JOBTITLE_ISDELETED] = new FieldInfoEntry("ISDELETED", 0);
	}

	public String getTableName() {
		return m_strTableName;
	}

	public int getIDFieldIndex() {
		return JOBTITLE_ID;
	}

	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
