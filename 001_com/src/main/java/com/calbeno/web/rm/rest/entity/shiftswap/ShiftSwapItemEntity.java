/*
 * Holds one side of a swap as flat values for the client, with no parsing or checks: dates stay
 * text, numbers read 0 and flags read false until set.
 */
package com.calbeno.web.rm.rest.entity.shiftswap;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

/**
 * One side of a shift swap request: whose shift (or time off) it is and its span (ISO 8601 text),
 * whether it is partial, whether it is open to negotiation and how often it was negotiated.
 */
public class ShiftSwapItemEntity extends AbstractWFOEntity {

    /**
     * An int, so a missing employee reads as 0 rather than null.
     */
    private int employeeID;
    private String employeeName;
    private String startDate;
    private String endDate;
    /**
     * Text like the span bounds, with no check that it falls before or after them.
     */
    private String expirationDate;
    private boolean partial;
    private boolean negotiation;
    /**
     * Kept apart from the negotiation flag; nothing here keeps the count and the flag consistent,
     * so a count may be above 0 while the flag is false.
     */
    private int negotiationCount;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String shiftType;

    public int getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(int employeeID) {
        this.employeeID = employeeID;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isPartial() {
        return partial;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public boolean isNegotiation() {
        return negotiation;
    }

    public void setNegotiation(boolean negotiation) {
        this.negotiation = negotiation;
    }

    public int getNegotiationCount() {
        return negotiationCount;
    }

    public void setNegotiationCount(int negotiationCount) {
        this.negotiationCount = negotiationCount;
    }

    public String getShiftType() {
        return shiftType;
    }

    public void setShiftType(String shiftType) {
        this.shiftType = shiftType;
    }
}
