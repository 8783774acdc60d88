package com.calbeno.web.rm.rest.entity.shiftswap;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

/**
 * An employee one can swap a shift with: the display name and the organization the employee
 * belongs to.
 */
public class SwappableEmployeeEntity extends AbstractWFOEntity {

    private String name;
    /**
     * An int, so it reads 0 when never set. The employee's ID is the ID of AbstractWFOEntity.
     */
    private int organizationID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(int organizationID) {
        this.organizationID = organizationID;
    }
}
