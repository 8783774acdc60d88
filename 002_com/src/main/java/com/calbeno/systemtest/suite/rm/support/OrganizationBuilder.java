/*
 * Creates and saves an organization in which only the name can be changed; the time zone, day
 * boundary offset and week start value are fixed defaults.
 */
package com.calbeno.systemtest.suite.rm.support;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

import java.util.TimeZone;

public class OrganizationBuilder {

  private String orgName = "Default Org";
  private TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
  private Organization parent;
  private int dayBoundaryOffset = 0;
  private short weekStartDate = 1;
  
  public OrganizationBuilder name(String name) {
    this.orgName = name;
    return this;
  }
  
  public Organization build() throws Exception {
    Organization org = new Organization();
    org.setName(orgName); 
    org.setDescription(orgName);
    org.setTimeZone(tz);
    org.setDayBoundaryOffset(dayBoundaryOffset);
    org.setWeekStartDate(weekStartDate);
    // parent is never assigned in this class, so the parent ID is always
    // Organization.YOUR_COMPANY_ID_OBJ.
    org.setParentID(parent != null ? parent.getID() : Organization.YOUR_COMPANY_ID_OBJ);
    // The saved ID is written back onto the object so that other builders and the remover can
    // refer to the stored organization.
    org.setID(OrganizationPersistenceUtils.createOrganization(org));
    return org; 
  }
  
}
