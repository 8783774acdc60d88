/*
 * Carries one Organization together with its parent's name, an OrganizationHOO and a flag for
 * taking the week start date from the parent. The organization reference is final, so a wrapper
 * always stands for the same object. The no-argument constructor makes a new Organization, and the
 * other constructor keeps the one passed in. The remaining values are plain mutable properties
 * with no checks.
 */
package com.calbeno.wfm.ws.entityImport.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;

/**
 * Wraps an organization with the data needed to construct its organization week
 */
class OrganizationWithWeekWrapper
{
	private final Organization organization;
	private String parentOrganizationName;
	private OrganizationHOO organizationHOO;
	private boolean isOrganizationWeekStartDateFromParent;

	public OrganizationWithWeekWrapper()
	{
        this.organization = new Organization();
	}
	
	public OrganizationWithWeekWrapper(Organization organization)
	{
		this.organization = organization;
	}

	public Organization getOrganization()
	{
		return this.organization;
	}
	
	public boolean isOrganizationWeekStartDateFromParent()
	{
		return this.isOrganizationWeekStartDateFromParent;
	}

	public void setOrganizationWeekStartDateFromParent(boolean isOrganizationWeekStartDateFromParent) {
		this.isOrganizationWeekStartDateFromParent = isOrganizationWeekStartDateFromParent;
	}

	public String getParentOrganizationName() {
		return this.parentOrganizationName;
	}

	public void setParentOrganizationName(String parentOrganizationName) {
		this.parentOrganizationName = parentOrganizationName;
	}


	public OrganizationHOO getOrganizationHOO() {
		return organizationHOO;
	}

	public void setOrganizationHOO(OrganizationHOO organizationHOO) {
		this.organizationHOO = organizationHOO;
	}

	/**
	 * @return the external ID of the wrapped organization
	 */
	public ID getOrgExternalID() {
		// Reads through to the wrapped organization on every call, so any later change to its
		// external ID is seen here.
		return this.getOrganization().getExternalID();
	}
}
