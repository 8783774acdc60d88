package com.fenlevo.ejb.bbm.copy;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.fenlevo.ejb.bbm.copy.model.CopyResult;

import java.io.Serializable;

/**
 * Copies the objects of one type to another organization.
 */
public abstract class CopyableObjectPlugin implements Serializable
{
	/**
	 * Plugins are Serializable, so any field a subclass adds must be serializable too or be marked
	 * transient.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Copies the object to the target.
	 *
	 * @param idObj the object to copy
	 * @param idTarget the organization to copy to
	 * @param bForce true to also copy what the object needs and the target lacks
	 * @param pDAO the DAO of the copy, e.g. to test names for uniqueness
	 * @param sCopyPrefix put in front of the name of the copy
	 */
	public abstract CopyResult copy(ID idObj, ID idTarget, boolean bForce, CopyDAO pDAO, String sCopyPrefix)
		throws Exception;

	/**
	 * @return the privilege a user needs on the target to copy objects of this type there
	 */
	public abstract ID getModificationPrivilegeID();

	/**
	 * @return true when an object may be copied to several targets at once
	 */
	public abstract boolean isMultiTargetCopyAllowed();

	/**
	 * @return the localized name of the object type
	 */
	public abstract String convertType(Localizer localizer, boolean isPlural);

	/**
	 * Returns true when sName occurs in sOther, e.g. "Sales" in "Copy of Sales 2". Null matches
	 * nothing.
	 */
	public static boolean isSubString(String sName, String sOther)
	{
		if (sName == null || sOther == null) {
			return false;
		}
		// The match is case-sensitive. An empty sName occurs in every non-null sOther, so it
		// always gives true.
		return sOther.indexOf(sName) >= 0;
	}
}
