package com.calbeno.web.rm.rest.entity.settings;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

/**
 * Time off settings of the organization: its time off policy text.
 */
public class TimeOffSettingsEntity extends AbstractWFOEntity {

	/**
	 * The policy text is null until it is set.
	 */
	private String policy;

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}
}
