/*
 * Shift swap request as a "shift-swap" typed request, carrying swap items, a swap type, a
 * negotiation comment and warnings.
 */
package com.calbeno.web.rm.rest.entity.shiftswap;

import com.calbeno.web.rm.rest.entity.RequestEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "request")
public class ShiftSwapRequestEntity extends RequestEntity {

    public static final String TYPE = "shift-swap";

    /**
     * Passes the fixed TYPE string to the parent, so every instance reports itself as
     * "shift-swap".
     */
    public ShiftSwapRequestEntity() {
        super(TYPE);
    }

    /**
     * There is no setter, so callers add items through the live list that getItems returns.
     */
    private final List<ShiftSwapItemEntity> items = new ArrayList<>();

    public List<ShiftSwapItemEntity> getItems() {
        return items;
    }
    
    private String negotiationComment;

    public String getNegotiationComment() {
        return negotiationComment;
    }

    public void setNegotiationComment(final String negotiationComment) {
        this.negotiationComment = negotiationComment;
    }
    
    private String swapType;

    public String getSwapType() {
        return swapType;
    }

    public void setSwapType(final String swapType) {
        this.swapType = swapType;
    }
    
    /**
     * Filled the same way as items, by adding to the returned list.
     */
    private final List<String> warnings = new ArrayList<>();
    
    public List<String> getWarnings() {
        return warnings;
    }
}
