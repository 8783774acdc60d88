package com.obritix.ejb.rm.config;

/***
 * List of config keys.
 */
public final class RequestManagementConfigKey {

    /**
     * Request management config module.
     */
    public static final String REQUEST_MANAGEMENT = "obritix/rm/";
    
    /**
     * RM Net Staffing Validation flag.
     */
    public static final String RM_NETSTAFFING_VALIDATION_ENABLED = "obritix/rm/enableNetStaffingValidation";
}
