/*
 * Every property is a bare field with no check or derivation, so the code that fills or reads it
 * must validate dates and types. JAXB binds it as the shiftSwapPosting root element; unset numbers
 * read 0, unset flags false and unset text null.
 */
package com.calbeno.web.rm.rest.entity.shiftswap;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A posting on the swap board, as sent to create one and as handed back: who posted what span
 * (ISO 8601 text) of which shift type and swap type, until when, and on which terms.
 */
@XmlRootElement(name = "shiftSwapPosting")
public class ShiftSwapPostingEntity extends AbstractWFOEntity {

    /**
     * The four flags are independent booleans defaulting to false; no combination of them is
     * refused by this class.
     */
    private boolean allowPartialPickup;
    private boolean allowViewSkills;
    /**
     * May be null or empty; nothing trims or limits it.
     */
    private String comment;
    /**
     * An int, so a create body that leaves it out yields 0, not null.
     */
    private int employeeID;
    private String employeeName;
    /**
     * startDate and endDate give the posted span; they are not compared, so an end before the
     * start is kept.
     */
    private String startDate;
    private String endDate;
    /**
     * expirationDate and postingDate are text like the span bounds; nothing checks their format or
     * that expiration comes after posting.
     */
    private String expirationDate;
    private String postingDate;
    private boolean negotiation;
    private boolean partialShift;
    /**
     * shiftType and swapType are free strings; no set of allowed values is enforced here, so a
     * misspelled type is kept as sent.
     */
    private String shiftType;
    private String swapType;

    public boolean isAllowPartialPickup() {
        return allowPartialPickup;
    }

    public void setAllowPartialPickup(boolean allowPartialPickup) {
        this.allowPartialPickup = allowPartialPickup;
    }

    public boolean isAllowViewSkills() {
        return allowViewSkills;
    }

    public void setAllowViewSkills(boolean allowViewSkills) {
        this.allowViewSkills = allowViewSkills;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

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

    public String getPostingDate() {
        return postingDate;
    }

    public void setPostingDate(String postingDate) {
        this.postingDate = postingDate;
    }

    public boolean isNegotiation() {
        return negotiation;
    }

    public void setNegotiation(boolean negotiation) {
        this.negotiation = negotiation;
    }

    public boolean isPartialShift() {
        return partialShift;
    }

    public void setPartialShift(boolean partialShift) {
        this.partialShift = partialShift;
    }

    public String getShiftType() {
        return shiftType;
    }

    public void setShiftType(String shiftType) {
        this.shiftType = shiftType;
    }

    public String getSwapType() {
        return swapType;
    }

    public void setSwapType(String swapType) {
        this.swapType = swapType;
    }
}
