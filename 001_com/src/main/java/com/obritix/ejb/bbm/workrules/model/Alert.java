package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;

/**
 * An alert about a work resource raised while checking rules or assignments.
 */
public interface Alert
{
    /**
     * @return the kind of alert
     */
    public int getType();

    /**
     * @return the work resource the alert is about
     */
    public ID getWorkResourceID();
}
