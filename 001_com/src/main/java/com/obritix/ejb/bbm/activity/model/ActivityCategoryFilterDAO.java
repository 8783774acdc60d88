package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.Filter.Filter;
import com.obritix.ejb.bbm.Filter.FilterCondition;
import com.obritix.ejb.bbm.Filter.FilterDAO;
import com.obritix.ejb.bbm.dao.DAOUtil;

/**
 * A FilterDAO for ActivityCategoryFilter. The filter passed to it is expected to be an
 * ActivityCategoryFilter, because processFilterObject casts it.
 */
public class ActivityCategoryFilterDAO extends FilterDAO{
    
    public ActivityCategoryFilterDAO(Filter objActivityCategoryFilter) {
        super(objActivityCategoryFilter);
    }

    /**
     * A factory that wraps the given filter in a new DAO of this same type.
     */
    public FilterDAO createFilterDAO(Filter objFilter) {
        return (new ActivityCategoryFilterDAO(objFilter));
    }

    /**
     * ActivityCategory's OrganizationIds equal to the set of all child organizations of the given ID.
     *
     */
    public void processFilterObject() {
        // This cast throws ClassCastException if the filter is not an ActivityCategoryFilter.
        FilterCondition fc = ((ActivityCategoryFilter)m_objFilter).m_fcParentID;
        if(fc == null) return;
        
        ID id = (ID)fc.m_objValue;
        
        // first get the list of descendant organization ids
        Jdmo dmo = null;
        // A new Jdmo is created on every call. This method does not close it.
        dmo = new Jdmo(false);
        StringBuffer strFilterText = DAOUtil.getChildOrganizationsBuffer(id, dmo);
 
        // A null buffer means no child organizations were found. The literal "NULL" is then
        // passed, so the added condition is still well formed.
        String strTemp = strFilterText == null ? "NULL" : new String(strFilterText);
        // operator 8 with the id list, or "NULL" when no child organizations were found
        m_objFilter.setUserDefinedProperty("PID", "ID", 8, strTemp);
    }
}
