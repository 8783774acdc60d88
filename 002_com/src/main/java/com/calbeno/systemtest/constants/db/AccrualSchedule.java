/*
 * Maps each accrual schedule to a fixed numeric ID and a display name. Callers can use the ID, its
 * plain int form, or a lookup by name.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

import java.util.stream.Stream;

public enum AccrualSchedule implements DBConstants {
    YEARLY(0, "Yearly"),
    MONTHLY(1, "Monthly"),
    SEMI_MONTHLY(2, "Semi-Monthly"),
    DAILY(3, "Daily"),
    WEEKLY(4, "Weekly");

    private ID id;
    private String name;

    AccrualSchedule(int id, String name) {
        this.id = new ID(id);
        this.name = name;
    }

    @Override
    public ID getID() {
        return id;
    }

    public int getIntId() {
        return id.toInt();
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The match is exact and case-sensitive: "Monthly" gives MONTHLY, while "monthly" or null
     * finds nothing and get() throws NoSuchElementException.
     */
    public static AccrualSchedule getAccrualScheduleByName(String name) {
        return Stream.of(AccrualSchedule.values()).filter(accrualSchedule -> accrualSchedule.getName().equals(name))
                .findFirst().get();
    }
}
