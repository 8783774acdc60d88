/*
 * Maps EmployeeWage records one way into serializable wage entries holding a wage with its start
 * and end dates.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.workresource.model.EmployeeWage;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * VO of EmployeeWage.
 * 
 */
public class CFEmployeeWage implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public double             wage;

    public Date               startDate;

    public Date               endDate;

    /**
     * Unlike the collection form, there is no null check here: a null from throws
     * NullPointerException.
     */
    public static CFEmployeeWage convert(EmployeeWage from)
    {
        CFEmployeeWage to = new CFEmployeeWage();

        to.wage = from.getWage();
        to.startDate = from.getStartTime();
        to.endDate = from.getEndTime();

        return to;
    }

    /**
     * A null collection yields null; each element must be a non-null EmployeeWage, and the array
     * keeps the collection's iteration order.
     */
    public static CFEmployeeWage[] convert(Collection from)
    {
        if (from == null) return null;

        CFEmployeeWage[] to = new CFEmployeeWage[from.size()];
        int ix = 0;

        for (Iterator i = from.iterator(); i.hasNext();)
            to[ix++] = CFEmployeeWage.convert((EmployeeWage) i.next());

        return to;
    }
}
