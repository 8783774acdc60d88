/*
 * Copy plugin for roles: copy finds a free name and has RoleManager copy the role to a target
 * organization, and the other methods give the modification privilege, allow a single target per
 * copy and return the localized type label.
 */
package com.fenlevo.ejb.core.security.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.fenlevo.ejb.bbm.copy.model.CopyResult;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.RoleManager;
import com.fenlevo.ejb.core.security.model.Role;

public class RoleCopyPlugin extends CopyableObjectPlugin {

	private static final long serialVersionUID	= 1L;

	/**
	 * Copies the role to the target organization, appending a number to the
	 * prefixed name until it is unique.
	 * 
	 * @exception Exception
	 *                if the role could not be copied
	 */
	public CopyResult copy(final ID idObj,
						   final ID idTarget,
						   final boolean bForce,
						   final CopyDAO pDAO,
						   final String sCopyPrefix) throws Exception
	{
		try {

			RoleManager pRoleManager = CoreManagerFactory.getRoleManager();
			Role pRole = pRoleManager.getRoleByID(idObj);
			// Each taken name adds a counter, so prefix "Copy of " and role Agent try "Copy of
			// Agent", then "Copy of Agent 1", "Copy of Agent 2" and so on.
			String sNewName = sCopyPrefix + pRole.getName();
			int nName = 0;

			while (true) {
				// The loop ends only on a name the DAO reports unique for AUTHROLE, or on an
				// exception.
				boolean bNameIsUnique = pDAO.isNameUnique(sNewName, "AUTHROLE");
				if (bNameIsUnique) {
					pRoleManager.copyRoleToOrganization(idObj, idTarget, sNewName);
					return new CopyResult();
				}
				nName++;
				sNewName = sCopyPrefix + pRole.getName() + " " + nName;
			}
		} catch (CoreEJBCreateException e) {
			// Both handlers use the same message, so any failure, the copy included, surfaces as
			// BbmCreateException.
			throw new BbmCreateException(e, "could not get role");
		} catch (Exception e) {
			throw new BbmCreateException(e, "could not get role");
		}
	}

	public ID getModificationPrivilegeID() {
		return PrivilegeKeys.CORE_CONFIGUREUSERROLES_ID;
	}

	public boolean isMultiTargetCopyAllowed() {
		return false;
	}

	public String convertType(final Localizer localizer, final boolean isPlural) {
		final String rbKey = isPlural ? "OBJECT_ROLE_PLURAL" : "OBJECT_ROLE";
		return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", rbKey);
	}
}
