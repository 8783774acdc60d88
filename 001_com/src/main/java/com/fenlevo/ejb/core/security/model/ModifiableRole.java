/*
 * Mutable view of Role that writes the inherited protected ID, name, admin flag, description and
 * organization fields directly, for code that builds or edits a role. It adds no JAXB-bound
 * members of its own.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(value = XmlAccessType.NONE)
@XmlRootElement
public class ModifiableRole extends Role {

	public ModifiableRole() {
		super();
	}

	public void setID(ID roleID) {
		m_ID = roleID;
	}
	
	public ID getID() {
		return m_ID;
	}
	
	public String getName() {
		return m_Name;
	}
	
	public void setName(String name) {
		m_Name = name;
	}
	
	public void setIsAdminRole(boolean isAdminRole) {
		m_IsAdminRole = isAdminRole;
	}
	
	public void setDescription(String desc) {
		m_Desc = desc;
	}

	public void setOrganizationID(ID organizationID) {
		m_OrganizationID = organizationID;
	}
}
