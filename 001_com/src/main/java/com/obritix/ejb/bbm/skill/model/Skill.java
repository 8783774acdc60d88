/*
 * Skill is a value object for rows of the SKILL table. It keeps the name, description, active
 * flag, media ID and organization data in inherited field slots indexed by SkillFieldInfo
 * constants. A string ID is held in an ordinary instance field, apart from those slots. Two static
 * helpers pass media ID conversion on to Media.
 */
package com.obritix.ejb.bbm.skill.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.Media;

/**
 * Definition of a Skill object
 *
 */
public class Skill extends ValueObjectBase {
	private static final long serialVersionUID = -3888281661356854374L;

	private static FieldInfo m_fieldInfo = new SkillFieldInfo();

	public static final String OBJECT_TYPE_SKILL  = "SKILL";
	
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Kept apart from the field slots that the getters and setters below use, and toString does
	 * not print it.
	 */
	private String idStr;
	
	public String getName() {
		return getFormattedFieldValue(SkillFieldInfo.SKILL_NAME);
	}

	public String getDescription() {
		return getFormattedFieldValue(SkillFieldInfo.SKILL_DESCRIPTION);
	}
	
	public boolean getSkillActive() {
		// A null slot value is reported as false, so the method never unboxes null.
		Boolean bool = (Boolean)getFieldValue(SkillFieldInfo.SKILL_SKILLACTIVE);
		if (bool != null)
			return bool.booleanValue();
		else
			return false;
	}
	
	public ID getMediaID() {
		// The raw slot value is cast to ID, so a value of any other type stored at this index
		// would raise a ClassCastException here.
		return (ID)getFieldValue(SkillFieldInfo.SKILL_MEDIAID);
	}

	public ID getOrganizationID() {
		return (ID)getFieldValue(SkillFieldInfo.SKILL_ORGANIZATIONID);
	}

	public String getOrganizationName() {
		return getFormattedFieldValue(SkillFieldInfo.SKILL_ORGANIZATIONNAME);
	}	
	
	public String getIDStr() {
		return idStr;
	}
	
	public void setIDStr(String id) {
		this.idStr = id;
	}
	
	public void setName(String strValue) {
		setFieldValue(SkillFieldInfo.SKILL_NAME, strValue);
	}

	public void setDescription(String strValue) {
		setFieldValue(SkillFieldInfo.SKILL_DESCRIPTION, strValue);		
	}

	public void setSkillActive(boolean active) {
		// The flag is stored boxed, which matches the Boolean cast in getSkillActive.
		setFieldValue(SkillFieldInfo.SKILL_SKILLACTIVE, new Boolean(active));
	}
		
	public void setMediaID(ID mediaID) {
		setFieldValue(SkillFieldInfo.SKILL_MEDIAID, mediaID);
	}

	public void setOrganizationID(ID id) {
		setFieldValue(SkillFieldInfo.SKILL_ORGANIZATIONID, id);
	}
	
	public void setOrganizationName(String strValue) {
		setFieldValue(SkillFieldInfo.SKILL_ORGANIZATIONNAME, strValue);		
	}

	/**
	 * String formatting .
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append(" Name=");
		buf.append(getName());
		buf.append(" Description=");
		buf.append(getDescription());		
		buf.append(" SkillActive=");
		buf.append(getSkillActive());		
		buf.append(" MediaID=");
		buf.append(getMediaID());
		buf.append("]");
		return buf.toString();
	}
       
	/**
	 * Convert the media ID to String value.
	 */
	public static String convertMediaID2str(ID id){return(Media.convertMediaIdToString(id));}

	/**
	 * Convert string values to media ID. 
	 */
	public static ID convertStr2MediaID(String id){return(Media.convertStringToMediaId(id));}
	
	
	

}
