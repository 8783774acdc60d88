/*
 * Holds the customer shift request settings as a plain bean: ten independent boolean switches and
 * one policy string, each with a JavaBeans getter and setter. Nothing here reads or checks the
 * values. A new instance starts with every flag false and policy null until the setters fill it,
 * and each setter simply overwrites the previous value.
 */
package com.calbeno.web.rm.rest.entity.settings;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

public class CustShiftSettingsEntity extends AbstractWFOEntity {
	
	/**
	 * The two top-level switches cover new-shift requests and change-shift requests, and the class
	 * ties neither of them to the more specific flags below.
	 */
	private boolean allowNewShiftRequests;
	private boolean allowChangeShiftRequests;
	
	/**
	 * The per-kind switches are stored independently, so any combination is accepted; for example,
	 * an extension flag can be true while allowRequestsForRegularShifts is false, and any rule
	 * linking them has to live in the code that reads this bean.
	 */
	private boolean allowRequestsForRegularShifts;
	private boolean allowRequestsForOvertimeShifts;
	private boolean allowRequestsForRegularExtensionsAfterShift;
	private boolean allowRequestsForRegularExtensionsBeforeShift;
	/**
	 * Only regular extensions have a during-gap variant, while the overtime extension flags cover
	 * just after and before the shift.
	 */
	private boolean allowRequestsForRegularExtensionsDuringGap;
	private boolean allowRequestsForOvertimeExtensionsAfterShift;
	private boolean allowRequestsForOvertimeExtensionsBeforeShift;
	/**
	 * The two enforce flags are kept apart from the allow flags and are neither cleared nor set
	 * when those change.
	 */
	private boolean enforceOvertimeExtensionDuration;
	private boolean enforceOvertimeExtensionGap;
	/**
	 * Policy stays null when never set, and the setter accepts null or any text without checking
	 * it.
	 */
	private String policy;
	
	
	public boolean isAllowNewShiftRequests() {
		return allowNewShiftRequests;
	}
	/**
	 * Each setter here is a plain assignment, so calling it twice keeps only the last value and
	 * nothing records the change.
	 */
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
	public void setAllowRequestsForRegularShifts(
			boolean allowRequestsForRegularShifts) {
		this.allowRequestsForRegularShifts = allowRequestsForRegularShifts;
	}
	public boolean isAllowRequestsForOvertimeShifts() {
		return allowRequestsForOvertimeShifts;
	}
	public void setAllowRequestsForOvertimeShifts(
			boolean allowRequestsForOvertimeShifts) {
		this.allowRequestsForOvertimeShifts = allowRequestsForOvertimeShifts;
	}
	public boolean isAllowRequestsForRegularExtensionsAfterShift() {
		return allowRequestsForRegularExtensionsAfterShift;
	}
	public void setAllowRequestsForRegularExtensionsAfterShift(
			boolean allowRequestsForRegularExtensionsAfterShift) {
		this.allowRequestsForRegularExtensionsAfterShift = allowRequestsForRegularExtensionsAfterShift;
	}
	public boolean isAllowRequestsForRegularExtensionsBeforeShift() {
		return allowRequestsForRegularExtensionsBeforeShift;
	}
	public void setAllowRequestsForRegularExtensionsBeforeShift(
			boolean allowRequestsForRegularExtensionsBeforeShift) {
		this.allowRequestsForRegularExtensionsBeforeShift = allowRequestsForRegularExtensionsBeforeShift;
	}

	public boolean isAllowRequestsForRegularExtensionsDuringGap() {
		return allowRequestsForRegularExtensionsDuringGap;
	}
	public void setAllowRequestsForRegularExtensionsDuringGap(
			boolean allowRequestsForRegularExtensionsDuringGap) {
		this.allowRequestsForRegularExtensionsDuringGap = allowRequestsForRegularExtensionsDuringGap;
	}
	public boolean isAllowRequestsForOvertimeExtensionsAfterShift() {
		return allowRequestsForOvertimeExtensionsAfterShift;
	}
	public void setAllowRequestsForOvertimeExtensionsAfterShift(
			boolean allowRequestsForOvertimeExtensionsAfterShift) {
		this.allowRequestsForOvertimeExtensionsAfterShift = allowRequestsForOvertimeExtensionsAfterShift;
	}
	public boolean isAllowRequestsForOvertimeExtensionsBeforeShift() {
		return allowRequestsForOvertimeExtensionsBeforeShift;
	}
	public void setAllowRequestsForOvertimeExtensionsBeforeShift(
			boolean allowRequestsForOvertimeExtensionsBeforeShift) {
		this.allowRequestsForOvertimeExtensionsBeforeShift = allowRequestsForOvertimeExtensionsBeforeShift;
	}
	public boolean isEnforceOvertimeExtensionDuration() {
		return enforceOvertimeExtensionDuration;
	}
	public void setEnforceOvertimeExtensionDuration(
			boolean enforceOvertimeExtensionDuration) {
		this.enforceOvertimeExtensionDuration = enforceOvertimeExtensionDuration;
	}
	public boolean isEnforceOvertimeExtensionGap() {
		return enforceOvertimeExtensionGap;
	}
	public void setEnforceOvertimeExtensionGap(boolean enforceOvertimeExtensionGap) {
		this.enforceOvertimeExtensionGap = enforceOvertimeExtensionGap;
	}
	public String getPolicy() {
		return policy;
	}
	public void setPolicy(String policy) {
		this.policy = policy;
	}
	
	

}
