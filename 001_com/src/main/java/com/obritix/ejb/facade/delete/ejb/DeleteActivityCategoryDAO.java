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
 * Implements the Delete Activity Category object plugin.
 *
 */
public class DeleteActivityCategoryDAO
	implements DeleteableObjectPlugin {
		
    private static final long serialVersionUID = 1L;
    /**
     * Returns a DeletionResult object containing a list of all objects that 
     * are linked to the ActivityCategory that is to be deleted. It does so by 
     * performing a select of all objects that are linked to the given object.
     * @param idActivityCategory ID - the ID of the ActivityCategory to check
     * @param dmo Jdmo - the JDMO object on which to perform the select
     * @exception Exception - if an error occurrs during execution
     */
    private DeletionResult checkLinkedObjects(ID idActivityCategory, Jdmo dmo)
        throws Exception
    {
        // Result codes used here are 3 when linked activities exist and 0 when the category has
        // none.
        DeletionResult dResult = new DeletionResult();
        Collection colLinkedObjects = new ArrayList();

        StringBuffer strSQL = new StringBuffer();

        // The ID is appended straight into the SQL text, so it must render as a bare numeric
        // literal.
        strSQL.append("select ID, NAME from ACTIVITY where ACTIVITYCATEGORYID=");
        strSQL.append(idActivityCategory);

        // Type code 1 and the OBJECT_ACTIVITY key label each linked activity found. Matches are
        // appended to colLinkedObjects.
        DAOUtil.loadLinkedObjects(
            colLinkedObjects,
            new String(strSQL),
            1,
            "com.obritix.ejb.bbm.l10n.BbmEjbBundle",
            "OBJECT_ACTIVITY",
            dmo);

        if (colLinkedObjects.size() > 0)
        {
            // linked objects found
            dResult.setResultCode(3);
            dResult.setLinkedObjects(colLinkedObjects);
            return dResult;
        }
        else
        {
            // no linked objects
            dResult.setResultCode(0);
            return dResult;
        }
    }

    /**
     * Deletes the object with the given ID, or marks it as deleted, depending
     * on the objects that are linked to it. If linked objects exist they are
     * returned in the DeletionResult and nothing is deleted.
     * @param idObject ID - Object to delete
     * @param dtDeleteOnDate Date - Date on which to delete the object.
     * @param localizer the Localizer object.
     * @param objCustomDefined Object - custom defined data.
     * @return DeletionResult.
     * @exception DeleteException
     */
    public DeletionResult deleteObject(
        ID idObject,
        Date dtDeleteOnDate,
        Localizer localizer,
        Object objCustomDefined)
        throws DeleteException {
            
		// The Jdmo is released in finally on every path, including exceptions.
		Jdmo dmo = new Jdmo(false);
		try {
            
            DeletionResult dResult = checkLinkedObjects(idObject, dmo);
            // Code 1 is never produced by this plugin's check, so the mark-as-deleted branch is
            // not reached here. Any other code falls through and changes nothing.
            switch(dResult.getResultCode())
            {
                case 3: // linked objects
                    break;
                case 0: // no linked objects
                    // Cascade delete runs only when no activity references the category.
                    DAOUtil.deleteObjectCascade(idObject, "ACTIVITYCATEGORY", dmo);
					break;
                case 1: // object marked for deletion
                    // Marks the object for deletion....
                    DAOUtil.markObjectAsDeleted(idObject, "ACTIVITYCATEGORY", dmo);
            }
            return dResult;
        }
        catch(Exception e)
        {
            // Every failure, whether from the select or the delete, surfaces as a DeleteException
            // wrapping the cause.
            throw new DeleteException(e);
        }
        finally 
		{
			dmo.cleanUp();
		}
     
    }

    /**
     * Substitutes this object with another one. Does nothing for this plugin.
     * @param objID ID - Object to delete from the data store
     * @param substituteObjID ID - the substitute object
     * @param dtSubstituteDate Date - Date of the substitution.
     * @exception DeleteException
     */
    public void substituteObject(
        ID objID,
        ID substituteObjID,
        Date dtSubstituteDate)
        throws DeleteException {}

    /**
     * Force deletes this object without checking linked objects. Does nothing
     * for this plugin.
     * @param objID ID - Object to delete from the data store
     * @exception DeleteException
     */
    public void forceDeleteObject(ID objID) throws DeleteException {}

    /**
     * Converts the type of the object that the plugin is to work on into 
     * another type. This is necessary in the case of Named Collections.
     * @param localizer the Localizer object.
     * @param isPlural boolean - need as string singular or plural
     * @return String - the singular or plural form
     */
    public String convertType(Localizer localizer, boolean isPlural)
    {
        // These keys name the activity type in the same bundle used for linked-object labels.
        String rbKey = isPlural
            ? "OBJECT_ACTIVITY_TYPE_PLURAL"
            : "OBJECT_ACTIVITY_TYPE";
        
        return localizer.i18n(
                "com.obritix.ejb.bbm.l10n.BbmEjbBundle", rbKey);
    }
}
