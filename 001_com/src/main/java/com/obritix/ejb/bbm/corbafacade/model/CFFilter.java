/*
 * Converts a Filter tree to and from a serializable form. Each node holds its conditions, keyed as
 * in the source, plus optional AND and OR child filters that are converted by recursion. Both
 * directions fill a root object the caller passes in, rather than creating it.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.Filter.Filter;
import com.obritix.ejb.bbm.Filter.FilterCondition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CORBA VO for Filter object
 */
public class CFFilter implements java.io.Serializable
{
    private static final long serialVersionUID    = 1L;

    /**
     * Stays null when the source filter has no conditions, instead of becoming an empty map.
     */
    public HashMap            m_mapFilterConditions = null;

    public CFFilter           m_objAndFilter      = null;

    public CFFilter           m_objORFilter       = null;

    /**
     * fc must be a non-null target and is returned; children get fresh CFFilter objects, and
     * recursion depth equals the depth of the AND/OR chain.
     */
    public static CFFilter convert(Filter f, CFFilter fc)
    {
        fc.m_objAndFilter = f.getAndFilter() == null ? null : convert(f.getAndFilter(), new CFFilter());
        fc.m_objORFilter = f.getORFilter() == null ? null : convert(f.getORFilter(), new CFFilter());
        HashMap entries = f.getFilterConditions();
        if (entries != null && !entries.isEmpty())
        {
            fc.m_mapFilterConditions = new HashMap();
            FilterCondition fcTrans = null;
            Map.Entry entry = null;
            for (Iterator it = entries.entrySet().iterator(); it.hasNext();)
            {
                entry = (Map.Entry) it.next();
                fcTrans = (FilterCondition) entry.getValue();
                fc.m_mapFilterConditions.put(entry.getKey(), CFFilterCondition.convert(fcTrans));
            }
        }
        return fc;
    }

    /**
     * On the way back each condition is applied through setUserDefinedProperty with the map key
     * turned into a string by toString, so non-string keys do not keep their original type.
     */
    public static Filter convert(CFFilter fc, Filter f)
    {
        if (fc.m_objAndFilter != null)
            f.andFilter(convert(fc.m_objAndFilter, new Filter()));
        if (fc.m_objORFilter != null)
            f.orFilter(convert(fc.m_objORFilter, new Filter()));
        HashMap entries = fc.m_mapFilterConditions;
        if (entries != null && !entries.isEmpty())
        {
            FilterCondition fcTrans = null;
            Map.Entry entry = null;
            for (Iterator it = entries.entrySet().iterator(); it.hasNext();)
            {
                entry = (Map.Entry) it.next();
                fcTrans = CFFilterCondition.convert((CFFilterCondition) entry.getValue());
                f.setUserDefinedProperty(entry.getKey().toString(), fcTrans.m_strProperty, fcTrans.m_iOperator,
                        fcTrans.m_objValue);
            }
        }
        return f;
    }
}
