/*
 * SkillFieldInfo maps the eight columns of the SKILL table to FieldInfoEntry objects for Skill. It
 * returns the table name, the ID index and the shared static array to the value-object base class.
 */
package com.obritix.ejb.bbm.skill.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class SkillFieldInfo extends FieldInfo  {

	private static final long serialVersionUID = 1L;
	public static final int SKILL_ID = 0;	
	public static final int SKILL_SID = 1;
	public static final int SKILL_NAME = 2;
	public static final int SKILL_DESCRIPTION = 3;
	public static final int SKILL_SKILLACTIVE = 4;	
	public static final int SKILL_MEDIAID = 5;
	public static final int SKILL_ORGANIZATIONID = 6;
	public static final int SKILL_ORGANIZATIONNAME = 7;	

	/**
	 * A private count that sizes the array; it must be one past the highest constant, here
	 * SKILL_ORGANIZATIONNAME at 7.
	 */
	private static final int SKILL_NUMOFFIELDS = 8;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SKILL_NUMOFFIELDS];
	
	private static String m_strTableName = "SKILL";
	
	static {
		
		// Slots are filled through their named constants rather than literal positions, so each
		// entry lands at the index that the getters and setters in Skill use.
		m_arrFieldInfo[SKILL_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[SKILL_SID] = new FieldInfoEntry("SID", 13);		
		m_arrFieldInfo[SKILL_NAME] = new FieldInfoEntry("NAME", 6);
		m_arrFieldInfo[SKILL_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION", 6);
		m_arrFieldInfo[SKILL_SKILLACTIVE] = new FieldInfoEntry("SKILLACTIVE", 0);
		m_arrFieldInfo[SKILL_MEDIAID] = new FieldInfoEntry("MEDIAID", 13);
		m_arrFieldInfo[SKILL_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
		m_arrFieldInfo[SKILL_ORGANIZATIONNAME] = new FieldInfoEntry("ORGANIZATIONNAME", 6);
		
	}

	public SkillFieldInfo() {
	}

	public String getTableName() {
		return m_strTableName;
	}

	public int getIDFieldIndex() {
		return SKILL_ID;
	}
	
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
	
}
