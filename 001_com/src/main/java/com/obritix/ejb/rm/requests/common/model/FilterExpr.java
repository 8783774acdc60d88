/*
 * Holds one filter condition as a left-hand field code, an operator code and an untyped right-hand
 * value.
 */
package com.obritix.ejb.rm.requests.common.model;

import java.util.List;

public class FilterExpr {

    /**
     * Codes are Integer objects, and the operator and left-hand groups reuse the same numbers, so
     * OP_IN.equals(LHS_ORGID) is true. A code only identifies a constant within its own group.
     */
    public static final Integer OP_IN = new Integer(1);
    public static final Integer OP_EQUALTO = new Integer(2);

    public static final Integer LHS_ORGID = new Integer(1);
    public static final Integer LHS_EMPID = new Integer(2);
    public static final Integer LHS_CAMPAIGNIDS = new Integer(3);
    public static final Integer LHS_REQUESTSTATUS = new Integer(4);
    public static final Integer LHS_BIDDERIDS = new Integer(5);
    
    private Integer m_lhs;
    private Integer m_operator;
    private Object m_rhs;
    
    public FilterExpr(Integer lhs, Integer operator, Object rhs) {
        m_lhs = lhs;
        m_operator = operator;
        m_rhs = rhs;
    }

    public Integer getLHS() {
        return m_lhs;
    }
    public void setLHS(Integer lhs) {
        m_lhs = lhs;
    }

    public Integer getOperator() {
        return m_operator;
    }
    public void setOperator(Integer operator) {
        m_operator = operator;
    }

    public Object getRHS() {
        return m_rhs;
    }
    public void setRHS(Object rhs) {
        m_rhs = rhs;
    }
    
    /**
     * Casts the right-hand value: null comes back as null, and a value that is not a List throws
     * ClassCastException.
     */
    public List getRHSAsList() {
        return (List)getRHS();
    }
}
