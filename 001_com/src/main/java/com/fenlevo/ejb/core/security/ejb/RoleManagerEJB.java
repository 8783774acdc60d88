package com.fenlevo.ejb.core.security.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.core.security.RoleManagerFacade;
import com.fenlevo.ejb.core.security.model.Role;

import java.util.Collection;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * The RoleManager session bean: the roles with their privileges, as RoleDAO reads them.
 */
public class RoleManagerEJB extends SessionEJBBase implements SessionBean
{
	private static final long serialVersionUID = 1L;

	private static final Category m_cat = Log.initCategory(RoleManagerEJB.class.getName());

	public RoleManagerEJB()
	{
		super.init(RoleManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Returns the role of that ID, or null when there is none.
	 */
	public Role getRoleByID(ID roleID)
	{
		methodStart("getRoleByID", roleID);
		Jdmo jdmo = new Jdmo(false);
		try {
			// This reads straight from the database, unlike getRoles, which may answer with roles
			// up to a minute old from RoleManagerFacade.
			return RoleDAO.getRoleByID(jdmo, roleID);
		} catch (Exception e) {
			handleException("getRoleByID", e, false);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns all roles (Collection of Role).
	 */
	public Collection getRoles()
	{
		methodStart("getRoles");
		try {
			return RoleManagerFacade.getFacade().getRoles();
		} finally {
			methodFinish();
		}
	}

	/**
	 * Copies the role, with its privileges, to the organization under the new name.
	 */
	public void copyRoleToOrganization(ID roleID, ID organizationID, String newName)
	{
		methodStart("copyRoleToOrganization", roleID, organizationID, newName);
		Jdmo jdmo = new Jdmo();
		try {
			Role role = RoleDAO.getRoleByID(jdmo, roleID);
			if (role == null) {
				// An unknown role is an error here, not a null. The catch below hands it on
				// wrapped in an EJBException.
				throw new IllegalArgumentException("no role " + roleID);
			}
			// The new role's ID is not returned. RoleManagerFacade is not told of the copy, so
			// getRoles shows it only once its cached roles are over a minute old.
			RoleDAO.copyRoleToOrganization(jdmo, role, organizationID, newName);
		} catch (Exception e) {
			handleException("copyRoleToOrganization", e, true);
			throw new EJBException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}
}
