/*
 * Converts employee work-pattern assignments between WorkResourceWorkPattern and this serializable
 * form, and turns a collection of them into an array. The two single-object converts mirror each
 * other field for field, with workPatternId mapped to the model's WorkPatternSID. Neither accepts
 * null, while the collection form returns null for a null collection.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * VO of WorkResourceWorkPattern.
 * 
 */
public class CFEmployeeWorkPattern implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public ID                 id               = null;

    public ID                 workResourceId   = null;

    public ID                 workPatternId    = null;

    /**
     * Starts at -1, as isActive starts at true, so an object that is never filled by convert
     * carries these values rather than Java's zero defaults.
     */
    public int                preference       = -1;

    public Date               startDate        = null;

    public Date               endDate          = null;

    public boolean            isActive         = true;

    public static CFEmployeeWorkPattern convert(WorkResourceWorkPattern from)
    {
        CFEmployeeWorkPattern to = new CFEmployeeWorkPattern();

        to.id = from.getID();
        to.workResourceId = from.getWorkResourceID();
        to.workPatternId = from.getWorkPatternSID();
        to.preference = from.getPreference();
        to.startDate = from.getStartTime();
        to.endDate = from.getEndTime();
        to.isActive = from.isActive();

        return to;
    }

    public static WorkResourceWorkPattern convert(CFEmployeeWorkPattern from)
    {
        WorkResourceWorkPattern to = new WorkResourceWorkPattern();

        to.setID(from.id);
        to.setWorkResourceID(from.workResourceId);
        to.setWorkPatternSID(from.workPatternId);
        to.setPreference(from.preference);
        to.setStartTime(from.startDate);
        to.setEndTime(from.endDate);
        to.setIsActive(from.isActive);

        return to;
    }

    /**
     * Elements must be non-null WorkResourceWorkPattern objects; the array follows the
     * collection's iteration order, so a sorted input stays sorted.
     */
    public static CFEmployeeWorkPattern[] convert(Collection from)
    {
        if (from == null) return null;

        CFEmployeeWorkPattern[] to = new CFEmployeeWorkPattern[from.size()];
        int ix = 0;
        for (Iterator i = from.iterator(); i.hasNext();)
            to[ix++] = CFEmployeeWorkPattern.convert((WorkResourceWorkPattern) i.next());

        return to;
    }
}
