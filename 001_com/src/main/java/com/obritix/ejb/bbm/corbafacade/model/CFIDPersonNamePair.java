/*
 * Copies an ID with its person-name parts into a serializable form, either one at a time or as an
 * array built from a collection.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDPersonNamePair;

import java.util.Collection;
import java.util.Iterator;

public class CFIDPersonNamePair implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public ID        id;

    public String    lastName;

    public String    firstName;

    public String    middleInitial;

    public String    surName;

    static public CFIDPersonNamePair convert(IDPersonNamePair from)
    {
        if (from == null) return null;

        CFIDPersonNamePair to = new CFIDPersonNamePair();

        to.id = from.getID();
        to.lastName = from.getLastName();
        to.firstName = from.getFirstName();
        to.middleInitial = from.getMiddleInitial();
        to.surName = from.getSurName();
        return to;
    }

    /**
     * Null elements become null entries, since the single form maps null to null; e.g. a
     * collection of [pair, null] gives an array of length 2 whose second slot is null.
     */
    static public CFIDPersonNamePair[] convert(Collection from)
    {
        if (from == null) return null;

        CFIDPersonNamePair[] to = new CFIDPersonNamePair[from.size()];
        int ix = 0;
        for (Iterator i = from.iterator(); i.hasNext();)
            to[ix++] = CFIDPersonNamePair.convert((IDPersonNamePair) i.next());

        return to;
    }
}
