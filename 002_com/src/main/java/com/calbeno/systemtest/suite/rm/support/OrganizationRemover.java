/*
 * Deletes a single organization by wrapping its ID in a one-element list for the bulk delete
 * utility; the organization must already carry its saved ID.
 */
package com.calbeno.systemtest.suite.rm.support;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

import java.util.Arrays;

public class OrganizationRemover {

  public void remove(Organization organization) throws Exception {
    OrganizationPersistenceUtils.deleteOrganizations(Arrays.asList(new ID[] {organization.getID()}));
  }
  
}
