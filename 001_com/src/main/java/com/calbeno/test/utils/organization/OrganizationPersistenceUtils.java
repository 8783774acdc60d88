package com.calbeno.test.utils.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.ejb.OrganizationFilter;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.calbeno.test.utils.RemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Common organization persistence test utilities
 *
 */
public class OrganizationPersistenceUtils {

	/**
	 * Creates an org. Returns the id of the new org.
	 * @param org The org to create.
	 */
	public static ID createOrganization(Organization org) throws Exception {
		
		// Returns the ID assigned on creation; the passed org's own ID field is not updated here.
		return RemoteEjbFactory.getWorkResourceManager().createOrganization(org);
	}

	
	/**
	 * Deletes an org.
	 * @param organizationID The id of the org to delete.
	 */
	public static void deleteOrganization(ID organizationID) throws Exception {
		// Wraps the single id so one delete path serves both methods.
		deleteOrganizations(Collections.singletonList(organizationID));
	}

	/**
	 * Delete organization(s) by ids
	 */
	public static void deleteOrganizations(Collection<ID> ids) throws Exception {
		RemoteEjbFactory.getWorkResourceManager().deleteOrganizations(ids);
	}

	/**
	 * Creates a HOO assignment.
	 * @param hoo The HOO to create.
	 */
	public static void createOrganizationHOO(OrganizationHOO hoo) throws Exception {
		RemoteEjbFactory.getWorkResourceManager().createOrganizationHOOAssignment(hoo);
	}
	
	/**
	 * return all orgs
	 */
	public static Collection<Organization> getOrganizations() throws Exception{
		return RemoteEjbFactory.getWorkResourceManager().getAllOrganizations();
	}
	
	/**
	 * Return org by id, or null unless exactly one org matches
	 */
	public static Organization getOrganizationById(ID orgID) throws Exception{
		Collection<Organization> orgs = getOrganizationsByIds(Collections.singletonList(orgID));
		// Zero matches and more than one match both give null, so a null result does not mean the
		// org is absent.
		if(orgs.size() == 1){
			return orgs.iterator().next();
		}
		return null;
	}

	/**
	 * Return orgs by ids
	 */
	public static Collection<Organization> getOrganizationsByIds(Collection<ID> orgIDs) throws Exception{
		return RemoteEjbFactory.getWorkResourceManager().getOrganizationsByIDs(orgIDs);
	}

	/**
	 * Return org ids by names
	 */
	public static HashMap<String, ID> getOrganizationIDsByNames(HashSet<String> references ) throws Exception{
		return RemoteEjbFactory.getWorkResourceManager().getOrganizationIDsByNames(references);
	}
	
	public static String getOrganizationName(ID organizationId) throws Exception {
		return RemoteEjbFactory.getWorkResourceManager().getOrganizationName(organizationId);
	}
	
	/**
	 * Return org by name, or null unless exactly one org matches
	 */
	public static Organization getOrganizationByName(String orgName) throws Exception{
	    
	    // The filter carries the name with mode 4 as written; only one exact result counts as a
	    // match.
	    OrganizationFilter organizationNameFilter = new OrganizationFilter();
	    organizationNameFilter.setOrganizationName(orgName, 4);

        Collection<Organization> orgs = RemoteEjbFactory.getWorkResourceManager().getOrganizations(organizationNameFilter);
 			
        // As with lookup by id, no match and duplicate names both give null.
        return orgs.size() != 1 ? null : orgs.iterator().next();
	}

}
