/*
 * Names the ways a shift event's start time can be set, pairing each with a property key and a
 * display name.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

public enum ShiftEventsStartTimeType implements DBConstants {
    ANY_TIME("anyTime", "Any Time"), ABSOLUTE("absolute", "Absolute"), RELATIVE("relative", "Relative to Shift Start");

    /**
     * This key is distinct from the display name, e.g. "relative" for "Relative to Shift Start".
     */
    private String propertyName;
    private String name;
    private ID id;

    private ShiftEventsStartTimeType(String propertyName, String name) {
        this.propertyName = propertyName;
        this.name = name;
        // The display name doubles as the id
        this.id = new ID(name);
    }

    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ID getID() {
        return id;
    }
}
