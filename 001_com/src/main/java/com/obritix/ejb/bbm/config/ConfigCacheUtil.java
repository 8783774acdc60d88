package com.obritix.ejb.bbm.config;

import com.obritix.ejb.bbm.config.ejb.DBConfigManager;

import java.rmi.RemoteException;

/**
 * Reads the switches of the caches from the system configuration.
 */
public class ConfigCacheUtil {

    private ConfigCacheUtil() {
    }

    /**
     * Whether the cache switched by the configuration value is on: the value is "true" (case
     * ignored, blanks around it too); a missing value is off.
     */
    public static boolean isCacheEnabled(DBConfigManager configManager, String strConfigKey) throws RemoteException {
        String strValue = configManager.getValue(strConfigKey);
        // " TRUE " gives true; "yes", "1" or an empty value give false, the same rule as
        // getBooleanValue.
        return strValue != null && strValue.trim().equalsIgnoreCase("true");
    }
}
