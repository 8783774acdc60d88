/*
 * Splits a mixed list of event templates into floating and recurring templates and converts each
 * to its serializable form, keeping input order within each array. convertListGroup repeats this
 * per sub-list and keeps the order of the sub-lists.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CFEventTemplateCollection implements java.io.Serializable
{
    private static final long        serialVersionUID   = 1L;

    // grouped to hold floating and recurring event templates
    public CFFloatingEventTemplate[]  floatingTemplates;

    public CFRecurringEventTemplate[] recurringTemplates;

    public static CFEventTemplateCollection convert(Collection from)
    {
        if (from == null) return null;

        CFEventTemplateCollection to = new CFEventTemplateCollection();
        Object obj = null;

        ArrayList<CFFloatingEventTemplate> floatings = new ArrayList<CFFloatingEventTemplate>();
        ArrayList<CFRecurringEventTemplate> recurrings = new ArrayList<CFRecurringEventTemplate>();

        for (Iterator i = from.iterator(); i.hasNext();)
        {
            obj = i.next();
            // Elements that are not a FloatingEventTemplate are cast to RecurringEventTemplate; a
            // null element also lands here and is passed on to CFRecurringEventTemplate.convert.
            if (obj instanceof FloatingEventTemplate)
                floatings.add(CFFloatingEventTemplate.convert((FloatingEventTemplate) obj));
            else
                recurrings.add(CFRecurringEventTemplate.convert((RecurringEventTemplate) obj));
        }

        // Either array is left null when no template of its kind was found, so callers must check
        // for null, not just for length.
        if (floatings.size() > 0)
        {
            to.floatingTemplates = new CFFloatingEventTemplate[floatings.size()];
            to.floatingTemplates = floatings.toArray(to.floatingTemplates);
        }

        if (recurrings.size() > 0)
        {
            to.recurringTemplates = new CFRecurringEventTemplate[recurrings.size()];
            to.recurringTemplates = recurrings.toArray(to.recurringTemplates);
        }

        return to;
    }

    public static CFEventTemplateCollection[] convertListGroup(Collection from)
    {
        if (from == null) return null;

        CFEventTemplateCollection[] to = new CFEventTemplateCollection[from.size()];
        ArrayList subList = null;
        int ix = 0;
        for (Iterator i = from.iterator(); i.hasNext();)
        {
            // Each sub-list must be an ArrayList; an empty one yields a group whose two arrays are
            // both null.
            subList = (ArrayList) i.next();
            to[ix] = convert(subList);
            ix++;
        }

        return to;
    }

}
