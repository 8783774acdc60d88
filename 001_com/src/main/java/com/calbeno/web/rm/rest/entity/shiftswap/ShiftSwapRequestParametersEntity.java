/*
 * Input parameters for creating a shift swap request, bound from a "request" XML root. They name a
 * posting, an employee, a shift type and a swap type, with optional partial-swap and
 * partial-pickup date ranges, an expiration date, a comment and negotiation and submit-to-manager
 * flags. Dates stay raw strings, with no parsing or checks here.
 */
package com.calbeno.web.rm.rest.entity.shiftswap;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "request")
public class ShiftSwapRequestParametersEntity extends AbstractWFOEntity {

    /**
     * Missing numeric IDs read as 0, not null, so a caller cannot tell an absent ID from an
     * explicit 0 without other checks.
     */
    private int postingID;
    private String shiftType;
    private int employeeID;
    private String swapType;
    /**
     * The swapStartDate and swapEndDate fields sit next to this flag, but nothing here requires
     * them to be set when it is true.
     */
    private boolean partialSwap;
    private String swapStartDate;
    private String swapEndDate;
    /**
     * The pickup start and end dates go with this flag in the same way, and are unchecked as well.
     */
    private boolean partialPickup;
    private String pickupEndDate;
    private String pickupStartDate;
    /**
     * Same field name as in the edit request entity, so both inputs carry the expiration as an
     * unparsed string.
     */
    private String expirationDate;
    private boolean negotiation;
    private String comment;
    /**
     * Like the other booleans, it defaults to false when absent.
     */
    private boolean submitToManager;

    public int getPostingID() {
        return postingID;
    }

    public void setPostingID(final int postingID) {
        this.postingID = postingID;
    }

    public String getShiftType() {
        return shiftType;
    }

    public void setShiftType(final String shiftType) {
        this.shiftType = shiftType;
    }

    public int getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(final int employeeID) {
        this.employeeID = employeeID;
    }
	
    public String getSwapType() {
        return swapType;
    }

    public void setSwapType(final String swapType) {
        this.swapType = swapType;
    }
    
    public boolean isPartialSwap() {
        return partialSwap;
    }

    public void setPartialSwap(final boolean isPartialSwap) {
        this.partialSwap = isPartialSwap;
    }
    
    public String getSwapStartDate() {
        return swapStartDate;
    }

    public void setSwapStartDate(final String swapStartDate) {
        this.swapStartDate = swapStartDate;
    }
    
    public String getSwapEndDate() {
        return swapEndDate;
    }

    public void setSwapEndDate(final String swapEndDate) {
        this.swapEndDate = swapEndDate;
    }

    public boolean isPartialPickup() {
        return partialPickup;
    }

    public void setPartialPickup(final boolean isPartialPickup) {
        this.partialPickup = isPartialPickup;
    }
    
    public String getPickupEndDate() {
        return pickupEndDate;
    }

    public void setPickupEndDate(final String pickupEndDate) {
        this.pickupEndDate = pickupEndDate;
    }

    public String getPickupStartDate() {
        return pickupStartDate;
    }

    public void setPickupStartDate(final String pickupStartDate) {
        this.pickupStartDate = pickupStartDate;
    }
    
    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(final String expirationDate) {
        this.expirationDate = expirationDate;
    }
	
	public boolean isNegotiation() {
        return negotiation;
    }

    public void setNegotiation(final boolean isNegotiation) {
        this.negotiation = isNegotiation;
    }
	
	public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }
	
	public boolean isSubmitToManager() {
        return submitToManager;
    }

    public void setSubmitToManager(final boolean isSubmitToManager) {
        this.submitToManager = isSubmitToManager;
    }
    
}
