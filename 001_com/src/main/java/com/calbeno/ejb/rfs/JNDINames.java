package com.calbeno.ejb.rfs;

/**
 * Holds the JNDI lookup names used by RfsManagerFactory.
 */
public class JNDINames {

    /**
     * JNDI name of the Rfs Reports Manager (session EJB) home interface.
     */
    public static final String RFS_REPORTS_MGR_EJBHOME = "calbeno/rfsreportsmanager";
}
