/*
 * Maps each accrual policy to a fixed numeric ID and its display text, and looks a policy up by
 * that text.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

import java.util.stream.Stream;

public enum AccrualPolicy implements DBConstants {
    ALL_HOURS_ON_START_DATE(0, "Allot all hours on start date"),
    PRORATED_HOURS_ON_START_DATE(1, "Allot prorated hours on start date"),
    EARN_ALL_HOURS(2, "Earn all hours on next accrual schedule"),
    EARN_PRORATED_HOURS(3, "Earn prorated hours on next accrual schedule");

    private ID id;
    private String name;

    AccrualPolicy(int id, String name) {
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
     * Matches the display text exactly with String.equals. A null or unknown name, such as "Allot
     * all hours", leaves the stream empty, and get() then throws NoSuchElementException.
     */
    public static AccrualPolicy getAccrualPolicyByName(String name) {
        return Stream.of(AccrualPolicy.values()).filter(accrualPolicy -> accrualPolicy.getName().equals(name))
                .findFirst().get();
    }
}
