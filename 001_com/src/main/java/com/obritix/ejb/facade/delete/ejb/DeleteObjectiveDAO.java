package com.obritix.ejb.facade.delete.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.localization.Localizer;
import com.fenlevo.ejb.bbm.delete.DeleteException;
import com.fenlevo.ejb.bbm.delete.DeleteableObjectPlugin;
import com.fenlevo.ejb.bbm.delete.ejb.DAOUtil;
import com.fenlevo.ejb.bbm.delete.model.DeletionResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Helper class for deleting an objective. The delete cascades to its dependent objects.
 *
 */
public class DeleteObjectiveDAO implements DeleteableObjectPlugin {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns code 4 with the blocking organizations when any scorecard setup uses this objective
	 * as its default, otherwise code 0.
	 */
	private DeletionResult checkLinkedObjects(ID objID, Jdmo dmo) throws Exception {
				
		DeletionResult dResult = new DeletionResult();
		Collection colLinkedObjects = new ArrayList();
		StringBuffer strSQL = new StringBuffer();

		// Restrict "delete" if objective is being used by any SC Set Up Default
		strSQL
			.append("select org.ID, org.NAME ")
			.append("from ORGANIZATION org, SCORECARDSETUP st")
			.append("	where org.ID = st.ORGANIZATIONID AND st.DEFAULTOBJECTIVEID = ")
			.append(objID);	
		
		// The id is appended straight into the SQL text, so it must render as a plain value. Rows
		// come back as linked objects tagged with type 908 and the scorecard setup label.
		DAOUtil.loadLinkedObjects(colLinkedObjects, new String(strSQL), 908, "com.obritix.ejb.facade.l10n.FacadeEjbBundle", "OBJECT_SCORECARDSETUP", dmo);
		// Any single linked row blocks the delete; the caller gets the full list to show.
		if(colLinkedObjects.size() > 0) { 
			dResult.setResultCode(4);
			dResult.setLinkedObjects(colLinkedObjects);
			return dResult;
		}

		// No linked objects, all ok to delete.
		dResult.setResultCode(0);
		
		return dResult;
	}
							
	/**
	 * Deletes the objective and its dependent objects, unless it is still linked to other objects.
	 *  
	 * @param idObjective the id of the objective to be deleted
	 * @param dtDeleteOnDate not used
	 * @param localizer not used
	 * @param objCustomDefined not used
	 * @return the deletion result: code 0 if deleted, code 4 with the linked objects otherwise
	 * @throws DeleteException if the check or the delete fails
	 */

	public DeletionResult deleteObject(ID idObjective	, java.util.Date dtDeleteOnDate, Localizer localizer, Object objCustomDefined) throws DeleteException {

	    Jdmo dmo = new Jdmo(false); 
		
		try {

			// The check and the cascade share one data object, and the cascade runs only when the
			// check returned 0.
			DeletionResult dResult = checkLinkedObjects(idObjective, dmo);

			// Only delete when no linked objects were found
			switch (dResult.getResultCode()) {

				case 0: {

					// No Objects returned , so delete this object
					DAOUtil.deleteObjectCascade(idObjective, "OBJECTIVE", dmo);
					break;
				}

				default: break;
			}

			// The check result is returned unchanged, so code 4 means nothing was deleted.
			return dResult;
		
		} catch (Exception e) {					
			throw new DeleteException(e);

		} finally {
			dmo.cleanUp();

		}

	}

	/**
	 * Bypasses the scorecard setup check and cascades even when setups still point at this
	 * objective.
	 */
	public void forceDeleteObject(ID idObjective) throws DeleteException {
		
		Jdmo dmo = new Jdmo(false);
		
		try {
			
			DAOUtil.deleteObjectCascade(idObjective, "OBJECTIVE", dmo);

		} catch (Exception e) {					
			throw new DeleteException(e);

		} finally {
			dmo.cleanUp();

		}

	}


	public void substituteObject(ID objID, ID substituteObjID, java.util.Date dtSubstituteDate) throws DeleteException {
// No implementation of Substitute for this DAO

	}

	public String convertType(Localizer localizer, boolean isPlural) {
		// Both branches use the same key, so singular and plural read identically.
		String rbKey = isPlural ? "OBJECT_OBJECTIVE" : "OBJECT_OBJECTIVE";
		return localizer.i18n("com.obritix.ejb.facade.l10n.FacadeEjbBundle", rbKey);
	}
}
