package com.obritix.ejb.bbm.Filter;

import com.obritix.common.jdmo.JdmoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Turns a Filter into the text of a WHERE clause over the table aliased "A". Subclasses may add
 * conditions in processFilterObject before the text is built, and create the DAO used for the
 * ANDed and ORed filters in createFilterDAO.
 */
public class FilterDAO
{
    private static final String[] OPERATORS = { "<", "<=", ">", ">=", "=", "<>", "LIKE", "NOT LIKE", "IN", "NOT IN" };

    protected Filter m_objFilter;

    public FilterDAO(Filter objFilter)
    {
        m_objFilter = objFilter;
    }

    /**
     * Creates the DAO for a sub-filter.
     */
    public FilterDAO createFilterDAO(Filter objFilter)
    {
        return new FilterDAO(objFilter);
    }

    /**
     * Hook to add conditions to the filter before its text is built.
     */
    public void processFilterObject()
    {
    }

    /**
     * Builds the WHERE clause text of the filter, without the WHERE keyword; empty when the filter
     * has no conditions.
     */
    public StringBuffer getFilterText()
    {
        StringBuffer sb = new StringBuffer();
        if (m_objFilter == null)
        {
            return sb;
        }
        // Runs before the conditions are read, so conditions a subclass adds are part of the text.
        // It runs again on every call and for each sub-filter DAO.
        processFilterObject();

        // Keys are sorted so the same filter always gives the same text.
        List keys = new ArrayList(m_objFilter.getFilterConditions().keySet());
        Collections.sort(keys);
        for (Iterator it = keys.iterator(); it.hasNext();)
        {
            FilterCondition fc = (FilterCondition) m_objFilter.getFilterConditions().get(it.next());
            if (sb.length() > 0)
            {
                sb.append(" AND ");
            }
            sb.append(getConditionText(fc));
        }

        Filter andFilter = m_objFilter.getAndFilter();
        if (andFilter != null)
        {
            // Sub-filters go through createFilterDAO, so a subclass's hook applies to them too. A
            // filter that reaches itself again through its AND or OR chain never ends the
            // recursion.
            StringBuffer sbAnd = createFilterDAO(andFilter).getFilterText();
            if (sbAnd.length() > 0)
            {
                // Both sides are bracketed so the later OR groups correctly. Conditions c1, c2
                // with AND filter a and OR filter o give "((c1 AND c2) AND (a)) OR (o)".
                sb = sb.length() > 0 ? new StringBuffer("(" + sb + ") AND (" + sbAnd + ")") : sbAnd;
            }
        }
        Filter orFilter = m_objFilter.getORFilter();
        if (orFilter != null)
        {
            StringBuffer sbOr = createFilterDAO(orFilter).getFilterText();
            if (sbOr.length() > 0)
            {
                // When this filter has no text of its own, the OR text is returned alone and
                // unbracketed.
                sb = sb.length() > 0 ? new StringBuffer("(" + sb + ") OR (" + sbOr + ")") : sbOr;
            }
        }
        return sb;
    }

    protected String getConditionText(FilterCondition fc)
    {
        // Checked before OPERATORS is indexed, so an unknown operator gives a message naming the
        // column instead of an ArrayIndexOutOfBoundsException.
        if (fc.m_iOperator < 0 || fc.m_iOperator >= OPERATORS.length)
        {
            throw new IllegalArgumentException("Unknown filter operator " + fc.m_iOperator + " for " + fc.m_strProperty);
        }
        String strColumn = "A." + fc.m_strProperty;
        if (fc.m_objValue == null)
        {
            // A null value always becomes a NULL test. OP_NOT_EQUAL gives IS NOT NULL, and every
            // other operator, including <, LIKE and IN, gives IS NULL.
            return strColumn + (fc.m_iOperator == Filter.OP_NOT_EQUAL ? " IS NOT NULL" : " IS NULL");
        }
        if (fc.m_iOperator == Filter.OP_IN || fc.m_iOperator == Filter.OP_NOT_IN)
        {
            String strList = fc.m_objValue.toString().trim();
            // A list given without brackets, e.g. "1, 2" for property ID, becomes "A.ID IN (1,
            // 2)". A list already starting with "(" is used as it is.
            if (!strList.startsWith("("))
            {
                strList = "(" + strList + ")";
            }
            return strColumn + " " + OPERATORS[fc.m_iOperator] + " " + strList;
        }
        return strColumn + " " + OPERATORS[fc.m_iOperator] + " " + toLiteral(fc.m_objValue);
    }

    /**
     * The value as an SQL literal, through JdmoUtil.asSqlLiteral (numbers and IDs as they are,
     * booleans as 1 or 0, dates and strings quoted with quotes doubled).
     */
    protected String toLiteral(Object value)
    {
        return JdmoUtil.asSqlLiteral(value);
    }
}
