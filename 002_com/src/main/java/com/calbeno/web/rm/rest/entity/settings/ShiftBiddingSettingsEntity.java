/*
 * Carries the shift bidding settings as a plain bean of one display flag, two integer limits and a
 * policy string.
 */
package com.calbeno.web.rm.rest.entity.settings;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

public class ShiftBiddingSettingsEntity extends AbstractWFOEntity {

	private boolean displayBidTemplateDes;
	/**
	 * Both limits default to 0, and the setters store any int, including zero or a negative value,
	 * with no check against each other.
	 */
	private int maxPreference;
	private int maxBids;
	private String policy;
	
	public boolean isDisplayBidTemplateDes() {
		return displayBidTemplateDes;
	}

	public void setDisplayBidTemplateDes(boolean displayBidTemplateDes) {
		this.displayBidTemplateDes = displayBidTemplateDes;
	}

	public int getMaxPreference() {
		return maxPreference;
	}

	public void setMaxPreference(int maxPreference) {
		this.maxPreference = maxPreference;
	}

	public int getMaxBids() {
		return maxBids;
	}

	public void setMaxBids(int maxBids) {
		this.maxBids = maxBids;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}
	
}
