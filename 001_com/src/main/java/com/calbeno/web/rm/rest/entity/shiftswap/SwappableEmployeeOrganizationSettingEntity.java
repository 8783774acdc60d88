/*
 * Per-organization flags saying whether partial shift pickup and partial shift swap are allowed.
 */
package com.calbeno.web.rm.rest.entity.shiftswap;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

/**
 * There is no root element annotation, so it appears only nested, as in the orgSettings list of
 * SwappableEmployeesEntity.
 */
public class SwappableEmployeeOrganizationSettingEntity extends AbstractWFOEntity {

    private boolean allowPartialShiftPickup;
	private boolean allowPartialShiftSwap;
	
    /**
     * Uses a get-prefixed boolean accessor, not is; both flags default to false.
     */
    public boolean getAllowPartialShiftPickup() {
		return allowPartialShiftPickup;
    }
		
	public void setAllowPartialShiftPickup(final boolean allowPartialShiftPickup) {
		this.allowPartialShiftPickup = allowPartialShiftPickup;
	}
	
	public boolean getAllowPartialShiftSwap() {
		return allowPartialShiftSwap;
	}
	
	public void setAllowPartialShiftSwap(final boolean allowPartialShiftSwap) {
		this.allowPartialShiftSwap = allowPartialShiftSwap;
	}
}
