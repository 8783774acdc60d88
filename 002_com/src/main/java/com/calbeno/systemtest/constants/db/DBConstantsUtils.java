package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

/**
 * Linear scans over the enum's constants; the first match in declaration order wins.
 */
public class DBConstantsUtils {

    // Returns null when no constant has the given id
    public static <T extends Enum<T> & DBConstants> T getValueOf(Class<T> enumClass, ID id) {
        for (T e : enumClass.getEnumConstants()) {
            // Uses ID.equals, so the argument must be an ID of the same form as the constant's,
            // whether numeric or string.
            if (e.getID().equals(id)) {
                return e;
            }
        }
        return null;
    }

    // Returns null when no constant has the given name
    public static <T extends Enum<T> & DBConstants> T getValueOf(Class<T> enumClass, String name) {
        for (T e : enumClass.getEnumConstants()) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        return null;
    }
}
