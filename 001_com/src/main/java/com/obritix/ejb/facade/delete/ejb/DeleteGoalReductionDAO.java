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
 * Helper class for deleting a goal reduction. Implementation of the deletable objects BBM.
 * 
 *
 */
public class DeleteGoalReductionDAO implements DeleteableObjectPlugin {

	private static final long serialVersionUID = 1L;

	/**
	 * Deletes the goal reduction and its dependent objects.
	 *  
	 * @param idObjective the id of the goal reduction to be deleted
	 * @param dtDeleteOnDate not used
	 * @param localizer not used
	 * @param objCustomDefined not used
	 * @return the deletion result with result code 0
	 * @throws DeleteException if the delete fails
	 */

	public DeletionResult deleteObject(ID idObjective, java.util.Date dtDeleteOnDate, Localizer localizer, Object objCustomDefined) throws DeleteException {
		
		Jdmo dmo = new Jdmo(false);

		try {

			// Delete object.

			DAOUtil.deleteObjectCascade(idObjective, "GOALREDUCTION", dmo);

			DeletionResult dResult = new DeletionResult();
			dResult.setResultCode(0);
			return dResult;

		} catch (JdmoException e) {
			throw new DeleteException(e);

		} finally {
			dmo.cleanUp();

		}

	}

	public void forceDeleteObject(ID idObjective) throws DeleteException {
		
		// Force delete skips any linked-object check and cascades straight away, same as
		// deleteObject here.
		Jdmo dmo = new Jdmo(false);
		
		try {
			
			DAOUtil.deleteObjectCascade(idObjective, "GOALREDUCTION", dmo);

		} catch (Exception e) {					
			// Every exception, checked or not, is wrapped so callers only see DeleteException.
			throw new DeleteException(e);

		} finally {
			// Cleanup runs whether the cascade succeeded or threw.
			dmo.cleanUp();

		}
					
	}


	/**
	 * Substitution does nothing for goal reductions and reports no error.
	 */
	public void substituteObject(ID objID, ID substituteObjID, java.util.Date dtSubstituteDate) throws DeleteException {
		

	}

	public String convertType(Localizer localizer, boolean isPlural) {
		String rbKey = isPlural ? "OBJECT_GOAL_PLURAL" : "OBJECT_GOAL";
		// The goal keys are used for goal reductions, so they show under the goal name.
		return localizer.i18n("com.obritix.ejb.facade.l10n.FacadeEjbBundle", rbKey);
	}
}
