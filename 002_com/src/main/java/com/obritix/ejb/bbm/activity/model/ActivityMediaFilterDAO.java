package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.Filter.Filter;
import com.obritix.ejb.bbm.Filter.FilterCondition;
import com.obritix.ejb.bbm.Filter.FilterDAO;
import com.obritix.ejb.bbm.dao.DAOUtil;

/**
 * Filter DAO for activity media filters; restricts the filter to the
 * child organizations of the parent given in the filter.
 */

public class ActivityMediaFilterDAO extends FilterDAO {

	//Constructors
	public ActivityMediaFilterDAO (Filter objActivityMediaFilter)
	{
		super (objActivityMediaFilter);
	}

	/*
	  * Factory method
	  */
	public FilterDAO createFilterDAO (Filter objFilter)
	{
		 return new ActivityMediaFilterDAO (objFilter);
	}


	/**
	 * Runs only when the filter holds a parent ID condition; otherwise the filter is left
	 * unchanged.
	 */
	public void processFilterObject ()
	{
		ActivityMediaFilter objActivityMediaFilter = (ActivityMediaFilter)m_objFilter;

		FilterCondition fc = objActivityMediaFilter.m_fcParentID;
		if (fc == null)
		{
			// no parent;
			return;
		}

		ID objParentID = (ID)fc.m_objValue;

		Jdmo jdmo = null;

		try
		{
			// The Jdmo is released in finally whether the lookup succeeds or throws.
			jdmo = new Jdmo(false);

			StringBuffer strFilterText = DAOUtil.getChildOrganizationsBuffer(objParentID, jdmo);

			// A null buffer is stored as the literal text "NULL" so the property is always set
			// when the lookup succeeds.
			String strTemp = (strFilterText == null)?"NULL":new String(strFilterText);
			m_objFilter.setUserDefinedProperty("PID", "ID", 8, strTemp);
		}
		catch (Exception e)
		{
			// Any failure leaves the filter without the PID property; the exception is swallowed
			// and nothing is reported.
			e.getMessage();
			return;
		}
		finally
		{
			// clean up
			if (jdmo != null)
				jdmo.cleanUp();
		}

	}

}
