/*
 * Holds request-management configuration keys and reads their values from the database
 * configuration manager with fallbacks. Every getter returns its default when the value is missing
 * or the read throws, so callers never see a configuration error.
 */
package com.obritix.ejb.rm.config;

import com.obritix.ejb.bbm.BbmManagerFactory;

public final class RequestManagementConfigKey {
	private RequestManagementConfigKey() {}

	/**
	 * Two key prefixes are in use. Only tryGetRmIntegerValue prepends this one, and the other is
	 * written into full keys.
	 */
	public static final String REQUEST_MANAGEMENT = "obritix/rm/";
	public static final String RM = "calbeno/rm/";
	public static final String RM_NETSTAFFING_VALIDATION_ENABLED = "obritix/rm/enableNetStaffingValidation";
	public static final String RM_MANUALLY_APPROVE_VTO = "calbeno/rm/ManuallyApproveVTO";
	public static final String RM_VIEW_TENTATIVE_ALERT_APPROVE_TOB = "calbeno/rm/ViewTentativeAlertTOB";
	public static final String RM_UPDATE_BIDDABLE_SCHEDULE = "calbeno/rm/UpdateBiddableSchedule";
	public static final String RM_SHIFT_BIDDING_DISABLE_AUDIT_TRAIL_SCAN = "calbeno/rm/ShiftBiddingDisableAuditTrailScan";

	public static boolean getShiftBiddingDisableAuditTrailScan() {
		return tryGetBooleanValue(RM_SHIFT_BIDDING_DISABLE_AUDIT_TRAIL_SCAN, false);
	}
	
	public static boolean getUpdateBiddableSchedule() {
		return tryGetBooleanValue(RM_UPDATE_BIDDABLE_SCHEDULE, true);
	}
    public static boolean getAllowManualApprovalForAdvancedVto() {
        return tryGetBooleanValue(RM_MANUALLY_APPROVE_VTO, false);
    }

    public static boolean getAllowViewTentativeAlertForApproveMultiTOB() { 
        return tryGetBooleanValue(RM_VIEW_TENTATIVE_ALERT_APPROVE_TOB, false); 
    } 

	public static int getMaxPages() {
		// Reads the key "obritix/rm/maxPages", with 15 as the default.
		return tryGetRmIntegerValue("maxPages", 15);
	}

	/**
	 * A stored value below 20 is returned as is (7 gives 7), a value of 20 or more is capped at 20
	 * (30 gives 20), and an unset value or a read failure gives 5.
	 */
	public static int getGroupApprovalBatchSize() {
		String key = "calbeno/rm/groupApprovalBatchSize";
		int defaultValue=5;
		int maxDefaultValue=20;
		try {
			int val = BbmManagerFactory.getDBConfigManager().getIntValue(key);
			// -999 marks an unset value
			if (val == -999) {
				return defaultValue;
			}
			else if (val < maxDefaultValue) {
				return val;
			} else {
				return maxDefaultValue;
			}
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public static boolean tryGetBooleanValue(String key, boolean defaultValue) {
		try {
			String value = BbmManagerFactory.getDBConfigManager().getValue(key);
			if (value == null || value.isEmpty()) { 				
				return defaultValue;
			}
			// Only the exact lowercase string "true" counts as true, so "TRUE" or "yes" give false
			// rather than the default.
			return "true".equals(value);
		} catch (Exception ex) {
			return defaultValue;
		}
	}
	
	public static int tryGetRmIntegerValue(String key, int defaultValue) {
		return tryGetIntegerValue(REQUEST_MANAGEMENT + key, defaultValue);
	}

	public static int tryGetIntegerValue(String key, int defaultValue) {
		try {
			int val = BbmManagerFactory.getDBConfigManager().getIntValue(key);
			// -999 is treated as unset and replaced by the default.
			return (val == -999) ? defaultValue : val;
		} catch (Exception ex) {
			return defaultValue;
		}
	}
}
