package com.obritix.ejb.facade.delete.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.localization.Localizer;
import com.fenlevo.ejb.bbm.delete.DeleteException;
import com.fenlevo.ejb.bbm.delete.DeleteableObjectPlugin;
import com.fenlevo.ejb.bbm.delete.ejb.DAOUtil;
import com.fenlevo.ejb.bbm.delete.model.DeletionResult;

import java.util.Date;

/**
 * Helper class for deleting a holiday of an organization. No other object is linked to a holiday,
 * so it is always deleted.
 */
public class DeleteHolidayDAO implements DeleteableObjectPlugin {

	private static final long serialVersionUID = 1L;

	/**
	 * Deletes the holiday.
	 *
	 * @param idHoliday the id of the holiday to be deleted
	 * @param dtDeleteOnDate not used
	 * @param localizer not used
	 * @param objCustomDefined not used
	 * @return the deletion result with result code 0
	 * @throws DeleteException if the delete fails
	 */
	public DeletionResult deleteObject(ID idHoliday, Date dtDeleteOnDate, Localizer localizer, Object objCustomDefined) throws DeleteException {
		// Any failure throws, so reaching the result means the holiday was deleted.
		forceDeleteObject(idHoliday);
		DeletionResult dResult = new DeletionResult();
		// Code 0 means deleted, as in DeleteSkillDAO.
		dResult.setResultCode(0);
		return dResult;
	}

	/**
	 * Deletes the holiday; the same as deleteObject.
	 */
	public void forceDeleteObject(ID idHoliday) throws DeleteException {
		Jdmo dmo = new Jdmo(false);
		try {
			// The cascade delete is done by DAOUtil for the HOLIDAY table.
			DAOUtil.deleteObjectCascade(idHoliday, "HOLIDAY", dmo);
		} catch (JdmoException e) {
			throw new DeleteException(e);
		} finally {
			// The Jdmo is cleaned up whether or not the delete failed.
			dmo.cleanUp();
		}
	}

	/**
	 * Substitution does nothing for holidays.
	 */
	public void substituteObject(ID objID, ID substituteObjID, Date dtSubstituteDate) throws DeleteException {
	}

	public String convertType(Localizer localizer, boolean isPlural) {
		String rbKey = isPlural ? "OBJECT_HOLIDAY_PLURAL" : "OBJECT_HOLIDAY";
		// The plural flag picks the key in the BbmEjbBundle.
		return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", rbKey);
	}
}
