/*
 * Bundles the flags and the policy string for custom shift requests as a bean.
 * OrganizationSettingsEntity creates one in its constructor and exposes it through getCustShift.
 * Every member is a plain getter or setter, so each flag is stored as given, with no check that
 * the flags agree with each other.
 */
package com.calbeno.web.rm.rest.entity.settings;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

public class CustShiftSettingsEntity extends AbstractWFOEntity {

	/**
	 * New and change requests are switched separately. Both flags read false until set, as every
	 * boolean in this class does.
	 */
	private boolean allowNewShiftRequests;
	private boolean allowChangeShiftRequests;
	/**
	 * Regular and overtime shifts each have their own flag, independent of the new and change
	 * request flags above.
	 */
	private boolean allowRequestsForRegularShifts;
	private boolean allowRequestsForOvertimeShifts;
	/**
	 * The four extension flags cover each pairing of regular or overtime with after or before the
	 * shift. Allowing extensions on both sides of a regular shift therefore takes two setter
	 * calls.
	 */
	private boolean allowRequestsForRegularExtensionsAfterShift;
	private boolean allowRequestsForRegularExtensionsBeforeShift;
	private boolean allowRequestsForOvertimeExtensionsAfterShift;
	private boolean allowRequestsForOvertimeExtensionsBeforeShift;
	/**
	 * Held as raw text; nothing in this class reads or validates it.
	 */
	private String policy;

	public boolean isAllowNewShiftRequests() {
		return allowNewShiftRequests;
	}

	public void setAllowNewShiftRequests(boolean allowNewShiftRequests) {
		this.allowNewShiftRequests = allowNewShiftRequests;
	}

	public boolean isAllowChangeShiftRequests() {
		return allowChangeShiftRequests;
	}

	public void setAllowChangeShiftRequests(boolean allowChangeShiftRequests) {
		this.allowChangeShiftRequests = allowChangeShiftRequests;
	}

	public boolean isAllowRequestsForRegularShifts() {
		return allowRequestsForRegularShifts;
	}

	public void setAllowRequestsForRegularShifts(boolean allowRequestsForRegularShifts) {
		this.allowRequestsForRegularShifts = allowRequestsForRegularShifts;
	}

	public boolean isAllowRequestsForOvertimeShifts() {
		return allowRequestsForOvertimeShifts;
	}

	public void setAllowRequestsForOvertimeShifts(boolean allowRequestsForOvertimeShifts) {
		this.allowRequestsForOvertimeShifts = allowRequestsForOvertimeShifts;
	}

	public boolean isAllowRequestsForRegularExtensionsAfterShift() {
		return allowRequestsForRegularExtensionsAfterShift;
	}

	public void setAllowRequestsForRegularExtensionsAfterShift(boolean allowRequestsForRegularExtensionsAfterShift) {
		this.allowRequestsForRegularExtensionsAfterShift = allowRequestsForRegularExtensionsAfterShift;
	}

	public boolean isAllowRequestsForRegularExtensionsBeforeShift() {
		return allowRequestsForRegularExtensionsBeforeShift;
	}

	public void setAllowRequestsForRegularExtensionsBeforeShift(boolean allowRequestsForRegularExtensionsBeforeShift) {
		this.allowRequestsForRegularExtensionsBeforeShift = allowRequestsForRegularExtensionsBeforeShift;
	}

	public boolean isAllowRequestsForOvertimeExtensionsAfterShift() {
		return allowRequestsForOvertimeExtensionsAfterShift;
	}

	public void setAllowRequestsForOvertimeExtensionsAfterShift(boolean allowRequestsForOvertimeExtensionsAfterShift) {
		this.allowRequestsForOvertimeExtensionsAfterShift = allowRequestsForOvertimeExtensionsAfterShift;
	}

	public boolean isAllowRequestsForOvertimeExtensionsBeforeShift() {
		return allowRequestsForOvertimeExtensionsBeforeShift;
	}

	public void setAllowRequestsForOvertimeExtensionsBeforeShift(boolean allowRequestsForOvertimeExtensionsBeforeShift) {
		this.allowRequestsForOvertimeExtensionsBeforeShift = allowRequestsForOvertimeExtensionsBeforeShift;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}
}
