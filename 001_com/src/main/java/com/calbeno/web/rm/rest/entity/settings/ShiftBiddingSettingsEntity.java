/*
 * Holds the shift-bidding limits and the policy string as a bean, reached through
 * OrganizationSettingsEntity.getShiftBidding.
 */
package com.calbeno.web.rm.rest.entity.settings;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

public class ShiftBiddingSettingsEntity extends AbstractWFOEntity {

	/**
	 * Both limits are plain ints with no range check, and each reads 0 until set.
	 */
	private int maxPreference;
	private int maxBids;
	private String policy;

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
