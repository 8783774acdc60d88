/*
 * Holds the inputs and working collections of one organization import run, so the steps that
 * check, order and store organizations can share a single object. The constructor fixes what the
 * caller supplies: the system type, the incoming DTOs, the organizations already stored, an
 * ID-to-external-ID map and the root company organization. The other collections start empty.
 * Every getter returns the live collection, so callers fill them in place because there are no
 * setters. The root name and the default time zone are read from the root organization on each
 * call.
 */
package com.calbeno.wfm.ws.entityImport.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.wfm.ws.entityImport.organization.model.OrganizationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class OrganizationImportProcessData {
	private final MapUtil.SystemType systemType;
	private final Collection<OrganizationDTO> organizationDTOs;
	/**
	 * A LinkedHashMap iterates in the order entries were first put in. Because it is keyed by
	 * name, a second put with the same name replaces the earlier wrapper and keeps the original
	 * position.
	 */
	private final Map<String, OrganizationWithWeekWrapper> organizationWrappersToBeImportedByName = new LinkedHashMap<String, OrganizationWithWeekWrapper>();
	private final Map<String, OrganizationWithWeekWrapper> proposedNewHierarchy = new HashMap<String, OrganizationWithWeekWrapper>();
	private final Collection<OrganizationWithWeekWrapper> newOrganizationWrappers = new ArrayList<OrganizationWithWeekWrapper>();
	private final Collection<OrganizationWithWeekWrapper> oldOrganizationWrappers = new ArrayList<OrganizationWithWeekWrapper>();
	private final Collection<Organization> existingOrganizations;
	private final Map<ID, ID> orgIDToExternalIDMap;
	private final Organization yourCompanyOrganization;
	private final List<OrganizationNotPersistedInfo> organizationNotPersistedInfos = new ArrayList<OrganizationNotPersistedInfo>();

	public OrganizationImportProcessData(
			MapUtil.SystemType systemType, 
			Collection<OrganizationDTO> organizationDTOs,
			Collection<Organization> existingOrganizations,
			Map<ID, ID> orgIDToExternalIDMap,
			Organization yourCompanyOrganization) {
		this.systemType = systemType;
		this.organizationDTOs = organizationDTOs;
		this.existingOrganizations = existingOrganizations;
		this.orgIDToExternalIDMap = orgIDToExternalIDMap;
		this.yourCompanyOrganization = yourCompanyOrganization;
	}

	public MapUtil.SystemType getSystemType() {
		return this.systemType;
	}

	public Collection<OrganizationDTO> getOrganizationDTOs() {
		return this.organizationDTOs;
	}

	public Collection<OrganizationWithWeekWrapper> getNewOrganizationWrappers() {
		return this.newOrganizationWrappers;
	}

	public Collection<OrganizationWithWeekWrapper> getOldOrganizationWrappers() {
		return this.oldOrganizationWrappers;
	}

	public List<OrganizationNotPersistedInfo> getOrganizationNotPersistedInfos() {
		return this.organizationNotPersistedInfos;
	}

	public Map<String, OrganizationWithWeekWrapper> getOrganizationWrappersToBeImportedByName() {
		return this.organizationWrappersToBeImportedByName;
	}

	public Map<String, OrganizationWithWeekWrapper> getProposedNewHierarchy() {
		return this.proposedNewHierarchy;
	}

	public Collection<Organization> getExistingOrganizations() {
		return this.existingOrganizations;
	}

	public Map<ID, ID> getOrgIDToExternalIDMap() {
		return this.orgIDToExternalIDMap;
	}
	
	/**
	 * Throws NullPointerException if the root organization given to the constructor was null; the
	 * time zone getter below has the same precondition.
	 */
	public String getYourCompanyRootName() {
		return this.yourCompanyOrganization.getName();
	}
	
	/**
	 * toUpperCase() with no argument uses the JVM default locale, so the result can differ between
	 * locales, for example for the letter i under a Turkish locale.
	 */
	public String getYourCompanyRootNameUpperCase() {
		return getYourCompanyRootName().toUpperCase();
	}
	
	public TimeZone getDefaultTimeZone() {
		return this.yourCompanyOrganization.getTimeZone();
	}
}
