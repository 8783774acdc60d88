/*
 * Bridges the ShiftPattern.StartTime values to display names and alternate wording, taking each ID
 * from the wrapped value's int form. Lookups go either from the wrapped value or from the
 * alternate name.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;

import java.util.stream.Stream;

public enum ShiftPatternStartTime implements DBConstants {
    START_OF_SHIFT(ShiftPattern.StartTime.StartOfShift, "Start of Shift", "Before Shift"),
    END_OF_SHIFT(ShiftPattern.StartTime.EndOfShift, "End of Shift", "After Shift"),
    START_OR_END(ShiftPattern.StartTime.StartOrEndOfShift, "Start or End", "Before or After");

    private final ID id;
    private final String name;
    /**
     * Alternate wording for the same choice, e.g. "Before Shift" for START_OF_SHIFT.
     */
    private final String altName;
    private final ShiftPattern.StartTime startTime;

    ShiftPatternStartTime(ShiftPattern.StartTime startTime, String name, String altName) {
        this.id = new ID(startTime.getIntVal());
        this.name = name;
        this.altName = altName;
        this.startTime = startTime;
    }

    @Override
    public ID getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getAltName() {
        return altName;
    }

    public ShiftPattern.StartTime getStartTime() {
        return startTime;
    }

    /**
     * Returns the constant that wraps the given StartTime. A value with no constant here, or null,
     * makes get() throw NoSuchElementException.
     */
    public static ShiftPatternStartTime getByStartTime(ShiftPattern.StartTime startTime) {
        return Stream.of(values()).filter(shiftPatternStartTime -> shiftPatternStartTime.getStartTime().equals(startTime))
                .findFirst().get();
    }

    /**
     * Matches on altName only, so "After Shift" gives END_OF_SHIFT but "End of Shift" throws
     * NoSuchElementException.
     */
    public static ShiftPatternStartTime getByAltName(String altName) {
        return Stream.of(values()).filter(shiftPatternStartTime -> shiftPatternStartTime.getAltName().equals(altName))
                .findFirst().get();
    }
}
