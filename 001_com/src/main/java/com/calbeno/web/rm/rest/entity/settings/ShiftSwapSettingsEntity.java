/*
 * Holds the shift-swap settings as a bean, reached through
 * OrganizationSettingsEntity.getShiftSwap. Each accessor only stores or returns its own field.
 */
package com.calbeno.web.rm.rest.entity.settings;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

public class ShiftSwapSettingsEntity extends AbstractWFOEntity {

	/**
	 * Partial pickup and partial swap are separate flags, and both read false until set.
	 */
	private boolean allowPartialShiftPickup;
	private boolean allowPartialShiftSwap;
	/**
	 * enableShiftSwap and disableOneWayShiftSwap are stored independently, so both can be true at
	 * once; nothing here ties one to the other.
	 */
	private boolean disableOneWayShiftSwap;
	private boolean enableShiftSwap;
	/**
	 * This is a plain int with no bounds check, and it reads 0 until set.
	 */
	private int shiftSwapMaxNegotiationUpdates;
	private String policy;

	public boolean isAllowPartialShiftSwap() {
		return allowPartialShiftSwap;
	}

	public void setAllowPartialShiftSwap(boolean allowPartialShiftSwap) {
		this.allowPartialShiftSwap = allowPartialShiftSwap;
	}

	public boolean isAllowPartialShiftPickup() {
		return allowPartialShiftPickup;
	}

	public void setAllowPartialShiftPickup(boolean allowPartialShiftPickup) {
		this.allowPartialShiftPickup = allowPartialShiftPickup;
	}

	public boolean isDisableOneWayShiftSwap() {
		return disableOneWayShiftSwap;
	}

	public void setDisableOneWayShiftSwap(boolean disableOneWayShiftSwap) {
		this.disableOneWayShiftSwap = disableOneWayShiftSwap;
	}

	public boolean isEnableShiftSwap() {
		return enableShiftSwap;
	}

	public void setEnableShiftSwap(boolean enableShiftSwap) {
		this.enableShiftSwap = enableShiftSwap;
	}

	public int getShiftSwapMaxNegotiationUpdates() {
		return shiftSwapMaxNegotiationUpdates;
	}

	public void setShiftSwapMaxNegotiationUpdates(int shiftSwapMaxNegotiationUpdates) {
		this.shiftSwapMaxNegotiationUpdates = shiftSwapMaxNegotiationUpdates;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}
}
