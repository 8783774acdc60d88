/*
 * Holds one row of an employee search result: the employee's ID, name parts, organization,
 * supervisor name parts and several identifiers, plus four display flags. The public constructor
 * fills every data field, and JAXB uses the private no-argument constructor when it reads XML
 * back. Only the fields marked @XmlElement take part in XML binding, so the display flags travel
 * through Java serialization but not through JAXB.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class EmployeeSearchResultEntry implements Serializable { 
	private static final long serialVersionUID = 1L;
	
	@XmlElement private ID employeeID;
	@XmlElement private String firstName;
	@XmlElement private String middleName;
	@XmlElement private String lastName;
	@XmlElement private String orgName;
	@XmlElement private String supervisorLastName;
	@XmlElement private String supervisorFirstName;
	@XmlElement private String supervisorMiddleName;
	@XmlElement private String datasourceName;
	@XmlElement private String externalId;
	@XmlElement private String extensionId;
	@XmlElement private String loginId;
	
	/**
	 * These flags start as true and change only through their setters. An entry built by the
	 * constructor or unmarshalled from XML therefore shows every optional column until a caller
	 * turns one off.
	 */
	private boolean showSupervisor = true;
	private boolean showDatasourceName = true;
	private boolean showExternalId = true;
	private boolean showExtensionId = true;

	/**
	 * Used by JAXB when unmarshalling.
	 */
	private EmployeeSearchResultEntry() {
	}
	
	/**
	 * The supervisor names are taken first, middle, last, which differs from the field declaration
	 * order. All of these parameters are Strings, so swapped arguments still compile.
	 */
	public EmployeeSearchResultEntry(ID employeeID, String firstName, String middleName, String lastName, String orgName, 
			String supervisorFirstName, String supervisorMiddleName, String supervisorLastName, String datasourceName, String externalId, String extensionId, String loginId) {
		this.employeeID = employeeID;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.orgName = orgName;
		this.supervisorFirstName = supervisorFirstName;
		this.supervisorMiddleName = supervisorMiddleName;
		this.supervisorLastName = supervisorLastName;
		this.datasourceName = datasourceName;
		this.externalId = externalId;
		setExtensionId(extensionId);
		setLoginId(loginId);
	}

	/**
	 * @return the employeeID
	 */
	public ID getEmployeeID() {
		return employeeID;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return the middleName
	 */
	public String getMiddleName() {
		return middleName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return the orgName
	 */
	public String getOrgName() {
		return orgName;
	}

	/**
	 * @return the supervisorLastName
	 */
	public String getSupervisorLastName() {
		return supervisorLastName;
	}

	/**
	 * @return the supervisorFirstName
	 */
	public String getSupervisorFirstName() {
		return supervisorFirstName;
	}

	/**
	 * @return the supervisorMiddleName
	 */
	public String getSupervisorMiddleName() {
		return supervisorMiddleName;
	}

	public void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName; 
	}
	public String getDatasourceName() {
		return datasourceName;
	}
	
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public String getExternalId() {
		return externalId;
	}
	
	public void setExtensionId(String extensionId) {
		this.extensionId = extensionId;
	}
	public String getExtensionId() {
		return extensionId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getLoginId() {
		return loginId;
	}
	
	public void setShowSupervisor(boolean b) {
		showSupervisor = b;
		
	}
	/**
	 * Read through showSupervisor() rather than an is- or get-prefixed method, so bean
	 * introspection does not see it as a property.
	 */
	public boolean showSupervisor() {
		return showSupervisor;
	}
	
	public void setShowDatasourceName(boolean b) {
		showDatasourceName = b;
	}
	public boolean showDatasourceName() {
		return showDatasourceName;
	}

	public void setShowExternalId(boolean b) {
		showExternalId = b;
	}
	public boolean showExternalId() {
		return showExternalId;
	}

	public void setShowExtensionId(boolean b) {
		showExtensionId = b;
	}
	public boolean showExtensionId() {
		return showExtensionId;
	}
}
