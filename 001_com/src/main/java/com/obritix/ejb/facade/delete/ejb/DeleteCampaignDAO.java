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
 * Helper class for deleting a campaign. The delete cascades to its dependent objects.
 * 
 */
public class DeleteCampaignDAO implements DeleteableObjectPlugin {

	private static final long serialVersionUID = 1L;

	/**
	 * Deletes the campaign and its dependent objects.
	 *  
	 * @param idCampaign the id of the campaign to be deleted
	 * @param dtDeleteOnDate not used
	 * @param localizer not used
	 * @param objCustomDefined not used
	 * @return the deletion result with result code 0
	 * @throws DeleteException if the delete fails
	 */

	public DeletionResult deleteObject(ID idCampaign, java.util.Date dtDeleteOnDate, Localizer localizer, Object objCustomDefined) throws DeleteException {
		
		// The data object is created outside the try so the finally block can always release it,
		// on success and on failure.
		Jdmo dmo = new Jdmo(false);

		try {

			// Delete object.

			DAOUtil.deleteObjectCascade(idCampaign, "CAMPAIGN", dmo);

			DeletionResult dResult = new DeletionResult();
			dResult.setResultCode(0);
			return dResult;

		} catch (JdmoException e) {
			// Only JdmoException is wrapped here; unchecked exceptions from the cascade pass
			// through unwrapped, though cleanUp still runs.
			throw new DeleteException(e);

		} finally {
			dmo.cleanUp();

		}

	}

	/**
	 * Substitution does nothing for campaigns; callers get no error and no change.
	 */
	public void substituteObject(ID objID, ID substituteObjID, java.util.Date dtSubstituteDate) throws DeleteException {

	}

	/**
	 * Force delete does nothing for campaigns, so a campaign is removed only through deleteObject.
	 */
	public void forceDeleteObject(ID objID) throws DeleteException {

	}

	public String convertType(Localizer localizer, boolean isPlural) {
		String rbKey = isPlural ? "OBJECT_CAMPAIGN_PLURAL" : "OBJECT_CAMPAIGN";
		// Singular and plural use separate resource keys in the facade bundle.
		return localizer.i18n("com.obritix.ejb.facade.l10n.FacadeEjbBundle", rbKey);
	}
}
