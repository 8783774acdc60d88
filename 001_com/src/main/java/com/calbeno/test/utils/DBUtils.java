/*
 * Reads database connection settings from system properties, falling back to built-in defaults
 * when a property is unset. It then builds a Jdmo over a jTDS SQL Server JDBC URL.
 */
package com.calbeno.test.utils;

import com.obritix.common.jdmo.Jdmo;

import net.sourceforge.jtds.jdbc.Driver;

public class DBUtils {
    /**
     * Prefers dbHost and falls back to the general host property. Returns null when neither is
     * set.
     */
    public static String getDBHost() {
        if (System.getProperty("dbHost") == null)
            return System.getProperty("host");
        else
            return System.getProperty("dbHost");
    }

    public static Jdmo createJdmo(String hostName, String dbName, String dbUser, String dbPass) {
        String driverName = Driver.class.getName();

        String driverUrl = "jdbc:jtds:sqlserver://" + hostName + ":" + 1433 + "/" + dbName;
        // The host name is reused as the Windows domain for NTLM login.
        driverUrl = driverUrl + ";domain=" + hostName;
        driverUrl = driverUrl + ";useNTLMv2=true";
        driverUrl = driverUrl + ";appName=WfmReportingIntegrationTest";

        return new Jdmo(driverName, driverUrl, dbUser, dbPass);
    }

    /**
     * A property set to an empty string is returned as is; the default applies only when the
     * property is absent.
     */
    public static String getDBName() {
        if (System.getProperty("dbName") == null)
            return "BPMAINDB";
        else
            return System.getProperty("dbName");
    }

    public static String getDBUser() {
        if (System.getProperty("dbUser") == null)
            return "systemadmin";
        else
            return System.getProperty("dbUser");
    }

    public static String getDBPass() {
        if (System.getProperty("dbPass") == null)
            return "<db-password>";
        else
            return System.getProperty("dbPass");
    }
}
