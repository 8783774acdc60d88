package com.obritix.ejb.core.base;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;

/**
 * This is a interface that displayable objects should implement
 * e.g. so that they can be added to lists shown in the UI.
 */
public interface DisplayableObject {

	/**
	 * Get the unique ID of the object
	 *
	 *
	 * @return     ID
	 */
    public ID getID();

	/** 
	 * Get the Object Type.
     *
     * @return int
	 * */
    public int getType();
    
    /**
     * Get the DisplayName of this object
     *     
     * @param loc the localizer to use for i18n
     * @return DisplayName (as i18n String)
     */
    public String getDisplayName(Localizer loc);
}
