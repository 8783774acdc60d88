/*
 * Maps employee organization-dependent data onto a Serializable carrier with public fields: the
 * organization, job title, supervisor and team-lead IDs, plus a start and end time. The collection
 * overload sizes an array to the collection and fills it through the single-item convert, in
 * iteration order.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeOrganizationDependFields;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Employee Organization Asscoiated Data - CORBA Facade
 */
public class CFEmployeeOrgDependFields implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ID organizationID;
	public ID jobTitleID;
	public ID supervisorID;
	public ID teamLeadID;
	public Date startDate;
	public Date endDate;
	
	public static CFEmployeeOrgDependFields convert(
			EmployeeOrganizationDependFields from) {
		CFEmployeeOrgDependFields to = new CFEmployeeOrgDependFields();
		to.organizationID = from.getOrganizationID();
		to.jobTitleID = from.getJobTitleID();
		to.supervisorID = from.getSupervisorID();
		to.teamLeadID = from.getTeamLeadID();
		to.startDate = from.getStartTime();
		to.endDate = from.getEndTime();
		return to;
	}

	/**
	 * A null collection returns null, not an empty array. Each element must be an
	 * EmployeeOrganizationDependFields, or the cast throws ClassCastException.
	 */
	public static CFEmployeeOrgDependFields[] convert(Collection from) {
		if (from == null) {
			return null;
		} else {
			CFEmployeeOrgDependFields[] to = new CFEmployeeOrgDependFields[from.size()];
			int ix = 0;
			for (Iterator i = from.iterator(); i.hasNext();) {
				to[ix] = convert((EmployeeOrganizationDependFields) i.next());
				ix++;
			}
			return to;
		}
	}
}
