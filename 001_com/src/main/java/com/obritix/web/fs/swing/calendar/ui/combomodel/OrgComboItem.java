/*
 * Wraps an Organization for a combo box, shown by name or "<Unknown Org>" when null. Equality and
 * hashing go by the organization's ID; ordering puts a null organization first, then sorts by
 * name.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import com.obritix.ejb.bbm.workresource.model.Organization;

public class OrgComboItem implements Comparable<OrgComboItem>{
	protected Organization m_org= null;
	
	public OrgComboItem(Organization org) {
		m_org = org;
	}
	
	public Organization getOrganization() {
		return m_org;
	}
	
	@Override
	public String toString() {
		return (m_org == null ? "<Unknown Org>" : m_org.getName());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof OrgComboItem) {
			OrgComboItem orgComboItem = (OrgComboItem) obj;
			// Compares organization IDs, not Organization objects, so two instances with the same
			// ID are equal.
			return (m_org == null ? orgComboItem.m_org == null : orgComboItem.m_org != null && m_org.getID().equals(orgComboItem.m_org.getID()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * 17
				+ (m_org == null || m_org.getID() == null ? 0 : m_org.getID().hashCode());
	}

	/**
	 * A null organization ranks before any real one; two nulls compare as 0.
	 */
	public int compareTo(OrgComboItem orgComboItem) {
		return (m_org == null ? orgComboItem.m_org == null 
				? 0 : -1 : 
					orgComboItem.m_org == null ? 1 : m_org.getName().compareTo(orgComboItem.m_org.getName()));
	}
}
