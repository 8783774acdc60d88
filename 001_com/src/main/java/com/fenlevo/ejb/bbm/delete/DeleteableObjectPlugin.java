package com.fenlevo.ejb.bbm.delete;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.fenlevo.ejb.bbm.delete.model.DeletionResult;

import java.io.Serializable;
import java.util.Date;

/**
 * Deletes the objects of one type. The DeleteManager hands each delete to the plugin of the
 * object's type.
 */
public interface DeleteableObjectPlugin extends Serializable
{
	/**
	 * Deletes the object, or only marks it as deleted, unless other objects are linked to it; those
	 * are returned in the DeletionResult.
	 *
	 * @param objID the object to delete
	 * @param dtDeleteOnDate the date on which to delete the object
	 * @param localizer the localizer of the caller
	 * @param objCustomDefined data the plugin defines itself
	 */
	public DeletionResult deleteObject(ID objID, Date dtDeleteOnDate, Localizer localizer, Object objCustomDefined)
		throws DeleteException;

	/**
	 * Deletes the object and what depends on it without checking linked objects.
	 */
	public void forceDeleteObject(ID objID) throws DeleteException;

	/**
	 * Puts the substitute in the place of the object from the date on.
	 */
	public void substituteObject(ID objID, ID substituteObjID, Date dtSubstituteDate) throws DeleteException;

	/**
	 * @return the localized name of the object type
	 */
	public String convertType(Localizer localizer, boolean isPlural);
}
