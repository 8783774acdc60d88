/*
 * Maps time-in-state measures to fixed negative IDs and display names, with a lookup by name and
 * an int form of the ID.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

import java.util.stream.Stream;

public enum SourceMeasure implements DBConstants {
    TIME_IN_OTHER(-277056, "Time In Other"),
    TIME_IN_BREAK(-277052, "Time In Break"),
    TIME_IN_TRAINING(-277051, "Time In Training"),
    TIME_IN_ADMIN(-277050, "Time In Admin");

    private ID id;
    private String name;

    SourceMeasure(int id, String name) {
        this.id = new ID(id);
        this.name = name;
    }

    public ID getID() {
        return id;
    }

    public int getIntId() {
        return id.toInt();
    }

    public String getName() {
        return name;
    }

    /**
     * The match is exact: "Time In Break" gives TIME_IN_BREAK, while "time in break" or null
     * throws NoSuchElementException.
     */
    public static SourceMeasure getSourceMeasureByName(String name) {
        return Stream.of(SourceMeasure.values()).filter(m -> m.getName().equals(name)).findFirst().get();
    }
}
