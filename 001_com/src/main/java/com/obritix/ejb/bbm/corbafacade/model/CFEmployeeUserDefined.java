/*
 * Turns user-defined attribute values, keyed by attribute ID, into serializable entries that carry
 * the attribute's name, its type code and a value in the slot that matches that type. The map form
 * looks up each key's definition, replaces a drop-down value holding an option ID with that
 * option's display value, then hands off to the single-entry convert. The reverse convert copies
 * only the id.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.obritix.ejb.bbm.workresource.model.EmployeeUserDefined;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CFEmployeeUserDefined implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public ID         id;

    public int        type;

    public String     name        = "";

    /**
     * Filled for type codes 1 and 3; entries of other types keep the empty string.
     */
    public String     strVal      = "";

    public double     floatVal    = 0.0;

    /**
     * Defaults to the time the object was built, so entries of other types still carry a non-null
     * date.
     */
    public Date       dateVal     = new java.util.Date();

    /**
     * Returns null when either the ID or the type is null; otherwise the type's int code picks
     * which value field receives val, and a code outside 1 to 4 leaves all value fields at their
     * defaults. A val of the wrong class for its code throws ClassCastException, and a null val
     * with code 2 throws NullPointerException on unboxing.
     */
    static public CFEmployeeUserDefined convert(ID Id, Object val, String strName, ID idType)
    {
        if (Id == null)
        {
            return null;
        }
        if (idType == null)
        {
            return null;
        }
        CFEmployeeUserDefined to = new CFEmployeeUserDefined();
        to.id = Id;
        to.name = strName;
        int iType = idType.toInt();
        to.type = iType;
        switch (iType)
        {
        case 1:
            to.strVal = (String) val;
            break;

        case 2:
            to.floatVal = (Double) val;
            break;

        case 3:
            to.strVal = (String) val;
            break; // drop down type

        case 4:
            to.dateVal = (Date) val;
            break;
        }
        return to;
    }

    /**
     * Each non-null key must have a definition in attribs, or att.getType() throws; null keys are
     * skipped but still counted by from.size(), so their slots stay null at the end of the array.
     */
    static public CFEmployeeUserDefined[] convert(HashMap from, HashMap<ID, QueueAttributeDefintion> attribs)
    {
        if (from == null)
        {
            return null;
        }

        CFEmployeeUserDefined[] to = new CFEmployeeUserDefined[from.size()];
        int ix = 0;
        Object val = null;
        ID dropId = null;
        ID ddID = null;
        String ddValue = null;
        Iterator hashIterator = from.keySet().iterator();
        ID id;
        while (hashIterator.hasNext())
        {
            id = (ID) hashIterator.next();
            if (id != null)
            {
                // we need to convert to it's string value for the name of the
                // dropdown option within this hashmap.
                val = from.get(id);
                QueueAttributeDefintion att = attribs.get(id);
                // For drop-down attributes the stored value is the option's ID as a string; the
                // loop swaps it for the matching option's value, and if no option matches, the ID
                // string is kept. Example: val "42" becomes the value of the option whose ID
                // equals new ID("42").
                if (att.getType().equals(QueueAttributeType.TYPE_DROPDOWN))
                {
                    if (null != val)
                    {
                        Collection<QueueAttributeDropDown> colDD = att.getQueueAttributeDropDown();
                        Iterator ddIter = null;
                        dropId = new ID((String) val);
                        for (ddIter = colDD.iterator(); ddIter.hasNext();)
                        {
                            QueueAttributeDropDown ddOpt = (QueueAttributeDropDown) ddIter.next();
                            ddValue = ddOpt.getValue();
                            ddID = ddOpt.getId();
                            if (dropId.equals(ddID))
                            {
                                val = ddValue;
                                break;
                            }
                        }
                    }
                }
                to[ix++] = convert(id, val, att.getName(), att.getType());
            }
        }
        return to;
    }

    /**
     * Only the id crosses back; name, type and the value fields are not set on the result.
     */
    static public EmployeeUserDefined convert(CFEmployeeUserDefined from)
    {
        if (from == null)
        {
            return null;
        }
        EmployeeUserDefined to = new EmployeeUserDefined();
        to.setID(from.id);
        return to;
    }
}
