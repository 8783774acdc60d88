/*
 * Lists the smallest time units, from 15 minutes up to weeks, each with an int ID from 0 to 3 in
 * declaration order and a display name.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

public enum LeastTimeInterval implements DBConstants {
    MIN_15(0, "15 minutes"),
    HOURS(1, "Hours"),
    DAYS(2, "Days"),
    WEEKS(3, "Weeks");

    private ID id;
    private String name;

    LeastTimeInterval(int id, String name) {
        this.id = new ID(id);
        this.name = name;
    }

    @Override
    public ID getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
