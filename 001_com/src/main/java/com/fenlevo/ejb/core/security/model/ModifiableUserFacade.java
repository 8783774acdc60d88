/*
 * Mutable UserFacade that assigns the inherited user fields directly and can add access rights one
 * at a time.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;

import java.sql.Timestamp;
import java.util.HashSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(value = XmlAccessType.NONE)
@XmlRootElement
public class ModifiableUserFacade extends UserFacade {

	public ModifiableUserFacade() {
		super();
	}

	/**
	 * The pwdChange argument is stored in m_Status, the same field that setStatus and setPWDChange
	 * write.
	 */
	public ModifiableUserFacade(ID employeeID, String userName, short pwdChange) {
		super();
		m_EmployeeID = employeeID;
		m_UserName = userName;
		m_Status = pwdChange;
	}

	public ID getID() {
		return m_ID;
	}
	public void setID(ID id) {
		m_ID = id;
	}

	public String getUserName() {
		return m_UserName;
	}
	public void setUserName(String name) {
		m_UserName = name;
	}

	public void setName(String name) {
		m_UserName = name;
	}

	public ID getEmployeeID() {
		return m_EmployeeID;
	}

	public void setEmployeeID(ID empID) {
		m_EmployeeID = empID;
	}
	
	public void setPWDChange(short pwdChange){
		m_Status = pwdChange;
	}
	
	/**
	 * Writes m_GlobalVersion, while setUserVersion writes m_Version.
	 */
	public void setVersion(int ver){
		m_GlobalVersion=ver;
	}
	
	public void setUserVersion(int ver){
		m_Version = ver;
	}
	
	/**
	 * Adds the right to the current rights and to the set kept for its role ID, creating that set
	 * the first time a role is seen. The map's values must be HashSets, or the cast fails. Sets
	 * deduplicate by role and scope only.
	 */
	public void addAccessRight(AccessRight ar) {
		m_CurrentAccessRights.add(ar);
		
		HashSet arSet=(HashSet)m_RoleAccessRightsMap.get(ar.getRoleID());
		if (arSet==null) {
			arSet = new HashSet();
		}
		arSet.add(ar);
		m_RoleAccessRightsMap.put(ar.getRoleID(), arSet);
	}
	
	public void setStatus(short status) {
		m_Status = status;
	}
	public void setFailedLoginCount(short newCount) {
		m_LoginFailureCount = newCount;
	}
	public void setLastLoginTime(Timestamp timestamp) {
		m_LastLoginTime = timestamp;
	}
}
