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
 * Helper class for deleting a Source System. 
 * 
 */
public class DeleteSourceSystemDAO implements DeleteableObjectPlugin {

	private static final long serialVersionUID = 1L;

	/** 
	 * Check for KPIs that use this source system.
	 */
	private DeletionResult checkLinkedObjects(ID idSourceSystem, Jdmo dmo) throws Exception {
				
		DeletionResult dResult = new DeletionResult();
		Collection colLinkedKpis = new ArrayList();
		StringBuffer strSQL = new StringBuffer();

		// If SOURCESYSTEM used by as SOURCE MEASURE SYSTEM on any KPIs can't Delete			
		strSQL
			.append("select distinct A.KPIID AS ID, B.NAME ")
			.append("from KPISOURCEMEASURE A, KPI B ")
			.append("where A.KPIID=B.ID ")
			.append("and A.SOURCEMEASURESYSTEMID in (")
			.append("select distinct ID from SOURCEMEASURESYSTEM ") 
			.append("where SOURCESYSTEMID = ")
			.append(idSourceSystem)
			.append(")");
			
		
		// The id is concatenated into the SQL. Linked KPIs use type 901 and the KPI label, same as
		// the source measure check.
		DAOUtil.loadLinkedObjects(colLinkedKpis, new String(strSQL), 901, "com.obritix.ejb.facade.l10n.FacadeEjbBundle", "OBJECT_KPI", dmo);		
		// Any linked KPI blocks the delete with code 4 and the full list.
		if(colLinkedKpis.size() > 0) { 
			dResult.setResultCode(4);
			dResult.setLinkedObjects(colLinkedKpis);
			return dResult;
		}


			
		//If no failures above then ok to delete..
		dResult.setResultCode(0);
		
		return dResult;
	}
							
	/**
	 * Deletes the source system and its dependent objects, unless it is still used by KPIs.
	 *  
	 * @param idSourceSystem the id of the source system to be deleted
	 * @param dtDeleteOnDate not used
	 * @param localizer not used
	 * @param objCustomDefined not used
	 * @return the deletion result: code 0 if deleted, code 4 with the linked KPIs otherwise
	 * @throws DeleteException if the check or the delete fails
	 */

	public DeletionResult deleteObject(ID idSourceSystem	, java.util.Date dtDeleteOnDate, Localizer localizer, Object objCustomDefined) throws DeleteException {

	    Jdmo dmo = new Jdmo(false); 
		
		try {

			// The cascade runs only on code 0; otherwise the result with linked KPIs is returned
			// as is.
			DeletionResult dResult = checkLinkedObjects(idSourceSystem, dmo);

			// Only delete when no linked objects were found
			switch (dResult.getResultCode()) {

				case 0: {

					// No Objects returned , so delete this object
					DAOUtil.deleteObjectCascade(idSourceSystem, "SOURCESYSTEM", dmo);
					break;
				}

				default: break;
			}

			return dResult;
		
		} catch (Exception e) {					
			throw new DeleteException(e);

		} finally {
			dmo.cleanUp();

		}

	}

	/**
	 * Cascades without the KPI check, ignoring KPIs that still use this source system.
	 */
	public void forceDeleteObject(ID idSourceSystem) throws DeleteException {
		
		Jdmo dmo = new Jdmo(false);
		
		try {
			
			DAOUtil.deleteObjectCascade(idSourceSystem, "SOURCESYSTEM", dmo);

		} catch (Exception e) {					
			throw new DeleteException(e);

		} finally {
			dmo.cleanUp();

		}

	}


	/**
	 * Substitution does nothing for source systems and reports no error.
	 */
	public void substituteObject(ID objID, ID substituteObjID, java.util.Date dtSubstituteDate) throws DeleteException {
// No implementation of Substitute for this DAO

	}

	public String convertType(Localizer localizer, boolean isPlural) {
		// Both branches use the same key, so singular and plural read identically.
		String rbKey = isPlural ? "OBJECT_SOURCE_SYSTEM" : "OBJECT_SOURCE_SYSTEM";
		return localizer.i18n("com.obritix.ejb.facade.l10n.FacadeEjbBundle", rbKey);
	}
}
