package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.rm.Log;

import java.util.ArrayList;
import java.util.Collection;

public abstract class OrgInheritUtilDAO extends DAOBase {

	protected static final Category LOG = Log.initCategory(OrgInheritUtilDAO.class.getName());

	public OrgInheritUtilDAO() {
		super();
	}

	public OrgInheritUtilDAO(Jdmo dmo) {
		super(dmo);
	}

	@Override
	protected Category getCategory() {
		return LOG;
	}

	/**
	 * Returns the child organization ids of the given organization.
	 * 
	 * @param orgID
	 *            the organization
	 * @param shallow
	 *            if true, no child organizations are looked up
	 * @param includeOrg
	 *            if true, the organization itself is added to the result
	 * @return the collected organization ids
	 * @throws Exception
	 */
	public Collection<ID> getChildOrgIdList(ID orgID, boolean shallow, boolean includeOrg) throws Exception {
		Collection<ID> lChildOrgIDList;
		if (shallow) {
			lChildOrgIDList = new ArrayList<ID>(1);
		} else {
			// This collection gets orgID added below, so it must allow add.
			lChildOrgIDList = DAOUtil.getChildOrganizations(orgID, m_dmo);
		}
		if (includeOrg) {
			// orgID is added last, after any children.
			lChildOrgIDList.add(orgID);
		}
		return lChildOrgIDList;
	}

}
