package com.obritix.ejb.bbm.skill;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.fenlevo.ejb.bbm.copy.model.CopyResult;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.rmi.RemoteException;

/**
 * Used for copying skills
 *
 */
public class SkillCopyPlugin extends CopyableObjectPlugin {

	/**
	 * Copy skill with given id to organization specified and with given copy prefix.
	 * 
	 * @param idSkill Skill to copy
	 * @param idOrg Organization to copy to
	 * @param bForce Not used for skills
	 * @param pDAO The copy DAO
	 * @param sCopyPrefix Prefix to prepend to skill name when copying
	 * @return An empty CopyResult
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 */
	public CopyResult copy(ID idSkill, ID idOrg, boolean bForce, CopyDAO pDAO, String sCopyPrefix)
			throws BbmFinderException, BbmCreateException {
		// get the skill business object
		try {
			SkillManager pSkillManager = WfmManagerFactory.getSkillManager();
			Skill pSkill = pSkillManager.getSkillByStringID(idSkill);

			// The new skill's ID returned here is not passed back; the caller always gets an empty
			// CopyResult.
			createCopySkill(pSkillManager, pSkill, idOrg, pDAO, sCopyPrefix);

			return new CopyResult();
		} catch (BbmEJBCreateException ece) {
			// Both lookup failures are reported as the same create exception with the same
			// message.
			throw new BbmCreateException(ece, "could not get Skills");
		} catch (RemoteException ece) {
			throw new BbmCreateException(ece, "could not get Skills");
		}
	}

	/**
	 * Skills do not do Multi-target copy.
	 * 
	 * @return false
	 */
	public boolean isMultiTargetCopyAllowed() {
		return false;
	}

	/**
	 * Convert the entity type to a human readable string
	 * 
	 * @param lcz The localizer
	 * @param bIsPlural true if returning plural form
	 * @return Human readable string
	 */
	public String convertType(Localizer lcz, boolean bIsPlural) {
		// The plural flag only picks the resource key; both keys live in the same bundle.
		String sRBKey = bIsPlural ? "OBJECT_SKILL_PLURAL" : "OBJECT_SKILL"; 
		return lcz.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", sRBKey);
	}

	/**
	 * Returns the privilege ID that is needed for copying, which is the skill configuration privilege.
	 */
	public ID getModificationPrivilegeID() {
		return PrivilegeKeys.CORE_CONFIGURESKILLS_ID;
	}

	/**
	 * Do the actual copy
	 * 
	 * @param pSrc Skill to copy
	 * @param idOrg Organization to copy to
	 * @param pDAO DAO used for copying
	 * @param sCopyPrefix Prefix to place on front of name of skill for copy
	 * @return The ID of the new skill
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
	private ID createCopySkill(SkillManager pSkillManager, Skill pSrc, ID idOrg, CopyDAO pDAO, String sCopyPrefix) throws RemoteException,
			BbmCreateException, BbmFinderException {
		// The first candidate is the prefix plus the source name with no suffix; only if that is
		// taken do numbered names follow, e.g. "Copy of Sales", then "Copy of Sales 1", "Copy of
		// Sales 2".
		String sNewName = sCopyPrefix + pSrc.getName();
		// The loop has no upper bound and ends only when the DAO reports a free name under the
		// "SKILL" type.
		for (int i = 0; true; i++) {
			boolean bNameIsUnique = pDAO.isNameUnique(sNewName, "SKILL");
			if (bNameIsUnique) {
				break;
			}
			sNewName = sCopyPrefix + pSrc.getName() + " " + (i + 1);  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
		}
		// The fetched source object is renamed and re-homed in place and then handed to
		// createSkill, so no separate copy object is built.
		pSrc.setName(sNewName);
		pSrc.setOrganizationID(idOrg);
		return pSkillManager.createSkill(pSrc);
	}

	private static final long serialVersionUID = 1L; 
}
