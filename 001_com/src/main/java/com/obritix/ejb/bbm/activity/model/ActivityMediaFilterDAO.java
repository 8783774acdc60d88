/*
 * Data-access wrapper for ActivityMediaFilter that can turn the filter's parent-organization
 * condition into a PID condition listing child organizations, fetched through a short-lived Jdmo
 * that is released before returning.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.Filter.Filter;
import com.obritix.ejb.bbm.Filter.FilterCondition;
import com.obritix.ejb.bbm.Filter.FilterDAO;
import com.obritix.ejb.bbm.dao.DAOUtil;

public class ActivityMediaFilterDAO extends FilterDAO {

	public ActivityMediaFilterDAO (Filter objActivityMediaFilter) {
		super(objActivityMediaFilter);
	}
	
	/**
	 * Builds a new DAO of this same type around the given filter.
	 */
	public FilterDAO createFilterDAO(Filter objFilter) {
		return new ActivityMediaFilterDAO(objFilter);
	}

	/*
	 * Filters for subordinate organizations if the parentID property exists.
	 */
	public void processFilterObject () {
		// A null condition means no organization restriction, so the filter is left unchanged.
		FilterCondition fc = ((ActivityMediaFilter) m_objFilter).m_fcParentID;
		if (fc == null) {
			return;
		}
		// The condition's value must be an ID; this cast sits outside the try.
		ID idOrganizationID = (ID) fc.m_objValue;
		
		Jdmo dmo = null;
		try	{
			dmo = new Jdmo(false);
			StringBuffer strFilterText = DAOUtil.getChildOrganizationsBuffer(idOrganizationID, dmo);
			// A null buffer is passed on as the text NULL.
			String strTemp = strFilterText == null?"NULL":new String(strFilterText);
			m_objFilter.setUserDefinedProperty("PID", "ID", 8, strTemp);			
		}
		catch (Exception e)	{
			// Any failure ends the method without adding the PID condition.
			e.getMessage();
			return;
		}
		finally {
			// Runs on success and failure alike, so the Jdmo is cleaned up either way.
			if (dmo != null) {
				dmo.cleanUp();
				dmo = null;
			}
		}
	}
}
