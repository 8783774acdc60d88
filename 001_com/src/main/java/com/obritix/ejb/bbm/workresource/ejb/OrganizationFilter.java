package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.Filter.Filter;

/**
 * A Filter for ORGANIZATION rows.
 */
public class OrganizationFilter extends Filter
{
    private static final long serialVersionUID = 1L;

    /**
     * Matches the organization name with the given operator (see Filter).
     */
    public void setOrganizationName(String strName, int iOperator)
    {
        // iOperator is one of the Filter operators, such as the OP_EQUAL that setParentID uses.
        setUserDefinedProperty("NAME", "NAME", iOperator, strName);
    }

    /**
     * Matches the direct children of the given organization.
     */
    public void setParentID(ID idParent)
    {
        // Matches one level only. Deeper descendants come from OrganizationDAO.getDescendantIDs.
        setUserDefinedProperty("PARENTID", "PARENTID", Filter.OP_EQUAL, idParent);
    }
}
