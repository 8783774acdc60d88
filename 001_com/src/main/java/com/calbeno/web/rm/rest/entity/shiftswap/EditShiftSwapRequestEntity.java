/*
 * JAXB-bound body for editing a shift swap request, holding the new expiration date, a comment, a
 * negotiation comment and two flags. The fields are plain strings and booleans with no parsing or
 * checks here.
 */
package com.calbeno.web.rm.rest.entity.shiftswap;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Shares the root element name "request" with the other request entities in this package, so the
 * class bound by the caller decides how such a document is read.
 */
@XmlRootElement(name = "request")
public class EditShiftSwapRequestEntity extends AbstractWFOEntity {

	private String expirationDate;
    /**
     * Both booleans default to false when the element is absent from the input.
     */
    private boolean negotiation;
    private String negotiationComment;
    private boolean submitToManager;
    private String comment;
	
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
	
	public String getNegotiationComment() {
        return negotiationComment;
    }

    public void setNegotiationComment(final String negotiationComment) {
        this.negotiationComment = negotiationComment;
    }
	
	public boolean isSubmitToManager() {
        return submitToManager;
    }

    public void setSubmitToManager(final boolean isSubmitToManager) {
        this.submitToManager = isSubmitToManager;
    }
	
	public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }
	
	
}
