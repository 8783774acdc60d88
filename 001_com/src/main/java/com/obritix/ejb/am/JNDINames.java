/*
 * Holds the JNDI names under which the Application Manager session-bean homes are bound;
 * AmManagerFactory and Home read them for their lookups. Every name sits under the "obritix/"
 * prefix. AmManagerFactory appends "_wif" to the RTAA manager and employee-filter names to reach
 * their WhatIf deployments, so a WhatIf lookup needs a second binding under the suffixed name.
 */
package com.obritix.ejb.am;

/**
 *  This interface defines constants for the JNDI names of each of the 
 *  Application Manager EJBs.
 */
public interface JNDINames {
    public static final String AM_MYTIMEMANAGER_EJBHOME =
        "obritix/mytimemanager";

    public static final String AM_TIMECOLLECTORMANAGER_EJBHOME =
        "obritix/timecollectormanager";

    public static final String AM_HAAMANAGER_EJBHOME =
        "obritix/haamanager";

    /**
     * This is also the base of "obritix/rtaamanager_wif", which AmManagerFactory builds by
     * appending the suffix, so renaming this value moves both the regular and the WhatIf lookup.
     */
    public static final String AM_RTAAMANAGER_EJBHOME =
        "obritix/rtaamanager";

    public static final String AM_RTAASERVICE_EJBHOME =
        "obritix/rtaaservice";

    /**
     * Like the RTAA manager name, this value is extended with "_wif" for WhatIf lookups, so
     * changing it affects both bindings.
     */
    public static final String AM_EMPLOYEEFILTER_EJBHOME =
        "obritix/employeefilter";

    public static final String AM_PAYROLLPROVIDERSETUP_EJBHOME =
        "obritix/payrollprovidersetupmanager";

    public static final String AM_PAYROLLEXPORT_EJBHOME =
        "obritix/payrollexportmanager";

        public static final String AM_PAYROLLSTATUS_EJBHOME =
        "obritix/payrollstatusmanager";

    public static final String AM_VCTMANAGER_EJBHOME=
        "obritix/vctmanager";

    public static final String AM_TRANSFORMATIONMANAGER_EJBHOME=
        "obritix/transformationmanager";

    public static final String AM_OPSIMPORTMANAGER_EJBHOME=
        "obritix/opsimportmanager";

     public static final String AM_WITSCONFIGURATIONMANAGER_EJBHOME=
        "obritix/witsconfigurationmanager";

     public static final String AM_WITSIMPORTMANAGERMANAGER_EJBHOME=
        "obritix/witsimportmanager";

     public static final String AM_WITSMANAGER_EJBHOME=
        "obritix/witsmanager";

     public static final String AM_WITSNAMEDFILTERMANAGER_EJBHOME=
        "obritix/witsnamedfiltermanager";

    // for GTCC Import
    public static final String AM_GTCCIMPORTMANAGER_EJBHOME =
        "obritix/gtccimportmanager";

    // for WAM
    public static final String AM_WAMMANAGER_EJBHOME=
        "obritix/wammanager";
}
