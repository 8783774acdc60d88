/*
 * Copies phantom data between the work-resource Phantom model and a serializable form with public
 * fields, one object at a time or in bulk. Both directions copy the same five values (id, name,
 * employee template, organization and pay policy), so a round trip gives back the same IDs and
 * name. The bulk methods hand each element to the single-object methods and keep iteration order,
 * and a null input in any direction yields null rather than an empty result.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Phantom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CFPhantom implements Serializable {
    private static final long serialVersionUID = 1L;
    public ID id;
    public String name;
    public ID employeeTemplateId;
    public ID organizationId;
    public ID payPolicyId;

    public static CFPhantom convert(Phantom from) {
        if (from == null)
            return null;

        CFPhantom to = new CFPhantom();
        to.id = from.getID();
        to.name = from.getName();
        to.employeeTemplateId = from.getEmployeeTemplateID();
        to.organizationId = from.getOrganizationID();
        to.payPolicyId = from.getPayPolicyID();
        return to;
    }

    public static Phantom convert(CFPhantom from) {
        if (from == null)
            return null;

        Phantom to = new Phantom();
        to.setID(from.id);
        to.setName(from.name);
        to.setEmployeeTemplateID(from.employeeTemplateId);
        to.setOrganizationID(from.organizationId);
        to.setPayPolicyID(from.payPolicyId);
        return to;
    }

    /**
     * Each element must be a Phantom or the cast throws ClassCastException. A null element becomes
     * a null slot, so [p, null] gives [converted p, null], and an empty collection gives a
     * zero-length array.
     */
    public static CFPhantom[] convert(Collection from) {
        if (from == null)
            return null;

        CFPhantom[] to = new CFPhantom[from.size()];
        int ix = 0;
        for (Iterator iterator = from.iterator(); iterator.hasNext();) {
            to[ix] = CFPhantom.convert((Phantom) iterator.next());
            ix++;
        }
        return to;
    }

    public static Collection convert(CFPhantom[] from) {
        if (from == null)
            return null;

        Collection to = new ArrayList(from.length);
        for (int ix = 0; ix < from.length; ix++) {
            to.add(CFPhantom.convert(from[ix]));
        }
        return to;
    }

}
