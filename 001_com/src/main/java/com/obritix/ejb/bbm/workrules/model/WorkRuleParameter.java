/*
 * Holds one ordered work-rule parameter whose type code, fixed at construction, decides which
 * single value field is filled. The four constructors differ by value kind (int, double,
 * TimeOfDay, ID), and each rejects type codes it cannot store. Each typed getter checks the code
 * and throws WorkRuleException on a mismatch. Equality, hashing and sort order rest only on the
 * order number, so parameters with the same order collapse in sets regardless of type or value.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeOfDay;

import java.io.Serializable;

public class WorkRuleParameter implements Serializable, Comparable<WorkRuleParameter> {
    private static final long serialVersionUID = -8195704677440010853L;

    // various parameter types
    public static final int NOVALUE = -1;
    /**
     * Type codes kept in m_eType. A parameter built with the no-argument constructor keeps NOVALUE
     * (-1), so every typed getter throws for it.
     */
    public static final int INT = 0;
    public static final int DOUBLE = 1;
    public static final int TIME = 2;
    public static final int CLAUSE = 3;
    public static final int ACTIVITY = 4;
    public static final int ACTIVITYCATEGORY = 5;
    public static final int WEEKDAY = 6;
    public static final int ELEMENT = 7;
    public static final int PARTOFDAY = 8;
    public static final int SHIFT = 9;
    /**
     * Part-of-day values are separate from the type codes even though the numbers overlap: 0 is
     * both INT and PARTOFDAY_ANYTIME.
     */
    public static final int PARTOFDAY_ANYTIME = 0;
    public static final int PARTOFDAY_MORNING = 1;
    public static final int PARTOFDAY_AFTERNOON = 2;
    public static final int PARTOFDAY_EVENING = 3;
    public static final int PARTOFDAY_NIGHT = 4;

    /**
     * Only one value field is meaningful per type. m_nValue serves INT, CLAUSE, WEEKDAY, ELEMENT
     * and PARTOFDAY, m_dValue serves DOUBLE, m_tValue serves TIME, and m_idValue serves ACTIVITY,
     * ACTIVITYCATEGORY and SHIFT.
     */
    private int m_nOrder = NOVALUE;
    private int m_eType = NOVALUE;
    private int m_nValue = NOVALUE;
    private double m_dValue = -1.0d;
    private TimeOfDay m_tValue = null;
    private ID m_idValue = null;

    public WorkRuleParameter() {
    }

    public WorkRuleParameter(int nOrder, int eType, int nValue) throws WorkRuleException {
        m_nOrder = nOrder;
        m_eType = eType;
        // WEEKDAY, ELEMENT and PARTOFDAY are also accepted by the ID constructor, and both paths
        // put the value in m_nValue.
        if (eType != INT &&
                eType != CLAUSE &&
                eType != WEEKDAY &&
                eType != ELEMENT &&
                eType != PARTOFDAY) {
            throw new WorkRuleException("illegal type");
        }
        m_nValue = nValue;
    }

    public WorkRuleParameter(int nOrder, int eType, double dValue) throws WorkRuleException {
        m_nOrder = nOrder;
        m_eType = eType;
        if (eType != DOUBLE) {
            throw new WorkRuleException("illegal type");
        }
        m_dValue = dValue;
    }

    public WorkRuleParameter(int nOrder, int eType, TimeOfDay tValue) throws WorkRuleException {
        m_nOrder = nOrder;
        m_eType = eType;
        if (eType != TIME) {
            throw new WorkRuleException("illegal type");
        }
        m_tValue = tValue;
    }

    public WorkRuleParameter(int nOrder, int eType, ID idValue) throws WorkRuleException {
        m_nOrder = nOrder;
        m_eType = eType;
        if (eType != ACTIVITY &&
                eType != ACTIVITYCATEGORY &&
                eType != WEEKDAY &&
                eType != ELEMENT &&
                eType != SHIFT &&
                eType != PARTOFDAY) {
            throw new WorkRuleException("illegal type");
        }
        // These three types are stored as ints even when given as an ID, so their getters behave
        // the same for both constructors. For example, an ID whose toString gives "5" stores 5,
        // while non-numeric text makes Integer.parseInt throw NumberFormatException.
        if (eType == WEEKDAY || eType == ELEMENT || eType == PARTOFDAY) {
            m_nValue = Integer.parseInt(idValue.toString());    // ID really is integer value
        } else {
            m_idValue = idValue;
        }
    }

    public int getType() {
        return m_eType;
    }

    public int getOrder() {
        return m_nOrder;
    }

    /**
     * WEEKDAY also lives in m_nValue but is refused here; it is read through getWeekDayValue, and
     * CLAUSE through getClauseValue.
     */
    public int getIntValue() throws WorkRuleException {
        if (m_eType != INT && m_eType != ELEMENT && m_eType != PARTOFDAY) {
            throw new WorkRuleException("illegal type");
        }
        return m_nValue;
    }

    public int getWeekDayValue() throws WorkRuleException {
        if (m_eType != WEEKDAY) {
            throw new WorkRuleException("illegal type");
        }
        return m_nValue;
    }

    public int getClauseValue() throws WorkRuleException {
        if (m_eType != CLAUSE) {
            throw new WorkRuleException("illegal type");
        }
        return m_nValue;
    }

    public double getDoubleValue() throws WorkRuleException {
        if (m_eType != DOUBLE) {
            throw new WorkRuleException("illegal type");
        }
        return m_dValue;
    }

    public TimeOfDay getTimeValue() throws WorkRuleException {
        if (m_eType != TIME) {
            throw new WorkRuleException("illegal type");
        }
        return m_tValue;
    }


    public ID getActivityIDValue() throws WorkRuleException {
        if (m_eType != ACTIVITY) {
            throw new WorkRuleException("illegal type");
        }
        return m_idValue;
    }

    public ID getShiftIDValue() throws WorkRuleException {
        if (m_eType != SHIFT) {
            throw new WorkRuleException("illegal type");
        }
        return m_idValue;
    }

    /**
     * Only an ACTIVITY parameter's ID can be replaced after construction; no setter exists for the
     * type or the order.
     */
    public void setActivityIDValue(ID idActivity) throws WorkRuleException {
        if (m_eType != ACTIVITY) {
            throw new WorkRuleException("illegal type");
        }
        m_idValue = idActivity;
    }

    public ID getActivityCategoryIDValue() throws WorkRuleException {
        if (m_eType != ACTIVITYCATEGORY) {
            throw new WorkRuleException("illegal type");
        }
        return m_idValue;
    }

    /**
     * Int-backed types are rendered as decimal text and ID types through ID.toString. An
     * unrecognised type such as NOVALUE yields an empty string.
     */
    public String getValueString() {
        if (m_eType == INT) {
            return "" + m_nValue;
        } else if (m_eType == DOUBLE) {
            return "" + m_dValue;
        } else if (m_eType == TIME) {
            return m_tValue.toString();
        } else if (m_eType == CLAUSE) {
            return "" + m_nValue;
        } else if (m_eType == ACTIVITY) {
            return m_idValue.toString();
        } else if (m_eType == ACTIVITYCATEGORY) {
            return m_idValue.toString();
        } else if (m_eType == WEEKDAY) {
            return "" + m_nValue;
        } else if (m_eType == ELEMENT) {
            return "" + m_nValue;
        } else if (m_eType == PARTOFDAY) {
            return "" + m_nValue;
        } else if (m_eType == SHIFT) {
            return m_idValue.toString();
        }
        return "";
    }

    public boolean equals(Object o) {
        // Check for reference equality.
        if (this == o) {
            return true;
        }

        if (!(o instanceof WorkRuleParameter)) {
            return false;
        }
        // Same-order parameters with different types or values count as equal, matching hashCode
        // and compareTo.
        WorkRuleParameter n = (WorkRuleParameter) o;
        // only the order is compared
        if (m_nOrder == n.getOrder()) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        //initialise hash to a prime number
        int hash = 17;
        //multiply by a prime number each time we want to combine a property's
        //hash code with the overall hash code
        hash = 31 * hash + m_nOrder;
        // For order 3 this gives 31*17+3 = 530, so equal orders always hash alike.
        return hash;
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(WorkRuleParameter o) {
        WorkRuleParameter n = o;
        // Sorts ascending by order. Explicit comparisons instead of subtraction avoid int overflow
        // for extreme orders such as Integer.MIN_VALUE.
        if (m_nOrder < n.getOrder()) {
            return -1;
        } else if (m_nOrder > n.getOrder()) {
            return 1;
        } else {
            return 0;
        }
    }
}
