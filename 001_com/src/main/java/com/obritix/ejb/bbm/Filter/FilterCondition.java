package com.obritix.ejb.bbm.Filter;

/**
 * One condition of a Filter: a column, an operator (see Filter) and the value to compare with.
 */
public class FilterCondition implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * FilterDAO reads these fields directly. The operator is checked only when the text is built,
     * not here.
     */
    public String m_strProperty;
    public int    m_iOperator;
    public Object m_objValue;

    public FilterCondition(String strProperty, int iOperator, Object objValue)
    {
        m_strProperty = strProperty;
        m_iOperator = iOperator;
        m_objValue = objValue;
    }
}
