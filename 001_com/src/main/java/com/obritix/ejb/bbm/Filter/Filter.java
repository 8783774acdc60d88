package com.obritix.ejb.bbm.Filter;

import java.util.HashMap;

/**
 * A set of conditions on the columns of one table, turned into the text of a WHERE clause by
 * FilterDAO. Conditions are kept by a caller-chosen key, so setting the same key again replaces
 * the earlier condition. A filter may carry one filter that is ANDed and one that is ORed with it.
 *
 * Operators:
 * 0 less than, 1 less than or equal, 2 greater than, 3 greater than or equal, 4 equal,
 * 5 not equal, 6 LIKE, 7 NOT LIKE, 8 IN, 9 NOT IN.
 * For 8 and 9 the value is the text of the list, used as it is.
 */
public class Filter implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int OP_LESS = 0;
    public static final int OP_LESS_EQUAL = 1;
    public static final int OP_GREATER = 2;
    public static final int OP_GREATER_EQUAL = 3;
    public static final int OP_EQUAL = 4;
    public static final int OP_NOT_EQUAL = 5;
    public static final int OP_LIKE = 6;
    public static final int OP_NOT_LIKE = 7;
    public static final int OP_IN = 8;
    public static final int OP_NOT_IN = 9;

    /**
     * getFilterConditions returns this map itself, so changes made through the returned map change
     * this filter.
     */
    private HashMap m_mapFilterConditions = new HashMap();
    private Filter m_objAndFilter = null;
    private Filter m_objORFilter = null;

    public Filter()
    {
    }

    /**
     * Adds (or replaces) the condition kept under strKey.
     * @param strKey key of the condition
     * @param strProperty the column the condition tests
     * @param iOperator one of the operators listed above
     * @param objValue the value compared with
     */
    public void setUserDefinedProperty(String strKey, String strProperty, int iOperator, Object objValue)
    {
        m_mapFilterConditions.put(strKey, new FilterCondition(strProperty, iOperator, objValue));
    }

    /**
     * Removes the condition kept under strKey.
     */
    public void removeUserDefinedProperty(String strKey)
    {
        m_mapFilterConditions.remove(strKey);
    }

    /**
     * @return map of key to FilterCondition
     */
    public HashMap getFilterConditions()
    {
        return m_mapFilterConditions;
    }

    /**
     * Replaces any earlier ANDed filter; passing null removes it.
     */
    public void andFilter(Filter filter)
    {
        m_objAndFilter = filter;
    }

    /**
     * Replaces any earlier ORed filter; passing null removes it.
     */
    public void orFilter(Filter filter)
    {
        m_objORFilter = filter;
    }

    public Filter getAndFilter()
    {
        return m_objAndFilter;
    }

    public Filter getORFilter()
    {
        return m_objORFilter;
    }
}
