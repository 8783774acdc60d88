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
 * Helper class for deleting one or more queues. 
 * 
 */
public class DeleteQueueDAO implements DeleteableObjectPlugin {

	private static final long serialVersionUID = 1L;

	/** 
	 * No linked objects are checked for queues; the queue may always be deleted.
	 */
	private DeletionResult checkLinkedObjects(ID idQueue, Jdmo dmo) throws Exception {
				
		DeletionResult dResult = new DeletionResult();
		Collection colLinkedObjects = new ArrayList();				

		dResult.setResultCode(0);
		
		return dResult;
	}
							
	/**
	 * Deletes the queue and its dependent objects, unless it is still linked to other objects.
	 *  
	 * @param idQueue the id of the queue to be deleted
	 * @param dtDeleteOnDate not used
	 * @param localizer not used
	 * @param objCustomDefined not used
	 * @return the deletion result with result code 0 when deleted
	 * @throws DeleteException if the check or the delete fails
	 */

	public DeletionResult deleteObject(ID idQueue	, java.util.Date dtDeleteOnDate, Localizer localizer, Object objCustomDefined) throws DeleteException {

	    Jdmo dmo = new Jdmo(false); 
		
		try {

			// Kept in the same shape as the other DAOs so a future check only needs filling in
			// here.
			DeletionResult dResult = checkLinkedObjects(idQueue, dmo);

			// Only delete when no linked objects were found
			switch (dResult.getResultCode()) {

				case 0: {

					// No Objects returned , so delete this object
					DAOUtil.deleteObjectCascade(idQueue, "QUEUE", dmo);
					break;
				}

				default: break;
			}

			return dResult;
		
		} catch (Exception e) {					
			// Any failure in the check or cascade surfaces as DeleteException after cleanup.
			throw new DeleteException(e);

		} finally {
			dmo.cleanUp();

		}

	}

	/**
	 * Same effect as deleteObject here, because the check never blocks.
	 */
	public void forceDeleteObject(ID idQueue) throws DeleteException {
		
		Jdmo dmo = new Jdmo(false);
		
		try {
			
			DAOUtil.deleteObjectCascade(idQueue, "QUEUE", dmo);

		} catch (Exception e) {					
			throw new DeleteException(e);

		} finally {
			dmo.cleanUp();

		}

	}


	/**
	 * Substitution does nothing for queues and reports no error.
	 */
	public void substituteObject(ID objID, ID substituteObjID, java.util.Date dtSubstituteDate) throws DeleteException {
// No implementation of Substitute for this DAO

	}

	public String convertType(Localizer localizer, boolean isPlural) {
		// Unlike objective and source DAOs, queues have a distinct plural key.
		String rbKey = isPlural ? "OBJECT_QUEUE_PLURAL" : "OBJECT_QUEUE";
		return localizer.i18n("com.obritix.ejb.facade.l10n.FacadeEjbBundle", rbKey);
	}
}
