/*
 * Groups work-pattern history per work resource. Each map entry, keyed by resource ID with a
 * collection of work patterns as its value, becomes one item holding that ID and the converted
 * patterns. Item order follows the HashMap, which gives no fixed order.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CFEmployeeWorkPatternHistory implements java.io.Serializable
{
    private static final long  serialVersionUID = 1L;

    public ID                  workResourceID   = null;

    public CFEmployeeWorkPattern[]  workPatterns     = null;

    public static CFEmployeeWorkPatternHistory[] convert(HashMap from)
    {
        if (from == null) return null;

        CFEmployeeWorkPatternHistory[] to = new CFEmployeeWorkPatternHistory[from.size()];
        CFEmployeeWorkPatternHistory item;
        Map.Entry entry = null;
        int ix = 0;
        for (Iterator i = from.entrySet().iterator(); i.hasNext();)
        {
            entry = (Map.Entry) i.next(); // get this entry
            item = new CFEmployeeWorkPatternHistory();
            item.workResourceID = (ID) entry.getKey(); // id is hashmap key
            // Patterns go through CFUtil.sortDesc before conversion, so the array takes whatever
            // order that returns; each value must be a Collection of WorkResourceWorkPattern.
            item.workPatterns = CFEmployeeWorkPattern.convert(CFUtil.sortDesc((Collection) entry.getValue()));
            to[ix++] = item;
        }

        return to;
    }
}
