/*
 * Package-private carrier for one filter condition, used by CFFilter. It copies the property name,
 * operator code and value in both directions, sharing the value object by reference.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.Filter.FilterCondition;

class CFFilterCondition implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public String             m_strProperty;

    public int                m_iOperator;

    public Object             m_objValue;

    static CFFilterCondition convert(FilterCondition fc)
    {
        CFFilterCondition cfFC = new CFFilterCondition();
        cfFC.m_strProperty = fc.m_strProperty;
        cfFC.m_iOperator = fc.m_iOperator;
        cfFC.m_objValue = fc.m_objValue;

        return cfFC;
    }

    static FilterCondition convert(CFFilterCondition cfFC)
    {
        return new FilterCondition(cfFC.m_strProperty, cfFC.m_iOperator, cfFC.m_objValue);
    }
}
