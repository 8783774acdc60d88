package com.calbeno.web.rm.rest.entity.shiftswap;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Body of an "edit posting" call: the posting (by its ID) and the terms that may change, i.e. the
 * expiration (ISO 8601 text, blank keeps it), partial pickup, negotiation and the comment.
 */
@XmlRootElement(name = "editShiftSwapPosting")
public class EditShiftSwapPostingEntity extends AbstractWFOEntity {

    /**
     * The booleans have no "keep" value, unlike expirationDate: when left unset they read as
     * false.
     */
    private boolean allowPartialPickup;
    private String comment;
    /**
     * ISO 8601 text, not parsed here. A blank value keeps the posting's current expiration.
     */
    private String expirationDate;
    private boolean negotiation;

    public boolean isAllowPartialPickup() {
        return allowPartialPickup;
    }

    public void setAllowPartialPickup(boolean allowPartialPickup) {
        this.allowPartialPickup = allowPartialPickup;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isNegotiation() {
        return negotiation;
    }

    public void setNegotiation(boolean negotiation) {
        this.negotiation = negotiation;
    }
}
